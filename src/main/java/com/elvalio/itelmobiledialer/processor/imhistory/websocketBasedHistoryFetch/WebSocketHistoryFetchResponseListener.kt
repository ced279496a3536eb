/*
 * Gets one request's result: merged JSON on success, otherwise failure text such as "timeout".
 */
package com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch

interface WebSocketHistoryFetchResponseListener{
    fun onResponseReceived(isSuccessful: Boolean, response: String)
}
