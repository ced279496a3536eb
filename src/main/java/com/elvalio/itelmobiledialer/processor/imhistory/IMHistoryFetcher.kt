/*
 * Pulls pages of instant-message history from IMHistoryApi for one user and one conversation
 * target. Each JSON reply is parsed with Gson into HistoryResponse, and its sent and received
 * lists go to IMHistoryResponseHandler.historyHandler. Each fetch method sends one request ending
 * at a given time, and its success callback may call the method again with an earlier end time, so
 * paging runs as a chain of callbacks walking backwards in time. After a page,
 * sendUserWiseFetchCommand tells the listener which threads to fetch one by one, or reports an
 * empty page. When target is "-1", UserDataManager's oldest-thread time is read and moved earlier
 * as pages arrive, and fetchHistoryForNewThread uses it to find threads that MessageRepo does not
 * yet hold.
 */
package com.elvalio.itelmobiledialer.processor.imhistory

import com.google.gson.Gson
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener
import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.Gui
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.processor.imhistory.model.HistoryMessage
import com.elvalio.itelmobiledialer.processor.imhistory.model.HistoryResponse
import com.elvalio.itelmobiledialer.util.SOUT

/**
 * A target of "-1" puts sendUserWiseFetchCommand into all-threads mode. isGroup decides whether
 * target goes in the API's fourth argument (group) or third (peer); the other slot gets "-1".
 */
class IMHistoryFetcher(
    private val username: String,
    private val target: String,
    private val isGroup: Boolean,
    private val userWiseFetchCommandListener: IMHistoryFetchUserWiseFetchCommandListener
) {
    /**
     * One Gson instance is shared by every response callback of this fetcher.
     */
    private val gson = Gson()

    /**
     * Fetches a single page ending at endTime with no follow-up paging; a failure is only logged.
     */
    fun fetchHistoryFrom(endTime: Long) {
        IMHistoryApi.fetchIMHistory(
            username, endTime, if(isGroup) "-1" else target, if(isGroup) target else "-1", object : ApiResponseListener{
                override fun onSuccess(resp: String) {

                    SOUT.pnt("IMHistoryFetch Response: $resp")
                    val rs = gson.fromJson(resp, HistoryResponse::class.java)

                    val (_, tc, tg, rcvr, sent) = rs


                    // sent is stored when tg is positive and rcvr when tc is positive, but only
                    // sent is passed on for per-thread fetching.
                    if (tg > 0) IMHistoryResponseHandler.historyHandler?.addHistoryMessage(sent)
                    if (tc > 0) IMHistoryResponseHandler.historyHandler?.addHistoryMessage(rcvr)
                    sendUserWiseFetchCommand(sent)
                }

                override fun onFailed(error: String?) {
                    SOUT.pnt("IMHistoryFetch Error: $error")
                }
            })


    }

    /**
     * Only in all-threads mode does each message start a per-thread fetch: a group message by its
     * groupID with true, a direct message by the other party's name with false, skipped when that
     * name is null. There is no deduplication, so three messages from one thread give three calls.
     * For a specific target the list matters only when it is empty, which fires
     * onEmptyResponseFound.
     */
    fun sendUserWiseFetchCommand(historyMessages: List<HistoryMessage>) {
        if (target == "-1") {
            historyMessages.forEach {
                if(it.groupID > 0L){
                    userWiseFetchCommandListener.fetchUserWise(it.groupID.toString(), true)
                }else{
                    // The other party is the receiver when this user sent the message, otherwise
                    // the sender.
                    val key = if (it.sender == username) it.rcvr else it.sender
                    if(key != null){
                        userWiseFetchCommandListener.fetchUserWise(key,false)
                    }
                }
            }
        } else {
            if(historyMessages.isEmpty()) userWiseFetchCommandListener.onEmptyResponseFound()
        }


    }

    /**
     * Pages backwards for up to times requests, each next end time being the smallest time in the
     * sent list. For example, times=3 from 1000 with a sent minimum of 800 requests again from 800
     * with times=2, then once more with times=1, which stops. Paging also stops when tg is not
     * positive or when the minimum equals endTime, so a page that makes no progress ends the
     * chain.
     */
    fun fetchHistoryFromForTimes(endTime: Long, times: Int) {
        IMHistoryApi.fetchIMHistory(
            username,
            endTime,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1",
            object : ApiResponseListener {
                override fun onSuccess(resp: String) {
                    if (target == "-1") {
                        SOUT.pnt("IMHistoryFetchTest : Target  : -1 Time: $endTime")
                        SOUT.pnt("IMHistoryFetchTest Response: $resp")
                    }
                    val rs = gson.fromJson(resp, HistoryResponse::class.java)

                    val (_, tc, tg, rcvr, sent) = rs


                    if (tg > 0) IMHistoryResponseHandler.historyHandler?.addHistoryMessage(sent)
                    if (tc > 0) IMHistoryResponseHandler.historyHandler?.addHistoryMessage(rcvr)

                    sendUserWiseFetchCommand(sent)

                    if (target == "-1") {
                        // Builds a log line naming each message's thread, by group id or other
                        // party; it has no other effect.
                        var threads = "[ "

                        sent.forEach {

                            if(it.groupID > 0L){
                                threads += "${it.groupID} "
                            }
                            if (it.groupID <= 0L) {
                                // The other party here is picked against
                                // UserDataManager.getUserName(), not the username constructor
                                // value.
                                val userName = if (it.sender == UserDataManager.getUserName()) it.rcvr
                                else it.sender
                                threads += "$userName "
                            }
                        }

                        rcvr.forEach {
                            if(it.groupID > 0L){
                                threads += "${it.groupID} "
                            }
                            if (it.groupID <= 0L) {
                                val userName = if (it.sender == UserDataManager.getUserName()) it.rcvr
                                else it.sender
                                threads += "$userName "
                            }
                        }
                        SOUT.pnt("IMHistoryFetchTest Received Message With: " + threads + " ]")
                    }

                    if (times > 1 && tg > 0) {
                        // Only the sent list sets the next end time; received messages are not
                        // considered.
                        var smallestTime: Long = Long.MAX_VALUE
                        sent.forEach {
                            if (it.time < smallestTime) smallestTime = it.time
                        }
                        if (target == "-1") {
                            // In all-threads mode the stored oldest thread time only ever moves
                            // earlier.
                            if (smallestTime < UserDataManager.getOldestMessageThreadTime()) {
                                SOUT.pnt("IMHistoryFetchTest Thread fetch last time : $smallestTime")
                                UserDataManager.setOldestMessageThreadTime(smallestTime)
                            }
                        }
                        if (endTime != smallestTime) fetchHistoryFromForTimes(smallestTime, times - 1)
                    }
                }

                override fun onFailed(error: String?) {
                    SOUT.pnt("IMHistoryFetch Response Failed: $error")
                }
            })
    }

    /**
     * Searches backwards from just before the stored oldest thread time for threads MessageRepo
     * has no messages for; the -1 keeps the already known oldest message out of the page. An empty
     * page gives onNewThreadFound then messageFetchComplete, and a failed request gives
     * messageFetchFailed.
     */
    fun fetchHistoryForNewThread(messageNewThreadFetchListener: MessageNewThreadFetchListener) {
        IMHistoryApi.fetchIMHistory(
            username,
            UserDataManager.getOldestMessageThreadTime() -1,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1",
            object : ApiResponseListener {
                override fun onSuccess(resp: String) {

                    // Everything below runs inside Executor.ex, including the MessageRepo lookups,
                    // rather than directly in the API callback.
                    Executor.ex {
                        SOUT.pnt("IMHistoryFetchTest : Target  : -1 Time: ${UserDataManager.getOldestMessageThreadTime()-1}")

                        SOUT.pnt("IMHistoryFetchTest Response: $resp")
                        val rs = gson.fromJson(resp, HistoryResponse::class.java)

                        val (_, tc, tg, rcvr, sent) = rs
                        var oldestTimeMovedEarlier = false
                        // This collects unknown-thread messages from both the sent and rcvr
                        // lists.
                        val unknownThreadMessages: ArrayList<HistoryMessage> = ArrayList()

                        var threads = "[ "

                        sent.forEach {

                            if(it.groupID > 0L){
                                threads += "${it.groupID} "
                            }
                            if (it.groupID <= 0L) {
                                val userName = if (it.sender == UserDataManager.getUserName()) it.rcvr
                                else it.sender
                                threads += "$userName "
                            }
                        }

                        rcvr.forEach {
                            if(it.groupID > 0L){
                                threads += "${it.groupID} "
                            }
                            if (it.groupID <= 0L) {
                                val userName = if (it.sender == UserDataManager.getUserName()) it.rcvr
                                else it.sender
                                threads += "$userName "
                            }
                        }
                        SOUT.pnt("IMHistoryFetchTest Received Message With: " + threads + " ]")

                        // A message counts as unknown when its group id, or for a direct message
                        // the other party, has no stored messages. Both lists are checked, so one
                        // new thread can add several messages.
                        sent.forEach {
                            if(it.groupID > 0L){
                                val isExistInDb = MessageRepo.get().isMessageExistsForGroup(it.groupID.toString())
                                if (!isExistInDb) {
                                    unknownThreadMessages.add(it)
                                }
                            }
                            if (it.groupID <= 0L) {
                                val key = if (it.sender == UserDataManager.getUserName()) it.rcvr
                                else it.sender
                                val isExistInDb = MessageRepo.get().isMessageExistsForNumber(key)
                                if (!isExistInDb) {
                                    unknownThreadMessages.add(it)
                                }
                            }
                        }

                        rcvr.forEach {
                            if(it.groupID > 0L){
                                val isExistInDb = MessageRepo.get().isMessageExistsForGroup(it.groupID.toString())
                                if (!isExistInDb) {
                                    unknownThreadMessages.add(it)
                                }
                            }
                            if (it.groupID <= 0L) {
                                val key = if (it.sender == UserDataManager.getUserName()) it.rcvr
                                else it.sender
                                val isExistInDb = MessageRepo.get().isMessageExistsForNumber(key)
                                if (!isExistInDb) {
                                    unknownThreadMessages.add(it)
                                }
                            }
                        }


                        // Only unknown-thread messages are stored here; messages of known threads
                        // on this page are not passed to the handler.
                        if (unknownThreadMessages.size > 0) {
                            IMHistoryResponseHandler.historyHandler?.addHistoryMessage(unknownThreadMessages)
                        }

                        sendUserWiseFetchCommand(unknownThreadMessages)

                        // An empty page marks the oldest thread as fetched. Handling of the page
                        // ends there.
                        if (sent.size + rcvr.size == 0) {
                            UserDataManager.setOldestThreadFetched()
                            messageNewThreadFetchListener.onNewThreadFound()
                            messageNewThreadFetchListener.messageFetchComplete()
                            return@ex
                        }
                        SOUT.pnt("fetchHistoryForNewThread : ${unknownThreadMessages.size} ${tg + tc}")
                        // Unlike the other fetch methods, this minimum covers both sent and rcvr.
                        var smallestTime: Long = Long.MAX_VALUE
                        sent.forEach {

                            if (it.time < smallestTime) smallestTime = it.time

                        }

                        rcvr.forEach {

                            if (it.time < smallestTime) smallestTime = it.time

                        }
                        // For example, with a stored 5000 and a page minimum of 4200, the stored
                        // time becomes 4200, so a repeated request ends at 4199.
                        if (smallestTime < UserDataManager.getOldestMessageThreadTime()) {
                            oldestTimeMovedEarlier = true
                            SOUT.pnt("IMHistoryFetchTest Thread fetch last time : $smallestTime")
                            UserDataManager.setOldestMessageThreadTime(smallestTime)
                        }
                        // Paging continues, posted through Gui.get().run, while a page holds only
                        // known threads, has a positive tg + tc and moves the oldest time back.
                        // Otherwise the listener gets messageFetchFailed if the stored time moved
                        // and messageFetchComplete if it did not.
                        if (unknownThreadMessages.size == 0 && tg + tc > 0 && oldestTimeMovedEarlier) {
                            Gui.get().run(Runnable { fetchHistoryForNewThread(messageNewThreadFetchListener) })
                        } else {
                            if(oldestTimeMovedEarlier){
                                messageNewThreadFetchListener.messageFetchFailed()
                            }else{
                                messageNewThreadFetchListener.messageFetchComplete()
                            }
                        }

                    }


                }

                override fun onFailed(error: String?) {
                    SOUT.pnt("IMHistoryFetch Response Failed: $error")
                    // A failed request ends the chain with no retry.
                    messageNewThreadFetchListener.messageFetchFailed()
                }
            })
    }

    /**
     * Pages backwards from endTime until the sent list's minimum time falls below startTime. For
     * example, with startTime=100 and endTime=1000, a sent minimum of 600 requests again from 600,
     * and a minimum of 50 stops. Only sent times count, and only when tg is positive.
     */
    fun fetchHistoryForRange(endTime: Long, startTime: Long) {
        IMHistoryApi.fetchIMHistory(
            username, endTime, if (isGroup) "-1" else target, if (isGroup) target else "-1",  object : ApiResponseListener{
                override fun onSuccess(resp: String) {

                    SOUT.pnt("IMHistoryFetch Response: $resp")
                    val rs = gson.fromJson(resp, HistoryResponse::class.java)

                    val (_, tc, tg, rcvr, sent) = rs

                    var smallestTime: Long = Long.MAX_VALUE

                    if (tg > 0) {
                        sent.forEach {
                            if (it.time < smallestTime) smallestTime = it.time
                        }
                        IMHistoryResponseHandler.historyHandler?.addHistoryMessage(sent)
                    }
                    // Per-thread fetching is sent before rcvr is stored, and only sent feeds it.
                    sendUserWiseFetchCommand(sent)
                    if (tc > 0) IMHistoryResponseHandler.historyHandler?.addHistoryMessage(rcvr)

                    // an empty page leaves smallestTime unset, which marks the end of the range
                    if (smallestTime >= startTime && smallestTime != Long.MAX_VALUE) {
                        fetchHistoryForRange(smallestTime, startTime)
                    }
                }

                override fun onFailed(error: String?) {
                    // A failed page ends the range with only a log line.
                    SOUT.pnt("IMHistoryFetch Response Failed: $error")
                }
            })
    }
}
