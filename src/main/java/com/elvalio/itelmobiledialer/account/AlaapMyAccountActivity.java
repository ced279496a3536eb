/*
 * Lets the signed-in user edit their full name, email and profile picture. The fields are filled
 * from UserDataManager on creation, and text watchers enable the save button while either field
 * has text. A save must pass a GPS check, field validation and a confirmation dialog. Confirming
 * uploads any newly picked picture first and sends the name and email only after that upload
 * succeeds; with no new picture they are sent directly. Results are stored back into
 * UserDataManager and reported in alert dialogs, with one progress dialog held in a field between
 * each request and its callback.
 */
package com.elvalio.itelmobiledialer.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.image.ImagePickerListener;
import com.elvalio.itelmobiledialer.image.ImagePickerType;
import com.elvalio.itelmobiledialer.image.ImagePickerWithCrop;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AlaapMyAccountActivity extends BaseActivity implements ImagePickerListener {
    private static final String TAG = "AlaapEditMyAccount";
    private EditText fullNameEditText, emailEditText;
    private Button saveButton;
    private ProgressDialog progressDialog;
    ImageView ivProfileImage;
    FloatingActionButton cameraButton;
    ImagePickerWithCrop imagePickerWithCrop;
    /**
     * Set only by onImagePicked; while it is null, a save sends the profile text without any
     * picture upload.
     */
    Uri profileImageUri = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_account_alaap_2);

        ViewSetup.setUpToolbar(this, getString(R.string.my_account), true);

        initView();

        // The camera button's click lambda reads this field only when tapped, so creating the
        // picker after initView still works.
        imagePickerWithCrop = new ImagePickerWithCrop(this, this);
        // Runs after initView so the fields exist; setting their text fires the watchers, so the
        // save button starts enabled when the stored name or email is non-empty.
        setMyAccountInfo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, whether or not it was the home button.
        return true;
    }

    private void initView() {
        fullNameEditText = findViewById(R.id.fullName);
        emailEditText = findViewById(R.id.email);
        saveButton = findViewById(R.id.saveButton);
        ivProfileImage = findViewById(R.id.ivProfileImage);
        cameraButton = findViewById(R.id.cameraButton);
        // This activity is passed to the picker as its ImagePickerListener, so a chosen image
        // arrives in onImagePicked and a cancel in pickCancelled.
        cameraButton.setOnClickListener(view -> imagePickerWithCrop.pickImage(ImagePickerType.ASK_USER));
        fullNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is disabled only when both fields are empty and enabled as soon as
                // either has text; the two conditions exclude each other, so exactly one branch
                // runs. For example, name "" and email "a" enables it.
                if (fullNameEditText.getText().toString().length() == 0 && emailEditText.getText().toString().length() == 0) {
                    changeSaveButtonState(false);
                }
                if (fullNameEditText.getText().toString().length() > 0 || emailEditText.getText().toString().length() > 0) {
                    changeSaveButtonState(true);
                }
            }
        });
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name watcher, so editing either field re-evaluates both.
                if (fullNameEditText.getText().toString().length() == 0 && emailEditText.getText().toString().length() == 0) {
                    changeSaveButtonState(false);
                }
                if (fullNameEditText.getText().toString().length() > 0 || emailEditText.getText().toString().length() > 0) {
                    changeSaveButtonState(true);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the GPS restriction feature is on, saving is blocked until the dashboard's
                // static flag reports a detected country, and the service error is shown instead.
                if (Features.hasGPSLocationRestriction() && !BaseDashboard.isGPSCountryDetected) {
                    Util.showServiceErrorDueToGPS(AlaapMyAccountActivity.this, "", getString(R.string.gps_alert_message_to_get_service));
                } else {
                    handleProfileInfoSave();
                }

            }
        });
    }

    private void handleProfileInfoSave() {
        // A name is required. Email is optional but checked with Util.isValidEmail when present,
        // so an empty email goes straight on to updateInfo.
        if (fullNameEditText.getText().toString().length() == 0) {
            Toast.makeText(this, "Name can not be empty", Toast.LENGTH_LONG).show();
            return;
        }
        if (emailEditText.getText().toString().length() > 0) {
            if (!Util.isValidEmail(emailEditText.getText().toString())) {
                Toast.makeText(this, "Please give a valid email address", Toast.LENGTH_LONG).show();
                return;
            }
        }
        updateInfo();
    }

    /**
     * The enabled flag and the background and text colour change together, so the button's look
     * always matches whether it accepts taps.
     */
    private void changeSaveButtonState(boolean state) {
        if (state) {
            saveButton.setEnabled(true);
            saveButton.setBackgroundResource(R.drawable.round_button_bg);
            saveButton.setTextColor(getResources().getColor(R.color.white));

        } else {
            saveButton.setEnabled(false);
            saveButton.setBackgroundResource((R.drawable.ic_continue_down));
            saveButton.setTextColor(getResources().getColor(R.color.green));

        }
    }

    private void setMyAccountInfo() {
        fullNameEditText.setText(UserDataManager.getFullName());
        emailEditText.setText(UserDataManager.getEmail());
        setProfilePicture();
    }

    private void setProfilePicture() {
        // R.drawable.person is passed as the fallback image for the stored picture path.
        ImageUtil.setImageButDefaultOnException(this, UserDataManager.getProfilePicturePath(), ivProfileImage, R.drawable.person);
    }


    /**
     * Nothing is sent until the user confirms; Yes starts uploadProfilePicture, and No only closes
     * the dialog.
     */
    public void updateInfo() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = DialogFactory.getDialogBuilder(this);
        alertDialogBuilder.setTitle(getString(R.string.edit_check));
        alertDialogBuilder.setPositiveButton(R.string.yes,
                (dialog, id) -> {

                    uploadProfilePicture();
                    dialog.dismiss();
                });

        alertDialogBuilder.setNegativeButton(R.string.no, (dialog, id) -> {
            dialog.dismiss();
        });
        AlertDialog alert = alertDialogBuilder.create();
        // The colours are set in the show listener because getButton returns the dialog's buttons
        // only once it has been shown.
        alert.setOnShowListener(dialog -> {
            Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(getResources().getColor(R.color.red));
            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(getResources().getColor(R.color.appTheme));
        });
        alert.show();
    }

    private void uploadProfilePicture()
    {
        // With a new image, the text update is chained after a successful picture upload; on
        // failure the name and email are not sent.
        if (profileImageUri != null) {
            showProgress();
            uploadProfilePicToServer(profileImageUri, new ProfilePictureUploadListener() {
                @Override
                public void onProfilePictureUploaded() {
                    hideProgress();
                    Log.i(TAG, "uploadProfilePicToServer success");
                    Toast.makeText(AlaapMyAccountActivity.this, "Profile picture uploaded successfully", Toast.LENGTH_LONG).show();
                    // Copies the uploaded image into the local profile picture file, which
                    // setProfileImage reads next; the URI's path is used directly as a file path.
                    copyFile(new File(profileImageUri.getPath()), ProfilePicUploadDownloadHelper.getProfilePictureFile(AlaapMyAccountActivity.this, null));
                    // Local broadcast on the dashboard intent action, flagging that the profile
                    // picture changed.
                    sendSomeoneChangedProfilePictureSignalBroadcast();
                    setProfileImage();
                    // hideProgress already ran above, so uploadProfileInfo opens a fresh progress
                    // dialog for this second request; nid is passed as null.
                    uploadProfileInfo(fullNameEditText.getText().toString(), emailEditText.getText().toString(), null);

                }

                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    Log.i(TAG, "uploadProfilePicToServer failed for " + e.getLocalizedMessage());
                    Toast.makeText(AlaapMyAccountActivity.this, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show();
                }
            });
        } else {

            uploadProfileInfo(fullNameEditText.getText().toString(), emailEditText.getText().toString(), null);

        }
    }

    private void uploadProfilePicToServer(Uri fileUri, final ProfilePictureUploadListener profilePictureUploadListener) {
        // Only the URI's path string is handed to ProfileApi, together with the caller's listener.
        ProfileApi.uploadProfilePicture(fileUri.getPath(), profilePictureUploadListener);
    }

    private void uploadProfileInfo(String _fullName, String _email, String _nid) {

        Log.i(TAG, "uploadProfileInfo");
        showProgress();

        final String name = _fullName;
        final String email = _email;
        String nid = _nid;

        // Only the name and email come from the form; the two nulls and nid are passed as given.
        ProfileApi.updateUserProfileInfo(name, email, null, null, nid, new ApiResponseListener() {
            @Override
            public void onSuccess(String result) {
               
                hideProgress();

                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    // Status 0 is the only case that saves the new name and email locally and
                    // shows the success alert. Any other status closes the progress dialog with no
                    // message and no local change.
                    if (object.getInt("status") == 0) {
                        UserDataManager.setFullName(name);
                        UserDataManager.setEmail(email);

                        alert(getString(R.string.profile_update_successful));
                    }
                } catch (JSONException e) {
                    Log.i(TAG, "uploadProfileInfo JSONException");
                    alert(getString(R.string.profile_update_failed));
                    Log.e(TAG, "error", e);
                }
            }

            @Override
            public void onFailed(String message) {

                hideProgress();
                alert(getString(R.string.profile_update_failed_no_response));
            }
        });
    }

    private void hideProgress() {
        try {
            // Nulling the field after dismiss makes a repeated hide a no-op. Any exception is
            // printed rather than thrown.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        try {
            // A new dialog is created on each call. It is not cancelable, so the user cannot leave
            // the wait before the callback hides it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the picker without checking requestCode.
        imagePickerWithCrop.processActivityResult(requestCode, resultCode, data);

    }

    /**
     * Errors while building or showing the dialog are printed and swallowed, so a failed alert
     * does not propagate into the callback that called it.
     */
    private void alert(String message) {
        try {
            androidx.appcompat.app.AlertDialog.Builder bld = DialogFactory.getDialogBuilder(this);
            bld.setMessage(message);
            bld.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
            Log.d("SignUpActivity", "Showing alert dialog: " + message);
            bld.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Both streams are closed by try-with-resources. Errors opening or copying are only logged, so
     * the caller is not told when dst is left incomplete or unchanged.
     */
    public static void copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; for example, a 2500-byte file
            // is copied as 1024, 1024 and 452 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            Log.i(TAG, "error", e);
        }

    }

    private void sendSomeoneChangedProfilePictureSignalBroadcast() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setProfileImage() {
        final File f = ProfilePicUploadDownloadHelper.getProfilePictureFile(this, null);
        // decodeFile returns null when the file is missing or not decodable, and then the current
        // image and hint are left as they are.
        final Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
        Log.i("abbbcccd", ProfilePicUploadDownloadHelper.getProfilePictureFile(this, null).getAbsolutePath());
        if (b != null) {
            ivProfileImage.setImageBitmap(b);
            // The hint view may be absent from the layout, so it is checked before being hidden.
            if (findViewById(R.id.hintPhoto) != null) {
                findViewById(R.id.hintPhoto).setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onImagePicked(Uri imageUri, int imagePickingReason) {
        // Picking only stores the URI and previews it; the upload waits for a confirmed save, and
        // a later pick replaces the earlier URI.
        profileImageUri = imageUri;
        ImageUtil.setImageButDefaultOnException(AlaapMyAccountActivity.this, imageUri, ivProfileImage, R.drawable.person);
    }

    @Override
    public void pickCancelled(int reason) {

    }
}
