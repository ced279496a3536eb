/*
 * Pairs a success flag with response text, like onResponseReceived's arguments.
 */
package com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch

data class WebSocketHistoryFetchResponseData(val isSuccessful: Boolean, val response: String)
