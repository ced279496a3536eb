package com.elvalio.itelmobiledialer.contact.details;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.SwitchCompat;

import com.elvalio.itelmobiledialer.util.MuteChatData;

/**
 * Actions shared by the contact and group details screens.
 */
public class ContactDetailsHelper {
    private static final ContactDetailsHelper access = new ContactDetailsHelper();

    private ContactDetailsHelper() {
    }

    public static ContactDetailsHelper getAccess() {
        return access;
    }

    /**
     * Mutes the chat (the group, or else the number) without end while the switch is on, and
     * unmutes it when the switch is turned off.
     */
    public void handleMuteOrUnMuteChat(Context context, String groupId, SwitchCompat notificationSwitch, String number, int isRandomChat) {
        String target = !TextUtils.isEmpty(groupId) ? groupId : number;
        if (TextUtils.isEmpty(target)) return;
        if (notificationSwitch.isChecked()) {
            MuteChatData.putInMuteList(target, isRandomChat, Long.MAX_VALUE, false);
        } else {
            MuteChatData.removeFromMuteList(target, isRandomChat);
        }
    }
}
