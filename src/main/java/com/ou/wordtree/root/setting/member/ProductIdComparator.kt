/*
 * Orders products by productId in string order; compareValuesBy puts null ids first.
 */
package com.ou.wordtree.root.setting.member

import com.huawei.hms.iap.entity.ProductInfo

class ProductIdComparator : Comparator<ProductInfo> {
    override fun compare(key1: ProductInfo, key2: ProductInfo): Int {
        return compareValuesBy(key1, key2) {
            it.productId
        }
    }
}
