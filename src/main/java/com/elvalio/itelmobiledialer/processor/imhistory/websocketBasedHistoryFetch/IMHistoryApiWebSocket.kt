package com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch

import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener

class IMHistoryApiWebSocket(
    private val toTimeStamp: Long,
    private val groupId: String,
    private val number: String,
    val apiResponseListener: ApiResponseListener
) : WebSocketHistoryFetchResponseListener{
    fun fetchIMHistory(){
        try {
            // The current time is the request key, and a reply's "ts" must match it to reach this
            // listener. If no request listener is registered, the exception is printed and reported
            // to the response listener as a failure.
            WebSocketHistoryEventHock.webSocketHistoryEventHock.requestToHistoryFetch(
                WebSocketHistoryFetchRequestData(
                    toTimeStamp, groupId, number, System.currentTimeMillis()
                ), this
            )
        } catch (e: Exception) {
            e.printStackTrace()
            apiResponseListener.onFailed(e.toString())
        }
    }

    override fun onResponseReceived(isSuccessful: Boolean, response: String) {
        if (isSuccessful) {
            apiResponseListener.onSuccess(response)
        } else {
            apiResponseListener.onFailed(response)
        }
    }
}
