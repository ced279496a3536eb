package com.elvalio.itelmobiledialer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.itelmobiledialer.util.Util;
import com.amberit.dialer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Each settings screen stores its choice where the code that uses it reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsReadBackTest {

    @After
    public void forgetGlideTag() throws Exception {
        StandIns.allowGlideTagAgain();
    }

    private static ViewGroup rows(android.app.Activity screen) {
        return screen.findViewById(R.id.settingsList);
    }

    @Test
    public void aChatsNotificationSwitchesAreReadUnderItsKeys() {
        // as the group details screen opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationSettingsActivity.class)
                .putExtra("target_key", "group-7").putExtra("target_name_key", "Friends");
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class, intent).setup().get();

        ((CompoundButton) rows(screen).getChildAt(0)).setChecked(false);
        ((CompoundButton) rows(screen).getChildAt(1)).setChecked(true);
        ((CompoundButton) rows(screen).getChildAt(2)).setChecked(true);

        assertFalse(PreferenceDataManager.quickGet("group-7POPUP_NOTIFICATION", true));
        assertTrue(PreferenceDataManager.quickGet("group-7NOTIFICATION_MUTE_STATUS", false));
        assertTrue(PreferenceDataManager.quickGet("group-7RING_MUTE_STATUS", -1L) >= System.currentTimeMillis());
        assertTrue("other chats keep their pop-ups", PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true));
    }

    @Test
    public void mediaAutoDownloadFollowsTheDataUsageChoice() {
        DataUsageSettingsActivity screen = Robolectric.buildActivity(DataUsageSettingsActivity.class).setup().get();
        assertTrue(Util.isFileAutoDownloadEnabled(screen));

        // the phone is on mobile data: no media type is left on for it
        rows(screen).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView types = dialog.getListView();
        for (int i = 0; i < 4; i++) types.performItemClick(types.getAdapter().getView(i, null, types), i, i);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(AccountPreference.getArray(AccountPreference.Keys.MEDIA_ON_MOBILE_DATA)[0]);
        assertFalse(Util.isFileAutoDownloadEnabled(screen));
    }

    @Test
    public void chatTextSizeAndBackgroundReachTheChatWindow() {
        ChatSettingsActivity screen = Robolectric.buildActivity(ChatSettingsActivity.class).setup().get();
        rows(screen).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        sizes.getListView().performItemClick(sizes.getListView(), 3, 3);
        assertEquals(3, ChatProperties.getTextSize());

        Intent forOneChat = new Intent(screen, ChatBackgroundSelectionActivity.class).putExtra(Constants.IMS.CHAT_BACKGROUND_PICK_FOR, "8801811000002");
        ChatBackgroundSelectionActivity colours = Robolectric.buildActivity(ChatBackgroundSelectionActivity.class, forOneChat).setup().get();
        rows(colours).getChildAt(3).performClick();
        assertEquals(0xFFD6EAF8, chatBackground("8801811000002"));
        assertEquals("other chats keep the default", 0, chatBackground("8801811000003"));
    }

    /** The colour behind the messages of the chat window opened for number. */
    private static int chatBackground(String number) {
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class).putExtra(ChatConstants.KEY_NUMBER, number);
        ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class, chat).setup().get();
        android.graphics.drawable.Drawable background = window.findViewById(R.id.chatList).getBackground();
        return background == null ? 0 : ((android.graphics.drawable.ColorDrawable) background).getColor();
    }
}
