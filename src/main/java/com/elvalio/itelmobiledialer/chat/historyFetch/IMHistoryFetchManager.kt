/*
 * Starts instant-message history downloads in a mode fixed at construction. fetch() sends the mode
 * to a private routine, which builds an IMHistoryFetcher for the current user name and passes this
 * object as the listener for fetchUserWise and onEmptyResponseFound. In user-wise mode, target and
 * isGroup must be set before fetch(). Together they form the "target-isGroup" key that the
 * in-progress map and the finished flag share.
 */
package com.elvalio.itelmobiledialer.chat.historyFetch

import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.processor.imhistory.IMHistoryFetchUserWiseFetchCommandListener
import com.elvalio.itelmobiledialer.processor.imhistory.IMHistoryFetcher
import com.elvalio.itelmobiledialer.processor.imhistory.MessageNewThreadFetchListener

class IMHistoryFetchManager(private val imHistoryFetchType: IMHistoryFetchType) :
    IMHistoryFetchUserWiseFetchCommandListener {
    /**
     * This is read once at construction, so every range fetch in this instance uses it, even after
     * setLastIMHistoryFetchTime stores a newer time.
     */
    private val longLastHistoryFetchTime: Long = UserDataManager.getLastIMHistoryFetchTime()
    var target: String = ""
    var isGroup: Boolean = false
    /**
     * Keys look like "alice-true". A present key makes fetchUserWise ignore repeat requests, and
     * this class never removes a key.
     */
    var alreadyFetchingUserMap: HashMap<String, Boolean> = HashMap()
    var imFetchChatWindowListener: IMFetchChatWindowListener? = null

    fun fetch() {
        when (imHistoryFetchType) {
            IMHistoryFetchType.IM_HISTORY_FETCH_INACTIVITY -> fetchAtDashboard()

            IMHistoryFetchType.IM_HISTORY_FETCH_ALL_AFTER_SIGN_UP -> fetchAtSignUp()
            IMHistoryFetchType.IM_HISTORY_FETCH_USER_WISE -> fetchForUser()

            IMHistoryFetchType.IM_HISTORY_REFRESH_MANUAL_CHAT_LIST -> fetchFromChatList()
        }
    }

    private fun fetchFromChatList() {
        IMHistoryFetcher(
            UserDataManager.getUserName(),
            "-1",
            false,
            this
        ).fetchHistoryForNewThread(messageNewThreadFetchListener)
    }

    /**
     * This must be assigned before fetch() in manual chat-list mode, because reading it
     * uninitialized throws UninitializedPropertyAccessException.
     */
    lateinit var messageNewThreadFetchListener: MessageNewThreadFetchListener

    private fun fetchAtDashboard() {
        // Requests history between now and the time read at construction, then stores the current
        // time as the new last fetch time.
        IMHistoryFetcher(
            UserDataManager.getUserName(),
            "-1",
            false,
            this
        ).fetchHistoryForRange(System.currentTimeMillis(), longLastHistoryFetchTime)

        UserDataManager.setLastIMHistoryFetchTime(System.currentTimeMillis())
    }

    private fun fetchAtSignUp() {
        // Unlike the dashboard path, this starts from now with a count of 10 rather than a range
        // bounded by the stored time.
        IMHistoryFetcher(
            UserDataManager.getUserName(), "-1", false, this
        ).fetchHistoryFromForTimes(System.currentTimeMillis(), 10)

        UserDataManager.setLastIMHistoryFetchTime(System.currentTimeMillis())
    }

    private fun fetchForUser() {
        // The repository lookup and the fetch start both run inside Executor.ex, not on the
        // caller's thread.
        Executor.ex {
            // Marks the conversation as in progress, so fetchUserWise calls with the same key
            // return early.
            alreadyFetchingUserMap[target + "-" + isGroup] = true

            if (isGroup) {
                // Starting one below the oldest stored date skips messages already held: an oldest
                // date of 5000 gives a start of 4999 with a count of 1.
                val oldestMessageDateForGroup =
                    MessageRepo.get().getOldestMessageDateForGroup(target)
                IMHistoryFetcher(
                    UserDataManager.getUserName(), target, true, this
                ).fetchHistoryFromForTimes(oldestMessageDateForGroup - 1, 1)
            } else {
                val oldestMessageDate = MessageRepo.get().getOldestMessageDate(target)
                IMHistoryFetcher(
                    UserDataManager.getUserName(), target, false, this
                ).fetchHistoryFromForTimes(oldestMessageDate - 1, 1)
            }
        }
    }

    /**
     * Drops duplicate keys, and starts a follow-up fetch only in the inactivity and sign-up modes.
     * In the other two modes the key is still recorded, but nothing is fetched.
     */
    override fun fetchUserWise(target: String, isGroup: Boolean) {

        if (alreadyFetchingUserMap.containsKey(target + "-" + isGroup)) {
            return
        }
        alreadyFetchingUserMap[target + "-" + isGroup] = true
        when (imHistoryFetchType) {
            IMHistoryFetchType.IM_HISTORY_FETCH_INACTIVITY -> fetchUserWiseAtDashboard(
                target,
                isGroup
            )

            IMHistoryFetchType.IM_HISTORY_FETCH_ALL_AFTER_SIGN_UP -> fetchUserWiseAtSignUp(
                target,
                isGroup
            )

            IMHistoryFetchType.IM_HISTORY_FETCH_USER_WISE -> {
            }

            IMHistoryFetchType.IM_HISTORY_REFRESH_MANUAL_CHAT_LIST -> {

            }
        }
    }

    private fun fetchUserWiseAtSignUp(target: String, isGroup: Boolean) {
        IMHistoryFetcher(
            UserDataManager.getUserName(), target, isGroup, this
        ).fetchHistoryFromForTimes(System.currentTimeMillis(), 1)
    }

    /**
     * Uses the same construction-time bound as fetchAtDashboard, then stores the current time
     * again.
     */
    private fun fetchUserWiseAtDashboard(target: String, isGroup: Boolean) {
        IMHistoryFetcher(
            UserDataManager.getUserName(), target, isGroup, this
        ).fetchHistoryForRange(
            System.currentTimeMillis(),
            longLastHistoryFetchTime
        )

        UserDataManager.setLastIMHistoryFetchTime(System.currentTimeMillis())
    }

    /**
     * Only user-wise mode reacts here: it marks the key as finished and stops swipe-up fetching if
     * a chat window listener is set.
     */
    override fun onEmptyResponseFound() {
        if (imHistoryFetchType == IMHistoryFetchType.IM_HISTORY_FETCH_USER_WISE) {
            UserDataManager.setIMFetchFinished(target + "-" + isGroup)
            imFetchChatWindowListener?.stopSwipeUpToFetch()
        }
    }

}
