/*
 * Runs the photo step of NID registration: it captures a selfie, uploads the front NID image, the
 * back NID image and the selfie in that order, and then leaves for dialer setup. takePhoto starts
 * SelfieCaptureActivity, and onActivityResult passes the returned Uri to onImagePicked, which
 * shows the photo. uploadAllImages starts the chain, and each upload begins only from the success
 * callback of the one before it. isNidUploadDone records that both NID images reached the server,
 * so later attempts send only the selfie. retryCount counts selfie attempts and picks which
 * failure dialog appears, while pD holds the progress dialog shared by the whole chain.
 */
package com.elvalio.itelmobiledialer.bdNIDRegistration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.bdNIDRegistration.selfie.SelfieCaptureActivity;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.image.ImagePickerListener;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Log;

public class ProfileActivity extends BaseActivity implements ImagePickerListener {

    private static final String TAG = "ProfileActivity";

    public static final boolean CHECK_SELFIE_IMAGE_MATCH_RESULT = false;

    /**
     * Request code sent to SelfieCaptureActivity and checked in onActivityResult; it is also
     * passed on as the image picking reason.
     */
    public static int imagePickForNidProfile = 103;
    private ImageView profileIV;
    /**
     * Stays null until a selfie comes back; uploadProfilePicture checks it before sending
     * anything.
     */
    private Uri profilePictureUri = null;
    /**
     * Holds the progress dialog currently shown; showProgressDialog sets it and hideProgressDialog
     * dismisses it and clears it.
     */
    private ProgressDialog pD;
    private TextView next, previous;
    /**
     * Becomes true only after the back NID upload succeeds; from then on uploadAllImages and
     * onImagePicked skip both NID uploads.
     */
    boolean isNidUploadDone = false;
    /**
     * Incremented at the start of every uploadProfilePicture call and read by
     * handleSelfieImageValidationFailedResponse to choose the failure dialog.
     */
    private int retryCount = 0;
    private boolean isFaceMatchingAPIAvailable = false;
    /**
     * Chooses which scan screen back navigation returns to.
     */
    private boolean isForManualVerification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        toolbarSetup();
        // Called in onCreate, so it runs before any button can start an upload.
        ApiUtil.initiateFileApi();

        profileIV = findViewById(R.id.selfie);

        next = findViewById(R.id.next);

        // Defaults to false when the starting intent carries no such extra.
        isForManualVerification = getIntent().getBooleanExtra("proceed_to_manual_verification", false);
        Log.i(TAG, "onCreate userName " + UserDataManager.getUserName());

    }

    public void toolbarSetup() {

        Toolbar toolbar = findViewById(R.id.toolbar);


        // for custom centering title
        ViewGroup viewGroup = (ViewGroup) toolbar.findViewById(R.id.customToolBar);

        TextView tvTitle = viewGroup.findViewById(R.id.tvTitle);


        tvTitle.setText(R.string.photo);


        // The toolbar must be installed first, or getSupportActionBar would not return the bar
        // built from it.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up does the same as Back, and every item returns true, so no item reaches the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            startPreviousActivity();
        }
        return true;
    }

    /**
     * Back goes to the previous registration screen instead of the default behaviour; every other
     * key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startPreviousActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is not used.
     */
    public void gotoPreviousActivity(View view) {
        startPreviousActivity();
    }

    private void startPreviousActivity() {
        Intent intent = new Intent(this, ScannedInformationActivity.class);

        // Manual verification goes back to ScanActivity and otherwise to
        // ScannedInformationActivity; finish removes this screen so returning does not stack
        // copies.
        startActivity(isForManualVerification ? new Intent(this, ScanActivity.class) : intent);
        finish();
    }

    public void takePhoto(View view) {
        Intent intent = new Intent(this, SelfieCaptureActivity.class);
        // The captured image comes back in onActivityResult under this request code.
        startActivityForResult(intent, imagePickForNidProfile);
    }



    @Override
    public void onImagePicked(Uri imageUri, int imagePickingReason) {
        // Assigned before the null check, so a null Uri also clears any earlier selfie.
        profilePictureUri = imageUri;
        if (imageUri != null) {
            ImageUtil.setImageButDefaultOnException(this, imageUri.getPath(), profileIV, R.drawable.ic_take_photo);
            Log.i(TAG, "profilePictureUri.getPath() " + profilePictureUri.getPath());
            // After a failed selfie upload the NID images are already on the server, so a new
            // photo uploads straight away. Next stays disabled during that upload and after a
            // failure, which leaves retaking the photo as the only way to try again.
            if (isNidUploadDone) {
                showProgressDialog(getString(R.string.validating_nid_please_wait));
                uploadProfilePicture();
                next.setEnabled(false);
            } else {
                next.setEnabled(true);
            }
        }
    }

    @Override
    public void pickCancelled(int imagePickingReason) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result with no data changes nothing here.
        if (requestCode == imagePickForNidProfile && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                onImagePicked(selectedImage,imagePickForNidProfile);
            }
        }
    }

    /**
     * Entry point of the upload chain; when the NID images are already uploaded, only the selfie
     * is sent.
     */
    public void uploadAllImages(View view) {

        showProgressDialog("We are Validating your NID information." +
                "Please Wait...");
        if (!isNidUploadDone) {
            uploadFrontNID();
        } else {
            uploadProfilePicture();
        }
    }

    private void uploadFrontNID() {
        // The file comes from the helper, and uploadNidToServer turns the Uri back into a path for
        // ProfileApi.
        uploadNidToServer(Uri.fromFile(ProfilePicUploadDownloadHelper.getNIDFrontPictureFile(this, null)), new ProfilePictureUploadListener() {
            @Override
            public void onProfilePictureUploaded() {
                Log.i(TAG, "onProfilePictureUploaded for Front NID");
                // The back image is sent only after the front one succeeds.
                uploadBackNID();
            }

            @Override
            public void onFailure(Exception e) {
                Log.i(TAG, "onFailure e " + e.toString());
                Toast.makeText(ProfileActivity.this, "Front NID upload failed " + e.toString(), Toast.LENGTH_LONG).show();
                // The failure ends the chain with isNidUploadDone still false, so the next press
                // starts again from the front image.
                hideProgressDialog();
            }
        });
    }

    private void uploadBackNID() {
        uploadBackNidToServer(Uri.fromFile(ProfilePicUploadDownloadHelper.getNIDBackPictureFile(this, null)), new ProfilePictureUploadListener() {
            @Override
            public void onProfilePictureUploaded() {
                Log.i(TAG, "onProfilePictureUploaded for Back NID");
                // Set before the selfie upload, so a selfie failure never sends the NID images
                // again.
                isNidUploadDone = true;
                uploadProfilePicture();
            }

            @Override
            public void onFailure(Exception e) {
                Log.i(TAG, "uploadProfilePicToServer failed for Back NID" + e.getLocalizedMessage());
                Toast.makeText(ProfileActivity.this, "Back NID upload failed " + e.toString(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        });
    }

    private void uploadProfilePicture() {

        // Example: the first failure leaves retryCount at 1 and shows the first alert; the next
        // two photos bring it to 2 and then 3, and the third alert continues to the next screen.
        retryCount++;
        if (profilePictureUri != null) {
            uploadProfilePicToServer(profilePictureUri, new ProfilePictureUploadListener() {
                @Override
                public void onProfilePictureUploaded() {
                    hideProgressDialog();
                    android.util.Log.i(TAG, "uploadProfilePicToServer success");
                    gotoNextActivity();
                }

                @Override
                public void onFailure(Exception e) {
                    hideProgressDialog();
                    android.util.Log.i(TAG, "uploadProfilePicToServer failed for " + e.getLocalizedMessage());
                    handleSelfieImageValidationFailedResponse();
                }
            });
        } else {
            Toast.makeText(this, "No selfie image to verify", Toast.LENGTH_LONG).show();
        }
    }

    private void handleSelfieImageValidationFailedResponse() {
        // Counts 1 and 2 only tell the user to retry; count 3 moves on; higher counts show no
        // dialog.
        if (retryCount == 1) {
            firstAttemptFailedAlert();
        } else if (retryCount == 2) {
            secondAttemptFailedAlert();
        } else if (retryCount == 3) {
            thirdAttemptFailedAlert();
        }
    }
    private void uploadNidToServer(Uri fileUri, final ProfilePictureUploadListener profilePictureUploadListener) {
        Log.i(TAG, "uploadNidToServer (front image) fileUri " + fileUri.toString());
        // Only the file path is sent, and the listener receives the success or failure result.
        ProfileApi.uploadNidPicture(fileUri.getPath(), profilePictureUploadListener);
    }

    private void uploadBackNidToServer(Uri fileUri, final ProfilePictureUploadListener profilePictureUploadListener) {
        ProfileApi.uploadNidBackPicture(fileUri.getPath(), profilePictureUploadListener);
    }

    private void uploadProfilePicToServer(Uri fileUri, final ProfilePictureUploadListener profilePictureUploadListener) {
        ProfileApi.uploadSelfiePicture(ProfileActivity.this, fileUri.getPath(), profilePictureUploadListener);
    }

    /**
     * Clearing pD after dismissing makes a second call do nothing; exceptions from dismiss are
     * printed and otherwise ignored.
     */
    private void hideProgressDialog() {
        try {
            if (pD != null) {
                pD.dismiss();
                pD = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog(String message) {
        try {
            pD = new ProgressDialog(ProfileActivity.this);
            pD.setMessage(message);
            pD.setIndeterminate(true);
            // The dialog cannot be cancelled, so it stays on screen until an upload callback calls
            // hideProgressDialog.
            pD.setCancelable(false);
            pD.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void processingAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertStyleRegistration);
        builder.setView(getLayoutInflater().inflate(R.layout.fullscreen_alert, null));
        final AlertDialog dialog = builder.create();
        // The transparent window background lets the full-screen layout show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }
    public void validationSuccessAlert() {
        AlertDialog.Builder alertDialog = DialogFactory.getDialogBuilder(this);
        alertDialog.setTitle(getBaseContext().getResources().getString(R.string.successful_reg));
        alertDialog.setMessage(getBaseContext().getResources().getString(R.string.successful_reg_2));
        alertDialog.setCancelable(false);
        // Confirming the dialog goes straight to gotoNextActivity.
        alertDialog.setPositiveButton(getBaseContext().getResources().getString(R.string.ok), (di, i) -> {
            di.dismiss();
            gotoNextActivity();
        });
        alertDialog.create().show();
    }

    private void showUploadErrorAlert() {
        AlertDialog.Builder alertDialog = DialogFactory.getDialogBuilder(this);
        alertDialog.setTitle(getBaseContext().getResources().getString(R.string.alert_info));
        alertDialog.setMessage(getBaseContext().getResources().getString(R.string.selfie_picture_upload_error));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getBaseContext().getResources().getString(R.string.continue_button), (di, i) -> {
            di.dismiss();
        });
        alertDialog.create().show();
    }

    /**
     * Unlike the first and second alerts, this one continues registration when confirmed, even
     * though the selfie was not validated.
     */
    public void thirdAttemptFailedAlert() {
        AlertDialog.Builder alertDialog = DialogFactory.getDialogBuilder(this);
        alertDialog.setTitle(getBaseContext().getResources().getString(R.string.attempt_failed_3));
        alertDialog.setMessage(getBaseContext().getResources().getString(R.string.validation_failed_des_3));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getBaseContext().getResources().getString(R.string.continue_button), (di, i) -> {
            di.dismiss();
            gotoNextActivity();
        });
        alertDialog.create().show();
    }
    public void secondAttemptFailedAlert() {
        AlertDialog.Builder alertDialog = DialogFactory.getDialogBuilder(this);
        alertDialog.setTitle(getBaseContext().getResources().getString(R.string.attempt_failed2));
        alertDialog.setMessage(getBaseContext().getResources().getString(R.string.attempt_failed_des_2));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getBaseContext().getResources().getString(R.string.try_again), (di, i) -> {
            di.dismiss();
        });
        alertDialog.create().show();
    }

    public void firstAttemptFailedAlert() {
        AlertDialog.Builder alertDialog = DialogFactory.getDialogBuilder(this);
        alertDialog.setTitle(getBaseContext().getResources().getString(R.string.attempt_failed));
        alertDialog.setMessage(getBaseContext().getResources().getString(R.string.attempt_failed_des));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getBaseContext().getResources().getString(R.string.try_again), (di, i) -> {
            di.dismiss();
        });
        alertDialog.create().show();
    }

    private void gotoNextActivity() {
        // Set on every path into this method: after a successful selfie upload, after the third
        // failed attempt, or from the success alert.
        PreferenceDataManager.quickPut("nid_registration_skip", true);
        // PrepareDialerActivity opens only if it has not already finished. NEW_TASK with
        // CLEAR_TASK clears the back stack, so Back cannot return to registration.
        if (!PreferenceDataManager.quickGet("prepare_dialer_activity_done", false)) {
            Intent intent = new Intent(this, PrepareDialerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Runs in both branches, so when dialer setup is already done this screen simply closes.
        finish();
    }

}
