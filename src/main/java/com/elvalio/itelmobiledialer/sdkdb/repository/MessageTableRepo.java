/*
 * Stores pending signalling messages as SDKMessageEntry rows through the message DAO of the shared
 * SDKDatabase, using one eagerly created instance. Each overload that takes a Message converts it
 * with toSDKMessageEntry and forwards it to the matching entry-level DAO call. getMessagesMap
 * resets the retransmission counts in storage before it reads every row back and rebuilds a map
 * from call ID to Message.
 */
package com.elvalio.itelmobiledialer.sdkdb.repository;

import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import com.elvalio.itelmobiledialer.sdkdb.entities.SDKMessageEntry;
import com.elvalio.itelmobiledialer.signalling.message.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MessageTableRepo {

    private static final MessageTableRepo ourInstance = new MessageTableRepo();

    private MessageTableRepo() {
    }

    public static MessageTableRepo get() {

        return ourInstance;
    }

    /**
     * Returns the DAO's result for the inserted rows, one value per entry.
     */
    public List<Long> insertAll(List<SDKMessageEntry> entryList){

        return SDKDatabase.get().messageTableDao().insertAll(entryList);
    }

    public Long insert(SDKMessageEntry entry){

        return SDKDatabase.get().messageTableDao().insert(entry);
    }

    public int update(SDKMessageEntry entry){

        return SDKDatabase.get().messageTableDao().update(entry);
    }

    public int delete(SDKMessageEntry entry){

        return SDKDatabase.get().messageTableDao().delete(entry);
    }

    public void deleteAll(){

        SDKDatabase.get().messageTableDao().deleteAll();
    }

    public void deleteOld() {

        SDKDatabase.get().messageTableDao().deleteOld();
    }

    public List<SDKMessageEntry> getAll() {

        return SDKDatabase.get().messageTableDao().getAll();
    }

    public SDKMessageEntry getMessage(String callID) {

        return SDKDatabase.get().messageTableDao().getMessage(callID);
    }

    /**
     * The reset runs before getAll, so the rows read back, and the Message objects built from
     * them, already carry the reset counts.
     */
    public ConcurrentHashMap<String, Message> getMessagesMap() {

        resetRetransmissionCount();

        List<SDKMessageEntry> entryList = getAll();

        ConcurrentHashMap<String, Message> messageHashMap = new ConcurrentHashMap<>();
        // An empty table yields an empty map, and a call ID shared by two rows keeps only the
        // later row. A null call ID throws NullPointerException because ConcurrentHashMap rejects
        // null keys.
        for (SDKMessageEntry entry : entryList) {
            messageHashMap.put(entry.getCallID(), entry.toMessage());
        }

        return messageHashMap;
    }

    /**
     * Unlike insertAll, this overload discards the values the DAO returns, and an empty list is
     * still passed through to the DAO.
     */
    public void insert(List<Message> messages) {

        List<SDKMessageEntry> entryList = new ArrayList<>();
        for (Message message : messages) {
            entryList.add(message.toSDKMessageEntry());
        }

        SDKDatabase.get().messageTableDao().insertAll(entryList);
    }

    public Long insert(Message message) {

        return SDKDatabase.get().messageTableDao().insert(message.toSDKMessageEntry());
    }

    /**
     * Returns the DAO's count for the update of the converted entry.
     */
    public int update(Message message) {

        return SDKDatabase.get().messageTableDao().update(message.toSDKMessageEntry());
    }

    public int delete(Message message) {

        return SDKDatabase.get().messageTableDao().delete(message.toSDKMessageEntry());
    }

    public void resetRetransmissionCount(){

        SDKDatabase.get().messageTableDao().resetRetransmissionCount();
    }
}
