/*
 * Drives a profile-editing screen for an Activity. It loads the current profile from
 * UserDataManager and lets the user edit name, email, NID and presence through dialogs. It also
 * lets the user capture or pick a profile picture or NID image, crop it and keep it pending. Edits
 * only change fields and the bound views until updateProfileInfo runs the save chain: the profile
 * text goes to ProfileApi if it changed, then the NID image is uploaded, then the profile picture,
 * then a delayed onAllChangeDone reaches the activity. The host must hand in its views through the
 * setters and forward onActivityResult, because camera, gallery and crop results all arrive there.
 */
package com.elvalio.itelmobiledialer.account.editProfile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.customview.imageListDialog.ImageListAdapter;
import com.elvalio.itelmobiledialer.customview.imageListDialog.ImageListItem;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialogues.CustomDialogInput;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.CameraUtils;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.KeyBoard;
import com.elvalio.itelmobiledialer.util.Util;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EditProfileHelper {
    private static final String TAG = "EditProfileActivity";
    /**
     * Snapshot of the profile taken in the constructor. email, fullName and nid also hold pending
     * edits from the change dialogs, and updateProfileInfo compares them against the stored
     * values. currentStatus holds the raw status key, while presenceStatus holds its localized
     * label.
     */
    String registeredNumber, profilePicturePath,
            email, fullName, presenceStatus,
            nid, nidImage, currentStatus,
            presenceNote, phoneNumber;
    /**
     * Target chosen when the picker dialog opens. Results that arrive later in onActivityResult
     * use it to decide whether an image fills the profile-picture slot or the NID slot.
     */
    private ImageUploadType imageUploadType;
    private Activity activity;
    /**
     * Set only when the host activity implements the interface; otherwise it stays null and the
     * final done signal is skipped.
     */
    ProfileEditChangeListener profileEditChangeListener;
    /**
     * Request codes that let onActivityResult tell camera results (50) from gallery results (52).
     * Crop results come back under the crop library's own request code.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 50;
    private static final int PICK_IMAGE_REQUEST = 52;
    ProgressDialog progressDialog;
    String nationality;
    /**
     * Output location handed to the camera app in openCamera and read back when the capture result
     * arrives.
     */
    public Uri photoUri;

    private ImageView ivProfileImage;

    private TextView tvName;
    private TextView tvNid;
    private ImageView ivNid;
    private TextView tvPresenceStatus;
    private TextView tvMail;


    /**
     * Pending images waiting for the save chain. Null means no new image was chosen, so the
     * matching upload step is skipped and the chain moves on.
     */
    private Uri finalCroppedImageUri = null;
    private Uri finalCroppedNID = null;

    /**
     * Loads the current profile into fields and maps the stored presence key to a localized label.
     * The comparison ignores case, and any key other than offline, away or busy shows as online;
     * for example "available" gives R.string.online.
     */
    EditProfileHelper(Activity activity)
    {
        this.activity = activity;
        // An activity that does not implement ProfileEditChangeListener still works but never gets
        // onAllChangeDone.
        if (activity instanceof ProfileEditChangeListener)
        profileEditChangeListener = (ProfileEditChangeListener) activity;

        email = UserDataManager.getEmail();
        fullName = UserDataManager.getFullName();
        registeredNumber = Util.formatNumber(UserDataManager.getUserName());
        profilePicturePath = UserDataManager.getProfilePicturePath();
        presenceNote = UserDataManager.getPresenceNote();
        phoneNumber = UserDataManager.getUserPhoneNo();
        nid = UserDataManager.getNid();
        nidImage = UserDataManager.getNidImagePath();

        currentStatus = UserDataManager.getPresenceStatus();
        if (currentStatus.equalsIgnoreCase("Offline")) {
            this.presenceStatus = activity.getString(R.string.offline);
        } else if (currentStatus.equalsIgnoreCase("Away")) {
            this.presenceStatus = activity.getString(R.string.away);
        } else if (currentStatus.equalsIgnoreCase("Busy")) {
            this.presenceStatus = activity.getString(R.string.busy);
        } else {
            this.presenceStatus = activity.getString(R.string.online);
        }
    }


    public void setIvProfileImage(ImageView ivProfileImage) {
        this.ivProfileImage = ivProfileImage;
    }

    public void setTvName(TextView tvName) {
        this.tvName = tvName;
    }

    public void setTvNid(TextView tvNid) {
        this.tvNid = tvNid;
    }

    public void setIvNid(ImageView ivNid) {
        this.ivNid = ivNid;
    }

    public void setTvPresenceStatus(TextView tvPresenceStatus) {
        this.tvPresenceStatus = tvPresenceStatus;
    }

    public void setTvMail(TextView tvMail) {
        this.tvMail = tvMail;
    }





    /**
     * Stores the upload target first so that the later activity result is routed to the right
     * slot, then offers two choices. List index 0 leads to the camera and index 1 to the gallery,
     * so the order of listItems must match the switch below.
     */
    void showChangePickerDialog(ImageUploadType imageUploadType) {
        this.imageUploadType = imageUploadType;
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(activity);
        builder.setTitle(activity.getString(R.string.chooseMethod));

        final List<String> listItems = new ArrayList<>();
        listItems.add(activity.getString(R.string.takeNewPhoto));
        listItems.add(activity.getString(R.string.selectFromGallery));

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(activity,
                        android.R.layout.simple_list_item_1,
                        listItems);

        // The STV sign-up GUI type swaps in the app's own row layout; the list items and the index
        // handling stay the same.
        if (ViewConfig.getSignUp() == GuiType.STV) {
            adapter = new ArrayAdapter<>(activity,
                    R.layout.list_item_text_view,
                    listItems);
        }
        builder.setAdapter(adapter, (DialogInterface dialog, int which) -> {
            switch (which) {
                case 0:
                    handleCameraCapture();
                    break;
                case 1:
                    handleGallerySelection();
                    break;
            }
        });
        builder.setNegativeButton(R.string.cancel, (DialogInterface dialog, int which)->{
            dialog.dismiss();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



    /**
     * If camera access is already granted, the camera opens at once. If access has to be
     * requested, storage access is checked or requested after the camera grant, before opening. A
     * refusal at either prompt shows a toast and nothing opens.
     */
    private void handleCameraCapture() {
        if (DangerousPermission.CameraPermission.getAccess(activity).hasPermission()) {
            openCamera();
        } else {
            DangerousPermission.CameraPermission.getAccess(activity).requestPermission(activity, new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    if (DangerousPermission.StoragePermission.getAccess(activity).hasPermission()) {
                        openCamera();
                    } else {
                        DangerousPermission.StoragePermission.getAccess(activity)
                                .requestPermission(activity, new AppPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        openCamera();
                                    }

                                    @Override
                                    public void onPermissionRejected() {
                                        I.toast(activity.getString(R.string.cannotOpenCameraWithoutPermission));
                                    }
                                });
                    }
                }

                @Override
                public void onPermissionRejected() {
                    I.toast(activity.getString(R.string.cannotOpenCameraWithoutPermission));
                }
            });
        }
    }

    /**
     * Opens the gallery picker once storage access is held or granted; a refusal only shows a
     * toast.
     */
    private void handleGallerySelection() {
        if (DangerousPermission.StoragePermission.getAccess(activity).hasPermission()) {
            openGallery();
        } else {
            DangerousPermission.StoragePermission.getAccess(activity).requestPermission(activity, new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    openGallery();
                }

                @Override
                public void onPermissionRejected() {
                    I
                            .toast(activity
                                    .getString(R.string.cannotAccessGalleryWithoutPermission));
                }
            });
        }
    }

    /**
     * Gets an output URI from CameraUtils and launches the system capture intent with it as
     * EXTRA_OUTPUT. The photo is written to that URI rather than returned in the result intent.
     */
    private void openCamera() {
        photoUri = CameraUtils.getOutputMediaFileUri(CameraUtils.MediaFileType.IMAGE, activity);
        // Installs a VM policy with no detections, replacing whatever policy was active. If
        // photoUri is a file URI, handing it to another app is then not flagged by StrictMode.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE; in that
        // case a toast is shown instead of a crash from startActivityForResult.
        if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            activity.startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
        } else {
            I.toast("No default camera found");
        }
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }


    @SuppressWarnings("unused")
    void updatePresenceNote(String note) {
        // Writes and broadcasts when the note differs from the stored one, or when it is the empty
        // string. An identical non-empty note such as "hi" over a stored "hi" is skipped, but ""
        // is always written and broadcast.
        if (!UserDataManager.getPresenceNote().equals(note) || note.equals("")) {
            UserDataManager.setPresenceNote(note);
            SimpleBroadcaster.sendSignalToDialer("changestatus");
        }
    }

    @SuppressWarnings("unused")
    void updatePresenceStatus(String presence) {
        // Same rule as the presence note: a changed value or the empty string is stored and
        // signalled to the dialer, and an unchanged non-empty value is ignored.
        if (!UserDataManager.getPresenceStatus().equals(presence) || presence.equals("")) {
            UserDataManager.setPresenceStatus(presence);
            SimpleBroadcaster.sendSignalToDialer("changestatus");
        }
    }

    /**
     * Entry point of the save chain. An empty name only shows an alert and stops. If the name, the
     * pending email and the pending NID all equal the stored values, the server profile call is
     * skipped and the chain goes straight to the image uploads.
     */
    void updateProfileInfo(String enteredName) {

        if (enteredName.length() == 0) {
            alert(activity.getString(R.string.pleaseEnterName));
        } else if (UserDataManager.getFullName().equals(enteredName)
                && (UserDataManager.getEmail().equals(email))
                && UserDataManager.getNid().equals(nid)) {
            uploadNIDImage();
        } else {
            // Local storage is updated only after the server accepts the change, so a failed call
            // leaves UserDataManager untouched. The chain stops there, and onAllChangeDone is not
            // sent.
            ProfileApi.updateUserProfileInfo(enteredName, email, nationality, null, nid, new ApiResponseListener() {
                @Override
                public void onSuccess(String success) {
                    UserDataManager.setFullName(enteredName);
                    UserDataManager.setEmail(email);
                    UserDataManager.setNid(nid);
                    uploadNIDImage();
                }

                @Override
                public void onFailed(String error) {
                    Log.i(TAG, "Error : " + error);
                    progressDialog.dismiss();
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                    Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Plain framework dialog whose OK button has no listener, so pressing it only closes the
     * dialog.
     */
    void alert(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.ok, null);
        builder.create().show();
    }


    /**
     * Second step of the save chain. It uploads the pending NID image if there is one, otherwise
     * it goes straight to the profile picture step.
     */
    private void uploadNIDImage() {
        if (finalCroppedNID != null) {
            ProfileApi.uploadNidPicture(finalCroppedNID.getPath(), new ProfilePictureUploadListener() {

                @Override
                public void onProfilePictureUploaded() {
                    progressDialog.dismiss();
                    // The local NID image path is recorded only after a successful upload, then
                    // the chain continues. On failure the chain ends with a toast, and no later
                    // step or done signal runs.
                    UserDataManager.setNidImagePath(finalCroppedNID.getPath());
                    uploadProfilePicture();
                }

                @Override
                public void onFailure(Exception e) {
                    Gui.get().run(() -> {
                        Toast.makeText(activity, R.string.cannot_upload_nid, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    });
                    Log.e(TAG, "error", e);
                }
            });
        } else {
            uploadProfilePicture();
        }
    }


    /**
     * Last upload step. On success it copies the cropped file over the local profile picture file
     * so the cached copy matches what was uploaded, then signals completion. With no pending
     * picture it signals completion right away.
     */
    private void uploadProfilePicture() {
        if (finalCroppedImageUri != null) {
            ProfileApi.uploadProfilePicture(finalCroppedImageUri.getPath(), new ProfilePictureUploadListener() {

                @Override
                public void onProfilePictureUploaded() {
                    progressDialog.dismiss();
                    copyFile(new File(finalCroppedImageUri.getPath()), ProfilePicUploadDownloadHelper.getProfilePictureFile(AppContext.getAccess().getContext(), null));
                    dispatchAllChangeDoneSignal();
                }

                @Override
                public void onFailure(Exception e) {
                    Gui.get().run(() -> {
                        Toast.makeText(activity, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    });
                    Log.e(TAG, "error", e);
                }
            });
        } else {
            progressDialog.dismiss();
            dispatchAllChangeDoneSignal();
        }
    }

    /**
     * Streams the source into the destination in 1024-byte chunks; FileOutputStream truncates any
     * existing destination. A 2500-byte file is copied as 1024, 1024 and 452 bytes, and the loop
     * ends on -1. Any error is logged and swallowed, so callers get no failure signal.
     */
    public static void copyFile(File sourceFile, File destFile) {
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception x) {
            Log.i(TAG, "error", x);
        }
    }


    /**
     * Routes results by request code. Camera and gallery images go to performCrop when cropping
     * can start; otherwise the uncropped image fills the slot chosen by imageUploadType. Crop
     * results carry the final URI. A result code other than RESULT_OK for camera or gallery is
     * ignored.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Request Code: " + requestCode + " Result Code: " + resultCode);
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoUri != null) {
                    if (performCrop(photoUri)) {
                        Log.d(TAG, "Crop supported");
                    } else {
                        if (imageUploadType == ImageUploadType.PROFILE_PICTURE)
                            finalCroppedImageUri = photoUri;
                        else if (imageUploadType == ImageUploadType.NID_IMAGE)
                            finalCroppedNID = photoUri;
                    }
                    // Asks the content resolver to delete the capture URI after either branch
                    // above.
                    deleteTempFile(activity, photoUri);
                } else {
                    I.toast(activity.getString(R.string.error_no_image_selected));
                }
            }
        } else if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // A gallery result with no data URI ends handling quietly, with no toast.
                if (data == null || data.getData() == null) {
                    return;
                }
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    // When cropping starts, the slot is filled later by the crop result, so this
                    // path returns without touching the pending URIs.
                    if (performCrop(imageUri)) {
                        Log.d(TAG, "Crop supported");
                        return;
                    } else {
                        // Without cropping, the picked content is first copied into a local file,
                        // because the upload calls take a file path. A failed copy yields null,
                        // which leaves that slot with no pending image.
                        if (imageUploadType == ImageUploadType.PROFILE_PICTURE)
                            finalCroppedImageUri = copyToLocalFile(activity, imageUri);
                        else if (imageUploadType == ImageUploadType.NID_IMAGE)
                            finalCroppedNID = copyToLocalFile(activity, imageUri);
                    }
                } else {
                    I.toast(activity.getString(R.string.error_no_image_selected));
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            try {
                // The crop library reports both success and cancellation under its own request
                // code. The exception handler around this block also catches problems such as a
                // result intent without crop data.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        // The preview and the pending URI are set inside a task posted to the main
                        // looper. Any type other than PROFILE_PICTURE is treated as the NID target
                        // here.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> {

                            if (imageUploadType == ImageUploadType.PROFILE_PICTURE) {
                                // Shows the cropped image in the bound view and falls back to the
                                // given drawable if loading it fails.
                                ImageUtil.setImageButDefaultOnException(activity, resultUri, ivProfileImage, R.drawable.person);
                                finalCroppedImageUri = resultUri;
                            } else {
                                ImageUtil.setImageButDefaultOnException(activity, resultUri, ivNid, R.drawable.ic_nid);
                                finalCroppedNID = resultUri;
                            }

                            Log.e("robin", "cropped uri " + finalCroppedImageUri);
                        });
                    } else {
                        alert(activity.getString(R.string.error_image_cropping_failed));
                        Log.d(TAG, "Cropped uri  null ");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.d(TAG, "Cropping was canceled ");
                    Toast.makeText(activity, R.string.error_no_image_selected, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Copies the content behind the given URI into a new local image file and returns its file
     * URI, or null when the copy fails.
     */
    public static Uri copyToLocalFile(Activity activity, Uri uri) {
        try {
            // Creates a fresh local image file, then copies the content behind the URI through the
            // content resolver in 1024-byte chunks. Any failure, including a null input stream,
            // ends in the catch block and returns null.
            File file = Util.createImageFile(activity);
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
            return null;
        }
    }

    /**
     * Best effort: any exception from the content resolver delete is printed and ignored.
     */
    private void deleteTempFile(final Context context, final Uri uri) {
        try {
            final ContentResolver contentResolver = context.getContentResolver();
            contentResolver.delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the crop screen was launched; its result comes back later in
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE. It returns false, after
     * showing an alert, when launching throws.
     */
    private boolean performCrop(Uri picUri) {
        boolean cropSupport = true;
        try {
            Uri destinationUri = null;
            try {
                // If the destination file cannot be created, destinationUri stays null and is
                // passed on as is.
                File tempDestinationFile = Util.createImageFile(activity);
                destinationUri = Uri.fromFile(tempDestinationFile);
            } catch (IOException e) {
                Log.e(TAG, "Exception creating Image File in performCrop - " + e);
                e.printStackTrace();
            }

            // Fixed 1:1 crop, saved as JPEG at quality 100, with a requested size of 1024 by 1024.
            CropImage.activity(picUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(destinationUri)
                    .setOutputCompressQuality(100)
                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setRequestedSize(1024, 1024)
                    .setAspectRatio(1, 1)
                    .setFixAspectRatio(true)
                    .start(activity);
        } catch (Exception anfe) {
            cropSupport = false;
            anfe.printStackTrace();
            alert(activity.getString(R.string.error_image_cropping_not_supported));
        }
        return cropSupport;
    }


    /**
     * Reloads the stored email into the pending field each time the dialog opens, which discards
     * an earlier unsaved edit. On OK the entry is checked, then only the field and tvMail change;
     * nothing is stored until updateProfileInfo runs.
     */
    public void changeMail() {

        CustomDialogInput dialogInputEdit = new CustomDialogInput(activity);
        dialogInputEdit.setHead(activity.getString(R.string.email));
        String email = UserDataManager.getEmail();
        this.email = email;
        dialogInputEdit.setInput(email);
        dialogInputEdit.setInputType("mail");
        dialogInputEdit.setActivity(activity);
        dialogInputEdit.setOnDismissListener(dialinterface ->
                KeyBoard.hideKeyBoard(dialogInputEdit.getWindow().getDecorView()));

        dialogInputEdit.setPositiveButton(activity.getString(R.string.ok), (View view) -> {
            KeyBoard.hideKeyBoard(view);
            String text = dialogInputEdit.getCurrentInput();
            // Rejects empty text and anything that fails Patterns.EMAIL_ADDRESS; the dialog stays
            // open behind the alert so the user can correct it.
            if (text.length() == 0
                    || !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                alert(activity.getString(R.string.please_enter_validEmail));
            } else {
                this.email = text;
                tvMail.setText(text);
                I.toast(activity.getString(R.string.pressSaveButtonToSaveChanges));
                dialogInputEdit.dismiss();
            }
        });
        dialogInputEdit.setNegativeButton(activity.getString(R.string.neverMind),
                (view -> {
                    KeyBoard.hideKeyBoard(view);
                    dialogInputEdit.dismiss();
                }));
        dialogInputEdit.show();
    }



    /**
     * Same flow as changeMail but without a format check: any non-empty name is accepted into the
     * pending field and tvName. The save chain itself reads the name passed to updateProfileInfo.
     */
    public void changeName() {
        CustomDialogInput dialogInputEdit = new CustomDialogInput(activity);
        dialogInputEdit.setHead(activity.getString(R.string.full_name));
        String fullName = UserDataManager.getFullName();
        this.fullName = fullName;
        dialogInputEdit.setInput(fullName);
        dialogInputEdit.setActivity(activity);
        dialogInputEdit.setOnDismissListener(dialinterface ->
                KeyBoard.hideKeyBoard(dialogInputEdit.getWindow().getDecorView()));
        dialogInputEdit.setPositiveButton(activity.getString(R.string.ok), (View view) -> {
            KeyBoard.hideKeyBoard(view);
            String text = dialogInputEdit.getCurrentInput();
            if (text.length() == 0) {
                alert(activity.getString(R.string.please_enter_validName));
            } else {
                this.fullName = text;
                tvName.setText(text);
                I.toast(activity.getString(R.string.pressSaveButtonToSaveChanges));
                dialogInputEdit.dismiss();
            }
        });
        dialogInputEdit.setNegativeButton(activity.getString(R.string.neverMind),
                (view ->
                {
                    KeyBoard.hideKeyBoard(view);
                    dialogInputEdit.dismiss();

                }));
        dialogInputEdit.show();
    }

    /**
     * Reloads the stored NID, accepts only text that passes Util.isValidBangladeshiNid, and
     * updates the pending field and tvNid. The new value is sent to the server by
     * updateProfileInfo, which notices that it differs from the stored one.
     */
    public void changeNid() {
        CustomDialogInput dialogInputEdit = new CustomDialogInput(activity);
        dialogInputEdit.setHead(activity.getString(R.string.enterNid));
        nid = UserDataManager.getNid();
        dialogInputEdit.setInput(nid);
        dialogInputEdit.setInputType("number");
        dialogInputEdit.setActivity(activity);
        dialogInputEdit.setOnDismissListener(dialinterface ->
                KeyBoard.hideKeyBoard(dialogInputEdit.getWindow().getDecorView()));
        dialogInputEdit.setPositiveButton(activity.getString(R.string.ok), (view) -> {
            KeyBoard.hideKeyBoard(view);
            String text = dialogInputEdit.getCurrentInput();
            if (!Util.isValidBangladeshiNid(text)) {
                alert(activity.getString(R.string.pleaseEnterValidNid));
            } else {
                nid = text;
                tvNid.setText(nid);
                I.toast(activity.getString(R.string.pressSaveButtonToSaveChanges));
                dialogInputEdit.dismiss();
            }
        });
        dialogInputEdit.setNegativeButton(activity.getString(R.string.neverMind),
                (view -> {
                    KeyBoard.hideKeyBoard(view);
                    dialogInputEdit.dismiss();
                }));
        dialogInputEdit.show();
    }



    /**
     * The order of the four rows must match the switch below. Index 0 stores "available", which
     * the label mapping shows as online. The default branch covers index 3, offline.
     */
    public void changeStatus() {
        List<ImageListItem> list = new ArrayList<>();

        list.add(new ImageListItem(activity.getString(R.string.online), R.drawable.online_round));
        list.add(new ImageListItem(activity.getString(R.string.away), R.drawable.ic_away_round));
        list.add(new ImageListItem(activity.getString(R.string.busy), R.drawable.ic_busy_round));
        list.add(new ImageListItem(activity.getString(R.string.offline), R.drawable.offline_round));

        ImageListAdapter adapter = new ImageListAdapter(activity, list, true, R.color.black, false);

        AlertDialog.Builder dialogueBuilder = DialogFactory.getDialogBuilder(activity);
        dialogueBuilder.setAdapter(adapter, (DialogInterface dialog, int which) -> {
            switch (which) {
                case 0:
                    setCurrentStatus("available");
                    break;
                case 1:
                    setCurrentStatus("away");
                    break;
                case 2:
                    setCurrentStatus("busy");
                    break;
                default:
                    setCurrentStatus("offline");
                    break;
            }
            dialog.dismiss();
        });

        AlertDialog alertDialog = dialogueBuilder.create();
        alertDialog.show();
    }



    /**
     * Updates only the raw key, its localized label and tvPresenceStatus, using the same
     * case-insensitive mapping as the constructor; it does not persist or broadcast the status.
     */
    private void setCurrentStatus(String presenceStatus) {

        this.currentStatus = presenceStatus;
        if (presenceStatus.equalsIgnoreCase("Offline")) {
            this.presenceStatus = activity.getString(R.string.offline);
        } else if (presenceStatus.equalsIgnoreCase("Away")) {
            this.presenceStatus = activity.getString(R.string.away);
        } else if (presenceStatus.equalsIgnoreCase("Busy")) {
            this.presenceStatus = activity.getString(R.string.busy);
        } else {
            this.presenceStatus = activity.getString(R.string.online);
        }
        tvPresenceStatus.setText(this.presenceStatus);
    }


    /**
     * Runs only when the host activity implements ProfileEditChangeListener, and calls
     * onAllChangeDone 300 ms later through the shared handler from HandlerProvider.
     */
    private void dispatchAllChangeDoneSignal() {
        if (profileEditChangeListener != null) {
            HandlerProvider.getHandler().postDelayed(() -> {
                profileEditChangeListener.onAllChangeDone();
            }, 300);
        }
    }


    /**
     * Chooses which pending slot an incoming image fills: finalCroppedImageUri or finalCroppedNID.
     */
    enum ImageUploadType {
        PROFILE_PICTURE,
        NID_IMAGE
    }

}
