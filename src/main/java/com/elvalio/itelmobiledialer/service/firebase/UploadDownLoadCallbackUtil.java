/*
 * Static helpers that DialerService uses around uploads, downloads and group pictures. One marks a
 * message as failed in the database, two build the "sendFILE:{{{...}}}" text that the push service
 * recognises, and one reports a group profile picture result both as a DialerEvent and as a local
 * broadcast.
 */
package com.elvalio.itelmobiledialer.service.firebase;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.GroupProfilePictureResponseData;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.util.I;

public class UploadDownLoadCallbackUtil {
    public static void updateMessageDeliveryStatusToFailedWhenSipProviderIsNull(String groupID,
                                                                                DialerService mService,
                                                                                IMInfo imInfo,
                                                                                String callerID) {
        try {
            // 404 marks the message as failed
            Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus((imInfo != null) ?
                    imInfo.getCallID() : callerID, 404));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserFileMessageWithCaption(String fileName, String caption) {
        // For example, "a.jpg" with caption "hi" gives "sendFILE:{{{a.jpg:::::hi}}}". The ":::::"
        // separator is what the receiver checks for to find the caption.
        return "sendFILE:{{{" + fileName + ":::::" + caption + "}}}";
    }

    public static String getUserFileMessageWithOutCaption(String fileName) {
        // Each ":::::" sequence is removed from the file name, because that sequence separates the
        // name from the caption in the format above.
        return "sendFILE:{{{" + fileName.replace(":::::", "") + "}}}";
    }

    public static void onGroupProfilePictureResponse(boolean isSuccessFul, String fileName, DialerService dialerService) {
        // The event is always dispatched first. A broadcast then follows, carrying either the file
        // name or the literal "FAILED".
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.GroupProfilePictureResponse, new GroupProfilePictureResponseData(isSuccessFul, fileName));
        if (isSuccessFul) {
            I.log("FileName " + fileName);
            Intent fetchGroupsMessageIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
            fetchGroupsMessageIntent.putExtra("GROUP_CHAT_GROUP_IMAGE_PATH", fileName);
            LocalBroadcastManager.getInstance(dialerService).sendBroadcast(fetchGroupsMessageIntent);
        } else {
            Intent fetchGroupsMessageIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
            fetchGroupsMessageIntent.putExtra("GROUP_CHAT_GROUP_IMAGE_PATH", "FAILED");
            LocalBroadcastManager.getInstance(dialerService).sendBroadcast(fetchGroupsMessageIntent);
        }
    }
}
