/*
 * Handles taps and actions on missed-call notifications. It starts DialerService if needed and
 * clears the per-number entries that MissedCallNotification keeps. Then, depending on the intent's
 * type string, it opens the dashboard, opens a chat window, calls the number back, or sends an
 * inline text reply through Sender. It finishes by cancelling the notification whose id arrived in
 * the intent.
 */
package com.elvalio.itelmobiledialer.notification.notification_intent_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.notification.custom_notification.MissedCallNotification;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.Objects;

public class MissedCallNotificationIntentReceiver extends BroadcastReceiver {
    public MissedCallNotificationIntentReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // DialerService is started when Util reports it is not running, before any of the actions
        // below are handled.
        if (!Util.isServiceRunning(context, DialerService.class)) {
            Intent serviceIntent = new Intent(context, DialerService.class);
            context.startService(serviceIntent);
        }
        // The action name is carried in the intent's MIME type field, not its action, so getType
        // is read; a null type skips every branch and leaves only the final cancel.
        String action = intent.getType();
        // Defaults to 0 when the extra is absent, so the cancels below then target notification id
        // 0.
        int notificationId = intent.getIntExtra("notification_id", 0);
        String number = intent.getStringExtra("missed_call_notification_number");
        // Removing the number from all three maps means the next missed call from it finds no
        // earlier id, count or inbox-style entry.
        if (number != null) {
            MissedCallNotification.notificationIdHashMap.remove(number);
            MissedCallNotification.countHashMap.remove(number);
            MissedCallNotification.inboxStyleHashMap.remove(number);
        }

        // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP with
        // SINGLE_TOP reuses an existing dashboard instead of stacking a new one.
        if (action != null && action.equals("content_intent")) {
            Intent startActivityIntent = new Intent(context, DashboardProvider.getDashboardClass());
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityIntent.putExtra("app.intent.call", "missed");
            context.startActivity(startActivityIntent);
        }
        if (action != null && action.equals("chat_window_intent")) {
            Intent startIntent = new Intent(context, ChatWindowActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // The current time as the action string gives each chat-window launch a distinct
            // action.
            startIntent.setAction(Long.toString(System.currentTimeMillis()));
            startIntent.putExtra("KEY_NUMBER", number);
            startIntent.putExtra("KEY_GROUP_ID", "");
            context.startActivity(startIntent);
        }
        if (action != null && action.equals("call_back")) {
            CallMaker.makeAudioCallFromNotification(intent.getStringExtra("missed_call_notification_number"));

        } else if (action != null && action.equals("direct_reply")) {
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            // The reply text is stored under "key_text_reply" plus the notification id, so the id
            // extra must match that suffix; missing text makes requireNonNull throw before any
            // cancel runs.
            final String replyMessage = Objects.requireNonNull(remoteInput.getCharSequence("key_text_reply" + notificationId)).toString();
            String target = intent.getStringExtra("target");
            // Sender is configured for a one-to-one, non-SMS, unencrypted chat with the "target"
            // extra before the reply text is sent.
            Sender.getAccess().getConfiguration()
                    .target(target)
                    .isGroupChat(false)
                    .isSMSChat(false)
                    .isEncryptedChat(false)
                    .configure();
            Sender.getAccess().sendTextMessage(replyMessage);
            AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(notificationId);
        }

        // Runs after whichever branch completes, including when no type matched.
        AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(notificationId);
    }

}
