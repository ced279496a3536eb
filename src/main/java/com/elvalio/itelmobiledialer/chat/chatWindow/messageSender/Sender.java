package com.elvalio.itelmobiledialer.chat.chatWindow.messageSender;

import android.content.Intent;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.repo.BurnTimerRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Util;

/**
 * Sends messages of the chat it is configured for (getConfiguration()...configure()) to the dialer
 * service: text, responses to a message (reactions, votes), and files.
 */
public class Sender {
    private static final Sender instance = new Sender();
    private static final String DIALER_INTENT = "com.elvalio.itelmobiledialer.dialerguiintent";
    private volatile Configuration current = new Configuration();

    public static Sender getAccess() {
        return instance;
    }

    public Configuration getConfiguration() {
        return new Configuration();
    }

    public Configuration getCurrentConfiguration() {
        return current.copy();
    }

    public void changeConfiguration(Configuration configuration) {
        if (configuration != null) current = configuration.copy();
    }

    /**
     * Reads the burn timer chosen for the current target; later messages carry it.
     */
    public void fetchBurnTimerForTarget() {
        Configuration configuration = current;
        if (TextUtils.isEmpty(configuration.target)) return;
        BurnTimer burnTimer = BurnTimerRepo.get().getBurnTimerForTarget(configuration.target);
        configuration.burnTimeMillis = burnTimer == null ? 0 : burnTimer.burnTimeMillis;
    }

    public void sendTextMessage(String text) {
        Configuration configuration = current;
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(configuration.target)) return;
        if (configuration.isSMSChat) {
            IntentUtil.Dialer.sendIntentMessageToDialerForOutgoingSMS(configuration.target, text);
            return;
        }
        MessageBag.Builder bag = MessageBag.newBuilder()
                .messageData(text)
                .callId(newCallerId(configuration.target))
                .e2e(configuration.isEncryptedChat ? 1 : 0)
                .burnTimeInMillies(configuration.burnTimeMillis);
        broadcast(configuration.isGroupChat ? "outgoinggroupmessage" : "outgoingmessage", addressed(bag, configuration));
    }

    /**
     * Sends text that answers the message ocid (a reaction or a poll vote), as a quote of it.
     */
    public void sendResponseMessage(String text, String ocid) {
        sendQuotedTextMessage(text, ocid, "", "");
    }

    /**
     * Sends text as a reply quoting the message ocid, written by quoteFromUser, showing quoteData.
     */
    public void sendQuotedTextMessage(String text, String ocid, String quoteFromUser, String quoteData) {
        Configuration configuration = current;
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(configuration.target)) return;
        MessageBag.Builder bag = MessageBag.newBuilder()
                .messageData(text)
                .qcid(ocid)
                .quoteMessageData(quoteData == null ? "" : quoteData)
                .quoteFromUser(quoteFromUser == null ? "" : quoteFromUser)
                .callId(newCallerId(configuration.target))
                .e2e(configuration.isEncryptedChat ? 1 : 0);
        broadcast(configuration.isGroupChat ? "KEY_GROUP_QUOTED_OUTGOING_MESSAGE" : "KEY_SINGLE_QUOTED_OUTGOING_MESSAGE",
                configuration.isGroupChat ? bag.groupId(configuration.target).isGroup(true).build() : bag.number(configuration.target).build());
    }

    /**
     * Sends text in place of the text of message, one of this user's: the other side shows the
     * edit.
     */
    public void sendEditedTextMessage(Message message, String text) {
        if (!TextUtils.isEmpty(text)) sendEdit(message, text, message.editCount + 1);
    }

    /**
     * Deletes message, one of this user's, for everyone: an edit counted -1, which the other side's
     * app takes as a delete.
     */
    public void deleteForEveryone(Message message) {
        sendEdit(message, Constants.IMS.MESSAGE_DELETED_INDICATION, -1);
    }

    private void sendEdit(Message message, String text, int editCount) {
        Configuration configuration = current;
        if (TextUtils.isEmpty(configuration.target)) return;
        boolean quoted = editCount != -1 && !TextUtils.isEmpty(message.qcid);
        MessageBag.Builder bag = MessageBag.newBuilder()
                .messageData(text)
                .callId(message.callerId)
                .timeStamp(message.date)
                .editCount(editCount)
                .e2e(message.isEncrypted ? 1 : 0)
                .burnTimeInMillies(configuration.burnTimeMillis);
        if (quoted) bag.qcid(message.qcid).quoteFromUser(message.quoteFromUser == null ? "" : message.quoteFromUser)
                .quoteMessageData(message.quotePreviewContent == null ? "" : message.quotePreviewContent);
        String key = "editoutgoing" + (quoted ? "quote" : "") + (configuration.isGroupChat ? "group" : "") + "message";
        broadcast(key, addressed(bag, configuration));
    }

    /**
     * The bag addressed to the configured chat: its group (multicast for a broadcast list) or its
     * number.
     */
    private static MessageBag addressed(MessageBag.Builder bag, Configuration configuration) {
        boolean multicast = configuration.isBroadcastChat || (configuration.group != null && configuration.group.isBroadcastGroup == 1);
        return configuration.isGroupChat ? bag.groupId(configuration.target).isGroup(true).isMulticast(multicast ? 1 : 0).build()
                : bag.number(configuration.target).build();
    }

    public void sendFile(String filePath) {
        sendFile(filePath, "");
    }

    /**
     * Logs the outgoing file message, then asks the service to upload it under the same caller id.
     */
    public void sendFile(String filePath, String caption) {
        Configuration configuration = current;
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(configuration.target)) return;
        MessageEntry entry = new MessageEntry();
        entry.content = FileTransferViaHTTPHelper.SEND_FILE_PREFIX_SENDER + filePath + FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR
                + (caption == null ? "" : caption) + FileTransferViaHTTPHelper.SEND_FILE_SUFFIX_SENDER;
        entry.number = configuration.target;
        entry.groupId = configuration.isGroupChat ? configuration.target : "";
        entry.time = System.currentTimeMillis();
        entry.type = 0;
        entry.status = 0;
        entry.delivery_status = -1;
        entry.callerId = newCallerId(configuration.target);
        entry.filePath = filePath;
        entry.isEncrypted = configuration.isEncryptedChat ? 1 : 0;
        Executor.ex(() -> MessageRepo.get().createMessageLog(entry));

        MessageBag.Builder bag = MessageBag.newBuilder().filePath(filePath).callId(entry.callerId)
                .caption(caption == null ? "" : caption).e2e(entry.isEncrypted);
        broadcast("fileupload", configuration.isGroupChat ? bag.groupId(configuration.target).isGroup(true).build() : bag.number(configuration.target).build());
    }

    private static String newCallerId(String target) {
        return System.currentTimeMillis() + target + Util.random();
    }

    private static void broadcast(String key, MessageBag bag) {
        Intent intent = new Intent(DIALER_INTENT);
        intent.putExtra(key, bag);
        QuickBroadCaster.broadcast(intent);
    }

    /**
     * Who messages go to. Built with getConfiguration() and made current with configure().
     */
    public static class Configuration {
        String target = "";
        boolean isGroupChat;
        boolean isSMSChat;
        boolean isEncryptedChat;
        boolean isBroadcastChat;
        Group group;
        long burnTimeMillis;

        public Configuration target(String target) {
            this.target = target == null ? "" : target;
            return this;
        }

        public Configuration isGroupChat(boolean isGroupChat) {
            this.isGroupChat = isGroupChat;
            return this;
        }

        public Configuration group(Group group) {
            this.group = group;
            return this;
        }

        public Configuration isSMSChat(boolean isSMSChat) {
            this.isSMSChat = isSMSChat;
            return this;
        }

        public Configuration isEncryptedChat(boolean isEncryptedChat) {
            this.isEncryptedChat = isEncryptedChat;
            return this;
        }

        public Configuration isBroadcastChat(boolean isBroadcastChat) {
            this.isBroadcastChat = isBroadcastChat;
            return this;
        }

        /**
         * Makes this the current configuration. The burn timer fetched for the same target is kept.
         */
        public void configure() {
            Configuration next = copy();
            Configuration previous = getAccess().current;
            if (next.target.equals(previous.target)) next.burnTimeMillis = previous.burnTimeMillis;
            getAccess().current = next;
        }

        Configuration copy() {
            Configuration copy = new Configuration();
            copy.target = target;
            copy.isGroupChat = isGroupChat;
            copy.isSMSChat = isSMSChat;
            copy.isEncryptedChat = isEncryptedChat;
            copy.isBroadcastChat = isBroadcastChat;
            copy.group = group;
            copy.burnTimeMillis = burnTimeMillis;
            return copy;
        }
    }
}
