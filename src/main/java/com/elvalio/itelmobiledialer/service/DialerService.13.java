package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventHock;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventStatusData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventType;
import com.elvalio.itelmobiledialer.dialogues.IMPopupDialog;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.SubscriberUpdatedData;
import com.elvalio.itelmobiledialer.notification.custom_notification.FriendJoinedNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.IncomingCallNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.RunningCallNotification;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.SubscribeThread;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.topup.Connector;
import com.elvalio.itelmobiledialer.util.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class DialerService extends Service implements FileDownloadListener, FileUploadListener,
        FileUploadProgressListener, FileDownloadProgressListener, DialerListener,
WebSocketHistoryFetchRequestListener
{
    private SIPProvider sipProvider;

    private StunInfo stunInfo;

    private ServiceHandler mServiceHandler = null;

    private ArrayMap<String, MessagesToCallID> messageToCallIdMap = new ArrayMap<>();

    TaggedLogger logger = new TaggedLogger("dsLog");

    private ArrayList<String> profilePicProcessorQueue = new ArrayList<>();


    /**
     * A value that does not parse as an integer shows as 0 mins.
     */
    public void showRemainigMinutes(final String mins) {

        int t = 0;
        try {
            t = Integer.parseInt(mins);
        } catch (Exception e) {
        }
        final int t1 = t;
        // The toast is posted to the service handler, so callers on other threads can use this
        // method.
        mServiceHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), String.format("%d mins left", t1),
                        Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * The stored status is updated off the main thread. If the update throws, the error is logged
     * and the broadcasts still go out.
     */
    private void sendUpdateCallStatus(String callID, String status) {
        Executor.ex(() -> {

            try {
                CallStates.callStates.updateCallStatus(callID, status);
            } catch (Exception e) {
                Timber.e("updateDuration error: %s", e.getMessage());
            }
            // Broadcasts and the call event are sent on the GUI thread, after the stored update
            // has been tried.
            Gui.get().run(() -> {
                sendDialerMessage("display_status", status);
                sendDialerMessage("display_status_callid", new String[]{callID, status});
                CallEventHock
                        .Companion
                        .getAccess()
                        .dispatchEvent(CallEventType.BROADCAST_MESSAGE_DISPLAY_STATUS_CALLID, new CallEventStatusData(callID, status));
            });
        });
    }

    public String getSwitchIP() {
        String ip = PreferenceDataManager.quickGet("switch_ip", "0.0.0.0");
        return ip;
    }

    /**
     * Defaults to port 0. A stored value that is not an integer throws NumberFormatException.
     */
    public int getSwitchPort() {
        String port = PreferenceDataManager.quickGet("switch_port", "0");
        return Integer.parseInt(port);
    }

    public String getUsername() {
        return UserDataManager.getUserName();
    }

    public String getPassword() {
        return UserDataManager.getUserPassword();
    }

    public String getCallThroughPin() {
        return PreferenceDataManager.quickGet("PIN", "");
    }

    public String getCallThroughPass() {
        return PreferenceDataManager.quickGet("pass", "");
    }

    public String getPhone() {
        return UserDataManager.getUserPhoneNo();
    }

    public String getAccessNumber() {
        return PreferenceDataManager.quickGet("access", "");
    }

    public String getOperatorCode() {
        return PreferenceDataManager.quickGet("op_code", "");
    }

    public String getPrimaryOperatorCode() {
        return getString(R.string.primary_opcode);
    }


    /**
     * Defaults to true when the flag was never stored.
     */
    public boolean isDialerRunning() {
        return PreferenceDataManager.quickGet("DIALER_OPEN", true);
    }

    /**
     * Registration is paused only when configuration is still needed and a provider exists. After
     * that, the root screen is started and the stun-processed broadcast follows.
     */
    public void stopSplashScreen() {
        if (askForConfiguration()) {
            if (sipProvider != null)
                sipProvider.pauseRegistration();
        }
        sendIntentMessageToStartRoot();
        notifyStunProcessed();
    }


    private void showFriendJoindNotification(String number, String message) {
        // The subscriber record is created before the joined notification is shown.
        SubscriberRepo.get().createSubscriber(number);
        FriendJoinedNotification.newBuilder()
                .withContext(this)
                .withNumber(number)
                .withMessage(message)
                .build()
                .showNotification();
    }

    /**
     * Shows a message notification unless that chat is already open. The text shown is replaced by
     * a fixed string for stickers, gifs, locations, files and contacts, and the entry is grouped
     * by call ID.
     */
    protected void showNotification(String number, String message, String groupID, String time, String callID, int e2e) {
        logger.log("showNotification message = " + message);
        // When the matching chat is on screen, its queued entries are dropped and nothing is
        // shown. Group chats are keyed by groupID, one-to-one chats by number.
        if (ChatProperties.isActive(number, groupID, e2e)) {
            if (ChatProperties.isGroupChat) {
                DialerServiceUtil.getAccess().clearMessageToCallIdList(groupID);
            } else {
                DialerServiceUtil.getAccess().clearMessageToCallIdList(number);
            }
            return;
        } else {
            if ((message.startsWith("sticker:{{") && message.endsWith("}}")) ||
                    (message.startsWith("static_sticker:{{") && message.endsWith("}}"))) {
                message = getString(R.string.you_have_received_a_sticker_tap_to_see_it);
            } else if (message.startsWith("animated_gif:{{") && message.endsWith("}}")) {
                message = getString(R.string.you_have_received_a_gif_tap_to_see_it);
            } else if (ChatUtil.isLocationRequestContent(message)) {
                message = getString(R.string.youHaveReceivedLocationRequest);
            } else if (message.startsWith("location:{{")) {
                message = getString(R.string.you_have_received_location_tap_to_see_it);
            } else if (message.startsWith("sendFILE:{{{")) {
                // A zipped plain-text file transfer gives no notification at all.
                if (message.contains("{{text/plain}},zipped{{true}}")) {
                    return;
                }

                MimeType type = null;
                type = MimeTypeUtil.getMimeType(message);
                message = getString(R.string.you_have_received_file_tap_to_see_it);
                // The generic file text stays unless the MIME type is Audio, Video or Image.
                if (type != null) {

                    if (type == MimeType.Audio) {
                        message = getString(R.string.you_have_received_an_audio_file);
                    }

                    if (type == MimeType.Video) {
                        message = getString(R.string.you_have_received_a_video_file);
                    }

                    if (type == MimeType.Image) {
                        message = getString(R.string.you_have_received_an_image_file);
                    }
                }
            } else if (message.startsWith("contact:{{")) {
                message = getString(R.string.contactInfoReceived);
            } else {
                // Keeps only the text before the marker and appends an apostrophe, so
                // "hello_:::*:::_x" becomes "hello'".
                if (message.contains("_:::*:::_")) {
                    message = message.substring(0, message.indexOf("_:::*:::_")) + "'";
                }
            }

            // A repeated callID overwrites the text at its earlier index instead of adding a
            // second entry.
            if (callID != null && DialerServiceUtil.getAccess().getMessageIndex(callID) != -1) {

                DialerServiceUtil.getAccess().replaceMessage(message, DialerServiceUtil.getAccess().getMessageIndex(callID));

            } else {
                // The key is groupID for group messages and number otherwise. The sender number is
                // stored only for groups.
                DialerServiceUtil.getAccess().messagesToCallIDList.add(new MessagesToCallID(message,
                        callID, TextUtils.isEmpty(groupID) ? number : groupID, TextUtils.isEmpty(groupID) ? "" : number,
                        !TextUtils.isEmpty(groupID)));
            }

            // A callID already in the map has been notified once, so no further notification is
            // built for it. ArrayMap accepts a null key, so a null callID is tracked the same way.
            if (messageToCallIdMap.containsKey(callID)) return;

            MessageNotification.newBuilder()
                    .withContext(this)
                    .withNumber(number)
                    .withMessagesToCallIDList(DialerServiceUtil.getAccess().messagesToCallIDList)
                    .withGroupId(groupID)
                    .withE2E(e2e)
                    .build()
                    .showNotification();

            // The list is cleared once its entries have been handed to the notification, so the
            // next notification starts empty.
            DialerServiceUtil.getAccess().messagesToCallIDList.clear();

            messageToCallIdMap.put(callID, new MessagesToCallID(message,
                    callID, TextUtils.isEmpty(groupID) ? number : groupID, TextUtils.isEmpty(groupID) ? "" : number,
                    !TextUtils.isEmpty(groupID)));

            boolean need_popup = PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true);

            // Popup handling runs only when the global setting, the per-number or per-group
            // setting and app invisibility all allow it.
            if (need_popup) {
                boolean checkPopUpAgainstNumberOrGroup = checkIFPopupOnInPreference(number, groupID);
                if (checkPopUpAgainstNumberOrGroup) {
                    boolean bool_showpopup = !BaseActivity.isAppVisible();
                    if (bool_showpopup) {
                        BaseActivity.isAppRunning();
                    }
                }
            }
        }
    }


    /**
     * Encryption is sent as an int extra, 1 for encrypted and 0 otherwise.
     */
    public void typingMessage(final String from, final String groupID, boolean isEncrypted) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("typing_mesage", from);
        intent.putExtra("groupID", groupID);
        intent.putExtra("e2e", isEncrypted ? 1 : 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Preference key is the id followed by "POPUP_NOTIFICATION", defaulting to true. A non-empty
     * groupId takes precedence over sipID.
     */
    boolean checkIFPopupOnInPreference(String sipID, String groupId) {
        boolean is_on = false;
        if (TextUtils.isEmpty(groupId))
            is_on = PreferenceDataManager.quickGet(sipID + "POPUP_NOTIFICATION", true);
        else
            is_on = PreferenceDataManager.quickGet(groupId + "POPUP_NOTIFICATION", true);
        return is_on;
    }

    /**
     * Opens the popup only when both SHOW_NOTIFICATION and POPUP_NOTIFICATION are on. groupId must
     * not be null. An empty groupId sends no "groupid" extra.
     */
    public void showIncomingIMPopUP(String number, String message, String groupId, String time) {

        boolean showNotification = PreferenceDataManager.quickGet("SHOW_NOTIFICATION", true);

        if (!showNotification)
            return;

        boolean poupShowNotification = PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true);

        if (!poupShowNotification)
            return;

        Intent i = new Intent(this, IMPopupDialog.class);
        i.putExtra("number", number);
        i.putExtra("message", message);
        i.putExtra("time", time);
        if (groupId.length() > 0)
            i.putExtra("groupid", groupId);

        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    public void showIncomingIMPopUP(String number, String message, String groupId) {

        boolean showNotification = PreferenceDataManager.quickGet("SHOW_NOTIFICATION", true);

        if (!showNotification)
            return;

        boolean poupShowNotification = PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true);

        if (!poupShowNotification)
            return;

        Intent i = new Intent(this, IMPopupDialog.class);
        i.putExtra("number", number);
        i.putExtra("message", message);
        if (groupId.length() > 0)
            i.putExtra("groupid", groupId);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    Timer timer;

    /**
     * Only one 60-second timeout is pending at a time. An earlier timer is cancelled before a new
     * one starts.
     */
    private void showIncomingCallNotification(String number, boolean isRetry, boolean isVideoCall, boolean isGroup, Intent callWIndowIntent) {
        if (timer != null) {
            timer.cancel();
        }

        // stop ringing if the call is still unanswered after a minute
        timer = new Timer();
        // TimerTask runs on the Timer's own thread, not the handler thread. After 60000 ms (60 s)
        // it stops ringing and removes the notification.
        timer.schedule(new TimerTask() {
            public void run() {
                stopRinging();
                cancelIncomingCallNotification();
            }
        }, 60000L);

        Runnable run = new Runnable() {
            @Override
            public void run() {
                // isRetry selects a heads-up notification.
                IncomingCallNotification.newBuilder()
                        .withContext(DialerService.this)
                        .withService(DialerService.this)
                        .withHeadsUp(isRetry)
                        .withNumber(number)
                        .withIsVideoCall(isVideoCall)
                        .withIsGroupCall(isGroup)
                        .withCallWindowIntent(callWIndowIntent)
                        .build()
                        .showNotification();
            }
        };
        // The notification is built on the handler thread, not on the caller's thread.
        mServiceHandler.post(run);
    }

    private void showRunningCallNotification(String number, String desc, Boolean IsGroup) {
        RunningCallNotification.newBuilder()
                .withNumber(number)
                .withContext(this)
                .withIsOutGoingCall(desc.equals("outgoing"))
                .withService(this)
                .withIsGroupCall(IsGroup)
                .build()
                .showNotification();
    }

    private void cancelAllOngoingNotification() {
        cancelIncomingCallNotification();
        RunningCallNotification.cancelNotification(this);
    }

    private void cancelIncomingCallNotification() {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot be scheduled again, so it is dropped and the next incoming call
        // creates a new one.
        timer = null;
        IncomingCallNotification.cancelNotification(this);

    }

    public void cancelIMNotification() {
        MessageNotification.cancelAll();
    }

    /**
     * Ignored until balance has been received from the switch. The request is sent on the handler
     * thread.
     */
    public void getRateDuration(final String n) {
        if (!SIPProvider.gotBalanceFromItelSwitchPlus) return;

        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                sipProvider.sendRateTalkTimeGetMessage(n);
            }
        });
    }

    public void processRateTalkTime(String data) {
        sendMessage("rate_duration", data);
        sendMessageToRateActivity("rate_duration", data);
    }

    private void notifyStunProcessed() {
        sendDialerMessage("broadcast_message_stun_processed", "");
    }


    /**
     * Fills access number and language from the first stun entry only when nothing is stored yet.
     * Existing values are never overwritten.
     */
    private void resetPreferenceIfNeeded() {
        if ((stunInfo.accessNumbers.size() > 0)
                && PreferenceDataManager.quickGet("access", "").equals("")) {
            PreferenceDataManager.quickPut("access", stunInfo.accessNumbers.get(0));
        }

        if ((stunInfo.languageId.size() > 0)
                && PreferenceDataManager.quickGet("language", "").equals("")) {
            PreferenceDataManager.quickPut("language", stunInfo.languageId.get(0));
        }
    }


    /**
     * Both branches dispatch the same event and the same two broadcasts. Only a non-offline state
     * passes groupIDKey to the stored subscriber.
     */
    public void updatePresenceState(String name, PresenceState presenceState, String groupIDKey, long lastonlineTime) {

        Log.w("DialerService", "number: " + name + " state: " + presenceState + " note: " + groupIDKey + " lastOnlineTime: " + lastonlineTime);

        if (presenceState != PresenceState.Offline) {
            Executor.ex(() -> {
                SubscriberRepo.get().updateSubscriber(name, presenceState.getValue(), groupIDKey, Long.valueOf(lastonlineTime));
                SubscriberUpdatedData lastContact = new SubscriberUpdatedData(name, presenceState, groupIDKey, lastonlineTime);
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.SubscriberUpdatedEvent, lastContact);

                sendIntentMessageOfPresence(name);
                sendIntentMessageOfPresence("changestatus", true);
            });
        } else {
            Executor.ex(() -> {
                SubscriberRepo.get().updateSubscriber(name, presenceState.getValue(), Long.valueOf(lastonlineTime));
                SubscriberUpdatedData lastContact = new SubscriberUpdatedData(name, presenceState, groupIDKey, lastonlineTime);
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.SubscriberUpdatedEvent, lastContact);

                sendIntentMessageOfPresence(name);
                sendIntentMessageOfPresence("changestatus", true);
            });
        }
    }


    /**
     * Clears the saved last-contact file and the in-memory contact data. contactMultiMap is set to
     * null after clearing, while lastContact is only emptied. Exceptions are printed and
     * swallowed.
     */
    public void deleteLastContactFromFile() {
        Log.w("DialerService", "lastContact deleteLastContactFromFile()");

        try {
            File file = new File("LAST_CONTACTS.data");
            if (file.exists()) {
                file.delete();
            }
            if (SubscribeThread.lastContact != null) {
                SubscribeThread.lastContact.clear();
            }

            if (SubscribeThread.contactMultiMap != null) {
                SubscribeThread.contactMultiMap.clear();
                SubscribeThread.contactMultiMap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps an existing access number and only stores one when none is set.
     */
    public void setAccessNumber(String accessNumber) {
        if (getAccessNumber().length() == 0)
            PreferenceDataManager.quickPut("access", accessNumber);
    }


    /**
     * Needs sipProvider and its topupAddress to be set, because the top-up host is taken from that
     * address's IP.
     */
    public void setTopupCredential() {

        Connector.setCredential(getUsername(), getPassword(), sipProvider.topupAddress.getAddress().getHostAddress(), stunInfo.mobileTopUpServerPort);

    }


    /**
     * Downloads the user's own picture when the hash differs from the stored "mypichash". The
     * queue entry for the username blocks a second download while one is running.
     */
    public void downloadProfilePicture(final String hash) {

        if (!hash.equals(PreferenceDataManager.quickGet("mypichash", ""))) {
            if (!profilePicProcessorQueue.contains(getUsername())) {
                profilePicProcessorQueue.add(getUsername());

                mServiceHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        ProfileApi.downloadProfilePicture(DialerService.this, null, new com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener() {
                            @Override
                            public void onDownloadFinished(String destPath) {
                                profilePicProcessorQueue.remove(getUsername());
                                ProfilePicUploadDownloadHelper helper = new ProfilePicUploadDownloadHelper(DialerService.this);
                                helper.notifyProfilePictureDownloaded(getUsername());
                                try {
                                    // The new hash is stored only after a successful download, so
                                    // a failed download leaves the old hash and a later call
                                    // retries.
                                    PreferenceDataManager.quickPut("mypichash", hash);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDownloadError(FileApiError err) {
                                Log.i("DialerService", "Profile picture downliad failed for " + getUsername());
                            }

                            @Override
                            public void onDownloadProgress(int p) {
                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * The stored hash is removed in the background while the file is deleted here. Taking the
     * contact out of the queue lets a new download start.
     */
    public void deleteProfilePicture(final String contactID) {
        Executor.ex(() -> SubscriberRepo.get().deleteSubscriberHash(contactID));
        try {
            File f = ProfilePicUploadDownloadHelper.getProfilePictureFile(this, contactID);
            if (f != null && f.exists()) {
                f.delete();
            }

            profilePicProcessorQueue.remove(contactID);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs in the background because it reads the stored hash. A null stored hash counts as "". An
     * empty incoming hash never triggers a download.
     */
    public void downloadProfilePicture(final String userName, final String hash) {
        Executor.ex(() -> {
            Log.i("DialerService", "Profile downloadProfilePicture userName " + userName);
            String prof_ = SubscriberRepo.get().getSubscriberHash(userName);
            if (prof_ == null)
                prof_ = "";
            if (!TextUtils.isEmpty(hash) && !hash.equals(prof_)) {
                if (!profilePicProcessorQueue.contains(userName)) {
                    profilePicProcessorQueue.add(userName);

                    mServiceHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ProfileApi.downloadProfilePicture(DialerService.this, userName, new com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener() {
                                @Override
                                public void onDownloadFinished(String destPath) {
                                    profilePicProcessorQueue.remove(userName);
                                    // The subscriber's hash is updated only after the file has
                                    // arrived, and the dashboard is then told to refresh.
                                    Executor.ex(() -> SubscriberRepo.get().updateSubscriber(userName, hash));
                                    sendSomeoneChangedProfilePictureSignalBroadcast();
                                }

                                @Override
                                public void onDownloadError(FileApiError err) {
                                    Log.i("DialerService", "Profile picture downliad failed for " + userName);
                                }

                                @Override
                                public void onDownloadProgress(int p) {
                                }
                            });
                        }
                    });

                }
            }
        });
    }

    private void sendSomeoneChangedProfilePictureSignalBroadcast() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
