/*
 * Sends a history request out; WebSocketHistoryEventHock keeps one registered implementation.
 */
package com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch

interface WebSocketHistoryFetchRequestListener{
    fun requestToFetchIMHistory(webSocketHistoryFetchRequestData: WebSocketHistoryFetchRequestData)
}
