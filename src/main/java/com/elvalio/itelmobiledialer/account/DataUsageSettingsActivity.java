package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * Which media types are downloaded by themselves on mobile data and on Wi-Fi; each is a four-flag
 * array (images, audio, video, documents) in AccountPreference.
 */
public class DataUsageSettingsActivity extends BaseActivity {

    private static final String[] MEDIA_TYPES = {"Images", "Audio", "Video", "Documents"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        ViewSetup.setUpToolbar(this, getString(R.string.data_usage), true);

        LinearLayout list = findViewById(R.id.settingsList);
        addRow(list, getString(R.string.media_auto_download_mobile), AccountPreference.Keys.MEDIA_ON_MOBILE_DATA);
        addRow(list, getString(R.string.media_auto_download_wifi), AccountPreference.Keys.MEDIA_ON_WIFI_DATA);
    }

    private void addRow(LinearLayout list, String title, String key) {
        View row = LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_2, list, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(title);
        TextView tvValue = row.findViewById(android.R.id.text2);
        tvValue.setText(describe(AccountPreference.getArray(key)));
        row.setOnClickListener(v -> {
            boolean[] flags = AccountPreference.getArray(key);
            DialogFactory.getDialogBuilder(this)
                    .setTitle(title)
                    .setMultiChoiceItems(MEDIA_TYPES, flags, (dialog, which, isChecked) -> flags[which] = isChecked)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        AccountPreference.putArray(flags, key);
                        tvValue.setText(describe(flags));
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        });
        list.addView(row);
    }

    private static String describe(boolean[] flags) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < MEDIA_TYPES.length && i < flags.length; i++) {
            if (flags[i]) text.append(text.length() == 0 ? "" : ", ").append(MEDIA_TYPES[i]);
        }
        return text.length() == 0 ? "No media" : text.toString();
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
