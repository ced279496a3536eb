/*
 * Gson model of a whole history reply: status code, two counts and two message lists, with the
 * total read from the capitalised key "Total".
 */
package com.elvalio.itelmobiledialer.processor.imhistory.model

import com.google.gson.annotations.SerializedName

/**
 * When msg or futureMsg is absent from the JSON, that list stays empty instead of null.
 */
data class HistoryResponse(
    @SerializedName("statusCode") var statusCode: Int = 0,
    @SerializedName("futureTotal") var futureTotal: Int = 0,
    @SerializedName("Total") var total: Int = 0,
    @SerializedName("futureMsg") var futureMsg: ArrayList<HistoryMessage> = arrayListOf(),
    @SerializedName("msg") var msg: ArrayList<HistoryMessage> = arrayListOf()
)
