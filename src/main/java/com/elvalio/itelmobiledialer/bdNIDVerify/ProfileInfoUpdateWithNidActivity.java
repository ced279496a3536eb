/*
 * Collects and confirms a user's national ID details (title, full name, date of birth, ID number)
 * together with photos of the front and back of the ID card, then sends them to the server. On
 * launch it fills the form from intent extras, syncs the stored profile, and downloads any
 * existing front and back card images, behind one progress dialog. The user may retake either
 * photo with the camera; the front/back choice is carried through the static REQUEST_IMAGE_CAPTURE
 * value and then through two distinct activity-result codes. Submitting runs a strict chain: front
 * image upload, then back image upload, then the profile text update, and each step starts only
 * from the previous step's success callback. On success it records the ID as verified and either
 * finishes or moves on to the permission details screen.
 */
package com.elvalio.itelmobiledialer.bdNIDVerify;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.permissions.ShowingPermissionDetailsActivity;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.CameraUtils;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.databinding.ActivityProfileInfoUpdateWithNidBinding;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoUpdateWithNidActivity extends AppCompatActivity {
    private static final String TAG = "profileActivity";
    /**
     * Distinct result codes let onActivityResult tell a front capture (100) from a back capture
     * (102), because the camera intent itself carries no side information.
     */
    private static int REQUEST_FRONT_NID_IMAGE_CAPTURE = 100;
    private static int REQUEST_BACK_NID_IMAGE_CAPTURE = 102;
    /**
     * Not final: captureNIDFront and captureNIDBack overwrite it with 1 or 2 before asking for
     * permissions, so it serves both as the permission request code and as the side selector that
     * takePicture reads.
     */
    private static int REQUEST_IMAGE_CAPTURE = 1;
    private static int REQUEST_IMAGE_DOWNLOAD = 2;
    /**
     * Shared by the title picker, where the dialog index maps straight into this array, and by
     * startsWithSalutation, which splits a leading title off a stored full name.
     */
    public static String[] titles = {"Mr", "Miss", "Mrs", "Others"};
    /**
     * Index order matches the month picker rows, so picking row 0 writes "Jan" into the month
     * field.
     */
    public static String[] mons = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public String currentPhotoPath;
    private ProgressDialog pD;
    private Uri selectedImageUri;
    /**
     * When true and the client signup status is 1, initializeViews turns the screen read-only; it
     * also makes gotoNextActivity just finish instead of opening the next screen.
     */
    private boolean fromDocument = false;
    /**
     * Set only when the launching intent has the FROM_SIGNUP_ACTIVITY extra; start() never adds
     * it, so a launch through start() leaves this false.
     */
    boolean isNeedToDeleteOldProfilePicture = false;
    ActivityProfileInfoUpdateWithNidBinding binding;
    TaggedLogger logger = new TaggedLogger(TAG);

    /**
     * mName, mBirthDay and mNidNumber are captured in submit so that uploadBackNID's success
     * callback can send them later, after both image uploads finish.
     */
    private String mName;
    private String mBirthDay;
    private String mNidNumber;

    /**
     * Holds the target URI handed to the camera, because the captured image is written there and
     * onActivityResult reads it back from this field.
     */
    private Uri photoUri = null;


    /**
     * Filled either by a finished download or by a successful camera capture; submit refuses to
     * proceed while either of the two is null.
     */
    Uri nidFrontImageUri = null;
    Uri nidBackImageUri = null;


    /**
     * The fileId extra is attached here but onCreate reads it without using the value.
     */
    public static void start(Context context, String nid, String dob, String name, String nidImageFileId){
        Intent intent=new Intent(context, ProfileInfoUpdateWithNidActivity.class);
        intent.putExtra("nid",nid);
        intent.putExtra("dob",dob);
        intent.putExtra("fileId",nidImageFileId);
        intent.putExtra("name",name);
        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so this screen
        // becomes the new root and Back does not return to the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(this,R.layout.activity_profile_info_update_with_nid);
        // Only the presence of the extra matters; its value is never read.
        isNeedToDeleteOldProfilePicture = getIntent().hasExtra("FROM_SIGNUP_ACTIVITY");


        String nid = getIntent().getStringExtra("nid");
        binding.tvNidNo.setText(nid);

        String dob=getIntent().getStringExtra("dob");
        // Expects a space-separated "day month year" string, e.g. "12 Jan 1990" fills 12, Jan and
        // 1990; the literal "not_found" or a missing extra leaves the fields as laid out.
        if (dob!=null&&!dob.equals("not_found")){
            binding.tvDay.setText(dob.split(" ")[0]);
            binding.tvMon.setText(dob.split(" ")[1]);
            binding.tvYear.setText(dob.split(" ")[2]);
        }

        fromDocument = getIntent().getBooleanExtra("from_document", false);

        // The file API is initialised before downLoadInfo, whose image downloads go through
        // ProfileApi.
        ApiUtil.initiateFileApi();

        String name=getIntent().getStringExtra("name");
        if (name!=null&&!name.equals("not_found")){
            binding.tvFullName.setText(name);
        }

        getIntent().getStringExtra("fileId");


        binding.tvTitle.setOnClickListener(v -> {
            AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(ProfileInfoUpdateWithNidActivity.this);
            dialogBuilder.setTitle("Title");

            ArrayAdapter <String> arrayAdapter = new ArrayAdapter<>(ProfileInfoUpdateWithNidActivity.this,
                    android.R.layout.select_dialog_singlechoice);

            for (String s:titles){
                arrayAdapter.add(s);
            }
            dialogBuilder.setAdapter(arrayAdapter, (dialog, which) -> {
                binding.tvTitle.setText(titles[which]);
                dialog.dismiss();
            });
            dialogBuilder.show();
        });

        binding.tvDay.setOnClickListener(v -> {
            AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(ProfileInfoUpdateWithNidActivity.this);
            dialogBuilder.setTitle("Day");

            ArrayAdapter <String> arrayAdapter = new ArrayAdapter<>(ProfileInfoUpdateWithNidActivity.this,
                    android.R.layout.select_dialog_singlechoice);

            // Rows hold 1 to 31, so the selected index plus one gives the day, e.g. row 0 gives
            // "1" and row 30 gives "31".
            for (int i=1;i<=31;i++){
                arrayAdapter.add(""+i);
            }
            dialogBuilder.setAdapter(arrayAdapter, (dialog, which) -> {
                binding.tvDay.setText(String.valueOf(which+1));
                dialog.dismiss();
            });
            dialogBuilder.show();
        });


        binding.tvMon.setOnClickListener(v -> {
            AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(ProfileInfoUpdateWithNidActivity.this);
            dialogBuilder.setTitle("Mon");

            ArrayAdapter <String> arrayAdapter = new ArrayAdapter<>(ProfileInfoUpdateWithNidActivity.this,
                    android.R.layout.select_dialog_singlechoice);

            for (String s:mons){
                arrayAdapter.add(s);
            }
            dialogBuilder.setAdapter(arrayAdapter, (dialog, which) -> {
                binding.tvMon.setText(mons[which]);
                dialog.dismiss();
            });
            dialogBuilder.show();
        });


        binding.tvYear.setOnClickListener(v -> {
            AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(ProfileInfoUpdateWithNidActivity.this);
            dialogBuilder.setTitle("Year");

            ArrayAdapter <String> arrayAdapter = new ArrayAdapter<>(ProfileInfoUpdateWithNidActivity.this,
                    android.R.layout.select_dialog_singlechoice);

            // 121 rows from 1900 to 2020; index plus 1900 gives the year, e.g. row 90 gives 1990.
            for (int i=1900;i<=2020;i++){
                arrayAdapter.add(""+i);
            }
            dialogBuilder.setAdapter(arrayAdapter, (dialog, which) -> {
                binding.tvYear.setText(String.valueOf(which+1900));
                dialog.dismiss();
            });
            dialogBuilder.show();
        });



        // Runs before the download so the read-only state is applied even while the sync is still
        // pending.
        initializeViews();

        downLoadInfo();
    }

    private void initializeViews() {
        // Hides the capture and submit controls and disables every field, so a user in this state
        // can only view the stored data.
        if (fromDocument && UserDataManager.getClientSignupStatus() == 1) {

            findViewById(R.id.captureNIDfront).setVisibility(View.INVISIBLE);
            findViewById(R.id.captureNIDback).setVisibility(View.INVISIBLE);
            findViewById(R.id.submit_button).setVisibility(View.INVISIBLE);

            binding.tvTitle.setEnabled(false);
            binding.tvFullName.setEnabled(false);
            binding.tvDay.setEnabled(false);
            binding.tvMon.setEnabled(false);
            binding.tvYear.setEnabled(false);
            binding.tvNidNo.setEnabled(false);
        }
    }

    /**
     * Clears the field after dismissing so a second call, such as one from both the
     * permission-denied path and a download callback, does nothing.
     */
    private void hideProgressDialog(){
        try {
            if (pD != null) {
                pD.dismiss();
                pD = null;
            }
        }catch (Exception exc){
            exc.printStackTrace();
        }
    }

    private void showProgressDialog(String message){
        try {
            // Each call creates a new dialog and overwrites pD, so only the last shown dialog can
            // be dismissed by hideProgressDialog.
            pD = new ProgressDialog(this);
            pD.setMessage(message);
            pD.setIndeterminate(true);
            pD.setCancelable(false);
            pD.show();
        }catch (Exception exc){
            exc.printStackTrace();
        }
    }

    private void downLoadInfo() {
        downLoadUserNameAndEmail();
    }

    private void downLoadUserNameAndEmail() {
        showProgressDialog("Please wait...");

        // The callback runs whether or not the sync succeeded; an error only skips refreshing the
        // fields from local storage, and the image downloads still go ahead.
        ProfileApi.syncUserProfileInfo(error -> {
            if (error == null) {
                loadInfoFromLocalStorage();
            }

            // Without write permission the downloads wait for onRequestPermissionsResult with
            // REQUEST_IMAGE_DOWNLOAD, which either starts them or hides the progress dialog.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_IMAGE_DOWNLOAD);
            } else {
                if (isNeedToDeleteOldProfilePicture) {
                    ProfilePicUploadDownloadHelper.deleteOldProfilePicture();
                }

                // Both downloads start together, and only the back image's callbacks hide the
                // progress dialog, so the dialog can close before the front image arrives.
                downLoadNidPicture();
                downLoadNidBackPicture();
            }
        });
    }

    private void downLoadNidPicture(){
        ProfileApi.downloadNidPicture(ProfileInfoUpdateWithNidActivity.this,null, new FileDownloadListener() {
            @Override
            public void onDownloadFinished(String filePath) {
                logger.log("downloadNidPicture onDownloadFinished file path -> " + filePath);

                // Stores the downloaded file as the current front URI, so submit will upload this
                // file unless the user retakes the photo.
                nidFrontImageUri = Uri.fromFile(new File(filePath));

                logger.log("********downloaded nidFrontImageUri " + nidFrontImageUri.toString());

                // Saves the local path so other code that reads UserDataManager sees the same
                // front image.
                UserDataManager.setNidImagePath(nidFrontImageUri.getPath());

                ImageUtil.setImageButDefaultOnException(ProfileInfoUpdateWithNidActivity.this, nidFrontImageUri,
                        binding.ivNidFront, R.drawable.nid_front);
            }

            @Override
            public void onDownloadError(FileApiError error) {
                logger.log("onDownloadError " + error.getLocalizedMessage());
            }

            @Override
            public void onDownloadProgress(int percent) {
                logger.log("onDownloadProgress >> " + percent);
            }
        });
    }

    private void downLoadNidBackPicture(){
        ProfileApi.downloadNidBackPicture(ProfileInfoUpdateWithNidActivity.this,null, new FileDownloadListener() {
            @Override
            public void onDownloadFinished(String filePath) {
                // The dialog is closed on both success and error of the back download, ending the
                // wait that downLoadUserNameAndEmail started.
                hideProgressDialog();

                logger.log("downLoadNidBackPicture onDownloadFinished file path -> " + filePath);

                nidBackImageUri = Uri.fromFile(new File(filePath));

                logger.log("********downloaded nidBackImageUri " + nidBackImageUri.toString());

                UserDataManager.setNidBackImagePath(nidBackImageUri.getPath());

                ImageUtil.setImageButDefaultOnException(ProfileInfoUpdateWithNidActivity.this, nidBackImageUri,
                        binding.ivNidBack, R.drawable.nid_back);
            }

            @Override
            public void onDownloadError(FileApiError error) {
                hideProgressDialog();
                logger.log("onDownloadError " + error.getLocalizedMessage());
            }

            @Override
            public void onDownloadProgress(int percent) {
                logger.log("onDownloadProgress >> " + percent);
            }
        });
    }


    /**
     * Case-insensitive match against titles, e.g. "MRS" or "mr" counts as a salutation.
     */
    private boolean startsWithSalutation(String nameSlice) {
        for (String title : titles) {
            if (nameSlice.equalsIgnoreCase(title)) {
                return true;
            }
        }
        return false;
    }

    private void loadInfoFromLocalStorage() {
        Log.i(TAG, "loadInfoFromLocalStorage full name " + UserDataManager.getFullName());
        String fullName = UserDataManager.getFullName();
        // split always returns at least one element for a non-null string, so the length check
        // always passes.
        String[] splittedName = fullName.split(" ");
        if (splittedName.length > 0) {
            if (startsWithSalutation(splittedName[0])) {
                binding.tvTitle.setText(splittedName[0]);
                // The substring keeps the separating space: "Mr John Doe" puts "Mr" in the title
                // and " John Doe" in the name field.
                binding.tvFullName.setText(fullName.substring(splittedName[0].length()));
            } else {
                binding.tvFullName.setText(fullName);
            }
        }

        // Appending "" turns a null date into the text "null", which has one part and so leaves
        // the date fields unchanged.
        String dob = UserDataManager.getUserDOB() + "";
        Log.i(TAG, "user dob " + dob);
        // Expects "day-month-year", e.g. "05-Jan-1990" fills 05, Jan and 1990; any other number of
        // dash-separated parts is ignored.
        String[] parts = dob.split("-");
        if (parts.length == 3) {
            binding.tvDay.setText(parts[0]);
            binding.tvMon.setText(parts[1]);
            binding.tvYear.setText(parts[2]);
        }

        binding.tvNidNo.setText(UserDataManager.getNid());
    }

    /**
     * Sets the text and moves the cursor to its end; a null field is ignored.
     */
    private void setInfo(EditText field, String value) {
        if (field != null) {
            field.setText(value);
            field.setSelection(field.getText().length());
        }
    }

    private void setInfo(TextView textView, String value) {
        if (textView != null) {
            textView.setText(value);
        }
    }


    /**
     * Only the camera permission is checked, although all three permissions are requested when it
     * is missing.
     */
    private void takepermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_IMAGE_CAPTURE);
        } else {
            takePicture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The three-permission check tells the camera request apart; after a full grant
        // takepermission is called again, now finds the camera permission, and opens the camera.
        if (requestCode == REQUEST_IMAGE_CAPTURE && permissions.length == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                takepermission();
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_IMAGE_DOWNLOAD) {
            // Only the first two results are read, matching the two storage permissions requested
            // in downLoadUserNameAndEmail.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                downLoadNidPicture();
                downLoadNidBackPicture();
            } else {
                // No download will run, so the progress dialog opened before the sync has to be
                // closed here.
                hideProgressDialog();
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void submit(View view) {
        String name = binding.tvFullName.getText().toString().trim();
        // With an empty title the name keeps a leading space, e.g. "" and "John" give " John".
        mName = binding.tvTitle.getText().toString().trim() + " " + name;
        // Three empty fields give "--", which the next check reduces to an empty string and
        // rejects; a partial date such as "12--" still passes.
        mBirthDay =binding.tvDay.getText().toString().trim()+"-"+binding.tvMon.getText().toString().trim()+"-"+binding.tvYear.getText().toString().trim();
        mNidNumber=binding.tvNidNo.getText().toString().trim();

        if (name.length() == 0) {
            Toast.makeText(this, "Please enter name", Toast.LENGTH_LONG).show();
        } else if (mBirthDay.replace("-", "").length() == 0) {
            Toast.makeText(this, "Please enter birthday", Toast.LENGTH_LONG).show();
        } else if (!Util.isValidBangladeshiNid(mNidNumber)) {
            Toast.makeText(this, "Please enter a valid nid number", Toast.LENGTH_LONG).show();
        }  else if (nidFrontImageUri==null) {
            Toast.makeText(this, "Please enter front NID picture", Toast.LENGTH_LONG).show();
        } else if (nidBackImageUri==null) {
            Toast.makeText(this, "Please enter back NID picture", Toast.LENGTH_LONG).show();
        } else {
            // Hiding the submit button stops a second submit while the upload chain runs; each
            // failure path shows it again.
            binding.submitButton.setVisibility(View.GONE);
            binding.progress.setVisibility(View.VISIBLE);
            binding.info.setVisibility(View.VISIBLE);
            binding.info.setText("Please wait. We are processing the images...");


            logger.log("*********nidFrontImageUri " + nidFrontImageUri.toString());
            logger.log("*********nidBackImageUri " + nidBackImageUri.toString());

            // Only the front upload starts here; its success callback starts the back upload, and
            // that success starts the profile update.
            uploadNidToServer(nidFrontImageUri, new ProfilePictureUploadListener() {
                @Override
                public void onProfilePictureUploaded() {
                    logger.log("uploadNidToServer success");
                    Gui.get().run(() -> Toast.makeText(ProfileInfoUpdateWithNidActivity.this,
                            "NID Front image uploaded", Toast.LENGTH_LONG).show());

                    uploadBackNID();
                }

                @Override
                public void onFailure(Exception e) {
                    logger.log("uploadProfilePicToServer failed for " + e.getLocalizedMessage());
                    Gui.get().run(() -> Toast.makeText(ProfileInfoUpdateWithNidActivity.this,
                            R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show());

                    binding.submitButton.setVisibility(View.VISIBLE);
                    binding.progress.setVisibility(View.GONE);
                    binding.info.setVisibility(View.GONE);
                }
            });
        }
    }



    private void uploadNidToServer(Uri fileUri, final ProfilePictureUploadListener listener) {
        logger.log("uploadNidToServer (front image) fileUri " + fileUri.toString());


        // Only the file path is sent, so the URI must point to a local file.
        ProfileApi.uploadNidPicture(fileUri.getPath(),listener);

    }

    private void uploadBackNID(){
        // submit has already checked that the back URI is non-null, so this guard only matters if
        // the chain is started from elsewhere.
        if (nidBackImageUri!=null){
            uploadBackNidToServer(nidBackImageUri, new ProfilePictureUploadListener() {
                @Override
                public void onProfilePictureUploaded() {
                    logger.log("uploadBackNID success");
                    Gui.get().run(() -> Toast.makeText(ProfileInfoUpdateWithNidActivity.this,
                            "NID Back image uploaded", Toast.LENGTH_LONG).show());

                    // Sends the values saved in submit, not the current field contents, so edits
                    // made during the upload are not included.
                    uploadProfileInfo(mName,mBirthDay,mNidNumber);

                }

                @Override
                public void onFailure(Exception e) {
                    logger.log("uploadProfilePicToServer failed for " + e.getLocalizedMessage());
                    Gui.get().run(() -> Toast.makeText(ProfileInfoUpdateWithNidActivity.this,
                            "NID Back upload failed", Toast.LENGTH_LONG).show());

                    binding.submitButton.setVisibility(View.VISIBLE);
                    binding.progress.setVisibility(View.GONE);
                    binding.info.setVisibility(View.GONE);
                }
            });
        }
    }

    private void uploadBackNidToServer(Uri fileUri, final ProfilePictureUploadListener listener){
        ProfileApi.uploadNidBackPicture(fileUri.getPath(),listener);
    }

    private void uploadProfileInfo(final String name, final String birth, String nid) {
        logger.log("uploadProfileInfo");
        // The email argument is passed as an empty string and the third argument as null.
        ProfileApi.updateUserProfileInfo(name, "", null, birth, nid, new ApiResponseListener() {
            @Override
            public void onSuccess(String reply) {
                Log.i(TAG, "****** uploadProfileInfo onSuccess " + reply);
                // The progress views are hidden before the reply is parsed, so every outcome below
                // only needs to restore the submit button.
                binding.progress.setVisibility(View.GONE);
                binding.info.setVisibility(View.GONE);

                logger.log("uploadProfileInfo success");

                try {
                    JSONObject json = new JSONObject(reply);
                    int status = json.getInt("status");
                    // A status of 0 counts as success; any other status, or a reply without a
                    // numeric status, is treated as a failure.
                    if (status == 0) {
                        UserDataManager.setFullName(name);

                        // Navigation happens before the profile-updated message is sent, and a
                        // failure while sending that message is only logged.
                        gotoNextActivity();

                        try {
                            logger.log("sending multiterminal message profile updated");

                            HashMap<String, Object> map = new HashMap<>();
                            // The message is the JSON object {"pup":1}, sent through IntentUtil to
                            // the other terminals.
                            map.put("pup", 1);

                            JSONObject jsonObject = new JSONObject(map);
                            String cmd = jsonObject.toString();

                            IntentUtil.sendWSInterTerminalMessage(ProfileInfoUpdateWithNidActivity.this, cmd);
                        } catch (Exception exc) {
                            logger.log("sending multiterminal message profile updated error " + exc.toString());
                            exc.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ProfileInfoUpdateWithNidActivity.this, R.string.profile_update_failed, Toast.LENGTH_LONG).show();
                        binding.submitButton.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    logger.log("***** onSuccess .......uploadProfileInfo JSONException " + e.toString());


                    Toast.makeText(ProfileInfoUpdateWithNidActivity.this, R.string.profile_update_failed, Toast.LENGTH_LONG).show();
                    logger.error("error " + e);
                    binding.submitButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String error) {
                logger.log("uploadProfileInfo failed " + error);
                Toast.makeText(ProfileInfoUpdateWithNidActivity.this, R.string.profile_update_failed, Toast.LENGTH_LONG).show();
                binding.progress.setVisibility(View.GONE);
                binding.info.setVisibility(View.GONE);
                binding.submitButton.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Reads the NID from the view without trimming, while the server received the trimmed
     * mNidNumber.
     */
    private void gotoNextActivity() {
        UserDataManager.setNid(binding.tvNidNo.getText().toString());
        UserDataManager.setNIDVerified();
        UserDataManager.setCompletedProfileInfoUpdate();

        if (fromDocument) {
            finish();
        } else {
            Intent intent = new Intent(ProfileInfoUpdateWithNidActivity.this, ShowingPermissionDetailsActivity.class);
            // As in start(), clearing the task makes the permission screen the only activity left,
            // so Back cannot return to this form.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();
        }
    }

    public void captureNIDFront(View view) {
        REQUEST_IMAGE_CAPTURE = 1;
        takepermission();
    }

    protected void takePicture() {
        // The URI is kept in a field because, when EXTRA_OUTPUT is given, the camera writes the
        // image to that location and the result intent may not carry it.
        photoUri = CameraUtils.getOutputMediaFileUri(CameraUtils.MediaFileType.IMAGE, ProfileInfoUpdateWithNidActivity.this);

        // Installs a VM policy with no checks enabled, replacing whatever policy the process had
        // before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle ACTION_IMAGE_CAPTURE, so the toast
        // is shown instead of starting an intent that would fail.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // REQUEST_IMAGE_CAPTURE is 1 for the front side, 2 for the back side
            if (REQUEST_IMAGE_CAPTURE == 1) {
                startActivityForResult(cameraIntent, REQUEST_FRONT_NID_IMAGE_CAPTURE);
            } else {
                startActivityForResult(cameraIntent, REQUEST_BACK_NID_IMAGE_CAPTURE);
            }
        } else {
            I.toast("No default camera found");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FRONT_NID_IMAGE_CAPTURE) {
            // A cancelled capture keeps the previous front URI, whether it came from a download or
            // from an earlier capture.
            if (resultCode == RESULT_OK) {
                if (photoUri != null) {
                    nidFrontImageUri = photoUri;
                    ImageUtil.setImageButDefaultOnException(this, photoUri, binding.ivNidFront, R.drawable.nid_front);

                    deleteTempFile(this,photoUri);
                } else {
                    I.toast(getString(R.string.error_no_image_selected));
                }
            }

            // The early return keeps a front result from also being checked against the back
            // request code.
            return;
        }
        if (requestCode == REQUEST_BACK_NID_IMAGE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                if (photoUri != null) {
                    nidBackImageUri = photoUri;
                    ImageUtil.setImageButDefaultOnException(this, photoUri, binding.ivNidBack, R.drawable.nid_back);

                    deleteTempFile(this,photoUri);
                } else {
                    I.toast(getString(R.string.error_no_image_selected));
                }
            }
        }


    }

    /**
     * Returns true only when the resolver reports at least one deleted row; any exception is
     * printed and the method returns false.
     */
    private boolean deleteTempFile(Context context, Uri fileUri) {
        int uriCount = 0;
        try {
            uriCount = context.getContentResolver().delete(fileUri, null, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return uriCount > 0;
    }

    public void captureNIDBack(View view) {
        // Value 2 makes takePicture use REQUEST_BACK_NID_IMAGE_CAPTURE, and it is also the request
        // code used if permissions must be asked for.
        REQUEST_IMAGE_CAPTURE = 2;
        takepermission();
    }
}
