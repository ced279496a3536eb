package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Consumer;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * Notification switches, stored in PreferenceDataManager under the keys the notifications read:
 * POPUP_NOTIFICATION for all chats, or, opened for one chat (extras "target_key",
 * "target_name_key"), "<target>POPUP_NOTIFICATION", "<target>NOTIFICATION_MUTE_STATUS" and
 * "<target>RING_MUTE_STATUS" (the time until which the sound stays muted).
 */
public class NotificationSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        String target = getIntent().getStringExtra("target_key");
        String targetName = getIntent().getStringExtra("target_name_key");
        ViewSetup.setUpToolbar(this, targetName == null ? getString(R.string.notifications) : targetName, true);

        LinearLayout list = findViewById(R.id.settingsList);
        String prefix = target == null ? "" : target;
        addSwitch(list, R.string.notification_popup, PreferenceDataManager.quickGet(prefix + "POPUP_NOTIFICATION", true),
                on -> PreferenceDataManager.quickPut(prefix + "POPUP_NOTIFICATION", on));
        if (target == null) return;
        addSwitch(list, R.string.notification_mute_messages, PreferenceDataManager.quickGet(target + "NOTIFICATION_MUTE_STATUS", false),
                on -> PreferenceDataManager.quickPut(target + "NOTIFICATION_MUTE_STATUS", on));
        addSwitch(list, R.string.notification_mute_ringtone, PreferenceDataManager.quickGet(target + "RING_MUTE_STATUS", -1L) >= System.currentTimeMillis(),
                on -> PreferenceDataManager.quickPut(target + "RING_MUTE_STATUS", on ? Long.MAX_VALUE : -1L));
    }

    private void addSwitch(LinearLayout list, int title, boolean checked, Consumer<Boolean> store) {
        SwitchCompat switchView = new SwitchCompat(this);
        switchView.setText(title);
        switchView.setPadding(0, 24, 0, 24);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> store.accept(isChecked));
        list.addView(switchView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
