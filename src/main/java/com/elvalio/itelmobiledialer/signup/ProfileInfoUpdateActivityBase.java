/*
 * Runs the profile screen shown after sign-up, where the user enters a name, an optional email
 * and, when the layout has a NID field, a NID number with its picture. On create it syncs the
 * stored profile from the server, fills the fields, then downloads the profile picture and, after
 * that, the NID picture. Picking a picture, from the camera or the gallery, goes through the
 * cropper. The shared isForProfilePicture flag decides whether the result lands in profileImageUri
 * or nidImageUri. On confirm, save validates the input and chains the uploads: NID image first,
 * then the profile picture, then the text fields. A success status of 0 marks the profile as
 * complete and moves on to the permission screen.
 */
package com.elvalio.itelmobiledialer.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.Config.GuiConfiguarable;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileHelper;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.bdNIDVerify.NIDImageTakerActivity;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.language.LanguageManager;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener;
import com.elvalio.itelmobiledialer.pushhelper.PushStickyService;
import com.elvalio.itelmobiledialer.pushhelper.ShowSingleDialog;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.CameraUtils;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Util;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoUpdateActivityBase extends BaseActivity implements GuiConfiguarable {

    /**
     * Camera and gallery each have one request code for the profile picture and another for the
     * NID picture. This lets onActivityResult tell the target apart even when the crop step is
     * skipped.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 50;
    private static final int PICK_IMAGE_REQUEST = 52;
    private static final int REQUEST_NID_IMAGE_CAPTURE = 60;
    private static final int PICK_NID_IMAGE_REQUEST = 62;
    /**
     * Only drives the remaining-characters counter. For example, a 25-character name shows 5. The
     * shown code does not itself cut the name short.
     */
    private static final int MAX_CHARACTER = 30;

    private static final String TAG = "profileInfo";
    View progressHolder;
    /**
     * etNid may be null for layouts without a NID field; hasNid() checks exactly that.
     */
    EditText etName, etEmail, etNid;
    View bConfirm;
    View hintPhoto;
    RoundedImageView ivProfilePicture;
    ImageView ivNid;
    TextView tvCharacterLeft;
    Handler handler;
    /**
     * Holds the latest raw or cropped image URI from any source. The final choice is copied into
     * profileImageUri or nidImageUri.
     */
    private Uri selectedImageUri;
    private Uri nidImageUri;
    /**
     * Set to true by the photo holder click and to false by addNid. It is read later when the
     * camera or gallery request code is picked and when the crop result is routed, so it must be
     * set before showChangePictureDialog runs.
     */
    private boolean isForProfilePicture = true;
    private int retryAPIRequest = 1;
    /**
     * Starts at 60 and drops by 30 on each outcome of the profile picture download.
     */
    int downloadInfoProgressLeft = 60;

    /**
     * A null value means no new profile picture was chosen, and save then skips the picture
     * upload.
     */
    Uri profileImageUri = null;

    TaggedLogger logger = new TaggedLogger(TAG);
    /**
     * Output location handed to the camera app in openCamera. It is read back in onActivityResult
     * and passed to deleteTempFile after the capture is processed.
     */
    private Uri photoUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When NID verification is mandatory and not yet done, the user is sent to the NID capture
        // screen. The NEW_TASK and CLEAR_TASK flags replace the whole task, so this screen is not
        // left underneath.
        if (!UserDataManager.isNIDVerified() && NatureTypeConfig.isNIDVerificationMandatory()) {
            Intent intent = new Intent(this, NIDImageTakerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        LanguageManager.initialize(getApplicationContext());
        ApiUtil.initiateFileApi();
        // Android requires requestWindowFeature to be called before setContentView; called later
        // it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayout());
        handler = new Handler();

        // Views must be bound first, because the download callbacks started by downLoadInfo touch
        // progressHolder, bConfirm and the image views.
        intiView();
        handlePush();
        downLoadInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void handlePush() {
        // The flag defaults to true, so the popup is shown both when the flag is true and when it
        // was never stored.
        if (PreferenceDataManager.quickGet("key_is_first_run_protected", true)) {
            new ShowSingleDialog().showSinglePopup(ProfileInfoUpdateActivityBase.this);
        }
        startService(new Intent(this, PushStickyService.class));
        PreferenceDataManager.quickPut("key_protected_is_destroyed", 200);
    }

    /**
     * Builds a Graph API "me" request for id, name and email and shows the progress dialog right
     * after sending it. The callback loads the large profile picture and fills the name and email
     * fields.
     */
    private void getLoginDataFromFacebook(LoginResult loginResult) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.fetchingProfileInfo));
        progressDialog.setCancelable(false);

        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        logger.log(response.toString());
                        try {
                            // getString throws JSONException for a missing key. If "email" is
                            // absent, neither field is filled, because both reads come before
                            // either setText.
                            String id = object.getString("id");

                            try {
                                URL profile_pic = new URL("http://graph.facebook.com/" + id + "/picture?type=large");
                                logger.log(profile_pic + "");
                                // Glide decodes the picture into a 256x256 target. The dialog is
                                // dismissed on failure and after a ready resource, so it closes
                                // whichever way the load ends.
                                Glide.with(ProfileInfoUpdateActivityBase.this)
                                        .asBitmap()
                                        .load(profile_pic)
                                        .into(new SimpleTarget<Bitmap>(256, 256) {

                                            @Override
                                            public void onLoadFailed(Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                if (resource != null) {
                                                    ivProfilePicture.setImageBitmap(resource);
                                                    // Saves the bitmap through ImageUtil and scans that
                                                    // path so media apps see the file. The file then
                                                    // goes to the cropper, whose result comes back
                                                    // through onActivityResult and is routed by
                                                    // isForProfilePicture, which is true unless addNid
                                                    // changed it.
                                                    profileImageUri = ImageUtil.getImageUri(ProfileInfoUpdateActivityBase.this, resource);
                                                    MediaScannerConnection.scanFile(ProfileInfoUpdateActivityBase.this, new String[]{profileImageUri.getPath()}, null,
                                                            new MediaScannerConnection.MediaScannerConnectionClient() {
                                                                @Override
                                                                public void onMediaScannerConnected() {
                                                                    I.log("onMediaScannerConnected");
                                                                }

                                                                @Override
                                                                public void onScanCompleted(String path, Uri uri) {
                                                                    I.log("onScanCompleted " + path);
                                                                }
                                                            }
                                                    );
                                                    performCrop(profileImageUri);
                                                }
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        });
                            } catch (MalformedURLException e) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                e.printStackTrace();
                            }

                            String mName = object.getString("name");
                            String mEmail = object.getString("email");

                            logger.log("name = " + mName);
                            logger.log("Email = " + mEmail);

                            etName.setText(mName);
                            etEmail.setText(mEmail);
                            // Moves the cursor to the end of the filled-in text.
                            etName.setSelection(etName.getText().length());
                            etEmail.setSelection(etEmail.getText().length());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
        progressDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores true under SHOW_NOTIFICATION whenever the activity is destroyed, including after
        // finish() from any path.
        PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
    }

    public void getInfoFromFacebook(View view) {
        try {
            logger.log("getInfoFromFacebook");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downLoadInfo() {
        downLoadUserNameAndEmail();
    }

    /**
     * Rejects null, the empty string and the literal text "null" in any case. For example, "NULL"
     * gives false and "Ann" gives true.
     */
    private static boolean isSaneInfo(String info) {
        return info != null && !"null".equalsIgnoreCase(info) && !TextUtils.isEmpty(info);
    }

    /**
     * Present only in some layouts, so every use is null-checked.
     */
    View designationAndOfficeLayout;
    TextView tvDesignation, tvOfficeName;

    /**
     * First link of the startup chain: sync the profile, then the profile picture, then the NID
     * picture. The picture download runs even when the sync fails; only local field filling
     * depends on e being null.
     */
    private void downLoadUserNameAndEmail() {
        showProgress();
        ProfileApi.syncUserProfileInfo(e -> {
            hideProgress();

            if (e == null) {
                loadInfoFromLocalStorage();
            }

            downLoadProfilePicture();
        });
    }

    /**
     * Reads back the values the sync stored. Each setInfo call skips views the current layout
     * lacks.
     */
    private void loadInfoFromLocalStorage() {
        setInfo(etEmail, UserDataManager.getEmail());
        setInfo(etName, UserDataManager.getFullName());
        setInfo(etNid, UserDataManager.getNid());
        setInfo(tvDesignation, UserDataManager.getDesignation());
        setInfo(tvOfficeName, UserDataManager.getOfficeName());
    }

    /**
     * Chosen over the TextView overload for EditText arguments because Java picks the most
     * specific static type. It also puts the cursor after the text.
     */
    private void setInfo(EditText editText, String info) {
        if (editText != null) {
            editText.setText(info);
            editText.setSelection(editText.getText().length());
        }
    }

    private void setInfo(TextView textView, String info) {
        if (textView != null) {
            textView.setText(info);
        }
    }

    /**
     * The error and success branches both continue to the NID download, so a missing profile
     * picture does not stop the NID image from loading.
     */
    private void downLoadProfilePicture() {
        showProgress();
        ProfileApi.downloadProfilePicture(this, null, new FileDownloadListener() {
            @Override
            public void onDownloadFinished(String filePath) {
                hideProgress();
                downloadInfoProgressLeft -= 30;
                // Decodes the file sampled down to the view's current width and height.
                ivProfilePicture.setImageBitmap(ProfilePicUploadDownloadHelper.decodeSampledBitmapFromFile(filePath, ivProfilePicture.getWidth(), ivProfilePicture.getHeight()));
                if (hasNid()) {
                    downLoadNidPicture();
                }
            }

            @Override
            public void onDownloadError(FileApiError fileApiError) {
                hideProgress();
                Log.i(TAG, fileApiError.getMessage());
                downloadInfoProgressLeft -= 30;
                if (hasNid()) {
                    downLoadNidPicture();
                }
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.i(TAG, "Profile Image Download Progress =" + progress);
            }
        });
    }


    /**
     * NID handling depends on whether the layout has the NID field, not on any stored user data.
     */
    private boolean hasNid() {
        return etNid != null;
    }

    /**
     * Shows no progress of its own; the profile picture callback already called hideProgress
     * before this runs.
     */
    private void downLoadNidPicture() {
        ProfileApi.downloadNidPicture(this, null, new FileDownloadListener() {
            @Override
            public void onDownloadFinished(String filePath) {
                logger.log("onDownloadFinished" + filePath);
                hideProgress();
                // Setting nidImageUri here means a downloaded NID picture satisfies the mandatory
                // NID picture check in save without a new capture. The path is also stored through
                // UserDataManager.
                nidImageUri = Uri.fromFile(new File(filePath));
                UserDataManager.setNidImagePath(nidImageUri.getPath());

                ivNid.setImageBitmap(ProfilePicUploadDownloadHelper.decodeSampledBitmapFromFile(filePath, ivProfilePicture.getWidth(), ivProfilePicture.getHeight()));
            }

            @Override
            public void onDownloadError(FileApiError fileApiError) {
                hideProgress();
                logger.log("onDownloadError " + fileApiError.getLocalizedMessage());
            }

            @Override
            public void onDownloadProgress(int progress) {
                logger.log("onDownloadProgress >> " + progress);
            }

        });
    }

    /**
     * Refills the name from storage and loads the stored profile picture, falling back to the
     * person drawable when loading fails.
     */
    private void updateViewData() {
        etName.setText(UserDataManager.getFullName());
        etName.setSelection(etName.getText().length());
        ImageUtil.setImageButDefaultOnException(this, UserDataManager.getProfilePicturePath(), ivProfilePicture, R.drawable.person);
    }

    /**
     * Paired with hideProgress. While shown, the confirm button is disabled, so every async path
     * has to end in hideProgress or the button stays disabled.
     */
    private void showProgress() {
        progressHolder.setVisibility(View.VISIBLE);
        bConfirm.setEnabled(false);
    }

    private void hideProgress() {
        progressHolder.setVisibility(View.GONE);
        bConfirm.setEnabled(true);
    }

    private void intiView() {

        progressHolder = findViewById(R.id.progressHolder);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etNid = findViewById(R.id.etNid);
        bConfirm = findViewById(R.id.bConfirm);
        designationAndOfficeLayout = findViewById(R.id.designationAndOfficeLayout);

        tvDesignation = findViewById(R.id.tvDesignation);
        tvOfficeName = findViewById(R.id.tvOfficeName);


        // Progress is shown before save, and save disables the clicked view again. Each validation
        // failure ends in hideProgress, which turns the button back on.
        bConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                save(v);
            }
        });

        ivProfilePicture = findViewById(R.id.ivProfilePicture);
        ivNid = findViewById(R.id.ivNid);
        // Marks the next picked image as the profile picture before opening the source chooser.
        findViewById(R.id.profilePhotoHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isForProfilePicture = true;
                showChangePictureDialog();
            }
        });

        tvCharacterLeft = findViewById(R.id.tvCharacterLeft);
        tvCharacterLeft.setText(String.valueOf(MAX_CHARACTER));

        // Shows 30 minus the current length after every change. For example, 12 characters shows
        // 18.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = charSequence.length();
                int charLeft = MAX_CHARACTER - length;
                tvCharacterLeft.setText(String.valueOf(charLeft));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        hintPhoto = findViewById(R.id.hintPhoto);

        // Only layouts with the designation area open the designation search screen on click.
        if (designationAndOfficeLayout != null) {
            designationAndOfficeLayout.setOnClickListener(view -> AdvancedSearchAndUpdateDesignationActivity.start(this, true));
        }

    }

    /**
     * Checks run in a fixed order: NID format, non-empty name, email format, then a NID picture
     * being present. The first failure shows its message and stops. After that come three upload
     * shapes: NID then info, NID then picture then info, or picture then info. Name, email and NID
     * are trimmed before any check.
     */
    private void save(View v) {
        v.setEnabled(false);
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String nid = hasNid() ? etNid.getText().toString().trim() : null;

        // When the layout has no NID field, nid stays null and this check is skipped.
        if (hasNid() && !Util.isValidBangladeshiNid(nid)) {
            hideProgress();
            alert(getString(R.string.pleaseEnterValidNid));
            bConfirm.setEnabled(true);
        } else if (name.length() == 0) {
            hideProgress();
            alert(getString(R.string.pleaseEnterName));
            bConfirm.setEnabled(true);
        } else if (etEmail.getVisibility() == View.VISIBLE && email.length() != 0 && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            hideProgress();
            alert(getString(R.string.please_enter_validEmail));
            bConfirm.setEnabled(true);
        } else if (hasNid() && nidImageUri == null) {
            I.toast(getString(R.string.nidPictureIsMandatory));
            hideProgress();
        } else if (profileImageUri == null) {
            logger.log("uploadNidToServer");
            if (hasNid()) {
                uploadNidToServer(nidImageUri, new ProfilePictureUploadListener() {
                    @Override
                    public void onProfilePictureUploaded() {
                        logger.log("uploadNidToServer success");
                        uploadProfileInfo(name, email, nid);
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        logger.log("uploadProfilePicToServer failed for " + ex.getLocalizedMessage());
                        Gui.get().run(() -> Toast.makeText(ProfileInfoUpdateActivityBase.this, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show());
                        uploadProfileInfo(name, email, nid);
                    }
                });
            } else {
                uploadProfileInfo(name, email, nid);
            }
        } else {
            // Both images are present. The NID must upload first: if it fails, the chain stops
            // with a toast and hideProgress, and neither the picture nor the text fields are sent.
            logger.log("uploadNidToServer");
            if (hasNid()) {
                uploadNidToServer(nidImageUri, new ProfilePictureUploadListener() {
                    @Override
                    public void onProfilePictureUploaded() {
                        logger.log("uploadNidToServer success");
                        logger.log("uploadProfilePicToServer");
                        uploadProfilePicToServer(profileImageUri, new ProfilePictureUploadListener() {
                            @Override
                            public void onProfilePictureUploaded() {
                                logger.log("uploadProfilePicToServer success");

                                // The text upload starts right away. The picture is copied into
                                // the local profile picture file before setProfileImage, because
                                // setProfileImage decodes that copied file.
                                uploadProfileInfo(name, email, nid);

                                copyFile(new File(profileImageUri.getPath()), ProfilePicUploadDownloadHelper.getProfilePictureFile(ProfileInfoUpdateActivityBase.this, null));
                                sendSomeoneChangedProfilePictureSignalBroadcast();
                                setProfileImage();

                                try {
                                    // Sends {"pup":1} as an inter-terminal message. Any exception
                                    // is caught and printed, so a failure here does not affect the
                                    // rest of the save.
                                    Map<String, Integer> pupEvent = new HashMap<>();
                                    pupEvent.put("pup", 1);
                                    IntentUtil.sendWSInterTerminalMessage(ProfileInfoUpdateActivityBase.this, new JSONObject(pupEvent).toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A failed picture upload still sends the text fields, so the name and
                            // email can be saved without the picture.
                            @Override
                            public void onFailure(Exception ex) {
                                logger.log("uploadProfilePicToServer failed for " + ex.getLocalizedMessage());
                                Toast.makeText(ProfileInfoUpdateActivityBase.this, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show();
                                uploadProfileInfo(name, email, nid);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        logger.log("uploadNidToServer failed for " + ex.getLocalizedMessage());
                        Gui.get().run(() -> {
                            Toast.makeText(ProfileInfoUpdateActivityBase.this, R.string.cannot_upload_nid, Toast.LENGTH_LONG).show();
                            hideProgress();
                        });
                    }
                });
            } else {
                // Without a NID field, only the picture is uploaded, and null is passed as the NID
                // to the info upload.
                uploadProfilePicToServer(profileImageUri, new ProfilePictureUploadListener() {
                    @Override
                    public void onProfilePictureUploaded() {
                        logger.log("uploadProfilePicToServer success");
                        uploadProfileInfo(name, email, null);

                        copyFile(new File(profileImageUri.getPath()), ProfilePicUploadDownloadHelper.getProfilePictureFile(ProfileInfoUpdateActivityBase.this, null));
                        sendSomeoneChangedProfilePictureSignalBroadcast();
                        setProfileImage();

                        try {
                            Map<String, Integer> pupEvent = new HashMap<>();
                            pupEvent.put("pup", 1);
                            IntentUtil.sendWSInterTerminalMessage(ProfileInfoUpdateActivityBase.this, new JSONObject(pupEvent).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        logger.log("uploadProfilePicToServer failed for " + ex.getLocalizedMessage());
                        Toast.makeText(ProfileInfoUpdateActivityBase.this, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show();
                        uploadProfileInfo(name, email, null);
                    }
                });
            }
        }
    }

    /**
     * Sends the fields with null for the two middle arguments. Only a parsed response with status
     * 0 stores the name and email locally and leaves the screen. Any other status just hides the
     * progress and keeps the user here.
     */
    private void uploadProfileInfo(String name, String email, String nid) {
        logger.log("uploadProfileInfo");
        showProgress();
        ProfileApi.updateUserProfileInfo(name, email, null, null, nid, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                logger.log("uploadProfileInfo success");
                hideProgress();
                try {
                    // Malformed JSON shows the generic error toast instead of moving on.
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        UserDataManager.setFullName(name);
                        UserDataManager.setEmail(email);

                        gotoBackUpActivity();
                    }
                } catch (JSONException e) {
                    logger.log("uploadProfileInfo JSONException");
                    Toast.makeText(ProfileInfoUpdateActivityBase.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                    Log.e(TAG, "error", e);
                }

                // The {"pup":1} message is sent after every successful HTTP response, whatever its
                // status value.
                try {
                    Map<String, Integer> pupEvent = new HashMap<>();
                    pupEvent.put("pup", 1);
                    IntentUtil.sendWSInterTerminalMessage(ProfileInfoUpdateActivityBase.this, new JSONObject(pupEvent).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String errorMessage) {
                logger.log("uploadProfileInfo failed for " + errorMessage);
                hideProgress();
                Toast.makeText(ProfileInfoUpdateActivityBase.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                Log.e(TAG, "error : " + errorMessage);
            }
        });

    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Marks the profile step as completed before starting the permission screen. finish() removes
     * this screen from the back stack.
     */
    private void gotoBackUpActivity() {
        UserDataManager.setCompletedProfileInfoUpdate();
        AfterSignUpPermissionTakingActivity.startAfterSignUpPermissionTakingActivity(this);
        finish();
    }

    /**
     * Item 0 opens the camera and item 1 opens the gallery, matching the order the list is filled
     * in. The STV sign-up type uses its own row layout for the same items.
     */
    private void showChangePictureDialog() {
        AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(ProfileInfoUpdateActivityBase.this);
        dialogBuilder.setTitle(getString(R.string.chooseMethod));
        List<String> pictureSourceAdapterOList = new ArrayList<>();
        pictureSourceAdapterOList.add(getString(R.string.takeNewPhoto));
        pictureSourceAdapterOList.add(getString(R.string.selectFromGallery));
        ArrayAdapter<String> arrayAdapter;
        arrayAdapter = new ArrayAdapter<>(ProfileInfoUpdateActivityBase.this, android.R.layout.simple_list_item_1, pictureSourceAdapterOList);
        dialogBuilder.setAdapter((ViewConfig.getSignUp() == GuiType.STV) ? new ArrayAdapter<>(this, R.layout.list_item_text_view, pictureSourceAdapterOList) : arrayAdapter, (dialog, which) -> {
            switch (which) {
                case 0:
                    handleCameraCapture();
                    break;

                case 1:
                    handleGallerySelection();
                    break;
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Decodes the stored profile picture file. A missing or undecodable file gives null, which
     * leaves the view and the photo hint as they were.
     */
    private void setProfileImage() {
        Bitmap photo = BitmapFactory.decodeFile(ProfilePicUploadDownloadHelper.getProfilePictureFile(ProfileInfoUpdateActivityBase.this, null).getAbsolutePath());
        Log.i("abbbcccd", ProfilePicUploadDownloadHelper.getProfilePictureFile(ProfileInfoUpdateActivityBase.this, null).getAbsolutePath());
        if (photo != null) {
            ivProfilePicture.setImageBitmap(photo);
            if (findViewById(R.id.hintPhoto) != null)
                findViewById(R.id.hintPhoto).setVisibility(View.GONE);
        }
    }

    /**
     * From API 23 on, a non-empty list of missing camera permissions triggers a request with code
     * 4. onRequestPermissionsResult then opens the camera once they are granted. Below API 23,
     * permissions are granted at install, so the camera opens directly.
     */
    private void handleCameraCapture() {
        boolean permissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.getPermissionsForCamera(this).length > 0) {
                Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
                ActivityCompat.requestPermissions(ProfileInfoUpdateActivityBase.this, PermissionUtil.getPermissionsForCamera(ProfileInfoUpdateActivityBase.this), 4);
            } else {
                permissionGranted = true;
            }
        } else {
            permissionGranted = true;
        }

        if (permissionGranted) {
            openCamera();
        }

    }

    /**
     * photoUri is created before the intent, so onActivityResult can find the captured file.
     */
    private void openCamera() {
        photoUri = CameraUtils.getOutputMediaFileUri(CameraUtils.MediaFileType.IMAGE, this);
        // Installs a VM policy with no detections. As a result, the file-URI exposure check does
        // not fire if photoUri is a file URI passed in EXTRA_OUTPUT.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, isForProfilePicture ? REQUEST_IMAGE_CAPTURE : REQUEST_NID_IMAGE_CAPTURE);
        } else {
            I.toast("No default camera found");
        }
    }

    /**
     * Same permission flow as the camera, but with request code 1, which
     * onRequestPermissionsResult maps to openGallery.
     */
    private void handleGallerySelection() {
        boolean permissionGranted = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.getPermissionsForGallery(ProfileInfoUpdateActivityBase.this).length > 0) {
                Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
                ActivityCompat.requestPermissions(ProfileInfoUpdateActivityBase.this, PermissionUtil.getPermissionsForGallery(ProfileInfoUpdateActivityBase.this), 1);
            } else {
                permissionGranted = true;
            }
        } else {
            permissionGranted = true;
        }

        if (permissionGranted) {
            openGallery();
        }
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The request code is chosen from isForProfilePicture, so the picked image is routed to
        // the profile or NID handling.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), isForProfilePicture ? PICK_IMAGE_REQUEST : PICK_NID_IMAGE_REQUEST);
    }

    /**
     * Starts the cropper with a fixed 1:1 ratio, a requested size of 1024x1024 and JPEG at quality
     * 100. It returns true once the crop activity has been started, and its result arrives with
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE. It returns false only when starting throws, after showing
     * an alert, and callers then use the uncropped image.
     */
    private boolean performCrop(Uri picUri) {
        try {
            Uri outputUri = null;
            try {
                // If creating the output file fails, outputUri stays null and the cropper is still
                // started.
                outputUri = Uri.fromFile(Util.createImageFile(this));
            } catch (IOException ex) {
                Log.e(TAG, "Exception creating Image File in performCrop - " + ex);
                ex.printStackTrace();
            }
            CropImage.activity(picUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(outputUri)
                    .setOutputCompressQuality(100)
                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setRequestedSize(1024, 1024)
                    .setAspectRatio(1, 1)
                    .setFixAspectRatio(true)
                    .start(this);
            return true;
        } catch (Exception anfe) {
            anfe.printStackTrace();
        }
        alert(getString(R.string.error_image_cropping_not_supported));
        return false;
    }


    /**
     * Picks the layout variant from configuration. Because the code null-checks etNid and the
     * designation views, a variant can leave them out.
     */
    @Override
    public int getLayout() {
        switch (ViewConfig.getProfileInfoUpdatePage()) {
            case Amber:
                return R.layout.profile_info_update_layout_amber;
            case Army:
                return R.layout.profile_info_update_layout_army;
            default:
                return R.layout.profile_info_update_layout_base;
        }
    }


    /**
     * Points the next picked image at the NID before opening the same source chooser as the
     * profile photo.
     */
    public void addNid(View view) {
        isForProfilePicture = false;
        showChangePictureDialog();
    }

    private interface ProfilePictureUploadCallBack {
        void onFinished();
    }

    /**
     * Passes only the URI path to ProfileApi, so the URI must refer to a local file path.
     */
    private void uploadProfilePicToServer(Uri selectedImage, final ProfilePictureUploadListener profilePictureUploadListener) {
        ProfileApi.uploadProfilePicture(selectedImage.getPath(), profilePictureUploadListener);
    }

    private void uploadNidToServer(Uri selectedImage, final ProfilePictureUploadListener profilePictureUploadListener) {
        ProfileApi.uploadNidPicture(selectedImage.getPath(), profilePictureUploadListener);
    }

    /**
     * Sends a local broadcast with the TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE extra set to true.
     */
    private void sendSomeoneChangedProfilePictureSignalBroadcast() {
        Intent intentSignal = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intentSignal.putExtra("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentSignal);
    }

    /**
     * The first if/else handles the profile camera and gallery codes. The second chain handles the
     * NID codes and the crop result, and passes every other code, including 50 and 52, on to
     * super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "Request Code: " + requestCode + " Result Code: " + resultCode);

        // Profile camera capture: try to crop, and only if the cropper cannot start use the raw
        // photo as the profile image.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            if (photoUri != null) {
                selectedImageUri = photoUri;
                if (performCrop(photoUri)) {
                    Log.d(TAG, "Crop supported");
                } else {
                    profileImageUri = selectedImageUri;
                    ImageUtil.setImageButDefaultOnException(this, profileImageUri, ivProfilePicture, R.drawable.person);
                }
                deleteTempFile(this, photoUri);
            } else {
                I.toast(getString(R.string.error_no_image_selected));
            }
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            if (uri != null) {
                selectedImageUri = uri;
                if (performCrop(selectedImageUri)) {
                    Log.d(TAG, "Crop supported");
                } else {
                    profileImageUri = EditProfileHelper.copyToLocalFile(this, selectedImageUri);
                    ImageUtil.setImageButDefaultOnException(this, profileImageUri, ivProfilePicture, R.drawable.person);
                }
            } else {
                I.toast(getString(R.string.error_no_image_selected));
            }
        }

        // NID camera capture, with the same crop-or-raw fallback as the profile case but updating
        // nidImageUri and ivNid.
        if (requestCode == REQUEST_NID_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoUri != null) {
                    selectedImageUri = photoUri;
                    if (performCrop(photoUri)) {
                        Log.d(TAG, "Crop supported");
                    } else {
                        nidImageUri = selectedImageUri;
                        ImageUtil.setImageButDefaultOnException(this, nidImageUri, ivNid, R.drawable.ic_nid);
                    }
                    deleteTempFile(this, photoUri);
                } else {
                    I.toast(getString(R.string.error_no_image_selected));
                }
            }
        } else if (requestCode == PICK_NID_IMAGE_REQUEST) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    selectedImageUri = uri;
                    if (performCrop(selectedImageUri)) {
                        Log.d(TAG, "Crop supported");
                    } else {
                        nidImageUri = EditProfileHelper.copyToLocalFile(this, selectedImageUri);
                        ImageUtil.setImageButDefaultOnException(this, nidImageUri, ivNid, R.drawable.ic_nid);
                    }
                } else {
                    I.toast(getString(R.string.error_no_image_selected));
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    selectedImageUri = result.getUri();
                    if (selectedImageUri != null) {
                        if (isForProfilePicture) {
                            profileImageUri = selectedImageUri;
                            ImageUtil.setImageButDefaultOnException(this, profileImageUri, ivProfilePicture, R.drawable.person);
                        } else {
                            nidImageUri = selectedImageUri;
                            ImageUtil.setImageButDefaultOnException(this, nidImageUri, ivNid, R.drawable.ic_nid);
                        }

                    } else {
                        alert(getString(R.string.error_image_cropping_failed));
                        Log.d(TAG, "Cropped profileImageUri  null ");
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Log.d(TAG, "Cropping was canceled ");
                    Toast.makeText(this, R.string.error_no_image_selected, Toast.LENGTH_SHORT).show();
                }
                deleteTempFile(this, photoUri);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Shows a message with a single OK button that only closes the dialog.
     */
    private void alert(String message) {
        AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(this);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Deletes through the ContentResolver and returns true only when at least one row was removed.
     * Any exception is printed and gives false.
     */
    private boolean deleteTempFile(Context context, Uri fileUri) {
        int rowsDeleted = 0;
        try {
            rowsDeleted = context.getContentResolver().delete(fileUri, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowsDeleted > 0 ? true : false;
    }

    /**
     * Code 4 comes from handleCameraCapture and code 1 from handleGallerySelection. When all
     * permissions are granted, the action that was waiting is retried; otherwise, on API 23 and
     * above, the settings prompt is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4) {
            Log.i("StartupPermissions", "Received response for required permissions makeRequest.");
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Log.i("StartupPermissions", "ALL required permissions have been granted, starting DialerService.");
                openCamera();
            } else {
                Log.i("StartupPermissions", "Permissions were NOT granted. Showing exit dialog");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showExitOrGrantPermissionAlert();
                }
            }
        } else if (requestCode == 1) {
            Log.i("StartupPermissions", "Received response for required permissions makeRequest.");
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Log.i("StartupPermissions", "ALL required permissions have been granted, starting DialerService.");
                openGallery();
            } else {
                Log.i("StartupPermissions", "Permissions were NOT granted. Showing exit dialog");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showExitOrGrantPermissionAlert();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside. Its positive button opens this app's
     * details page in system settings.
     */
    private void showExitOrGrantPermissionAlert() {
        try {
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

            alertDialogBuilder.setMessage("You did not grant required permissions. You can grant them from application settings.");
            alertDialogBuilder.setNegativeButton("Cancel", null);
            alertDialogBuilder.setPositiveButton("App settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialogInterface.dismiss();
                }
            });
            alertDialogBuilder.setCancelable(false);
            android.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts VirtualNumberRegistrationActivity.
     */
    private void handleBecomeSalamUser(View view) {
        Intent intent = new Intent(this, VirtualNumberRegistrationActivity.class);
        startActivity(intent);
    }

    public static final int VIRTUAL_NUMBER_RETRIEVE_REQUEST = 1;
    public static final int VIRTUAL_NUMBER_CREATE_REQUEST = 2;

    /**
     * Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte file is written
     * as 1024, 1024 and 452 bytes. The destination is truncated first, the output stream is closed
     * before the input stream, and any exception is logged rather than thrown, so the caller
     * cannot tell whether the copy worked.
     */
    public static void copyFile(File src, File dst) {
        try {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "error", ex);
        }
    }

}
