/*
 * One entry of a gift-code redemption result, holding an optional gold count.
 */
package com.ou.wordtree.managers.dcs.gift

import com.google.gson.annotations.SerializedName

data class GiftGolds(
        @SerializedName("golds")
        var golds: Int? = null
) {
}
