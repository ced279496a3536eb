package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * Notification switches kept in AccountPreference. Opened for one chat (extras "target_key",
 * "target_name_key") it shows that chat's name in the title.
 */
public class NotificationSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        String targetName = getIntent().getStringExtra("target_name_key");
        ViewSetup.setUpToolbar(this, targetName == null ? getString(R.string.notifications) : targetName, true);

        LinearLayout list = findViewById(R.id.settingsList);
        addSwitch(list, R.string.notification_popup, AccountPreference.Keys.POPUP_NOTIFICATION);
        addSwitch(list, R.string.notification_vibrate_message, AccountPreference.Keys.VIBRATION_IN_IM);
        addSwitch(list, R.string.notification_vibrate_call, AccountPreference.Keys.VIBRATION_IN_CALL);
        addSwitch(list, R.string.notification_mute_messages, AccountPreference.Keys.NOTIFICATION_MUTE_STATUS);
        addSwitch(list, R.string.notification_mute_ringtone, AccountPreference.Keys.RING_MUTE_STATUS);
    }

    private void addSwitch(LinearLayout list, int title, String key) {
        SwitchCompat switchView = new SwitchCompat(this);
        switchView.setText(title);
        switchView.setPadding(0, 24, 0, 24);
        switchView.setChecked(AccountPreference.getBoolean(key));
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> AccountPreference.put(key, isChecked));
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
