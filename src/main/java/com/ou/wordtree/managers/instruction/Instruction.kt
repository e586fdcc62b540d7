/*
 * Describes one instruction record that Gson fills from JSON; every field is optional, so a key
 * missing from the JSON stays null.
 */
package com.ou.wordtree.managers.instruction

import com.google.gson.annotations.SerializedName

// region    DATA MODEL(Instruction)
data class Instruction(
//    DEFINE VAR/VALS
    @SerializedName("idx")
    var idx: Int? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("link")
    var link: String? = null
) {
    /**
     * Keys that match the serialized field names, used as request parameter names.
     */
    enum class FieldKey(val value: String) {
        idx("idx"),
        type("type"),
        title("title"),
        link("link")
    }
}
//endregion
