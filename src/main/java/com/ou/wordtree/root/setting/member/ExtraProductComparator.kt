/*
 * Sorts extra products by where their ids appear in PackageNames.INSTANCE.defaultMembers. Ids not
 * in that list get Int.MAX_VALUE, so they go after all listed ids and tie with each other; a
 * stable sort keeps their input order.
 */
package com.ou.wordtree.root.setting.member

import com.huawei.hms.iap.entity.ProductInfo
import app.settings.PackageNames

class ExtraProductComparator : Comparator<ProductInfo> {
    override fun compare(p1: ProductInfo, p2: ProductInfo): Int {
        val sp = PackageNames.INSTANCE
        val key1 = p1.productId
        val key2 = p2.productId

        val s1 = sp.defaultMembers.indexOf(key1).let {
            if (it < 0) Int.MAX_VALUE else it
        }

        val s2 = sp.defaultMembers.indexOf(key2).let {
            if (it < 0) Int.MAX_VALUE else it
        }

        return compareValuesBy(s1, s2) {
            it
        }
    }
}
