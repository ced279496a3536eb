/*
 * Merges server-fetched chat history into local message records. Entries added one at a time are
 * grouped by sender, recipient and timestamp, with duplicate call IDs dropped, and each group is
 * kept sorted by part index. Loading joins each group's parts, builds a one-to-one or group
 * message, writes both batches to the database and updates the timeline. It then sends the next
 * queued history request. File messages are matched against local folders or queued for download
 * on one background thread. A separate boolean array tracks which 1-based packet sequences have
 * arrived; init must run before marking or querying it.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.LongIMUploadDownloadApi;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.FilePathProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class IMMainHistoryFetchingUtil {
    /**
     * Sorts the parts of one message in ascending multipart order, so index 0 of each list is
     * always the lowest part.
     */
    private final Comparator<IMHistoryMainEntry> comparator = (entry1, entry2) -> entry1.multipart - entry2.multipart;

    /**
     * Set only by init; getMissingPacketSequence scans exactly this many slots.
     */
    int totalPacketCount = 0;
    /**
     * Counts distinct sequences marked as received; a repeated mark does not raise it.
     */
    int receivedPacketCount = 0;

    String fromUser, endTime, nonce, groupId;

    /**
     * Slot i stands for packet sequence i + 1; it stays null until init runs.
     */
    boolean[] receivedPacket;

    /**
     * Insertion order is kept, so groups are loaded in the order their first part arrived.
     */
    private final LinkedHashMap<String, ArrayList<IMHistoryMainEntry>> historyFetchingMainMap = new LinkedHashMap<>();
    /**
     * Keyed by callId; any entry whose callId was already added is rejected by
     * addMainHistoryEntry.
     */
    private final HashMap<String, IMHistoryMainEntry> checkMap = new HashMap<>();

    private static final String DOWNLOAD_REQUEST_TYPE = "download";
    public final static String MULTIPART_INDICATOR = "{{text/plain}},zipped{{true}}";
    public final static String SEND_FILE_PREFIX = "sendFILE:{{{";
    public final static String SEND_FILE_SUFFIX = "}}}";
    public final static String SEND_FILE_URI_CAPTION_SEPARATOR = ":::::";

    /**
     * A single worker runs the queued file downloads one after another, in the order they were
     * submitted.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();


    IMMainHistoryFetchingUtil() {

    }

    /**
     * The group key is plain concatenation: fromUser "a", toUser "b" and timestamp 100 give
     * "ab100". If parts 2 and then 1 arrive, the list is re-sorted to [1, 2] and part 1's callId
     * is returned. A repeated callId returns "" and changes nothing.
     */
    String addMainHistoryEntry(IMHistoryMainEntry imHistoryMainEntry){
        String key = imHistoryMainEntry.fromUser + imHistoryMainEntry.toUser + imHistoryMainEntry.timestamp;

        if(!checkMap.containsKey(imHistoryMainEntry.callId)){
            checkMap.put(imHistoryMainEntry.callId, imHistoryMainEntry);
            if (!historyFetchingMainMap.containsKey(key)) {
                historyFetchingMainMap.put(key, new ArrayList<>());
            }
            // After the put above, this check always passes.
            if (historyFetchingMainMap.get(key) != null) {
                Objects.requireNonNull(historyFetchingMainMap.get(key)).add(imHistoryMainEntry);
                Collections.sort(historyFetchingMainMap.get(key), comparator);
            }

            return historyFetchingMainMap.get(key).get(0).callId;
        } else {
            return "";
        }
    }

    /**
     * Every group contributes at most one message. A message is dropped when its builder returns
     * null, which happens for an already stored callId or for a future-dated message from another
     * user.
     */
    void loadMainHistoryToDatabase(SIPProvider sipProvider) {
        ArrayList<MessageEntry> messageEntries = new ArrayList<>();
        ArrayList<MessageEntry> groupMessageEntries = new ArrayList<>();

        for (Map.Entry<String, ArrayList<IMHistoryMainEntry>> entry : historyFetchingMainMap.entrySet()) {

            for (int i = 0; i < entry.getValue().size(); i++) {
                if (i != 0) {
                    // Later parts are appended onto the first entry's message in part order, so
                    // "Hel" and "lo" become "Hello" on entry 0.
                    entry.getValue().get(0).message += entry.getValue().get(i).message;
                }
            }
            // A groupId of "-1" marks a one-to-one conversation; any other value is treated as a
            // group.
            if (entry.getValue().get(0).groupId.equals("-1")) {
                MessageEntry messageEntry = getMessageEntry(sipProvider, entry.getValue().get(0));
                if (messageEntry != null)
                    messageEntries.add(messageEntry);
            } else {
                MessageEntry messageEntry = getGroupMessageEntry(entry.getValue().get(0), sipProvider);
                if (messageEntry != null)
                    groupMessageEntries.add(messageEntry);
            }

        }

        // Both batches are written even when empty, and before the timeline update uses them.
        SIPProvider.getConfiguaration().getDatabaseHook().createHistoryFetchingMessageLog(messageEntries);
        SIPProvider.getConfiguaration().getDatabaseHook().createHistoryFetchingGroupMessageLog(groupMessageEntries);
        IMHistorySyncHelper.updateTimeLine(sipProvider, messageEntries, groupMessageEntries);

        // Fetching chains itself: each completed load sends the next pending timeline request
        // until the sender's queue gives back null.
        IMTimeLineItem historyRequest = HistoryFetchRequestSender.getItemFromList();

        if (historyRequest != null) {
            Timber.i("sendUserOrGroupHistoryRequest from loadMainHistoryToDatabase for :" + historyRequest.getUserIDorGroupID() + " from: " + historyRequest.getDateStart());
            IMHistorySyncHelper.sendUserOrGroupHistoryRequest(historyRequest.getUserIDorGroupID(), historyRequest.isGroup(), historyRequest.getDateStart());
        }
    }

    /**
     * Removes every occurrence of the prefix, then keeps the text before the first caption
     * separator. For example, "sendFILE:{{{abc.jpg:::::cap}}}" yields "abc.jpg". Without a
     * separator, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
     */
    public static String getFilePathFromIncomingMessage(String messageBody) {
        String remoteFilePart = messageBody.replace(SEND_FILE_PREFIX, "");
        int filePathEnd = remoteFilePart.indexOf(SEND_FILE_URI_CAPTION_SEPARATOR);
        return remoteFilePart.substring(0, filePathEnd);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
     * appended so that a sibling such as "/media2" is not taken to be inside "/media". An
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the absolute path only when the file exists and resolves inside the received-media
     * folder; otherwise it returns null. Getting the folder creates it if it is missing.
     */
    public static String isAlreadyFileAvailableInPath(String filePath) {
        File downloadDirectory = getReceivedMediaDirectory();
        if (downloadDirectory.isDirectory()) {
            File file = new File(downloadDirectory, filePath);
            if (isInsideDirectory(downloadDirectory, file) && file.exists()) {
                return file.getAbsolutePath();
            } else return null;
        } else {
            return null;
        }
    }

    /**
     * Same check as isAlreadyFileAvailableInPath, but against the long-message folder taken from
     * FilePathProvider.
     */
    public static String isLongMessageFileAvailableInPath(Context context, String filePath) {
        File downloadDirectory = FilePathProvider.getFileLocationForLongMessage(context);
        if (downloadDirectory.isDirectory()) {
            File file = new File(downloadDirectory, filePath);
            if (isInsideDirectory(downloadDirectory, file) && file.exists()) {
                return file.getAbsolutePath();
            } else return null;
        } else {
            return null;
        }
    }

    /**
     * Fills filePath, status and isReadyForView on the entry, and may replace its message, for the
     * builders to read afterwards. A stored message with this callId stops the method unless its
     * delivery_status is 404.
     */
    private void getModifiedMessageForfiles(IMHistoryMainEntry imHistoryMainEntry, Context context, boolean isLongMessage) {

        MessageEntry oldMessage = SIPProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(imHistoryMainEntry.callId);
        if (oldMessage != null) {
            if (oldMessage.delivery_status != 404) { // message already exists
                return;
            }
        }

        String remoteFilePath = getFilePathFromIncomingMessage(imHistoryMainEntry.message);

        String alreadyDownloadedPathInMedia;

        if (!isLongMessage) {
            alreadyDownloadedPathInMedia = isAlreadyFileAvailableInPath(remoteFilePath);
        } else {
            alreadyDownloadedPathInMedia = isLongMessageFileAvailableInPath(context, remoteFilePath);
        }

        // When no local copy is found, the target path is the remote path lowercased under the
        // base folder. A target that resolves outside the base is skipped, with no download and
        // the entry left unchanged.
        if (alreadyDownloadedPathInMedia == null) {

            File baseDirectory;
            if (isLongMessage) {
                baseDirectory = FilePathProvider.getFileLocationForLongMessage(context);
            } else {
                baseDirectory = getReceivedMediaDirectory();
            }
            File localFileDirectory = new File(baseDirectory, remoteFilePath.toLowerCase());
            if (!isInsideDirectory(baseDirectory, localFileDirectory)) {
                return;
            }

            // The download runs on the background worker, so this method returns before the file
            // exists. The isGroup flag is true only when groupId is non-empty and not "-1".
            executorService.execute(() -> {
                LongIMUploadDownloadApi.downloadFile(remoteFilePath, localFileDirectory, imHistoryMainEntry.callId, !TextUtils.isEmpty(imHistoryMainEntry.groupId) && !imHistoryMainEntry.groupId.equals("-1"), SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), isLongMessage, 2);
            });

            imHistoryMainEntry.filePath = localFileDirectory.getAbsolutePath();
            // Status 6 is later turned into delivery_status 2 by the builders' status switch.
            imHistoryMainEntry.status = 6;

            if (isLongMessage) {
                // A long message stays hidden until its file arrives, because its text lives in
                // that file.
                imHistoryMainEntry.isReadyForView = false;
            }


        } else {
            imHistoryMainEntry.filePath = alreadyDownloadedPathInMedia;
            if (isLongMessage) {
                // For a long message, the stored file holds the real text. An empty read leaves
                // the message as it was and keeps it hidden.
                String compressedText = MultipartViaFileHandler.getCompressedTextFileContent(imHistoryMainEntry.filePath);
                if (!TextUtils.isEmpty(compressedText)) {
                    imHistoryMainEntry.message = compressedText;
                    imHistoryMainEntry.isReadyForView = true;
                } else {
                    imHistoryMainEntry.isReadyForView = false;
                }
            } else {
                imHistoryMainEntry.isReadyForView = true;
            }
        }
    }

    /**
     * With no configured path, the folder is the app name (or "dload" if the name is empty)
     * followed by files/media under external storage. For example, app name "X" gives
     * <external>/X/files/media. Either branch creates the folder if missing and ignores the mkdirs
     * result.
     */
    public static File getReceivedMediaDirectory() {
        if (TextUtils.isEmpty(SIPProvider.getConfiguaration().getMediaDownloadPath())) {
            String filePathPrefix = !TextUtils.isEmpty(SIPProvider.getConfiguaration().getAppName()) ? SIPProvider.getConfiguaration().getAppName() : "dload";
            String defaultMediaDownloadPath = filePathPrefix + File.separator + "files" + File.separator + "media";
            File directory = new File(Environment.getExternalStorageDirectory(), defaultMediaDownloadPath);
            if (!directory.exists()) directory.mkdirs();
            return directory;
        } else {
            String mediaDownloadPath = SIPProvider.getConfiguaration().getMediaDownloadPath();
            File directory = new File(Environment.getExternalStorageDirectory(), mediaDownloadPath);
            if (!directory.exists()) directory.mkdirs();
            return directory;
        }
    }

    /**
     * Returns null if the callId is already stored or if the message is scheduled in the future by
     * someone else. Example: timestamp 1000, futureTimestamp 5000, message from another user. With
     * now at 4000 it returns null; with now at 6000 the shown time becomes 5000, unless
     * showOriginalTimeStamp is set.
     */
    private MessageEntry getMessageEntry(SIPProvider sipProvider, IMHistoryMainEntry imHistoryMainEntry) {
        MessageEntry msg;

        MessageEntry oldMessage = SIPProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(imHistoryMainEntry.callId);

        if (oldMessage != null) return null;

        boolean isLongMessage = imHistoryMainEntry.message.contains(MULTIPART_INDICATOR);

        msg = new MessageEntry();
        msg.longMessage = isLongMessage ? imHistoryMainEntry.message : "";

        // File handling must run before content is copied, because it can replace the message text
        // and sets the filePath, status and readiness read below.
        if (imHistoryMainEntry.message.startsWith(SEND_FILE_PREFIX) && imHistoryMainEntry.message.endsWith(SEND_FILE_SUFFIX)) {    // if it is a media, then get file name in local storage
            getModifiedMessageForfiles(imHistoryMainEntry, sipProvider.getContext(), isLongMessage);
        }
        msg.content = imHistoryMainEntry.message;
        msg.futureSendTime = imHistoryMainEntry.futureTimestamp;

        msg.callerId = imHistoryMainEntry.callId;
        msg.time = imHistoryMainEntry.timestamp;
        msg.recvTime = imHistoryMainEntry.timestamp;

        // The device clock is shifted by the configured time adjustment, so the due-time checks
        // compare against corrected time.
        long currentTime = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();

        Timber.w("imHistoryMainEntry.futureTimestamp: " + imHistoryMainEntry.futureTimestamp + " CurrentTime: " + currentTime + " Content: " + imHistoryMainEntry.message + " FROM User: " + imHistoryMainEntry.fromUser);

        if (imHistoryMainEntry.futureTimestamp > currentTime && !imHistoryMainEntry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())) {
            return null;
        } else if (imHistoryMainEntry.futureTimestamp > imHistoryMainEntry.timestamp && imHistoryMainEntry.futureTimestamp <= currentTime && !imHistoryMainEntry.showOriginalTimeStamp && !imHistoryMainEntry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())) {
            msg.time = imHistoryMainEntry.futureTimestamp;
        }
        msg.setIsReadyForView(imHistoryMainEntry.isReadyForView ? 1 : 0);
        if (!TextUtils.isEmpty(imHistoryMainEntry.itelInfo)) {
            handleXiTelInfoValues(imHistoryMainEntry, msg);
        }
        // A message sent by the local user is type 0 and keyed by the recipient; any other message
        // is type 1 and keyed by the sender.
        if (SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().equals(imHistoryMainEntry.fromUser)) {
            msg.number = imHistoryMainEntry.toUser;
            msg.type = 0;
        } else {
            msg.number = imHistoryMainEntry.fromUser;
            msg.type = 1;
        }

        msg.status = 0;
        // map server history status to local delivery status
        switch (imHistoryMainEntry.status) {
            case 0:
                msg.delivery_status = 100;
                break;
            case 1:
            case 2:
                msg.delivery_status = 200;
                break;
            case 3:
                msg.delivery_status = 404;
                break;
            case 4:
            case 5:
                msg.delivery_status = 3210;
                break;
            // Only status values 0 to 6 are mapped; any other value leaves delivery_status at its
            // default.
            case 6:
                msg.delivery_status = 2;
                break;
            default:
                break;
        }
        msg.editCount = imHistoryMainEntry.editCount;
        msg.isGroup = false;
        msg.filePath = imHistoryMainEntry.filePath;
        msg.groupId = null;
        return msg;
    }

    /**
     * Works like getMessageEntry, but it may also register an unknown group and marks the result
     * as a group message carrying groupId.
     */
    private MessageEntry getGroupMessageEntry(IMHistoryMainEntry imHistoryMainEntry, SIPProvider sipProvider) {
        MessageEntry msg;
        MessageEntry oldMessage = SIPProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(imHistoryMainEntry.callId);

        if (oldMessage != null) return null;

        boolean isLongMessage = imHistoryMainEntry.message.contains(MULTIPART_INDICATOR);
        msg = new MessageEntry();
        msg.longMessage = isLongMessage ? imHistoryMainEntry.message : "";


        if (imHistoryMainEntry.message.startsWith(SEND_FILE_PREFIX) && imHistoryMainEntry.message.endsWith(SEND_FILE_SUFFIX)) {
            getModifiedMessageForfiles(imHistoryMainEntry, sipProvider.getContext(), isLongMessage);
        }

        if (imHistoryMainEntry.groupId.length() != 0 && !SIPProvider.getConfiguaration().getDatabaseHook().checkForGroup(imHistoryMainEntry.groupId)) {
            // group not known locally yet: create it and ask for its info
            SIPProvider.getConfiguaration().getDatabaseHook().createGroup(imHistoryMainEntry.callId, imHistoryMainEntry.groupId, "", "", "", 0, "", 1);
            // The group row is created before the info query, so later lookups find the group
            // while its details are still blank.
            sipProvider.queryGroupInfo(imHistoryMainEntry.groupId, SIPProvider.getStunInfo().e2eSupport);
        }


        msg.content = imHistoryMainEntry.message;
        msg.futureSendTime = imHistoryMainEntry.futureTimestamp;
        msg.callerId = imHistoryMainEntry.callId;
        msg.time = imHistoryMainEntry.timestamp;
        msg.recvTime = imHistoryMainEntry.timestamp;

        long currentTime = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();

        Timber.w("imHistoryMainEntry.futureTimestamp: " + imHistoryMainEntry.futureTimestamp + " CurrentTime: " + currentTime + " Content: " + imHistoryMainEntry.message + " FROM User: " + imHistoryMainEntry.fromUser);

        if (imHistoryMainEntry.futureTimestamp > currentTime && !imHistoryMainEntry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())) {
            return null;
        } else if (imHistoryMainEntry.futureTimestamp > imHistoryMainEntry.timestamp && imHistoryMainEntry.futureTimestamp <= currentTime && !imHistoryMainEntry.showOriginalTimeStamp && !imHistoryMainEntry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())) {
            msg.time = imHistoryMainEntry.futureTimestamp;
        }
        msg.setIsReadyForView(imHistoryMainEntry.isReadyForView ? 1 : 0);

        if (!TextUtils.isEmpty(imHistoryMainEntry.itelInfo)) {
            handleXiTelInfoValues(imHistoryMainEntry, msg);
        }

        if (SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().equals(imHistoryMainEntry.fromUser)) {
            msg.number = imHistoryMainEntry.toUser;
            msg.type = 0;
        } else {
            msg.number = imHistoryMainEntry.fromUser;
            msg.type = 1;
        }


        msg.status = 0;
        // map server history status to local delivery status
        switch (imHistoryMainEntry.status) {
            case 0:
                msg.delivery_status = 100;
                break;
            case 1:
            case 2:
                msg.delivery_status = 200;
                break;
            case 3:
                msg.delivery_status = 404;
                break;
            case 4:
            case 5:
                msg.delivery_status = 3210;
                break;
            case 6:
                msg.delivery_status = 2;
                break;
            default:
                break;
        }
        msg.editCount = imHistoryMainEntry.editCount;
        msg.isGroup = true;
        msg.filePath = imHistoryMainEntry.filePath;
        msg.groupId = imHistoryMainEntry.groupId;
        return msg;
    }


    /**
     * One fetched history record. multipart orders the parts of a message, and groupId "-1" means
     * one-to-one. filePath, status, isReadyForView and message may be rewritten by the file
     * handling.
     */
    class IMHistoryMainEntry {
        String callId;
        long timestamp;
        long futureTimestamp;
        String toUser;
        String fromUser;
        String fromTag;
        String message;
        String itelInfo;
        int status;
        int editCount = 0;
        int totalpart = 0;
        int multipart = 0;
        int burnAfterInSecond = -1;
        String groupId;
        String filePath = "";
        boolean showOriginalTimeStamp = false;
        boolean isReadyForView = true;
    }

    /**
     * Tags are separated by ";" and matched with contains, so any tag holding the substring
     * matches. A value is the text between the first and second "=": "OCID=abc" gives "abc", while
     * "FILE=a=b" gives "a".
     */
    private void handleXiTelInfoValues(IMHistoryMainEntry imHistoryMainEntry, MessageEntry msg) {

        String[] encrypetdTagSplit = imHistoryMainEntry.itelInfo.split(";");
        // A string made only of separators, such as ";", splits to an empty array.
        if (encrypetdTagSplit.length == 0) return;
        for (int i = 0; i < encrypetdTagSplit.length; i++) {
            String tagValue = encrypetdTagSplit[i].trim();

            if (tagValue.contains("e2e=1")) {
                msg.isEncrypted = 1;
            }
            if (tagValue.contains("FORGT=")) {
                String[] value = tagValue.split("=");
                if (value.length > 1) {
                    try {
                        msg.sendOriginalTimestampFlag = Short.parseShort(value[1].trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (tagValue.contains("CC=1")) {
                msg.isConfide = true;
            }

            if (tagValue.contains("FILE=")) {
                String[] value = tagValue.split("=");
                if (value.length > 1) {
                    try {
                        msg.confideFileName = value[1].trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (tagValue.contains("OCID=")) {
                String[] value = tagValue.split("=");
                if (value.length > 1) {
                    try {
                        msg.ocid = value[1].trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (tagValue.contains("QCID=")) {
                String[] value = tagValue.split("=");
                if (value.length > 1) {
                    try {
                        msg.qcid = value[1].trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (tagValue.contains("msgoriginator=")) {
                String[] value = tagValue.split("=");
                if (value.length > 1) {
                    try {
                        msg.quoteFromUser = value[1].trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The quoted text is cut from the whole itelInfo string, not from this tag. Example:
            // "msglen=5;orgmessage=hello" gives quoteData "hello". The copy is skipped if the
            // marker is absent, the length exceeds 1024 or the range would pass the end.
            if (tagValue.contains("msglen=")) {
                String[] value = tagValue.split("=");
                int valueLength = 0;
                if (value.length > 1) {
                    try {
                        valueLength = Integer.parseInt(value[1].trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (valueLength > 0) {
                    ByteArray byteArray = new ByteArray(imHistoryMainEntry.itelInfo);
                    ByteArray out = new ByteArray(1024);
                    int markerIndex = byteArray.iTelStrstr("orgmessage=");
                    int start = markerIndex + "orgmessage=".length();
                    if (markerIndex >= 0 && valueLength <= out.arr.length && start + valueLength <= byteArray.length) {
                        System.arraycopy(byteArray.arr, byteArray.offset + start, out.arr, 0, valueLength);
                        out.offset = 0;
                        out.length = valueLength;
                        msg.quoteData = out.toString();
                    }
                }
            }
        }
    }

    /**
     * Only the first call takes effect; later calls keep the original array and count.
     */
    public void init(int totalPacketCount) {


        if (receivedPacket != null) return;

        receivedPacket = new boolean[totalPacketCount];
        this.totalPacketCount = totalPacketCount;
    }

    /**
     * Returns 1-based sequence numbers: with a total of 4 and sequences 1 and 3 marked, the result
     * is [2, 4]. Zero slots give an empty list.
     */
    public ArrayList<Integer> getMissingPacketSequence() {
        ArrayList<Integer> missingSequenceList = new ArrayList<>();

        for (int i = 0; i < totalPacketCount; i++) {
            if (!receivedPacket[i]) {
                missingSequenceList.add((i + 1));
            }
        }

        return missingSequenceList;
    }

    /**
     * Sequences of zero or below are ignored, and a repeat mark is counted once. A sequence above
     * the total throws ArrayIndexOutOfBoundsException.
     */
    public void markReceivedPacket(int sequenceNumber) {
        if (sequenceNumber > 0) {
            if (!receivedPacket[sequenceNumber - 1]) {
                receivedPacket[sequenceNumber - 1] = true;
                receivedPacketCount++;
            }
        }
    }

}
