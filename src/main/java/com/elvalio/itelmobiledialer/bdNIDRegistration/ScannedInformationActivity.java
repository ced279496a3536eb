/*
 * Shows the NID details that ScanActivity left in UserDataManager in editable fields, and on
 * creation sends the stored address and birth date to the profile API. Back and Up return to a new
 * ScanActivity, which clears the stored data, while gotoProfile moves on to ProfileActivity.
 */
package com.elvalio.itelmobiledialer.bdNIDRegistration;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Log;

public class ScannedInformationActivity extends AppCompatActivity {
    private static final String TAG = "ScannedInformation";

    /**
     * Filled once by setInfo from UserDataManager. Nothing in this class reads their text back, so
     * edits made here do not reach UserDataManager.
     */
    private EditText nidNumberET, nameEnglishET, nameET, fatherNameET, motherNameET, dateOfBirthET, permanentAddress;

    /**
     * setContentView must run before toolbarSetup and initViews, since both look up views in that
     * layout. initViews must run before setInfo, whose setText calls need the fields. The upload
     * runs each time the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_information);
        toolbarSetup();
        initViews();
        setInfo();
        updateProfileAddress();
    }

    /**
     * Sends the values as stored, not as edited in the fields. The result is only logged, so a
     * failed upload neither blocks the user nor shows a message.
     */
    private void updateProfileAddress() {
        ProfileApi.updateUserProfileInfoAddress(UserDataManager.getNIDPermanentAddress(), UserDataManager.getUserDOBInString(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "****** uploadProfileInfo onSuccess " + response);
            }

            @Override
            public void onFailed(String reason) {
                Log.i(TAG, "****** uploadProfileInfo onFailed " + reason);
            }
        });
    }

    private void setInfo() {
        nidNumberET.setText(UserDataManager.getNIDDigits());
        nameEnglishET.setText(UserDataManager.getNIDApplicantName());
        nameET.setText(UserDataManager.getNIDApplicantNameBangla());
        fatherNameET.setText(UserDataManager.getNIDApplicantFatherName());
        motherNameET.setText(UserDataManager.getNIDApplicantMotherName());
        dateOfBirthET.setText(UserDataManager.getUserDOBInString());
        permanentAddress.setText(UserDataManager.getNIDPermanentAddress());
    }

    private void initViews() {
        nidNumberET = findViewById(R.id.nidNumber);
        dateOfBirthET = findViewById(R.id.dob);
        nameEnglishET = findViewById(R.id.name_english);
        nameET = findViewById(R.id.name);
        fatherNameET = findViewById(R.id.father);
        motherNameET = findViewById(R.id.mother);
        permanentAddress = findViewById(R.id.permanent_address);
    }

    public void toolbarSetup() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ViewGroup viewGroup = toolbar.findViewById(R.id.customToolBar);
        final TextView tvTitle = viewGroup.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.scanned_info_title);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Returns true for every item. Only Up navigates, starting a fresh ScanActivity and finishing
     * this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            Intent intent = new Intent(ScannedInformationActivity.this, ScanActivity.class);
            startActivity(intent);
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Same as the Up button; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ScannedInformationActivity.this, ScanActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ProfileActivity is opened without extras, so the manual verification flag that ScanActivity
     * can pass is absent on this path.
     */
    public void gotoProfile(View view) {

        Intent intent = new Intent(ScannedInformationActivity.this, ProfileActivity.class);
        startActivity(intent);
        finish();
    }

    public void gotoPreviousActivity(View view) {
        Intent intent = new Intent(ScannedInformationActivity.this, ScanActivity.class);
        startActivity(intent);
        finish();
    }

}
