/*
 * Lets the user turn smart reply on or off, plus a dependent end-to-end smart reply switch, and
 * shows a preview animation from assets. Both switch states are read from PreferenceDataManager
 * and written back as they change. The E2E switch can only be on while smart reply is on. The E2E
 * row is hidden when the E2E feature is off or E2E is mandatory, and in the mandatory case the E2E
 * preference follows the main switch.
 */
package com.elvalio.itelmobiledialer.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.bumptech.glide.Glide;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.databinding.ActivitySmartReplySettingBinding;

public class SmartReplySettingActivity extends BaseActivity {

    ActivitySmartReplySettingBinding binding;

    public static void start(Context context) {
        Intent starter = new Intent(context, SmartReplySettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_smart_reply_setting);

        Glide.with(this)
                .load(Uri.parse("file:///android_asset/smart_reply.gif"))
                .into(binding.smartReplyReview);

        handleToolbar();
        loadDataFromSharedPref();
    }

    private void loadDataFromSharedPref() {

        boolean isSmartReplyActive = PreferenceDataManager.getSmartReply();
        boolean isE2ESmartReply = PreferenceDataManager.getE2ESmartReply();

        // The switches are set before their listeners are attached, so these initial setChecked
        // calls write nothing back.
        binding.sSmartReply.setChecked(isSmartReplyActive);
        binding.sE2ESmartReply.setChecked(isE2ESmartReply);

        if (!Features.hasE2E() || NatureTypeConfig.isMandatoryE2E()){
            binding.llE2ESmartReply.setVisibility(View.GONE);
        }

        // No listener exists yet, so unchecking the E2E switch here does not persist anything by
        // itself. The explicit setE2ESmartReply(false) makes a stored true value match the
        // disabled state.
        if (!isSmartReplyActive) {
            binding.llE2ESmartReply.setEnabled(false);
            binding.sE2ESmartReply.setEnabled(false);
            binding.sE2ESmartReply.setChecked(false);
            PreferenceDataManager.setE2ESmartReply(false);
            binding.llE2ESmartReply.setAlpha(0.4f);
        }

        binding.sSmartReply.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceDataManager.setSmartReply(isChecked);
            // With mandatory E2E, the E2E preference mirrors the main switch even though its row
            // is hidden. For example, turning smart reply on stores both as true.
            if (NatureTypeConfig.isMandatoryE2E()){
                PreferenceDataManager.setE2ESmartReply(isChecked);
            }

            if (isChecked) {
                binding.llE2ESmartReply.setEnabled(true);
                binding.sE2ESmartReply.setEnabled(true);
                binding.llE2ESmartReply.setAlpha(1f);
            } else {
                binding.llE2ESmartReply.setEnabled(false);
                binding.sE2ESmartReply.setEnabled(false);
                // The E2E listener is attached by now, so this setChecked(false) already stores
                // false. The next line stores false again directly.
                binding.sE2ESmartReply.setChecked(false);
                PreferenceDataManager.setE2ESmartReply(false);
                binding.llE2ESmartReply.setAlpha(0.4f);
            }
        });

        binding.sE2ESmartReply.setOnCheckedChangeListener((buttonView, isChecked)
                -> PreferenceDataManager.setE2ESmartReply(isChecked));
    }

    private void handleToolbar() {
        // This title is set before the toolbar becomes the action bar. The smart_reply title set
        // through the action bar below replaces it.
        binding.toolbar.setTitle(getString(R.string.blockedContacts));
        setSupportActionBar(binding.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.smart_reply));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Items other than home return false without calling super.
        return false;
    }
}
