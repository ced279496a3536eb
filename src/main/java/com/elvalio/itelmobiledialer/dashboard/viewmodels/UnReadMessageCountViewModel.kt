/*
 * Exposes the message repository's LiveData count of unseen messages, returning the repository's
 * own object on each call.
 */
package com.elvalio.itelmobiledialer.dashboard.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo

class UnReadMessageCountViewModel : ViewModel() {
    fun getCount(): LiveData<Int> = MessageRepo.get().unseenMessagesWindowCountLiveData
}
