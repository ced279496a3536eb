/*
 * Fetches instant-message history for a user or group conversation up to a given time.
 * fetchIMHistory chooses the transport from the configured fetcher option: an HTTP request to a
 * history endpoint, or a WebSocket-based fetcher. Both routes hand the result to the same
 * ApiResponseListener passed in.
 */
package com.elvalio.itelmobiledialer.processor.imhistory

import com.elvalio.api.fileApi.API
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.IMHistoryApiWebSocket
import com.elvalio.itelmobiledialer.util.SOUT

object IMHistoryApi {

    fun fetchIMHistory(username: String, toTime: Long, toUser: String, groupID: String, apiResponseListener: ApiResponseListener) {
        when (NatureTypeConfig.getHistoryFetcherOption()) {
            IMHistoryFetcherOption.HTTP_API -> fetchIMHistoryByHttpApi(username, toTime, toUser, groupID, apiResponseListener)
            IMHistoryFetcherOption.WEB_SOCKET -> fetchIMHistoryByWebSocket(username, toTime, toUser, groupID, apiResponseListener)
        }
    }

    private fun fetchIMHistoryByHttpApi(username: String, toTime: Long, recipientId: String, groupID: String, apiResponseListener: ApiResponseListener) {
        val params = HashMap<String, String>()
        params["toTime"] = toTime.toString()
        // The device clock is corrected by the stored time adjustment; for example, a clock of
        // 1000 ms with an adjustment of -200 sends 800.
        params["currentTime"] = (System.currentTimeMillis() + UserDataManager.getTimeAdjustment()).toString()
        params["toUser"] = recipientId
        params["groupID"] = groupID
        // The user fields here come from UserDataManager's stored user name.
        params["user"] = UserDataManager.getUserName()
        params["username"] = UserDataManager.getUserName()

        // Credentials travel in a separate map from the request parameters and are handed to
        // makeRequest alongside them.
        val authParams = HashMap<String, String>()
        authParams["user"] = UserDataManager.getUserName()
        authParams["username"] = UserDataManager.getUserName()
        authParams["password"] = UserDataManager.getUserPassword()
        SOUT.pnt("IMHistoryFetch Param : toUser: $recipientId toGroup: $groupID toTime:$toTime")
        API.getAccess().makeRequest("api/v2/IMHistory.jsp", params, authParams, apiResponseListener, false)
    }

    private fun fetchIMHistoryByWebSocket(username: String, toTime: Long, toUser: String, groupID: String, apiResponseListener: ApiResponseListener) {
        // A fresh fetcher is built on each call; note that its constructor takes toTime, groupID,
        // then toUser.
        IMHistoryApiWebSocket(toTime, groupID, toUser, apiResponseListener).fetchIMHistory()
    }
}
