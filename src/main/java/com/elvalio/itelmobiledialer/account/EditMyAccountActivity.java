/*
 * Shows and edits the signed-in user's account: name, phone, email, document status, gender, date
 * of birth, profile picture, presence status and logout. Values are read from UserDataManager in
 * onCreate and onResume. Edits go through ProfileApi, RoamingPackAPI and PasswordChangeApi, and
 * most are copied into UserDataManager from their callbacks. A status change runs from
 * showDialogForChangeStatus, through an optional duration dialog, into
 * setCurrentStatusWithDuration, which toggles voicemail when needed. It then calls setStatusUI to
 * store the status, rewrite notification settings and start or stop a one-second countdown. The
 * countdown and the local receiver live only between onResume and onPause, and one ProgressDialog
 * field is shared by every network call.
 */
package com.elvalio.itelmobiledialer.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appApi.PasswordChangeApi;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;
import com.elvalio.itelmobiledialer.appDatabase.repo.CustomNotificationParamRepo;
import com.elvalio.itelmobiledialer.bdNIDVerify.ProfileInfoUpdateWithNidActivity;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.customview.OnlineStatusTimerAdapter;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.image.ImagePickerListener;
import com.elvalio.itelmobiledialer.image.ImagePickerType;
import com.elvalio.itelmobiledialer.image.ImagePickerWithCrop;
import com.elvalio.itelmobiledialer.login.api.PasswordChangeListener;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener;
import com.elvalio.itelmobiledialer.profile.logout.LogoutAsyncTask;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.PresenceStateHelper;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.itelmobiledialer.util.datePicker.CustomDatePickerDialog;
import com.elvalio.itelmobiledialer.voicemail.IVoiceMailSetting;
import com.elvalio.itelmobiledialer.voicemail.RoamingPackAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the ImagePickerListener for its own ImagePickerWithCrop, so picked images and
 * cancellations come back to this same instance.
 */
public class EditMyAccountActivity extends BaseActivity implements ImagePickerListener {


    /**
     * Views are looked up once in initView. statusOption and tvOnlinePhoto show the presence label
     * and icon, which setStatusUI, the broadcast handler and the countdown keep current.
     */
    TextView logoutText, userNameStatic, statusOption, documentText, emailText, alaapNumberText, emailTV, alaapNumberTV,
            phoneNumber, documentDescriptionTV2, tvGender, tvDateOfBirth;
    EditText userName;
    ImageView cameraButton, ivProfileImage, tvOnlinePhoto;

    private static final String TAG = "AlaapEditMyAccount";

    MenuItem editButton, saveChanges;
    LinearLayout statusInfo;

    /**
     * Holds the notification parameters last read in updateNotificationSettings. It is written on
     * the Executor thread, not on the UI thread.
     */
    CustomNotificationParam param;

    boolean inEditMode = false;
    ImagePickerWithCrop imagePickerWithCrop;
    /**
     * Stays null until onImagePicked stores a picked image. While it is null, uploadProfilePicture
     * sends only the name and uploads no picture.
     */
    Uri profileImageUri = null;
    RadioButton rbFemale, rbMale;
    Button saveButton;

    /**
     * Reacts only to intents whose extras contain a changestatus key, whatever its value. It then
     * redraws the status from the published presence value. Intents without extras are ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                if (extras.containsKey("changestatus")) {
                    updateStatusFromBroadcast();
                }

            }
        }
    };

    /**
     * Builds the picker with this activity as both host and listener, then wires the views.
     * Account values that can change while the screen is away are filled later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account_alaap);
        ViewSetup.setUpToolbar(this, getBaseContext().getResources().getString(R.string.my_account), true);
        imagePickerWithCrop = new ImagePickerWithCrop(this, this);
        initView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the account text each time the screen returns, for example after the document
        // screen opened from initView. It then starts listening for status changes, which onPause
        // undoes.
        setMyAccountInfo();
        registerBroadCastReceiver();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering and stopping the timer here pairs with onResume, so no receiver or
        // one-second timer keeps running while the screen is hidden. The timer starts again only
        // when setStatusUI or a status broadcast calls startCountDown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        stopCountDownTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Holds the date of birth being edited. The date picker writes into it,
     * checkShouldSaveButtonEnable compares its millis with the stored value, and the save button
     * sends those millis.
     */
    Calendar calendar;

    /**
     * Listens on the local broadcast manager for the dialer GUI action only; the receiver then
     * filters further by the changestatus extra.
     */
    protected void registerBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent");
        intentFilter.addAction("com.elvalio.itelmobiledialer.dialerguiintent");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Looks up each view, sets fixed labels and attaches click handlers. The gender and date
     * widgets are seeded from UserDataManager before their own listeners are attached.
     */
    private void initView() {
        (emailText = (TextView) findViewById(R.id.email_text)).setText(getBaseContext().getResources().getString(R.string.email));
        (alaapNumberText = (TextView) findViewById(R.id.document_1)).setText(getBaseContext().getResources().getString(R.string.app_number));
        (documentText = (TextView) findViewById(R.id.document_2)).setText(getBaseContext().getResources().getString(R.string.document));
        (logoutText = (TextView) findViewById(R.id.logoutTxt)).setText(getBaseContext().getResources().getString(R.string.log_out));

        ivProfileImage = (ImageView) findViewById(R.id.ivProfileImage);
        userName = (EditText) findViewById(R.id.userName);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        userNameStatic = (TextView) findViewById(R.id.etUserFullName);

        tvOnlinePhoto = findViewById(R.id.ivOnlineOfflineStatus);
        statusOption = findViewById(R.id.tvOnlineOfflineStatus);
        cameraButton = findViewById(R.id.cameraButton);
        statusInfo = findViewById(R.id.statusInfo);

        alaapNumberTV = (TextView) findViewById(R.id.alaapNumberTV);
        emailTV = (TextView) findViewById(R.id.emailTV);
        documentDescriptionTV2 = (TextView) findViewById(R.id.document_description_2);

        // A picked image comes back through this activity's onImagePicked, which only previews it
        // and keeps the URI; nothing is uploaded at this point.
        cameraButton.setOnClickListener(v -> imagePickerWithCrop.pickImage(ImagePickerType.ASK_USER));


        statusInfo.setOnClickListener(v ->
                showDialogForChangeStatus());

        // Opens the NID update screen. When the user returns, onResume reruns setMyAccountInfo, so
        // the document status text is refreshed.
        findViewById(R.id.document_layout).setOnClickListener(v ->
                startActivity(new Intent(this, ProfileInfoUpdateWithNidActivity.class).putExtra("from_document", true)));


        tvDateOfBirth = findViewById(R.id.tvDateOfBirth);
        tvGender = findViewById(R.id.tvGender);
        rbFemale = findViewById(R.id.rbFemale);
        rbMale = findViewById(R.id.rbMale);
        saveButton = findViewById(R.id.btSave);


        // One formatter serves both the initial text and the picker callback, so both show the
        // day, the full month name and a four-digit year in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(UserDataManager.getUserDOB());
        // A stored DOB of 0 leaves the date text as laid out, while calendar still holds epoch 0.
        // That epoch value is what Save would send if no date is picked.
        if (UserDataManager.getUserDOB() != 0)
            tvDateOfBirth.setText(sdf.format(calendar.getTime()));
        String gender = UserDataManager.getGender();
        // Any stored gender other than male, in any letter case, selects Female. The label still
        // shows the stored text exactly as stored.
        if (gender.toUpperCase().equals("MALE")) {
            rbMale.setChecked(true);
        } else {
            rbFemale.setChecked(true);
        }
        tvGender.setText(gender);


        ((RadioGroup) findViewById(R.id.rgGender)).setOnCheckedChangeListener((group, checkedId) -> {
            // This listener is attached after the initial setChecked call, so seeding the radio
            // buttons does not run the enable check; only user taps do. The label becomes Male or
            // Female, and checkShouldSaveButtonEnable compares that label with the stored gender
            // exactly.
            if (checkedId == R.id.rbMale) {
                tvGender.setText("Male");
            } else if (checkedId == R.id.rbFemale) {
                tvGender.setText("Female");
            }

            checkShouldSaveButtonEnable();
        });

        // The picker opens at the calendar's current date. calendar.set changes only the year,
        // month and day and keeps the time of day, so picking the stored date again gives the
        // stored millis and leaves Save disabled.
        findViewById(R.id.ivDateOfBirthPicker).setOnClickListener(v ->

                new CustomDatePickerDialog(this, (i, i1, i2) -> {
                    calendar.set(i, i1, i2);
                    tvDateOfBirth.setText(sdf.format(calendar.getTime()));
                    checkShouldSaveButtonEnable();
                }, calendar).show()
        );


        // Sends the checked radio button rather than the tvGender text, together with the calendar
        // millis. Both are stored locally only in onSuccess; onFailed leaves UserDataManager
        // unchanged.
        saveButton.setOnClickListener(v -> {
            String selectedGender;
            if (rbMale.isChecked())
                selectedGender = "Male";
            else
                selectedGender = "Female";

            ProfileApi.updateDOBAndGender(
                    calendar.getTimeInMillis(),
                    selectedGender,
                    new ApiResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            UserDataManager.setGender(selectedGender);
                            UserDataManager.setUserDOB(calendar.getTimeInMillis());

                            Toast.makeText(getApplicationContext(), R.string.successful, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            Toast.makeText(getApplicationContext(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    });
        });
    }

    /**
     * Enables Save when the date millis or the gender label differs from the stored values;
     * otherwise it disables Save and dims it to 0.6 alpha. Example: with a stored Female, the user
     * taps Male and then Female again with no date change, so the label matches, the millis match,
     * and Save is disabled.
     */
    private void checkShouldSaveButtonEnable() {
        boolean shouldShow = calendar.getTimeInMillis() != UserDataManager.getUserDOB();
        if (!shouldShow && !tvGender.getText().toString().equals(UserDataManager.getGender()))
            shouldShow = true;

        if (shouldShow) {
            saveButton.setAlpha(1f);
            saveButton.setEnabled(true);
        } else {
            saveButton.setAlpha(0.6f);
            saveButton.setEnabled(false);
        }
    }


    /**
     * Fills the text from UserDataManager; the phone and app numbers get a plus sign in front of
     * the stored digits. Signup status 1, 2 and 4 pick the approved, blocked and waiting texts,
     * and any other value leaves the document description as it was.
     */
    private void setMyAccountInfo() {
        userNameStatic.setText(UserDataManager.getFullName());
        userName.setText(UserDataManager.getFullName());
        phoneNumber.setText("+" + UserDataManager.getUserPhoneNo());
        emailTV.setText(UserDataManager.getEmail());
        setProfilePicture();

        // Passing the stored UI status through setStatusUI also republishes it, sends the dialer
        // signal, rewrites notification settings and starts or stops the countdown on every
        // resume.
        setStatusUI(UserDataManager.getPresenceStatusUI());
        alaapNumberTV.setText("+" + UserDataManager.getUserName());
        if (UserDataManager.getClientSignupStatus() == 1)
            ((TextView) findViewById(R.id.document_description_2)).setText(R.string.br_approved_br);
        else if (UserDataManager.getClientSignupStatus() == 2)
            ((TextView) findViewById(R.id.document_description_2)).setText(R.string.br_blocked_br);
        else if (UserDataManager.getClientSignupStatus() == 4)
            ((TextView) findViewById(R.id.document_description_2)).setText(R.string.br_waiting_for_approval_br);
    }


    private void setProfilePicture() {
        // Falls back to the person drawable when loading the stored picture path fails.
        ImageUtil.setImageButDefaultOnException(this, UserDataManager.getProfilePicturePath(), ivProfileImage, R.drawable.person);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }


    /**
     * Starts at 60 and drops by 30 after each picture download result, whether it succeeded or
     * failed.
     */
    int downloadInfoProgressLeft = 60;

    /**
     * Chains two downloads: the profile info first, then the picture once the sync callback runs,
     * whatever that callback reports.
     */
    private void downLoadInfo() {
        downLoadUserNameAndEmail();
    }

    private void downLoadUserNameAndEmail() {
        showProgress();
        ProfileApi.syncUserProfileInfo(e -> {
            hideProgress();
            downLoadProfilePicture();
        });
    }

    /**
     * Shows its own progress dialog after the sync step has hidden its one, so in this chain only
     * one dialog is up at a time.
     */
    private void downLoadProfilePicture() {
        showProgress();
        ProfileApi.downloadProfilePicture(this, null, new FileDownloadListener() {
            @Override
            public void onDownloadFinished(String downloadedFilePath) {
                hideProgress();
                downloadInfoProgressLeft -= 30;
                // The downloaded file is decoded into a bitmap sampled against the image view's
                // current width and height before it is shown.
                Bitmap bitmap = ProfilePicUploadDownloadHelper.decodeSampledBitmapFromFile(downloadedFilePath, ivProfileImage.getWidth(), ivProfileImage.getHeight());
                ivProfileImage.setImageBitmap(bitmap);
            }

            @Override
            public void onDownloadError(final FileApiError e) {
                hideProgress();
                Log.i(TAG, e.getMessage());
                downloadInfoProgressLeft -= 30;


            }

            @Override
            public void onDownloadProgress(final int i) {
                Log.i(TAG, "Profile Image Download Progress =" + i);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePickerWithCrop.processActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies src to dst in 1024-byte chunks; read returns -1 at end of stream, which ends the
     * loop. Any exception, such as a missing source, is only logged, and the caller is not told.
     */
    public static void copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        } catch (Exception ex) {
            Log.i(TAG, "error", ex);
        }
    }

    /**
     * Yes starts the upload chain. No leaves edit mode: it hides the name field and camera button,
     * shows the stored name again and swaps the menu items back.
     */
    public void updateInfo() {
        AlertDialog.Builder alert = DialogFactory.getDialogBuilder(this);

        alert.setTitle(getString(R.string.edit_check));
        alert.setPositiveButton(R.string.yes, (dialog, whichButton) -> {
            uploadProfilePicture();
            dialog.dismiss();
        });
        alert.setNegativeButton(R.string.no, (dialog, whichButton) -> {
            userName.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);
            userNameStatic.setText(UserDataManager.getFullName());
            userNameStatic.setVisibility(View.VISIBLE);
            editButton.setVisible(true);
            saveChanges.setVisible(false);
            dialog.dismiss();
            inEditMode = false;
        });
        final AlertDialog alertDialog = alert.create();
        // Button colours are set in onShow because AlertDialog hands out its buttons through
        // getButton only once the dialog has been shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.red));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appTheme));
            }
        });
        alertDialog.show();
    }

    private void updateImageNameStatus() {

    }

    /**
     * The name is read once, before any upload, so later edits are not sent. With a picked image,
     * the picture is uploaded first and the name is sent afterwards, whether or not the upload
     * succeeded; without one, only the name is sent. An empty name skips the profile update in
     * every branch.
     */
    private void uploadProfilePicture() {
        final String name = userName.getText().toString();
        if (profileImageUri != null) {
            showProgress();
            uploadProfilePicToServer(profileImageUri, new ProfilePictureUploadListener() {
                @Override
                public void onProfilePictureUploaded() {
                    hideProgress();
                    Log.i(TAG, "uploadProfilePicToServer success");
                    Toast.makeText(EditMyAccountActivity.this, "Profile picture uploaded successfully", Toast.LENGTH_LONG).show();
                    if (name.length() > 0) {
                        uploadProfileInfo(name, null, null);
                    }

                    // The copy has to run before setProfileImage, which decodes the stored profile
                    // file rather than the picked URI. Dashboard listeners are told about the
                    // change through the broadcast in between.
                    copyFile(new File(profileImageUri.getPath()), ProfilePicUploadDownloadHelper.getProfilePictureFile(EditMyAccountActivity.this, null));
                    sendSomeoneChangedProfilePictureSignalBroadcast();
                    setProfileImage();
                }

                @Override
                public void onFailure(Exception e) {
                    hideProgress();
                    Log.i(TAG, "uploadProfilePicToServer failed for " + e.getLocalizedMessage());
                    Toast.makeText(EditMyAccountActivity.this, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show();
                    if (name.length() > 0) {
                        uploadProfileInfo(name, null, null);
                    }
                }
            });
        } else {
            if (name.length() > 0) {
                uploadProfileInfo(name, null, null);
            }
        }
    }

    /**
     * Only the URI's path is handed to ProfileApi, not the URI itself.
     */
    private void uploadProfilePicToServer(final Uri fileUri, final ProfilePictureUploadListener profilePictureUploadListener) {

        ProfileApi.uploadProfilePicture(fileUri.getPath(), profilePictureUploadListener);
    }


    /**
     * Email and nid are forwarded as given, and two further fields are always null. The local name
     * changes only when the response parses as JSON with status 0. Any other status is neither
     * stored nor reported, and unparsable JSON shows an error toast.
     */
    private void uploadProfileInfo(
            final String userFullName,
            final String email,
            final String nid
    ) {
        Log.i(TAG, "uploadProfileInfo");
        showProgress();
        ProfileApi.updateUserProfileInfo(
                userFullName,
                email,
                null,
                null,
                nid,
                new ApiResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i(TAG, "uploadProfileInfo success");
                        hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 0) {
                                UserDataManager.setFullName(userFullName);
                            }
                        } catch (JSONException e) {
                            Log.i(TAG, "uploadProfileInfo JSONException");
                            Toast.makeText(EditMyAccountActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            Log.e(TAG, "error", e);
                        }
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        Log.i(TAG, "uploadProfileInfo failed for " + errorMessage);
                        hideProgress();
                        Toast.makeText(EditMyAccountActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        Log.e(TAG, "error : " + errorMessage);
                    }
                }
        );
    }


    /**
     * Dismisses only the dialog held in pD and then clears the field, so a second call does
     * nothing. Exceptions from dismissing are printed and swallowed.
     */
    private void hideProgress() {
        try {
            if (pD != null) {
                pD.dismiss();
                pD = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The one progress dialog shared by all network calls: showProgress replaces it and
     * hideProgress clears it.
     */
    private ProgressDialog pD;

    /**
     * Shows an indeterminate spinner that the back button cannot cancel, so it stays up until a
     * callback calls hideProgress.
     */
    private void showProgress() {
        try {
            pD = new ProgressDialog(this);
            pD.setMessage("Please wait...");
            pD.setIndeterminate(true);
            pD.setCancelable(false);
            pD.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeImageAlaap(View view) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Sends a dashboard intent with the TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE flag set to true
     * to local listeners.
     */
    private void sendSomeoneChangedProfilePictureSignalBroadcast() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setProfileImage() {
        // Reads the file that uploadProfilePicture has just copied. If that file cannot be
        // decoded, the previous image stays and the hint view stays visible. The hint lookup is
        // null-checked, so a layout without hintPhoto is handled.
        Bitmap bitmap = BitmapFactory.decodeFile(ProfilePicUploadDownloadHelper.getProfilePictureFile(this, null).getAbsolutePath());
        Log.i("abbbcccd", ProfilePicUploadDownloadHelper.getProfilePictureFile(this, null).getAbsolutePath());
        if (bitmap != null) {
            ivProfileImage.setImageBitmap(bitmap);

            if (findViewById(R.id.hintPhoto) != null) {
                findViewById(R.id.hintPhoto).setVisibility(View.GONE);

            }
        }

    }

    @Override
    public void onImagePicked(Uri imageUri, int imagePickingReason) {
        profileImageUri = imageUri;
        ImageUtil.setImageButDefaultOnException(this, imageUri, ivProfileImage, R.drawable.person);
    }

    @Override
    public void pickCancelled(int imagePickingReason) {

    }

    /**
     * Does nothing when the new UI status equals the current one, ignoring case, so choosing the
     * same status again changes neither the expiry nor any settings. Otherwise a duration other
     * than -1 is stored as an absolute expiry: 30 minutes chosen at time T stores T + 1,800,000
     * ms. A duration of -1 keeps whatever expiry is already stored.
     */
    private void setCurrentStatusWithDuration(@NonNull final String changeStatusUI, final long duration){
        final String currentStatusUI = UserDataManager.getPresenceStatusUI();
        Log.i(TAG, "setCurrentStatusWithDuration currentStatus " + currentStatusUI);
        Log.i(TAG, " setCurrentStatusWithDuration changeStatus " + changeStatusUI + " duration " + duration);

        if (!currentStatusUI.equalsIgnoreCase(changeStatusUI)) {
            if(duration != -1){
                Log.i(TAG, "saugatha-test setStatusDurationTime to add duration " + duration);
                final long statusDuration = System.currentTimeMillis() + duration;
                Log.i(TAG, "saugatha-test setStatusDurationTime to save statusDuration " + statusDuration);
                UserDataManager.setPresenceStatusDuration(statusDuration);
            }

            // Entering voicemail-only asks the server to enable voicemail first, under the
            // progress dialog. The new status is applied only on success; on failure the old
            // status is applied again and a toast is shown.
            if (changeStatusUI.equalsIgnoreCase(PresenceStateHelper.statusListUI[EXTRA_IDX])) {

                showProgress();
                Log.i(TAG, "Call for enable voicemail");
                RoamingPackAPI.getInstance().callApiForVoiceMail(
                        RoamingPackAPI.EVOiceMailApi.VoiceMailSet,
                        true,
                        new IVoiceMailSetting() {
                            @Override
                            public void getSettingStatus(boolean isSuccess) {
                                hideProgress();
                                Log.i(TAG, "voicemail getSettingStatus isSuccess " + isSuccess);
                                if (isSuccess) {
                                    setStatusUI(changeStatusUI);
                                    UserDataManager.setVoicemailEnabled(true);
                                } else {
                                    Toast.makeText(EditMyAccountActivity.this, "Sorry!, status changed failed", Toast.LENGTH_LONG).show();
                                    setStatusUI(currentStatusUI);
                                }
                            }
                        }
                );
            }else if (currentStatusUI.equalsIgnoreCase(PresenceStateHelper.statusListUI[EXTRA_IDX])) {
                // Leaving voicemail-only asks the server to disable it. The local voicemail flag
                // is cleared whatever the result, while the status itself changes only on success;
                // otherwise the old status is applied again.
                showProgress();
                RoamingPackAPI.getInstance().callApiForVoiceMail(
                        RoamingPackAPI.EVOiceMailApi.VoiceMailSet,
                        false,
                        new IVoiceMailSetting() {
                            @Override
                            public void getSettingStatus(boolean isSuccess) {
                                hideProgress();

                                Log.i(TAG, "voicemail getSettingStatus isSuccess " + isSuccess);
                                UserDataManager.setVoicemailEnabled(false);
                                if (isSuccess) {
                                    setStatusUI(changeStatusUI);
                                } else {
                                    setStatusUI(currentStatusUI);
                                }

                            }
                        }
                );

            } else {
                // A status change that neither enters nor leaves voicemail-only needs no server
                // call and is applied at once.
                setStatusUI(changeStatusUI);
            }

            // These preferences are written at once, before any voicemail call above returns, so
            // they follow the requested status even if that call later fails. Index 1 turns off
            // SHOW_NOTIFICATION only, index 2 turns off both, and every other status, voicemail
            // included, keeps both on.
            if (changeStatusUI.equalsIgnoreCase(PresenceStateHelper.statusListUI[0])) {
                PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
                PreferenceDataManager.quickPut("show_call_notification", true);
            } else if (changeStatusUI.equalsIgnoreCase(PresenceStateHelper.statusListUI[1])) {
                PreferenceDataManager.quickPut("SHOW_NOTIFICATION", false);
                PreferenceDataManager.quickPut("show_call_notification", true);
            } else if (changeStatusUI.equalsIgnoreCase(PresenceStateHelper.statusListUI[2])) {
                PreferenceDataManager.quickPut("SHOW_NOTIFICATION", false);
                PreferenceDataManager.quickPut("show_call_notification", false);
            } else if (changeStatusUI.equalsIgnoreCase(PresenceStateHelper.statusListUI[EXTRA_IDX])) {
                PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
                PreferenceDataManager.quickPut("show_call_notification", true);
            } else {
                PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
                PreferenceDataManager.quickPut("show_call_notification", true);
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private void updateStatusFromBroadcast() {
        String status = UserDataManager.getPresenceStatus();
        boolean startCountDownTimer = false;
        if (status.equalsIgnoreCase(PresenceStateHelper.statusListForPublish[0])) {
            statusOption.setText(getString(R.string.available));
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_online);
        } else if (status.equalsIgnoreCase(PresenceStateHelper.statusListForPublish[1])) {
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_busy);
            statusOption.setText(getString(R.string.busy));
            startCountDownTimer = true;
        } else if (status.equalsIgnoreCase(PresenceStateHelper.statusListForPublish[2])) {
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_sleeping);
            statusOption.setText(getString(R.string.sleeping));
            startCountDownTimer = true;
        } else if (status.equalsIgnoreCase(PresenceStateHelper.statusListForPublish[EXTRA_IDX])) {
            statusOption.setText(getString(R.string.voicemail_only));
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_voicemail);
            startCountDownTimer = true;
        }

        if (startCountDownTimer) {
            startCountDown();
        } else {
            stopCountDownTimer();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateStatusUI() {
        String status = UserDataManager.getPresenceStatusUI();
        if (status.equalsIgnoreCase(PresenceStateHelper.statusListUI[0])) {
            statusOption.setText(getString(R.string.available));
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_online);
        } else if (status.equalsIgnoreCase(PresenceStateHelper.statusListUI[1])) {
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_busy);
            statusOption.setText(getString(R.string.busy));
        } else if (status.equalsIgnoreCase(PresenceStateHelper.statusListUI[2])) {
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_sleeping);
            statusOption.setText(getString(R.string.sleeping));
        } else if (status.equalsIgnoreCase(PresenceStateHelper.statusListUI[EXTRA_IDX])) {
            statusOption.setText(getString(R.string.voicemail_only));
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_voicemail);
        }


    }


    /**
     * Stores the UI status, maps it to the publish status at the same index and sends the
     * changestatus signal to the dialer. The label text is set here only for index 0; for the
     * other statuses the countdown writes it, with the remaining time, when the timer feature is
     * on. A status matching no entry leaves the icon and publish status unchanged and unmutes all
     * notifications.
     */
    private void setStatusUI(@NonNull String status) {
        UserDataManager.setPresenceStatusUI(status);
        boolean startCountDownTimer = false;
        boolean muteCallNotification = false;
        boolean muteMessageNotification = false;

        if (status.equalsIgnoreCase(PresenceStateHelper.statusListUI[0])) {
            muteCallNotification = false;
            muteMessageNotification = false;
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_online);
            UserDataManager.setPresenceStatus(PresenceStateHelper.statusListForPublish[0]);
            statusOption.setText(status);
        } else if (status.equalsIgnoreCase(PresenceStateHelper.statusListUI[1])) {
            muteCallNotification = false;
            muteMessageNotification = true;
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_busy);
            UserDataManager.setPresenceStatus(PresenceStateHelper.statusListForPublish[1]);
            startCountDownTimer = true;
        } else if (status.equalsIgnoreCase(PresenceStateHelper.statusListUI[2])) {
            muteCallNotification = true;
            muteMessageNotification = true;
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_sleeping);
            UserDataManager.setPresenceStatus(PresenceStateHelper.statusListForPublish[2]);
            startCountDownTimer = true;
        } else if (status.equalsIgnoreCase(PresenceStateHelper.statusListUI[EXTRA_IDX])) {
            muteCallNotification = false;
            muteMessageNotification = true;
            tvOnlinePhoto.setImageResource(R.drawable.ic_presence_voicemail);
            UserDataManager.setPresenceStatus(PresenceStateHelper.statusListForPublish[EXTRA_IDX]);
            startCountDownTimer = true;
        }

        SimpleBroadcaster.sendSignalToDialer("changestatus");

        // The countdown runs only for statuses other than available and only when the timer
        // feature is on; otherwise any running timer is cancelled.
        if (startCountDownTimer && Features.hasTimerInOnlineStatus()) {
            startCountDown();
        } else {
            stopCountDownTimer();
        }

        updateNotificationSettings(muteCallNotification, muteMessageNotification);
    }

    /**
     * Runs on the Executor so that the repository read and update stay off the UI thread. Call
     * sound follows the call mute flag, and pop-up and group notifications both follow the message
     * mute flag. Example: sleeping passes true and true, which turns all three off.
     */
    private void updateNotificationSettings(boolean muteCallNotification, boolean muteMessageNotification) {
        Executor.ex(() -> {
            param = CustomNotificationParamRepo.get().getDefaultNotificationParam();
            if (muteCallNotification) param.isCallSoundEnable = false;
            else param.isCallSoundEnable = true;

            if (muteMessageNotification) {
                param.popUpNotification = false;
                param.isGroupNotificationEnabled = false;
            } else {
                param.popUpNotification = true;
                param.isGroupNotificationEnabled = true;
            }

            CustomNotificationParamRepo.get().update(param);
        });
    }

    /**
     * Index of the voicemail-only entry in both status arrays. Because it is final and set to a
     * constant, it can serve as a case label in showDialogForChangeStatus.
     */
    private final int EXTRA_IDX = 3;


    /**
     * Stops startCountDown from creating a second timer. Only stopCountDownTimer resets it, and
     * only when a timer exists.
     */
    private boolean isTimerRunning = false;
    Timer mTimer = null;

    /**
     * Returns early when the feature is off or a timer is already running, so repeated calls from
     * setStatusUI and from the broadcast handler leave a single timer.
     */
    private void startCountDown() {
        if (!Features.hasTimerInOnlineStatus()) return;

        if (isTimerRunning) return;

        isTimerRunning = true;

        mTimer = new Timer();
        // This fires at once and then every 1000 ms on the Timer thread. All view work is posted
        // to the UI thread. Example: an expiry 90_000 ms ahead gives diff = 90_000, which is shown
        // as remaining time. When diff <= 0 this timer stops and the status changes to index 0 as
        // the user's own choice would, so voicemail is turned off and notifications are unmuted.
        mTimer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        long timeStampNow = System.currentTimeMillis();
                        final long diff = UserDataManager.getPresenceStatusDuration() - timeStampNow;
                        runOnUiThread(() -> {
                            if(diff > 0)
                                updateStatusWithRemainingTime(Util.getRemainingTime(diff).toString());
                            else {
                                stopCountDownTimer();
                                setCurrentStatusWithDuration(PresenceStateHelper.statusListUI[0], -1);
                            }
                        });
                    }
                }, 0, 1_000L
        );
    }

    /**
     * Does nothing when no timer exists, so onPause and the status paths can call it repeatedly
     * without effect.
     */
    private void stopCountDownTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            isTimerRunning = false;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateStatusWithRemainingTime(String remaining) {
        if (!Features.hasTimerInOnlineStatus()) return;

        String statusUI = UserDataManager.getPresenceStatusUI();
        if (statusUI.equalsIgnoreCase(PresenceStateHelper.statusListUI[0])) {
            stopCountDownTimer();
            return;
        }
        statusUI += " ( " + remaining + " ) ";
        statusOption.setText(statusUI);
    }

    /**
     * Maps the stored UI status to its array index so the dialog can preselect that item. A status
     * matching no entry falls back to 0.
     */
    private int getCurrentStatusIndex() {
        int ret = 0;
        String statusUI = UserDataManager.getPresenceStatusUI();
        if (statusUI.equalsIgnoreCase(PresenceStateHelper.statusListUI[0])) {
            ret = 0;
        } else if (statusUI.equalsIgnoreCase(PresenceStateHelper.statusListUI[1])) {
            ret = 1;
        } else if (statusUI.equalsIgnoreCase(PresenceStateHelper.statusListUI[2])) {
            ret = 2;
        } else if (statusUI.equalsIgnoreCase(PresenceStateHelper.statusListUI[EXTRA_IDX])) {
            ret = EXTRA_IDX;
        }
        return ret;
    }

    /**
     * On OK, a status other than index 0 opens the duration dialog when the timer feature is on.
     * Index 0, or any status while the feature is off, is applied at once with -1, which keeps the
     * stored expiry. Touching outside does not close the dialog.
     */
    private void showDialogForChangeStatus() {
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(this);
        builder.setTitle(getString(R.string.online_status));

        // This is a one-element array so the lambda can write to it. It holds null until the user
        // taps an item, because the preselected checkedItem is not copied into it. Pressing OK
        // without tapping therefore passes the preselected status.
        final String[] curr = new String[1];

        int checkedItem = getCurrentStatusIndex();


        builder.setSingleChoiceItems(PresenceStateHelper.statusListUI, checkedItem, (dialog, which) -> {
            // user checked an item
            switch (which) {
                case 0:
                    curr[0] = PresenceStateHelper.statusListUI[0];
                    break;
                case 1:
                    curr[0] = PresenceStateHelper.statusListUI[1];
                    break;
                case 2:
                    curr[0] = PresenceStateHelper.statusListUI[2];
                    break;
                case EXTRA_IDX:
                    curr[0] = PresenceStateHelper.statusListUI[EXTRA_IDX];
                    break;
            }
        });

        // Set the positive/yes button click listener
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String changeStatus = curr[0] == null ? PresenceStateHelper.statusListUI[checkedItem] : curr[0];
                if (!changeStatus.equalsIgnoreCase(PresenceStateHelper.statusListUI[0]) && Features.hasTimerInOnlineStatus()) {
                    showDialogForStatusDuration(changeStatus);
                } else {
                    setCurrentStatusWithDuration(changeStatus, -1);
                }
                dialog.dismiss();
            }
        });

        // Set the negative/cancel button click listener
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each row maps to a fixed length. Positions 0 to 4 are 30 minutes, 1 hour, 6 hours, 1 day and
     * 7 days, and any other position, here the last row, is 30 days. Example: 6 Hour passes
     * 21,600,000 ms. Cancel leaves the status unchanged, because setCurrentStatusWithDuration is
     * called only from a row tap.
     */
    private void showDialogForStatusDuration(String newStatus) {
        ArrayList<String> times = new ArrayList<>();
        times.add("30 Min");
        times.add("1 Hour");
        times.add("6 Hour");
        times.add("1 Day");
        times.add("1 Week");
        times.add("1 Month");


        final OnlineStatusTimerAdapter adapter = new OnlineStatusTimerAdapter(this, times, true, R.color.black, false);
        final AlertDialog.Builder builder = DialogFactory.getDialogBuilder(this)
                .setAdapter(adapter, (dialog, which) -> {
                    switch (which) {
                        case 0: {
                            setCurrentStatusWithDuration(newStatus, TimeUnit.MINUTES.toMillis(30));
                            break;
                        }
                        case 1: {
                            setCurrentStatusWithDuration(newStatus, TimeUnit.HOURS.toMillis(1));
                            break;
                        }
                        case 2: {
                            setCurrentStatusWithDuration(newStatus, TimeUnit.HOURS.toMillis(6));
                            break;
                        }
                        case 3: {
                            setCurrentStatusWithDuration(newStatus, TimeUnit.DAYS.toMillis(1));
                            break;
                        }
                        case 4: {
                            setCurrentStatusWithDuration(newStatus, TimeUnit.DAYS.toMillis(7));
                            break;
                        }
                        default: {
                            setCurrentStatusWithDuration(newStatus, TimeUnit.DAYS.toMillis(30));
                            break;
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.red));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setGravity(Gravity.AXIS_Y_SHIFT);
            }
        });
        alert.show();
    }

    /**
     * Offers logout from this device or from all devices. The chosen row opens a confirmation and
     * passes it this options dialog so the confirmation can close it. The View parameter is not
     * used.
     */
    public void logoutOptions(View view) {
        AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(this);

        List<String> optionsList = new ArrayList<>();
        optionsList.add(getString(R.string.logout_this_device));
        optionsList.add(getString(R.string.logout_all_device));

        ArrayAdapter<String> adapter
                = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, optionsList);

        dialogBuilder.setAdapter(adapter, (dialog, which) -> {
            switch (which) {
                case 0:
                    showLogoutConfirmDialog(dialog, false);
                    break;
                case 1:
                    showLogoutConfirmDialog(dialog, true);
                    break;
                default:
                    break;
            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.bt_rounded_bg));
        alertDialog.show();
    }

    /**
     * Logout from this device clears USER_READY_FOR_NOTIFICATION and starts LogoutAsyncTask on the
     * thread pool right away. Logout from all devices first changes the password to a new random
     * one. It logs out only when the change reports success; on failure only the progress dialog
     * is closed.
     */
    private void showLogoutConfirmDialog(DialogInterface dl, boolean logoutAllDevice) {
        AlertDialog.Builder alertDialogBuilder = DialogFactory.getDialogBuilder(this);
        alertDialogBuilder.setMessage(getString(R.string.sureLogout));

        alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
            if (logoutAllDevice) {
                showProgress();
                PasswordChangeApi.getInstance().changePassword(getRandomPassword(6),
                        new PasswordChangeListener() {
                            @Override
                            public void onDone(Exception e, boolean state) {
                                hideProgress();
                                if (state) {
                                    PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", false);
                                    LogoutAsyncTask logoutAsyncTask = new LogoutAsyncTask(EditMyAccountActivity.this);
                                    logoutAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        }
                );
            }else{
                PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", false);
                LogoutAsyncTask logoutAsyncTask = new LogoutAsyncTask(EditMyAccountActivity.this);
                logoutAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Closes the options dialog at once, before the all-device password change has
            // answered.
            dl.dismiss();

        });

        alertDialogBuilder.setNegativeButton(R.string.no_logout, (dialog, which) -> dl.dismiss());

        alertDialogBuilder.create().getWindow().setBackgroundDrawable(getDrawable(R.drawable.bt_rounded_bg));

        alertDialogBuilder.create().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

                alertDialogBuilder.create().getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.appTheme));
                alertDialogBuilder.create().getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appTheme));

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.bt_rounded_bg));
        alertDialog.show();
    }

    /**
     * Builds a string of the requested length from decimal digits only, each digit drawn on its
     * own with SecureRandom. Example: a length of 6 gives six digits.
     */
    private String getRandomPassword(int PASSWORD_LENGTH) {
        String AB = "0123456789";
        SecureRandom secureRandom = new SecureRandom();
        StringBuilder passwordString = new StringBuilder(PASSWORD_LENGTH);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            passwordString.append(AB.charAt(secureRandom.nextInt(AB.length())));
        }
        return passwordString.toString();
    }

    /**
     * Yes stores the edited name locally, without any server call, and closes the screen; No only
     * closes the dialog. inEditMode is cleared as soon as the dialog is shown, before the user
     * answers.
     */
    public void setSaveChanges() {
        AlertDialog.Builder alert = DialogFactory.getDialogBuilder(this);
        alert.setTitle(getString(R.string.edit_check));
        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                UserDataManager.setFullName(userName.getText().toString());
                updateImageNameStatus();
                finish();


            }
        });
        alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.bt_rounded_bg));
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.red));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appTheme));
            }
        });
        alertDialog.show();
        inEditMode = false;


    }


}
