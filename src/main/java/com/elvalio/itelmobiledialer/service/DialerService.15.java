package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageStatusRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn.Burner;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.Message200OkFoundData;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.dialerService.StringProvider;
import com.elvalio.itelmobiledialer.service.jobs.CallRecordUploaderJob;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallConnectSource;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.AppContext;

import java.io.File;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class DialerService extends Service
        implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener {


    public static String BILLING_URL = Config.getBillingUrl();

    private SIPProvider sipProvider;

    private ServiceHandler mServiceHandler = null;


    TaggedLogger logger = new TaggedLogger("dsLog");
    NotificationHandler notifRunnable = new NotificationHandler();


    public void sendWakeupMessage(final String to, final String[] additionToArray, final boolean isGroup) {
        Thread sendMessageThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // sipProvider is read when the thread runs, not when the method is called. Every
                // call starts a new thread.
                if (sipProvider != null) {
                    sipProvider.sendWakeupMessage(to, additionToArray, isGroup);
                }
            }
        });
        sendMessageThread.start();
    }

    public void sendSeenMessage(final String receiver, final String callID, final boolean isGroup) {
        if (sipProvider != null) {
            Log.i("msgSeenLog", receiver + " " + callID + " " + isGroup);
            sipProvider.sendSeenMessage(receiver, callID, isGroup);
        }
    }

    public void typingMessage(String from, String groupID) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        // Receivers must read the key with this exact spelling.
        intent.putExtra("typing_mesage", from);
        intent.putExtra("groupID", groupID);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private ExecutorService executor;

    public void onMessage200OKReceived(String callID, String number, long time) {
        // The first field of the event data is always an empty string.
        Message200OkFoundData message200OkFoundData = new Message200OkFoundData("", number, callID);
        // The event is dispatched before, and independently of, the database lookup. It fires even
        // when no message with this call ID exists.
        DialerEventHook
                .getInstance()
                .dispatchEvent(DialerEvent.Message200OkFoundFromServer, message200OkFoundData);
        Executor.ex(() -> {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message mess = MessageRepo.get()
                    .getMessageByCallId(callID);

            // Skips the delivered update once the message holds 3210, the value
            // onMessageSeenReceived stores. A late 200 OK therefore does not lower the status. A
            // message not found is also skipped.
            if (mess != null && mess.deliveryStatus != 3210) {
                MessageStatusRepo.get()
                        .delivered(callID, number, time);
            }
        });
    }

    private void updateBillingURLS(String billingURL) {
        // BILLING_URL keeps its previous value when the argument is empty or the literal text
        // "null".
        if (!TextUtils.isEmpty(billingURL) && !billingURL.equals("null"))
            BILLING_URL = billingURL;
        // Each URI is the argument with a path appended. For example, "base" gives
        // "base/profilePictureHandler.do".
        ProfilePicUploadDownloadHelper.mPictureServerUri = billingURL + "/profilePictureHandler.do";
        ProfilePicUploadDownloadHelper.mBroadcastFileDownloadUri = billingURL + "/api/downloadAttachment.jsp";
        ProfilePicUploadDownloadHelper.mUploadDownloadFIleUploadUri = billingURL + "/UploadDownloadFile.do";
        ProfilePicUploadDownloadHelper.mCountryUri = billingURL + "/api/signupPin.jsp?type=country";
        ProfilePicUploadDownloadHelper.mCountryUriNew = billingURL + "/api/country.jsp";

        // Runs after the URIs above are assigned, then triggers the restricted-file fetch.
        ApiUtil.initiateFileApi();

        fetchAndDownloadDataRestrictedFiles();
    }


    private void updateIsSingtelUserStatus(boolean singtelUser) {
        PreferenceDataManager.quickPut("is_singtel_user", singtelUser);
        // IM is the inverse of the flag. It is set before serialising, so the written file holds
        // the new value.
        SIPProvider.getStunInfo().IM = !singtelUser;

        ObjectOutput out;
        try {
            // The STUN info is written with Java serialisation to a private app file, replacing
            // the previous one. A failure is only printed, and the in-memory value stays changed.
            out = new ObjectOutputStream(openFileOutput("STUN_INFO.txt", Context.MODE_PRIVATE));
            out.writeObject(SIPProvider.getStunInfo());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(singtelUser) {
            // Local subscribers are removed only when the flag is true. Tabs are updated in both
            // cases.
            Executor.ex(() -> SubscriberRepo.get().deleteAllSubscribers());
        }

        updateTabs(singtelUser);
    }

    public void updateTabs(boolean isSingtelUser) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("update_tabs", isSingtelUser);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public SIPProvider getSipProvider() {
        return sipProvider;
    }

    /**
     * Despite the name, the login request is sent on the calling thread.
     */
    public void startLoginThread() {
        logger.log("startLoginThread called");
        if (sipProvider == null) {
            logger.log("Starting sip provider");
            restartSipProvider();
        }
        // Checked again because restarting the provider may still leave it null.
        if (sipProvider != null) {
            logger.log("sending login request over sip provider");
            sipProvider.sendLoginRequest();
        }
    }

    private void sendCallForwardingQueryMessage() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The provider is checked inside the new thread. If it is null at that time,
                // nothing is sent.
                if (sipProvider != null) {
                    sipProvider.sendCallForwardingQueryMessage();
                }
            }
        };
        thread.start();
    }

    private void sendCallForwardingAddOrChangeMessage(final String targetNumber) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendCallForwardingAddOrChangeMessage(new ByteArray(targetNumber));
                }
            }
        };
        thread.start();
    }

    private void sendCallForwardingDisableMessage() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendCallForwardingDisableMessage();
                }
            }
        };
        thread.start();
    }

    public void onCallForwardingQueryCompleted(String targetNumber) {
        Intent intent = new Intent("CALL_FORWARDING_QUERY_ACTION");
        intent.putExtra("call_forwarding_number", targetNumber);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void onCallForwardingAddOrChangeCompleted(String targetNumber) {
        Intent intent = new Intent("CALL_FORWARDING_ADD_OR_CHANGE_ACTION");
        intent.putExtra("call_forwarding_number", targetNumber);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void onCallForwardingDisableCompleted(String status) {
        Intent i = new Intent("CALL_FORWARDING_DISABLE_ACTION");
        i.putExtra("call_forwarding_disable_status", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    public void onAudioRecordFileCreated(File recorderFile, String recoderFilePath) {
        Intent intent = new Intent("CALL_RECORDING_SEND_ACTION");
        intent.putExtra("recorded_file", recorderFile);
        intent.putExtra("recorded_file_path", recoderFilePath);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The broadcast always goes out. An upload job is scheduled only when drive upload is
        // enabled.
        if (UserDataManager.getCallRecordingUploadInDriveStatus()) {
            scheduleCallRecordUploadJob(recoderFilePath);
        }
    }

    private void scheduleCallRecordUploadJob(String recoderFilePath) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job job = createJob(dispatcher, recoderFilePath);
        try {
            // mustSchedule throws on failure. The exception is only printed, so that recording
            // gets no upload job.
            dispatcher.mustSchedule(job);
        } catch (FirebaseJobDispatcher.ScheduleFailedException e) {
            e.printStackTrace();
        }
    }

    private Job createJob(FirebaseJobDispatcher dispatcher, String recoderFilePath) {
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("KEY_RECORDER_FILE_PATH", recoderFilePath);
        return dispatcher.newJobBuilder()
                .setLifetime(1)
                .setService(CallRecordUploaderJob.class)
                .setExtras(myExtrasBundle)
                .setTag("callRecordUpload")
                .setReplaceCurrent(false)
                .setRecurring(false)
                .setTrigger(Trigger.executionWindow(30, 60))
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(2, 8)
                .build();
    }

    public String getSipString(int resId) {
        return StringProvider.getSipString(resId);
    }

    public void printShowSwitchIPPort(String StunResponseLog, String ip, int port) {
        String contents = "Got Stun response\n\r";
        contents = contents + "From : " + StunResponseLog;
        contents = contents + "\n\r Switch Address is: ";
        contents = contents + ip + ":" + port;
        Toast.makeText(getApplicationContext(), contents, Toast.LENGTH_LONG).show();
    }

    public void createCallLog(CallLogEntry callLogEntry) {
        Executor.ex(() -> CallLogRepo.get().createCallLog(callLogEntry));
    }

    public void deleteSubscriber(String callerID) {
        Executor.ex(() -> SubscriberRepo.get().deleteSubscriber(callerID));
    }

    public boolean checkForSubscriber(String callerID) {
        // Unlike deleteSubscriber, this query runs on the caller's thread.
        return SubscriberRepo.get().checkForSubscriber(callerID);
    }

    public void setMessageDeliveryStatus(final String callId, final MessageDeliveryStatus status,
                                         final boolean isGroup) {

        System.out.println("Updating message messageDeliveryStatus " + callId + " " + status);
        Executor.ex(() -> {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message mess =
                    MessageRepo.get().getMessageByCallId(callId);
            if (mess != null) {
                mess.deliveryStatus = status.getValue();
                if (status == MessageDeliveryStatus.Successful) {
                    // A message with a future send time takes that time as its date once sent. The
                    // field is then cleared, so it is not applied again.
                    if (mess.futureSendTime > 0)
                        mess.date = new Date(mess.futureSendTime);
                    mess.futureSendTime = 0;

                    long burnTime = mess.burnTimerMillis;
                    long scheduledTime = mess.burnScheduledTimeStamp;
                    // The timer starts on the first successful delivery only. Later updates find
                    // burnScheduledTimeStamp set and leave it alone.
                    if (burnTime > 0 && scheduledTime <= 0) {
                        mess.burnScheduledTimeStamp = System.currentTimeMillis() + burnTime;
                        Burner.access().createTimerForBurnMessage(mess);
                    }
                }
                // Runs as a second task after the fields above are set. Broadcast copies then read
                // the updated date.
                Executor.ex(() -> {
                    MessageRepo.get().updateMessage(mess);
                    final String myName = mess.callerId;
                    if (MessageRepo.get().isBroadCastGroupMessage(myName)) {

                        final List<com.elvalio.itelmobiledialer.appDatabase.entities.Message> messages =
                                MessageRepo.get().getMessageListByCallId(myName + "_broadcast_im_%");

                        for(com.elvalio.itelmobiledialer.appDatabase.entities.Message message :
                                messages) {
                            message.date = mess.date;
                            // Successful and Seen are not copied to broadcast copies. Those keep
                            // their own status, while every other status, and the date, is copied.
                            if (status != MessageDeliveryStatus.Successful &&
                                    status != MessageDeliveryStatus.Seen) {
                                message.deliveryStatus = status.getValue();
                            }

                            MessageRepo.get().updateMessage(message);
                        }
                    }
                });
            }


        });
    }

    public MessageEntry getMessageByCallID(String callID) {
        // Returns null when either stored credential is empty, so callers must handle null.
        if (UserDataManager.getUserName().length() == 0
                || UserDataManager.getUserPassword().length() == 0) {
            return null;
        } else {
            return MessageRepo.get().getMessageEntryByCallId(callID);
        }
    }

    public ArrayList<MessageEntry> getNoReplyMessages() {
        // Returns null, not an empty list, when either stored credential is empty.
        if (UserDataManager.getUserName().length() == 0
                || UserDataManager.getUserPassword().length() == 0) {
            return null;
        } else {
            return MessageRepo.get().getNoReplyMessageEntries();
        }
    }

    public void deleteMessage(String myName, String callerId, String callId) {
        Executor.ex(() -> {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message message =
                    MessageRepo.get()
                            .getMessageByCallId(callId);

            if (message == null)
                return;

            // a sent message that was already seen is only marked as deleted
            if (message.messageType == 1 && message.deliveryStatus == 3210) {
                // The message row is kept and only its MIME type changes to Deleted.
                MessageRepo.get().updateMessageMimeType(callId, MimeType.Deleted);

            } else {
                MessageRepo.get().deleteMessageByCallID(callId);
            }
        });
    }

    public void updateMessageSeenStatus(final String callerId, final String callId) {
        Executor.ex(() -> {
            final com.elvalio.itelmobiledialer.appDatabase.entities.Message mess =
                    MessageRepo.get().getMessageByCallId(callId);

            if (mess == null)
                return;

            // Only messageType 1 is updated here. Any other type, or a message already Seen, is
            // left unwritten.
            if (mess.messageType != 1) {
                return;
            }

            if (mess != null) {
                if (mess.deliveryStatus != MessageDeliveryStatus.Seen.getValue()) {
                    mess.deliveryStatus = MessageDeliveryStatus.Seen.getValue();
                    if (mess.futureSendTime > 0)
                        mess.date = new Date(mess.futureSendTime);
                    mess.futureSendTime = 0;

                    long burnTime = mess.burnTimerMillis;
                    long scheduledTime = mess.burnScheduledTimeStamp;
                    // This is the same one-time burn scheduling as on delivery. Whichever of
                    // delivery or seen comes first starts the timer.
                    if (burnTime > 0 && scheduledTime <= 0) {
                        mess.burnScheduledTimeStamp = System.currentTimeMillis() + burnTime;
                        Burner.access().createTimerForBurnMessage(mess);
                    }

                    MessageRepo.get().updateMessage(mess);
                } else
                    return;
            }
        });
    }

    public void switchAudioVideoFromIncomingInvite(boolean isvideo) {
        Intent intent = new Intent("call_switch_action");
        intent.putExtra("is_video_call", isvideo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void switchToAudio(final String calleeSipPrefix, final String callId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // callType is changed before the invite is sent. Nothing is sent if the call ID is
                // unknown to the call manager.
                CallManager callManager = CallManager.initializeCallManager(sipProvider);
                CallParameters m_parameters = callManager.getCall(callId);
                if (m_parameters != null) {
                    m_parameters.mediaInfo.callType = CallConstants.CallTypes.CALLTYPE_AUDIO;
                    sipProvider.sendInviteMessageToSwitchAudioVideo(callId, new ByteArray(calleeSipPrefix));
                }

            }
        });
    }

    private void switchToVideo(final String calleeSipPrefix, final String callId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                CallManager callManager = CallManager.initializeCallManager(sipProvider);
                CallParameters m_parameters = callManager.getCall(callId);
                if (m_parameters != null) {
                    m_parameters.mediaInfo.callType = CallConstants.CallTypes.CALLTYPE_VIDEO;
                    sipProvider.sendInviteMessageToSwitchAudioVideo(callId, new ByteArray(calleeSipPrefix));
                }
            }
        });
    }

    public void sendAudioVideoSwitchMessage(final String calleeSipPrefix, final String userSipPrefix,
                                            final String callId, final int value) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    // Each call sends the same switch message twice.
                    sipProvider.sendAudioVideoSwitchMessage(calleeSipPrefix, userSipPrefix, callId,
                            value);
                    sipProvider.sendAudioVideoSwitchMessage(calleeSipPrefix, userSipPrefix, callId,
                            value);
                }
            }
        });
    }

    public void changeVideoStatus(String calleeSipPrefix, String callId, int nRemoteVideoHeight) {

        Log.e("DialerService", "changeVideoStatus: number: " + calleeSipPrefix + " videoEnabled: " + nRemoteVideoHeight);
        // Any value other than 1 counts as the remote side not sending video. videoCall and
        // isVideoEnabled stay true while either side sends.
        CallStates.getCallStates().isOtherSendingVideo = (nRemoteVideoHeight == 1) ? true : false;
        CallStates.getCallStates().videoCall = CallStates.getCallStates().isOtherSendingVideo || CallStates.getCallStates().isMeSendingVideo;
        CallStates.getCallStates().isVideoEnabled = CallStates.getCallStates().isOtherSendingVideo || CallStates.getCallStates().isMeSendingVideo;


        // The call activity is relaunched only when the remote side starts video (value 1) while
        // the call window has been moved to the top bar.
        if (nRemoteVideoHeight == 1 && CallStates.getCallStates().isCallWindowFinishedToTopBar) {
            CallStates.getCallStates().isCallWindowFinishedToTopBar = true;


            Gui.get().run(() -> {
                Context context = AppContext.getAccess().getContext();
                Intent nn = new Intent(context, CallFrameGUIActivityAppRTC.class);
                nn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(nn);
            });


        }

        Intent newIntent = new Intent("com.elvalio.dialer.broadcastfromdialer");
        newIntent.putExtra("video_status_number", calleeSipPrefix);
        newIntent.putExtra("video_status", nRemoteVideoHeight);
        LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent);
    }

    public void sendCallInfoByUpdateMessage(final String calleeSipPrefix, final String userSipPrefix,
                                            final String callId, final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendCallInfoByUpdateMessage(calleeSipPrefix, userSipPrefix, callId
                            , name);
                }
            }
        });
    }

    public void gotInCallInfoByUpdate(String calleeSipPrefix, String callId, String name) {
        Log.e("DialerService", "changeVideoStatus: number: " + calleeSipPrefix + " callInfo: " + name);
    }

    public void callConnectedFrom(CallConnectSource mCallConnectSource, String callId) {
        Intent newIntent = new Intent("com.elvalio.dialer.broadcastfromdialer");
        // Any source other than ACCEPT, including null, is reported as "200ok".
        if (mCallConnectSource == CallConnectSource.ACCEPT) {
            newIntent.putExtra("callConnectedFrom", "accept");
        } else
            newIntent.putExtra("callConnectedFrom", "200ok");
        newIntent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent);
    }

    public void shownotification(final String callerName, final String callerNumber, String callId,
                                 long created_time, String receiverName, int isEncrypted) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        // Formatted in 24-hour form in the device's default time zone. 1:05 PM becomes "13:05".
        String time = sdf.format(created_time);

        // One NotificationHandler instance is reused for every call. It shows the values set most
        // recently when it runs. mServiceHandler must be assigned before this is called.
        notifRunnable.setValues(callerName, callerNumber, callId, time, receiverName, isEncrypted);
        mServiceHandler.post(notifRunnable);
    }

    public void onMessageSeenReceived(final String callID, final String number, long time) {

        Executor.ex(() -> {
            final com.elvalio.itelmobiledialer.appDatabase.entities.Message mess =
                    MessageRepo.get().getMessageByCallId(callID);

            if (mess != null) {
                MessageStatusRepo.get().seen(callID, number, time);

                // a group message counts as seen once every member has seen it
                if (mess.groupId != null && !mess.groupId.equals("")) {
                    String[] groupnumbers = GroupRepo.get().
                            getGroupById(mess.groupId).number.split(";");

                    if (groupnumbers.length == MessageStatusRepo.get().
                            getMessageSeenCountByCallerId(callID)) {

                        // Counts as seen only when the number of seen rows equals the member
                        // count. For "a;b;c" that is 3. String.split drops trailing empty parts,
                        // so "a;b;" also counts as 2 members.
                        mess.deliveryStatus = 3210;
                    }
                } else {

                    // A message with no group (null or empty groupId) is marked with this value on
                    // its first seen receipt.
                    mess.deliveryStatus = 3210;
                }

                mess.seenTime = time;
                mess.futureSendTime = 0;

                long burnTime = mess.burnTimerMillis;
                long scheduledTime = mess.burnScheduledTimeStamp;
                // burnScheduledTimeStamp at or below zero means no burn timer has started yet, so
                // each message gets only one timer. With burnTimerMillis 30000 received at time T,
                // it burns at T + 30000.
                if (burnTime > 0 && scheduledTime <= 0) {
                    mess.burnScheduledTimeStamp = System.currentTimeMillis() + burnTime;
                    Burner.access().createTimerForBurnMessage(mess);
                }

                MessageRepo.get().updateMessage(mess);
            }
        });
    }
}
