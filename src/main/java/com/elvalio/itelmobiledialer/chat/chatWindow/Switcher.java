package com.elvalio.itelmobiledialer.chat.chatWindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.callog.callLogDetails.UserWiseFullCallLogActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.mediaDetails.MediaFileOpener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.ims.ImageDialog;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.GenericFileProvider;

import java.io.File;

/**
 * Opens the screens a chat leads to: the chat window, contact details, and viewers for files.
 */
public class Switcher {

    public static void switchToChatWindow(Context context, String target, boolean isGroupChat, boolean isBroadcastIM, boolean isSMSChat, boolean isEncrypted) {
        if (context == null || TextUtils.isEmpty(target)) return;
        if (target.equals(UserDataManager.getUserName())) {
            Toast.makeText(context, R.string.you_shall_not_be_able_send_message_to_yourself, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ChatWindowActivity.class);
        intent.putExtra(isGroupChat ? ChatConstants.KEY_GROUP_ID : ChatConstants.KEY_NUMBER, target);
        intent.putExtra(ChatConstants.KEY_IS_BROADCAST, isBroadcastIM);
        intent.putExtra(ChatConstants.KEY_IS_SMS_CHAT, isSMSChat);
        intent.putExtra(ChatConstants.KEY_IS_ENCRYPTED, isEncrypted);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void switchToContactDetails(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) return;
        UserWiseFullCallLogActivity.start(context, number, null);
    }

    public static void openDocument(Message message) {
        if (message == null || TextUtils.isEmpty(message.filePathLocal)) return;
        MediaFileOpener.openFileContent(AppContext.getAccess().getContext(), new File(message.filePathLocal), message.callerId, message.number, message.groupId);
    }

    public static void switchToImageDownloadAndPreview(String filePath, String callerId, String number, String groupId) {
        Context context = AppContext.getAccess().getContext();
        Intent intent = new Intent(context, ImageDialog.class);
        intent.putExtra("FILE_PATH", filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void switchToVideoPreview(String filePath) {
        Context context = AppContext.getAccess().getContext();
        Uri uri = GenericFileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
