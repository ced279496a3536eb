/*
 * Room queries that move subscriber_sender_entity rows through a cycle: rows in native contacts
 * with no callerId are batched under a shared callerId, callerIds whose lastSendTime is more than
 * 7200000 ms (two hours) old are picked for sending, and send or receive updates flip
 * DisableStatus and the sending status flags.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao

import androidx.room.Dao
import androidx.room.Query
import com.elvalio.itelmobiledialer.appDatabase.entities.SubscriberSenderEntity
import com.elvalio.itelmobiledialer.appDatabase.repo.ProcessedNumberNamePair

@Dao
interface SubscriberSenderEntityDao : BaseDao<SubscriberSenderEntity>{

    /**
     * Rows still flagged as in native contacts but without a callerId; the repo turns each pair
     * into a fresh entity.
     */
    @Query("SELECT processedNumber, name FROM subscriber_sender_entity where isNumberInNativeContact = 1 AND callerId is null")
    fun getNewNumberList(): List<ProcessedNumberNamePair>

    /**
     * Clears the native-contact flag on disabled rows, which keeps them out of getNewNumberList.
     */
    @Query("UPDATE subscriber_sender_entity SET isNumberInNativeContact = 0 where isNumberInNativeContact = 1 AND disableStatus = 1")
    fun handlerForNumberDeleted()

    @Query("UPDATE subscriber_sender_entity SET unSubscriberSendingStatus = 0 where unSubscriberSendingStatus = -1 AND disableStatus = 1")
    fun handlerForSendSubscriberNumberDeleted()

    /**
     * LIMIT caps the batch, so each callerId set by the caller covers at most numberLimit numbers.
     */
    @Query("SELECT processedNumber FROM subscriber_sender_entity where callerId is null AND DisableStatus = 0 AND isNumberInNativeContact = 1 LIMIT :numberLimit")
    fun getSubscriberProcessedNumberForCallerIdAllocation(numberLimit : Int): List<String>

    /**
     * Disabled rows are picked here only when unSubscriberSendingStatus is not -1.
     */
    @Query("SELECT processedNumber FROM subscriber_sender_entity where callerId is null AND DisableStatus = 1 AND unSubscriberSendingStatus <> -1 LIMIT :numberLimit")
    fun getUnSubscriberProcessedNumberForCallerIdAllocation(numberLimit : Int): List<String>

    /**
     * Every number in the list gets the same callerId, which removes it from the "callerId is
     * null" selections.
     */
    @Query("UPDATE subscriber_sender_entity SET callerId = :callerId where processedNumber IN (:numberList)")
    fun setCallerId(callerId: String, numberList: List<String>)

    @Query("SELECT processedNumber, name FROM subscriber_sender_entity where callerId = :callerId")
    fun getNameAndNumberPairForCallerId(callerId: String): List<ProcessedNumberNamePair>

    /**
     * With currentTime 10,000,000, only rows whose lastSendTime is below 2,800,000 qualify.
     */
    @Query("SELECT callerId FROM subscriber_sender_entity where lastSendTime < :currentTime - 7200000 AND DisableStatus = 0  LIMIT 100")
    fun getCallerIdForSubscriberPacket(currentTime: Long): List<String>

    @Query("SELECT callerId FROM subscriber_sender_entity where DisableStatus = 1 AND unSubscriberSendingStatus = 1 AND lastSendTime < :currentTime - 7200000 LIMIT 100")
    fun getCallerIdForUnSubscriberPacket(currentTime: Long): List<String>

    /**
     * Only enabled rows still at unSubscriberSendingStatus -1 change; they become disabled with
     * status 0 and a new send time.
     */
    @Query("UPDATE subscriber_sender_entity SET lastSendTime = :currentTime,  DisableStatus = 1 , unSubscriberSendingStatus = 0  where DisableStatus = 0 AND callerId = :callerId AND unSubscriberSendingStatus =-1")
    fun sentMessageForCallerId(callerId: String, currentTime: Long)

    /**
     * Marks the subscriber reply and re-enables every row under this callerId.
     */
    @Query("UPDATE subscriber_sender_entity SET subscriberSendingStatus = 1 , DisableStatus = 0 where callerId = :callerId")
    fun receivedSubscriberMessage(callerId: String)

    @Query("UPDATE subscriber_sender_entity SET unSubscriberSendingStatus = 1 where callerId = :callerId")
    fun receivedUnSubscriberMessage(callerId: String)
}
