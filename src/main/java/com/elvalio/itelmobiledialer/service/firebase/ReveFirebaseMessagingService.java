/*
 * Handles Firebase push messages and token refreshes for the dialer. onMessageReceived passes
 * every data payload to FireListenerPool, then branches on its "type" field: "100" ends the
 * process, "0", "1", "5" and "6" wake DialerService, "3" shows a friend-joined notification, "4"
 * stores a system or broadcast message, and "7" shows a missed-call notification. Static lists
 * keyed by call ID or sender stop the same push from producing two notifications, even across
 * service instances. Database and notification work runs on Executor.ex, and Gui.get().run returns
 * to the UI thread. showIncomingMessageNotification splits the CallID into "{{}}"-separated
 * segments, decrypts end-to-end content, logs the message and turns its content into readable
 * notification text.
 */
package com.elvalio.itelmobiledialer.service.firebase;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alphabetik.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageContentProvider;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.ims.GroupMessageAssistant;
import com.elvalio.itelmobiledialer.notification.custom_notification.FriendJoinedNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.MissedCallNotification;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.DialerServiceUtil;
import com.elvalio.itelmobiledialer.service.MessagesToCallID;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.AppIconNotification;
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper;
import com.elvalio.itelmobiledialer.util.IntentUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReveFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM_PUSH";
    private static final String VOICEMAIL_MESSAGE = "you have received a voice mail from :";
    private static final String VOICEMAIL_DISPLAY_MESSAGE = "VoiceMail Message Received";
    /**
     * This is an instance field, so the one-second throttle on starting DialerService applies only
     * within one service object.
     */
    long lastPushTime = 0L;
    /**
     * Holds the call IDs that have already been notified. The type "4" path reads and adds to it
     * under its own lock.
     */
    public static ArrayList<String> notificationShownForCallID = new ArrayList<>();
    public static String PUSH_TEXT = "push_text";
    public static String PUSH_SENDER = "push_sender";
    public static String PUSH_CALLID = "push_callid";
    /**
     * Keyed by sender number. Every access is inside synchronized blocks on the list itself.
     */
    private static final ArrayList<String> newMemberJoinedNotificationShownFor = new ArrayList<>();
    /**
     * Keyed by CallID. Copy-on-write makes each single contains or add call thread-safe.
     */
    private static final CopyOnWriteArrayList<String> missedCallNotificationShownFor = new CopyOnWriteArrayList<>();

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.i(TAG, "onNewToken: " + refreshedToken);
        storeRegIdInPref(refreshedToken);
    }

    /**
     * A write happens only when the token is new, and the type "GMS" is recorded with it. forcePut
     * is used here where the registration service uses quickPut.
     */
    private void storeRegIdInPref(String token) {
        if (token != null && !token.equals(PreferenceDataManager.quickGet("gcm_registration_id", ""))) {
            PreferenceDataManager.forcePut("gcm_registration_id", token);
            PreferenceDataManager.forcePut("gcm_registration_type", "GMS");
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "From: " + remoteMessage.getFrom());

        // Pushes that carry only a notification payload and no data are ignored.
        if (remoteMessage.getData().size() > 0) {
            // Publishing comes before the type dispatch, so listeners see every data push,
            // including type "100" and unknown types.
            FireListenerPool.publish(remoteMessage.getData());
            Log.i(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                String type = remoteMessage.getData().get("type");
                // Type "100" ends the process at once, and nothing after this point runs.
                if (type != null && type.equals("100")) {
                    killProcess();
                    return;
                }
                String sender = remoteMessage.getData().get("number");
                String message = remoteMessage.getData().get("message");
                String callerId = remoteMessage.getData().get("CallID");

                // A one-element array lets the lambdas below replace the message text while the
                // variable itself stays effectively final.
                String[] messages = new String[1];
                messages[0] = message;

                Log.w(TAG, "GCM Got Push type: " + type + " from_number: " + sender + " message: " + messages[0] + " callerId: " + callerId);

                // For these types the push only wakes DialerService with the "got_push" extra. For
                // example, pushes at t=0 and t=400 ms start the service once, and a third push at
                // t=1200 ms starts it again.
                if (type != null && (type.equals("0") || type.equals("1") || type.equals("5") || type.equals("6"))) {
                    if (System.currentTimeMillis() - lastPushTime > 1000L) {
                        lastPushTime = System.currentTimeMillis();
                        Intent intent = new Intent(this, DialerService.class);
                        intent.putExtra("got_push", "");
                        startService(intent);
                    }
                } else if (type != null && type.equals("1") && callerId != null) {
                    // Splits on the literal "{{}}". The first segment is the bare call ID used for
                    // de-duplication.
                    String[] split = callerId.split("\\{\\{\\}\\}");
                    String finalCallerId = split[0];
                    if (!notificationShownForCallID.contains(finalCallerId)) {
                        notificationShownForCallID.add(finalCallerId);
                        showIncomingMessageNotification(sender, messages[0], callerId);
                    }
                } else if (type != null && type.equals("3")) {
                    Log.i(TAG, "Got Push notification from: " + sender);
                    boolean alreadyShown;
                    // The cheap check under the lock avoids queueing background work for a sender
                    // already handled. The check is repeated inside the task because another
                    // queued task may have added the sender in between.
                    synchronized (newMemberJoinedNotificationShownFor) {
                        alreadyShown = newMemberJoinedNotificationShownFor.contains(sender);
                    }
                    if (!alreadyShown) {
                        Executor.ex(() -> {
                            // Only senders already present as contacts get a friend-joined
                            // notification.
                            if (ContactRepo.get().getByPhoneNumber(sender) != null) {
                                synchronized (newMemberJoinedNotificationShownFor) {
                                    if (newMemberJoinedNotificationShownFor.contains(sender))
                                        return;
                                    newMemberJoinedNotificationShownFor.add(sender);
                                }
                                // Removes the sender's number from the text and adds a leading
                                // space. For example, sender "123" with message "123 has joined"
                                // gives "  has joined".
                                if (messages[0].contains(sender)) {
                                    messages[0] = messages[0].replace(sender, "");
                                }
                                final String finalMessage = " " + messages[0];
                                // The notification method is posted to the UI thread, and it then
                                // moves its own work back onto Executor.
                                Gui.get().run(() -> showFriendJoinedNotification(sender, finalMessage));
                            }
                        });
                    }
                } else if (type != null && type.equals("4")) {
                    Executor.ex(() -> {
                        MessageEntry me = new MessageEntry();

                        Log.i(TAG, "type 4 message[0] " + messages[0]);
                        Log.i(TAG, "type 4 from_number " + sender);

                        // Voicemail texts are replaced by the JSON system message from
                        // JsonMessageBuilder before they are stored.
                        if (messages[0].contains("you have received a voice mail from"))
                            messages[0] = JsonMessageBuilder.getJsonSystemMessageOnVoiceMail();

                        me.content = messages[0];

                        Log.i(TAG, "type 4 me.content " + me.content);

                        // A broadcast of the form "file:{{...}}" is stored as the text extracted
                        // by FileTransferViaHTTPHelper, not as the raw message.
                        if (messages[0].contains("file:{{") && messages[0].endsWith("}}"))
                            me.content = FileTransferViaHTTPHelper.getTextFromBroadcastMessage(messages[0]);

                        // When the push has no sender, the app name is used as the number.
                        me.number = TextUtils.isEmpty(sender) ? getString(R.string.app_name) : sender;

                        me.delivery_status = 3210;
                        me.time = System.currentTimeMillis();
                        me.type = 1;
                        me.groupId = "";

                        // 0 = read (chat is open), 1 = unread
                        if (ChatProperties.isActive(me.number, me.groupId, me.isEncrypted))
                            me.status = 0;
                        else
                            me.status = 1;

                        String[] callIdArray = callerId.split("\\{\\{\\}\\}");
                        String callId = callIdArray[0];
                        me.callerId = callerId;
                        me.groupId = "";

                        // Messages from non-subscribers get a broadcast ID taken from the current
                        // time, stored both as a number and as a string.
                        if (!SubscriberRepo.get().checkForSubscriber(sender)) {
                            me.broadCastID = System.currentTimeMillis();
                            me.broadcastID = me.broadCastID + "";
                        }

                        // ArrayList.add returns true, so firstShown is true exactly when the full
                        // CallID was absent, and the same locked step records it. Here the key is
                        // the whole CallID string, not the first "{{}}" segment used for type "1".
                        boolean firstShown;
                        synchronized (notificationShownForCallID) {
                            firstShown = !notificationShownForCallID.contains(me.callerId)
                                    && notificationShownForCallID.add(me.callerId);
                        }
                        if (firstShown) {
                            // Storing, notifying and clearing happen only on the first sighting.
                            // The shared list is cleared after the builder has used it, so the
                            // next notification starts empty.
                            MessageRepo.get().createMessageLog(me);
                            if (DialerServiceUtil.getAccess().messagesToCallIDList != null)
                                DialerServiceUtil.getAccess().messagesToCallIDList.add(new
                                        MessagesToCallID(JsonMessageContentProvider.getReadableMessage
                                        (me.content), null, null, "", false));

                            MessageNotification.newBuilder()
                                    .withContext(this)
                                    .withNumber(me.number)
                                    .withMessagesToCallIDList(DialerServiceUtil.getAccess().messagesToCallIDList)
                                    .withGroupId(me.groupId)
                                    .build()
                                    .showNotification();

                            DialerServiceUtil.getAccess().messagesToCallIDList.clear();
                        }
                        // The badge count is refreshed even when the push was a duplicate.
                        AppIconNotification.setCountInAppIcon();
                    });
                } else if (type != null && type.equals("7")) {
                    // Missed calls are de-duplicated by the full CallID, so one notification is
                    // shown for each distinct call.
                    if (!missedCallNotificationShownFor.contains(callerId)) {
                        missedCallNotificationShownFor.add(callerId);
                        MissedCallNotification.newBuilder()
                                .withContext(this)
                                .withNumber(sender)
                                .build()
                                .showNotification();
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or dispatching is printed, and the push is dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * The caller ID is taken from the digits in the message. The method then requests buddy info,
     * subscribes, records the subscriber mapping, updates the contact's number, shows the
     * notification and refreshes the badge, all in one background task.
     */
    private void showFriendJoinedNotification(String sender, String message) {
        Log.i(TAG, "showFriendJoinedNotification number " + sender + " message " + message);
        Executor.ex(() -> {
            // Keeps digits only. For example, "  my id 5501" becomes "5501". When the text has no
            // digits, the sender number is used.
            String callerId = message.replaceAll("\\D", "");
            Log.i(TAG, "showFriendJoinedNotification number " + sender + " callerid " + callerId + " message " + message);

            if (TextUtils.isEmpty(callerId))
                callerId = sender;

            IntentUtil.sendFetchBuddyInfoMessage(ReveFirebaseMessagingService.this, callerId);
            IntentUtil.sendSubscribeMessage(AppContext.getAccess().getContext(), callerId);

            SubscriberRepo.get().createSubscriber(sender, callerId);
            ContactRepo.get().updatePhoneNumber(sender, callerId);
            Log.i(TAG, "[ReveFirebaseMessagingService] sending SUBSCRIBE message for callerid " + callerId);

            FriendJoinedNotification.newBuilder()
                    .withContext(this)
                    .withNumber(sender)
                    .withCallerId(callerId)
                    .withMessage(message)
                    .build()
                    .showNotification();

            AppIconNotification.setCountInAppIcon();
        });
    }

    private void showIncomingMessageNotification(String sender, String message, String callerId) {
        Executor.ex(() -> {
            String content = message;
            // The first segment is the call ID. Other segments may carry "grpID=" and "e2e=1"
            // markers.
            String[] split = callerId.split("\\{\\{\\}\\}");
            String finalCallerId = split[0];
            MessageEntry messageEntry = new MessageEntry();
            messageEntry.number = sender;
            messageEntry.content = content;
            // The e2e marker is looked for anywhere in the whole CallID, not in one particular
            // segment.
            int isE2EFlag = callerId.contains("e2e=1") ? 1 : 0;
            boolean found = callerId.contains("grpID=");
            String groupID = "";
            if (found && split.length > 0) {
                // When several segments contain "grpID=", the last one wins. substring(6) drops
                // the first six characters, the length of "grpID=", so "abc{{}}grpID=77" yields
                // "77".
                for (String token : split) {
                    if (token.contains("grpID=")) {
                        groupID = token.substring(6);
                    }
                }
            }

            String finalGroupID = groupID;
            // A group that is unknown locally is created from the CallID and e2e flag, and its
            // details are then requested through a broadcast.
            if (!TextUtils.isEmpty(groupID) && GroupMessageAssistant.getGroupById(this, groupID) == null) {
                GroupRepo.get().createGroup(callerId, finalGroupID, "", "",
                        "", 0, "1", isE2EFlag != 0 ? 1 : 0);
                queryGroupInfo(groupID, isE2EFlag);
            }

            // This text is used for the notification whenever an encrypted message cannot be
            // decrypted. The stored entry then keeps the ciphertext with isDecrypted 0.
            String decryptedMessage = "You have received a message. Please tap to check.";

            if (isE2EFlag == 1 && content != null) {
                E2EPublicKeySeedAndPrivateKeyHolder holder;
                // Group messages are decrypted with that group's key holder. One-to-one messages
                // use the shared E2E keys.
                if (!TextUtils.isEmpty(groupID)) {
                    holder = GroupRepo.get().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupID);
                    if (holder.privateKey != null && holder.seed != null) {
                        byte[] decrypted = End2EndEncryption.decrypt(content.getBytes(), holder.privateKey, holder.seed);
                        decryptedMessage = new String(decrypted);
                        messageEntry.content = decryptedMessage;
                        messageEntry.isDecrypted = 1;
                    } else {
                        messageEntry.content = content;
                        messageEntry.isDecrypted = 0;
                    }
                } else {
                    if (E2ESharedVariables.privateKey != null && E2ESharedVariables.seed != null) {
                        byte[] decrypted = End2EndEncryption.decrypt(content.getBytes(), E2ESharedVariables.privateKey, E2ESharedVariables.seed);
                        decryptedMessage = new String(decrypted);
                        messageEntry.content = decryptedMessage;
                        messageEntry.isDecrypted = 1;
                    } else {
                        messageEntry.content = content;
                        messageEntry.isDecrypted = 0;
                    }
                }
                // From here on, content is either the plaintext or the fallback text, never the
                // ciphertext.
                content = decryptedMessage;
            }

            messageEntry.groupId = groupID;
            messageEntry.callerId = finalCallerId;

            messageEntry.delivery_status = 200;
            messageEntry.time = System.currentTimeMillis();
            messageEntry.type = 1;
            // 0 = read (chat is open), 1 = unread
            if (ChatProperties.isActive(messageEntry.number, messageEntry.groupId, messageEntry.isEncrypted))
                messageEntry.status = 0;
            else
                messageEntry.status = 1;

            // File messages are resolved inside the received-media directory. If the lowercased
            // path escapes it, only the final name is kept, so "../x.jpg" becomes "x.jpg".
            // filePath is set only when the result is inside the directory. delivery_status
            // becomes 404 for every such message.
            if (messageEntry.content != null && messageEntry.content.startsWith("sendFILE:{{{") && messageEntry.content.contains(":::::")) {
                String fileFullName = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(messageEntry.content);
                String fileName = fileFullName.toLowerCase();
                File mediaDirectory = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), ".");
                File file = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), fileName);
                if (!isInsideDirectory(mediaDirectory, file))
                    file = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), new File(fileName).getName());
                messageEntry.delivery_status = 404;
                if (isInsideDirectory(mediaDirectory, file))
                    messageEntry.filePath = file.getAbsolutePath();
            }

            // Logging runs as a separate Executor task, so it may finish after the notification is
            // shown.
            Executor.ex(() -> MessageRepo.get().createMessageLog(messageEntry));

            // These rewrites change only the notification text. The logged entry keeps its
            // original content.
            if (content != null) {
                if (content.startsWith("sticker:{{") && content.endsWith("}}")
                        || content.startsWith("static_sticker:{{") && content.endsWith("}}"))
                    content = getString(com.amberit.dialer.R.string.you_have_received_a_sticker_tap_to_see_it);
                else if (content.startsWith("animated_gif:{{") && content.endsWith("}}"))
                    content = getString(com.amberit.dialer.R.string.you_have_received_a_gif_tap_to_see_it);
                else if (ChatUtil.isLocationRequestContent(content))
                    content = getString(com.amberit.dialer.R.string.youHaveReceivedLocationRequest);
                else if (content.startsWith("location:{{") && content.endsWith("}}"))
                    content = getString(com.amberit.dialer.R.string.you_have_received_location_tap_to_see_it);
                else if (content.startsWith("sendFILE:{{{")) {
                    // Zipped plain-text file messages return here, with no notification and no
                    // badge update, although they have already been logged.
                    if (content.contains("{{text/plain}},zipped{{true}}"))
                        return;

                    // The MIME type picks an audio, video or image text. Any other type, or none,
                    // keeps the generic file text.
                    MimeType mt = MimeTypeUtil.getMimeType(content);
                    String msg = getString(com.amberit.dialer.R.string.you_have_received_file_tap_to_see_it);
                    if (mt != null) {
                        if (mt == MimeType.Audio) {
                            msg = getString(com.amberit.dialer.R.string.you_have_received_an_audio_file);
                        }
                        if (mt == MimeType.Video) {
                            msg = getString(com.amberit.dialer.R.string.you_have_received_a_video_file);
                        }
                        if (mt == MimeType.Image) {
                            msg = getString(com.amberit.dialer.R.string.you_have_received_an_image_file);
                        }
                    }
                    content = msg;
                } else if (content.startsWith("contact:{{"))
                    content = getString(com.amberit.dialer.R.string.contactInfoReceived);
                else if (content.contains("_:::*:::_")) {
                    // The text is cut at the marker and a single quote is appended, so
                    // "Hi_:::*:::_x" becomes "Hi'".
                    int index = content.indexOf("_:::*:::_");
                    content = content.substring(0, index) + "'";
                }
            }

            // The shared list in DialerServiceUtil carries the lines to the builder and is cleared
            // right after, so lines do not pile up between notifications.
            DialerServiceUtil.getAccess().messagesToCallIDList.add(new MessagesToCallID(content, null, null, "", false));

            MessageNotification.newBuilder()
                    .withContext(this)
                    .withNumber(sender)
                    .withMessagesToCallIDList(DialerServiceUtil.getAccess().messagesToCallIDList)
                    .withGroupId(groupID)
                    .build()
                    .showNotification();
            DialerServiceUtil.getAccess().messagesToCallIDList.clear();

            AppIconNotification.setCountInAppIcon();
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator stops "/media" from
     * matching "/media2/x". An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String directoryPath = directory.getCanonicalPath();
            if (!directoryPath.endsWith(File.separator))
                directoryPath = directoryPath + File.separator;
            return file.getCanonicalPath().startsWith(directoryPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The group-info request is broadcast only when stored credentials exist.
     */
    public void queryGroupInfo(String groupID, int e2e) {
        if (checkForCredential())
        {
            Intent dialerGuiIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            dialerGuiIntent.putExtra("QUERY_GROUP_INFO", groupID);
            dialerGuiIntent.putExtra("e2e", e2e);
            LocalBroadcastManager.getInstance(ReveFirebaseMessagingService.this).sendBroadcast(dialerGuiIntent);
        }
    }

    /**
     * Returns true only when UserDataManager is ready and both the user name and the password are
     * non-empty.
     */
    private boolean checkForCredential() {
        boolean mHasCredentials = false;
        if (UserDataManager.isReadyForUse()) {
            String mUserName = UserDataManager.getUserName();
            String password = UserDataManager.getUserPassword();
            if (mUserName.length() == 0 || password.length() == 0)
                mHasCredentials = false;
            else
                mHasCredentials = true;
        }
        return mHasCredentials;
    }

    private void killProcess() {
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            // Reached only if killProcess returns without ending the process.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
