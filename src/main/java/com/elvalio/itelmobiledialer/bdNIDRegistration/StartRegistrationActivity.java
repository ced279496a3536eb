/*
 * First screen of the NID registration flow. It installs the custom toolbar with an up arrow and
 * offers two button handlers. One opens ScanActivity. The other records that registration was
 * skipped and, if dialer preparation has not been done yet, restarts the app's task at
 * PrepareDialerActivity. Both handlers close this screen.
 */
package com.elvalio.itelmobiledialer.bdNIDRegistration;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;

public class StartRegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_registration);
        toolbarSetup();
    }

    /**
     * The title goes into the TextView inside the custom toolbar layout, and the toolbar then
     * becomes the support action bar so the home/up arrow appears. The null check covers
     * getSupportActionBar returning nothing.
     */
    public void toolbarSetup() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ViewGroup toolBarContainer = toolbar.findViewById(R.id.customToolBar);
        TextView title = toolBarContainer.findViewById(R.id.tvTitle);
        title.setText(R.string.start_reg);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the home/up item closes the screen, but every item is reported as handled because
        // the method returns true.
        if (itemId == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    /**
     * Finishing here takes this screen off the back stack, so pressing back in ScanActivity does
     * not return to it.
     */
    public void gotoScanActivity(View view) {
        Intent intent = new Intent(this, ScanActivity.class);
        startActivity(intent);
        finish();
    }

    public void skipRegistration(View view) {
        // The skip flag is stored before the check, so it is saved whether or not
        // PrepareDialerActivity is launched.
        PreferenceDataManager.quickPut("nid_registration_skip", true);
        boolean prepareDialerActivityDone = PreferenceDataManager.quickGet("prepare_dialer_activity_done", false);
        if (!prepareDialerActivityDone) {
            Intent intent = new Intent(this, PrepareDialerActivity.class);
            // NEW_TASK with CLEAR_TASK empties the current task, leaving PrepareDialerActivity as
            // its only activity. When preparation is already done, finish simply returns to the
            // screen underneath.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
