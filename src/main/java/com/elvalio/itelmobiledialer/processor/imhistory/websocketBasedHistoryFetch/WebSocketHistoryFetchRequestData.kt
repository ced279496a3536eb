/*
 * Holds one history request, where timeStamp is the key that replies match.
 */
package com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch

data class WebSocketHistoryFetchRequestData(val toTimeStamp: Long, val groupId: String, val number: String, val timeStamp: Long){
}
