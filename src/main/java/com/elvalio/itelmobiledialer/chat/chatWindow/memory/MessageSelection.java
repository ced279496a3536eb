package com.elvalio.itelmobiledialer.chat.chatWindow.memory;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.MessageSelectionInteractionListener;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages selected in a chat (to forward, copy or delete), shared by the chat screens.
 */
public class MessageSelection {
    private static final List<Message> selected = new ArrayList<>();
    private static MessageSelectionInteractionListener listener;
    private static boolean selectForImportantMessageView = false;

    public static List<Message> getAll() {
        return selected;
    }

    public static boolean isSelected(Message message) {
        for (Message m : selected) {
            if (m.callerId != null && m.callerId.equals(message.callerId)) return true;
        }
        return false;
    }

    public static boolean isInSelectionMode() {
        return !selected.isEmpty();
    }

    public static void addOrRemove(Message message) {
        if (message == null) return;
        boolean removed = false;
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).callerId != null && selected.get(i).callerId.equals(message.callerId)) {
                selected.remove(i);
                removed = true;
                break;
            }
        }
        if (!removed) selected.add(message);
        if (listener != null) listener.onSelectOrDeselect();
    }

    public static void exitSelection() {
        selected.clear();
        if (listener != null && !selectForImportantMessageView) listener.onSelectOrDeselect();
    }

    public static void attachListener(MessageSelectionInteractionListener selectionListener) {
        listener = selectionListener;
    }

    public static void setSelectForImportantMessageView(boolean value) {
        selectForImportantMessageView = value;
    }

    public static boolean isSelectForImportantMessageView() {
        return selectForImportantMessageView;
    }

    public static boolean containsFile() {
        for (Message message : selected) {
            if (isFile(message)) return true;
        }
        return false;
    }

    /**
     * Sends copies of the selected messages to the target: texts as text, files from their local
     * copies. Meant for a background thread; the sender is left configured for the target.
     */
    public static void sendSelectedMessages(String target, boolean isGroup, boolean isEncrypted) {
        Sender.getAccess().getConfiguration()
                .target(target)
                .isGroupChat(isGroup)
                .isSMSChat(false)
                .isEncryptedChat(isEncrypted)
                .configure();
        for (Message message : new ArrayList<>(selected)) {
            if (isFile(message)) {
                if (!TextUtils.isEmpty(message.filePathLocal) && new File(message.filePathLocal).exists()) {
                    Sender.getAccess().sendFile(message.filePathLocal);
                }
            } else if (!TextUtils.isEmpty(message.content)) {
                Sender.getAccess().sendTextMessage(message.content);
            }
        }
    }

    private static boolean isFile(Message message) {
        return message.mimeType == MimeType.Image || message.mimeType == MimeType.Video
                || message.mimeType == MimeType.Audio || message.mimeType == MimeType.Document;
    }
}
