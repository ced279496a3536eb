package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SMSRepo;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants.CallPaymentTypes;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants.CallTypes;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.sms.SMSProvider;
import com.elvalio.itelmobiledialer.sms.SmsLogEntry;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.Util;

public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener {
    private static boolean isPauseRegEnabled = true;
    AudioManager audioManager;
    TaggedLogger logger = new TaggedLogger("dsLog");
    private SIPProvider sipProvider;
    private ServiceHandler mServiceHandler = null;

    Runnable signupRunnable = new Runnable() {
        @Override
        public void run() {
            if (sipProvider != null && signUpManager != null)
                signUpManager.sendSignUpPacket(100, null);
        }
    };
    Runnable verificationRunnable = new Runnable() {
        @Override
        public void run() {
            signUpManager.sendSignUpPacket(101, PreferenceDataManager.quickGet("TEMP_PIN", ""));
        }
    };
    Runnable logOutRunnable = new Runnable() {

        @Override
        public void run() {
            if (signUpManager != null)
                signUpManager.sendSignUpPacket(104, "");
        }
    };
    Runnable hearIVRRunnable = new Runnable() {
        @Override
        public void run() {
            signUpManager.sendSignUpPacket(102, null);
        }
    };
    Runnable unregisterSendingRunnable = new Runnable() {
        @Override
        public void run() {
            pauseRegistrationAndUnregisterDialer();
        }
    };

    /**
     * receives messages from Activity
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                Bundle msg;
                msg = intent.getExtras();
                if (msg != null) {
                    if (msg.containsKey("reject")) {

                    } else if (msg.containsKey("from_call")) {

                    }
                    if (msg.containsKey("requesttype")) {
                        final String requesttype = msg.getString("requesttype");
                        Log.i("DialerService",
                                "Got signup makeRequest: " + requesttype);
                        if (requesttype != null) {
                            if (requesttype
                                    .equalsIgnoreCase("signup")) {
                                mServiceHandler.post(signupRunnable);
                            } else if (requesttype
                                    .equalsIgnoreCase("voicecall")) {
                                mServiceHandler.post(hearIVRRunnable);
                            } else if (requesttype.equalsIgnoreCase("pinverification")) {
                                mServiceHandler.post(verificationRunnable);
                            } else if (requesttype.equalsIgnoreCase("signUpByOtpInCall")){
                                Executor.ex(signupByOtpInCallRunnable);
                            } else if (requesttype.equalsIgnoreCase("log_out_request")) {
                                mServiceHandler.post(logOutRunnable);
                            }
                        }
                    } else if (msg.containsKey("login_request")) {
                        logger.log("Login request received");
                        startLoginThread();
                    } else if (msg.containsKey("process_un_downlad_file_lack_of_storage_permission")) {
                        handleUndownloadedFileLackOfStoragePermission();

                    }
                    else if (msg.containsKey("shownumber")) {
                            String myNumber = msg.getString("shownumber");
                            updateNumber(myNumber);
                    } else if (msg.containsKey("transfercall")) {
                        String to = msg.getString("transfercall");
                        String callID = msg.getString("callID");
                        transferCall(to, callID);
                    } else if (msg.containsKey("addcall")) {
                        String numberToCall = msg.getString("addcall");
                        addNewCall(numberToCall);

                    } else if (msg.containsKey("callswitch")) {
                        callSwitch();

                    } else if (msg.containsKey("callmerge")) {
                        callMerge();

                    }
                    else if (msg.containsKey("audiovideoswitch")) {
                        String number = msg.getString("audiovideoswitch");
                        String callId = msg.getString("callID");
                        CallTypes callType = CallManager.getCallType(callId);
                        if (callType == CallTypes.CALLTYPE_AUDIO) {
                            switchToVideo(number, callId);
                        } else {
                            switchToAudio(number, callId);
                        }

                    } else if (msg.containsKey("callswitchupdate")) {
                        String number = msg.getString("callswitchupdate");
                        String callId = msg.getString("callID");
                        int videoStatus = msg.getInt("videostatus");
                        sendAudioVideoSwitchMessage(getUsername(), number, callId, videoStatus);

                    } else if (msg.containsKey("sendp2pinfo")) {
                        String number = msg.getString("sendp2pinfo");
                        String callId = msg.getString("callid");
                        String p2pInfo = msg.getString("p2p_info");
                        sendP2PInfo(getUsername(), number, callId,p2pInfo);

                    } else if (msg.containsKey("startcall")) {
                        String callNumber = msg.getString("startcall");
                        if(hasIPTSPOperatorPrefix(callNumber)){
                            makeCall(callNumber, CallTypes.CALLTYPE_AUDIO, CallPaymentTypes.UNDEFINED, false);
                        }else {
                            makeCall(callNumber, CallTypes.CALLTYPE_AUDIO, CallPaymentTypes.FREE_CALL, false);
                        }
                    } else if (msg.containsKey("startCallThroughAccessNumberCall")) {
                        I.log(SIPProvider.getStunInfo().CALLTHROUGH);
                        if (SIPProvider.getStunInfo().CALLTHROUGH) {
                            String conferenceNumber = msg.getString("startCallThroughAccessNumberCall");
                            makeCallThroughCall(conferenceNumber);
                        } else {
                            I.toast(getString(R.string.callThroughAccessNumberIsNotAvailable), true);
                        }
                    } else if (msg.containsKey("startcallnew")) {
                        String callNumber = msg.getString("startcallnew");
                        String internalCallID = msg.getString("callid");
                        if(hasIPTSPOperatorPrefix(callNumber)){
                            makeVOIPCallWithCallID(callNumber, internalCallID,CallPaymentTypes.UNDEFINED);
                        }else {
                            makeVOIPCallWithCallID(callNumber, internalCallID,CallPaymentTypes.FREE_CALL );
                        }
                    } else if (msg.containsKey("startvideocall")) {
                        String callNumber = msg.getString("startvideocall");
                        makeCall(callNumber, CallTypes.CALLTYPE_VIDEO, CallPaymentTypes.FREE_CALL, false);
                    } else if (msg.containsKey("startvideocallnew")) {
                        String callNumber = msg.getString("startvideocallnew");
                        String internalCallID = msg.getString("callid");
                        makeVOIPVideoCallWithCallID(callNumber, internalCallID,CallPaymentTypes.FREE_CALL );
                    } else if (msg.containsKey("startpaidcall")) {
                        if (UserDataManager.getClientSignupStatus() != 1) {
                            Toast.makeText(AppContext.getAccess().getContext(), "Need to complete NID verification for paid call service. ", Toast.LENGTH_LONG).show();
                        } else {
                            String callNumber = msg.getString("startpaidcall");
                            if(hasIPTSPOperatorPrefix(callNumber)){
                                makeCall(callNumber, CallTypes.CALLTYPE_AUDIO, CallPaymentTypes.UNDEFINED, false);
                            }else {
                                makeCall(callNumber, CallTypes.CALLTYPE_AUDIO, CallPaymentTypes.PAID_CALL, false);
                            }
                        }
                    } else if (msg.containsKey("startpaidcallnew")) {
                        String callNumber = msg.getString("startpaidcallnew");
                        String internalCallID = msg.getString("callid");
                        if(hasIPTSPOperatorPrefix(callNumber)){
                            makeVOIPCallWithCallID(callNumber, internalCallID, CallPaymentTypes.UNDEFINED);
                        }else {
                            makeVOIPCallWithCallID(callNumber, internalCallID, CallPaymentTypes.PAID_CALL);
                        }
                    } else if(msg.containsKey("send183forcallid")) {
                        String internalCallID = msg.getString("send183forcallid");
                        send183forcallid(internalCallID);
                    } else if (msg.containsKey("callivr")) {
                        if (SIPProvider.getStunInfo().IVR_EXTENSION.length != 0) {
                            String ivrNumber = SIPProvider.getStunInfo().IVR_EXTENSION.toString();
                            makeCall(ivrNumber, CallTypes.CALLTYPE_AUDIO, CallPaymentTypes.FREE_CALL, false);
                        }
                    } else if (msg.containsKey("makevideoconferencecall")) {
                        String conferenceNumber = msg.getString("makevideoconferencecall");
                        int videoStatus = msg.getInt("videoStatus");
                        String userName = "";
                        boolean isAllowed = true;
                        String makeCall = "makecall";
                        startConferenceCallActivity(makeCall, conferenceNumber, userName, isAllowed, videoStatus);

                    } else if (msg.containsKey("fetchRunningGroupCalls")) {
                        fetchRunningGroupCalls(getUsername());
                    } else if (msg.containsKey("acceptcall")) {
                        acceptCall(msg.getString("acceptcall"));

                    } else if (msg.containsKey("rejectcall")) {
                        endCall();
                    } else if (msg.containsKey("last_activity_share")) {
                        isPauseRegEnabled = false;
                    } else if (msg.containsKey("sendsms")) {
                        Log.e("sending sms to user ", "from dialer service");
                        String[] to = msg.getStringArray("to1");
                        String message = msg.getString("compose");
                        String groupid = msg.getString("groupid");

                        String toNumberString = "";
                        for (int i = 0; i < to.length; i++) {
                            toNumberString += Util.translateNumber(to[i], UserDataManager.getUserCountryCode()) + ",";
                        }
                        toNumberString = toNumberString.substring(0, toNumberString.length() - 1);
                        Log.e(" toNumberString", "sendsms " + toNumberString);
                        if (sipProvider != null && SIPProvider.registrationFlag && to != null && Util.hasConnection(DialerService.this)) {
                            String request_id = toNumberString + System.currentTimeMillis() + Util.random() ;
                            Log.e(" toNumberString", "sendsms " + request_id);
                            SMSProvider.getInstance(sipProvider).sendSms(toNumberString, message, 0L, groupid, request_id, false);
                        } else {
                            SmsLogEntry smsLogEntry = SmsLogEntry.newBuilder().number(toNumberString).time(System.currentTimeMillis()).content(message)
                                    .status((short) 0).messagetype((short) 3).request_id(toNumberString + System.currentTimeMillis() + Util.random()).futureTime(0L).groupId(groupid).build();
                            Executor.ex(() -> SMSRepo.get().createSMSLog(smsLogEntry));
                        }
                    } else if (msg.containsKey("startsms")) {
                        String number = msg.getString("startsms");
                        startSMS(translateNumber(number));
                    } else if (msg.containsKey("creategroup")) {
                        String[] create_group_data = msg
                                .getStringArray("creategroup");
                        int groupE2EValue = Util.e2e();
                        if (create_group_data.length >= 4) {
                            try {
                                groupE2EValue = Integer.parseInt(create_group_data[3]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        sipProvider
                                .createGroup(create_group_data[0],
                                        create_group_data[1],
                                        create_group_data[2],
                                        groupE2EValue);
                    } else if (msg.containsKey("start_retry_handler")) {
                        MultipartViaFileRetryHelper.getAccess(DialerService.this).retryAllFailedMessages();
                    } else if (msg.containsKey("startims")) {
                        String number = msg.getString("startims");
                        startIMS(translateNumber(number));
                    } else if (msg.containsKey("startgroupims")) {
                        String groupId = msg.getString("startgroupims");
                        startGroupIMS(groupId);
                    } else if (msg.containsKey("outgoingmessage")) {
                        DialerServiceUtil.getAccess().processOutGoingMessage((MessageBag) msg.getParcelable("outgoingmessage"));
                    } else if (msg.containsKey("outgoingfuturemessage")) {
                        DialerServiceUtil.getAccess().processOutgoingFutureMessage((MessageBag) msg.getParcelable("outgoingfuturemessage"));
                    } else if (msg.containsKey("outgoinggroupfuturemessage")){
                        DialerServiceUtil.getAccess().processOutgoingGroupFutureMessage((MessageBag) msg.getParcelable("outgoinggroupfuturemessage"));
                    } else if (msg.containsKey("KEY_SINGLE_QUOTED_OUTGOING_MESSAGE")) {
                        DialerServiceUtil.getAccess().processOutGoingQuoteMessage((MessageBag) msg.getParcelable("KEY_SINGLE_QUOTED_OUTGOING_MESSAGE"));
                    } else if (msg.containsKey("KEY_GROUP_QUOTED_OUTGOING_MESSAGE")) {
                        DialerServiceUtil.getAccess().processOutGoingGroupQuoteMessage((MessageBag) msg.getParcelable("KEY_GROUP_QUOTED_OUTGOING_MESSAGE"));
                    } else if (msg.containsKey("editoutgoingmessage")) {
                        DialerServiceUtil.getAccess().processOutgoingEditedMessage((MessageBag) msg.getParcelable("editoutgoingmessage"));
                    } else if (msg.containsKey("editoutgoingfuturemessage")) {
                        DialerServiceUtil.getAccess().processOutgoingEditedFutureMessage((MessageBag) msg.getParcelable("editoutgoingfuturemessage"));
                    } else if (msg.containsKey("editoutgoingquotemessage")) {
                        DialerServiceUtil.getAccess().processOutgoingQuoteEditedMessage((MessageBag) msg.getParcelable("editoutgoingquotemessage"));
                    } else if (msg.containsKey("outgoingfile")) {
                        String[] fileInfo = msg.getStringArray("outgoingfile");
                        DialerServiceUtil.getAccess().processOutGoingFileMessage(fileInfo);
                    } else if (msg.containsKey("outgoinggroupmessage")) {
                        DialerServiceUtil.getAccess().processOutGoingGroupMessage((MessageBag) msg.getParcelable("outgoinggroupmessage"));
                    } else if (msg.containsKey("editoutgoinggroupmessage")) {
                        DialerServiceUtil.getAccess().processOutgoingEditedGroupMessage((MessageBag) msg.getParcelable("editoutgoinggroupmessage"));
                    } else if (msg.containsKey("editoutgoingfuturegroupmessage")) {
                        DialerServiceUtil.getAccess().processOutgoingEditedFutureGroupMessage((MessageBag) msg.getParcelable("editoutgoingfuturegroupmessage"));
                    } else if (msg.containsKey("editoutgoingquotegroupmessage")) {
                        DialerServiceUtil.getAccess().processOutgoingQuoteEditedGroupMessage((MessageBag) msg.getParcelable("editoutgoingquotegroupmessage"));
                    } else if (msg.containsKey("changegroupname")) {
                        String[] groupNameInfo = msg
                                .getStringArray("changegroupname");
                        DialerServiceUtil.getAccess().changeGroupName(groupNameInfo);
                    } else if (msg.containsKey("addgroupmember")) {
                        String[] addGroupMemberInfo = msg
                                .getStringArray("addgroupmember");
                        DialerServiceUtil.getAccess().addGroupMember(addGroupMemberInfo);
                    } else if (msg.containsKey("removegroupmember")) {
                        String[] removeGroupMemberInfo = msg
                                .getStringArray("removegroupmember");
                        DialerServiceUtil.getAccess().removeGroupMember(removeGroupMemberInfo);
                    } else if (msg.containsKey("leavegroup")) {
                        final String leaveGroupId = msg
                                .getString("leavegroup");
                        Executor.ex(() -> {
                            int leaveGroupE2EValue = GroupRepo.get().getGroupE2EValue(leaveGroupId);
                            sipProvider.removeGroupMembers(
                                    leaveGroupId,
                                    getUsername(), "1",
                                    leaveGroupE2EValue);
                        });
                    } else if (msg.containsKey("fileupload")) {
                        DialerServiceUtil.getAccess().processFileUpload((MessageBag) msg.getParcelable("fileupload"), DialerService.this, DialerService.this);
                    } else if (msg.containsKey("fileuploadretry")) {
                        String[] fileInfo = msg.getStringArray("fileuploadretry");
                        DialerServiceUtil.getAccess().processFileUploadRetry(fileInfo, DialerService.this, DialerService.this);
                    } else if (msg.containsKey("filedownloadretry")) {
                        String[] fileInfo = msg.getStringArray("filedownloadretry");
                        DialerServiceUtil.getAccess().processFileDownloadRetry(fileInfo, DialerService.this, DialerService.this);
                    } else if (msg.containsKey("changestatus")) {
                        sendMessage("changestatus", "");
                        if (sipProvider != null && SIPProvider.registrationFlag) {
                            mServiceHandler.post(changeStatusRunnable);
                        }

                    } else if (msg.containsKey("get_rate_duration")) {
                        String number = msg.getString("get_rate_duration");
                        if (number != null) {
                            getRateDuration(number);
                        }
                    } else if (msg.containsKey("from_call")) {
                        String command = msg.getString("from_call");
                        if ("reject".equals(command)) {
                            endCall();
                        } else if ("start_speaker".equals(command)) {
                            audioManager.setSpeakerphoneOn(true);
                        } else if ("stop_speaker".equals(command)) {
                            audioManager.setSpeakerphoneOn(false);
                        } else if ("start_mute".equals(command)) {
                            MediaDataSend.muteFlag = true;
                        } else if ("stop_mute".equals(command)) {
                            MediaDataSend.muteFlag = false;
                        } else if ("start_hold".equals(command)) {
                            SIPProvider.sendHoldFlag = true;
                        } else if ("stop_hold".equals(command)) {
                            SIPProvider.sendHoldFlag = false;
                        }
                    } else if (msg.containsKey("send_dtmf")) {
                        String str = msg.getString("send_dtmf");
                        String callId = msg.getString("callid");
                        CallParameters call = CallManager.getCallManager().getCall(callId);
                        if (call != null) call.mediaInfo.iMediaDataSend.sendDtmf(str.charAt(0));
                    } else if (msg.containsKey("restart_sip_provider")) {
                        restartSipProvider();
                    } else if (msg.containsKey("start_registration")) {
                        startRegistration();
                    } else if (msg.containsKey("manual_subscription")) {
                        sendManualSubscription();
                    } else if (msg.containsKey("exit")) {
                        Log.w("DialerService", "Constants.EXIT");
                        if (!SIPProvider.voiceRunning) {
                            exit();
                        }
                    } else if (msg.containsKey("stop_sipprovider")) {
                        Log.w("DialerService", "Constants.STOP_SIPPROVIDER");
                        if (!SIPProvider.voiceRunning) {
                            stopSIPProvider();
                        }
                    } else if (msg.containsKey("KEY_SEND_SUBSCRIBE_FOR_NUMBER")) {
                        final String subscribeNumber = msg.getString("KEY_SEND_SUBSCRIBE_FOR_NUMBER");
                        Executor.ex(new Runnable() {
                            @Override
                            public void run() {
                                if (sipProvider == null) return;
                                if (!Util.isSingleWord(subscribeNumber)) {
                                    return;
                                }
                                Log.i("dialer-test", "[DialerService] sending SUBSCRIBE message for number " + subscribeNumber);
                                sipProvider.subscription(Util.translateNumber(subscribeNumber), 0,
                                        Util.random() % 10000, ""
                                                + System.nanoTime());
                            }
                        });
                    } else if (msg.containsKey("wakeup")) {
                        String fromNumber = msg.getString("wakeup");
                        String[] toNumbers = msg.getStringArray("additional_to_numbers");
                        boolean isGroup = msg.getBoolean("isGroup", false);
                        sendWakeupMessage(fromNumber, toNumbers, isGroup);
                    } else if (msg.containsKey("typing")) {
                        String toNumber = msg.getString("typing");
                        boolean isGroup = msg.getBoolean("isGroup", false);
                        int e2eValue = msg.getInt("e2e", 0);
                        sendTypingMessage(getUsername(), toNumber, isGroup, e2eValue);
                    } else if (msg.containsKey("seen")) {
                        String toNumber = msg.getString("seen");
                        String uniqueID = msg.getString("callID");
                        boolean isGroup = msg.getBoolean("isGroup", false);
                        Log.i("Dialerservice", "sending seen " + uniqueID + " for call id");
                        sendSeenMessage(toNumber, uniqueID, isGroup);
                    } else if (msg.containsKey("SEND_REGISTRATION")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (sipProvider != null) {
                                    sipProvider.registration(60);
                                }
                            }
                        }).start();
                    } else if (msg.containsKey("send_unregister")) {
                        if (sipProvider != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (sipProvider != null) {
                                        sipProvider.registration(0);
                                    }
                                }
                            }).start();
                        }
                    } else if (msg.containsKey("call_forwarding_query_request")) {
                        sendCallForwardingQueryMessage();
                    } else if (msg.containsKey("call_forwarding_add_or_change_request")) {
                        String number = msg.getString("call_forwarding_add_or_change_request");
                        sendCallForwardingAddOrChangeMessage(number);
                    } else if (msg.containsKey("call_forwarding_disable_request")) {
                        sendCallForwardingDisableMessage();
                    } else if (msg.containsKey("CALL_RECORDING_IMMEDIATE_START_ACTION")) {
                        sipProvider.setAudioRecordEnabled();
                    } else if (msg.containsKey("CALL_RECORDING_IMMEDIATE_STOP_ACTION")) {
                        sipProvider.setAudioRecordDisabled();
                    } else if (msg.containsKey("QUERY_GROUP_INFO")) {
                        String groupId = msg.getString("QUERY_GROUP_INFO");
                        sipProvider.queryGroupInfo(groupId, Util.e2e());
                    } else if (msg.containsKey("TYPE_FORCE_LOAD_GROUP_INFO")) {
                        Executor.ex(() -> updateGroupInfo(GroupRepo.get().allUniqueGroupIds()));
                    } else if (msg.containsKey("STOP_SERVICE")) {
                        exit();
                        Log.w("DialerService", "service stopped");
                    } else if (msg.containsKey("PAUSE_REGISTER_UNREGISTER_DIALER")) {
                        PreferenceDataManager.quickPut("DIALER_OPEN", false);
                        pauseRegistrationAndUnregisterDialer();
                        Log.w("DialerService", "pauseRegistrationAndUnregisterDialer");
                    } else if (msg.containsKey("RESUME_REGISTER_UNREGISTER_DIALER")) {
                        mServiceHandler.removeCallbacks(unregisterSendingRunnable);
                        PreferenceDataManager.quickPut("DIALER_OPEN", true);
                        screenOnAndOnResume();
                        Log.w("DialerService", "screenONAndOnResume");
                    } else if (msg.containsKey("clear_notifications")) {
                        String toBeRemoved = msg.getString("clear_notifications");
                        DialerServiceUtil.getAccess().clearMessageToCallIdList(toBeRemoved);
                    } else if (msg.containsKey("initializeMediaRecording")) {
                        String toBeRemoved = msg.getString("initializeMediaRecording");
                        initializeMediaRecorder(toBeRemoved);
                    } else if (msg.containsKey("update_balance")) {
                        balanceEventListener.sendBalanceHttpRequest();
                    } else if (msg.containsKey("stop_ringing")) {
                        boolean isAutoPickUp = true;
                        try {
                            String[] temp = msg.getStringArray("stop_ringing");
                            if (temp != null && temp.length > 1) {
                                isAutoPickUp = (temp[1].equalsIgnoreCase("1"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        stopRinging(isAutoPickUp);
                    } else if(msg.containsKey("apprtc.SEND_WS_MESSAGE")) {
                        String message = msg.getString("apprtc.SEND_WS_MESSAGE");
                        sendWSVideoMessage(message);
                    }
                    else if(msg.containsKey("sendinterterminalmessage")) {
                        String to = msg.getString("sendinterterminalmessage");
                        sendWSInterTerminalMessage(to);
                    }
                    else if(msg.containsKey("fetch_buddy_info")) {
                        String toNumber = msg.getString("fetch_buddy_info");
                        sendWSFetchBuddyInfoMessage(toNumber);

                    }
                    else if(msg.containsKey("stop_rtp_for_call")) {
                        String answerCallFlag = msg.getString("stop_rtp_for_call");
                        String callId = msg.getString("callid");
                        String fTag = msg.getString("ftag");
                        sendWSStopRTPForCall(answerCallFlag, fTag, callId);
                    }
                    else if(msg.containsKey("stop_local_rtp_for_call")) {
                        String from = msg.getString("stop_local_rtp_for_call");
                        String uniqueCallId = msg.getString("callid");
                        stopLocalRecorder();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
