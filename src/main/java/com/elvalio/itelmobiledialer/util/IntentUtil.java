/*
 * Static helpers that turn app requests into local broadcasts for receivers in the same process.
 * These requests include starting calls, transferring calls, wakeups, chat file and location
 * messages, stopping audio, and shutdown. Most methods build an Intent on the dialer GUI action,
 * use the extra key as the command name, put the number, ID or payload in its value, and send it
 * through LocalBroadcastManager. Chat-window requests use the message action instead, and the exit
 * and loader-changed notices each have their own action. The nested Dialer class does the same
 * work through a broadcast manager held in a static field, plus lookup tables from enum values to
 * extra keys, so Dialer.register must run before any of its send methods. The IntentType table is
 * filled once in a static block and shared by every Dialer method that takes an IntentType.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.Controllable;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;

import java.util.HashMap;

public class IntentUtil
{
    /**
     * Extra key for each IntentType, filled in the static block below. All eight enum constants
     * get a key, so a lookup with a non-null type never returns null.
     */
    private static HashMap<IntentType, String> intentTypeEnumToStringMap = new HashMap<>();

    static
    {
        intentTypeEnumToStringMap.put(IntentType.LEAVE_GROUP,"leavegroup");
        intentTypeEnumToStringMap.put(IntentType.ADD_MEMBER_TO_GROUP,"addgroupmember");
        intentTypeEnumToStringMap.put(IntentType.OUTGOING_MESSAGE,"outgoingmessage");
        intentTypeEnumToStringMap.put(IntentType.OUTGOING_FILE,"outgoingfile");
        intentTypeEnumToStringMap.put(IntentType.CHANGE_GROUP_NAME,"changegroupname");
        intentTypeEnumToStringMap.put(IntentType.OUTGOING_GROUP_MESSAGE,"outgoinggroupmessage");
        intentTypeEnumToStringMap.put(IntentType.REMOVE_MEMBER_FROM_GROUP,"removegroupmember");
        intentTypeEnumToStringMap.put(IntentType.OUTGOING_SMS_MESSAGE,"sendsms");
    }

    /**
     * Pause and resume send an empty value, so the command is carried by the key alone.
     */
    public static void sendPauseRegistrationIntent(Context context)
    {
        Intent pauseRegistration = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        pauseRegistration.putExtra("PAUSE_REGISTER_UNREGISTER_DIALER", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(pauseRegistration);
    }

    public static void sendResumeRegistrationIntent(Context context)
    {
        Intent resumeRegistration = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        resumeRegistration.putExtra("RESUME_REGISTER_UNREGISTER_DIALER", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(resumeRegistration);
    }

    /**
     * The call starters below differ only in the extra key; calledNo is passed through unchanged
     * as that key's value.
     */
    public static void sendStartCallIntent(Context context, String calledNo)
    {
        Intent startCall = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        startCall.putExtra("startcall", calledNo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(startCall);
    }

    public static void sendStartCallThroughAccessNumberIntent(Context context, String calledNo)
    {
        Intent startCall = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        startCall.putExtra("startCallThroughAccessNumberCall", calledNo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(startCall);
    }

    public static void sendStartPaidCallIntent(Context context, String calledNo)
    {
        Intent startCall = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        startCall.putExtra("startpaidcall", calledNo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(startCall);
    }

    public static void sendStartVideoCallIntent(Context context, String calledNo)
    {
        Intent videoCall = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        videoCall.putExtra("startvideocall", calledNo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(videoCall);
    }

    /**
     * The group ID goes under the conference key, and videoFlag is attached as an int extra under
     * videoStatus, so a receiver must read it with an int getter and not as a string.
     */
    public static void sendStartGroupCallIntent(Context context, String groupId, int videoFlag)
    {
        Intent groupCall = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        groupCall.putExtra("makevideoconferencecall", groupId);
        groupCall.putExtra("videoStatus", videoFlag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(groupCall);
    }

    public static void sendStartIMSIntent(Context context, String calledNo)
    {
        Intent startIMS = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        startIMS.putExtra("startims", calledNo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(startIMS);
    }

    public static void sendStartSMSIntent(Context context, String calledNo)
    {
        Intent startsms = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        startsms.putExtra("startsms", calledNo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(startsms);
    }

    public static void sendManualSubscription(Context context)
    {
        Intent manualsubscription = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        manualsubscription.putExtra("manual_subscription", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(manualsubscription);
    }

    public static void sendCurrentStatus(Context context)
    {
        Intent changestatus = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        changestatus.putExtra("changestatus", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(changestatus);
    }

    /**
     * Carries no extras and uses its own action, so it reaches only receivers whose filter
     * includes that action, not those listening on the dialer GUI action.
     */
    public static void arrayLoaderDataChanged(Context context)
    {
        Intent notifyArrayAdapter = new Intent("async_task_loader_data_changed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(notifyArrayAdapter);
    }

    public static void sendRegistrationMessage(Context context)
    {
        Intent sendRegMsg = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        sendRegMsg.putExtra("SEND_REGISTRATION", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(sendRegMsg);
    }

    public static void sendCallTransferRequest(Context context, String toNumber)
    {
        Intent transfercall = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        transfercall.putExtra("transfercall", toNumber);
        LocalBroadcastManager.getInstance(context).sendBroadcast(transfercall);
    }

    /**
     * Same request as the one-argument overload, plus the call ID under the callID key.
     */
    public static void sendCallTransferRequest(Context context, String toNumber, String cid)
    {
        Intent transfercall = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        transfercall.putExtra("transfercall", toNumber);
        transfercall.putExtra("callID", cid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(transfercall);
    }

    public static void sendWSInterTerminalMessage(Context context, String payLoad)
    {
        Intent terminalMessageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        terminalMessageIntent.putExtra("sendinterterminalmessage", payLoad);
        LocalBroadcastManager.getInstance(context).sendBroadcast(terminalMessageIntent);
    }

    public static void sendFetchBuddyInfoMessage(Context context, String jid)
    {
        Intent fetch_user_status = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        fetch_user_status.putExtra("fetch_buddy_info", jid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(fetch_user_status);
    }

    /**
     * Uses the same exit key as sendAppExitMessage, but on the GUI action, so the two reach
     * different receivers.
     */
    public static void stopDialerService(Context context)
    {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("exit", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void stopSIPProvider(Context context)
    {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("stop_sipprovider", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Unlike most senders here, the command sits in the value of the requesttype key rather than
     * in the key name.
     */
    public static void sendLogOutRequest(Context context)
    {
        Intent logOutRequestIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        logOutRequestIntent.putExtra("requesttype", "log_out_request");
        LocalBroadcastManager.getInstance(context).sendBroadcast(logOutRequestIntent);
    }

    /**
     * Uses the exit action, not the dialer GUI action, so only receivers registered for
     * "com.elvalio.itelmobiledialer.exitintent" see it.
     */
    public static void sendAppExitMessage(Context context)
    {
        Intent exit = new Intent("com.elvalio.itelmobiledialer.exitintent");
        exit.putExtra("exit", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(exit);
    }

    /**
     * Chat-window requests go on the message action; here the chatWith argument is stored under
     * the caption key next to the file path.
     */
    public static void sendFileIntentMessage(Context context, String filePath, String chatWith)
    {
        Intent fileIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        fileIntent.putExtra("resultFilePath", filePath);
        fileIntent.putExtra("caption", chatWith);
        LocalBroadcastManager.getInstance(context).sendBroadcast(fileIntent);
    }

    public static void sendLocationIntentMessage(Context context, String chatWith)
    {
        Intent locationIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        locationIntent.putExtra("location", chatWith);
        LocalBroadcastManager.getInstance(context).sendBroadcast(locationIntent);
    }

    /**
     * The coordinates travel as one string under LOCATION_REQUEST, in whatever format the caller
     * built.
     */
    public static void sendLocationRequestIntentMessage(Context context, String latitudeLogitude)
    {
        Intent locationRequestIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        locationRequestIntent.putExtra("LOCATION_REQUEST", latitudeLogitude);
        LocalBroadcastManager.getInstance(context).sendBroadcast(locationRequestIntent);
    }

    public static void sendAudioPlayerStopIntentMessage(Context context, String remoteNumber)
    {
        Intent stopAudioPlayer = new Intent("com.elvalio.itelmobiledialer.messageintent");
        stopAudioPlayer.putExtra("AUDIO_STOP_REQUEST", remoteNumber);
        LocalBroadcastManager.getInstance(context).sendBroadcast(stopAudioPlayer);
    }

    public static void senCallForwardingQueryRequest(Context context, String call_forwarding_query_request)
    {
        Intent terminalMessageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        terminalMessageIntent.putExtra("call_forwarding_query_request", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(terminalMessageIntent);
    }

    /**
     * The call ID goes under lowercase callid here and in sendStopLocalRTPForCall, unlike callID
     * in sendCallTransferRequest. Keys are matched exactly, so receivers must use the right
     * spelling for each request.
     */
    public static void sendStopRTPForCall(Context context, String toUser, String cid, String ftag)
    {
        Intent stopRTPForCallIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        stopRTPForCallIntent.putExtra("stop_rtp_for_call", toUser);
        stopRTPForCallIntent.putExtra("callid", cid);
        stopRTPForCallIntent.putExtra("ftag", ftag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(stopRTPForCallIntent);
    }

    public static void sendStopLocalRTPForCall(Context context, String toUser, String cid)
    {
        Intent stopLocalRTPForCallIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        stopLocalRTPForCallIntent.putExtra("stop_local_rtp_for_call", toUser);
        stopLocalRTPForCallIntent.putExtra("callid", cid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(stopLocalRTPForCallIntent);
    }

    public static void sendSubscribeMessage(Context context, String number)
    {
        Intent subscribeMessageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        subscribeMessageIntent.putExtra("KEY_SEND_SUBSCRIBE_FOR_NUMBER", number);
        LocalBroadcastManager.getInstance(context).sendBroadcast(subscribeMessageIntent);
    }

    /**
     * Sends wakeup broadcasts for number, attaching extra recipients from group in chunks of at
     * most 15; isAcceptTarget travels under the isGroup key. A null group yields one intent with
     * no additional_to_numbers extra.
     */
    public static void sendWakeupMessage(Context context, String number, String[] group, boolean isAcceptTarget)
    {
        if(group == null)
        {
            Intent subscribeMessageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            subscribeMessageIntent.putExtra("wakeup", number);
            subscribeMessageIntent.putExtra("isGroup", isAcceptTarget);
            LocalBroadcastManager.getInstance(context).sendBroadcast(subscribeMessageIntent);
        }
        else
        {
            int limited_number = 15;
            // Fewer than 15 entries fit in one intent, so the whole array goes as is. Exactly 15
            // falls to the batching branch, which sends one full batch and nothing more.
            if(group.length <limited_number)
            {
                Intent subscribeMessageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                subscribeMessageIntent.putExtra("wakeup", number);
                subscribeMessageIntent.putExtra("additional_to_numbers", group);
                subscribeMessageIntent.putExtra("isGroup", isAcceptTarget);
                LocalBroadcastManager.getInstance(context).sendBroadcast(subscribeMessageIntent);
            }
            else
            {
                // additional numbers are sent in batches of limited_number
                int counter = 0;
                // Buffer reused across batches: each entry lands at counter mod 15, so the slot
                // index restarts at zero after every full batch.
                String temp_group[] = new String[limited_number];
                for(String group_number: group)
                {
                    temp_group[counter%limited_number] = group_number;
                    counter++;
                    // A full batch is ready each time counter reaches a multiple of 15.
                    if(counter%limited_number == 0)
                    {
                        Intent subscribeMessageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        subscribeMessageIntent.putExtra("wakeup", number);
                        // Cloned so that later writes into the shared buffer cannot alter the
                        // batch already handed off.
                        subscribeMessageIntent.putExtra("additional_to_numbers", temp_group.clone());
                        subscribeMessageIntent.putExtra("isGroup", isAcceptTarget);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(subscribeMessageIntent);

                        // When fewer than 15 entries remain, the buffer is replaced by one sized
                        // exactly to the remainder, so the last intent has no empty slots. With 20
                        // entries, after the first 15 are sent, 5 remain and a 5-slot buffer is
                        // made. With 30 entries, a zero-length buffer is made, and it is never
                        // sent.
                        if(group.length - counter < limited_number)
                        {
                            temp_group = new String[group.length - counter];
                        }
                    }

                    // Sends the short final batch once its last entry is placed. With 20 entries,
                    // counter is 20 and 20 mod 15 is 5, so the 5-entry buffer goes out. With 30
                    // entries, 30 mod 15 is 0, so this is skipped because the full batch was
                    // already sent. No clone is needed here since the buffer is not written again.
                    if(temp_group.length < limited_number && counter == group.length && counter%limited_number != 0)
                    {
                        Intent subscribeMessageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        subscribeMessageIntent.putExtra("wakeup", number);
                        subscribeMessageIntent.putExtra("additional_to_numbers", temp_group);
                        subscribeMessageIntent.putExtra("isGroup", isAcceptTarget);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(subscribeMessageIntent);
                    }
                }
            }
        }
    }

    /**
     * Operations Dialer's IntentType methods can request; each is turned into its extra key
     * through intentTypeEnumToStringMap.
     */
    public enum IntentType
    {
        LEAVE_GROUP, ADD_MEMBER_TO_GROUP, REMOVE_MEMBER_FROM_GROUP, OUTGOING_MESSAGE, OUTGOING_FILE, CHANGE_GROUP_NAME, OUTGOING_GROUP_MESSAGE, OUTGOING_SMS_MESSAGE
    }

    /**
     * Keeps its broadcast manager in a static field instead of taking a Context per call. register
     * must be called first, otherwise every send method here dereferences a null manager.
     */
    public static class Dialer
    {
        private static HashMap<Controllable.RequestType, String> requestTypeStringHashMap;
        private static LocalBroadcastManager localBroadcastManager;

        public static void register(Context context)
        {
            // Calling register again replaces both the cached manager and the call-type table.
            localBroadcastManager = LocalBroadcastManager.getInstance(context);

            // Only audio, video and paid calls get a tag, using the same keys as
            // sendStartCallIntent, sendStartVideoCallIntent and sendStartPaidCallIntent.
            requestTypeStringHashMap = new HashMap<>(Controllable.RequestType.values().length);
            requestTypeStringHashMap.put(Controllable.RequestType.AUDIO_CALL, "startcall");
            requestTypeStringHashMap.put(Controllable.RequestType.VIDEO_CALL, "startvideocall");
            requestTypeStringHashMap.put(Controllable.RequestType.PAID_CALL, "startpaidcall");
        }

        public static void sendIntentMessageToDialer(IntentType intentType, String message)
        {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra(intentTypeEnumToStringMap.get(intentType), message);
            localBroadcastManager.sendBroadcast(intent);
        }

        /**
         * Both values travel as a two-element String array under the same key the single-string
         * overload uses, so the receiver must tell the two forms apart by the extra's type.
         */
        public static void sendIntentMessageToDialer(IntentType intentType, String value1, String value2)
        {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            String[] array = {value1, value2};
            intent.putExtra(intentTypeEnumToStringMap.get(intentType), array);
            localBroadcastManager.sendBroadcast(intent);
        }

        public static void sendIntentMessageToDialerForOutgoingSMS(String dispalyName, String message)
        {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            // Marks the request with an empty value under sendsms, the same key
            // OUTGOING_SMS_MESSAGE maps to. The recipient goes in a one-element array under to1
            // and the text under compose.
            intent.putExtra("sendsms", "");
            intent.putExtra("to1", new String[]{dispalyName});
            intent.putExtra("compose", message);
            localBroadcastManager.sendBroadcast(intent);
        }

        public static void sendIntentBagToDialer(IntentType intentType, MessageBag bag)
        {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra(intentTypeEnumToStringMap.get(intentType), bag);
            localBroadcastManager.sendBroadcast(intent);
        }


        /**
         * Package-private. It resolves the call type to its tag, then hands off to the private
         * raw-tag sender below.
         */
        static void throughIntent(Controllable.RequestType requestType, String calledInfo)
        {
            sendIntentMessageToDialer(requestTypeStringHashMap.get(requestType), calledInfo);
        }

        private static void sendIntentMessageToDialer(String tag, String message)
        {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra(tag, message);
            localBroadcastManager.sendBroadcast(intent);
        }
    }
}
