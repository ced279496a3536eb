/*
 * Waits 2 seconds on the Executor, then reads every unique group id from GroupRepo and dispatches
 * one RequestToFetchGroupInfo event for each id, pausing 100 ms between dispatches.
 */
package com.elvalio.itelmobiledialer.chat.group.sync

import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook
import com.elvalio.itelmobiledialer.eventlistener.GroupInfoFetchRequestData

class GroupInfoFetcher {

    companion object {

        fun fetchAllGroupInfo() {
            Executor.ex {
                Thread.sleep(2000)
                val allUniqueGroupIds = GroupRepo.get().allUniqueGroupIds()

                for (groupId in allUniqueGroupIds) {
                    DialerEventHook.getInstance().dispatchEvent(
                        DialerEvent.RequestToFetchGroupInfo, GroupInfoFetchRequestData(groupId)
                    )
                    // The pauses add up: for example, 20 groups take about 2 seconds after the
                    // initial wait.
                    Thread.sleep(100)
                }
            }
        }
    }
}
