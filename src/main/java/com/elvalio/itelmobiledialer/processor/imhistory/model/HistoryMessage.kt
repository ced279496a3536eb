/*
 * Gson model of one message in a JSON history payload; each @SerializedName fixes the JSON key, so
 * renaming a Kotlin property leaves parsing unchanged.
 */
package com.elvalio.itelmobiledialer.processor.imhistory.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Gson can
 * use; keys absent from the JSON then keep these defaults, e.g. groupID stays -1.
 */
data class HistoryMessage(
    @SerializedName("callID") var callID: String = "",
    @SerializedName("multiPart") var multiPart: String = "",
    @SerializedName("sendFutureTime") var sendFutureTime: Long = 0,
    @SerializedName("fromTag") var fromTag: String = "",
    @SerializedName("deliveryTime") var deliveryTime: Long = 0,
    @SerializedName("groupID") var groupID: Long = -1L,
    @SerializedName("sessionID") var sessionID: String = "",
    @SerializedName("content") var content: String = "",
    @SerializedName("sender") var sender: String = "",
    @SerializedName("rcvr") var rcvr: String = "",
    @SerializedName("time") var time: Long = 0,
    @SerializedName("itelInfo") var itelInfo: String = "",
    @SerializedName("status") var status: Int = 0,
    @SerializedName("editCount") var editCount: Int = 0,
    @SerializedName("burnAfter") var burnAfter: Int = 0,
    @SerializedName("readTime") var readTime: Long = 0
)
