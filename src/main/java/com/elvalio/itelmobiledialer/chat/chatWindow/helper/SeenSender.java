package com.elvalio.itelmobiledialer.chat.chatWindow.helper;

import android.content.Intent;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;

/**
 * Sends seen receipts for received messages of one chat through the dialer service.
 */
public class SeenSender {
    private static final SeenSender instance = new SeenSender();
    private String target;
    private boolean isGroup;

    public static SeenSender getAccess() {
        return instance;
    }

    public synchronized void initialize(String target, boolean isGroup) {
        this.target = target;
        this.isGroup = isGroup;
    }

    public void sendSeen(Message message) {
        if (message == null || message.isOwn()) return;
        send(message.isGroupMessage() ? message.groupId : message.number, message.callerId, message.isGroupMessage());
    }

    public void sendSeen(String callerId) {
        String to;
        boolean group;
        synchronized (this) {
            to = target;
            group = isGroup;
        }
        send(to, callerId, group);
    }

    private void send(String to, String callerId, boolean group) {
        if (to == null || callerId == null) return;
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("seen", to);
        intent.putExtra("callID", callerId);
        intent.putExtra("isGroup", group);
        QuickBroadCaster.broadcast(intent);
    }
}
