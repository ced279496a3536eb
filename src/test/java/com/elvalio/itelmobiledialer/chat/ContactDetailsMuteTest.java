package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.calls.SipPeer;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The chat notification switch of a contact's details, the one this build's configuration shows. */
public class ContactDetailsMuteTest extends ChatTestBase {

    @Test
    public void aChatMutedWithItsContactsNotificationSwitchGivesNoNotificationForItsMessages() throws Exception {
        PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
        PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", true);
        ContactDetailsActivity details = started(Robolectric.buildActivity(ContactDetailsActivity.class,
                new Intent(app, ContactDetailsActivity.class).putExtra("keyNumber", B))).get();
        SwitchCompat mute = details.findViewById(R.id.sChatNotification);
        assertEquals(View.VISIBLE, mute.getVisibility());
        assertEquals(app.getString(R.string.notification_mute_messages), mute.getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.sNotification).getVisibility());
        mute.performClick();

        String muted = "m" + System.nanoTime(), control = "c" + System.nanoTime();
        peer.request("MESSAGE", A, muted, "X-iTelInfo: e2e=0;OCID=" + muted + ";\r\n", "while muted");
        await("the muted chat's message is stored", () -> MessageRepo.get().getMessageByCallId(muted) != null);
        try (SipPeer c = new SipPeer(C, "pin-pass-3", servers.signalling.sipPort())) {
            c.request("MESSAGE", A, control, "X-iTelInfo: e2e=0;OCID=" + control + ";\r\n", "from another chat");
            await("the other chat's message is notified", () -> notificationOf(C) != null);
        }
        assertNull("the muted chat's message is not notified", notificationOf(B));
    }

    /** The message notification of a chat (its number), or null. */
    private Notification notificationOf(String target) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (target.equals(n.getGroup())) return n;
        }
        return null;
    }
}
