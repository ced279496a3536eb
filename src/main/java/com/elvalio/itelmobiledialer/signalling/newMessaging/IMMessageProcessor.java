/*
 * Sends, retransmits and receives SIP instant messages for a chat client. The push methods turn
 * text into Message objects keyed by call ID in the static messageQueue and store them in the
 * database. Text that is too long is compressed into a file and sent through the upload path
 * instead. SenderThread walks the queue and re-sends unacknowledged entries through
 * prepareAndSendMessage until a retry limit. Raw packets enter through PushFromRecvThread and are
 * parsed on a two-thread pool by processReceivedMessage, which matches them to queued entries,
 * rebuilds multipart text and notifies ChatEventListeners. The queue and the multipart map are
 * saved whenever the sender finds nothing pending, and reloaded at construction.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.processor.historyfetching.IMHistorySyncHelper;
import com.elvalio.itelmobiledialer.sdkdb.SDKExecutor;
import com.elvalio.itelmobiledialer.sdkdb.repository.MessageTableRepo;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.Group;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.LongIMUploadDownloadApi;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.FilePathProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * Process-wide singleton. The sender thread, the receive pool and UI callers all share
 * messageQueue, multiPartMessages and the running flag. startMessageProcessor must have set
 * running before either worker thread loops.
 */
public class IMMessageProcessor {
    /**
     * Once messageQueue holds this many entries, each insert first drops acknowledged entries
     * found among 200 values in map iteration order. Unacknowledged entries are kept, so the map
     * can grow past this size.
     */
    public static final int STANDARD_MESSAGE_QUEUE_SIZE = 1000;
    private static final String UPLOAD_REQUEST_TYPE = "upload";
    private static final String DOWNLOAD_REQUEST_TYPE = "download";
    /**
     * Byte limit with two roles. It is the part size when splitting E2E text. It is also the
     * threshold above which the push methods send text as an uploaded file instead of as SIP
     * parts. Example: 150 characters of a script that takes two bytes per character is 300 bytes,
     * so it takes the upload path.
     */
    private static final int MAX_MSG_SIZE_FOR_E2E = 200;
    /**
     * Part size in bytes for splitMessage when E2E is off. It is also the chunk length in
     * characters for splitMessageBySplittingString.
     */
    private static final int MAX_MSG_SIZE = 500;
    /**
     * Milliseconds that must pass after a message's lastSentTime before SenderThread sends it
     * again. The thread checks every 100 ms, so a resend goes out roughly 300 to 400 ms after the
     * last one.
     */
    private static final int MIN_RETRANSMISSION_TIME = 295;
    /**
     * prepareAndSendMessage returns at once when retransmissionCount is above this value, and
     * otherwise increments the count before building the packet. A count starting at 0 therefore
     * allows 16 attempts, counts 0 through 15. SenderThread stops picking an entry up once its
     * count exceeds 15.
     */
    public static final int MAX_RETRANSMISSION_COUNT = 15;
    /**
     * Wait in milliseconds between SenderThread passes while at least one queued entry is still
     * unacknowledged.
     */
    private final static int UNIT_CHECKING_TIME = 100;
    private static IMMessageProcessor imMessageProcessor;
    /**
     * Map from call ID to Message. It holds outgoing messages awaiting a reply and records of
     * received ones, so a response or ACK is matched to its entry by Call-ID. It is static and
     * volatile because LoadMessageQueueAndMultipartMapFromFile replaces the whole map while other
     * threads read it.
     */
    public volatile static ConcurrentHashMap<String, Message> messageQueue;
    /**
     * Received multipart text keyed by message timestamp. It is restored from and written to a
     * serialized file.
     */
    private MultiPartMessages multiPartMessages;
    private Context mContext;
    /**
     * Both worker loops run while this is true. startMessageProcessor sets it and
     * stopMessageProcessor clears it. It is volatile because it is read on the sender thread and
     * the receive thread.
     */
    private volatile boolean running = false;
    /**
     * Raw received packets waiting for MsgProcessorThread. take() blocks while it is empty.
     */
    private final LinkedBlockingQueue<RecvMessage> msgQueue = new LinkedBlockingQueue<>();
    /**
     * Source of CSeq numbers. Each outgoing Message created here takes the next value with ++. It
     * starts at 0 in every process and is not saved.
     */
    private int msgSequenceNumber;
    private SenderThread senderThread;
    private MsgProcessorThread msgProcessorThread = null;
    private SIPProvider iSipProvider;
    /**
     * Two workers let two received packets be parsed at the same time, so they can finish out of
     * order. The key sets below are concurrent for that reason.
     */
    private final ExecutorService messageProcessorExecutor = Executors.newFixedThreadPool(2);
    /**
     * These four sets stop listener callbacks from repeating. Each key joins the call ID with a
     * user, an edit count and, for some, a time. add() returns false for a key already seen, and
     * then the callback is skipped. Nothing in this class removes keys, so a key blocks repeats
     * for the lifetime of the process.
     */
    private final Set<String> mSeenCallIds = ConcurrentHashMap.newKeySet();
    private final Set<String> mDeliveryCallIds = ConcurrentHashMap.newKeySet();
    private final Set<String> mDeliveryKeys = ConcurrentHashMap.newKeySet();
    private final Set<String> mSeenKeys = ConcurrentHashMap.newKeySet();

    /**
     * Private. getAccess is the only path to an instance, which keeps the queue and the threads
     * single.
     */
    private IMMessageProcessor(Context c, SIPProvider sipProvider) {
        mContext = c;
        this.iSipProvider = sipProvider;
        // Takes messageQueue from the database and the multipart map from file. The null checks
        // below also cover a load that returned early after a non-IO exception.
        LoadMessageQueueAndMultipartMapFromFile();
        if (messageQueue == null) {
            messageQueue = new ConcurrentHashMap<>();
        }
        if (multiPartMessages == null) {
            multiPartMessages = new MultiPartMessages();
        }
        Timber.i("Retrieved Size:" + multiPartMessages.map.size());

        senderThread = new IMMessageProcessor.SenderThread();
        MultipartViaFileHandler.updateSipProvider(sipProvider);
        // Failed file-based long messages are retried only when both a user name and a password
        // are configured.
        if (!TextUtils.isEmpty(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())
                && !TextUtils.isEmpty(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword())) {
            MultipartViaFileRetryHelper.getAccess(sipProvider.getContext()).retryAllFailedMessages();
        }

        // Besides resetting the counters, this call ends in startMessageProcessor, so creating the
        // processor also starts the sending loop.
        resetRetransmissionCount();
    }

    /**
     * Synchronized so that two first callers cannot build two processors. Once the instance
     * exists, the arguments of later calls are ignored.
     */
    public static synchronized IMMessageProcessor getAccess(Context c, SIPProvider iSipProvider) {
        if (imMessageProcessor == null) {
            imMessageProcessor = new IMMessageProcessor(c, iSipProvider);
            imMessageProcessor.LoadMessageQueueAndMultipartMapFromFile();
        }
        return imMessageProcessor;
    }

    /**
     * Sets running and starts or wakes SenderThread. It does not start MsgProcessorThread;
     * PushFromRecvThread does that on the first packet.
     */
    public void start() {
        startMessageProcessor();
    }

    /**
     * Used by every push path after queueing. It records the conversation for history sync and
     * then gives listeners the user's original text with a clone holding the joined part content.
     */
    private void handleOutgoingMessage(Message msg, String actualMsg) {
        IMHistorySyncHelper.handleIMHistorySync(msg.user, msg.groupId, msg.timeStamp);
        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
            icel.onMessageSend(actualMsg, msg);
    }

    /**
     * The callId passed on can be the local call ID shared by all parts of a multipart message
     * rather than the Call-ID of this packet.
     */
    private void incomingMessage(String callId, Message msg) {
        IMHistorySyncHelper.handleIMHistorySync(msg.user, msg.groupId, msg.timeStamp);
        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
            icel.onMessageReceived(callId, msg);
    }

    /**
     * isGroupId tells listeners whether E2EId names a group (true) or a single user (false) whose
     * public key and seed are missing.
     */
    private void fetchE2EInfo(String E2EId, boolean isGroupId) {
        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
            icel.fetchE2EInfo(E2EId, isGroupId);
    }

    /**
     * This method and the next three only fan a group event out to every registered
     * ChatEventListener, in registration order.
     */
    private void onGroupMembersAdded(Message msg) {
        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
            icel.onGroupMembersAdded(msg);
    }

    private void onGroupNameUpdated(Message msg) {
        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
            icel.onGroupNameUpdated(msg);
    }

    private void onGroupLeft(Message msg) {
        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
            icel.onGroupLeft(msg);
    }

    /**
     * Public, unlike the other group notifiers. processReceivedMessage calls it on the first 200
     * OK for a member removal and on a received removal update.
     */
    public void onGroupMembersRemoved(Message msg) {
        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
            icel.onGroupMembersRemoved(msg);
    }

    /**
     * messageQueue comes from the database. The multipart map comes from a Java-serialised file
     * written by saveMessageQueueAndMultipartMapToFile. A missing or unreadable file (IOException,
     * which includes class-version mismatches) leaves multiPartMessages unchanged and falls through to the null
     * checks; any other exception returns before them. Changing the serialised form of
     * MultiPartMessages makes an existing file fail to load.
     */
    public void LoadMessageQueueAndMultipartMapFromFile() {
        messageQueue = MessageTableRepo.get().getMessagesMap();
        try (FileInputStream fileIn = mContext.openFileInput("MULTIPART_MESSAGE_MAP.txt");
             ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
            this.multiPartMessages = (MultiPartMessages) objectIn.readObject();
        } catch (IOException e) {
            e.getMessage();
            Timber.e(e);
        } catch (Exception e) {
            e.getMessage();
            Timber.e(e);
            return;
        }
        if (messageQueue == null) {
            messageQueue = new ConcurrentHashMap<>();
        }
        if (multiPartMessages == null) {
            multiPartMessages = new MultiPartMessages();
        }
    }

    /**
     * The database insert runs later on SDKExecutor with a copy of the current values. The file
     * write happens on the calling thread and replaces any earlier file. Any failure is only
     * logged, so the file may keep an older map.
     */
    public void saveMessageQueueAndMultipartMapToFile() {
        SDKExecutor.ex(() -> MessageTableRepo.get().insert(new ArrayList<>(messageQueue.values())));

        try (FileOutputStream fileOut = mContext.openFileOutput("MULTIPART_MESSAGE_MAP.txt", Context.MODE_PRIVATE);
             ObjectOutputStream objectOut = new ObjectOutputStream(fileOut)) {
            objectOut.writeObject(this.multiPartMessages);
            Timber.i("Write Size:" + multiPartMessages.map.size());

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Entry for a new outgoing message. Text over 200 bytes with neither a file path nor a confide
     * file name is compressed to a file, uploaded and given a temporary database entry. All other
     * text is split into SIP parts, each queued and recorded as a multipart entry. Listeners then
     * get one notification with the parts joined.
     */
    public void pushFromUI(String receiver, String msg, String callID, long timeStamp, boolean isGroup, String filePath, int e2e, int confideChat, ByteArray correctedMessage, String msgOriginator, String qcid, String qMimeType, String confideChatFileName, long burnTimerInSecond, short multicast) {
        Timber.d("Got message to send: receiver: %s \nContent: %s, \nfile: %s , \ncallID %s", receiver, msg, filePath, callID);

        // A missing or non-positive timestamp becomes the local clock plus the configured server
        // time adjustment, the same rule used for outgoing group messages.
        if (timeStamp <= 0) {
            timeStamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        }

        List<Message> msgsForUI;
        if ((msg.getBytes().length > MAX_MSG_SIZE_FOR_E2E) && TextUtils.isEmpty(filePath) && TextUtils.isEmpty(confideChatFileName)) {
            IMInfo imInfo = new IMInfo();
            // 0 fills the argument slot of createTempEntryInDB that pushSendInFutureMessage fills
            // with its send time.
            long A_L_TIME = 0;
            String callIdForFile;
            // A call ID is made here when none is given, so the upload and the temporary entry
            // share one ID.
            if (TextUtils.isEmpty(callID)) {
                callIdForFile = generateCallID(iSipProvider.getUserName());
            } else {
                callIdForFile = callID;
            }
            // The current time in milliseconds is used as the name for the compressed text file.
            String textFilePath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), msg);

            imInfo.setReceiver(receiver)
                    .setMsg(msg)
                    .setTimestamp(timeStamp)
                    .setGroup(isGroup)
                    .setFilePath(textFilePath)
                    .setiTelBurnAfterInSecond(burnTimerInSecond)
                    .setE2e(e2e)
                    .setConfideChat(confideChat)
                    .setOrgMsg(correctedMessage)
                    .setMulticast(multicast)
                    .setMsgOriginator(msgOriginator)
                    .setQcid(qcid)
                    .setqMimeType(qMimeType)
                    .setCallID(callIdForFile)
                    .setConfideFileName(confideChatFileName)
                    .setConfide(confideChat == 1);

            // The uploader takes a user slot and a group slot. The receiver goes into the group
            // slot when isGroup is set and into the user slot otherwise; the other slot gets "".
            LongIMUploadDownloadApi.uploadFile(isGroup ? "" : receiver, isGroup ? receiver : "", textFilePath, "", callIdForFile, e2e, imInfo, SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());

            MultipartViaFileHandler.createTempEntryInDB(callIdForFile, textFilePath, isGroup ? "" : receiver, isGroup ? receiver : "", e2e, iSipProvider.getUserName(), mContext, isGroup, msg, timeStamp, A_L_TIME, correctedMessage, msgOriginator, qcid, qMimeType, confideChatFileName, (confideChat == 1), burnTimerInSecond, 0);
        } else {
            // The corrected text is later written inside the X-iTelInfo header line, which ends at
            // "\r\n". Line breaks are therefore turned into spaces so they cannot end that header
            // early.
            correctedMessage = removeSlashRSlashNFromOrgMsg(correctedMessage);

            msgsForUI = createNewMsgStuctForUiMsg(receiver, new ByteArray(msg), callID, timeStamp, isGroup, filePath, burnTimerInSecond, e2e, confideChat, correctedMessage, msgOriginator, qcid, qMimeType, confideChatFileName, multicast);

            StringBuilder actualMsgBuilder = new StringBuilder();
            for (Message m : msgsForUI) {
                pushInToMessageQueue(m);
                actualMsgBuilder.append(m.msgContent);
                // Each entry takes the first part's call ID as its local ID, so all parts of one
                // message share it. Example: base "X" in three parts gives part IDs X00, X01, X02,
                // each with local ID X00.
                SDKExecutor.ex(() -> MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(m, msgsForUI.get(0).getCallID())));
            }
            startMessageProcessor();

            // A clone is used so the queued first part keeps its own content. Listeners see the
            // text of all parts joined under the first part's call ID.
            Message handlingMessage = msgsForUI.get(0).clone();
            handlingMessage.msgContent = new ByteArray(actualMsgBuilder.toString());
            handleOutgoingMessage(handlingMessage, msg);
        }
    }

    /**
     * editCount -1 marks a delete, as processReceivedMessage also reads it. A delete never takes
     * the upload path and creates no multipart entries. An edit of a message the database marks as
     * long, or of text over 200 bytes, goes through the upload path when no file path is given.
     */
    public void pushEditMessage(String receiver, String msg, String callID, long timeStamp, int editCount, boolean isGroup, int e2e, int confideChat, ByteArray correctedMessage, String msgOriginator, String qcid, String qMimeType, String filePath, String confideFileName, long iTelBurnAfterInSecond, short multicast) {
        Timber.d("Got message to edit: receiver: %s \nContent: %s, \nfile: %s", receiver, msg, filePath);
        List<Message> msgsForUI;
        if ((SIPProvider.getConfiguaration().getDatabaseHook().isLongMessage(callID) || (msg.getBytes().length > MAX_MSG_SIZE_FOR_E2E)) && TextUtils.isEmpty(filePath) && editCount != -1) {
            IMInfo imInfo = new IMInfo();
            String textFilePath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), msg);

            imInfo.setReceiver(receiver)
                    .setMsg(msg)
                    .setTimestamp(timeStamp)
                    .setGroup(isGroup)
                    .setFilePath(textFilePath)
                    .setiTelBurnAfterInSecond(-1)
                    .setE2e(e2e)
                    .setConfideChat(confideChat)
                    .setOrgMsg(correctedMessage)
                    .setMulticast(multicast)
                    .setMsgOriginator(msgOriginator)
                    .setQcid(qcid)
                    .setqMimeType(qMimeType)
                    .setCallID(callID)
                    .setEditCount(editCount)
                    .setConfideFileName(confideFileName)
                    .setConfide(confideChat == 1);

            LongIMUploadDownloadApi.uploadFile(isGroup ? "" : receiver, isGroup ? receiver : "", textFilePath, "", callID, e2e, imInfo, SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());

            MultipartViaFileHandler.createTempEntryInDB(callID, textFilePath, isGroup ? "" : receiver, isGroup ? receiver : "", e2e, iSipProvider.getUserName(), mContext, isGroup, msg, timeStamp, 0, correctedMessage, msgOriginator, qcid, qMimeType, confideFileName, (confideChat == 1), iTelBurnAfterInSecond, editCount);
        } else {
            correctedMessage = removeSlashRSlashNFromOrgMsg(correctedMessage);
            // createEditMsgStuctForUiMsg may queue extra delete parts itself before returning when
            // the edit has fewer parts than the stored original.
            msgsForUI = createEditMsgStuctForUiMsg(receiver, new ByteArray(msg), callID, timeStamp, editCount, isGroup, e2e, confideChat, correctedMessage, msgOriginator, qcid, qMimeType, filePath, iTelBurnAfterInSecond, multicast);

            StringBuilder messageBuilder = new StringBuilder();
            for (Message m : msgsForUI) {
                pushInToMessageQueue(m);
                messageBuilder.append(m.msgContent.toString());

                // For a delete, the stored multipart rows were already removed in
                // createEditMsgStuctForUiMsg, so none are written again.
                if (editCount != -1) {
                    SDKExecutor.ex(() -> MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(m, msgsForUI.get(0).getCallID())));
                }
            }
            startMessageProcessor();

            Message handlingMessage = msgsForUI.get(0).clone();
            handlingMessage.msgContent = new ByteArray(messageBuilder.toString());
            handlingMessage.callID = msgsForUI.get(0).getCallID();
            handleOutgoingMessage(handlingMessage, msg);
        }
    }

    /**
     * Future-send variant. The message timestamp is taken from the local clock plus time
     * adjustment, and sendTimeStamp travels separately as the time to deliver. Confide and quote
     * fields are not carried.
     */
    public void pushSendInFutureMessage(String receiver, String msg, String callID, long sendTimeStamp, boolean isGroup, String filePath, short sendOriginalTimestampFlag, long iTelBurnAfterInSecond, int e2e) {
        Timber.d("Got message to send in future: receiver: %s \nContent: %s, \nfile: %s", receiver, msg, filePath);
        List<Message> msgsForUI;
        // Only the byte size decides here. A file path does not keep long text off the upload
        // path, unlike pushFromUI.
        if (msg.getBytes().length > MAX_MSG_SIZE_FOR_E2E) {
            IMInfo imInfo = new IMInfo();
            // Used as the message timestamp of both the upload and the temporary entry.
            // sendTimeStamp goes in the separate send-time slot.
            long A_L_TIME = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
            String callIdForFile;
            if (TextUtils.isEmpty(callID)) {
                callIdForFile = generateCallID(iSipProvider.getUserName());
            } else {
                callIdForFile = callID;
            }
            String textFilePath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), msg);

            imInfo.setReceiver(receiver)
                    .setMsg(msg)
                    .setTimestamp(A_L_TIME)
                    .setGroup(isGroup)
                    .setFilePath(textFilePath)
                    .setiTelBurnAfterInSecond(iTelBurnAfterInSecond)
                    .setE2e(e2e)
                    .setConfideChat(0)
                    .setOrgMsg(null)
                    .setSendTimeStamp(sendTimeStamp)
                    .setMsgOriginator(null)
                    .setQcid(null)
                    .setqMimeType(null)
                    .setCallID(callIdForFile)
                    .setConfideFileName(null);

            LongIMUploadDownloadApi.uploadFile(isGroup ? "" : receiver, isGroup ? receiver : "", textFilePath, "", callIdForFile, e2e, imInfo, SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());

            MultipartViaFileHandler.createTempEntryInDB(callIdForFile, textFilePath, isGroup ? "" : receiver, isGroup ? receiver : "", e2e, iSipProvider.getUserName(), mContext, isGroup, msg, A_L_TIME, sendTimeStamp, null, null, null, null, null, false, iTelBurnAfterInSecond, 0);
        } else {
            // Short future messages are split and queued like ordinary ones, but as
            // IM_SEND_IN_FUTURE so the packet also carries X-iTelSendTimestamp.
            msgsForUI = createFutureMsgStuctForUiMsg(receiver, new ByteArray(msg), callID, sendTimeStamp, isGroup, filePath, sendOriginalTimestampFlag, iTelBurnAfterInSecond, e2e);

            StringBuilder messageBuilder = new StringBuilder();
            for (Message msgForUI : msgsForUI) {
                pushInToMessageQueue(msgForUI);
                messageBuilder.append(msgForUI.msgContent.toString());
                SDKExecutor.ex(() -> MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(msgForUI, msgsForUI.get(0).getCallID())));
            }
            startMessageProcessor();

            Message handlingMessage = msgsForUI.get(0).clone();
            handlingMessage.msgContent = new ByteArray(messageBuilder.toString());
            handleOutgoingMessage(handlingMessage, msg);
        }
    }

    /**
     * Edit of a scheduled message. oldTimeStamp, the original message time, becomes the timestamp
     * of the uploaded edit. For the SIP path it is sent as X-iTelOldTimestamp.
     */
    public void pushEditSendInFutureMessage(String receiver, String msg, String callID, long sendTimeStamp, long oldTimeStamp, int editCount, boolean isGroup, short sendOriginalTimestampFlag, long iTelBurnAfterInSecond, int e2e, String filePath) {
        Timber.d("Got message to edit future message: receiver: %s \nContent: %s, \nfile: %s", receiver, msg, filePath);

        List<Message> msgsForUI;
        // Reads as (known long message with no file path, or text over 200 bytes) and not a
        // delete. Example: a 120-byte edit with a file path of a message stored as long takes the
        // SIP path; the same edit at 250 bytes is uploaded.
        if ((((SIPProvider.getConfiguaration().getDatabaseHook().isLongMessage(callID)) && TextUtils.isEmpty(filePath)) || (msg.getBytes().length > MAX_MSG_SIZE_FOR_E2E)) && editCount != -1) {
            IMInfo imInfo = new IMInfo();
            String textFilePath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), msg);

            imInfo.setReceiver(receiver)
                    .setMsg(msg)
                    .setTimestamp(oldTimeStamp)
                    .setGroup(isGroup)
                    .setFilePath(textFilePath)
                    .setiTelBurnAfterInSecond(-1)
                    .setE2e(e2e)
                    .setConfideChat(0)
                    .setOrgMsg(null)
                    .setSendTimeStamp(sendTimeStamp)
                    .setMsgOriginator(null)
                    .setQcid(null)
                    .setqMimeType(null)
                    .setCallID(callID)
                    .setEditCount(editCount);

            LongIMUploadDownloadApi.uploadFile(isGroup ? "" : receiver, isGroup ? receiver : "", textFilePath, "", callID, e2e, imInfo, SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());

            MultipartViaFileHandler.createTempEntryInDB(callID, textFilePath, isGroup ? "" : receiver, isGroup ? receiver : "", e2e, iSipProvider.getUserName(), mContext, isGroup, msg, oldTimeStamp, sendTimeStamp, null, null, null, null, null, false, iTelBurnAfterInSecond, editCount);
        } else {
            msgsForUI = createEditFutureMsgStuctForUiMsg(receiver, new ByteArray(msg), callID, sendTimeStamp, oldTimeStamp, editCount, isGroup, sendOriginalTimestampFlag, iTelBurnAfterInSecond, e2e, filePath);

            StringBuilder messageBuilder = new StringBuilder();
            for (Message msgForUI : msgsForUI) {
                pushInToMessageQueue(msgForUI);
                messageBuilder.append(msgForUI.msgContent.toString());
                SDKExecutor.ex(() -> MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(msgForUI, msgsForUI.get(0).getCallID())));
            }
            startMessageProcessor();

            Message handlingMessage = msgsForUI.get(0).clone();
            handlingMessage.msgContent = new ByteArray(messageBuilder.toString());
            handleOutgoingMessage(handlingMessage, msg);
        }
    }

    /**
     * A group control message is never split; one Message with a fresh call ID is queued and the
     * sender woken.
     */
    public void pushGroupRelatedMessage(String receiver, String groupName, String groupId, String members, String groupType, int e2e, MessageStatus msgStatus, MessageType msgType) {
        Message msgForRawData = createNewMsgStuctForGroupRelatedMessage(groupId, groupName, receiver, members, msgType, groupType, e2e, msgStatus, ++msgSequenceNumber);
        pushInToMessageQueue(msgForRawData);
        startMessageProcessor();
    }

    /**
     * The given call ID is the queue key, so any queued entry with the same ID is replaced by this
     * one.
     */
    public void pushIMFeatureRelatedMessage(String user, String callID, boolean isGroup, MessageType msgType, MessageStatus msgStatus) {
        Message msgForRawData = createNewMsgStuctForIMFeatureRelatedMessage(user, callID, isGroup, msgStatus, msgType, ++msgSequenceNumber);
        pushInToMessageQueue(msgForRawData);
        startMessageProcessor();
    }

    /**
     * A new thread is made only when none exists or the last one has ended. The thread loops only
     * while running is true, so packets are taken only after startMessageProcessor has set it.
     */
    private void startMsgProcessorThread() {
        if ((msgProcessorThread == null) || (!msgProcessorThread.isAlive())) {
            msgProcessorThread = new MsgProcessorThread();
            msgProcessorThread.start();
        }
    }

    /**
     * Called from the network receive side. It only wraps and enqueues the packet, so parsing and
     * replies happen off the caller's thread. Type and status come already decided by the caller.
     */
    public void PushFromRecvThread(ByteArray recvMsg, String cseq, int statusCode, int sequenceNumber, MessageType msgTypeRecv, MessageStatus msgStatus) {
        RecvMessage recv = new RecvMessage();
        recv.recvMsg = recvMsg;
        recv.cseq = cseq;
        recv.statusCode = statusCode;
        recv.sequenceNumber = sequenceNumber;
        recv.type = msgTypeRecv;
        recv.status = msgStatus;

        msgQueue.offer(recv);
        startMsgProcessorThread();
    }

    /**
     * Parses one raw SIP packet into local fields, decrypts an E2E body, and merges the result
     * into the messageQueue entry with the same Call-ID. It then acts by type: it answers and
     * delivers received messages, updates delivery and seen status, and applies group events. It
     * ends by waking the sender so queued replies go out.
     */
    private void processReceivedMessage(ByteArray recvMessage, String cseq, int statusCode, int sequenceNumber, MessageType msgTypeRecv, MessageStatus msgStatus) {
        ByteArray tmp = new ByteArray();
        // Two scratch buffers are reused for every header lookup. Each lookup fills a buffer after
        // reset(), so skipping a reset would leave the previous header's text in front of the new
        // one.
        ByteArray nameDomainPort = new ByteArray(1400);
        ByteArray uri = new ByteArray(2000);
        long startTime = System.currentTimeMillis();

        ByteArray plainTextMessage = new ByteArray(1024);
        AtomicBoolean isSuccessfullyDecrypted = new AtomicBoolean(true);
        ByteArray orgMsg = new ByteArray(1024);

        MessageType msgType = msgTypeRecv;

        nameDomainPort.reset();
        uri.reset();
        String recvCallId = "";

        // The number is the most bytes taken for the value. A Call-ID longer than 150 bytes would
        // be cut and would then match no queued entry.
        recvMessage.getStrValueUptoSlashR("Call-ID: ", nameDomainPort, 150);
        recvCallId = nameDomainPort.toString();

        nameDomainPort.reset();
        uri.reset();
        recvMessage.getStrValueUptoSlashR("From:", nameDomainPort, 500);
        // The tag is looked up inside the From value just read, not in the whole packet, so a To
        // tag cannot be picked up by mistake.
        nameDomainPort.getStrValueUptoSlashR("tag=", uri, 74);
        String fromTag = uri.toString();

        nameDomainPort.reset();
        uri.reset();
        recvMessage.getStrValueUptoSlashR("To:", nameDomainPort, 500);
        nameDomainPort.getStrValueUptoSlashR("tag=", uri, 74);
        // A request with no To tag gets a local tag: "555" followed by two add3RandomDigit calls.
        // Example: if each call appends three digits such as 123 and 456, the tag is "555123456".
        if (uri.isEmpty()) {
            uri.append("555");
            iSipProvider.add3RandomDigit(uri);
            iSipProvider.add3RandomDigit(uri);
        }
        String toTag = uri.toString();

        nameDomainPort.reset();
        // Taken from the first "branch=" in the packet, normally the top Via. It is stored on the
        // message so replies echo the same branch.
        recvMessage.getStrValueUptoSlashR("branch=", nameDomainPort, 99);
        String branch = nameDomainPort.toString();

        nameDomainPort.reset();
        uri.reset();
        // The user is the To URI up to "@". Example: "To: <sip:1001@host>" gives "1001".
        recvMessage.getStrValueUptoSlashR("To: <sip:", nameDomainPort, 150);
        uri.append(nameDomainPort, nameDomainPort.iTelStrstr("@"));
        String user = uri.toString();

        nameDomainPort.reset();
        uri.reset();
        recvMessage.getStrValueUptoSlashR("From: <sip:", nameDomainPort, 150);
        uri.append(nameDomainPort, nameDomainPort.iTelStrstr("@"));
        String from = uri.toString();

        nameDomainPort.reset();
        // The leading "\n" makes the label match only a header at the start of a line, so
        // X-iTelSendTimestamp and X-iTelOldTimestamp, which also contain "Timestamp: ", are not
        // matched. A missing or unparseable value falls back to the local clock without the time
        // adjustment.
        recvMessage.getStrValueUptoSlashR("\nTimestamp: ", nameDomainPort, 150);
        long timeStamp;
        if (!nameDomainPort.isEmpty()) {
            try {
                timeStamp = Long.parseLong(nameDomainPort.toString().trim());
            } catch (NumberFormatException e) {
                timeStamp = System.currentTimeMillis();
            }
        } else {
            timeStamp = System.currentTimeMillis();
        }

        nameDomainPort.reset();
        // 0 means the packet carried no old timestamp. The header is only written for edits of
        // scheduled messages.
        recvMessage.getStrValueUptoSlashR("X-iTelOldTimestamp: ", nameDomainPort, 150);
        long oldTimeStamp;
        if (!nameDomainPort.isEmpty()) {
            try {
                oldTimeStamp = Long.parseLong(nameDomainPort.toString().trim());
            } catch (NumberFormatException e) {
                oldTimeStamp = 0;
            }
        } else {
            oldTimeStamp = 0;
        }

        String OCID = "", QCID = "", MIMEtype = "", msgoriginator = "";
        short sendOriginalTimestampFlag = 0;
        short multicast = 0;
        long seenTime = 0, deliveryTime = 0;
        String FROM_RECV = "";
        int e2e = 0;

        nameDomainPort.reset();
        // X-iTelInfo holds ";"-separated key=value pairs such as "e2e=1;FORGT=0;OCID=X;". Each
        // value below is cut at the first space or ";", and for most keys also at CR or LF. A
        // value that fails to parse only logs and keeps its default.
        recvMessage.getStrValueUptoSlashR("X-iTelInfo: ", nameDomainPort, 1000);
        if (nameDomainPort.length > 0) {
            tmp.reset();
            // Any occurrence of "e2e=1" in the header sets the flag, wherever it sits in the list.
            if (nameDomainPort.iTelStrstr("e2e=1") >= 0) {
                e2e = 1;
            } else {
                e2e = 0;
            }

            tmp.reset();
            if (nameDomainPort.getStrValueUptoSlashR("FORGT=", tmp, 1000)) {
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp.getCharacterAt(i) == ' ' || tmp.getCharacterAt(i) == ';') {
                        tmp.length = i;
                        break;
                    }
                }
                try {
                    // Set to 0 before parsing so that a bad value leaves 0 rather than a partly
                    // assigned one.
                    sendOriginalTimestampFlag = 0;
                    sendOriginalTimestampFlag = Short.parseShort(tmp.toString().trim());
                    Timber.d("sendOriginalTimestampFlag : Short.parseShort(temp.toString().trim(): " + sendOriginalTimestampFlag);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            tmp.reset();
            if (nameDomainPort.getStrValueUptoSlashR("multicast=", tmp, 1000)) {
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp.getCharacterAt(i) == ' ' || tmp.getCharacterAt(i) == ';') {
                        tmp.length = i;
                        break;
                    }
                }
                try {
                    multicast = 0;
                    multicast = Short.parseShort(tmp.toString().trim());
                    Timber.d("multicast : Short.parseShort(temp.toString().trim(): " + multicast);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            tmp.reset();
            // Delivery time reported by the recipient. It is used only by the 200 OK and seen
            // handlers, and only when positive.
            if (nameDomainPort.getStrValueUptoSlashR("delivered=", tmp, 1000)) {
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp.getCharacterAt(i) == ' ' || tmp.getCharacterAt(i) == ';' || tmp.getCharacterAt(i) == '\r' || tmp.getCharacterAt(i) == '\n') {
                        tmp.length = i;
                        break;
                    }
                }
                try {
                    deliveryTime = Long.parseLong(tmp.toString().trim());
                    Timber.w("deliveryTime: " + deliveryTime + " callID: " + recvCallId + " Type: " + msgType);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            tmp.reset();
            if (nameDomainPort.getStrValueUptoSlashR("seen=", tmp, 1000)) {
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp.getCharacterAt(i) == ' ' || tmp.getCharacterAt(i) == ';' || tmp.getCharacterAt(i) == '\r' || tmp.getCharacterAt(i) == '\n') {
                        tmp.length = i;
                        break;
                    }
                }
                try {
                    seenTime = Long.parseLong(tmp.toString().trim());
                    Timber.w("seenTime: " + seenTime + " callID: " + recvCallId + " Type: " + msgType);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            tmp.reset();
            // The party that acknowledged. For group messages it tells which member's delivery or
            // seen time this is; when empty, the To user or From user is used instead.
            if (nameDomainPort.getStrValueUptoSlashR("user=", tmp, 1000)) {
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp.getCharacterAt(i) == ' ' || tmp.getCharacterAt(i) == ';' || tmp.getCharacterAt(i) == '\r' || tmp.getCharacterAt(i) == '\n') {
                        tmp.length = i;
                        break;
                    }
                }
                try {
                    FROM_RECV = tmp.toString().trim();

                    Timber.w("callID: " + recvCallId + " from: " + FROM_RECV);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            // From here on the key is searched in the whole packet, not only in the X-iTelInfo
            // value, but only when an X-iTelInfo header exists.
            tmp.reset();
            if (recvMessage.getStrValueUptoSlashR("OCID=", tmp, 1000)) {
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp.getCharacterAt(i) == ' ' || tmp.getCharacterAt(i) == ';' || tmp.getCharacterAt(i) == '\r' || tmp.getCharacterAt(i) == '\n') {
                        tmp.length = i;
                        break;
                    }
                }
                try {
                    OCID = tmp.toString().trim();
                    Timber.w("callID: " + recvCallId + " OCID: " + OCID);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            tmp.reset();
            if (recvMessage.getStrValueUptoSlashR("QCID=", tmp, 1000)) {
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp.getCharacterAt(i) == ' ' || tmp.getCharacterAt(i) == ';' || tmp.getCharacterAt(i) == '\r' || tmp.getCharacterAt(i) == '\n') {
                        tmp.length = i;
                        break;
                    }
                }
                try {
                    QCID = tmp.toString().trim();
                    Timber.w("callID: " + recvCallId + " QCID: " + QCID);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            tmp.reset();
            if (recvMessage.getStrValueUptoSlashR("MIMEtype=", tmp, 1000)) {
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp.getCharacterAt(i) == ' ' || tmp.getCharacterAt(i) == ';' || tmp.getCharacterAt(i) == '\r' || tmp.getCharacterAt(i) == '\n') {
                        tmp.length = i;
                        break;
                    }
                }
                try {
                    MIMEtype = tmp.toString().trim();
                    Timber.w("callID: " + recvCallId + " MIMEtype: " + MIMEtype);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            tmp.reset();
            if (recvMessage.getStrValueUptoSlashR("msgoriginator=", tmp, 1000)) {
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp.getCharacterAt(i) == ' ' || tmp.getCharacterAt(i) == ';' || tmp.getCharacterAt(i) == '\r' || tmp.getCharacterAt(i) == '\n') {
                        tmp.length = i;
                        break;
                    }
                }
                try {
                    msgoriginator = tmp.toString().trim();
                    Timber.w("callID: " + recvCallId + " msgoriginator: " + msgoriginator);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            tmp.reset();
            // msglen gives the byte length of orgmessage, whose text may contain spaces or ";". It
            // is therefore copied by length, not cut at a delimiter. Example:
            // "msglen=5;orgmessage=hi yo;" copies "hi yo".
            if (recvMessage.getStrValueUptoSlashR("msglen=", tmp, 1000)) {
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp.getCharacterAt(i) == ' ' || tmp.getCharacterAt(i) == ';' || tmp.getCharacterAt(i) == '\r' || tmp.getCharacterAt(i) == '\n') {
                        tmp.length = i;
                        break;
                    }
                }
                int msglen = 0;
                try {
                    msglen = Integer.parseInt(tmp.toString().trim());
                    Timber.w("seenTime: " + seenTime + " callID: " + recvCallId + " Type: " + msgType);
                } catch (Exception e) {
                    Timber.e(e);
                }

                if (msglen > 0) {
                    int orgMessageIndex = recvMessage.iTelStrstr("orgmessage=");
                    if (orgMessageIndex >= 0) {
                        int start = orgMessageIndex + "orgmessage=".length();
                        // The copy is made only when the length fits the 1024-byte buffer and the
                        // bytes left in the packet after "orgmessage=". Otherwise it is logged and
                        // orgMsg stays empty.
                        if (msglen <= orgMsg.arr.length && msglen <= recvMessage.length - start) {
                            System.arraycopy(recvMessage.arr, recvMessage.offset + start, orgMsg.arr, 0, msglen);
                            orgMsg.offset = 0;
                            orgMsg.length = msglen;
                        } else {
                            Timber.w("callID: " + recvCallId + " msglen out of range: " + msglen);
                        }
                    }
                }
            }
        }

        nameDomainPort.reset();
        // Empty for a one-to-one chat. Later branches test exactly this emptiness to pick
        // single-user or group handling.
        recvMessage.getStrValueUptoSlashR("X-GroupID: ", nameDomainPort, 150);
        String groupId = nameDomainPort.toString();

        // Real message starts from here.
        nameDomainPort.reset();
        recvMessage.getStrValueUptoSlashR("Content-Length: ", nameDomainPort, 150);
        String length = nameDomainPort.toString();
        Timber.i("Content Length: " + length);

        uri.reset();
        // Working on a copy lets forward() move the start of uri without moving recvMessage, which
        // later lookups still read from the beginning.
        uri.copy(recvMessage);
        try {
            int msgLength = Integer.parseInt(length.trim());
            plainTextMessage.reset();
            if (msgLength > 0) {
                // The body starts after the label, the digits as read and the blank line. Example:
                // with the label at index 300 and "12" as the length, the body starts at 300 + 16
                // + 2 + 4 = 322 and 12 bytes are copied.
                int contentLengthWithoutMsg = uri.iTelStrstr("Content-Length: ") + "Content-Length: ".length() + length.length() + "\r\n\r\n".length();
                uri.forward(contentLengthWithoutMsg);
                nameDomainPort.reset();
                plainTextMessage.append(uri, msgLength);
                Timber.i("Message Content: msgContent: " + plainTextMessage);
            }
        } catch (Exception e) {
            uri.reset();
            recvMessage.getStrValueUptoSlashR("\r\n\r\n", uri, 1000);
            plainTextMessage.append(uri);
            Timber.w("Message Content2: msgContent length: " + plainTextMessage.length);
        }

        nameDomainPort.reset();
        recvMessage.getStrValueUptoSlashR("Subject: ", nameDomainPort, 500);
        String subject = nameDomainPort.toString();

        nameDomainPort.reset();
        recvMessage.getStrValueUptoSlashR("X-Members: ", nameDomainPort, 1000);
        String members = nameDomainPort.toString();

        nameDomainPort.reset();
        recvMessage.getStrValueUptoSlashR("X-iTelGroupType: ", nameDomainPort, 1000);
        String groupType = nameDomainPort.toString();

        int editCount = 0;
        boolean containsEdit = false;
        nameDomainPort.reset();
        // containsEdit becomes true only when the header is present and parses. A missing header
        // leaves editCount 0, which later means an unedited message.
        recvMessage.getStrValueUptoSlashR("X-iTelEditCount: ", nameDomainPort, 1000);
        try {
            if (nameDomainPort.getLength() > 0) {
                editCount = Integer.parseInt(nameDomainPort.toString().trim());
                containsEdit = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        long iTelBurnAfterInSecond = -1;
        nameDomainPort.reset();
        // -1 means no burn timer was sent. createNewMsgStructForRecvThread copies it to a queued
        // entry only when positive.
        if (recvMessage.getStrValueUptoSlashR("X-iTelBurnAfter: ", nameDomainPort, 150)) {
            try {
                String value = nameDomainPort.toString().trim();
                iTelBurnAfterInSecond = Long.parseLong(value);
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        long broadCastID = -1;
        nameDomainPort.reset();
        recvMessage.getStrValueUptoSlashR("X-iTelBroadCastID: ", nameDomainPort, 1000);

        try {
            if (nameDomainPort.getLength() > 0) {
                broadCastID = Long.parseLong(nameDomainPort.toString().trim());
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        // A one-to-one body is decrypted with this device's private key and seed; if either is
        // missing, the ciphertext is kept and marked not decrypted. A group body needs the group's
        // private key and seed from the database. Without them the method returns early, so no
        // reply is sent and nothing is queued for that packet.
        if (e2e == 1) {
            if (!plainTextMessage.isEmpty()) {
                if (TextUtils.isEmpty(groupId)) {
                    if (!(TextUtils.isEmpty(E2ESharedVariables.privateKey) || TextUtils.isEmpty(E2ESharedVariables.seed))) {
                        byte[] encrypted = plainTextMessage.getBytes();
                        plainTextMessage.reset();
                        plainTextMessage.append(End2EndEncryption.decrypt(encrypted, E2ESharedVariables.privateKey, E2ESharedVariables.seed));
                        // After a good decrypt from another user, a missing public key or seed for
                        // that sender is fetched. prepareAndSendMessage needs both to encrypt
                        // replies and falls back to plaintext without them.
                        if (!from.equals(iSipProvider.getUserName())) {
                            E2EPublicKeySeedAndPrivateKeyHolder e2EPublicKeySeedAndPrivateKeyHolderForSingleUser = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(from);
                            if ((e2EPublicKeySeedAndPrivateKeyHolderForSingleUser.publicKey == null) || (e2EPublicKeySeedAndPrivateKeyHolderForSingleUser.seed == null)) {
                                fetchE2EInfo(from, false);
                            }
                        }
                    } else {
                        isSuccessfullyDecrypted.set(false);
                    }
                } else {
                    E2EPublicKeySeedAndPrivateKeyHolder e2EPublicKeySeedAndPrivateKeyHolderForGroup = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupId);
                    if (!(TextUtils.isEmpty(e2EPublicKeySeedAndPrivateKeyHolderForGroup.privateKey) || TextUtils.isEmpty(e2EPublicKeySeedAndPrivateKeyHolderForGroup.seed))) {
                        byte[] encrypted = plainTextMessage.getBytes();
                        plainTextMessage.reset();
                        plainTextMessage.append(End2EndEncryption.decrypt(encrypted, e2EPublicKeySeedAndPrivateKeyHolderForGroup.privateKey, e2EPublicKeySeedAndPrivateKeyHolderForGroup.seed));
                    } else {
                        isSuccessfullyDecrypted.set(false);
                        // An unknown group is created locally from this packet's Subject and
                        // X-Members and then queried, so the key exchange below has a group to
                        // attach to.
                        if (!SIPProvider.getConfiguaration().getDatabaseHook().checkForGroup(groupId)) {
                            SIPProvider.getConfiguaration().getDatabaseHook().createGroup(recvCallId, groupId, subject, members, "", 0, groupType, e2e);

                            iSipProvider.queryGroupInfo(groupId, e2e);
                        }
                        if (SIPProvider.getStunInfo().e2eSupport == 1) {
                            E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(groupId);
                            fetchE2EInfo(groupId, true);
                        }
                        return;
                    }
                }
            }
        }

        // true when the call id is already queued with the same edit count (or no edit count was sent)
        boolean alreadyPresent = false;

        // Read before createNewMsgStructForRecvThread, which updates this same object in place.
        // The comparison therefore uses the queued edit count. Example: queued with count 1,
        // packet says 2, so alreadyPresent is false and the edit is delivered.
        Message oldMessage = messageQueue.get(recvCallId);
        if (messageQueue.get(recvCallId) != null) {
            Timber.e("Message Parsing time 3rd: " + (System.currentTimeMillis() - startTime) + " MESSAGE Type: " + msgType);
            if (!containsEdit) {
                alreadyPresent = true;
            } else {
                if (editCount != oldMessage.editCount) {
                    alreadyPresent = false;
                } else {
                    alreadyPresent = true;
                }
            }
        }

        // For a known call ID, this returns the queued object updated with the packet's fields.
        // Otherwise it returns a new Message of the received type.
        Message message = createNewMsgStructForRecvThread(recvMessage.toString(), from, user, fromTag, toTag, branch, recvCallId, plainTextMessage, timeStamp, sequenceNumber, msgType, msgStatus, groupId, subject, members, groupType, editCount, e2e, isSuccessfullyDecrypted.get(), OCID, orgMsg, msgoriginator, QCID, MIMEtype, iTelBurnAfterInSecond, sendOriginalTimestampFlag, multicast, broadCastID, oldTimeStamp);
        Timber.e("Message Parsing time: " + (System.currentTimeMillis() - startTime) + " MESSAGE Type: " + msgType);
        switch (msgType) {
            case IM_RECEIVE:

                try {
                    // A repeated packet with the same edit count skips delivery but still falls
                    // through to the 200 OK below, so it is answered again without reaching
                    // listeners twice.
                    if (!alreadyPresent) {
                        String receivedContent = plainTextMessage.toString();
                        // splitMessage puts "p_file" in front of the second part of a two-part
                        // file message; it is stripped here. Text that is exactly "p_file" is kept
                        // as is.
                        if (receivedContent.startsWith("p_file") && receivedContent.length() > 6) {
                            plainTextMessage = new ByteArray(receivedContent.substring(6));
                        }

                        String callID = recvCallId;
                        final MultipartMessage multipart = new MultipartMessage();
                        multipart.setCallerID(callID);
                        multipart.setDate(timeStamp);
                        multipart.setContent(plainTextMessage.toString());
                        if (TextUtils.isEmpty(message.getGroupId())) {
                            multipart.setNumber(message.getFromUser());
                        } else {
                            multipart.setGroupID(message.getGroupId());
                        }

                        // Parts of a multi-part message carry "X-iTelMultiPartIM: n/total". They
                        // are collected in multiPartMessages keyed by the message timestamp, which every part of
                        // one outgoing message shares. A delete (editCount -1) is never treated as
                        // a part.
                        if (recvMessage.iTelStrstr("X-iTelMultiPartIM: ") != -1 && editCount != -1) {
                            int totalParts = 0, multipartNumber = 0;

                            tmp.reset();
                            new ByteArray(recvMessage).getStrValueUptoSlashR("X-iTelMultiPartIM: ", tmp, 100);

                            String[] tokens = tmp.toString().split("/");
                            // Only a value of the form "n/total" is used. A non-numeric n or total
                            // throws NumberFormatException, which the catch below logs; delivery
                            // is skipped but the 200 OK is still sent.
                            if (tokens.length == 2) {
                                multipartNumber = Integer.parseInt(tokens[0]);
                                totalParts = Integer.parseInt(tokens[1]);

                                multipart.setMultipartNumber(multipartNumber);
                                // Only part 1 marks the Message with its part number; the other
                                // parts keep their default.
                                if (multipartNumber == 1) {
                                    message.setMultiPartNumber(multipartNumber + "");
                                }
                                multipart.setTotalParts(totalParts);
                            }

                            // All parts of one outgoing message share its timestamp. The local
                            // call ID is therefore taken from earlier parts with that timestamp,
                            // and a stored repo entry for the timestamp wins over it. Both lookups
                            // run on this worker thread, not on SDKExecutor.
                            callID = multiPartMessages.getCallId(callID, timeStamp);// in case callid is changed

                            if (MultipartMessageRepo.get().getlocalCallIDFromTimeStamp(timeStamp) != null) {
                                callID = MultipartMessageRepo.get().getlocalCallIDFromTimeStamp(timeStamp);
                            }
                            multiPartMessages.put(timeStamp, multipartNumber, plainTextMessage, callID, editCount); /* editCount is passed with parameter*/
                            Timber.i("ts: " + timeStamp + " " + plainTextMessage + " " + editCount);
                            multipart.setCallerIDLocal(callID);
                            multipart.setIsOutgoing(0);
                            multipart.setIsDeCrypted(isSuccessfullyDecrypted.get() ? 1 : 0);

                            // The content becomes what multiPartMessages holds so far for this timestamp and
                            // edit count. fullMessageAvailable follows multiPartMessages.checkCompletion for
                            // totalParts.
                            message.msgContent = multiPartMessages.getMessage(timeStamp, editCount);
                            if (multiPartMessages.checkCompletion(timeStamp, totalParts)) {
                                message.fullMessageAvailable = 1;
                            } else {
                                message.fullMessageAvailable = 0;
                            }

                            message.setMultiPart(true);
                        } else if (editCount != -1) {
                            multipart.setMultipartNumber(1);
                            multipart.setTotalParts(1);
                            multipart.setCallerIDLocal(callID);
                            multipart.setIsOutgoing(0);
                            multipart.setIsDeCrypted(isSuccessfullyDecrypted.get() ? 1 : 0);
                        } else if (editCount == -1) {
                            final String callIdToDelete = recvCallId;
                            SDKExecutor.ex(() -> MultipartMessageRepo.get().deleteMultiPartMessage(callIdToDelete));
                        }
                        SDKExecutor.ex(() -> MultipartMessageRepo.get().createMultiPartMessageEntry(multipart));
                        // Listeners get the local call ID, which for a multipart message can
                        // differ from this packet's Call-ID.
                        incomingMessage(callID, message);
                        message.setMsgType(msgType);
                    }

                } catch (Exception e) {
                    Timber.e(e);
                }
                // Left unacknowledged on purpose. The 200 OK goes out now, and SenderThread
                // repeats it every ~300 ms until an ACK for this call ID marks the entry
                // successful or the retry limit is reached. Requeueing with false avoids a
                // redundant start call.
                message.isSuccessful = false;
                message.setMsgType(msgType);
                message.setMsgStatus(msgStatus);
                prepareAndSendMessage(message);
                pushInToMessageQueue(message, false);
                // deleting message
                if (editCount == -1) {
                    Timber.i("Got message deleted " + message.msgContent + " caller id " + message.callID);
                    SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage(from, groupId, recvCallId);
                }
                Timber.i("got message" + message.msgContent + " caller id " + message.callID);
                break;
            case IM_100_TRYING:
                // A 100 Trying counts only for a queued call ID whose entry is one of the four
                // outgoing content types; anything else is dropped without a reply.
                if (!alreadyPresent) {
                    return;
                }
                if (message.msgType != MessageType.IM_SEND && message.msgType != MessageType.IM_EDIT && message.msgType != MessageType.IM_SEND_IN_FUTURE && message.msgType != MessageType.IM_FUTURE_EDIT) {
                    Timber.v("messageType: " + message.msgType + " ignoring message");
                    return;
                }
                if (message.msgType != MessageType.IM_100_TRYING) {
                    Timber.v("IM_100_TRYING");
                    iSipProvider.setMessageDeliveryStatus(message.callID, MessageDeliveryStatus.Pending, !TextUtils.isEmpty(message.getGroupId()));
                }
                // Marking it successful stops SenderThread from resending the MESSAGE.
                // prepareAndSendMessage also refuses to send the IM_100_TRYING type.
                message.msgType = MessageType.IM_100_TRYING;
                message.isSuccessful = true;
                pushInToMessageQueue(message);
                Timber.i("got " + msgType + " for " + message.msgContent + " caller id " + message.callID);
                break;
            case IM_200_OK_RECV:
                // Delivery and seen times in a 200 OK are reported once per key. The key joins
                // call ID, acknowledging user, deliveryTime and edit count. Example: "abc" +
                // "1001" + 77 + 0 gives "abc1001770".
                if (deliveryTime > 0) {
                    Timber.e("deliveryTime: " + deliveryTime + " callID: " + recvCallId + " from: " + (TextUtils.isEmpty(FROM_RECV) ? user : FROM_RECV));
                    if (mDeliveryKeys.add(recvCallId + (TextUtils.isEmpty(FROM_RECV) ? user : FROM_RECV) + deliveryTime + message.editCount)) {
                        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
                            icel.onMessage200OKReceived(recvCallId, (TextUtils.isEmpty(FROM_RECV) ? user : FROM_RECV), deliveryTime);
                    }
                }

                if (seenTime > 0) {
                    Timber.e("seenTime: " + seenTime + " callID: " + recvCallId + " from: " + (TextUtils.isEmpty(FROM_RECV) ? from : FROM_RECV));
                    if (mSeenKeys.add(recvCallId + (TextUtils.isEmpty(FROM_RECV) ? user : FROM_RECV) + deliveryTime + message.editCount)) {
                        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
                            icel.onMessageSeenReceived(recvCallId, (TextUtils.isEmpty(FROM_RECV) ? from : FROM_RECV), seenTime);
                    }
                }

                // For group control messages, only the first 200 OK (entry not yet successful)
                // fires the listener. Marking it successful then stops retransmission and makes
                // repeats do nothing.
                if (message.getMsgStatus() == MessageStatus.IM_GROUP_CREATE) {
                    if (!message.isSuccessful) {
                        message.isSuccessful = true;
                        Group group = Group.newBuilder()
                                .admin(message.getFromUser())
                                .callId(message.getCallID())
                                .groupId(message.getGroupId())
                                .groupName(message.getGroupName())
                                .numbers(message.getGroupMembers())
                                .isMember(true)
                                .groupType(message.getGroupType())
                                .isEncryptedChat(message.getE2E() == 1)
                                .timestamp(message.getTimeStamp())
                                .build();
                        for (ChatEventListener icel : iSipProvider.getChatEventListeners()) {
                            icel.onGroupCreated(group);
                        }
                    }
                } else if (message.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE) {
                    if (!message.isSuccessful) {
                        onGroupNameUpdated(message);
                        message.isSuccessful = true;
                    }
                } else if (message.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_ADD) {
                    if (!message.isSuccessful) {
                        onGroupMembersAdded(message);
                        message.isSuccessful = true;
                    }
                } else if (message.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_REMOVE) {
                    if (!message.isSuccessful) {
                        onGroupMembersRemoved(message);
                        message.isSuccessful = true;
                    }
                } else if (message.getMsgStatus() == MessageStatus.IM_GROUP_QUERY) {
                    // getStrUptoSlashR is used here, and forward() then skips the label text.
                    // Admin is set only when X-GroupCreator is present, and isAdmin when it names
                    // this user.
                    nameDomainPort.reset();
                    String admin = "";
                    boolean groupAdmin = false;
                    if (recvMessage.getStrUptoSlashR("X-GroupCreator: ", nameDomainPort, 150)) {
                        nameDomainPort.forward("X-GroupCreator: ".length());
                        admin = nameDomainPort.toString();
                        groupAdmin = admin.equals(iSipProvider.getUserName());
                    }

                    // This user is taken out of the member list and recorded as isMember. Example:
                    // members "1001;1002;me" with own name "me" give numbers "1001;1002" and
                    // isMember true.
                    String[] mem = members.split(";");
                    ArrayList<String> memList = new ArrayList<>();
                    boolean isMember = false;

                    for (String m : mem) {
                        if (!m.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())) {
                            memList.add(m);
                        } else {
                            isMember = true;
                        }
                    }

                    Group updatingGroup = Group.newBuilder()
                            .callId(message.getCallID())
                            .groupId(message.getGroupId())
                            .groupName(subject)
                            .numbers(SipUtil.join(";", memList.toArray(new String[memList.size()])))
                            .admin(admin)
                            .isAdmin(groupAdmin)
                            .isMember(isMember)
                            .groupType(groupType)
                            .isEncryptedChat(message.getE2E() == 1)
                            .build();
                    for (ChatEventListener icel : iSipProvider.getChatEventListeners()) {
                        icel.onGroupInfoUpdated(updatingGroup);
                    }
                    message.isSuccessful = true;
                } else if (message.getMsgStatus() == MessageStatus.IM_SEND_SEEN) {
                    nameDomainPort.reset();
                    String id = "";
                    if (recvMessage.getStrValueUptoSlashR("X-GroupID: ", nameDomainPort, 150)) {
                        id = nameDomainPort.toString();
                    }
                    Timber.v("Call ID: " + message.getCallID());
                    if (mSeenCallIds.add(message.getCallID().trim() + message.getEditCount() + user)) {
                        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
                            icel.updateMessageSeenStatus(id, message.getCallID().trim());
                    }
                    message.msgType = MessageType.IM_ACK_SEND;
                    message.isSuccessful = true;
                    pushInToMessageQueue(message);
                    break;
                } else {
                    // Delivery success is set once per key of call ID, edit count, group flag and
                    // status. Example: "abc" + 0 + false + Successful gives "abc0falseSuccessful".
                    if (message.msgType != MessageType.IM_ACK_SEND) {
                        Timber.v("IM_ACK_SEND");
                        if (mDeliveryCallIds.add(message.callID + message.getEditCount() + (message.getGroupId().length() != 0) + MessageDeliveryStatus.Successful)) {
                            iSipProvider.setMessageDeliveryStatus(message.callID, MessageDeliveryStatus.Successful, message.getGroupId().length() != 0);
                        }
                    }

                    message.msgType = MessageType.IM_ACK_SEND;
                    // One ACK is sent now. The entry is then marked successful, so SenderThread
                    // neither resends the MESSAGE nor the ACK.
                    prepareAndSendMessage(message);
                    message.isSuccessful = true;
                    pushInToMessageQueue(message, false);
                    Timber.i("got " + msgType + " for " + message.msgContent + " caller id " + message.callID);
                }
                break;
            case IM_404_NOT_FOUND:
                // For group control messages, a 404 only marks the entry done, so retransmission
                // stops without a listener call.
                if (message.getMsgStatus() == MessageStatus.IM_GROUP_CREATE) {
                    if (!message.isSuccessful) {
                        message.isSuccessful = true;
                    }
                } else if (message.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE) {
                    if (!message.isSuccessful) {
                        message.isSuccessful = true;
                    }

                } else if (message.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_ADD) {
                    if (!message.isSuccessful) {
                        message.isSuccessful = true;
                    }
                } else if (message.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_REMOVE) {
                    if (!message.isSuccessful) {
                        message.isSuccessful = true;
                    }
                } else if (message.getMsgStatus() == MessageStatus.IM_GROUP_QUERY) {
                    if (!message.isSuccessful) {
                        message.isSuccessful = true;
                    }
                } else {
                    if (message.msgType != MessageType.IM_ACK_SEND) {
                        Timber.v("IM_ACK_SEND 2");
                        // Inside this case msgType is IM_404_NOT_FOUND, so the delivery status set
                        // is Failed.
                        iSipProvider.setMessageDeliveryStatus(message.callID, msgType == MessageType.IM_200_OK_RECV ? MessageDeliveryStatus.Successful : MessageDeliveryStatus.Failed, message.getGroupId().length() != 0);
                    }

                    message.msgType = MessageType.IM_ACK_SEND;
                    message.isSuccessful = true;
                    prepareAndSendMessage(message);
                    pushInToMessageQueue(message, false);
                    Timber.i("got " + msgType + " for " + message.msgContent + " caller id " + message.callID);
                }
                break;
            case IM_ACK_RECV:
                // An ACK completes a received MESSAGE: marking the entry successful stops the
                // repeated 200 OK. An ACK for an unknown call ID still adds a new entry.
                message.isSuccessful = true;
                Timber.w("Got ACK for alreadyPresent : " + (alreadyPresent ? 1 : 0));
                pushInToMessageQueue(message);
                // Returning here skips the startMessageProcessor call at the end.
                if (!alreadyPresent) {
                    return;
                }
                Timber.i("got ack for caller id " + message.callID);
                break;
            case IM_GROUP_SUBSCRIBE_RECV:
                // The 200 OK goes out now. SenderThread treats this type as done after its next
                // send of it.
                message.isSuccessful = false;
                prepareAndSendMessage(message);
                pushInToMessageQueue(message);
                if (message.getMsgStatus() == MessageStatus.IM_GROUP_LEAVE) {
                    onGroupLeft(message);
                } else {
                    // An empty group name shows as "Group". The group is reported with isMember
                    // false.
                    String gName = message.getGroupName().length() == 0 ? "Group" : message.getGroupName();
                    Group group = Group.newBuilder()
                            .admin(message.getFromUser())
                            .callId(message.getCallID())
                            .groupId(message.getGroupId())
                            .groupName(gName)
                            .numbers(message.getGroupMembers())
                            .isMember(false)
                            .groupType(message.getGroupType())
                            .isEncryptedChat(message.getE2E() == 1)
                            .timestamp(message.getTimeStamp())
                            .build();
                    for (ChatEventListener icel : iSipProvider.getChatEventListeners()) {
                        icel.onGroupCreated(group);
                    }
                }
                break;
            // This handler does not reply directly. The entry is queued unacknowledged, and
            // SenderThread sends its 200 OK once and then marks it done.
            case IM_GROUP_UPDATE_RECV:
                Timber.i("IM_GROUP_UPDATE_RECV " + message.getMsgStatus());
                if (!message.isSuccessful && message.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE) { //group name change
                    onGroupNameUpdated(message);
                } else if (!message.isSuccessful && message.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_ADD) {  // Add members
                    onGroupMembersAdded(message);
                } else if (!message.isSuccessful && message.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_REMOVE) {  // Remove members
                    onGroupMembersRemoved(message);
                    Timber.i("was here " + message.callID);
                }
                message.isSuccessful = false;
                pushInToMessageQueue(message);
                recvMessage.toString();
                break;
            case IM_SEEN_RECV:
                // A peer's seen report becomes IM_SEND_SEEN status, so a later 200 OK for the same
                // call ID is handled in the seen branch. It is answered once here with a 200 OK.
                message.isSuccessful = true;
                message.setMsgType(MessageType.IM_SEEN_RECV);
                message.setMsgStatus(MessageStatus.IM_SEND_SEEN);
                if (seenTime > 0) {
                    Timber.e("seenTime: " + seenTime + " callID: " + recvCallId + " from: " + (TextUtils.isEmpty(FROM_RECV) ? from : FROM_RECV));
                    if (mSeenKeys.add(recvCallId + (TextUtils.isEmpty(FROM_RECV) ? user : FROM_RECV) + deliveryTime + message.editCount)) {
                        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
                            icel.onMessageSeenReceived(recvCallId, (TextUtils.isEmpty(FROM_RECV) ? from : FROM_RECV), seenTime);
                    }
                }

                if (deliveryTime > 0) {
                    Timber.e("deliveryTime: " + deliveryTime + " callID: " + recvCallId + " from: " + (TextUtils.isEmpty(FROM_RECV) ? from : FROM_RECV));
                    if (mDeliveryKeys.add(recvCallId + (TextUtils.isEmpty(FROM_RECV) ? user : FROM_RECV) + deliveryTime + message.editCount)) {
                        for (ChatEventListener icel : iSipProvider.getChatEventListeners())
                            icel.onMessage200OKReceived(recvCallId, (TextUtils.isEmpty(FROM_RECV) ? from : FROM_RECV), deliveryTime);
                    }
                }
                prepareAndSendMessage(message);
                pushInToMessageQueue(message, false);
                nameDomainPort.reset();
                String gid = "";
                if (recvMessage.getStrValueUptoSlashR("X-GroupID: ", nameDomainPort, 150))
                    gid = nameDomainPort.toString();
                String recvID = message.getCallID().trim();
                for (ChatEventListener icel : iSipProvider.getChatEventListeners()) {
                    icel.updateMessageSeenStatus(gid, recvID);
                }
                // Recording the key here means a later 200 OK for this call ID, edit count and
                // user does not notify the seen status a second time.
                mSeenCallIds.add(message.getCallID().trim() + message.getEditCount() + from);
                break;
            default:
                break;
        }
        // Wakes the sender so replies and state changes queued above are acted on without waiting
        // for the next timed pass.
        startMessageProcessor();
    }

    /**
     * Moves packets from msgQueue to the two-thread pool. Each packet's failures are logged inside
     * its task, so one bad packet does not end the loop. Once running is false, the loop ends only
     * after take() returns for another packet.
     */
    public class MsgProcessorThread extends Thread {
        @Override
        public void run() {
            while (running) {
                try {
                    Timber.e("RECEIVED QUEUE SIZE: %s", msgQueue.size());
                    RecvMessage msg = msgQueue.take();
                    messageProcessorExecutor.execute(() -> {
                        long time = System.currentTimeMillis();
                        try {
                            processReceivedMessage(msg.recvMsg, msg.cseq, msg.statusCode, msg.sequenceNumber, msg.type, msg.status);
                            Timber.e("RECEIVED QUEUE SIZE: " + msgQueue.size() + " Processing time: " + (System.currentTimeMillis() - time) + " type: " + msg.type);
                        } catch (Exception e1) {
                            Timber.w(e1, "exception");
                        }
                    });
                } catch (Exception ex) {
                    Timber.w(ex, "exception");
                }
            }
        }
    }

    /**
     * Sending loop over a sorted snapshot of messageQueue. For each unacknowledged entry it
     * removes, skips, completes or resends it. It waits 100 ms between passes while work remains,
     * and otherwise saves the queue and sleeps until notifyResume.
     */
    public class SenderThread extends Thread {
        // Set by notifyResume under the thread's lock and cleared after the wait, so a wake-up
        // that comes while the thread is still walking the queue or saving it is not lost.
        private boolean resumed;

        @Override
        public void run() {
            boolean isEmpty;
            while (running) {
                try {
                    isEmpty = true;

                    // A snapshot, so the map can change during the pass. Entries are re-read or
                    // re-put by call ID where their state matters.
                    List<Message> list = new ArrayList<>(messageQueue.values());
                    Collections.sort(list, new MessageComparator());
                    Timber.i("Sending message");
                    // Nothing is sent while the client is not published; the loop retries every
                    // second. prepareAndSendMessage checks the same flag and does not send either.
                    if (!SIPProvider.publishFlag) {
                        try {
                            Timber.i("App not published :(");
                            Thread.sleep(1000);
                            continue;
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                    for (int j = 0; j < list.size(); j++) {
                        Message m = list.get(j);
                        if (!m.isSuccessful) {
                            Timber.i("processesing " + m.msgType + " for " + m.msgContent + " caller id " + m.callID + " retransmissionCount: " + m.retransmissionCount);
                            // An entry with no type can never be built into a packet, so it is
                            // dropped from the queue.
                            if (m.msgType == null) {
                                messageQueue.remove(m.callID);
                                try {
                                    sleep(2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (m.retransmissionCount > MAX_RETRANSMISSION_COUNT) {
                                if (m.msgType == MessageType.IM_GROUP_INFO_SEND) {
                                    messageQueue.remove(m.callID);
                                }
                                try {
                                    sleep(2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Entries of type IM_100_TRYING, or whose user
                                // SipUtil.isSingleWord rejects, are marked done without sending.
                                // They are read back from the map so the live entry is changed.
                                if (m.msgType == MessageType.IM_100_TRYING || !SipUtil.isSingleWord(m.getUser())) {
                                    Message msgObj = messageQueue.get(m.callID);
                                    msgObj.isSuccessful = true;
                                    pushInToMessageQueue(msgObj, false);
                                    try {
                                        sleep(2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (System.currentTimeMillis() - m.lastSentTime > MIN_RETRANSMISSION_TIME) {
                                    Timber.i("caller id " + m.callID + " m.lastSentTime: " + m.lastSentTime + " timeDiff: " + (System.currentTimeMillis() - m.lastSentTime));

                                    prepareAndSendMessage(m);
                                    Timber.i("caller id " + m.callID + " m.lastSentTime: " + m.lastSentTime);
                                    // One-shot replies are marked done after this send: group
                                    // subscribe and update 200 OKs, seen 200 OKs and ACKs. A
                                    // received MESSAGE's 200 OK and outgoing requests stay pending
                                    // until a response arrives.
                                    switch (m.msgType) {
                                        case IM_RECEIVE:
                                            Timber.i("sending ok for " + m.msgContent + " caller id " + m.callID);
                                            break;
                                        case IM_GROUP_SUBSCRIBE_RECV:
                                            Timber.i("sending ok for " + m.msgContent + " caller id " + m.callID);
                                            m.isSuccessful = true;
                                            break;
                                        case IM_GROUP_UPDATE_RECV:
                                            Timber.i("sending ack for " + m.msgContent + " caller id " + m.callID);
                                            m.isSuccessful = true;
                                            break;
                                        case IM_SEEN_RECV:
                                            m.isSuccessful = true;
                                            break;
                                        case INVALID:
                                            messageQueue.remove(m.callID);
                                            break;
                                        case IM_SEND:
                                            Timber.i("sending " + m.getMsgContent() + " caller id " + m.callID);
                                            break;
                                        case IM_ACK_SEND:
                                            Timber.i("sending ack for " + m.msgContent + " caller id " + m.callID);
                                            m.isSuccessful = true;
                                            break;
                                        case IM_GROUP_SUBSCRIBE_SEND:
                                            Timber.i("sending " + m.getMsgContent() + " caller id " + m.callID);
                                            break;
                                        case IM_GROUP_UPDATE_SEND:
                                            Timber.i("sending ack for " + m.msgContent + " caller id " + m.callID);
                                            break;
                                        default:
                                            break;
                                    }
                                    // Re-put so the entry's current state, including isSuccessful,
                                    // is written to the database. Without start: this thread runs
                                    // already, and restarting itself would undo a stop.
                                    pushInToMessageQueue(m, false);
                                }
                            }
                            // Any unacknowledged entry, even one skipped this pass, counts as
                            // pending work.
                            isEmpty = false;
                        }
                    }
                    try {
                        // With nothing pending, the queue is saved and the thread waits up to
                        // 2147483647 ms, about 24.8 days, for notifyResume. running and resumed
                        // are checked under the lock, so a stop or a message queued before the
                        // wait is not missed.
                        if (isEmpty) {
                            saveMessageQueueAndMultipartMapToFile();
                            synchronized (this) {
                                if (running && !resumed) wait(2147483647L);
                                resumed = false;
                            }
                        } else {
                            synchronized (this) {
                                if (running) wait(UNIT_CHECKING_TIME);
                            }
                        }
                    } catch (final Exception e) {
                        Timber.e(e);
                    }
                } catch (final Exception e) {
                    Timber.e(e);
                }
            }
        }

        /**
         * Sets resumed and notifies under the thread's lock. A wake-up sent before the thread
         * starts waiting is then seen through resumed instead of being lost.
         */
        public void notifyResume() {
            synchronized (this) {
                resumed = true;
                notify();
            }
        }
    }

    /**
     * Carries one raw packet and the type, status, CSeq and sequence number decided by the receive
     * side to the processor.
     */
    class RecvMessage {
        ByteArray recvMsg;
        String cseq;
        int statusCode;
        int sequenceNumber;
        MessageType type;
        MessageStatus status;
    }

    // Start Methods for RawDataToSend Methods

    private void pushInToMessageQueue(Message msg) {
        // Replaces any entry with the same call ID. At 1000 or more entries, acknowledged entries
        // among 200 values in iteration order are dropped first; ConcurrentHashMap order is not
        // insertion order. Example: 1000 entries with 150 acknowledged among those 200 leaves 850
        // before the put. It then stores the entry in the database asynchronously and starts or
        // wakes the sender.
        long startTime = System.currentTimeMillis();
        if (messageQueue.get(msg.callID) != null) {
            messageQueue.remove(msg.callID);
        }
        if (messageQueue.size() >= STANDARD_MESSAGE_QUEUE_SIZE) {
            List<Message> tmp = new ArrayList(messageQueue.values());
            for (int i = 0; i < tmp.size() && i < 200; i++) {
                if (tmp.get(i).isSuccessful) {
                    messageQueue.remove(tmp.get(i).callID);
                }
            }
        }
        messageQueue.put(msg.callID, msg);
        SDKExecutor.ex(() -> Timber.d("message inserted in sdk db %s", MessageTableRepo.get().insert(msg)));
        startMessageProcessor();
        Timber.i(" messageQueue size %s", messageQueue.size());
    }

    /**
     * Same as the one-argument version, but starts or wakes the sender only when start is true.
     * Code on the sender thread or inside a pass that restarts later passes false.
     */
    private void pushInToMessageQueue(Message msg, boolean start) {
        long startTime = System.currentTimeMillis();
        if (messageQueue.get(msg.callID) != null) {
            messageQueue.remove(msg.callID);
        }
        if (messageQueue.size() >= STANDARD_MESSAGE_QUEUE_SIZE) {
            List<Message> tmp = new ArrayList(messageQueue.values());
            for (int i = 0; i < tmp.size() && i < 200; i++) {
                if (tmp.get(i).isSuccessful) {
                    messageQueue.remove(tmp.get(i).callID);
                }
            }
        }
        messageQueue.put(msg.callID, msg);
        SDKExecutor.ex(() -> Timber.d("message inserted in sdk db %s", MessageTableRepo.get().insert(msg)));
        if (start) {
            startMessageProcessor();
        }
        Timber.i("n messageQueue size %s", messageQueue.size());
    }

    /**
     * Builds outgoing IM_SEND parts for one new message. It takes a timestamp marker out of the
     * text, rewrites a file message into its descriptor form, splits by bytes, and gives each part
     * its call ID, tags, branch and part number.
     */
    private List<Message> createNewMsgStuctForUiMsg(String user, ByteArray msgContent, String existingcallID, long timeStamp, boolean isGroup, String filePath, long iTelBurnAfterInSecond, int e2e, int confideChat, ByteArray correctedMessage, String msgOriginatorTemp, String qcidTemp, String qMimeType, String confideChatFileName, short multicast) {
        // Text of the form content + "MTSIMI" + number becomes the content and the timestamp.
        // Example: "helloMTSIMI42" gives content "hello" and timestamp 42. Without the marker, a
        // zero timestamp becomes the adjusted clock.
        if (msgContent.toString().contains("MTSIMI")) {
            String[] src = msgContent.toString().split("MTSIMI");
            timeStamp = Long.valueOf(src[1]);
            msgContent = new ByteArray(src[0]);
        } else if (timeStamp == 0) {
            timeStamp = (System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment());
        }

        String msgContentStringBuff = msgContent.toString();
        // Runs only with a file path and no confide file name, and not for zipped long text.
        // Example: "photo.jpg:::::nice" with a 2048-byte file becomes
        // "sendFILE:{{{photo.jpg:::::caption{{nice}},fileSize{{2048}},remoteCallID{{}}}}}".
        if (!(TextUtils.isEmpty(filePath) || !TextUtils.isEmpty(confideChatFileName))) {
            if (!(msgContentStringBuff.contains("{{text/plain}},zipped{{true}}"))) {
                msgContentStringBuff = msgContentStringBuff.replace("sendFILE:{{{", "").replace("}}}", "");
                File fi = new File(filePath);
                if (msgContentStringBuff.contains(":::::")) {
                    String[] tokenActualMessage = msgContentStringBuff.split(":::::");
                    if (tokenActualMessage.length > 1) {
                        msgContentStringBuff = "sendFILE:{{{" + tokenActualMessage[0] + ":::::caption{{" + tokenActualMessage[1] + "}},fileSize{{" + fi.length() + "}},remoteCallID{{}}}}}";
                    } else {
                        msgContentStringBuff = "sendFILE:{{{" + msgContentStringBuff + ":::::caption{{}},fileSize{{" + fi.length() + "}},remoteCallID{{}}}}}";
                    }
                } else {
                    msgContentStringBuff = "sendFILE:{{{" + msgContentStringBuff + ":::::caption{{}},fileSize{{" + fi.length() + "}},remoteCallID{{}}}}}";
                }
            }
        }
        List<Message> msgList = new ArrayList<>();
        List<ByteArray> messageSplitsList = splitMessage(new ByteArray(msgContentStringBuff), e2e);

        // All parts derive their IDs from one base, either the caller's call ID or a new one.
        String finalCallId = TextUtils.isEmpty(existingcallID) ? generateCallID(iSipProvider.getUserName()) : existingcallID;
        Message msg = null;
        int snd_it = 0;
        for (ByteArray byteArray : messageSplitsList) {
            msg = new Message();
            if (messageSplitsList.size() > 1) {
                // Part IDs are the base plus a zero-padded index from 00. Example: three parts of
                // base "X" give X00, X01 and X02. From index 10 there is no padding, as in X10. A
                // single part keeps the bare base.
                msg.setCallID(finalCallId + ((snd_it < 10 ? "0" : "") + snd_it));
            } else {
                msg.setCallID(finalCallId);
            }
            String rawMessageContent = byteArray.toString();
            if (rawMessageContent.contains("{{text/plain}},zipped{{true}}")) {
                msg.setMultipartLong(true);
            }

            msg.setFromUser(iSipProvider.getUserName());
            // A from tag already stored for this call ID is reused, so a resent or edited part
            // keeps its dialog tag. Otherwise the decimal hashCode minus its first character is
            // used: -12345 gives "12345" and 98765 gives "8765".
            String localFromTag = MultipartMessageRepo.get().getFromTagFromCallid(msg.getCallID());
            if (TextUtils.isEmpty(localFromTag)) {
                localFromTag = ("" + msg.getCallID().hashCode()).substring(1);
                msg.setFromTag(localFromTag);
            } else {
                msg.setFromTag(localFromTag);
            }
            msg.setMsgContent(new ByteArray(rawMessageContent));
            msg.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            msg.setMsgType(MessageType.IM_SEND);
            int val = ++msgSequenceNumber;
            msg.setSequenceNumber(val);
            msg.setTimeStamp(timeStamp);
            if (!TextUtils.isEmpty(filePath)) {
                msg.setFilePath(filePath);
            }
            if (!TextUtils.isEmpty(confideChatFileName)) {
                msg.setConfideFileName(confideChatFileName);
            }
            msg.setToTag(iSipProvider.getToTag());
            msg.setUser(user);
            msg.setE2E(e2e);
            msg.setBurnTimerMillis(iTelBurnAfterInSecond);
            if (isGroup) {
                msg.setGroupId(user);
            }
            msg.setIsConfideChat(confideChat);
            // OCID is the part's own call ID. prepareAndSendMessage writes it into X-iTelInfo.
            msg.setOcid(msg.getCallID());
            if (!TextUtils.isEmpty(msgOriginatorTemp)) {
                msg.setMsgOriginator(msgOriginatorTemp);
            } else {
                msg.setMsgOriginator(msg.getFromUser());
            }
            if (correctedMessage != null && correctedMessage.length > 0) {
                msg.setOrgmessage(correctedMessage);
            }
            if (!TextUtils.isEmpty(qcidTemp)) {
                msg.setQcid(qcidTemp);
            }
            if (!TextUtils.isEmpty(qMimeType)) {
                msg.setqMIMEType(qMimeType);
            }

            msg.setMulticast(multicast);
            // The branch is fixed per Message here, so every retransmission of this part carries
            // the same Via branch.
            ByteArray branch = new ByteArray();
            branch.append("z-andrd-21584");
            iSipProvider.add3RandomDigit(branch);

            msg.setBranch(branch.toString());

            // Part numbers are 1-based "k/total". getMultipartMessage and the receiver both parse
            // this form; for example "2/3" is part 2 of 3.
            if (messageSplitsList.size() > 1) {
                msg.multiPart = true;
                msg.multiPartNumber = ++snd_it + "/" + messageSplitsList.size();
            }

            msgList.add(msg);
        }

        return msgList;
    }

    /**
     * Same part building as createNewMsgStuctForUiMsg, for IM_SEND_IN_FUTURE. The timestamp comes
     * from the marker or the current adjusted clock, never from the caller. The burn timer is set
     * only when positive.
     */
    private List<Message> createFutureMsgStuctForUiMsg(String user, ByteArray msgContent, String existingCallID, long sendTimeStamp, boolean isGroup, String filePath, short sendOriginalTimestampFlag, long iTelBurnAfterInSecond, int e2e) {
        long timeStamp;
        if (msgContent.toString().contains("MTSIMI")) {
            String[] src = msgContent.toString().split("MTSIMI");
            timeStamp = Long.valueOf(src[1]);
            msgContent = new ByteArray(src[0]);
        } else {
            timeStamp = (System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment());
        }

        String msgContentStringBuff = msgContent.toString();

        // Unlike the new-message builder, no confide file name is checked: any file path triggers
        // the descriptor form unless the text is zipped long text.
        if (!(TextUtils.isEmpty(filePath) || msgContentStringBuff.contains("{{text/plain}},zipped{{true}}"))) {
            msgContentStringBuff = msgContentStringBuff.replace("sendFILE:{{{", "").replace("}}}", "");
            File fi = new File(filePath);
            if (msgContentStringBuff.contains(":::::")) {
                String[] tokenActualMessage = msgContentStringBuff.split(":::::");
                if (tokenActualMessage.length > 1) {
                    msgContentStringBuff = "sendFILE:{{{" + tokenActualMessage[0] + ":::::caption{{" + tokenActualMessage[1] + "}},fileSize{{" + fi.length() + "}},remoteCallID{{}}}}}";
                } else {
                    msgContentStringBuff = "sendFILE:{{{" + msgContentStringBuff + ":::::caption{{}},fileSize{{" + fi.length() + "}},remoteCallID{{}}}}}";
                }
            } else {
                msgContentStringBuff = "sendFILE:{{{" + msgContentStringBuff + ":::::caption{{}},fileSize{{" + fi.length() + "}},remoteCallID{{}}}}}";
            }
        }

        List<Message> msgList = new ArrayList<>();
        List<ByteArray> messageSplitsList = splitMessage(new ByteArray(msgContentStringBuff), e2e);

        String finalCallId = TextUtils.isEmpty(existingCallID) ? generateCallID(iSipProvider.getUserName()) : existingCallID;
        Message msg = null;
        int snd_it = 0;
        for (ByteArray byteArray : messageSplitsList) {
            msg = new Message();
            if (messageSplitsList.size() > 1) {
                msg.setCallID(finalCallId + ((snd_it < 10 ? "0" : "") + snd_it));
            } else {
                msg.setCallID(finalCallId);
            }

            String rawMessageContent = byteArray.toString();

            msg.setFromUser(iSipProvider.getUserName());
            String localFromTag = MultipartMessageRepo.get().getFromTagFromCallid(msg.getCallID());
            if (TextUtils.isEmpty(localFromTag)) {
                localFromTag = ("" + msg.getCallID().hashCode()).substring(1);
                msg.setFromTag(localFromTag);
            } else {
                msg.setFromTag(localFromTag);
            }
            msg.setMsgContent(new ByteArray(rawMessageContent));
            msg.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            msg.setMsgType(MessageType.IM_SEND_IN_FUTURE);
            int val = ++msgSequenceNumber;
            msg.setSequenceNumber(val);
            msg.setTimeStamp(timeStamp);
            msg.setSendInFutureTimeStamp(sendTimeStamp);
            msg.setToTag(iSipProvider.getToTag());
            msg.setSendOriginalTimestampFlag(sendOriginalTimestampFlag);
            msg.setUser(user);
            msg.setE2E(e2e);
            if (rawMessageContent.contains("{{text/plain}},zipped{{true}}")) {
                msg.setMultipartLong(true);
            }
            if (iTelBurnAfterInSecond > 0) {
                msg.setBurnTimerMillis(iTelBurnAfterInSecond);
            }
            if (isGroup) {
                msg.setGroupId(user);
            }
            if (!TextUtils.isEmpty(filePath)) {
                msg.setFilePath(filePath);
            }

            ByteArray branch = new ByteArray();
            branch.append("z-andrd-21584");
            iSipProvider.add3RandomDigit(branch);

            msg.setBranch(branch.toString());

            if (messageSplitsList.size() > 1) {
                msg.multiPart = true;
                msg.multiPartNumber = ++snd_it + "/" + messageSplitsList.size();
            }

            msgList.add(msg);
        }

        return msgList;
    }

    /**
     * Rebuilds an edited message as IM_EDIT parts under the original part IDs. The number of
     * stored parts for existingCallID is compared with the new split. When the edit is shorter,
     * delete parts for the surplus IDs are queued first, and their stored rows are removed.
     */
    private List<Message> createEditMsgStuctForUiMsg(String user, ByteArray msgContent, String existingCallID, long timeStamp, int editCount, boolean isGroup, int e2e, int confideChat, ByteArray correctedMessage, String msgOriginatorTemp, String qcidTemp, String qMimeType, String filepath, long burnTime, short multicast) {
        List<ByteArray> messageSplitsList = splitMessage(msgContent, e2e);
        List<Message> msgList = new ArrayList<>();

        Cursor c = MultipartMessageRepo.get().getMultiPartMessagesByCallerIDLocal(existingCallID);
        if (c.moveToFirst()) {

            // Stored parts fit within the new split: a delete also removes the stored rows, and
            // the parts are rebuilt one to one.
            if (c.getCount() <= messageSplitsList.size()) {
                c.close();
                if (editCount == -1) { // delete
                    MultipartMessageRepo.get().deleteMultiPartMessage(existingCallID);
                }
                return getEditMessageForSameCountOfEditedMessage(messageSplitsList, msgList, user, existingCallID, timeStamp, editCount, isGroup, e2e, confideChat, correctedMessage, msgOriginatorTemp, qcidTemp, qMimeType, filepath, burnTime, multicast);
            } else {
                List<ByteArray> messageSplitsListTempFromDB = new ArrayList<>();
                // The content column of each stored part is read, in cursor order, for use as the
                // surplus parts.
                while (!c.isAfterLast()) {
                    String content = c.getString(c.getColumnIndex("messagecontent"));
                    messageSplitsListTempFromDB.add(new ByteArray(content.getBytes()));
                    if (!c.moveToNext()) {
                        break;
                    }
                }
                c.close();
                List<Message> list = createExtraMultipartEditMsgStuctForUiMsg(messageSplitsListTempFromDB, msgList, user, existingCallID, timeStamp, isGroup, e2e, confideChat, correctedMessage, msgOriginatorTemp, qcidTemp, qMimeType, messageSplitsList.size(), filepath, burnTime, multicast);
                // These must be queued before the next call.
                // getEditMessageForSameCountOfEditedMessage clears and refills the same msgList
                // object.
                for (Message m : list) {
                    pushInToMessageQueue(m);
                }
                startMessageProcessor();
                // The second argument is the new part count plus one, e.g. 3 when the edit has 2
                // parts.
                MultipartMessageRepo.get().deleteMultiPartMessage(existingCallID, messageSplitsList.size() + 1);
                return getEditMessageForSameCountOfEditedMessage(messageSplitsList, msgList, user, existingCallID, timeStamp, editCount, isGroup, e2e, confideChat, correctedMessage, msgOriginatorTemp, qcidTemp, qMimeType, filepath, burnTime, multicast);
            }
        } else {
            c.close();
            return getEditMessageForSameCountOfEditedMessage(messageSplitsList, msgList, user, existingCallID, timeStamp, editCount, isGroup, e2e, confideChat, correctedMessage, msgOriginatorTemp, qcidTemp, qMimeType, filepath, burnTime, multicast);
        }
    }

    /**
     * Assumes a multipart edit names the original by a part ID with a two-digit suffix, which is
     * stripped to get the base. Example: "X00" with three new parts gives X00, X01 and X02. With
     * one new part the ID is kept whole, so "X00" stays "X00". msgList is cleared first.
     */
    List<Message> getEditMessageForSameCountOfEditedMessage(List<ByteArray> messageSplitsList, List<Message> msgList, String user, String editedCallID, long timeStamp, int editCount, boolean isGroup, int e2e, int confideChat, ByteArray correctedMessage, String msgOriginatorTemp, String qcidTemp, String qMimeType, String filePath, long burnTime, short multicast) {
        msgList.clear();
        Message msg = null;
        int snd_it = 0;
        String finalCallID = editedCallID;
        if (messageSplitsList.size() > 1) {
            finalCallID = editedCallID.substring(0, editedCallID.length() - 2);
        }

        for (ByteArray byteArray : messageSplitsList) {
            msg = new Message();
            if (messageSplitsList.size() > 1) {
                if (snd_it <= 9) {
                    msg.setCallID(finalCallID + "0" + snd_it);
                } else {
                    msg.setCallID(finalCallID + snd_it);
                }
            } else {
                msg.setCallID(finalCallID);
            }
            Timber.w("liszr sz : " + msgList.size() + msg.getCallID());
            msg.setFromUser(iSipProvider.getUserName());
            String localFromTag = MultipartMessageRepo.get().getFromTagFromCallid(msg.getCallID());
            if (TextUtils.isEmpty(localFromTag)) {
                localFromTag = ("" + msg.getCallID().hashCode()).substring(1);
                msg.setFromTag(localFromTag);
            } else {
                msg.setFromTag(localFromTag);
            }
            msg.setMsgContent(byteArray);
            msg.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            msg.setMsgType(MessageType.IM_EDIT);
            int val = ++msgSequenceNumber;
            msg.setSequenceNumber(val);
            msg.setTimeStamp(timeStamp);
            msg.setEditCount(editCount);
            msg.setE2E(e2e);
            msg.setIsConfideChat(confideChat);
            msg.setToTag(iSipProvider.getToTag());
            msg.setUser(user);
            // Set even when empty or null, so an edit replaces any file path the original carried.
            msg.setFilePath(filePath);
            msg.setBurnTimerMillis(burnTime);
            msg.setOcid(msg.getCallID());
            if (isGroup) {
                msg.setGroupId(user);
            }
            if (!TextUtils.isEmpty(msgOriginatorTemp)) {
                msg.setMsgOriginator(msgOriginatorTemp);
            } else {
                msg.setMsgOriginator(msg.getFromUser());
            }
            if (correctedMessage != null && correctedMessage.length > 0) {
                msg.setOrgmessage(correctedMessage);
            }
            if (!TextUtils.isEmpty(qcidTemp)) {
                msg.setQcid(qcidTemp);
            }
            if (!TextUtils.isEmpty(qMimeType)) {
                msg.setqMIMEType(qMimeType);
            }

            msg.setMulticast(multicast);

            if (byteArray.toString().contains("{{text/plain}},zipped{{true}}")) {
                msg.setMultipartLong(true);
            }
            ByteArray branch = new ByteArray();
            branch.append("z-andrd-21584");
            iSipProvider.add3RandomDigit(branch);

            msg.setBranch(branch.toString());

            if (messageSplitsList.size() > 1) {
                msg.multiPart = true;
                msg.multiPartNumber = ++snd_it + "/" + messageSplitsList.size();
            }

            msgList.add(msg);
        }

        return msgList;
    }

    /**
     * Builds delete parts (editCount -1) for surplus IDs of a longer original. Here
     * messageSplitsList holds the stored parts, and the int argument is the new count. Example: 4
     * stored and 2 new: i runs 1 to 2, giving IDs X02 and X03 with numbers "3/4" and "4/4" and
     * contents from stored indexes 1 and 2.
     */
    List<Message> createExtraMultipartEditMsgStuctForUiMsg(List<ByteArray> messageSplitsList, List<Message> msgList, String user, String existingCallID, long timeStamp, boolean isGroup, int e2e, int confideChat, ByteArray correctedMessage, String msgOriginatorTemp, String qcidTemp, String qMimeType, int messageSplitsListTempFromDBSize, String filePath, long burnTime, short multicast) {
        Message msg = null;
        String finalCallID = existingCallID;
        if (messageSplitsList.size() > 1) {
            finalCallID = existingCallID.substring(0, existingCallID.length() - 2);
        }

        for (int i = messageSplitsListTempFromDBSize - 1; i < messageSplitsList.size() - 1; i++) {
            ByteArray byteArray = messageSplitsList.get(i);

            msg = new Message();
            if (messageSplitsList.size() > 1) {
                if (messageSplitsListTempFromDBSize <= 9) {
                    msg.setCallID(finalCallID + "0" + messageSplitsListTempFromDBSize);
                } else {
                    msg.setCallID(finalCallID + messageSplitsListTempFromDBSize);
                }
            } else {
                msg.setCallID(finalCallID);
            }
            msg.setFromUser(iSipProvider.getUserName());
            String localFromTag = MultipartMessageRepo.get().getFromTagFromCallid(msg.getCallID());
            if (TextUtils.isEmpty(localFromTag)) {
                localFromTag = ("" + msg.getCallID().hashCode()).substring(1);
                msg.setFromTag(localFromTag);
            } else {
                msg.setFromTag(localFromTag);
            }
            msg.setMsgContent(byteArray);
            msg.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            msg.setMsgType(MessageType.IM_EDIT);
            int val = ++msgSequenceNumber;
            msg.setSequenceNumber(val);
            msg.setTimeStamp(timeStamp);
            msg.setEditCount(-1);
            msg.setE2E(e2e);
            msg.setIsConfideChat(confideChat);
            msg.setToTag(iSipProvider.getToTag());
            msg.setUser(user);
            msg.setFilePath(filePath);
            msg.setBurnTimerMillis(burnTime);
            if (byteArray.toString().contains("{{text/plain}},zipped{{true}}")) {
                msg.setMultipartLong(true);
            }
            msg.setOcid(msg.getCallID());
            if (isGroup) {
                msg.setGroupId(user);
            }
            if (!TextUtils.isEmpty(msgOriginatorTemp)) {
                msg.setMsgOriginator(msgOriginatorTemp);
            } else {
                msg.setMsgOriginator(msg.getFromUser());
            }
            if (correctedMessage != null && correctedMessage.length > 0) {
                msg.setOrgmessage(correctedMessage);
            }
            if (!TextUtils.isEmpty(qcidTemp)) {
                msg.setQcid(qcidTemp);
            }
            if (!TextUtils.isEmpty(qMimeType)) {
                msg.setqMIMEType(qMimeType);
            }
            msg.setMulticast(multicast);
            ByteArray branch = new ByteArray();
            branch.append("z-andrd-21584");
            iSipProvider.add3RandomDigit(branch);

            msg.setBranch(branch.toString());

            if (messageSplitsList.size() > 1) {
                msg.multiPart = true;
                msg.multiPartNumber = ++messageSplitsListTempFromDBSize + "/" + messageSplitsList.size();
            }

            msgList.add(msg);
        }

        return msgList;
    }

    /**
     * Rebuilds a scheduled message as IM_FUTURE_EDIT parts using the same ID scheme as
     * getEditMessageForSameCountOfEditedMessage. Stored parts are not compared, and oldTimeStamp
     * goes out as X-iTelOldTimestamp.
     */
    private List<Message> createEditFutureMsgStuctForUiMsg(String user, ByteArray msgContent, String existingCallID, long sendInFutureTimeStamp, long oldTimeStamp, int editCount, boolean isGroup, short sendOriginalTimestampFlag, long iTelBurnAfterInSecond, int e2e, String filePath) {
        long timeStamp;
        if (msgContent.toString().contains("MTSIMI")) {
            String[] src = msgContent.toString().split("MTSIMI");
            timeStamp = Long.valueOf(src[1]);
            msgContent = new ByteArray(src[0]);
        } else {
            timeStamp = (System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment());
        }

        List<ByteArray> messageSplitsList = splitMessage(msgContent, e2e);
        List<Message> msgList = new ArrayList<>();

        Message msg = null;
        int snd_it = 0;
        String finalCallID = existingCallID;
        if (messageSplitsList.size() > 1) {
            finalCallID = existingCallID.substring(0, existingCallID.length() - 2);
        }

        for (ByteArray byteArray : messageSplitsList) {
            msg = new Message();
            if (messageSplitsList.size() > 1) {
                if (snd_it <= 9) {
                    msg.setCallID(finalCallID + "0" + snd_it);
                } else {
                    msg.setCallID(finalCallID + snd_it);
                }
            } else {
                msg.setCallID(finalCallID);
            }
            msg.setFromUser(iSipProvider.getUserName());
            String localFromTag = MultipartMessageRepo.get().getFromTagFromCallid(msg.getCallID());
            if (TextUtils.isEmpty(localFromTag)) {
                localFromTag = ("" + msg.getCallID().hashCode()).substring(1);
                msg.setFromTag(localFromTag);
            } else {
                msg.setFromTag(localFromTag);
            }
            msg.setMsgContent(byteArray);
            msg.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            msg.setMsgType(MessageType.IM_FUTURE_EDIT);
            int val = ++msgSequenceNumber;
            msg.setSequenceNumber(val);
            msg.setTimeStamp(timeStamp);
            msg.setSendInFutureTimeStamp(sendInFutureTimeStamp);
            msg.setOldTimeStamp(oldTimeStamp);
            msg.setToTag(iSipProvider.getToTag());
            msg.setEditCount(editCount);
            msg.setUser(user);
            msg.setE2E(e2e);
            msg.setFilePath(filePath);
            if (byteArray.toString().contains("{{text/plain}},zipped{{true}}")) {
                msg.setMultipartLong(true);
            }
            if (iTelBurnAfterInSecond > 0) {
                msg.setBurnTimerMillis(iTelBurnAfterInSecond);
            }
            msg.setSendOriginalTimestampFlag(sendOriginalTimestampFlag);
            if (isGroup) {
                msg.setGroupId(user);
            }
            ByteArray branch = new ByteArray();
            branch.append("z-andrd-21584");
            iSipProvider.add3RandomDigit(branch);

            msg.setBranch(branch.toString());

            if (messageSplitsList.size() > 1) {
                msg.multiPart = true;
                msg.multiPartNumber = ++snd_it + "/" + messageSplitsList.size();
            }

            msgList.add(msg);
        }

        return msgList;
    }

    /**
     * The msgSequenceNumber parameter hides the field; callers pass the already incremented value.
     * Every group control message gets a fresh call ID, and its from tag is derived from that ID.
     */
    private Message createNewMsgStuctForGroupRelatedMessage(String grpId, String grpName, String user, String grpMembers, MessageType msgType, String grpType, int e2e, MessageStatus msgStatus, int msgSequenceNumber) {
        Message msg = new Message();
        msg.setCallID(generateCallID(iSipProvider.getUserName()));
        msg.setFromUser(iSipProvider.getUserName());
        msg.setFromTag(("" + msg.getCallID().hashCode()).substring(1));
        if (msgStatus != null) {
            msg.setMsgStatus(msgStatus);
        }
        if (msgType != null) {
            msg.setMsgType(msgType);
        }
        msg.setGroupType(grpType);

        msg.setSequenceNumber(msgSequenceNumber);
        msg.setTimeStamp(System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment());
        msg.setToTag(iSipProvider.getToTag());
        msg.setUser(user);
        msg.setGroupId(grpId);
        msg.setE2E(e2e);
        msg.setGroupName(grpName);
        msg.setGroupMembers(grpMembers);

        ByteArray branch = new ByteArray();
        branch.append("z-andrd-21584");
        iSipProvider.add3RandomDigit(branch);

        msg.setBranch(branch.toString());
        return msg;
    }

    /**
     * Uses the caller's call ID, so the from tag derived from it matches any earlier message with
     * that ID.
     */
    private Message createNewMsgStuctForIMFeatureRelatedMessage(String user, String callID, boolean isGroup, MessageStatus msgStatus, MessageType msgType, int msgSequenceNumber) {
        Message msg = new Message();
        msg.setCallID(callID);
        msg.setFromUser(iSipProvider.getUserName());
        msg.setFromTag(("" + callID.hashCode()).substring(1));
        if (msgStatus != null) {
            msg.setMsgStatus(msgStatus);
        }
        if (msgType != null) {
            msg.setMsgType(msgType);
        }

        msg.setSequenceNumber(msgSequenceNumber);
        msg.setTimeStamp(System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment());
        msg.setToTag(iSipProvider.getToTag());
        msg.setUser(user);
        if (isGroup) {
            msg.setGroupId(user);
        }

        ByteArray branch = new ByteArray();
        branch.append("z-andrd-21584");
        iSipProvider.add3RandomDigit(branch);

        msg.setBranch(branch.toString());

        return msg;
    }
    //End Methods for RawDataToSend Methods

    //Start Utilitymethods for RawDataToSend
    private static List<ByteArray> splitMessage(ByteArray msg, int e2e) {
        // Splits bytes into parts of 500, or 200 with E2E. A non-final part longer than 25
        // characters is shortened by up to 20 bytes until it decodes as strict UTF-8, so a
        // character is never cut across two parts. Example: a 500-byte chunk ending in two bytes
        // of a three-byte character fails twice and becomes 498 bytes; the next part starts at
        // 498.
        int message_max_size = MAX_MSG_SIZE;
        if (e2e == 1) {
            message_max_size = MAX_MSG_SIZE_FOR_E2E;
        }
        boolean fileFlag = false;
        byte[] bytes = msg.getBytes();

        List<ByteArray> message_part_list = new ArrayList<>();
        int offset = 0;
        boolean final_part;
        while (true) {
            int to;
            // Exactly filling the last chunk counts as final. Example: 1200 ASCII bytes give parts
            // of 500, 500 and 200; empty text gives one empty part.
            if ((offset + message_max_size) >= bytes.length) {
                final_part = true;
                to = bytes.length - offset;
            } else {
                final_part = false;
                to = message_max_size;
            }
            ByteArray partBytes = new ByteArray(bytes, offset, to);
            String message_part = partBytes.toString();
            if (offset == 0 && message_part.startsWith("sendFILE:{{{")) {
                fileFlag = true;
            }
            CharsetDecoder cd = Charset.forName("UTF-8").newDecoder();
            cd.onMalformedInput(CodingErrorAction.REPORT);
            cd.onUnmappableCharacter(CodingErrorAction.REPORT);

            if ((!final_part) && (message_part.length() > 25)) {
                CharBuffer cb = null;
                int i = 20;
                boolean repeat = true;
                ByteArray temp = new ByteArray(partBytes);
                while (repeat && (i >= 0)) {
                    try {
                        ByteBuffer bb = ByteBuffer.wrap(temp.getBytes());
                        cb = cd.decode(bb);
                        repeat = false;
                    } catch (Exception ex) {
                        // found invalid utf-8 decode. Try again removing one char.
                        i--;
                        temp.length--;
                    }
                }

                String actual_message = null;
                if (cb == null) {
                    actual_message = partBytes.toString();
                } else {
                    actual_message = cb.toString();
                }

                message_part_list.add(new ByteArray(actual_message));
                // The offset moves by the bytes of the decoded text, so bytes trimmed from the end
                // start the next part.
                offset = offset + actual_message.getBytes().length;

                Timber.i("Part: " + message_part_list.size() + " message: " + actual_message);
            } else {
                message_part_list.add(partBytes);
                offset = offset + partBytes.length;
                Timber.i("Part: " + message_part_list.size() + " message: " + message_part);
            }

            if (final_part) {
                break;
            }
        }

        // A file descriptor split into exactly two parts gets "p_file" in front of its second
        // part. processReceivedMessage strips that prefix again.
        if (fileFlag && message_part_list.size() == 2) {
            String temp = "p_file" + message_part_list.get(1).toString();
            message_part_list.remove(1);
            message_part_list.add(new ByteArray(temp));
        }

        return message_part_list;
    }

    /**
     * Returns only the first chunk of msg, trimmed to whole UTF-8 characters in the same way as
     * splitMessage. Text at or under the limit, or containing a file descriptor, is returned
     * unchanged.
     */
    private static ByteArray split(ByteArray msg, int message_max_size) {
        if (msg.length > message_max_size && !msg.toString().contains("sendFILE:{{{")) {
            byte[] bytes = msg.getBytes();

            int to;

            to = message_max_size;

            ByteArray partBytes = new ByteArray(bytes, 0, to);
            String message_part = partBytes.toString();

            CharsetDecoder cd = Charset.forName("UTF-8").newDecoder();
            cd.onMalformedInput(CodingErrorAction.REPORT);
            cd.onUnmappableCharacter(CodingErrorAction.REPORT);

            if ((message_part.length() > 25)) {
                CharBuffer cb = null;
                int i = 20;
                boolean repeat = true;
                ByteArray temp = new ByteArray(partBytes);
                while (repeat && (i >= 0)) {
                    try {
                        ByteBuffer bb = ByteBuffer.wrap(temp.getBytes());
                        cb = cd.decode(bb);
                        repeat = false;
                    } catch (Exception ex) {
                        // found invalid utf-8 decode. Try again removing one char.
                        i--;
                        temp.length--;
                    }
                }

                String actual_message = null;
                if (cb == null) {
                    actual_message = partBytes.toString();
                } else {
                    actual_message = cb.toString();
                }

                return new ByteArray(actual_message);
            } else {
                return partBytes;
            }
        } else {
            return msg;
        }
    }

    /**
     * Splits by characters into chunks of 500. A full chunk is cut before the last space or ASCII
     * punctuation found in its final 49 characters, and that character starts the next chunk.
     * Example: with a space at index 480, the first chunk is 0 to 479. Without such a character
     * the cut is at 500.
     */
    private static List<ByteArray> splitMessageBySplittingString(ByteArray msgBaRef) {
        String msg = msgBaRef.toString();
        int message_max_size = MAX_MSG_SIZE;

        int len = msg.length();
        List<String> message_part_list = new ArrayList<>((len + message_max_size - 1) / message_max_size);
        for (int i = 0; i < len; ) {

            int to = i + message_max_size > len ? len : i + message_max_size;

            int usingTo = i + message_max_size;
            try {
                // for a full-size chunk, prefer to cut at a punctuation or space within the last 50 chars
                if (to == usingTo) {
                    int j = 0;
                    for (j = to - 1; j > (to - 50) && j > 0; j--) {
                        if ((msg.charAt(j) >= 32 && msg.charAt(j) <= 47) || (msg.charAt(j) >= 58 && msg.charAt(j) <= 64) || (msg.charAt(j) >= 91 && msg.charAt(j) <= 96) || (msg.charAt(j) >= 123 && msg.charAt(j) <= 126)) {
                            break;
                        }
                    }

                    if (j > (to - 50)) {
                        message_part_list.add(msg.substring(i, j));
                        i = j;
                    } else {
                        message_part_list.add(msg.substring(i, to));
                        i = to;
                    }
                } else {
                    message_part_list.add(msg.substring(i, to));
                    i = to;
                }

            } catch (Exception ex) {
                Timber.e(ex);
                break;
            }
        }

        List<ByteArray> result = new ArrayList<>();
        for (int l = 0; l < message_part_list.size(); l++) {
            result.add(new ByteArray(message_part_list.get(l).getBytes()));
        }
        return result;
    }

    /**
     * Merges a received packet into the queued entry with its call ID, or builds a new entry. In
     * place, tags, branch and addresses are taken from the packet so replies echo them. Other
     * fields change only when the packet carries a value, and the type stays as queued.
     */
    private Message createNewMsgStructForRecvThread(String message, String from, String user, String FROM_TAG, String TO_TAG, String BRANCH, String callID, ByteArray msgContent, long timeStamp, int sequenceNumber, MessageType msgType, MessageStatus msgStatus, String grpId, String grpName, String grpMemList, String grpType, int editCount, int e2e, boolean decrypted, String ocid, ByteArray orgMessage, String msgOriginatorTemp, String qcidTemp, String MIMEtype, long burnTime, short sendOriginalTimestampFlag, short multicast, long broadCastId, long oldTimeStamp) {
        Message msg = null;
        if (messageQueue.containsKey(callID)) {
            msg = messageQueue.get(callID);
            msg.setUser(user);
            msg.setFromUser(from);
            msg.setToTag(TO_TAG);
            msg.setFromTag(FROM_TAG);
            msg.setBranch(BRANCH);

            // E2E is only raised, never lowered. Example: a queued 1 with a packet carrying 0
            // stays 1.
            if (e2e >= msg.getE2E()) {
                msg.setE2E(e2e);
            }
            if (!TextUtils.isEmpty(qcidTemp)) {
                msg.setQcid(qcidTemp);
            }
            if (orgMessage.length > 0) {
                msg.setOrgmessage(orgMessage);
            }
            if (!TextUtils.isEmpty(ocid)) {
                msg.setOcid(ocid);
            }
            if (!TextUtils.isEmpty(msgOriginatorTemp)) {
                msg.setMsgOriginator(msgOriginatorTemp);
            }
            if (!TextUtils.isEmpty(MIMEtype)) {
                msg.setqMIMEType(MIMEtype);
            }
            if (grpId.length() != 0) {
                msg.setGroupId(grpId);
            }
            // An empty body leaves the queued content and its decrypted flag alone, so a 200 OK or
            // ACK does not wipe the message text.
            if (msgContent.length > 0) {
                msg.setMsgContent(msgContent);
                msg.isDecrypted = decrypted;
            }

            if (editCount != 0) {
                msg.setEditCount(editCount);
                msg.setUser(user);
                msg.setFromUser(from);
            }

            if (msgType == MessageType.IM_SEEN_RECV) {
                msg.setUser(user);
                msg.setFromUser(from);
            }
            if (burnTime > 0) {
                msg.setBurnTimerMillis(burnTime);
            }
            msg.setTimeStamp(timeStamp);
            msg.setOldTimeStamp(oldTimeStamp);
            msg.setMulticast(multicast);
            msg.setBroadCastID(broadCastId);
            // Gives replies built from this entry, such as a 200 OK or ACK, a fresh retry budget.
            msg.retransmissionCount = 0;
        } else {
            msg = new Message();
            msg.setCallID(callID);
            msg.setFromUser(from);
            msg.setFromTag(FROM_TAG);
            msg.setMsgContent(msgContent);
            // The packet's CSeq number is stored so a 200 OK built from this entry echoes it.
            msg.setSequenceNumber(sequenceNumber);
            msg.setTimeStamp(timeStamp);
            msg.setOldTimeStamp(oldTimeStamp);
            msg.setToTag(TO_TAG);
            msg.setMsgType(msgType);
            msg.setBranch(BRANCH);
            msg.setUser(user);
            msg.setGroupType(grpType);
            msg.setEditCount(editCount);
            msg.setE2E(e2e);
            msg.isDecrypted = decrypted;
            msg.setBurnTimerMillis(burnTime);
            if (!TextUtils.isEmpty(qcidTemp)) {
                msg.setQcid(qcidTemp);
            }
            if (orgMessage.length > 0) {
                msg.setOrgmessage(orgMessage);
            }
            if (!TextUtils.isEmpty(ocid)) {
                msg.setOcid(ocid);
            }
            if (!TextUtils.isEmpty(msgOriginatorTemp)) {
                msg.setMsgOriginator(msgOriginatorTemp);
            }
            if (!TextUtils.isEmpty(MIMEtype)) {
                msg.setqMIMEType(MIMEtype);
            }
            msg.setSendOriginalTimestampFlag(sendOriginalTimestampFlag);
            if (grpId.length() != 0) {
                msg.setGroupId(grpId);
            }
            if (grpName.length() != 0) {
                msg.setGroupName(grpName);
            }

            msg.setGroupMembers(grpMemList);
            if (msgStatus != null) {
                msg.setMsgStatus(msgStatus);
            }
            msg.setMulticast(multicast);
            msg.setBroadCastID(broadCastId);
            msg.retransmissionCount = 0;
        }

        return msg;
    }

    /**
     * Drops the first six digits of System.nanoTime(), then appends the user name and
     * SipUtil.random() / 1000. Example: nanoTime 123456789012 gives "789012" + user + the random
     * part.
     */
    static String generateCallID(String username) {
        String callID = Long.toString(System.nanoTime()).substring(6) + username + (SipUtil.random() / 1000);
        return callID;
    }

    /**
     * Request methods are checked before status codes. Example: status 200 with CSeq "2 MESSAGE"
     * gives IM_200_OK_RECV, while 200 with CSeq "2 SUBSCRIBE" falls through to INVALID.
     */
    private MessageType getReceivedMessageType(String first, String cseq, int statusCode) {
        if (first.startsWith("MESSAGE")) {
            return MessageType.IM_RECEIVE;
        }
        if (first.startsWith("ACK")) {
            return MessageType.IM_ACK_RECV;
        }

        if (statusCode == 100 && cseq.contains("MESSAGE")) {
            return MessageType.IM_100_TRYING;
        }

        if (statusCode == 200 && cseq.contains("MESSAGE")) {
            return MessageType.IM_200_OK_RECV;
        }
        if (statusCode == 404 && cseq.contains("MESSAGE")) {
            return MessageType.IM_404_NOT_FOUND;
        }
        return MessageType.INVALID;
    }

    // End Utilitymethods for RawDataToSend

    public void startMessageProcessor() {
        // Starts a new SenderThread when none exists or the last one has ended; otherwise it only
        // wakes the one waiting. Setting running first lets a stop waiting in its join loop give
        // up and keep the thread.
        running = true;
        if ((senderThread == null) || (!senderThread.isAlive())) {
            senderThread = new SenderThread();
            senderThread.start();
        } else {
            senderThread.notifyResume();
        }

    }

    /**
     * Clears running, wakes and interrupts the sender thread and waits for it to finish (unless a
     * start sets running again meanwhile, which keeps the thread), then saves the queue and the
     * map. MsgProcessorThread is not interrupted. The file retry handler is stopped even when the
     * processor was not running.
     */
    public void stopMessageProcessor() {
        if (running) {
            running = false;

            if (senderThread != null) {
                senderThread.notifyResume();
                // The interrupt reaches a thread in its one-second unpublished sleep or a 2 ms
                // sleep, which notifyResume cannot wake.
                senderThread.interrupt();
                try {
                    while (senderThread.isAlive() && !running) senderThread.join(100);
                } catch (InterruptedException ignored) {
                }
            }
            saveMessageQueueAndMultipartMapToFile();
            Timber.i("stopMessageProcessor");
        }
        MultipartViaFileRetryHelper.getAccess(iSipProvider.getContext()).stopRunnableFromHandler();
    }

    /**
     * Converts an outgoing Message into a repo row. updateID is the shared local call ID. A
     * "k/total" part number fills multipartNumber and totalParts; a single message is 1 of 1. For
     * single chats the number is the sender, which for outgoing messages is this user.
     */
    MultipartMessage getMultipartMessage(Message message, String updateID) {
        MultipartMessage multipart = new MultipartMessage();
        multipart.setCallerID(message.getCallID());
        multipart.setCallerIDLocal(updateID);
        if (TextUtils.isEmpty(message.getGroupId())) {
            multipart.setNumber(message.getFromUser());
            multipart.setGroupID("");
        } else {
            multipart.setNumber("");
            multipart.setGroupID(message.getGroupId());
        }
        if (message.isMultiPart()) {
            multipart.setMultipartNumber(Integer.parseInt(message.multiPartNumber.split("/")[0]));
            multipart.setTotalParts(Integer.parseInt(message.multiPartNumber.split("/")[1]));
        } else {
            multipart.setMultipartNumber(1);
            multipart.setTotalParts(1);
        }

        multipart.setIsDeCrypted(1);
        multipart.setIsOutgoing(1);
        multipart.setDate(message.getTimeStamp());
        multipart.setContent(message.getMsgContent().toString());
        return multipart;
    }

    /**
     * Null or empty input is returned as is. Otherwise "\r\n" and "\n" become one space each:
     * "a\r\nb\nc" gives "a b c".
     */
    private ByteArray removeSlashRSlashNFromOrgMsg(ByteArray orgmsg) {
        if ((orgmsg == null) || (orgmsg.length == 0)) {
            return orgmsg;
        }
        return new ByteArray(orgmsg.toString().replace("\r\n", " ").replace("\n", " "));
    }

    /**
     * Builds and sends one SIP packet for nmsg on SDKExecutor, so callers return at once. The
     * retry count rises before any check, so an attempt dropped for type, missing call ID, publish
     * state or an exception still counts. Outgoing content is encrypted when keys allow; otherwise
     * E2E is switched off on the message.
     */
    public void prepareAndSendMessage(Message nmsg) {
        SDKExecutor.ex(() -> {

            ByteArray encrypted_msg_bytes = null;
            ByteArray encrypted_orgMsg_bytes = null;
            Timber.i("Retransmission Count:" + nmsg.retransmissionCount);
            if (nmsg.retransmissionCount > MAX_RETRANSMISSION_COUNT) {
                return;
            }
            nmsg.retransmissionCount++;
            // Null and INVALID types, IM_100_TRYING and an empty call ID are never built into a
            // packet.
            if ((nmsg.getMsgType() != null) && (nmsg.getMsgType() != MessageType.INVALID) && (nmsg.getMsgType() != MessageType.IM_100_TRYING) && !TextUtils.isEmpty(nmsg.getCallID())) {
                Timber.i("prepareAndSendMessage Going to send: %s", nmsg.getMsgContent());

                try {
                    if (nmsg.getMsgType() == MessageType.IM_SEND
                            || nmsg.getMsgType() == MessageType.IM_SEND_IN_FUTURE
                            || nmsg.getMsgType() == MessageType.IM_EDIT
                            || nmsg.getMsgType() == MessageType.IM_FUTURE_EDIT
                    ) {
                        if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                            E2EPublicKeySeedAndPrivateKeyHolder e2EPublicKeySeedAndPrivateKeyHolderForGroup = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(nmsg.getGroupId());
                            // Plaintext is used when the group or peer public key or seed is
                            // missing, or E2E is off. setE2E(0) then makes the header say e2e=0,
                            // and every later resend of this message also goes as plaintext.
                            if (TextUtils.isEmpty(e2EPublicKeySeedAndPrivateKeyHolderForGroup.publicKey) || TextUtils.isEmpty(e2EPublicKeySeedAndPrivateKeyHolderForGroup.seed) || nmsg.getE2E() != 1) {
                                encrypted_msg_bytes = nmsg.getMsgContent();
                                nmsg.setE2E(0);
                            } else {
                                byte[] encryptedBytes = End2EndEncryption.encrypt(nmsg.getMsgContent().getBytes(), e2EPublicKeySeedAndPrivateKeyHolderForGroup.publicKey, e2EPublicKeySeedAndPrivateKeyHolderForGroup.seed);
                                encrypted_msg_bytes = new ByteArray(2000);
                                encrypted_msg_bytes.append(encryptedBytes);
                                encrypted_msg_bytes.length = encryptedBytes.length;
                            }
                        } else {
                            E2EPublicKeySeedAndPrivateKeyHolder e2EPublicKeySeedAndPrivateKeyHolderForSingleUser = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(nmsg.getUser());
                            if (TextUtils.isEmpty(e2EPublicKeySeedAndPrivateKeyHolderForSingleUser.publicKey) || TextUtils.isEmpty(e2EPublicKeySeedAndPrivateKeyHolderForSingleUser.seed) || nmsg.getE2E() != 1) {
                                encrypted_msg_bytes = nmsg.getMsgContent();
                                nmsg.setE2E(0);
                            } else {
                                byte[] encryptedBytes = End2EndEncryption.encrypt(nmsg.getMsgContent().getBytes(), e2EPublicKeySeedAndPrivateKeyHolderForSingleUser.publicKey, e2EPublicKeySeedAndPrivateKeyHolderForSingleUser.seed);
                                encrypted_msg_bytes = new ByteArray(2000);
                                encrypted_msg_bytes.append(encryptedBytes);
                                encrypted_msg_bytes.length = encryptedBytes.length;
                            }
                        }

                        // A second copy of the content is encrypted with this device's own public
                        // key and seed. It goes out as X-iTelOrgIM.
                        if ((nmsg.getE2E() == 1) && !(TextUtils.isEmpty(E2ESharedVariables.publicKey) || TextUtils.isEmpty(E2ESharedVariables.seed))) {
                            byte[] encryptedBytes = End2EndEncryption.encrypt(nmsg.getMsgContent().getBytes(), E2ESharedVariables.publicKey, E2ESharedVariables.seed);
                            encrypted_orgMsg_bytes = new ByteArray(2000);
                            encrypted_orgMsg_bytes.append(encryptedBytes);
                            encrypted_orgMsg_bytes.length = encryptedBytes.length;
                        }
                    }

                    ByteArray msg_ByteArray = new ByteArray(2000);

                    MessageType type = nmsg.getMsgType();
                    MessageStatus msgStatus = nmsg.getMsgStatus();
                    // Replies to received requests start with a 200 OK status line. The next
                    // switch adds request lines only for types this client sends, so each packet
                    // gets one first line.
                    switch (type) {
                        case IM_RECEIVE:
                        case IM_GROUP_SUBSCRIBE_RECV:
                        case IM_GROUP_UPDATE_RECV:
                        case IM_SEEN_RECV:
                            msg_ByteArray.append("SIP/2.0 200 OK\r\n");
                            break;
                        default:
                            break;
                    }

                    switch (type) {
                        case IM_SEND:
                        case IM_SEND_IN_FUTURE:
                        case IM_EDIT:
                        case IM_FUTURE_EDIT:
                            msg_ByteArray.append("MESSAGE sip:").append(nmsg.getUser()).append("@");
                            iSipProvider.appendSwitchIPPort(msg_ByteArray);
                            msg_ByteArray.append(" SIP/2.0\r\n");
                            break;
                        case IM_ACK_SEND:
                            msg_ByteArray.append("ACK sip:").append(nmsg.getUser()).append("@");
                            iSipProvider.appendSwitchIPPort(msg_ByteArray);
                            msg_ByteArray.append(" SIP/2.0\r\n");
                            break;
                        case IM_GROUP_SUBSCRIBE_SEND:
                            msg_ByteArray.append("SUBSCRIBE sip:").append(nmsg.getUser()).append("@");
                            iSipProvider.appendSwitchIPPort(msg_ByteArray);
                            msg_ByteArray.append(" SIP/2.0\r\n");
                            break;
                        case IM_GROUP_UPDATE_SEND:
                        case IM_SEEN_SEND:
                            msg_ByteArray.append("UPDATE sip:").append(nmsg.getUser()).append("@");
                            iSipProvider.appendSwitchIPPort(msg_ByteArray);
                            msg_ByteArray.append(" SIP/2.0\r\n");
                            break;
                        case IM_GROUP_INFO_SEND:
                            msg_ByteArray.append("INFO sip:").append(nmsg.getUser()).append("@");
                            iSipProvider.appendSwitchIPPort(msg_ByteArray);
                            msg_ByteArray.append(" SIP/2.0\r\n");
                            break;
                        default:
                            break;
                    }

                    // VIA
                    msg_ByteArray.append("Via: SIP/2.0/UDP ").append(iSipProvider.localIP).append(':').append(iSipProvider.localPort).append(";rport;branch=");
                    // An entry with no stored branch gets a fixed prefix plus three random digits
                    // for this send only.
                    if (nmsg.getBranch().length() == 0) {
                        msg_ByteArray.append("andrd-ad4bKWMS21584");
                        iSipProvider.add3RandomDigit(msg_ByteArray);

                    } else {
                        msg_ByteArray.append(nmsg.getBranch());
                    }

                    msg_ByteArray.append("\r\nFrom: ").append("<sip:").append(nmsg.getFromUser()).append("@");
                    iSipProvider.appendSwitchIPPort(msg_ByteArray);
                    msg_ByteArray.append(">;tag=").append(nmsg.getFromTag()).append("\r\n");

                    msg_ByteArray.append("To: <sip:");
                    // For the listed outgoing request types, a group message is addressed to the
                    // group ID instead of the user.
                    switch (type) {
                        case IM_SEND:
                        case IM_GROUP_SUBSCRIBE_SEND:
                        case IM_GROUP_UPDATE_SEND:
                        case IM_SEEN_SEND:
                        case IM_GROUP_INFO_SEND:
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg_ByteArray.append(nmsg.getGroupId());
                            } else {
                                msg_ByteArray.append(nmsg.getUser());
                            }
                            break;
                        default:
                            msg_ByteArray.append(nmsg.getUser());
                            break;
                    }
                    msg_ByteArray.append("@");
                    iSipProvider.appendSwitchIPPort(msg_ByteArray);
                    msg_ByteArray.append(">");

                    // A To tag is added only in replies and ACKs, which belong to a dialog the
                    // peer already tagged.
                    switch (type) {
                        case IM_RECEIVE:
                        case IM_GROUP_SUBSCRIBE_RECV:
                        case IM_GROUP_UPDATE_RECV:
                        case IM_SEEN_RECV:
                        case IM_ACK_SEND:
                            if (nmsg.getToTag().length() != 0) {
                                msg_ByteArray.append(";").append("tag=").append(nmsg.getToTag());
                            }
                            break;
                        default:
                            break;
                    }

                    msg_ByteArray.append("\r\n");

                    // CALL-ID
                    msg_ByteArray.append("Call-ID: ").append(nmsg.getCallID()).append("\r\n");

                    // CSEQ
                    msg_ByteArray.append("CSeq: ");
                    //create a sequence number if it does not exist
                    if (nmsg.getSequenceNumber() == 0) {
                        nmsg.setSequenceNumber((100 + SipUtil.random(10)));
                    }
                    msg_ByteArray.append(nmsg.getSequenceNumber());
                    switch (type) {
                        case IM_RECEIVE:
                            msg_ByteArray.append(" MESSAGE\r\n");
                            msg_ByteArray.append("Timestamp: ").append(nmsg.getTimeStamp()).append("\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg_ByteArray.append("Event: Group Chat\r\n");
                                msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            if (nmsg.getEditCount() != 0) {
                                msg_ByteArray.append("X-iTelEditCount: ").append(nmsg.getEditCount()).append("\r\n");
                            } else {
                                // Without an edit count on the message, the stored edit count for
                                // the call ID is sent when non-zero, so the 200 OK for an edited
                                // message names the edit it answers.
                                int localEditCount = SIPProvider.getConfiguaration().getDatabaseHook().getEditCount(nmsg.getCallID());
                                if (localEditCount != 0) {
                                    msg_ByteArray.append("X-iTelEditCount: ").append(localEditCount).append("\r\n");
                                }
                            }
                            break;
                        case IM_SEND:
                        case IM_SEND_IN_FUTURE:
                            msg_ByteArray.append(" MESSAGE\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg_ByteArray.append("Event: Group Chat\r\n");
                                msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }

                            if (type == MessageType.IM_SEND) {
                                msg_ByteArray.append("Timestamp: ").append(nmsg.getTimeStamp()).append("\r\n");
                                msg_ByteArray.append("X-iTelInfo: ").append("e2e=").append(nmsg.getE2E()).append(";");
                                if (nmsg.getIsConfideChat() == 1) {
                                    msg_ByteArray.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                                    if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                        msg_ByteArray.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                                    }
                                }

                            } else {
                                msg_ByteArray.append("Timestamp: ").append(nmsg.getTimeStamp()).append("\r\n");
                                msg_ByteArray.append("X-iTelSendTimestamp: ").append(nmsg.getSendInFutureTimeStamp()).append("\r\n");
                                msg_ByteArray.append("X-iTelInfo: ");
                                msg_ByteArray.append("FORGT=").append(nmsg.getSendOriginalTimestampFlag()).append(";");
                                msg_ByteArray.append("e2e=").append(nmsg.getE2E()).append(";");
                                if (nmsg.getIsConfideChat() == 1) {
                                    msg_ByteArray.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                                    if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                        msg_ByteArray.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(nmsg.getOcid())) {
                                nmsg.setOcid(nmsg.getCallID());
                            }
                            msg_ByteArray.append("OCID=").append(nmsg.getOcid()).append(";");
                            if (!TextUtils.isEmpty(nmsg.getMsgOriginator())) {
                                msg_ByteArray.append("msgoriginator=").append(nmsg.getMsgOriginator()).append(";");
                            }
                            if (!TextUtils.isEmpty(nmsg.getQcid())) {
                                msg_ByteArray.append("QCID=").append(nmsg.getQcid()).append(";");
                            }
                            if (!TextUtils.isEmpty(nmsg.getqMIMEType())) {
                                msg_ByteArray.append("MIMEtype=").append(nmsg.getqMIMEType()).append(";");
                            }
                            // msglen is the byte length of orgmessage, which
                            // processReceivedMessage uses to copy it exactly.
                            // removeSlashRSlashNFromOrgMsg has already made it a single line.
                            if ((nmsg.getOrgmessage() != null) && (nmsg.getOrgmessage().length > 0)) {
                                msg_ByteArray.append("msglen=").append(nmsg.getOrgmessage().length).append(";");
                                msg_ByteArray.append("orgmessage=").append(nmsg.getOrgmessage()).append(";");
                            }
                            if (nmsg.multicast > 0) {
                                msg_ByteArray.append("multicast=").append(nmsg.getMulticast()).append(";");
                            }
                            msg_ByteArray.append("\r\n");

                            if (nmsg.getBurnTimerMillis() > 0) {
                                msg_ByteArray.append("X-iTelBurnAfter: ").append(nmsg.getBurnTimerMillis()).append("\r\n");
                            }
                            break;
                        case IM_ACK_SEND:
                            msg_ByteArray.append(" ACK\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg_ByteArray.append("Event: Group Chat\r\n");
                                msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            break;
                        case IM_EDIT:
                            msg_ByteArray.append(" MESSAGE\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg_ByteArray.append("Event: Group Chat\r\n");
                                msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            msg_ByteArray.append("Timestamp: ").append(nmsg.getTimeStamp()).append("\r\n");

                            if (nmsg.getEditCount() != 0) {
                                msg_ByteArray.append("X-iTelEditCount: ").append(nmsg.getEditCount()).append("\r\n");
                            }
                            msg_ByteArray.append("X-iTelInfo: ");
                            msg_ByteArray.append("e2e=").append(nmsg.getE2E()).append(";");
                            if (TextUtils.isEmpty(nmsg.getOcid())) {
                                nmsg.setOcid(nmsg.getCallID());
                            }
                            if (nmsg.getIsConfideChat() == 1) {
                                msg_ByteArray.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                                if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                    msg_ByteArray.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                                }
                            }
                            msg_ByteArray.append("OCID=").append(nmsg.getOcid()).append(";");
                            if (!TextUtils.isEmpty(nmsg.getMsgOriginator())) {
                                msg_ByteArray.append("msgoriginator=").append(nmsg.getMsgOriginator()).append(";");
                            }
                            if (!TextUtils.isEmpty(nmsg.getQcid())) {
                                msg_ByteArray.append("QCID=").append(nmsg.getQcid()).append(";");
                            }
                            if (!TextUtils.isEmpty(nmsg.getqMIMEType())) {
                                msg_ByteArray.append("MIMEtype=").append(nmsg.getqMIMEType()).append(";");
                            }
                            if ((nmsg.getOrgmessage() != null) && (nmsg.getOrgmessage().length > 0)) {
                                msg_ByteArray.append("msglen=").append(nmsg.getOrgmessage().length).append(";");
                                msg_ByteArray.append("orgmessage=").append(nmsg.getOrgmessage()).append(";");
                            }
                            if (nmsg.multicast > 0) {
                                msg_ByteArray.append("multicast=").append(nmsg.getMulticast()).append(";");
                            }
                            msg_ByteArray.append("\r\n");

                            if (nmsg.getBurnTimerMillis() > 0) {
                                msg_ByteArray.append("X-iTelBurnAfter: ").append(nmsg.getBurnTimerMillis()).append("\r\n");
                            }
                            break;
                        case IM_FUTURE_EDIT:
                            msg_ByteArray.append(" MESSAGE\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg_ByteArray.append("Event: Group Chat\r\n");
                                msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            msg_ByteArray.append("Timestamp: ").append(nmsg.getTimeStamp()).append("\r\n");
                            msg_ByteArray.append("X-iTelSendTimestamp: ").append(nmsg.getSendInFutureTimeStamp()).append("\r\n");
                            msg_ByteArray.append("X-iTelOldTimestamp: ").append(nmsg.getOldTimeStamp()).append("\r\n");
                            if (nmsg.getEditCount() != 0) {
                                msg_ByteArray.append("X-iTelEditCount: ").append(nmsg.getEditCount()).append("\r\n");
                            }
                            msg_ByteArray.append("X-iTelInfo: ");
                            msg_ByteArray.append("FORGT=").append(nmsg.getSendOriginalTimestampFlag()).append(";");
                            msg_ByteArray.append("e2e=").append(nmsg.getE2E()).append(";");
                            if (nmsg.getIsConfideChat() == 1) {
                                msg_ByteArray.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                                if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                    msg_ByteArray.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                                }
                            }
                            if (TextUtils.isEmpty(nmsg.getOcid())) {
                                nmsg.setOcid(nmsg.getCallID());
                            }
                            msg_ByteArray.append("OCID=").append(nmsg.getOcid()).append(";");
                            if (!TextUtils.isEmpty(nmsg.getMsgOriginator())) {
                                msg_ByteArray.append("msgoriginator=").append(nmsg.getMsgOriginator()).append(";");
                            }
                            if (!TextUtils.isEmpty(nmsg.getQcid())) {
                                msg_ByteArray.append("QCID=").append(nmsg.getQcid()).append(";");
                            }
                            if (!TextUtils.isEmpty(nmsg.getqMIMEType())) {
                                msg_ByteArray.append("MIMEtype=").append(nmsg.getqMIMEType()).append(";");
                            }
                            if ((nmsg.getOrgmessage() != null) && (nmsg.getOrgmessage().length > 0)) {
                                msg_ByteArray.append("msglen=").append(nmsg.getOrgmessage().length).append(";");
                                msg_ByteArray.append("orgmessage=").append(nmsg.getOrgmessage()).append(";");
                            }
                            if (nmsg.multicast > 0) {
                                msg_ByteArray.append("multicast=").append(nmsg.getMulticast()).append(";");
                            }
                            msg_ByteArray.append("\r\n");

                            if (nmsg.getBurnTimerMillis() > 0) {
                                msg_ByteArray.append("X-iTelBurnAfter: ").append(nmsg.getBurnTimerMillis()).append("\r\n");
                            }
                            break;
                        case IM_GROUP_SUBSCRIBE_SEND:
                            msg_ByteArray.append(" SUBSCRIBE\r\n");
                            msg_ByteArray.append("Timestamp: ").append(nmsg.getTimeStamp()).append("\r\n");
                            msg_ByteArray.append("X-Members: ");
                            String strg = nmsg.getGroupMembers();
                            // The first ";"-separated member is left out. Example: "a;b;c" is sent
                            // as "b;c".
                            msg_ByteArray.append(strg.indexOf(';') >= 0 ? strg.substring(strg.indexOf(';') + 1) : strg);
                            msg_ByteArray.append("\r\n");

                            if (nmsg.getGroupType().length() > 0) {
                                msg_ByteArray.append("X-iTelGroupType: ").append(nmsg.getGroupType()).append("\r\n");
                            }
                            msg_ByteArray.append("X-iTelInfo: e2e=").append(nmsg.getE2E()).append("\r\n");
                            break;
                        case IM_GROUP_SUBSCRIBE_RECV:
                            msg_ByteArray.append(" SUBSCRIBE\r\n");
                            msg_ByteArray.append("Timestamp: ").append(nmsg.getTimeStamp()).append("\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg_ByteArray.append("Event: Group Chat\r\n");
                                msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            break;
                        case IM_GROUP_UPDATE_SEND:
                            msg_ByteArray.append(" UPDATE\r\n");
                            msg_ByteArray.append("Timestamp: ").append(nmsg.getTimeStamp()).append("\r\n");
                            if ((nmsg.getGroupMembers() != null) && (nmsg.getGroupMembers().length() > 0)) {
                                msg_ByteArray.append("X-Members: ");
                                msg_ByteArray.append(nmsg.getGroupMembers());
                                msg_ByteArray.append("\r\n");
                            }

                            if (nmsg.getGroupType().length() > 0) {
                                msg_ByteArray.append("X-iTelGroupType: ").append(nmsg.getGroupType()).append("\r\n");
                            }
                            msg_ByteArray.append("X-iTelInfo: e2e=").append(nmsg.getE2E()).append("\r\n");
                            break;
                        case IM_GROUP_UPDATE_RECV:
                            msg_ByteArray.append(" UPDATE\r\n");
                            msg_ByteArray.append("Timestamp: ").append(nmsg.getTimeStamp()).append("\r\n");
                            break;
                        case IM_SEEN_SEND:
                        case IM_SEEN_RECV:
                            msg_ByteArray.append(" UPDATE\r\n");
                            msg_ByteArray.append("Timestamp: ").append(nmsg.getTimeStamp()).append("\r\n");
                            if (nmsg.getEditCount() != 0) {
                                msg_ByteArray.append("X-iTelEditCount: ").append(nmsg.getEditCount()).append("\r\n");
                            } else {
                                int localEditCount = SIPProvider.getConfiguaration().getDatabaseHook().getEditCount(nmsg.getCallID());
                                if (localEditCount != 0) {
                                    msg_ByteArray.append("X-iTelEditCount: ").append(localEditCount).append("\r\n");
                                }
                            }
                            break;
                        case IM_GROUP_INFO_SEND:
                            msg_ByteArray.append(" INFO\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg_ByteArray.append("Event: Group Chat\r\n");
                                msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            break;
                        default:
                            break;
                    }

                    // The Contact uses this device's local IP and port, while request URIs and
                    // From/To use the switch address appended by appendSwitchIPPort.
                    msg_ByteArray.append("Contact: ").append("<sip:").append(iSipProvider.getUserName()).append("@").append(iSipProvider.localIP).append(':').append(iSipProvider.localPort).append(">;").append("expires=").append(60).append("\r\n");

                    msg_ByteArray.append("Max-Forwards: 70\r\n");
                    msg_ByteArray.append("X-iTelIMEI: ").append(iSipProvider.deviceId).append("\r\n");

                    if (msgStatus != null) {
                        switch (msgStatus) {
                            case IM_GROUP_CREATE:
                                msg_ByteArray.append("Event: Group Chat\r\n");
                                msg_ByteArray.append("Expires: ").append(60).append("\r\n");
                                if (type == MessageType.IM_GROUP_SUBSCRIBE_SEND) {
                                    msg_ByteArray.append("Subject: ").append(nmsg.getGroupName()).append("\r\n");
                                }
                                break;
                            case IM_GROUP_QUERY:
                                break;
                            case IM_GROUP_LEAVE:
                                if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                    msg_ByteArray.append("Event: Group Chat\r\n");
                                    msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                                }
                                msg_ByteArray.append("Expires: 0\r\n");
                                break;
                            case IM_GROUP_UPDATE_ADD:
                                if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                    msg_ByteArray.append("Event: Group Chat\r\n");
                                    msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                                }
                                if (type == MessageType.IM_GROUP_UPDATE_SEND) {
                                    msg_ByteArray.append("X-Member-Status: 1\r\n");
                                }
                                break;
                            case IM_GROUP_UPDATE_REMOVE:
                                if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                    msg_ByteArray.append("Event: Group Chat\r\n");
                                    msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                                }
                                if (type == MessageType.IM_GROUP_UPDATE_SEND) {
                                    msg_ByteArray.append("X-Member-Status: 0\r\n");
                                }
                                break;
                            case IM_GROUP_UPDATE_SUBJECT_CHANGE:
                                if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                    msg_ByteArray.append("Event: Group Chat\r\n");
                                    msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                                    if (type == MessageType.IM_GROUP_UPDATE_SEND) {
                                        msg_ByteArray.append("Subject: ").append("\"").append(nmsg.getGroupName()).append("\"\r\n");
                                    }
                                }
                                break;
                            case IM_SEND_SEEN:
                                msg_ByteArray.append("Event: IM\r\n");
                                msg_ByteArray.append("X-Status: read\r\n");
                                if ((nmsg.getGroupId() != null) && !TextUtils.isEmpty(nmsg.getGroupId())) {
                                    msg_ByteArray.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Only the four outgoing content types carry a body. Every other packet ends
                    // with "Content-Length: 0" and a blank line.
                    if ((type != MessageType.IM_SEND && type != MessageType.IM_SEND_IN_FUTURE && type != MessageType.IM_EDIT && type != MessageType.IM_FUTURE_EDIT)) {
                        msg_ByteArray.append("Content-Length: 0\r\n\r\n");
                    } else {
                        msg_ByteArray.append("Content-Type: " + "text/plain" + "\r\n");

                        if (nmsg.isMultiPart())
                            msg_ByteArray.append("X-iTelMultiPartIM: ").append(nmsg.getMultiPartNumber()).append("\r\n");

                        if ((nmsg.getE2E() == 1) && (encrypted_orgMsg_bytes != null) && !encrypted_orgMsg_bytes.isEmpty()) {
                            msg_ByteArray.append("X-iTelOrgIM: ").append(encrypted_orgMsg_bytes).append("\r\n");
                        }

                        byte[] imMsgBytes;

                        imMsgBytes = (encrypted_msg_bytes == null) ? new byte[0] : encrypted_msg_bytes.getBytes();

                        // Content-Length is the byte count of the possibly encrypted body. The
                        // trailing "\r\n" is not counted, and the receiver copies exactly that
                        // many bytes.
                        msg_ByteArray.append("Content-Length: ").append(imMsgBytes.length).append("\r\n\r\n");
                        msg_ByteArray.append(imMsgBytes);
                        msg_ByteArray.append("\r\n");
                    }

                    // lastSentTime moves only when a packet really goes out, so an unpublished
                    // attempt lets SenderThread retry on its next pass.
                    if (SIPProvider.publishFlag) {
                        iSipProvider.sendSignal(msg_ByteArray);
                        nmsg.lastSentTime = System.currentTimeMillis();
                    }

                } catch (final Exception e) {
                    Timber.e(e);
                }
            }
        });
    }

    /**
     * Resets counts in the database asynchronously. In memory, entries with a count of 15 or more
     * are set back to 0 and re-put, which also stores them again. The final start call makes those
     * entries eligible for sending again.
     */
    public void resetRetransmissionCount() {
        Timber.e("resetRetransmissionCount called");

        SDKExecutor.ex(() -> MessageTableRepo.get().resetRetransmissionCount());
        if (messageQueue != null) {
            for (Message message : messageQueue.values()) {
                if (message.retransmissionCount >= IMMessageProcessor.MAX_RETRANSMISSION_COUNT) {
                    message.retransmissionCount = 0;
                    pushInToMessageQueue(message);
                }
            }
        }
        startMessageProcessor();

    }
}
