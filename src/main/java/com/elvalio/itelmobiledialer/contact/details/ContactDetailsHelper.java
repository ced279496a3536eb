package com.elvalio.itelmobiledialer.contact.details;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.SwitchCompat;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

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
     * Mutes the message notifications of the chat (the group, or else the number) while the switch
     * is on: "<target>NOTIFICATION_MUTE_STATUS", which the switch and MessageNotification read.
     */
    public void handleMuteOrUnMuteChat(Context context, String groupId, SwitchCompat notificationSwitch, String number, int isRandomChat) {
        String target = !TextUtils.isEmpty(groupId) ? groupId : number;
        if (TextUtils.isEmpty(target)) return;
        PreferenceDataManager.quickPut(target + "NOTIFICATION_MUTE_STATUS", notificationSwitch.isChecked());
    }
}
