/*
 * Settings screen with two call-recording switches. The record-all switch asks for storage
 * permission on every change and, once it is granted, writes the new value both to UserDataManager
 * and to the static SIPProvider flag. The Drive-upload switch stores its value directly, except
 * when it is turned on with no linked Google account. In that case, Google sign-in with the Drive
 * app-data scope is launched, and its result either stores the status or puts the switch back to
 * the stored value.
 */
package com.elvalio.itelmobiledialer.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.amberit.dialer.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

import java.util.Collections;

public class CallRecordingSettingsActivity extends BaseActivity {

    /**
     * Identifies the sign-in result in onActivityResult.
     */
    private static final int REQUEST_CODE_SIGN_IN = 11;
    private SwitchCompat switchRecordAllCalls, switchUploadInDrive;
    /**
     * Overwritten by checkGoogleAccountConnection each time it runs.
     */
    boolean isGoogleAccountLinked = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call_recording_setting);

        ViewSetup.setUpToolbar(this, getBaseContext().getResources().getString(R.string.settings_call_recording), true);

        initViews();

    }

    private void initViews() {
        switchRecordAllCalls = findViewById(R.id.switch_record_all);
        switchUploadInDrive = findViewById(R.id.switch_upload_drive);
        switchRecordAllCalls.setText(getBaseContext().getResources().getString(R.string.recording_all_calls));
        switchUploadInDrive.setText(getBaseContext().getResources().getString(R.string.upload_in_google_drive));

        // The stored state is applied before the listener is attached, so opening the screen
        // triggers no permission request.
        switchRecordAllCalls.setChecked(UserDataManager.getAllCallRecordingStatus());
        // The new value is stored and applied to SIPProvider only after storage permission is
        // granted. Rejection sets the switch back off and stores recording as off.
        switchRecordAllCalls.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Turning the switch off also goes through the permission request, though a rejection
            // stores off as well.
            DangerousPermission.StoragePermission.getAccess(CallRecordingSettingsActivity.this).requestPermission(CallRecordingSettingsActivity.this, new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    SIPProvider.isCallRecordingEnabled = isChecked;
                    UserDataManager.setAllCallRecordingStatus(isChecked);
                }

                @Override
                public void onPermissionRejected() {
                    SIPProvider.isCallRecordingEnabled = false;
                    UserDataManager.setAllCallRecordingStatus(false);
                    switchRecordAllCalls.setChecked(false);
                }
            });
        });

        // Same order as above: the stored state is restored first, so setup does not start
        // sign-in.
        switchUploadInDrive.setChecked(UserDataManager.getCallRecordingUploadInDriveStatus());
        // Turning upload on needs a linked Google account. Without one, sign-in is started and
        // the status is stored once it succeeds. Turning it off is always stored.
        switchUploadInDrive.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            if (isChecked) {
                if (checkGoogleAccountConnection()) {
                    UserDataManager.setCallRecordUploadInDriveStatus(isChecked);
                } else {
                    // The switch stays on while sign-in runs; onActivityResult or
                    // handleSignInResult resets it if sign-in does not complete.
                    requestSignIn();
                }
            } else {
                UserDataManager.setCallRecordUploadInDriveStatus(isChecked);
            }
        });
    }

    private void requestSignIn() {
        // Asks for the email, which is later stored as the link marker, and for the Drive app-data
        // scope.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);

        // The result of the sign-in Intent is handled in onActivityResult.
        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if (resultCode == Activity.RESULT_OK) {
                    handleSignInResult(data);
                }else{
                    // The stored status was never set to true on this path, so the switch flips
                    // back off; setChecked fires the listener with false, which stores false
                    // again.
                    switchUploadInDrive.setChecked(UserDataManager.getCallRecordingUploadInDriveStatus());
                }
                break;
        }
        // Other request codes skip the switch handling and go straight to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleSignInResult(Intent result) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener((googleAccount) -> {
                    // The account email, which marks the account as linked, and the upload status
                    // that the switch was turned on for are stored.
                    UserDataManager.setGoogleEmailAddress(googleAccount.getEmail());
                    UserDataManager.setCallRecordUploadInDriveStatus(true);

                    // An OAuth2 credential for the same scope is bound to the signed-in account.
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(
                                    this, Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));
                    credential.setSelectedAccount(googleAccount.getAccount());

                })
                .addOnFailureListener((exception) -> {
                    Toast.makeText(this, "Failed to login Google", Toast.LENGTH_LONG).show();
                    // Same reset as a cancelled sign-in: the switch returns to the stored status.
                    switchUploadInDrive.setChecked(UserDataManager.getCallRecordingUploadInDriveStatus());
                });
    }

    private boolean checkGoogleAccountConnection() {
        // An account counts as linked when the stored Google email is non-blank after trimming;
        // for example, "  " counts as not linked.
        isGoogleAccountLinked = !(UserDataManager.getGoogleEmailAddress().trim().equals(""));
        return isGoogleAccountLinked;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Other items fall through to the superclass implementation.
        return super.onOptionsItemSelected(item);
    }
}
