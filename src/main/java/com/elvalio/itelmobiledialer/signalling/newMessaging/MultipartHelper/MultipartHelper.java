/*
 * Reassembles messages that were split into numbered parts, decrypting any parts still stored
 * encrypted. Each entry point reads every part row from a cursor and groups the parts by
 * callerIdLocal. It then sorts each group with MultipartMessageComparator, joins the contents, and
 * writes the joined text back through the database hook, flagged as decrypted. The two methods
 * share these steps and differ only in where the key and seed come from: the group version fetches
 * them per group from the database hook, and the one-to-one version uses the static values in
 * E2ESharedVariables. Each part that gets decrypted is also written to MultipartMessageRepo under
 * its own callerId, and that stored row still has to be read back as decrypted before a later pass
 * can append it without decrypting it again.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import timber.log.Timber;

public class MultipartHelper {
    /**
     * Joins the parts of multipart group messages, decrypting the parts that are still encrypted,
     * and stores the combined content.
     */
    public static void processUndecryptedGroupMessages(Cursor cursor, String mGroupId, Context context) {
        // The cursor is read from its first row to its end and is not closed here; an empty cursor
        // leaves the list empty and nothing is written.
        ArrayList<MultiPartMessage> unDecryptedMessagesList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                MultiPartMessage mMp = new MultiPartMessage();
                mMp.callerId = cursor.getString(cursor.getColumnIndex("callerid"));
                mMp.callerIdLocal = cursor.getString(cursor.getColumnIndex("calleridlocal"));
                mMp.date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
                mMp.multipartNumber = cursor.getInt(cursor.getColumnIndex("multipart_number"));
                mMp.totalParts = cursor.getInt(cursor.getColumnIndex("total_parts"));
                mMp.messageContent = cursor.getString(cursor.getColumnIndex("messagecontent"));
                mMp.isDecrypted = cursor.getInt(cursor.getColumnIndex("is_decrypted")) == 1;
                Timber.w("Group: " + mMp.callerId + " " + mMp.callerIdLocal);
                unDecryptedMessagesList.add(mMp);
            } while (cursor.moveToNext());
        }
        // Work happens only when rows were read and the hook reports a key for mGroupId; the
        // private key and the seed must also both be non-null.
        if (unDecryptedMessagesList.size() > 0 && SIPProvider.getConfiguaration()
                .getDatabaseHook().isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(mGroupId)) {
            E2EPublicKeySeedAndPrivateKeyHolder e2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration()
                    .getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(mGroupId);
            String privateKey, seed;
            if (e2EPublicKeySeedAndPrivateKeyHolder.privateKey != null && e2EPublicKeySeedAndPrivateKeyHolder.seed != null) {
                privateKey = e2EPublicKeySeedAndPrivateKeyHolder.privateKey;
                seed = e2EPublicKeySeedAndPrivateKeyHolder.seed;
                HashMap<String, ArrayList<MultiPartMessage>> multiPartMessageHash = new HashMap<>();
                ArrayList<String> orderedKeyList = new ArrayList<>();
                // keySet collects the callerIdLocal of every message that has at least one
                // undecrypted part. For example, rows A1 (decrypted), A2 (encrypted) and B1
                // (decrypted) give {A}, so A is rebuilt from both of its parts and B is skipped
                // entirely.
                HashSet<String> keySet = new HashSet<>();
                for (int i = 0; i < unDecryptedMessagesList.size(); i++) {
                    if (!unDecryptedMessagesList.get(i).isDecrypted) {
                        keySet.add(unDecryptedMessagesList.get(i).callerIdLocal);
                    }
                }
                for (int i = 0; i < unDecryptedMessagesList.size(); i++) {
                    MultiPartMessage mMp = unDecryptedMessagesList.get(i);
                    if (!mMp.isDecrypted || keySet.contains(mMp.callerIdLocal)) {
                        if (multiPartMessageHash.containsKey(mMp.callerIdLocal)) {
                            // Each kept part is copied into a new object and added to its
                            // message's list; the first part seen for a message creates the list
                            // instead.
                            MultiPartMessage mp = new MultiPartMessage();
                            mp.callerIdLocal = mMp.callerIdLocal;
                            mp.callerId = mMp.callerId;
                            mp.groupId = mMp.groupId;
                            mp.number = mMp.number;
                            mp.date = mMp.date;
                            mp.isDecrypted = mMp.isDecrypted;
                            mp.totalParts = mMp.totalParts;
                            mp.multipartNumber = mMp.multipartNumber;
                            mp.messageContent = mMp.messageContent;
                            ArrayList<MultiPartMessage> multiPartMessageFromHash = multiPartMessageHash.get(mMp.callerIdLocal);
                            multiPartMessageFromHash.add(mp);
                        } else {
                            MultiPartMessage mp = new MultiPartMessage();
                            mp.callerIdLocal = mMp.callerIdLocal;
                            mp.callerId = mMp.callerId;
                            mp.groupId = mMp.groupId;
                            mp.number = mMp.number;
                            mp.date = mMp.date;
                            mp.isDecrypted = mMp.isDecrypted;
                            mp.totalParts = mMp.totalParts;
                            mp.multipartNumber = mMp.multipartNumber;
                            mp.messageContent = mMp.messageContent;
                            ArrayList<MultiPartMessage> multipartMessageList = new ArrayList<>();
                            multipartMessageList.add(mp);
                            multiPartMessageHash.put(mMp.callerIdLocal, multipartMessageList);
                            // HashMap iteration order is unspecified, so orderedKeyList keeps the
                            // messages in the order their first part appeared in the cursor, and
                            // they are written back in that order.
                            orderedKeyList.add(mMp.callerIdLocal);
                        }
                    }
                }
                //now process the hashmap;
                for (int i = 0; i < orderedKeyList.size(); i++) {
                    String key = orderedKeyList.get(i);
                    ArrayList<MultiPartMessage> mpList = multiPartMessageHash.get(key);
                    // Joining follows the order defined by MultipartMessageComparator, not the
                    // order of the cursor rows.
                    Collections.sort(mpList, new MultipartMessageComparator());
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < mpList.size(); j++) {
                        if (mpList.get(j).isDecrypted) {
                            sb.append(mpList.get(j).messageContent);
                        } else {
                            // The stored text is turned into bytes with the platform default
                            // charset and decrypted with the group's private key and seed, and the
                            // result is turned back into text the same way.
                            byte[] decrypted_text = End2EndEncryption.decrypt(mpList.get(j).messageContent.getBytes(),
                                    privateKey, seed);
                            sb.append(new String(decrypted_text));
                            // Saves this part's plain text under its own callerId; mpList itself
                            // is not updated, so the joined text below comes from the local
                            // StringBuilder.
                            MultipartMessageRepo.get().updateMultipartMessageContentToDecrypted(mpList.get(j).callerId,
                                    new String(decrypted_text));
                        }
                    }
                    String actualString = sb.toString();
                    int flag = 1; //1 means decrypted;
                    // Overwrites the whole message identified by callerIdLocal with the joined
                    // text of all its parts, both those already decrypted and those just
                    // decrypted.
                    SIPProvider.getConfiguaration().getDatabaseHook().updateMessageContent(key, actualString, flag);

                }
            }
        }
    }


    /**
     * One-to-one counterpart of processUndecryptedGroupMessages, using the key and seed held in
     * E2ESharedVariables instead of a per-group key; mPhoneNumber is used only in the guard below.
     */
    public static void processUndecryptedMessages(Cursor cursor, String mPhoneNumber, Context context) {
        ArrayList<MultiPartMessage> unDecryptedMessagesList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                MultiPartMessage mMp = new MultiPartMessage();
                mMp.callerId = cursor.getString(cursor.getColumnIndex("callerid"));
                mMp.callerIdLocal = cursor.getString(cursor.getColumnIndex("calleridlocal"));
                mMp.date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
                mMp.multipartNumber = cursor.getInt(cursor.getColumnIndex("multipart_number"));
                mMp.totalParts = cursor.getInt(cursor.getColumnIndex("total_parts"));
                mMp.messageContent = cursor.getString(cursor.getColumnIndex("messagecontent"));
                mMp.isDecrypted = cursor.getInt(cursor.getColumnIndex("is_decrypted")) == 1;
                Timber.w("Group: " + mMp.callerId + " " + mMp.callerIdLocal);
                unDecryptedMessagesList.add(mMp);
            } while (cursor.moveToNext());
        }
        // The rows are read before this check, so on an early return the cursor has already been
        // moved to its end. The method stops when mPhoneNumber is null or empty or when either
        // shared value is null.
        if (TextUtils.isEmpty(mPhoneNumber) || E2ESharedVariables.privateKey == null ||
                E2ESharedVariables.seed == null || E2ESharedVariables.privateKey == null ||
                E2ESharedVariables.seed == null) {
            return;
        }
        HashMap<String, ArrayList<MultiPartMessage>> multiPartMessageHash = new HashMap<>();
        ArrayList<String> orderedKeyList = new ArrayList<>();
        HashSet<String> keySet = new HashSet<>();
        // First pass: record each message that still has an encrypted part, so that its decrypted
        // parts are included in the join as well.
        for (int i = 0; i < unDecryptedMessagesList.size(); i++) {
            if (!unDecryptedMessagesList.get(i).isDecrypted) {
                keySet.add(unDecryptedMessagesList.get(i).callerIdLocal);
            }
        }
        // Second pass: group each kept part under its callerIdLocal, recording the first
        // appearance of each key to fix the write-back order.
        for (int i = 0; i < unDecryptedMessagesList.size(); i++) {
            MultiPartMessage mMp = unDecryptedMessagesList.get(i);
            if (!mMp.isDecrypted || keySet.contains(mMp.callerIdLocal)) {
                if (multiPartMessageHash.containsKey(mMp.callerIdLocal)) {
                    MultiPartMessage mp = new MultiPartMessage();
                    mp.callerIdLocal = mMp.callerIdLocal;
                    mp.callerId = mMp.callerId;
                    mp.groupId = mMp.groupId;
                    mp.number = mMp.number;
                    mp.date = mMp.date;
                    mp.isDecrypted = mMp.isDecrypted;
                    mp.totalParts = mMp.totalParts;
                    mp.multipartNumber = mMp.multipartNumber;
                    mp.messageContent = mMp.messageContent;
                    ArrayList<MultiPartMessage> multiPartMessageFromHash = multiPartMessageHash.get(mMp.callerIdLocal);
                    multiPartMessageFromHash.add(mp);
                } else {
                    MultiPartMessage mp = new MultiPartMessage();
                    mp.callerIdLocal = mMp.callerIdLocal;
                    mp.callerId = mMp.callerId;
                    mp.groupId = mMp.groupId;
                    mp.number = mMp.number;
                    mp.date = mMp.date;
                    mp.isDecrypted = mMp.isDecrypted;
                    mp.totalParts = mMp.totalParts;
                    mp.multipartNumber = mMp.multipartNumber;
                    mp.messageContent = mMp.messageContent;
                    ArrayList<MultiPartMessage> multipartMessageList = new ArrayList<>();
                    multipartMessageList.add(mp);
                    multiPartMessageHash.put(mMp.callerIdLocal, multipartMessageList);
                    orderedKeyList.add(mMp.callerIdLocal);
                }
            }
        }
        //now process the hashmap;
        for (int i = 0; i < orderedKeyList.size(); i++) {
            String key = orderedKeyList.get(i);
            ArrayList<MultiPartMessage> mpList = multiPartMessageHash.get(key);
            // Sorting by the comparator puts the parts in their defined order before they are
            // concatenated.
            Collections.sort(mpList, new MultipartMessageComparator());
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < mpList.size(); j++) {
                if (mpList.get(j).isDecrypted) {
                    sb.append(mpList.get(j).messageContent);
                } else {
                    // Decrypts with the static shared key and seed, reading them again for each
                    // part, and uses the platform default charset both ways, as the group version
                    // does.
                    byte[] decrypted_text = End2EndEncryption.decrypt(mpList.get(j).messageContent.getBytes(),
                            E2ESharedVariables.privateKey, E2ESharedVariables.seed);
                    sb.append(new String(decrypted_text));
                    MultipartMessageRepo.get().updateMultipartMessageContentToDecrypted(mpList.get(j).callerId,
                            new String(decrypted_text));
                }
            }
            String actualString = sb.toString();
            int flag = 1; //1 means decrypted;
            // Replaces the content of the message keyed by callerIdLocal with the reassembled
            // text, flagged as decrypted.
            SIPProvider.getConfiguaration().getDatabaseHook().updateMessageContent(key, actualString, flag);
        }
    }

}
