/*
 * Fetches instructions from the Instruction endpoint with a GET request and turns the JSON body
 * into Instruction objects with Gson. Both loaders pass the success flag and message through
 * unchanged and parse the body whatever the flag says.
 */
package com.ou.wordtree.managers.instruction

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder

//region    CLASS
class InstructionManager private constructor() {
    companion object {
        @JvmStatic
        val lazyInstance : Lazy<InstructionManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InstructionManager() }
        val instance : InstructionManager by lazyInstance

        private fun parseFirstInstruction (completion : (Boolean , String , Instruction?)->Unit , success: Boolean, message: String, body: String) {
            val gson = Gson()
            // TypeToken keeps the generic List element type that erasure would otherwise lose, so
            // Gson builds Instruction objects instead of maps.
            val listType = object: TypeToken<List<Instruction?>?>() {}.getType()
            val inss : List<Instruction>? = gson.fromJson(body, listType)
            // An empty array, or a body that parses to null such as an empty string, gives a null
            // instruction.
            completion(success, message, inss?.firstOrNull())
        }

        private fun parseInstructions (completion : (Boolean , String , List<Instruction>?)->Unit , success: Boolean, message: String, body: String) {
            val gson = Gson()
            val listType = object: TypeToken<List<Instruction?>?>() {}.getType()
            val inss : List<Instruction>? = gson.fromJson(body, listType)
            completion(success, message, inss)
        }
    }

    /**
     * Sends the requested idx under its serialized key; a null message or body becomes an empty
     * string before parsing.
     */
    fun loadInstruction (idx : Int , completion : (Boolean , String , Instruction?)->Unit ) {
        val parameters: MutableList<Pair<String, Any>> = emptyList<Pair<String, Any>>().toMutableList()
        parameters.add(Instruction.FieldKey.idx.value to idx)
        Http.requestData(
            UrlBuilder.buildUrl(ApiEndpoint.Instruction),
            Http.HttpMethod.Get,
            parameters,
        ) { success, message, body ->
            parseFirstInstruction(completion, success, message.orEmpty(), body.orEmpty())
        }
    }
    fun loadInstructions (all : Boolean = false , completion : (Boolean , String , List<Instruction>?)->Unit ) {
        val parameters: MutableList<Pair<String, Any>> = emptyList<Pair<String, Any>>().toMutableList()
        // With the default false no parameters are sent; true adds all=1, which InstructionCache
        // uses when it refills its cache.
        if(all) {
            parameters.add("all" to 1)
        }

        Http.requestData(
            UrlBuilder.buildUrl(ApiEndpoint.Instruction),
            Http.HttpMethod.Get,
            parameters,
        ) { success, message, body ->
            parseInstructions(completion, success, message.orEmpty(), body.orEmpty())
        }
    }

}
//endregion
