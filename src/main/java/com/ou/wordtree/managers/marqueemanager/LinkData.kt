package com.ou.wordtree.managers.marqueemanager

import com.google.gson.annotations.SerializedName

//region    DATA MODEL(Marquee)
data class LinkData(
//    DEFINE VAR/VALS
    @SerializedName("type")
    var type : String? = null ,
    @SerializedName("param")
    var param : String? = null ,
    @SerializedName("limit")
    var limit : String? = null
)
//endregion
