/*
 * Writes and reads the text markers that carry a file path and caption in chat message content,
 * and starts outgoing file sends. Each send checks connectivity, stores a MessageEntry with
 * sender-marked content on Executor.ex, and broadcasts a local intent whose MessageBag reuses the
 * entry's callerId as callId. The parsers pull server paths out of incoming "sendFILE" and
 * "file:{{...}}" text.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;

public class FileTransferViaHTTPHelper {
    /**
     * Incoming and forwarded file content has the form sendFILE:{{{path:::::caption}}}; content
     * written for a file this device sends uses the sender prefix below instead.
     */
    public static final String SEND_FILE_PREFIX = "sendFILE:{{{";
    public static final String SEND_FILE_SUFFIX = "}}}";
    public static final String SEND_FILE_PREFIX_SENDER = "senderSendFILESender:{{{";
    public static final String SEND_FILE_SUFFIX_SENDER = "}}}";

    public static final String BROADCAST_FILE_PREFIX = "file:{{";
    public static final String BROADCAST_FILE_SUFFIX = "}}";

    /**
     * Wraps a caption inside received content as {{caption}}, which GroupMessageUtil looks for
     * when forwarding.
     */
    public static final String SEND_FILE_URI_RECEIVED_FILE_CAPTION_PREFIX = "{{";
    public static final String SEND_FILE_URI_RECEIVED_FILE_CAPTION_SUFFIX = "}},";
    public static final String SEND_FILE_URI_CAPTION = "caption";
    public static final String SEND_FILE_URI_CAPTION_SEPARATOR = ":::::";
    public static final String SEND_FILE_URI_REMOTE_CALL_ID = "remoteCallID";

    /**
     * Requires the separator: for "sendFILE:{{{/up/a.jpg:::::hi}}}" the prefix is removed and the
     * text before ":::::" gives "/up/a.jpg"; without the separator indexOf returns -1 and
     * substring throws.
     */
    public static String getFilePathFromIncomingMessage(String input) {
        input = input.replace(SEND_FILE_PREFIX, "");
        String output = input.substring(0, input.indexOf(SEND_FILE_URI_CAPTION_SEPARATOR));
        Log.d("Abhi", "Server file Path of the uploaded file: " + output);
        return output;
    }

    public static void sendFileToContact(final Activity activity, String destination, String filePath, String fileCaption) {
        // When offline only the dialog is shown; nothing is stored or broadcast.
        if (!Util.hasConnection(activity)) {
            showNoInternetAlert(activity);
            return;
        }

        final MessageEntry messageEntry = new MessageEntry();
        // For path "/s/a.jpg" and caption "hi" this gives
        // "senderSendFILESender:{{{/s/a.jpg:::::hi}}}".
        messageEntry.content = FileTransferViaHTTPHelper.SEND_FILE_PREFIX_SENDER + filePath + SEND_FILE_URI_CAPTION_SEPARATOR + fileCaption + FileTransferViaHTTPHelper.SEND_FILE_SUFFIX_SENDER;
        messageEntry.number = destination;
        messageEntry.time = System.currentTimeMillis();
        messageEntry.type = 0;
        messageEntry.status = 0;
        messageEntry.delivery_status = -1;
        // A string built from the time, the destination and Util.random(); it is also sent as
        // callId, linking the stored row to the upload request.
        messageEntry.callerId = System.currentTimeMillis() + messageEntry.number + Util.random();
        messageEntry.filePath = filePath;
        // Empty groupId marks a one-to-one message; sendFileToGroup sets it and number both to the
        // group id.
        messageEntry.groupId = "";
        messageEntry.isEncrypted = (NatureTypeConfig.isMandatoryE2E()) ? 1 : 0;

        // The write runs in the background and the broadcast below does not wait for it.
        Executor.ex(() -> MessageRepo.get().createMessageLog(messageEntry));

        // An empty or null caption picks the overload that sets no caption on the MessageBag.
        if (TextUtils.isEmpty(fileCaption)) {
            sendIntentMessageFileUploadToDialer(activity, destination, "", filePath, messageEntry.callerId);
        } else {
            sendIntentMessageFileUploadToDialer(activity, destination, "", filePath, messageEntry.callerId, fileCaption);
        }

    }

    public static void sendFileToGroup(final Activity activity, final String groupId, final String filePath, final String fileCaption) {

        if (!Util.hasConnection(activity)) {
            showNoInternetAlert(activity);
            return;
        }

        final MessageEntry messageEntry = new MessageEntry();
        messageEntry.content = SEND_FILE_PREFIX_SENDER + filePath + SEND_FILE_URI_CAPTION_SEPARATOR + fileCaption + SEND_FILE_SUFFIX_SENDER;
        messageEntry.number = groupId;
        messageEntry.time = System.currentTimeMillis();
        messageEntry.type = 0;
        messageEntry.status = 0;
        messageEntry.delivery_status = -1;
        messageEntry.callerId = System.currentTimeMillis() + messageEntry.number + Util.random();
        messageEntry.filePath = filePath;
        messageEntry.groupId = groupId;
        messageEntry.isEncrypted = (NatureTypeConfig.isMandatoryE2E()) ? 1 : 0;

        Executor.ex(() -> MessageRepo.get().createMessageLog(messageEntry));


        if (TextUtils.isEmpty(fileCaption)) {
            sendIntentMessageFileUploadToDialer(activity, "", groupId, filePath, messageEntry.callerId);
        } else {
            sendIntentMessageFileUploadToDialer(activity, "", groupId, filePath, messageEntry.callerId, fileCaption);
        }
    }

    private static void sendIntentMessageFileUploadToDialer(Activity activity, String destination, String groupId, String filePath, String remoteCallID) {

        // isGroup is derived from groupId being non-empty, and the e2e flag is read from
        // NatureTypeConfig again rather than from the stored entry.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(
                "fileupload",
                MessageBag.newBuilder()
                        .groupId(groupId)
                        .number(destination)
                        .isGroup(!TextUtils.isEmpty(groupId))
                        .filePath(filePath)
                        .e2e((NatureTypeConfig.isMandatoryE2E()) ? 1 : 0)
                        .callId(remoteCallID)
                        .build()
        );

        // LocalBroadcastManager delivers only to receivers in this process registered for the
        // dialerguiintent action.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private static void sendIntentMessageFileUploadToDialer(Activity activity, String destination, String groupId, String filePath, String remoteCallID, String fileCaption) {
        Log.d("Abhi", "File TransfersendIntentMessageFileUploadToDialer");
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(
                "fileupload",
                MessageBag.newBuilder()
                        .groupId(groupId)
                        .number(destination)
                        .isGroup(!TextUtils.isEmpty(groupId))
                        .filePath(filePath)
                        .caption(fileCaption)
                        .e2e((NatureTypeConfig.isMandatoryE2E()) ? 1 : 0)
                        .callId(remoteCallID)
                        .build()
        );

        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private static void showNoInternetAlert(Activity activity) {
        Intent i = new Intent();
        i.setClass(activity, DialogActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.NO_INTERNET);
        activity.startActivity(i);
    }

    /**
     * Regex split with escaped braces; for "see file:{{/up/a.jpg}} now" part [1] is "/up/a.jpg}}
     * now", cut at "}}" to "/up/a.jpg". Without the marker there is no part [1] and the index
     * throws.
     */
    public static String getFilePathFromBroadcastMessage(String input) {
        String output = input.split("file:\\{\\{")[1];
        output = output.substring(0, output.indexOf(BROADCAST_FILE_SUFFIX));
        Log.d("Abhi", "Server file Path of the uploaded file: " + output);
        return output;
    }

    /**
     * Returns the text before the first "file:{{" marker, or the whole input when there is none;
     * for the example above that is "see ".
     */
    public static String getTextFromBroadcastMessage(String input) {
        String fileMessage = input.split("file:\\{\\{")[0];
        Log.d("Abhi", "Server file Path of the uploaded file: " + fileMessage);
        return fileMessage;
    }
}
