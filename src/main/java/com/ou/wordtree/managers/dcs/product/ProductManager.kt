/*
 * Fetches the product list from the product API endpoint once and keeps it in memory, through one
 * shared instance. On the first loadAllProducts call, an HTTP request is sent. parseProducts
 * decodes the response text with Gson, passes the list to the callback and then stores it on the
 * instance. Later calls answer from the stored list without a request. The class also returns
 * fixed member identifier strings.
 */
package com.ou.wordtree.managers.dcs.product

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder

class ProductManager {

    private val member1Id: String = "com.ou.wordtree.member1"

    private val member2Id: String = "com.ou.wordtree.member2"

    private val member3Id: String = "com.ou.wordtree.member3"

    private val member8Id: String = "com.ou.wordtree.member8"

    private val member9Id: String = "com.ou.wordtree.member9"

    private var products: List<Product>? = null


    companion object {

        val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { createInstance() }

        private fun createInstance(): ProductManager {
            return ProductManager()
        }

        val instance: ProductManager
            get() {
                return instanceLazy.value
            }

        /**
         * The callback runs before the list is cached. A null data string decodes to null, which
         * leaves the cache empty, so the next load sends a new request.
         */
        private fun parseProducts(
            completion: (Boolean, String?, List<Product>?) -> Unit,
            `this`: ProductManager,
            success: Boolean,
            message: String?,
            data: String?
        ) {
            val gson = Gson()
            val listOfProductCardObj = object : TypeToken<List<Product>>() {}.type
            val products = gson.fromJson<List<Product>?>(data, listOfProductCardObj)
            completion(success, message, products)
            `this`.products = products
        }
    }

    fun loadAllProducts(completion: (Boolean, String?, List<Product>?) -> Unit) {
        // A cached list, even an empty one, is returned with success true and no message.
        if (products != null) {
             completion(true, null, products)
        } else {
            val url = UrlBuilder.buildUrl(ApiEndpoint.Product)
            val params = listOf("product_version" to 2)
            Http.requestData(url, params = params) { success, message, data ->
                parseProducts(completion, this, success, message, data)
            }
        }
    }

    fun getMember1Id(): String {
        return member1Id
    }

    fun getMember2Id(): String {
        return member2Id
    }

    fun getMember3Id(): String {
        return member3Id
    }

    fun getMember8Id(): String {
        return member8Id
    }

    fun getMember9Id(): String {
        return member9Id
    }
}
