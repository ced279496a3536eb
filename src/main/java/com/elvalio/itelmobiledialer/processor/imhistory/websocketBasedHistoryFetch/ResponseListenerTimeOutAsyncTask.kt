/*
 * Fails a pending history request after 30 seconds by finding its own timestamp in the reverse
 * map, removing that listener and reporting "timeout".
 */
package com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch

import android.os.AsyncTask

class ResponseListenerTimeOutAsyncTask: AsyncTask<Void, Void, Void>(){
    override fun doInBackground(vararg params: Void?): Void? {
        try {
            // A matching reply cancels this task with interruption, so the sleep throws and no
            // timeout is sent.
            Thread.sleep(30000)
            val key =
                WebSocketHistoryEventHock.timeStampResponseTimerOutAsyncTaskHashMap.get(this)
            val responseListener =
                WebSocketHistoryEventHock.responseListenerTimeStampHashMap.remove(key)
            responseListener?.onResponseReceived(false, "timeout")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
