package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.Intent;
import android.util.Log;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.google.gson.JsonObject;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberSenderEntityRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageContentProvider;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonNumberChangeMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonUserDeleteMessage;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.dialogues.AlertDialogActivity;
import com.elvalio.itelmobiledialer.eventlistener.AdminChangeData;
import com.elvalio.itelmobiledialer.eventlistener.BroadCastGroupCreationRequestData;
import com.elvalio.itelmobiledialer.eventlistener.BroadCastGroupNameUpdateData;
import com.elvalio.itelmobiledialer.eventlistener.BroadCastMemberChangeData;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.EventData;
import com.elvalio.itelmobiledialer.eventlistener.GroupAdminUpdateData;
import com.elvalio.itelmobiledialer.eventlistener.GroupInfoFetchRequestData;
import com.elvalio.itelmobiledialer.eventlistener.NumberChangeRequestEventData;
import com.elvalio.itelmobiledialer.eventlistener.RunningCallNotificationData;
import com.elvalio.itelmobiledialer.eventlistener.SendCallActionStatusUpdateEventData;
import com.elvalio.itelmobiledialer.eventlistener.ShowIncomingCallNotificationLowPriority;
import com.elvalio.itelmobiledialer.eventlistener.SubscriberPacketSendEventData;
import com.elvalio.itelmobiledialer.notification.custom_notification.IncomingCallNotification;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class DialerService extends Service implements FileDownloadListener,
        FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener {
    /**
     * This is static and volatile so background Executor tasks see the current manager. Each task
     * reads it again at send time, because it can be replaced by a reconnect.
     */
    private static volatile WebSocketSignallingManager wsCallManager;

    /**
     * Builds a one-to-one system entry announcing an account deletion. The clock is read twice, so
     * entry.time and the "-ts-" part of callerId can differ by a millisecond. callerId looks like
     * "user-delete-message-5551234-ts-<millis>".
     */
    private MessageEntry createMessageEntryForUserDelete(JsonUserDeleteMessage jsonUserDeleteMessage) {
        MessageEntry entry = new MessageEntry();
        entry.number = jsonUserDeleteMessage.getNumber();
        entry.time = System.currentTimeMillis();
        entry.isGroup = false;
        entry.groupId = "";
        entry.status = 0;
        entry.content = JsonMessageBuilder.getJsonUserDeleteMessage(jsonUserDeleteMessage);
        entry.type = 1;
        entry.callerId = "user-delete-message-"
                + jsonUserDeleteMessage.getNumber()
                + "-ts-"
                + System.currentTimeMillis();
        entry.delivery_status = 3210;
        entry.filePath = null;

        // Unless E2E is mandatory, isEncrypted keeps the MessageEntry default.
        if (NatureTypeConfig.isMandatoryE2E()) {
            entry.isEncrypted = 1;
        }

        return entry;
    }

    /**
     * Nothing happens when either number is null or when the new number is the user's own.
     * Otherwise the old subscriber is dropped, group membership is rewritten, and system messages
     * are logged.
     */
    private void changeBuddyNumber(final String currentNumber, String prevNumber) {
        if (currentNumber != null && prevNumber != null) {
            if (!currentNumber.equals(UserDataManager.getUserName())) {
                final JsonNumberChangeMessage numberChangeMessage = new JsonNumberChangeMessage(
                        currentNumber,
                        prevNumber
                );
                try {
                    Executor.ex(() -> {
                        SubscriberRepo.get().deleteSubscriber(prevNumber);
                        List<com.elvalio.itelmobiledialer.appDatabase.entities.Group> groups = GroupRepo.get().getAll();
                        for (com.elvalio.itelmobiledialer.appDatabase.entities.Group g : groups) {
                            List<String> nums = new ArrayList<>();
                            // Members are kept as one ";"-separated string. For "111;222;333" with
                            // prevNumber 222 and currentNumber 444, the result is "111;333;444":
                            // the new number goes to the end, and only the first matching entry is
                            // removed.
                            String[] gm = g.number.split(";");
                            if (gm != null) {
                                for (String g1 : gm) {
                                    nums.add(g1);
                                }
                            }
                            // Only groups that actually contained prevNumber are rewritten and get
                            // a system message.
                            if (nums.remove(prevNumber)) {
                                nums.add(currentNumber);
                                GroupRepo.get().updateGroupMembers(g.groupId, Util.join(";", nums.toArray(new String[nums.size()])));

                                // add system message
                                MessageEntry entry = createMessageEntryForNumberChange(numberChangeMessage);
                                // This uses the same builder as the one-to-one message, then
                                // points the entry at the group.
                                entry.isGroup = true;
                                entry.groupId = g.groupId;

                                MessageRepo.get().createMessageLog(entry);
                            }
                        }

                        String processedNumber = ContactRepo.get().getContactProcessedNumberByPhoneNumber(prevNumber);
                        Log.i("deleted-account", " processedNumber " + processedNumber);

                        ContactRepo.get().updatePhoneNumber(processedNumber, processedNumber);
                        IntentUtil.sendSubscribeMessage(this, processedNumber);

                        // The one-to-one system message and the notification are made only if a
                        // conversation with the old number already exists.
                        if (MessageRepo.get().hasAnyMessage(prevNumber)) {
                            // add system message
                            MessageEntry entry = createMessageEntryForNumberChange(numberChangeMessage);

                            MessageRepo.get().createMessageLog(entry);

                            showNotification(prevNumber, JsonMessageContentProvider.getReadableMessage(entry.content), "", entry.callerId);
                        }
                        // An open chat with the old number is told that its target changed.
                        if (ChatProperties.isActive(prevNumber, null, 0)) {
                            ChatWindowEventHook.dispatchEvent(ChatWindowEvent.ChatTargetAccountChanged);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * If the call window is not listening yet, messages pile up in CallStates.wsMessage in arrival
     * order instead of being broadcast and lost.
     */
    private void receiveWSVideoMessage(String wsData) {
        if (CallFrameGUIActivityAppRTC.readyToReceiveBroadcast) {
            Intent it = new Intent("INTENT_FROM_WS_VIDEO");
            it.putExtra("apprtc.WS_MESSAGE", wsData);
            LocalBroadcastManager.getInstance(this).sendBroadcast(it);
        } else {
            // call window not ready yet: keep the message until it is
            CallStates.wsMessage.add(wsData);
        }
    }

    /**
     * With no manager the message is dropped. Text that is not valid JSON is caught and only
     * logged.
     */
    private void sendWSVideoMessage(String message) {
        Log.v("DialerService", "sendWSVideoMessage: " + message);
        if (wsCallManager != null) {
            try {
                JSONObject object = new JSONObject(message);
                wsCallManager.send(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receivers look for the "exit" key; its value is always an empty string.
     */
    private void finishConferenceCall() {
        Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer.video.conference");
        intent.putExtra("exit", "");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returns null for an unknown call id, and callers then send nothing. dialedNumber and
     * inviteFromTag must be non-null for a known call, or toString throws.
     */
    private JSONObject getSwitchJsonMessage(String callID) {
        CallParameters callParam = CallManager.getCallManager().getCall(callID);
        if (callParam == null) {
            return null;
        }

        Map map = new HashMap();
        map.put("type", 209);
        map.put("uid", UserDataManager.getUserName());
        map.put("to", callParam.dialedNumber.toString());
        map.put("ftag", callParam.inviteFromTag.toString());
        map.put("cid", callID);
        map.put("imei", SIPProvider.getDeviceId(this));

        final JSONObject object = new JSONObject(map);
        return object;
    }

    /**
     * Adds the hold value to the switch message, with video and mic fixed at -1.
     */
    private JSONObject getHoldSwitchJsonMessage(String callID, int hold) {
        JSONObject jsonObject = getSwitchJsonMessage(callID);
        if (jsonObject == null)
            return null;

        try {
            jsonObject.put("video", -1);
            jsonObject.put("mic", -1);
            jsonObject.put("hold", hold);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Copies video, mic and hold status from the event. Nothing is sent if the call is no longer
     * known.
     */
    private void sendCallActionStatus(SendCallActionStatusUpdateEventData eventData) {
        JSONObject jsonObject = getSwitchJsonMessage(eventData.getCallerID());
        if (jsonObject == null)
            return;

        try {
            jsonObject.put("video", eventData.getVideoStatus());
            jsonObject.put("mic", eventData.getMuteStatus());
            jsonObject.put("hold", eventData.getHoldStatus());

            // This is an effectively final copy so the lambda can capture it.
            final JSONObject object = jsonObject;

            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendHoldUnholdMessageInCall(String callID, int hold) {
        final JSONObject object = getHoldSwitchJsonMessage(callID, hold);
        if (object == null)
            return;

        Executor.ex(() -> {
            if (wsCallManager != null) {
                try {
                    wsCallManager.send(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one message per active call id, each on its own Executor task. In the log, hold equal
     * to 1 is shown as true.
     */
    private void sendHoldUnholdMessageToAll(int hold) {

        for (String callID : CallManager.getCallManager().getAllCalls().keySet()) {
            sendHoldUnholdMessageInCall(callID, hold);
            Log.i("CallManager", "sendHoldFlag for " + callID + " is holdStatus: " + (hold == 1));
        }
    }

    /**
     * Only 403 leads to any action. 401 and every other code return without showing anything.
     */
    public void onInvalidLogin(int errorStatusCode, String errorReason) {

        ByteArray errorReasonText = new ByteArray(errorReason);
        ByteArray parsedReasonText = new ByteArray(400);

        // The reason text is parsed only when "Reason: " is found past index 0. Up to 300
        // characters after "text=" are copied into a 400-byte buffer; otherwise parsedReasonText
        // stays empty and the generic message is shown.
        if (errorReasonText.iTelStrstr("Reason: ") > 0)
            errorReasonText.getStrValueUptoSlashR("text=", parsedReasonText, 300);

        switch (errorStatusCode) {

            case 401:
                break;

            case 403:
                // text="imei not allowed" means the account is logged in on another device

                if (!(parsedReasonText.isEmpty())) {
                    String text = parsedReasonText.toString();
                    // Surrounding quotes are trimmed, so "\"imei not allowed\"" becomes imei not
                    // allowed. The length check keeps a lone quote character from being cut to an
                    // empty string by lastIndexOf.
                    if (text.startsWith("\""))
                        text = text.substring(1);

                    if (text.length() > 1 && text.endsWith("\"")) {
                        text = text.substring(0, text.lastIndexOf("\""));
                    }
                    Intent intent = new Intent(this, AlertDialogActivity.class);
                    if (text.equalsIgnoreCase("imei not allowed")) {
                        intent.putExtra("message", getString(R.string.already_logged_in_another_device));
                    } else
                        intent.putExtra("message", text);

                    // Both 403 branches ask the dialog to trigger a logout.
                    intent.putExtra("sendLogoutEvent", true);
                    // A Service context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, AlertDialogActivity.class);
                    intent.putExtra("message", getString(R.string.invalid_login_please_login_again));
                    intent.putExtra("sendLogoutEvent", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void registerDialerListener() {
        DialerEventHook.getInstance().addListener(this);
    }

    /**
     * This always returns false, whether or not the event was handled here.
     */
    @Override
    public boolean performOnEvent(DialerEvent event, EventData eventData) {
        if (event == DialerEvent.SendRequestToUpdateGroupAdmin) {
            sendGroupAdminChangeRequest((AdminChangeData) eventData);
        } else if (event == DialerEvent.PerformGroupAdminUpdate) {
            GroupAdminUpdateData adminUpdateData = (GroupAdminUpdateData) eventData;
            performGroupAdminUpdation(adminUpdateData.getGroupId(), UserDataManager.getUserName(), adminUpdateData.getAdminList(), adminUpdateData.isAdminAdded());
        } else if (event == DialerEvent.RequestToFetchGroupInfo) {
            sendGroupInfoFetchRequest((GroupInfoFetchRequestData) eventData);
        } else if (event == DialerEvent.BroadCastGroupCreationRequest) {
            wsSendBroadCastGroupCreationRequest((BroadCastGroupCreationRequestData) eventData);
        } else if (event == DialerEvent.BroadCastGroupMemberUpdateRequest) {
            sendBroadCastGroupMemberChangeRequest((BroadCastMemberChangeData) eventData);
        } else if (event == DialerEvent.BroadCastGroupNameChangeRequest) {
            sendBroadCastGroupNameChangeRequest((BroadCastGroupNameUpdateData) eventData);
        } else if (event == DialerEvent.SendDeleteMyAccountWsMessage) {
            sendWSAccountDeleteMessage();
        } else if (event == DialerEvent.ShowRunningCallNotification) {
            RunningCallNotificationData notiData = (RunningCallNotificationData) eventData;
            showRunningCallNotification(notiData.getNumberOrGroupId(), "incoming", notiData.isGroupCall());
        } else if (event == DialerEvent.CancelRunningCallNotification) {
            cancelIncomingCallNotification();
        } else if (event == DialerEvent.WsRequestToChangeNumber) {
            // The order matters here. File API setup and the reconnect and registration all finish
            // before the change request is built, so the request goes out on the fresh connection.
            Executor.ex(new Runnable() {
                @Override
                public void run() {
                    ApiUtil.initiateFileApi();
                    wsCallManager.disconnect(true);
                    startWebSocketSignalling();
                    startRegistration();
                    sendWsRequestToChangeNumber((NumberChangeRequestEventData) eventData);
                }
            });
        } else if (event == DialerEvent.CallActionUpdateEvent) {
            sendCallActionStatus((SendCallActionStatusUpdateEventData) eventData);
        } else if (event == DialerEvent.ShowIncomingCallNotificationWithLowPriority) {
            ShowIncomingCallNotificationLowPriority notiData = (ShowIncomingCallNotificationLowPriority) eventData;
            showIncomingCallNotification(notiData.getNumber(), notiData.getHeadsUp(), notiData.isVideoCall(), notiData.isGroupCall(), notiData.getCallWindowIntent());
        } else if (event == DialerEvent.CancelIncomingCallNotification) {
            IncomingCallNotification.cancelNotification(this);
        } else if (event == DialerEvent.SubscriberMessageSendEvent) {
            SubscriberPacketSendEventData subscriberPacketSendEventData = (SubscriberPacketSendEventData) eventData;
            sendSubscriberMessage(subscriberPacketSendEventData.getCallerId(), subscriberPacketSendEventData.getJsonObject());
        }
        return false;
    }

    /**
     * This adds uid and imei to the caller's object itself. The object is then converted from Gson
     * to org.json for send. sentForCallerId is recorded whenever a manager exists, even if send
     * threw.
     */
    private void sendSubscriberMessage(String callerId, JsonObject object) {
        object.addProperty("uid", getUsername());
        object.addProperty("imei", wsCallManager.getImei());
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            Executor.ex(() -> {
                com.elvalio.itelmobiledialer.util.Log.w("DialerService", "sendSubscriberMessage: " + jsonObject.toString());
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SOUT.Log("WS SUBSCRIBER: SEND SUBSCRIBER : " + jsonObject.toString());
                    SubscriberSenderEntityRepo.get().sentForCallerId(callerId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when websocket IM is off. uid carries the new number and oldpin carries the old
     * one.
     */
    private void sendWsRequestToChangeNumber(NumberChangeRequestEventData numberChangeRequestEventData) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map map = new HashMap<String, Object>();
            map.put("type", 47);

            map.put("uid", numberChangeRequestEventData.getNewNumber());
            map.put("oldpin", numberChangeRequestEventData.getOldNumber());

            map.put("imei", wsCallManager.getImei());
            map.put("ts", System.currentTimeMillis());

            final JSONObject object = new JSONObject(map);
            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when websocket IM is off. The reply comes back through the two handlers below.
     */
    public void sendWSAccountDeleteMessage() {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map map = new HashMap<String, Object>();
            map.put("type", 48);

            map.put("uid", getUsername());

            map.put("imei", wsCallManager.getImei());
            map.put("ts", System.currentTimeMillis());

            final JSONObject object = new JSONObject(map);
            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success and failure use the same action. Receivers tell them apart by which extra key,
     * "success" or "failed", is present.
     */
    public void handleWSAccountDeleteSuccessMessage() {

        Log.i("DialerService", " account deleted ");

        Intent intent = new Intent("com.elvalio.itelmobiledialer.deleteaccount");
        intent.putExtra("success", "");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void handleWSAccountDeleteFailedMessage() {

        Log.i("DialerService", " account deletion failed ");

        Intent intent = new Intent("com.elvalio.itelmobiledialer.deleteaccount");
        intent.putExtra("failed", "");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Does nothing when websocket IM is off. The current user is both creator and sole admin, and
     * gi is left empty.
     */
    private void wsSendBroadCastGroupCreationRequest(BroadCastGroupCreationRequestData eventData) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map map = new HashMap<String, Object>();
            map.put("type", 8);
            map.put("uid", getUsername());
            map.put("imei", wsCallManager.getImei());
            map.put("ts", System.currentTimeMillis());

            Map bodyMap = new HashMap<String, Object>();
            bodyMap.put("gn", eventData.getGroupName());
            bodyMap.put("gt", 3);
            bodyMap.put("ad", Arrays.asList(UserDataManager.getUserName()));
            bodyMap.put("gi", "");
            bodyMap.put("mem", eventData.getMembers());
            bodyMap.put("ctor", UserDataManager.getUserName());
            bodyMap.put("e2e", 0);
            bodyMap.put("sph", 1);
            map.put("body", bodyMap);

            final JSONObject object = new JSONObject(map);
            Executor.ex(() -> {
                com.elvalio.itelmobiledialer.util.Log.w("DialerService", "sendWSVideoMessage: " + object.toString());
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-numeric group id throws NumberFormatException at parseLong. The outer catch logs it
     * and no request is sent.
     */
    private void sendGroupInfoFetchRequest(GroupInfoFetchRequestData groupInfoFetchRequestData) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map map = new HashMap<String, Object>();
            map.put("type", 10);
            map.put("uid", getUsername());
            map.put("imei", wsCallManager.getImei());
            map.put("gid", Long.parseLong(groupInfoFetchRequestData.getGroupId()));
            final JSONObject object = new JSONObject(map);
            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
