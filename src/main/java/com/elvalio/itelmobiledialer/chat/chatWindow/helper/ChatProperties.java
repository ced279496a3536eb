package com.elvalio.itelmobiledialer.chat.chatWindow.helper;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

/**
 * State of the chat window that is open now. isActive tells whether a message for number or group
 * would be shown there right now.
 */
public class ChatProperties {
    public static boolean isGroupChat = false;
    public static boolean isEncryptedChat = false;
    public static boolean isSMSChat = false;
    public static boolean isBroadcastChat = false;
    private static boolean isWindowVisible = false;

    public static void set(String target, boolean isGroup, boolean isEncrypted, boolean isSMS, boolean isBroadcast) {
        Target.target = target == null ? "" : target;
        isGroupChat = isGroup;
        isEncryptedChat = isEncrypted;
        isSMSChat = isSMS;
        isBroadcastChat = isBroadcast;
    }

    public static void setWindowVisible(boolean visible) {
        isWindowVisible = visible;
    }

    public static boolean isWindowVisible() {
        return isWindowVisible;
    }

    public static boolean isActive(String number, String groupId, int e2e) {
        if (!isWindowVisible || TextUtils.isEmpty(Target.target)) return false;
        if (isEncryptedChat != (e2e == 1)) return false;
        if (isGroupChat) return Target.target.equals(groupId);
        return TextUtils.isEmpty(groupId) || groupId.equals(number) ? Target.target.equals(number) : false;
    }

    /** The chat text size chosen in the chat settings: 0 small, 1 normal, 2 large, 3 huge; bubble text is 12 + 3 * size sp. */
    public static int getTextSize() {
        return PreferenceDataManager.getTextSize();
    }

    public static void setTextSize(int size) {
        PreferenceDataManager.setTextSize(size);
    }
}
