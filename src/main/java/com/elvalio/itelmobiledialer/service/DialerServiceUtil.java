/*
 * Sends outgoing chat operations through the SIPProvider: plain, group, edited, quoted and
 * scheduled ("future") messages, plus group rename and membership changes, and starts HTTP file
 * uploads and downloads through UploadDownloadApi. A single lazily created instance holds the
 * SIPProvider given by updateSipProvider, which has to be set before any send method runs, and a
 * synchronized list that links messages to call IDs. Most MessageBag senders follow the same
 * steps. They drop a bag that fails isGoodBag or OutGoingMessageMemory, then resolve the e2e flag
 * from Util.e2e(), then the bag's own value, then a forced 1 when NatureTypeConfig makes E2E
 * mandatory. Download targets are built inside the received-media directory, and any file whose
 * canonical path leaves it is skipped.
 */
package com.elvalio.itelmobiledialer.service;

import android.text.TextUtils;
import android.util.Log;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appApi.UploadDownloadApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared, stateful helper. Callers reach it through getAccess() rather than constructing it, so
 * every caller sees the same sipProvider and messagesToCallIDList.
 */
public class DialerServiceUtil {
    private static final String TAG = "DialerServiceUtil";
    /**
     * Created on the first getAccess() call and kept for the life of the process.
     */
    private static DialerServiceUtil dialerServiceUtil;
    /**
     * Slot positions inside the String[] payloads that some methods accept. Different payload
     * layouts reuse the same slots, so TO_USER and GROUP_ID are both 0, and GROUP_MEMBERS and
     * MESSAGE_FILE_PATH are both 1.
     */
    private static final int TO_USER = 0;
    private static final int MESSAGE_DATA = 1;
    private static final int QUOTE_MESSAGE_DATA = 3;
    private static final int GROUP_ID = 0;
    private static final int GROUP_MEMBERS = 1;
    private static final int MESSAGE_FILE_PATH = 1;
    private static final int QCID = 4;
    private static final int E2E = 2;
    private static final int QUOTE_FROM_USER = 5;
    /**
     * Null until updateSipProvider is called. Every send path dereferences it directly, including
     * those queued on Executor.
     */
    private SIPProvider sipProvider;
    private TaggedLogger logger = new TaggedLogger("messageQuote");

    private DialerServiceUtil(){}

    /**
     * Lazily creates the singleton on the first call and returns the same instance afterwards.
     */
    public static DialerServiceUtil getAccess(){
        if (dialerServiceUtil == null) dialerServiceUtil = new DialerServiceUtil();
        return dialerServiceUtil;
    }

    //This list will bridge the message to CallID
    public final List<MessagesToCallID> messagesToCallIDList = Collections.synchronizedList(new ArrayList<>());

    /**
     * This method searches the callID and returns the index where the callID is found
     * @param callID The callID String that needs to be looked for
     * @return The index of the list where the callID is found <br>-1 if not found
     */
    int getMessageIndex(String callID) {
        // A null or empty ID returns -1 without taking the lock. Otherwise the scan holds the
        // list's own lock, because index-based iteration is several separate calls, and another
        // thread could otherwise shrink the list between size() and get(i). Matching ignores case
        // and returns the first hit, so "AB12" finds an entry stored as "ab12". Entries with a
        // null callID are passed over.
        if (TextUtils.isEmpty(callID)) return -1;
        synchronized (messagesToCallIDList) {
            for (int i = 0; i < messagesToCallIDList.size(); i++) {
                if (messagesToCallIDList.get(i).callID != null && messagesToCallIDList.get(i).callID.equalsIgnoreCase(callID)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Guards against path escape. Both paths are canonicalized, which resolves ".." and symbolic
     * links, before the prefix test. For example, with a base of /x/media, the name "../y" becomes
     * /x/y and fails the test. Any IOException counts as outside.
     */
    private static boolean isInReceivedMediaDirectory(File file) {
        try {
            String base = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), ".").getCanonicalPath();
            // The separator is appended so that a sibling directory sharing the prefix does not
            // match: /x/media2/f does not start with "/x/media/".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The index should come from getMessageIndex. It is not re-checked, so a stale index after the
     * list has changed can throw IndexOutOfBoundsException or overwrite another entry.
     */
    void replaceMessage(String message, int index) {
        synchronized (messagesToCallIDList) {
            messagesToCallIDList.get(index).message = message;
        }
    }

    /**
     * Must run before any send method. Replacing the provider affects only calls made afterwards,
     * including background tasks that have not yet started.
     */
    void updateSipProvider(SIPProvider sipProvider){
        this.sipProvider = sipProvider;
    }

    /**
     * One-to-one text send, run on the calling thread. A rejected bag returns silently with no
     * toast.
     */
    void processOutGoingMessage(MessageBag messageBag) {
        if(!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)){
            return;
        }
        // The translated number is used only to block sending to the user's own account. The call
        // at the end passes the untranslated getNumber().
        String number = Util.translateNumber(messageBag.getNumber());
        // Resolution order for e2e: the app default, then the bag's value if present, then 1 when
        // mandatory. For example, default 0 with the bag carrying 1 gives 1, and with mandatory
        // E2E any inputs give 1.
        int e2e = Util.e2e();
        if (messageBag.gotE2EInBag()) {
            e2e = messageBag.getE2e();
        }
        if(NatureTypeConfig.isMandatoryE2E()){
            e2e = 1;//Present
        }
        if (!number.equals(UserDataManager.getUserName())) {
            sipProvider.message(messageBag.getNumber(), messageBag.getMessageData(), messageBag.getCallId(), false, e2e, messageBag.getBurnTimeInMillies());
        }
        else I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
    }

    /**
     * Group text send. There is no self-send check. The group ID is translated, and the bag's
     * multicast int is narrowed to short for the provider.
     */
    void processOutGoingGroupMessage(MessageBag messageBag) {
        if(!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)){
            return;
        }
        int e2e = Util.e2e();
        if (messageBag.gotE2EInBag()) {
            // If reading the bag's e2e throws, the stack trace is printed and the app default
            // stays in effect rather than aborting the send.
            try {
                e2e = messageBag.getE2e();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(NatureTypeConfig.isMandatoryE2E()){
            e2e = 1;//Present
        }
        int isMulticast = messageBag.getIsMulticast();
        sipProvider.message(Util.translateNumber(messageBag.getGroupId()), messageBag.getMessageData(), messageBag.getCallId(), true, e2e, messageBag.getBurnTimeInMillies(), (short) isMulticast);
    }

    /**
     * One-to-one edit. The edit count and original timestamp come from the bag. The provider call
     * runs on a background thread via Executor, so this returns before the edit is sent.
     */
    void processOutgoingEditedMessage(MessageBag messageBag) {
        if(!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)){
            return;
        }

        String number = Util.translateNumber(messageBag.getNumber());
        int e2e = Util.e2e();

        if (messageBag.gotE2EInBag()) {
            e2e = messageBag.getE2e();
        }

        if(NatureTypeConfig.isMandatoryE2E()){
            e2e = 1;//Present
        }
        if (!number.equals(UserDataManager.getUserName())) {
            // A lambda can only capture effectively final locals, and e2e is reassigned above, so
            // its final value is copied here.
            int finalE2e = e2e;
            Executor.ex(()-> sipProvider.editMessage(number, messageBag.getMessageData(),  messageBag.getCallId(), messageBag.getTimeStamp(), messageBag.getEditCount(), messageBag.isGroup(), finalE2e, null, messageBag.getBurnTimeInMillies()));
        }
        else I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
    }

    /**
     * Edit of a quoted one-to-one message, sent synchronously on the calling thread with the group
     * flag false. The quote text, quoted user and qcid all come from the bag.
     */
    void processOutgoingQuoteEditedMessage(MessageBag messageBag) {
        if(!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)){
            return;
        }

        String number = Util.translateNumber(messageBag.getNumber());
        int e2e = Util.e2e();
        if (messageBag.gotE2EInBag()) {
            e2e = messageBag.getE2e();
        }

        if(NatureTypeConfig.isMandatoryE2E()){
            e2e = 1;//Present
        }
        if (!number.equals(UserDataManager.getUserName())) {
            sipProvider.editMessageQuote(number, messageBag.getMessageData(), messageBag.getCallId(), messageBag.getTimeStamp(), messageBag.getEditCount(), false, e2e, new ByteArray("" + messageBag.getQuoteMessageData()), messageBag.getQuoteFromUser(), messageBag.getQcid(),"",null, messageBag.getBurnTimeInMillies());
        }
        else I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
    }

    /**
     * Group counterpart of the quoted edit, with the group flag true and the translated group ID
     * as the target.
     */
    void processOutgoingQuoteEditedGroupMessage(MessageBag messageBag) {

        if(!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)){
            return;
        }

        String number = Util.translateNumber(messageBag.getGroupId());
        int e2e = Util.e2e();
        if (messageBag.gotE2EInBag()) {
            e2e = messageBag.getE2e();
        }

        if(NatureTypeConfig.isMandatoryE2E()){
            e2e = 1;//Present
        }
        if (!number.equals(UserDataManager.getUserName())) {
                sipProvider.editMessageQuote(number, messageBag.getMessageData(), messageBag.getCallId(), messageBag.getTimeStamp(), messageBag.getEditCount(), true, e2e, new ByteArray(messageBag.getQuoteMessageData()), messageBag.getQuoteFromUser(), messageBag.getQcid(),"",null, messageBag.getBurnTimeInMillies());
        } else I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
    }

    void processOutGoingFileMessage(String[] message) {
        if(message != null && message[TO_USER] != null && message[TO_USER].length() > 1){
            File file = new File(message[MESSAGE_FILE_PATH]);
            boolean fileReadable = file.exists() && file.canRead() && file.length() > 0;
            if (!fileReadable) I.toast(Supplier.getString(R.string.sorry_file_sending_failed));

        }
    }

    /**
     * Group edit, queued on Executor like the one-to-one edit. The group ID goes to the provider
     * untranslated, together with the multicast value narrowed to short.
     */
    void processOutgoingEditedGroupMessage(MessageBag messageBag) {
        if(!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)){
            return;
        }
        int e2e = Util.e2e();
        if (messageBag.gotE2EInBag()) {
           e2e = messageBag.getE2e();
        }
        if(NatureTypeConfig.isMandatoryE2E()){
            e2e = 1;//Present
        }
        int finalE2e = e2e;
        Executor.ex(()-> sipProvider.editMessage(messageBag.getGroupId(), messageBag.getMessageData(), messageBag.getCallId(), messageBag.getTimeStamp(), messageBag.getEditCount(), true, finalE2e, null, messageBag.getBurnTimeInMillies(), (short) messageBag.getIsMulticast()));
    }

    /**
     * The whole body runs on Executor because it reads the group from GroupRepo. Slot 2 of the
     * array is parsed as e2e when it exists. A non-numeric value throws NumberFormatException
     * inside that background task.
     */
    void changeGroupName(String[] message) {
        Executor.ex(()-> {
            int e2e = Util.e2e();
            if (message != null && message.length >= 3) {
                e2e = Integer.parseInt(message[E2E]);
            }
            if(NatureTypeConfig.isMandatoryE2E()){
                e2e = 1;//Present
            }
            // Nothing is sent when the group ID is null or empty.
            if (message != null && message[GROUP_ID] != null && message[GROUP_ID].length() != 0) {
                String groupType = "1";
                Group group = GroupRepo.get().getGroupById(message[GROUP_ID]);
                // An unknown group keeps the default type "1". A known group of type 0 forces e2e
                // to 1, even when E2E is not mandatory. For example, {"g1", "x", "0"} for a type-0
                // group sends type "0" with e2e 1.
                if (group != null) {
                    groupType = group.groupType + "";
                    if (group.groupType == 0) e2e = 1;
                }
                sipProvider.changeGroupName(message[GROUP_ID], message[GROUP_MEMBERS], groupType, e2e);
            }
        });
    }

    /**
     * Same resolution as changeGroupName: e2e from slot 2, a forced 1 when mandatory or for type-0
     * groups, and the group type read from GroupRepo. Slot 1 is forwarded to addGroupMembers.
     */
    void addGroupMember(String[] message) {
        Executor.ex(()-> {
            int e2e = Util.e2e();
            if (message != null && message.length >= 3) {
                e2e = Integer.parseInt(message[E2E]);
            }
            if (NatureTypeConfig.isMandatoryE2E()) {
                e2e = 1;//Present
            }
            if (message != null && message[GROUP_ID] != null && message[GROUP_ID].length() != 0) {
                String groupType = "1";
                Group group = GroupRepo.get().getGroupById(message[GROUP_ID]);
                if (group != null) {
                    groupType = group.groupType + "";
                    if (group.groupType == 0) e2e = 1;
                }
                sipProvider.addGroupMembers(message[GROUP_ID], message[GROUP_MEMBERS], groupType, e2e);
            }
        });
    }

    /**
     * Mirrors addGroupMember, ending in removeGroupMembers with the same ID, type and e2e rules.
     */
    void removeGroupMember(String[] message){
        Executor.ex(()-> {
            int e2e = Util.e2e();
            if (message != null && message.length >= 3) {
                e2e = Integer.parseInt(message[E2E]);
            }
            if(NatureTypeConfig.isMandatoryE2E()){
                e2e = 1;//Present
            }
            if (message != null && message[GROUP_ID] != null && message[GROUP_ID].length() != 0) {
                String groupType = "1";
                Group group = GroupRepo.get().getGroupById(message[GROUP_ID]);
                if (group != null) {
                    groupType = group.groupType + "";
                    if (group.groupType == 0) e2e = 1;
                }
                sipProvider.removeGroupMembers(message[GROUP_ID], message[GROUP_MEMBERS], groupType, e2e);
            }
        });
    }

    /**
     * One-to-one quoted send on the calling thread. It blocks self-send by comparing the
     * translated number, and it sends that translated number.
     */
    void processOutGoingQuoteMessage(MessageBag messageBag){
        if(!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)){
            return;
        }
        String number = Util.translateNumber(messageBag.getNumber());
        int e2e = Util.e2e();
        if (messageBag.gotE2EInBag()) {
            e2e = messageBag.getE2e();
        }
        if(NatureTypeConfig.isMandatoryE2E()){
            e2e = 1;//Present
        }

        if (!number.equals(UserDataManager.getUserName())) {
            sipProvider.messageQuote(number, messageBag.getMessageData(), messageBag.getCallId(), false, e2e, new ByteArray(messageBag.getQuoteMessageData()),messageBag.getQuoteFromUser(), messageBag.getQcid(),"", messageBag.getBurnTimeInMillies());
        } else I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
    }

    /**
     * Group quoted send. The quote is sent only when the bag's quote text is non-empty. Otherwise
     * the toast is shown and nothing goes out.
     */
    void processOutGoingGroupQuoteMessage(MessageBag messageBag) {
        if(!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)){
            return;
        }
        String number = Util.translateNumber(messageBag.getGroupId());
           int e2e = Util.e2e();

        if (messageBag.gotE2EInBag()) {
           e2e = messageBag.getE2e();
        }

        if(NatureTypeConfig.isMandatoryE2E()){
            e2e = 1;//Present
        }
        if (!TextUtils.isEmpty(messageBag.getQuoteMessageData())) {
            sipProvider.messageQuote(number, messageBag.getMessageData(), messageBag.getCallId(), true, e2e, new ByteArray(messageBag.getQuoteMessageData()),messageBag.getQuoteFromUser(), messageBag.getQcid(),"", messageBag.getBurnTimeInMillies());
        } else I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
    }

    /**
     * Rebuilds the list, keeping only entries whose user or group ID differs, ignoring case, from
     * the argument. Null entries and entries with a null ID are dropped as well.
     */
    public void clearMessageToCallIdList(String numberOrGroupId) {
        synchronized (messagesToCallIDList) {
            List<MessagesToCallID> tempList = new ArrayList<>();
            for (int i = 0; i < messagesToCallIDList.size(); i++) {
                Log.e("det",messagesToCallIDList.get(i).getUserNameOrGroupID()+" : "+numberOrGroupId);
                if(messagesToCallIDList.get(i) != null && messagesToCallIDList.get(i).getUserNameOrGroupID() != null && !messagesToCallIDList.get(i).getUserNameOrGroupID().equalsIgnoreCase(numberOrGroupId))
                    tempList.add(messagesToCallIDList.get(i));
            }
            // Clearing and refilling happen while holding the list's own lock, which is also the
            // lock its synchronized methods use. Other threads therefore never see the list empty
            // or half refilled.
            messagesToCallIDList.clear();
            messagesToCallIDList.addAll(tempList);
        }
    }

    /**
     * Starts an HTTP upload from a bag. Each null field is replaced by "" so UploadDownloadApi
     * never receives null strings. The e2e value is built as a string and parsed back to int for
     * the call.
     */
    public void processFileUpload(MessageBag messageBag,
                                  FileUploadListener fileUploadListener,
                                  FileUploadProgressListener fileUploadProgressListener) {
        if (!messageBag.isGoodBag()
                || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)) {
            return;
        }

        String userId = messageBag.getNumber() == null ? "" : messageBag.getNumber();
        String groupId = messageBag.getGroupId() == null ? "" : messageBag.getGroupId();
        String filePath = messageBag.getFilePath() == null ? "" : messageBag.getFilePath();
        String caption = messageBag.getCaption() == null ? "" : messageBag.getCaption();
        String callId = messageBag.getCallId() == null ? "" : messageBag.getCallId();
        String e2e = "" + Util.e2e();
        if (messageBag.gotE2EInBag()) {
            e2e = "" + messageBag.getE2e();
        }

        UploadDownloadApi.uploadFile(userId, groupId, filePath, caption, callId, Integer.parseInt(e2e), null, fileUploadListener, fileUploadProgressListener);
    }

    /**
     * Re-uploads from an array laid out as user ID, group ID, file path, call ID, then an optional
     * caption at index 4 and an optional e2e at index 5. For example, {"u1", "", "/p/a.jpg", "c1"}
     * uploads with an empty caption and the default e2e.
     */
    public void processFileUploadRetry(String[] message,
                                       FileUploadListener fileUploadListener,
                                       FileUploadProgressListener fileUploadProgressListener) {
        String e2e = "" + Util.e2e();
        if (message != null && message.length >= 4) {

            String userId = message[0] == null ? null : message[0];
            String groupId = message[1] == null ? null : message[1];
            String filePath = message[2] == null ? null : message[2];
            String callId = message[3] == null ? null : message[3];
            String caption = (message.length >= 5 && message[4] != null) ? message[4] : "";

            if (message.length >= 6 && message[5] != null)
                e2e = message[5];
            String userName = UserDataManager.getUserName();
            String password = UserDataManager.getUserPassword();
            // Any null among the first four slots skips the retry silently. An array shorter than
            // four elements goes to the else branch instead.
            if (userId != null && groupId != null && filePath != null && callId != null) {

                Log.i("DevHTTPFileMessage: ", "caption: " + caption + "  filepath:" + filePath
                        + " callerID: " + callId + " groupID: " + groupId);

                // Delivery status -1 is queued on Executor for this call ID. The upload call below
                // does not wait for that write.
                Executor.ex(() -> {
                    MessageRepo.get().updateMessageDeliveryStatus(callId, -1);
                });

                UploadDownloadApi.uploadFile(userId, groupId, filePath, caption, callId, Integer.parseInt(e2e), null, fileUploadListener, fileUploadProgressListener);
            }
        } else {
            // For a null or too-short array there is no call ID, so the status update is issued
            // with null and code 404.
            I.tooooooast(Supplier.getString(R.string.error_file_path_not_resolved));
            Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus(null, 404));
        }
    }

    /**
     * Retries a download. It needs five slots, the fifth being the incoming message text from
     * which the server-side path is extracted.
     */
    public void processFileDownloadRetry(String[] message, FileDownloadListener fileDownloadListener, FileDownloadProgressListener fileDownloadProgressListener) {
        if (message != null && message.length >= 5) {

            String userId = message[0] == null ? null : message[0];
            String groupId = message[1] == null ? null : message[1];
            String filePath = message[2] == null ? null : message[2];
            String callId = message[3] == null ? null : message[3];
            String incomingMessage = message[4] == null ? null : message[4];
            String userName = UserDataManager.getUserName();
            String password = UserDataManager.getUserPassword();

            if (userId != null && groupId != null && filePath != null && callId != null) {

                String caption = "";
                // A local path of the form "a.jpg:::::hi" is split into the path "a.jpg" and the
                // caption "hi". Both are used only in the log line below.
                if (filePath.contains(":::::")) {
                    String[] segregateCaption = filePath.split(":::::");
                    filePath = segregateCaption[0];
                    caption = segregateCaption[1];

                }

                Executor.ex(() -> {
                    MessageRepo.get().updateMessageDeliveryStatus(callId, 2);
                });

                String finalFilePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(incomingMessage);

                // The server path is lowercased to name the local file under the received-media
                // directory. When the path-escape check fails, the method returns, with status 2
                // already queued above.
                File file = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), finalFilePath.toLowerCase());
                if (!isInReceivedMediaDirectory(file)) {
                    return;
                }
                // The group flag passed here is true when the group ID is non-empty.
                UploadDownloadApi.downloadFile(finalFilePath, file, callId, !TextUtils.isEmpty(groupId), fileDownloadListener, fileDownloadProgressListener, false, 1);


                // The local file path and status 2 are recorded on a background thread once the
                // download call has been issued.
                Executor.ex(() -> {
                    MessageRepo.get().updateMessageFilePath(callId, file.getAbsolutePath());
                    MessageRepo.get().updateMessageDeliveryStatus(callId, 2);
                });

                Log.w("DevHTTPFileMessage: ", "caption: " + caption + " Local filepath:" + filePath
                        + "  Server filepath:" + finalFilePath
                        + " callerID: " + callId + " groupID: " + groupId);

            }
        } else {
            I.tooooooast(Supplier.getString(R.string.error_file_path_not_resolved));
            Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus(null, 404));
        }
    }

    /**
     * Scheduled one-to-one send. The translated number is used only for the self-send check, and
     * the raw getNumber() is sent along with the scheduled time, the burn time and e2e.
     */
    public void processOutgoingFutureMessage(MessageBag messageBag) {
        if (!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)) {
            return;
        }

        String number = Util.translateNumber(messageBag.getNumber());
        int e2e = Util.e2e();

        if (messageBag.gotE2EInBag()) {
            e2e = messageBag.getE2e();
        }

        if (NatureTypeConfig.isMandatoryE2E()) {
            e2e = 1;
        }

        if (!number.equals(UserDataManager.getUserName())) {
            // Convert boolean to short: true = 1, false = 0
            short sendingCurrentTimeStamp = (short) (messageBag.isSendingCurrentTimeStamp() ? 1 : 0);
            sipProvider.futureMessage(
                    messageBag.getNumber(),
                    messageBag.getMessageData(),
                    messageBag.getCallId(),
                    messageBag.getFutureMessageTimeMillis(),
                    false,
                    sendingCurrentTimeStamp,
                    messageBag.getBurnTimeInMillies(),
                    e2e
            );
        } else {
            I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
        }
    }


    /**
     * Scheduled group send. It has no self-send check, resolves e2e as the group text send does,
     * and targets the translated group ID.
     */
    public void processOutgoingGroupFutureMessage(MessageBag messageBag) {
        if(!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)){
            return;
        }
        int e2e = Util.e2e();
        if (messageBag.gotE2EInBag()) {
            try {
                e2e = messageBag.getE2e();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(NatureTypeConfig.isMandatoryE2E()){
            e2e = 1;//Present
        }
        // Convert boolean to short: true = 1, false = 0
        short sendingCurrentTimeStamp = (short) (messageBag.isSendingCurrentTimeStamp() ? 1 : 0);

        sipProvider.futureMessage(Util.translateNumber(messageBag.getGroupId()), messageBag.getMessageData(), messageBag.getCallId(),
                messageBag.getFutureMessageTimeMillis(),
                true,
                sendingCurrentTimeStamp,
                messageBag.getBurnTimeInMillies(), e2e);
    }

    /**
     * Retries every message that MessageRepo reports as held back by data-usage restriction. This
     * runs on the calling thread and makes repository calls directly.
     */
    public static void processAllDataRestrictedPendingDownloadFiles(FileDownloadListener fileDownloadListener, FileDownloadProgressListener fileDownloadProgressListener) {
        List<Message> messages = MessageRepo.get().getMessagesWithPendingDataUsageRestrictedFiles();
        for (Message message : messages) {
            boolean forAudio = false;
            // Content containing ",fileType" is treated as audio, which passes true and 3 to
            // downloadFile instead of false and 1.
            if(message.content.contains(",fileType")){
                forAudio = true;
            }
            String finalFilePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(message.content);
            File file = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), finalFilePath.toLowerCase());
            // A message whose path resolves outside the received-media directory is skipped before
            // its status changes. The loop then continues with the rest.
            if (!isInReceivedMediaDirectory(file)) {
                continue;
            }
            MessageRepo.get().updateMessageDeliveryStatus(message.callerId, 2);
            UploadDownloadApi.downloadFile(finalFilePath, file, message.callerId, TextUtils.isEmpty(message.groupId), fileDownloadListener, fileDownloadProgressListener, forAudio, forAudio ? 3 : 1);
        }
    }

    /**
     * The pending list is read before the bulk repository update, so the loop works on the set as
     * it was before that update. Unlike the method above, no per-message status is written.
     */
    public static void processAllUnDownloadedFileLackOfStoragePermission(FileDownloadListener fileDownloadListener, FileDownloadProgressListener fileDownloadProgressListener) {
        List<Message> messages = MessageRepo.get().getPendingFileMMessagesLackOfStoragePermission();
        MessageRepo.get().makeUnDownloadedReceivingDownloadLakeOfStoragePermission();
        for (Message message : messages) {
            boolean forAudio = false;
            if(message.content.contains(",fileType")){
                forAudio = true;
            }
            String finalFilePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(message.content);
            File file = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), finalFilePath.toLowerCase());
            if (!isInReceivedMediaDirectory(file)) {
                continue;
            }
            UploadDownloadApi.downloadFile(finalFilePath, file, message.callerId, TextUtils.isEmpty(message.groupId), fileDownloadListener, fileDownloadProgressListener, forAudio, forAudio ? 3 : 1);
        }
    }

    /**
     * Single-message form of the data-restricted retry, looked up by caller ID. It uses the same
     * audio test and directory check, and sets status 2 only after the check passes.
     */
    public static void processDataRestrictedPendingDownloadFile(String callerId, FileDownloadListener fileDownloadListener, FileDownloadProgressListener fileDownloadProgressListener) {
        Message message = MessageRepo.get().getMessageWithPendingDataUsageRestrictedFile(callerId);
        boolean forAudio = false;
        if(message.content.contains(",fileType")){
            forAudio = true;
        }
        String finalFilePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(message.content);
        File file = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), finalFilePath.toLowerCase());
        if (!isInReceivedMediaDirectory(file)) {
            return;
        }
        MessageRepo.get().updateMessageDeliveryStatus(message.callerId, 2);

        UploadDownloadApi.downloadFile(finalFilePath, file, message.callerId, TextUtils.isEmpty(message.groupId), fileDownloadListener, fileDownloadProgressListener, forAudio, forAudio ? 3 : 1);

    }

    public static void makeAllUnDowloadedFileReadyToDownload() {
    }

    /**
     * Scheduled one-to-one edit. The translated number is both checked and sent, and the provider
     * call is queued on Executor with the bag's isGroup flag.
     */
    public void processOutgoingEditedFutureMessage(MessageBag messageBag) {
        if (!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)) {
            return;
        }

        String number = Util.translateNumber(messageBag.getNumber());
        int e2e = Util.e2e();

        if (messageBag.gotE2EInBag()) {
            e2e = messageBag.getE2e();
        }

        if (NatureTypeConfig.isMandatoryE2E()) {
            e2e = 1;
        }

        if (!number.equals(UserDataManager.getUserName())) {
            int finalE2e = e2e;
            // The boolean-to-short conversion happens inside the background task, so the bag is
            // read again when the task runs.
            Executor.ex(() -> {
                // Convert boolean to short: true = 1, false = 0
                short sendingCurrentTimeStamp = (short) (messageBag.isSendingCurrentTimeStamp() ? 1 : 0);
                sipProvider.editFutureMessage(
                        number,
                        messageBag.getMessageData(),
                        messageBag.getCallId(),
                        messageBag.getFutureMessageTimeMillis(),
                        messageBag.getTimeStamp(),
                        messageBag.getEditCount(),
                        messageBag.isGroup(),
                        sendingCurrentTimeStamp,
                        messageBag.getBurnTimeInMillies(),
                        finalE2e,
                        null
                );
            });
        } else {
            I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
        }
    }


    /**
     * Scheduled group edit with the group flag fixed to true. The short flag and e2e are computed
     * on the calling thread, and only the provider call is queued on Executor.
     */
    public void processOutgoingEditedFutureGroupMessage(MessageBag messageBag) {
        if(!messageBag.isGoodBag() || !OutGoingMessageMemory.getAccess().shouldAcceptMessageBag(messageBag)){
            return;
        }

        int e2e = Util.e2e();
        if (messageBag.gotE2EInBag()) {
            e2e = messageBag.getE2e();
        }

        if(NatureTypeConfig.isMandatoryE2E()){
            e2e = 1;//Present
        }
        // Convert boolean to short: true = 1, false = 0
        short sendingCurrentTimeStamp = (short) (messageBag.isSendingCurrentTimeStamp() ? 1 : 0);
        int finalE2e = e2e;
        Executor.ex(()-> {
            sipProvider.editFutureMessage(
                    messageBag.getGroupId(),
                    messageBag.getMessageData(),
                    messageBag.getCallId(),
                    messageBag.getFutureMessageTimeMillis(),
                    messageBag.getTimeStamp(),
                    messageBag.getEditCount(),
                    true,
                    sendingCurrentTimeStamp,
                    messageBag.getBurnTimeInMillies(),
                    finalE2e,
                    null
            );
        });
    }
}
