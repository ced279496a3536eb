package com.elvalio.itelmobiledialer.notification.notification_intent_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.SeenSender;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.EventData;
import com.elvalio.itelmobiledialer.eventlistener.Message200OkFoundData;
import com.elvalio.itelmobiledialer.eventlistener.OutgoingMessageData;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.Objects;

public class MessageNotificationIntentReceiver extends BroadcastReceiver implements DialerListener {
    String target;
    MessageNotification mySentMessageNotification;
    boolean isGroup;

    @Override
    public void onReceive(Context context, Intent intent) {
        registerDialerListener();
        if (!Util.isServiceRunning(context, DialerService.class)) {
            Intent serviceIntent = new Intent(context, DialerService.class);
            context.startService(serviceIntent);
        }
        String action = intent.getType();
        target = intent.getStringExtra("target");
        int isEncrypted = intent.getIntExtra("is_encrypted", 0);
        isGroup = intent.getBooleanExtra("is_group_chat", false);
        int notificationId = intent.getIntExtra("notification_id", 0);

        Executor.ex(() -> {
            if (isGroup)
                if (isEncrypted == 1)
                    MessageRepo.get().clearUnreadEncryptedGroupCount(target);
                else
                    MessageRepo.get().clearUnreadNormalGroupCount(target);
            else if (isEncrypted == 1)
                MessageRepo.get().clearUnreadEncryptedIMCount(target);
            else
                MessageRepo.get().clearUnreadNormalIMCount(target);
        });

        String ids = MessageNotification.callerIdList.get(target + "-e2e-" + isEncrypted);
        if (ids != null && !ids.trim().equals("")) {
            String[] messageArray = ids.substring(0, ids.lastIndexOf(';')).split(";");
            SeenSender.getAccess().initialize(target, isGroup);
            for (String s : messageArray) {
                SeenSender.getAccess().sendSeen(s);
            }
            MessageNotification.callerIdList.remove(target + "-e2e-" + isEncrypted);
        }

        if (action != null && action.equals("direct_reply")) {
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            Executor.ex(() -> {
                Group group = null;
                if (isGroup) {
                    group = GroupRepo.get().getGroupById(target);
                }
                directReplyMessage = Objects.requireNonNull(remoteInput.getCharSequence("key_text_reply" + notificationId)).toString();
                Sender.getAccess().getConfiguration()
                        .target(target)
                        .isGroupChat(isGroup)
                        .group(group)
                        .isSMSChat(false)
                        .isEncryptedChat(isEncrypted == 1)
                        .configure();
                Sender.getAccess().sendTextMessage(directReplyMessage);
                mySentMessageNotification = MessageNotification.newBuilder()
                        .withGroupId(isGroup ? target : "")
                        .withNumber(isGroup ? "" : target)
                        .withContext(context)
                        .withIsReplyMessageNotification(true)
                        .withReplyMessage(directReplyMessage)
                        .withE2E(isEncrypted)
                        .build();
            });

        } else if (action != null && action.equals("mark_as_read")) {
            MessageNotification.removeNotificationForTarget(target, isEncrypted);
        }
    }

    @Override
    public void registerDialerListener() {
        DialerEventHook.getInstance().addListener(this);
    }

    String callerId = null;
    String directReplyMessage = null;

    @Override
    public boolean performOnEvent(DialerEvent event, EventData data) {
        if (event == DialerEvent.OutgoingMessageDataEvent) {
            OutgoingMessageData theData = (OutgoingMessageData) data;
            if ((isGroup && theData.getGroupId().equals(target)) ||
                    (!isGroup && theData.getNumber().equals(target)))
                if (directReplyMessage != null && theData.getContent().equals(directReplyMessage)) {
                    this.callerId = theData.getCallerId();
                }
        }

        if (event == DialerEvent.Message200OkFoundFromServer) {
            Message200OkFoundData b200Data = (Message200OkFoundData) data;
            if (this.callerId != null && b200Data.getCallerId().equals(this.callerId)) {
                mySentMessageNotification.showNotification();
            }
            return true;
        }
        return false;
    }
}
