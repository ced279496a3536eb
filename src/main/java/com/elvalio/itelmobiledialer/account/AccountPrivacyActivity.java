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
import com.elvalio.itelmobiledialer.privacy.ProfilePicturePrivacyController;
import com.elvalio.itelmobiledialer.privacy.ProfileStatusPrivacyController;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * Who may see the profile picture and the status: everyone (0), my contacts (1) or nobody (2).
 * The choice is stored in AccountPreference and sent to the server by the privacy controllers.
 */
public class AccountPrivacyActivity extends BaseActivity {

    private static final String[] CHOICES = {"Everyone", "My contacts", "Nobody"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        ViewSetup.setUpToolbar(this, getString(R.string.privacy), true);

        LinearLayout list = findViewById(R.id.settingsList);
        addRow(list, getString(R.string.privacy_profile_picture), AccountPreference.Keys.PROFILE_PICTURE_PRIVACY);
        addRow(list, getString(R.string.privacy_status), AccountPreference.Keys.STATUS_PRIVACY);
    }

    private void addRow(LinearLayout list, String title, String key) {
        View row = LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_2, list, false);
        TextView tvTitle = row.findViewById(android.R.id.text1);
        TextView tvValue = row.findViewById(android.R.id.text2);
        tvTitle.setText(title);
        tvValue.setText(CHOICES[AccountPreference.get(key)]);
        row.setOnClickListener(v -> DialogFactory.getDialogBuilder(this)
                .setTitle(title)
                .setSingleChoiceItems(CHOICES, AccountPreference.get(key), (dialog, which) -> {
                    AccountPreference.put(key, which);
                    tvValue.setText(CHOICES[which]);
                    // tells SignUpManager which controller the server's answer is for
                    if (AccountPreference.Keys.PROFILE_PICTURE_PRIVACY.equals(key)) {
                        AccountPreference.put(AccountPreference.Keys.KEY_SENDING_CHANGE_REQUEST_FOR, AccountPreference.Constants.PROFILE_PICTURE_PRIVACY_REQUEST_CODE);
                        ProfilePicturePrivacyController.changePrivacy();
                    } else {
                        AccountPreference.put(AccountPreference.Keys.KEY_SENDING_CHANGE_REQUEST_FOR, AccountPreference.Constants.PROFILE_STATUS_PRIVACY_REQUEST_CODE);
                        ProfileStatusPrivacyController.changePrivacy();
                    }
                    dialog.dismiss();
                })
                .show());
        list.addView(row);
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
