/*
 * Gson model of one product record; each field maps to a JSON key and is nullable, so a key
 * missing from a response stays null.
 */
package com.ou.wordtree.managers.dcs.product

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("sku")
    var sku: String? = null,
    @SerializedName("price")
    var price: Float? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("amount")
    var amount: Int? = null
)
