package com.elvalio.itelmobiledialer.signalling.signalListeners;

import android.database.Cursor;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Lets the signalling engine read and write the app's stored contacts, groups, keys and messages.
 */
public interface DatabaseHook {
    void createBlockedContact(ArrayList<String> contacts);
    void createHistoryFetchingMessageLog(ArrayList<MessageEntry> messageEntries);
    void createHistoryFetchingGroupMessageLog(ArrayList<MessageEntry> messageEntries);
    boolean checkForGroup(String fromGroupID);
    void createGroup(String callId, String groupId, String groupName, String number, String creator, int isCreator, String groupType, int e2e);
    void removeAllBlockedContactExceptTheProvided(HashSet<String> contacts);
    void removeBlockedContact(String id);
    void createBlockedContact(String id);
    void updateE2EPublicKeyAndSeedForBuddy(String buddyName, String publicKey, String seed);
    void updateE2EPublicKeySeedAndPrivateKeyForGroup(String groupId, String publicKey, String seed, String privateKey);
    boolean isE2EPublicKeyAndSeedAvailableForSingleChat(String buddyName);
    boolean isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(String groupId);
    E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForGroup(String groupId);
    E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(String buddyName);
    int getEditCount(String callID);
    boolean isSubscriber(String buddyName);
    void deleteSubscriber(String number);
    void deleteMessage(String fromBuddyId, String fromGroupId, String callID);
    void handleCallLogInfo(CallLog callLog);
    boolean isBlockedContact(String buddyName);
    List<String> getOnlyNumberListFromMessage();
    List<String> getOnlyGroupIDListFromMessage();
    boolean isLongMessage(String callID);
    MessageEntry getMessageByCallID(String callid);
    Cursor getAllfailedLongIMMessages();
    void updateMessageContent(String callID, String content, int isAlreadyDecrypted);
    void updateMessagesOnLongTextSuccessfulDownload(String callID, boolean isGroup, String messageContent, int deliveryStatus);
    void deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage(String callId);
    void createMessageLog(MessageEntry messageEntry);
}
