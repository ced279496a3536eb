/*
 * Keeps the parts of multipart messages through the multipart DAO of the shared SDKDatabase, using
 * one eagerly created instance. Parts are written by converting a signalling MultipartMessage into
 * a MultiPartMessage row. They are then read back as Cursors, by number, by group or by local
 * caller ID. Content is rewritten once it is decrypted. Rows are removed either for a whole caller
 * ID or for one part number of that caller ID.
 */
package com.elvalio.itelmobiledialer.sdkdb.repository;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartMessage;

import java.util.Date;

public class MultipartMessageRepo {
    private static final MultipartMessageRepo ourInstance = new MultipartMessageRepo();


    private MultipartMessageRepo() {
    }

    public static MultipartMessageRepo get() {
        return ourInstance;
    }

    /**
     * The integer flags become booleans by comparing with 1, so 1 maps to true and any other
     * value, such as 0 or 2, maps to false. The epoch-millisecond date is wrapped in a Date.
     */
    public void createMultipartMessagesEntry(MultipartMessage multipartMessage) {

        MultiPartMessage entry = MultiPartMessage.newBuilder()
                .withCallerId(multipartMessage.getCallerID())
                .withCallerIdLocal(multipartMessage.getCallerIDLocal())
                .withNumber(multipartMessage.getNumber())
                .withDate(new Date(multipartMessage.getDate()))
                .withGroupId(multipartMessage.getGroupID())
                .withMultipartNumber(multipartMessage.getMultipartNumber())
                .withMessageContent(multipartMessage.getContent())
                .withTotalParts(multipartMessage.getTotalParts())
                .withIsDecrypted(multipartMessage.getIsDeCrypted() == 1)
                .withIsOutgoing(multipartMessage.getIsOutgoing() == 1)
                .withFromTag(multipartMessage.getFromTag())
                .build();

        SDKDatabase.get().multiPartMessageDao().insert(entry);
    }


    /**
     * Maps the same fields in the same way as createMultipartMessagesEntry, so a field added to
     * one must also be added to the other for both to store identical rows.
     */
    public void createMultiPartMessageEntry(MultipartMessage msg) {

        MultiPartMessage entry = MultiPartMessage.newBuilder()
                .withCallerId(msg.getCallerID())
                .withCallerIdLocal(msg.getCallerIDLocal())
                .withNumber(msg.getNumber())
                .withDate(new Date(msg.getDate()))
                .withGroupId(msg.getGroupID())
                .withMultipartNumber(msg.getMultipartNumber())
                .withMessageContent(msg.getContent())
                .withTotalParts(msg.getTotalParts())
                .withIsDecrypted(msg.getIsDeCrypted() == 1)
                .withIsOutgoing(msg.getIsOutgoing() == 1)
                .withFromTag(msg.getFromTag())
                .build();

        SDKDatabase.get().multiPartMessageDao().insert(entry);
    }

    /**
     * Every Cursor returned by this repository belongs to the caller, who must close it.
     */
    public Cursor getUnDecryptedMultiPartMessagesByNumber(String sip) {
        return SDKDatabase.get().multiPartMessageDao().getUnDecryptedMultiPartMessagesByNumber(sip);
    }


    public Cursor getUnDecryptedIncomingMultiPartMessagesByGroupID(String gp_id) {
        return SDKDatabase.get().multiPartMessageDao().getUnDecryptedIncomingMultiPartMessagesByGroupID(gp_id);
    }


    public Cursor getMultiPartMessagesByCallerIDLocal(String call_id_local) {
        return SDKDatabase.get().multiPartMessageDao().getMultiPartMessagesByCallerIDLocal(call_id_local);
    }

    /**
     * Takes only the caller ID, so the DAO call is not narrowed to one part; the two-argument
     * overload removes a single part.
     */
    public void deleteMultiPartMessage(String cid) {
        SDKDatabase.get().multiPartMessageDao().deleteMultiPartMessage(cid);
    }

    /**
     * Passes the caller ID and the new content to the DAO, which writes the decrypted content for
     * that caller's part rows.
     */
    public void updateMultipartMessageContentToDecrypted(String callerId, String content) {
        SDKDatabase.get().multiPartMessageDao().updateMultipartMessageContentToDecrypted(callerId, content);
    }

    public void deleteMultiPartMessage(String callerId, int multipartNumber) {
        SDKDatabase.get().multiPartMessageDao().deleteMultiPartMessage(callerId, multipartNumber);
    }


    /**
     * Looks up a local call ID by the exact millisecond timestamp, so the value must match the
     * stored date to find a row.
     */
    public String getlocalCallIDFromTimeStamp(long timestamp) {

        return SDKDatabase.get().multiPartMessageDao().getlocalCallIDFromTimeStamp(timestamp);
    }

    /**
     * Delegates the lookup of a from-tag by call ID to the DAO and returns its result unchanged.
     */
    public String getFromTagFromCallid(String callid) {
        return SDKDatabase.get().multiPartMessageDao().getFromTagFromCallid(callid);
    }
}
