/*
 * Runs the subscriber-sharing cycle over the DAO. syncWithNativeContactDatabase resets disabled
 * rows and inserts fresh entities, allocateCallerId groups numbers without a callerId into batches
 * under newly hashed callerIds, and generateAndSendSubscriberPacket builds one JSON packet per due
 * callerId and dispatches it as a DialerEvent. Packets only cover rows that allocateCallerId has
 * already given a callerId. The send and response callbacks update the status flags that the next
 * selections read. A single instance lives in the companion object.
 */
package com.elvalio.itelmobiledialer.appDatabase.repo

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase
import com.elvalio.itelmobiledialer.appDatabase.entities.SubscriberSenderEntity
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook
import com.elvalio.itelmobiledialer.eventlistener.SubscriberPacketSendEventData
import com.elvalio.itelmobiledialer.signalling.sipUtil.SHA1
import com.elvalio.itelmobiledialer.util.SOUT
import java.util.UUID

/**
 * The private constructor means the instance is only reached through get().
 */
class SubscriberSenderEntityRepo private constructor() {
    fun syncWithNativeContactDatabase() {
        SOUT.Log("Syncing Contact db sync...")
        // Both resets run before getNewNumberList, so disabled rows have already lost their
        // native-contact flag and are left out.
        AppDatabase.get().subscriberSenderEntityDao().handlerForSendSubscriberNumberDeleted()
        AppDatabase.get().subscriberSenderEntityDao().handlerForNumberDeleted()
        val processedNumberNamePairList: List<ProcessedNumberNamePair> = AppDatabase.get().subscriberSenderEntityDao().getNewNumberList()
        val subscriberSenderEntityList: MutableList<SubscriberSenderEntity> = ArrayList<SubscriberSenderEntity>()
        for (processedNumberNamePair in processedNumberNamePairList) {
            // lastSendTime 0 makes the row due at once under the two-hour check, and
            // unSubscriberSendingStatus -1 marks it as not yet sent.
            val subscriberSenderEntity = SubscriberSenderEntity()
            subscriberSenderEntity.callerId = null
            subscriberSenderEntity.isNumberInNativeContact = true
            subscriberSenderEntity.lastSendTime = 0
            subscriberSenderEntity.name = processedNumberNamePair.name
            subscriberSenderEntity.processedNumber = processedNumberNamePair.processedNumber
            subscriberSenderEntity.subscriberSendingStatus = 0
            subscriberSenderEntity.unSubscriberSendingStatus = -1

            subscriberSenderEntityList.add(subscriberSenderEntity)
        }
        AppDatabase.get().subscriberSenderEntityDao().insertAll(subscriberSenderEntityList)
        SOUT.Log("Syncing Contact db sync...")
    }

    fun allocateCallerId() {
        SOUT.Log("Syncing Contact db allocate...")
        // The loop ends because setCallerId takes each batch out of the selection. For example, 45
        // numbers become batches of 20, 20 and 5 under three callerIds.
        var numberToProcess: List<String> = AppDatabase.get().subscriberSenderEntityDao().getSubscriberProcessedNumberForCallerIdAllocation(PER_CALLER_ID_NUMBER_LIMIT)
        while (!numberToProcess.isEmpty()) {
            // The current time, user name and a random UUID are hashed together, giving each batch
            // its own id.
            val callerId: String = SHA1.hash(System.currentTimeMillis().toString() + UserDataManager.getUserName() + UUID.randomUUID().toString())
            AppDatabase.get().subscriberSenderEntityDao().setCallerId(callerId, numberToProcess)
            numberToProcess = AppDatabase.get().subscriberSenderEntityDao().getSubscriberProcessedNumberForCallerIdAllocation(PER_CALLER_ID_NUMBER_LIMIT)
        }

        // The second pass handles disabled numbers in the same way, using the unsubscriber
        // selection.
        numberToProcess = AppDatabase.get().subscriberSenderEntityDao().getUnSubscriberProcessedNumberForCallerIdAllocation(PER_CALLER_ID_NUMBER_LIMIT)
        while (!numberToProcess.isEmpty()) {
            val callerId: String = SHA1.hash(System.currentTimeMillis().toString() + UserDataManager.getUserName() + UUID.randomUUID().toString())
            AppDatabase.get().subscriberSenderEntityDao().setCallerId(callerId, numberToProcess)
            numberToProcess = AppDatabase.get().subscriberSenderEntityDao().getUnSubscriberProcessedNumberForCallerIdAllocation(PER_CALLER_ID_NUMBER_LIMIT)
        }
        SOUT.Log("Syncing Contact db allocate...")
    }

    fun generateAndSendSubscriberPacket() {
        SOUT.Log("Syncing Contact db gen and send...")
        // Both lists are fetched before any dispatch, so the sent callbacks cannot change which
        // callerIds this run covers.
        val subscriberCallerIdList: List<String> = AppDatabase.get().subscriberSenderEntityDao().getCallerIdForSubscriberPacket(System.currentTimeMillis())
        val unSubscriberCallerIdList: List<String> = AppDatabase.get().subscriberSenderEntityDao().getCallerIdForUnSubscriberPacket(System.currentTimeMillis())
        for (callerId in subscriberCallerIdList) {
            // Type 2 is used for subscriber packets and 3 for unsubscriber packets, with a 50 ms
            // pause after each dispatch.
            generateAndSendPacket(callerId, 2)
            Thread.sleep(50)
        }
        for (callerId in unSubscriberCallerIdList) {
            generateAndSendPacket(callerId, 3)
            Thread.sleep(50)
        }

        // Once every unsubscriber packet has been dispatched, the matching subscriber record is
        // deleted through SubscriberRepo.
        for (callerId in unSubscriberCallerIdList) {
            SubscriberRepo.get().deleteSubscriber(callerId)
        }

        SOUT.Log("Syncing Contact db gen and send...")
    }

    private fun generateAndSendPacket(callerId: String, packetType: Int) {
        val gson: Gson = Gson()
        val packetToSend = JsonObject()
        packetToSend.addProperty("cid", callerId)
        // The resulting packet is {"cid": id, "body": {"user": [{"no": ..., "name": ...}]},
        // "type": n}; the Gson round trip turns the list into a JSON array.
        val name_number_pair: List<ProcessedNumberNamePair> = AppDatabase.get().subscriberSenderEntityDao().getNameAndNumberPairForCallerId(callerId)
        val user = gson.fromJson<JsonElement?>(gson.toJson(name_number_pair), JsonElement::class.java)
        val body = JsonObject()
        body.add("user", user)

        packetToSend.add("body", body)
        packetToSend.addProperty("type", packetType)


        DialerEventHook.getInstance().dispatchEvent(DialerEvent.SubscriberMessageSendEvent, SubscriberPacketSendEventData(callerId, packetToSend))
    }

    /**
     * Re-enables the callerId's rows once the subscriber reply arrives.
     */
    fun receivedSubscriberResponseForCallerId(callerId: String) {
        AppDatabase.get().subscriberSenderEntityDao().receivedSubscriberMessage(callerId)
    }

    fun receivedUnSubscriberResponseForCallerId(callerId: String) {
        AppDatabase.get().subscriberSenderEntityDao().receivedUnSubscriberMessage(callerId)
    }

    /**
     * Stamped with the current time, so getCallerIdForSubscriberPacket skips these rows for the
     * next two hours.
     */
    fun sentForCallerId(callerId: String) {
        AppDatabase.get().subscriberSenderEntityDao().sentMessageForCallerId(callerId, System.currentTimeMillis())
    }

    companion object {
        /**
         * The maximum number of numbers that share one callerId.
         */
        const val PER_CALLER_ID_NUMBER_LIMIT = 20

        @JvmStatic
        val subscriberSenderEntityRepo: SubscriberSenderEntityRepo = SubscriberSenderEntityRepo()

        @JvmStatic
        @Synchronized
        fun get(): SubscriberSenderEntityRepo {
            return subscriberSenderEntityRepo
        }
    }
}
