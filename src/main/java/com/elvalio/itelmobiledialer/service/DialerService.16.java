package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.maps.model.LatLng;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appApi.ProfileInfoSyncListener;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberSenderEntityRepo;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.callog.api.CallLogFetchingApi;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageContentProvider;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonNumberChangeMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonUserDeleteMessage;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.AVConferenceCallActivity;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.ims.MyLocationProvider;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.SubscribeThread;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.model.SubscriberMultiMap;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Ringer;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.websocket.MessageTypes;
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service that holds the WebSocket signalling connection. It builds and sends WebSocket requests,
 * handles incoming inter-terminal, delete, subscriber and delivery events, and starts ringing and
 * conference call screens.
 */
public class DialerService extends Service implements FileDownloadListener, FileUploadListener,
        FileUploadProgressListener,
        FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener {
    /**
     * Static and volatile: one manager is shared by all service instances and read from Executor
     * threads, so writes here are seen there.
     */
    private static volatile WebSocketSignallingManager wsCallManager = null;
    private Ringer ringer;
    private ServiceHandler mServiceHandler = null;
    /**
     * Volatile so threads reading the location see the latest fix or its clearing to null.
     */
    public volatile LatLng myLocation = null;
    Runnable contactUpdateSender = new Runnable() {
        @Override
        public void run() {
            Map<String, String> json = new HashMap<String, String>();
            json.put("contactUp", "1");
            String contactUpMessage = new JSONObject(json).toString();
            sendWSInterTerminalMessage(contactUpMessage);
        }
    };

    public void updateLocation() {

        MyLocationProvider.LocationResult locationResult = new MyLocationProvider.LocationResult() {

            @Override
            public void gotLocation(Location location) {
                if (location != null) {
                    myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    Log.w("DialerService", "MyLocation: Lat:" + myLocation.latitude + " Long: "
                            + myLocation.longitude);
                } else {
                    // A null result clears any earlier fix instead of keeping a stale one.
                    myLocation = null;
                    Log.e("DialerService", "MyLocation: is null");
                }
            }
        };
        // Exceptions from the location provider are logged and do not reach the caller.
        try {
            new MyLocationProvider().getLocation(DialerService.this, locationResult);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void sendCandidateMessages(String callId, String message) {
        // The candidate is both broadcast locally and handed straight to CallStates, so both
        // receive the same two-element array.
        sendDialerMessage("send_candidate_callid", new String[]{callId, message});
        CallStates.callStates
                .processBroadCastMessageSendCandidateCallerId(new String[]{callId, message});
    }

    private void sendDialerMessage(String key, String[] value) {
        Intent broadcast = new Intent("com.elvalio.dialer.broadcastfromdialer");
        broadcast.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    public static ConcurrentHashMap<String, String> getLastContact() {
        return SubscribeThread.lastContact;
    }

    public static void nullifyLastContact() {
        SubscribeThread.lastContact.clear();
    }

    public static SubscriberMultiMap getContactMultiMap() {
        return SubscribeThread.contactMultiMap;
    }

    /**
     * Unlike nullifyLastContact, which empties the shared map in place, this drops the reference,
     * so getContactMultiMap returns null afterwards.
     */
    public static void nullifyContactMultiMap() {
        SubscribeThread.contactMultiMap = null;
    }

    public void startRinging(String callerId) {
        ringer.ring(callerId);
    }

    public void stopRinging(boolean isAppForeground) {
        ringer.stopRinging(isAppForeground);
    }

    public void stopRinging() {
        ringer.stopRinging();
    }

    private void startWebSocketSignalling() {
        Executor.ex(() -> {
            // Runs off the main thread and does nothing without a network connection, non-empty
            // credentials, and WebSocket IM enabled.
            if (Util.hasConnection(this) && !TextUtils.isEmpty(getUsername())
                    && !TextUtils.isEmpty(getPassword())
                    && SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
                Log.w("DialerService", "in video call manager connect");
                wsCallManager = WebSocketSignallingManager.getInstance(mServiceHandler,
                        videoConferenceEvents, getUsername(), getPassword());
                try {
                    // Only a NEW or CLOSED manager is (re)connected. A CONNECTED one is registered
                    // again, and any other state is left alone.
                    if (wsCallManager.getState() == WebSocketSignallingManager.WebSocketConnectionState.NEW
                            || wsCallManager.getState() == WebSocketSignallingManager.WebSocketConnectionState.CLOSED) {
                        wsCallManager.setImei(SIPProvider.getDeviceId(DialerService.this));
                        wsCallManager.connect(SIPProvider.getStunInfo().imServerInfo.toString());
                    } else if (wsCallManager.getState() == WebSocketSignallingManager.WebSocketConnectionState.CONNECTED) {
                        wsCallManager.register(getUsername(), SIPProvider.getDeviceId(this), getPassword());
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    public void sendWSInterTerminalMessage(String message) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map<String, Object> json = new HashMap<>();
            json.put("type", 49);
            json.put("uid", getUsername());
            // wsCallManager is dereferenced on the calling thread before the null check in the
            // Executor task. While it is still null, the exception is caught below and nothing is
            // sent.
            json.put("imei", wsCallManager.getImei());
            // message must be a JSON object string; otherwise the JSONException is caught and
            // nothing is sent.
            json.put("body", new JSONObject(message));
            JSONObject payload = new JSONObject(json);
            // The payload is built on the caller's thread and sent on the Executor. The null check
            // is repeated there because the shared static field may change in between.
            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(payload);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void handleWSInterTerminalMessage(JSONObject object) {
        // One try covers every key, so a bad value (e.g. a non-integer "avs") skips all keys
        // handled after it. Each key present is acted on independently.
        try {
            if (object.has("avs")) {
                UserDataManager.setPresenceStatus(
                        MessageTypes.getOnlineStatusFromAvailability(object.getInt("avs")));
            }
            if (object.has("nt")) {
                UserDataManager.setPresenceNote(object.getString("nt"));
                SimpleBroadcaster.sendSignalToDialer("changestatus");
            }
            if (object.has("cup") && Features.hasCallLogSync()) {
                // The call log fetch runs 2000 ms after the notice, and only when the call log
                // sync feature is on.
                mServiceHandler.postDelayed(CallLogFetchingApi::fetchCallLog, 2000);
            }
            if (object.has("pup")) {
                int profileUpdateRequest = object.getInt("pup");
                // Only the value 1 triggers a profile sync; any other "pup" value is ignored.
                if (profileUpdateRequest == 1) {
                    ProfileApi.syncUserProfileInfo(new ProfileInfoSyncListener() {
                        @Override
                        public void onDone(Exception error) {
                            if (error == null) {
                                Log.i("DialerService", "Profile Info Synced successfully");
                            } else {
                                Log.i("DialerService", "Profile Info Sync failed", error);
                            }
                        }
                    });
                }
            }
            if (object.has("cont")) {
                // The block-list broadcast below is still sent if fetching blocked contacts
                // throws.
                try {
                    ContactBlockHelper.getAccess().fetchBlockedContact();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                Intent intent = new Intent("GET_BLOCK_CONTACT_LIST_ACTION");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void handleWSUserDeleteMessage(String number) {
        Log.i("delete-account", " handleWSUserDeleteMessage " + number);
        try {
            // All database work runs on the Executor. The surrounding try only covers handing off
            // the task, so an exception thrown inside this lambda is not caught there.
            Executor.ex(() -> {
                boolean hasMessage = MessageRepo.get().hasAnyMessage(number);
                JsonUserDeleteMessage msg = new JsonUserDeleteMessage(number);
                // A log entry for the deleted user is only written when there is existing message
                // history with that number.
                if (hasMessage) {
                    MessageEntry entry = createMessageEntryForUserDelete(msg);
                    MessageRepo.get().createMessageLog(entry);
                }

                SubscriberRepo.get().deleteSubscriber(number);
                List<com.elvalio.itelmobiledialer.appDatabase.entities.Group> groupList = GroupRepo.get().getAll();
                for (com.elvalio.itelmobiledialer.appDatabase.entities.Group group : groupList) {
                    List<String> groupMemberList = new ArrayList<>();
                    // String.split never returns null, so the null check below always passes.
                    // Members are stored as one ';'-joined string, e.g. "a;b;c".
                    String[] groupMembers = group.number.split(";");
                    if (groupMembers != null) {
                        for (String member : groupMembers) {
                            groupMemberList.add(member);
                        }
                    }
                    // List.remove drops only the first match. The group is rewritten and a system
                    // message is logged only when the deleted number was a member. For "a;b;c"
                    // minus "b", the stored value becomes "a;c".
                    if (groupMemberList.remove(number)) {
                        Log.i("delete-account", "*** found group with deleted number " + number);
                        GroupRepo.get().updateGroupMembers(group.groupId,
                                Util.join(";", (String[]) groupMemberList.toArray(
                                        new String[groupMemberList.size()])));
                        String systemMessage = JsonMessageBuilder
                                .getJsonSystemMessageOnGroupMemberRemove(number,
                                        Collections.singletonList(number));
                        // The group id plus the current time keeps the id unique per group and per
                        // event, e.g. "group-leave-delete-account" + "12" + "1700000000000".
                        String callerId = "group-leave-delete-account" + group.groupId
                                + System.currentTimeMillis();
                        long time = System.currentTimeMillis();
                        MessageRepo.get().createSystemMessage(callerId, group.groupId, systemMessage,
                                time, (short) 0, 0);

                        showGroupSystemAlertNotification(number,
                                JsonMessageContentProvider.getReadableMessage(systemMessage),
                                group.groupId, callerId);
                    }
                }
                String number2 = ContactRepo.get().getContactProcessedNumberByPhoneNumber(number);
                Log.i("deleted-account", " processedNumber " + number2);
                ContactRepo.get().updatePhoneNumber(number2, number2);
                if (ChatProperties.isActive(number, null, 0)) {
                    ChatWindowEventHook.dispatchEvent(ChatWindowEvent.ChatTargetAccountChanged);
                }
                try {
                    // Blocks this Executor thread for 3 s before the subscribe request goes out.
                    // An interrupt is only logged, and the subscribe is still sent.
                    Thread.sleep(3000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                IntentUtil.sendSubscribeMessage(this, number2);
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendWSFetchBuddyInfoMessage(String buddyNumber) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map<String, Object> json = new HashMap<>();
            json.put("type", 50);
            json.put("uid", getUsername());
            json.put("imei", wsCallManager.getImei());
            json.put("buddy", buddyNumber);
            JSONObject payload = new JSONObject(json);
            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(payload);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void handleWSFetchBuddyInfoMessage(String buddyNumber, ArrayList<String> callerId) {
        try {
            Log.w("DialerService", "handleWSFetchBuddyInfoMessage: buddyNumber: " + buddyNumber
                    + " callerId: " + callerId.toString());
            Executor.ex(() -> {
                // Only the first caller id is used; callerId must hold at least one entry. An
                // empty list makes get(0) throw inside the Executor task.
                SubscriberRepo.get().createSubscriber(buddyNumber, callerId.get(0));
                ContactRepo.get().updatePhoneNumber(buddyNumber, callerId.get(0));
            });
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void sendWSPublish(int publishStatus, int availabilityNumber, String notes,
                              int expireTime) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        try {
            Map<String, Object> json = new HashMap<>();
            json.put("type", 1);
            json.put("uid", getUsername());
            json.put("imei", wsCallManager.getImei());
            json.put("ex", expireTime);
            Map<String, Object> body = new HashMap<>();
            body.put("sts", publishStatus);
            // Availability and note are sent only with status 1; any other status carries "sts"
            // alone.
            if (publishStatus == 1) {
                body.put("avs", availabilityNumber);
                body.put("nt", notes);
            }
            json.put("body", body);
            JSONObject payload = new JSONObject(json);
            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(payload);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void sendWSStopRTPForCall(String toUser, String fromTag, String callId) {
        if (!SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
            return;
        }
        // Local RTP is stopped before the remote request is built, so it stays stopped even if
        // sending fails.
        stopLocalRTP(callId);
        try {
            Map<String, Object> json = new HashMap<>();
            json.put("type", 213);
            json.put("uid", getUsername());
            json.put("imei", wsCallManager.getImei());
            json.put("to", toUser);
            json.put("ftag", fromTag);
            json.put("cid", callId);
            JSONObject payload = new JSONObject(json);
            Executor.ex(() -> {
                if (wsCallManager != null) {
                    try {
                        wsCallManager.send(payload);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void startConferenceCallActivity(String websocketDataType, String roomId,
                                             String websocketData, boolean isOutgoing,
                                             int isVideoCall) {
        if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && Features.hasVideoConference()) {
            Class act;
            if (isVideoCall == 0) {
                act = AVConferenceCallActivity.class;
            } else {
                act = AVConferenceCallActivity.class;
            }
            Intent intent = new Intent(this, act);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("org.appspot.apprtc.WEBSOCKET_DATA", websocketData);
            intent.putExtra("org.appspot.apprtc.WEBSOCKET_DATA_TYPE", websocketDataType);
            intent.putExtra("roomid", roomId);
            intent.putExtra("isoutgoingcall", isOutgoing);
            intent.putExtra("login_number", getUsername());
            intent.putExtra("video_status", isVideoCall);
            // For incoming calls, ringing and the incoming-call notification start before the
            // activity is launched.
            if (!isOutgoing) {
                startRinging(roomId);
                showIncomingCallNotification(roomId, true, isVideoCall == 1, true, intent);
            }
            startActivity(intent);
            // Outgoing calls get the running-call notification after a 1000 ms delay. The delayed
            // task does nothing for incoming calls.
            mServiceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isOutgoing) {
                        showRunningCallNotification(roomId, "outgoing", true);
                    }
                }
            }, 1000);
        }
    }

    public void fetchRunningGroupCalls(String uid) {
        if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && Features.hasVideoConference()) {
            try {
                Map<String, Object> json = new HashMap<>();
                json.put("type", 202);
                json.put("uid", getUsername());
                json.put("imei", wsCallManager.getImei());
                JSONObject payload = new JSONObject(json);
                Executor.ex(() -> {
                    if (wsCallManager != null) {
                        try {
                            wsCallManager.send(payload);
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void addNewGroupMembers(String uid, String gid, ArrayList<String> members) {
        if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && Features.hasVideoConference()) {
            try {
                Map<String, Object> json = new HashMap<>();
                json.put("type", 207);
                json.put("uid", uid);
                json.put("imei", wsCallManager.getImei());
                // gid must parse as a long; otherwise the NumberFormatException is caught and
                // nothing is sent.
                json.put("gid", Long.parseLong(gid));
                JSONArray jsonArray = new JSONArray();
                for (String number : members) {
                    JSONObject json2 = new JSONObject();
                    json2.put("mem", number);
                    jsonArray.put(json2);
                }
                // Members become an array of objects, e.g. ["111","222"] gives
                // [{"mem":"111"},{"mem":"222"}].
                json.put("body", jsonArray);
                JSONObject payload = new JSONObject(json);
                Executor.ex(() -> {
                    if (wsCallManager != null) {
                        try {
                            wsCallManager.send(payload);
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void handleWSMessageDeliveryStatusUpdate(String id, String type, String gid) {
        Log.e("DialerService", "handleWSMessageDeliveryStatusUpdate: callid: " + id + " status: " + type
                + " gid: " + gid);
        // A gid that is empty or "-1" marks a one-to-one message.
        boolean isGroupMessage = !TextUtils.isEmpty(gid) && !gid.equals("-1");
        MessageDeliveryStatus messageDeliveryStatus = MessageDeliveryStatus.Pending;
        // Matching is case-insensitive. "delivered" maps to Successful and "seen" to Seen; any
        // other value leaves the status Pending.
        if (type.equalsIgnoreCase("delivered")) {
            messageDeliveryStatus = MessageDeliveryStatus.Successful;
        } else if (type.equalsIgnoreCase("seen")) {
            messageDeliveryStatus = MessageDeliveryStatus.Seen;
        }
        setMessageDeliveryStatus(id, messageDeliveryStatus, isGroupMessage);
    }

    private void updateRunningGroupCalls() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("fetchRunningGroupCalls", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void processSubscriberMessage(JSONObject data) {
        Executor.ex(() -> {
            try {
                int status;
                String sipCallerId = data.getString("cid");
                // The response for this caller id is recorded before the status is checked, so
                // non-200 replies are also marked as received.
                SubscriberSenderEntityRepo.get().receivedSubscriberResponseForCallerId(sipCallerId);
                List<String> users = new ArrayList<>();
                status = data.getInt("sts");
                if (status == 200) {
                    SOUT.Log("FOUND SUBSCRIBER : " + data.toString());
                    if (data.has("body")) {
                        JSONObject body = data.getJSONObject("body");
                        if (body.has("user")) {
                            JSONArray jsonArray = body.getJSONArray("user");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject user = (JSONObject) jsonArray.get(i);
                                // A missing "no" or "from" becomes an empty string rather than
                                // skipping the entry. A profile picture is downloaded only when
                                // "phash" is present.
                                String no = user.has("no") ? user.getString("no") : "";
                                String from = user.has("from") ? user.getString("from") : "";
                                ContactRepo.get().updatePhoneNumber(from, no);
                                SubscriberRepo.get().createSubscriber(from, no);
                                if (user.has("phash")) {
                                    downloadProfilePicture(from, user.getString("phash"));
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Debounces contact-update notices: a pending send is cancelled and rescheduled for 5000 ms
     * later, so a burst of calls sends one {"contactUp":"1"} message 5 s after the last call. If
     * mServiceHandler is null, nothing is sent or scheduled.
     */
    private void sendInterterminalMessagesForContactUpdate() {
        if (mServiceHandler != null) {
            mServiceHandler.removeCallbacks(contactUpdateSender);
            mServiceHandler.postDelayed(contactUpdateSender, 5000);
        }
    }

    private MessageEntry createMessageEntryForNumberChange(
            JsonNumberChangeMessage jsonNumberChangeMessage) {
        MessageEntry messageEntry = new MessageEntry();
        messageEntry.number = jsonNumberChangeMessage.getOldNumber();
        messageEntry.time = System.currentTimeMillis();
        messageEntry.isGroup = false;
        messageEntry.groupId = "";
        messageEntry.status = 0;
        messageEntry.content = JsonMessageBuilder.getJsonNumberChangeMessage(jsonNumberChangeMessage);
        messageEntry.type = 1;
        // Old number, new number and time keep the id unique, e.g. old "100", new "200" gives
        // "number-change-callerid-100-200-ts-1700000000000".
        messageEntry.callerId = "number-change-callerid-" + jsonNumberChangeMessage.getOldNumber()
                + "-" + jsonNumberChangeMessage.getNewNumber() + "-ts-" + System
                .currentTimeMillis();
        messageEntry.delivery_status = 3210;
        messageEntry.filePath = null;
        // isEncrypted is set only when end-to-end encryption is mandatory; otherwise the entry's
        // default is kept.
        if (NatureTypeConfig.isMandatoryE2E()) {
            messageEntry.isEncrypted = 1;
        }
        return messageEntry;
    }
}
