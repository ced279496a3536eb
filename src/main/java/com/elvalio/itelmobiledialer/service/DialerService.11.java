package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.maps.model.LatLng;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.appApi.UploadDownloadApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.LocationRequestRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageNotificationStatusRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.LocationSender;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallUserInfo;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGenerator;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGeneratorFactory;
import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.OutgoingMessageData;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.firebase.ReveFirebaseMessagingService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DialerService extends Service implements FileDownloadListener, FileUploadListener,
                        FileUploadProgressListener, FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener {

    private ArrayList<String> arrayListFileCallerIDContainer;
    private SIPProvider sipProvider;
	TaggedLogger logger = new TaggedLogger("dsLog");

    private ServiceHandler mServiceHandler = null;

    NotificationHandler notifRunnable = new NotificationHandler();
    public volatile LatLng myLocation = null;

    public void incomingMessage(String packetCallerID, Message message) {
        logger.log("incomingMessage msg " + message.dump());
        message = (Message)message.clone();
        try {
            Log.d("Robin", "isFileAutoDownloadEnabled: "+Util.isFileAutoDownloadEnabled(this));
            if (!(PreferenceDataManager.quickGet ("IS_IM_ENABLED", true))) {
                return;
            } else if (message.getEditCount() == -1) {
                if (MessageRepo.get().getDeliveryStatus(message.callID) != 3210) {
                    MessageRepo.get().deleteMessageByCallID(message.getCallID());
                } else {
                    MessageRepo.get().updateMessageMimeType(message.callID, MimeType.Deleted);
                }
                return;
            }

            if (message.getMulticast() == 1) {
                message.setGroupId("");
                message.setGroupName("");
            }

            if (message.getGroupId().length() != 0 && !GroupRepo.get().checkForGroup(message.groupId)) {
                GroupRepo.get().createGroup(message.getCallID(), message.getGroupId(), message.getGroupName(),
                        message.getGroupMembers(), "", 0, message.getGroupType(), message.getE2E());
                sipProvider.queryGroupInfo(message.getGroupId(), message.getE2E());
            }

            MessageEntry messageEntry = new MessageEntry();
            messageEntry.content = message.getMsgContent().toString();
            String fileType = "";
            if (getUsername().equals(message.getFromUser())) {
                messageEntry.number = message.getUser();
                messageEntry.type = 0;
            } else {
                messageEntry.number = message.getFromUser();
                messageEntry.type = 1;
            }
            messageEntry.delivery_status = 200;
            messageEntry.time = message.getTimeStamp();
            messageEntry.groupId = message.getGroupId();
            messageEntry.editCount = message.getEditCount();

            if (ChatProperties.isActive(message.fromUser, message.groupId, message.e2e)) {
                messageEntry.status = 0;
            }
            else {
                messageEntry.status = 1;
            }

            messageEntry.callerId = packetCallerID;
            messageEntry.ocid = message.getOcid();
            messageEntry.qcid = (message.getQcid());
            messageEntry.futureSendTime = (message.getSendInFutureTimeStamp());

            if (!TextUtils.isEmpty(message.getQcid())) {
                String qData = "";
                try {
                    Cursor cursor = MessageRepo.get().getMessagesByOCID(message.getQcid());
                    if (cursor != null && cursor.moveToFirst()) {
                        qData = cursor.getString(cursor.getColumnIndex("content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(qData)) {
                    messageEntry.quoteData = (Util.splitMsg(qData, 230));
                } else {
                    messageEntry.quoteData = (message.getOrgmessage().toString());
                }
            } else {
                messageEntry.quoteData = ("");
            }
            messageEntry.quoteFromUser = (message.getMsgOriginator());



            if (!TextUtils.isEmpty(messageEntry.qcid)) {
                String filePath = "";
                try {
                    Cursor cursor = MessageRepo.get().getMessagesByOCID(messageEntry.qcid);
                    if (cursor != null && cursor.moveToFirst()) {
                        filePath  = new com.elvalio.itelmobiledialer.model.Message(cursor).filePath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(filePath)) {
                    messageEntry.quoteMessageFilePath = (filePath);
                } else {
                    if (messageEntry.quoteData.contains("sendFILE:{{{")) {
                        filePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(messageEntry.quoteData);
                        messageEntry.quoteMessageFilePath = (filePath);
                    }
                }
            }



            boolean isFileContent = true;
            fileType = "";
            if (arrayListFileCallerIDContainer.contains(messageEntry.callerId)) {
                if (!message.getMsgContent().toString().contains(",fileType")) {
                    isFileContent = false;
                }
            }

            if (message.getMsgContent().toString().startsWith("sendFILE:{{{") && message.getMsgContent().toString().contains(":::::")) {
                arrayListFileCallerIDContainer.add(messageEntry.callerId);

                if (message.getMsgContent().toString().contains(",fileType")) {
                    if (message.getEditCount() > 0) {
                        messageEntry.callerId = packetCallerID + "aYWtSeBeHtToNsIhT" + System.currentTimeMillis();
                    }
                    fileType = "fileType";
                }
                String receivedFilePathOnServer = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(message.getMsgContent().toString());
                File mediaFile = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), receivedFilePathOnServer.toLowerCase());
                if (fileType.equals("fileType")) {
                    mediaFile = new File(getFilesDir(), receivedFilePathOnServer.toLowerCase());
                }
                UserDataManager.getUserName();
                UserDataManager.getUserPassword();

                if (DangerousPermission.StoragePermission.getAccess(this).hasPermission() || !TextUtils.isEmpty(fileType)) {

                    if (isFileContent) {
                        if (Util.isFileAutoDownloadEnabled(this) || !TextUtils.isEmpty(fileType)) {
                            UploadDownloadApi.downloadFile(receivedFilePathOnServer, mediaFile, packetCallerID, !TextUtils.isEmpty(message.getGroupId()), this, this, !TextUtils.isEmpty(fileType), !TextUtils.isEmpty(fileType) ? 3 : 1);
                            messageEntry.delivery_status = 2;
                        } else {
                            messageEntry.delivery_status = 7347;
                        }
                    }
                } else {
                    messageEntry.delivery_status = 4137;
                }
                messageEntry.filePath = mediaFile.getAbsolutePath();

            } else if (message.getMsgContent().toString().contains("file:{{") && message.getMsgContent().toString().endsWith("}}")) {

                if (isFileContent) {
                    arrayListFileCallerIDContainer.add(messageEntry.callerId);

                    String receivedFilePathOnServer = FileTransferViaHTTPHelper.getFilePathFromBroadcastMessage(message.getMsgContent().toString());
                    File mediaFile = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), receivedFilePathOnServer.toLowerCase());

                    String regUserName = UserDataManager.getUserName();
                    String password = UserDataManager.getUserPassword();

                    if (isFileContent) {
                        ProfilePicUploadDownloadHelper profilePicUploadDownloadHelper = new ProfilePicUploadDownloadHelper(this);
                        profilePicUploadDownloadHelper.broadcastFileDownload(ProfilePicUploadDownloadHelper.mBroadcastFileDownloadUri, regUserName, password, receivedFilePathOnServer, mediaFile, packetCallerID, !TextUtils.isEmpty(message.getGroupId()), this, this);
                    }

                    messageEntry.filePath = mediaFile.getAbsolutePath();
                    messageEntry.delivery_status = 2;
                    messageEntry.content = "sendFILE:{{{" + receivedFilePathOnServer + ":::::caption{{" +
                            FileTransferViaHTTPHelper.getTextFromBroadcastMessage(message.getMsgContent().toString()) + "}},remoteCallID{{}}}}}";
                }

            }

            messageEntry.isMulticast  = (message.getMulticast());
            messageEntry.burnTimerMillis  = (message.getBurnTimerMillis());
            messageEntry.isEncrypted  = (message.getE2E());
            messageEntry.isDecrypted  = (message.getIsDecrypted() ? 1: 0);
            messageEntry.longMessage  = (!TextUtils.isEmpty(fileType) ? messageEntry.content : "");


            if (message.getGroupId().length() == 0) {

                Executor.ex(() -> MessageRepo.get().createMessageLog(messageEntry));

                if (MimeTypeUtil.getMimeType(messageEntry.content) == MimeType.LocationRequest) {
                    Executor.ex(() -> {
                        long expireTime = LocationRequestRepo.get().expireTime(messageEntry.number);
                        if (expireTime != -1) {
                            if (ChatUtil.isCurrentTimeWithin24Hours(expireTime)) {
                                Gui.get().run(() -> {
                                    if (ContextCompat.checkSelfPermission(DialerService.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        LocationSender.sendCurrentLocation(DialerService.this, messageEntry.number);
                                    }
                                });
                            }
                        }
                    });
                }

                if (message.getE2E() == 1) { //send public key to remote buddy
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForBuddy(messageEntry.number);
                }

            } else {

                Executor.ex(() -> MessageRepo.get().createMessageLog(messageEntry));

                if (message.getE2E() == 1) { //send public key to remote group
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(messageEntry.groupId);
                }
            }

            if (!SubscriberRepo.get().isSubscriber(messageEntry.number)) {
                IntentUtil.sendFetchBuddyInfoMessage(this, messageEntry.number);
            }

            if (messageEntry.content.startsWith("{{:VID_CONF:}}")) {
                return;
            }

            int muteStatus;

            if (!messageEntry.isGroup && messageEntry.groupId.length() == 0) { // single recipient message
                muteStatus = MessageNotificationStatusRepo.get().getNotificationStatus(messageEntry.number);
            } else { // group message
                muteStatus = MessageNotificationStatusRepo.get().getNotificationStatus(messageEntry.groupId);
            }
            Log.i("Morgan-test", "[DialerService] incomingMessage muteStatus " + muteStatus);
            if (muteStatus == 0
                    && !ReveFirebaseMessagingService.notificationShownForCallID.contains(message.getCallID())) {
                if (message.getIsDecrypted()) {
                    if (message.ifSinglePartMessageOrFirstMessageInCaseOfMultipartMessage()) {
                        ReveFirebaseMessagingService.notificationShownForCallID.add(message.getCallID());

                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                        String dateFormat = formatter.format(messageEntry.time);

                        notifRunnable.setValues(messageEntry.number, messageEntry.content,
                                messageEntry.groupId, dateFormat, messageEntry.callerId,
                                message.e2e);
                        mServiceHandler.post(notifRunnable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleOutgoingMessage(Message message, String messageBody) {
        message = (Message) message.clone();

        if (message.getEditCount() == -1) {//do nothing
            return;
        }


        MessageEntry messageEntry = new MessageEntry();
        messageEntry.content  = (messageBody);
        messageEntry.number  = (message.getUser());
        messageEntry.time  = (message.getTimeStamp());
        messageEntry.type  = (0);
        messageEntry.status  = (0);
        messageEntry.delivery_status  = (-1);
        messageEntry.callerId = (message.getCallID());
        messageEntry.groupId = (message.getGroupId());
        messageEntry.editCount = (message.getEditCount());
        messageEntry.isEncrypted = (message.getE2E());
        messageEntry.ocid = (message.getOcid());
        messageEntry.qcid = (message.getQcid());
        messageEntry.burnTimerMillis = (message.getBurnTimerMillis());
        messageEntry.futureSendTime = (message.getSendInFutureTimeStamp());
        messageEntry.sendOriginalTimestampFlag = (message.getSendOriginalTimestampFlag());
        messageEntry.isMulticast = (message.getMulticast());

        OutgoingMessageData data = new OutgoingMessageData(messageEntry.callerId, messageEntry.groupId, messageEntry.number, messageEntry.content);

        DialerEventHook.getInstance().dispatchEvent(DialerEvent.OutgoingMessageDataEvent, data);

        if (!TextUtils.isEmpty(message.getQcid())) {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message qMessage = MessageRepo.get().getMessagesByOcid(message.getQcid());

            if (qMessage != null && !TextUtils.isEmpty(qMessage.content)) {
                messageEntry.quoteData = ChatUtil.getQuoteMessageData(qMessage);
            } else {
                messageEntry.quoteData = (message.getOrgmessage().toString());
            }
        } else {
            messageEntry.quoteData = ("");
        }


        if (!TextUtils.isEmpty(messageEntry.qcid)) {

            com.elvalio.itelmobiledialer.appDatabase.entities.Message qMessage = MessageRepo.get().getMessagesByOcid(messageEntry.qcid);

            if (qMessage != null) {
                messageEntry.quoteMessageFilePath = qMessage.filePath;
            } else {

                if (messageEntry.quoteData.contains("sendFILE:{{{")) {

                    String receivedFilePathOnServer = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(messageEntry.quoteData);

                    File mediaFile = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), receivedFilePathOnServer.toLowerCase());

                    UserDataManager.getUserName();
                    UserDataManager.getUserPassword();

                    UploadDownloadApi.downloadFile(receivedFilePathOnServer,
                            mediaFile,
                            messageEntry.qcid,
                            !TextUtils.isEmpty(message.getGroupId()),
                            this,
                            this,
                            false,
                            1);
                    messageEntry.quoteMessageFilePath = mediaFile.getAbsolutePath();
                }
            }
        }


        messageEntry.quoteFromUser  = (message.getMsgOriginator());

        if (!TextUtils.isEmpty(message.getFilePath())) {
            messageEntry.filePath = (message.getFilePath());
        }

        if (message.isMultipartLong() && !TextUtils.isEmpty(messageEntry.filePath)) {
            String longMessageText = MultipartViaFileHandler.getCompressedTextFileContent(messageEntry.filePath);

            if (!TextUtils.isEmpty(longMessageText)) {
                messageEntry.content = (longMessageText);
                messageEntry.longMessage = (longMessageText);
            }
        }

        Executor.ex(() -> {
            MessageRepo.get().createMessageLog(messageEntry);

            com.elvalio.itelmobiledialer.appDatabase.entities.Message originalMessage = MessageRepo.get().getMessageByCallId(messageEntry.callerId);

            if (originalMessage.mimeType == MimeType.Document) {
                DocumentPreviewGenerator documentPreviewGenerator = DocumentPreviewGeneratorFactory.getGeneratorForFile(originalMessage);

                if (documentPreviewGenerator != null) {
                    documentPreviewGenerator.generator();
                }
            }
        });
    }


    public String getLocationInfo (){
        if (myLocation != null) {
            return "\";;;" + myLocation.latitude + ";" + myLocation.longitude + "\"";
        }
        return null;
    }



    public String getUserInfo () {
        return  getSelfNameDesignationOfficeAndLoocation ();
    }

    private String getSelfNameDesignationOfficeAndLoocation (){
        if (myLocation != null) {
            return ";;;" + myLocation.latitude + ";" +myLocation.longitude;
        }
        return null;
    }

    public void setUserInfo(CallParameters callParameters) {
        Log.i("setInfo", "StartTime: " + System.currentTimeMillis());
        if (callParameters != null && callParameters.identity != null && callParameters.identity.length > 0
                && SIPProvider.getStunInfo().isAppRTCVideoEnabled()) {
            Log.e("Casey", "Dialer Service " + callParameters.identity.toString ());
            String message = callParameters.identity.toString();
            CallUserInfo callUserInfo = new CallUserInfo(message);
            //AppRTC frontend
            Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
            intent.putExtra("CALL_USER_INFO_KEY", callUserInfo);
            LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
            CallFrameGUIActivityAppRTC.setRemoteSDP(callUserInfo.getSdp());
        }
        Log.i("setInfo", "EndTime: " + System.currentTimeMillis());
    }

	/*
	* Sends the P2P message twice, 320 ms apart
	* */
    public void sendP2PInfo(final String number, final String domain, final String callID, final String info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendP2PMessage(number, domain, callID, info);

                    try {
                        Thread.sleep(320);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sipProvider.sendP2PMessage(number, domain, callID, info);
                }
            }
        }).start();
    }
	/*
	* Forwards the received ICE candidate to the call screen when it is ready
	* */
    public void changeP2PInfo(String number, String callID, String info) {
        Log.i("DialerService", "changeP2PInfo: " + "number: " + number + " info: " + info);
        if (CallFrameGUIActivityAppRTC.readyToReceiveBroadcast) {
            Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
            intent.putExtra("apprtc.ICE_CANDIDATE", info);
            LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
        }
    }
}
