/*
 * Gives the table logger LiveData of the raw contact, subscriber and message tables by passing
 * through each repository's dev-tools stream. It holds no state of its own, so every call returns
 * whatever object the repository's get() instance exposes.
 */
package com.elvalio.itelmobiledialer.developerTools

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact
import com.elvalio.itelmobiledialer.appDatabase.entities.Message
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo

class TableUpdateViewModel : ViewModel() {

    fun getLiveContactTable(): LiveData<List<Contact>> {
        return ContactRepo.get().liveContactRawDevTools
    }

    fun getLiveSubscriberTable(): LiveData<List<Subscriber>> {
        return SubscriberRepo.get().liveSubscriberRawDevTools
    }

    fun getLiveMessageTable(): LiveData<List<Message>> {
        return MessageRepo.get().liveMessageRawDevTools
    }
}
