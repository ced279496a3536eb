package com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch

import android.os.AsyncTask
import com.elvalio.itelmobiledialer.util.SOUT

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Sends history requests to a single registered listener and matches each reply to its caller by
 * the request timestamp.
 */
class WebSocketHistoryEventHock{

    /**
     * Replaces any earlier listener, so only one is held at a time.
     */
    fun addListener(webSocketHistoryFetchRequestListener: WebSocketHistoryFetchRequestListener){
        requestListener = webSocketHistoryFetchRequestListener
    }

    fun removeListener(webSocketHistoryFetchRequestListener: WebSocketHistoryFetchRequestListener){
        // Clears only the listener currently held, so an older listener unregistering cannot
        // remove a newer one.
        if (requestListener == webSocketHistoryFetchRequestListener) {
            requestListener = null
        }
    }

    // get a timed listener(asyntask) and put it in the hashmap
    @Throws(DialerServiceNotRegisteredAsWebSocketRequestListenerException::class)
    fun requestToHistoryFetch(webSocketHistoryFetchRequestData: WebSocketHistoryFetchRequestData, responseListener: WebSocketHistoryFetchResponseListener){
        if (requestListener == null) throw DialerServiceNotRegisteredAsWebSocketRequestListenerException()
        //save the responseListener to the hashmap against the timestamp
        responseListenerTimeStampHashMap[webSocketHistoryFetchRequestData.timeStamp] = responseListener
        requestListener!!.requestToFetchIMHistory(webSocketHistoryFetchRequestData)

        val responseListenerTimeOutAsyncTask = ResponseListenerTimeOutAsyncTask()
        // Both directions are kept: by timestamp, to cancel the timer when a reply arrives, and by
        // task, so the task can look up its own timestamp.
        responseTimerOutAsyncTaskTimeStampHashMap[webSocketHistoryFetchRequestData.timeStamp] = responseListenerTimeOutAsyncTask
        timeStampResponseTimerOutAsyncTaskHashMap[responseListenerTimeOutAsyncTask] = webSocketHistoryFetchRequestData.timeStamp
        //execute the asynctask to set the timer out for this request
        responseListenerTimeOutAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // remove the timed listener if necessary
    @Throws(JSONException::class)
    fun gotHistoryFetchResponse(response: JSONObject){

        //print response keys
        var key: String = ""
        // Joins the key names with spaces, for logging only.
        response.keys().forEach {
            key += it + " "
        }
        SOUT.pnt("WebSocket HistoryFetch Response Keys: $key")

        //get the response listener from the timestamp
        if(response.has("ts")){
            val timeStamp = response.getLong("ts")
            val responseListener = responseListenerTimeStampHashMap[timeStamp]
            // The listener and timer are removed whether or not the rest of the reply is valid.
            responseListenerTimeStampHashMap.remove(timeStamp)

            //cancel the timer out asynctask for this response
            val responseListenerAsyncTask = responseTimerOutAsyncTaskTimeStampHashMap[timeStamp]
            // Interrupts the 30-second sleep so that no timeout follows a real reply.
            responseListenerAsyncTask?.cancel(true)
            responseListenerAsyncTask?.let {
                responseTimerOutAsyncTaskTimeStampHashMap.remove(timeStamp)
                timeStampResponseTimerOutAsyncTaskHashMap.remove(it)
            }

            // All six fields must be present, otherwise the raw reply is passed back as a failure.
            if (response.has("ts") &&
                response.has("msg") &&
                response.has("futureMsg") &&
                response.has("Total") &&
                response.has("futureTotal") &&
                response.has("sts")) {

                if (response.getInt("sts") == 200) {
                    // Only status 200 is repackaged. "sts" becomes "statusCode" and the other
                    // fields keep their names.
                    val tempJsonObject = JSONObject()
                    tempJsonObject.put("statusCode", response.getInt("sts"))
                    tempJsonObject.put("futureTotal", response.getInt("futureTotal"))
                    tempJsonObject.put("Total", response.getInt("Total"))
                    tempJsonObject.put("futureMsg", response.getJSONArray("futureMsg"))
                    tempJsonObject.put("msg", response.getJSONArray("msg"))

                    // With an unknown or already-answered "ts" the listener is null and the reply
                    // is dropped.
                    responseListener?.onResponseReceived(true, tempJsonObject.toString())
                } else {
                    responseListener?.onResponseReceived(false, response.toString())
                }
            } else {
                responseListener?.onResponseReceived(false, response.toString())
            }
        }

    }

    companion object{
        /**
         * Static, so every instance shares one registration.
         */
        private var requestListener: WebSocketHistoryFetchRequestListener? = null

        val webSocketHistoryEventHock: WebSocketHistoryEventHock = WebSocketHistoryEventHock()

        //save every responseListener against the timestamp
        //remove it when a response is gotten
        val responseListenerTimeStampHashMap: ConcurrentHashMap<Long, WebSocketHistoryFetchResponseListener> = ConcurrentHashMap()

        //save every responseListenerasyncntask agains the request timestamp
        //use this to cancel the respective async task
        //remove them when used
        val responseTimerOutAsyncTaskTimeStampHashMap: ConcurrentHashMap<Long, ResponseListenerTimeOutAsyncTask> = ConcurrentHashMap()

        //try to keep a hashmap of the responseListenerAsyncTask against timeStamp to be removed against responses
        val timeStampResponseTimerOutAsyncTaskHashMap: ConcurrentHashMap<ResponseListenerTimeOutAsyncTask, Long> = ConcurrentHashMap()
    }
}
