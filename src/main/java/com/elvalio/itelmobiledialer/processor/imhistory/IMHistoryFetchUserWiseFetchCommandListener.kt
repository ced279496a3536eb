/*
 * Receives a per-target history fetch request, or notice of an empty response.
 */
package com.elvalio.itelmobiledialer.processor.imhistory

interface IMHistoryFetchUserWiseFetchCommandListener {
    fun fetchUserWise (target: String, isGroup: Boolean)
    fun onEmptyResponseFound ()
}
