/*
 * Callbacks reporting a new thread found, fetch completion, or fetch failure.
 */
package com.elvalio.itelmobiledialer.processor.imhistory

public interface MessageNewThreadFetchListener {
    fun onNewThreadFound();
    fun messageFetchComplete();
    fun messageFetchFailed();
}
