/*
 * Lets the user edit their own profile: name, status, picture and mail, with the registered
 * number, designation and office shown alongside. Tapping the save button with a connection sends
 * the trimmed name, and the status outside PBX mode, through EditProfileHelper; EditProfileHelper
 * reports back through the ProfileEditChangeListener callbacks. In PBX mode the typed status is
 * not sent; instead an MD5 hash of name, picture path, designation, office and email is taken at
 * creation and recomputed after each profile sync or helper callback. When that hash differs from
 * the creation-time one, it is published as the presence note. intiViews must run before
 * updateViewData, because updateViewData writes into the views that intiViews looks up.
 */
package com.elvalio.itelmobiledialer.account.editProfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.amberit.dialer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.itelmobiledialer.util.KeyBoard;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener, ProfileEditChangeListener {

    /**
     * Evaluated once when the class loads; when true, the status text is never sent and the
     * profile info hash travels as the presence note instead.
     */
    private static final boolean sendPublishUponUpdate = NatureTypeConfig.getDialerType() == DialerType.Pbx;

    EditText etName;
    ImageView ivProfileImage;
    FloatingActionButton button;
    TextView tvRegisteredNumber;
    TextView tvMail;
    TextView tvVirtualNumber, tvActivationText, tvSalamNumber,tvDesignation, tvOfficeName;
    EditText etStatus;
    EditText etEmail;
    EditText etLocation;

    EditProfileHelper helper;
    Toolbar toolbar;

    /**
     * Both hashes stay empty outside PBX mode, and no code compares them then.
     */
    private String currentPresenceNoteAsInfoHash = "";
    private String initialPresenceNoteAsInfoHash = "";

    TaggedLogger profileInfoHashUpdateLogger = new TaggedLogger("profileHashLogger");

    public static void startActivity(Context context) {
        Intent i = new Intent(context, EditProfileActivity.class);
        if (ViewConfig.getEditProfile() == GuiType.Amber) {
            i = new Intent(context, AmberEditProfileActivity.class);
        }
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_profile_layout);
        // The helper is created before intiViews because intiViews hands it the image and mail
        // views, and updateViewData reads its fields.
        helper = new EditProfileHelper(this);

        ViewSetup.setUpToolbar(this, getString(R.string.editProfile), true);
        intiViews();
        updateViewData();

        // Both hashes are computed from the same cached values here, so they start equal and
        // nothing is published until the profile data actually changes.
        loadInitialPresenceHash();
        loadCurrentPresenceHash();
    }

    private void loadInitialPresenceHash(){
        if(sendPublishUponUpdate){
            // This concatenation must stay identical to the one in loadCurrentPresenceHash, or the
            // two hashes would differ even when nothing changed.
            initialPresenceNoteAsInfoHash = Util.getMD5Digest(
                    UserDataManager.getFullName() +
                            ProfilePictureDataProvider.getOwnProfilePicturePath() +
                            UserDataManager.getDesignation()+
                            UserDataManager.getOfficeName() +
                            UserDataManager.getEmail());
            profileInfoHashUpdateLogger.log("initialPresenceNoteAsInfoHash = "+initialPresenceNoteAsInfoHash);
        }
    }

    private void loadCurrentPresenceHash() {
        if(sendPublishUponUpdate){
            currentPresenceNoteAsInfoHash = Util.getMD5Digest(
                    UserDataManager.getFullName() +
                            ProfilePictureDataProvider.getOwnProfilePicturePath() +
                            UserDataManager.getDesignation() +
                            UserDataManager.getOfficeName() +
                            UserDataManager.getEmail());
            profileInfoHashUpdateLogger.log("currentPresenceNoteAsInfoHash = "+currentPresenceNoteAsInfoHash);
        }

    }

    private void intiViews() {

        // Without the status feature, both the status input layout and the field inside it are
        // hidden.
        if (Features.hasStatus()) {
            findViewById(R.id.tilStatus).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tilStatus).setVisibility(View.GONE);
        }

        etStatus = findViewById(R.id.etStatus);
        tvRegisteredNumber = findViewById(R.id.phoneNumber);
        ivProfileImage = findViewById(R.id.ivProfileImage);
        helper.setIvProfileImage(ivProfileImage);
        etName = findViewById(R.id.tvProfileName);
        tvMail = findViewById(R.id.mail);
        helper.setTvMail(tvMail);
        button = findViewById(R.id.button);
        View mailLayout = findViewById(R.id.mail_layout);
        tvVirtualNumber = findViewById(R.id.virtualphoneNumber);
        tvActivationText = findViewById(R.id.activeSalamOut);
        tvSalamNumber = findViewById(R.id.activationText);

        mailLayout.setOnClickListener(this);

        View nextBtn = findViewById(R.id.designationLayout);
        if (!Features.hasStatus()) {
            etStatus.setVisibility(View.GONE);
        }

        // Outside PBX mode the designation row is hidden if present. In PBX mode it is
        // dereferenced without a null check, so the layout must contain it there.
        if (NatureTypeConfig.getDialerType() != DialerType.Pbx) {
            if (nextBtn != null)
                nextBtn.setVisibility(View.GONE);
        } else {
            nextBtn.setOnClickListener(v -> {
                {
                    AdvancedSearchAndUpdateDesignationActivity.start(EditProfileActivity.this, true);
                }
            });
        }

        tvDesignation = findViewById(R.id.tvDesignation);
        tvOfficeName = findViewById(R.id.tvOfficeName);
    }

    private void updateViewData(){
        tvRegisteredNumber.setText(helper.registeredNumber);
        ImageUtil.setImageButDefaultOnException(this, helper.profilePicturePath, ivProfileImage, R.drawable.person);
        etName.setText(helper.fullName);

        // move cursor to end
        etName.setSelection(etName.getText().length());
        etStatus.setText(helper.presenceNote);
        tvMail.setText(helper.email);
        button.setOnClickListener(this);
    }

    public void changeImage(View view) {
        helper.showChangePickerDialog(EditProfileHelper.ImageUploadType.PROFILE_PICTURE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cached designation and office are shown at once, then refreshed after the sync. This
        // also picks up changes made in the designation search screen.
        updateDesignationAndOffice();
        // After the sync the current hash is recomputed and onFewChangesDone runs, so a changed
        // designation or office is published even without tapping save. The callback's argument is
        // not used.
        ProfileApi.syncUserProfileInfo(e -> {
            loadCurrentPresenceHash();
            updateDesignationAndOffice();
            onFewChangesDone();
        });
    }

    private void updateImageNameStatus() {
        // The dialog is non-cancelable and is stored on the helper, so the helper can reach it
        // while the update runs.
        helper.progressDialog = new ProgressDialog(this);
        helper.progressDialog.setMessage(getString(R.string.updating));
        helper.progressDialog.setCancelable(false);
        helper.progressDialog.show();

        // the typed status is sent as presence note only when the note doesn't carry the profile info hash
        if (!sendPublishUponUpdate) {
            helper.updatePresenceNote(etStatus.getText().toString().trim());
        }

        // The name is trimmed before sending; "  Ann " is sent as "Ann".
        helper.updateProfileInfo(etName.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the helper first, for example the image chosen through the picker opened
        // by changeImage.
        helper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == R.id.button) {

            KeyBoard.hideKeyBoard(v);
            // When offline, pressing OK dismisses the dialog and closes the screen, so unsaved
            // edits are dropped.
            if (!Util.hasConnection(this)) {

                AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(this);
                dialogBuilder.setTitle(getString(R.string.no_internet_title));
                dialogBuilder.setMessage(getString(R.string.no_internet_message));
                dialogBuilder.setNegativeButton(getString(R.string.ok),
                        (di, i) -> {
                            di.dismiss();
                            finish();
                        });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();

            } else {
                updateImageNameStatus();
            }
        } else if (id == R.id.mail_layout) {
            // The helper owns mail editing and holds tvMail, so it can show the new address.
            helper.changeMail();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns false even after the home button has been handled and the activity is finishing.
        return false;
    }

    private void updateDesignationAndOffice(){
        if(tvDesignation != null)
            tvDesignation.setText(UserDataManager.getDesignation());

        if(tvOfficeName != null)
            tvOfficeName.setText(UserDataManager.getOfficeName());
    }

    @Override
    public void onAllChangeDone() {
        onFewChangesDone();
        // Publishing happens first through onFewChangesDone, and the screen then closes 200 ms
        // later on the UI handler.
        HandlerProvider.getUiHandler().postDelayed(this::finish, 200);
    }

    @Override
    public void onFewChangesDone() {
        if(sendPublishUponUpdate){
            profileInfoHashUpdateLogger.log("onAllChangeDone called");
            loadCurrentPresenceHash();
            // initialPresenceNoteAsInfoHash is never updated here. For example, after a
            // designation change each later call finds a mismatch and publishes the same new hash
            // again.
            if(!initialPresenceNoteAsInfoHash.equals(currentPresenceNoteAsInfoHash)){
                profileInfoHashUpdateLogger.log("hash does not match");
                profileInfoHashUpdateLogger.log("sending update over presence note");
                helper.updatePresenceNote(currentPresenceNoteAsInfoHash);
            } else{
                profileInfoHashUpdateLogger.log("hash is same");
            }
        }
    }
}
