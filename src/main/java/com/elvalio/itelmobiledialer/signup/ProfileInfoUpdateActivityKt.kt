/*
 * Collects a user's name, national ID number and three photos (profile, ID front, ID back),
 * pre-fills them from the server and local storage, and submits them. onCreate wires the views,
 * then runs a chain: profile sync fills the text fields, the profile picture download follows, and
 * the two ID images load from stored paths only when an ID number exists. Three boolean flags
 * record which photos are present. Downloads, successful uploads of picked images or signup status
 * 1 set them, and the submit handler refuses to proceed until all three are true. Whether the
 * screen was opened with the "edit_request" extra decides the toolbar, the button label and where
 * a successful save leads.
 */
package com.elvalio.itelmobiledialer.signup

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.amberit.dialer.R
import com.google.android.material.textfield.TextInputEditText
import com.elvalio.api.fileApi.FileApiError
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener
import com.elvalio.itelmobiledialer.appApi.ProfileApi
import com.elvalio.itelmobiledialer.customview.RoundedImageView
import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.itelmobiledialer.image.ImagePickerListener
import com.elvalio.itelmobiledialer.image.ImagePickerType
import com.elvalio.itelmobiledialer.image.ImagePickerWithCrop
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener
import com.elvalio.itelmobiledialer.pushhelper.PushStickyService
import com.elvalio.itelmobiledialer.pushhelper.ShowSingleDialog
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.ViewSetup

import java.io.File

/**
 * Picked and cropped images come back through onImagePicked, carrying the request code that was
 * passed to pickImage.
 */
class ProfileInfoUpdateActivityKt : BaseActivity(), ImagePickerListener {

    /**
     * Request codes passed to the picker as the picking reason; onImagePicked compares against
     * them to pick the target view and upload call.
     */
    private val imagePickerForProfilePicture = 1001
    private val imagePickerForNIDFront = 1002
    private val imagePickerForNIDBack = 1003
    /**
     * No code in this class sets these back to false, so once a photo is loaded or uploaded it
     * stays satisfied for the life of the screen.
     */
    private var hasProfilePicture: Boolean = false
    private var hasNidFront: Boolean = false
    private var hasNidBack: Boolean = false
    lateinit var imagePickerWithCrop: ImagePickerWithCrop
    internal lateinit var pref: SharedPreferences
    /**
     * Holds the text "null" when the extra is absent, so every mode check compares against that
     * literal rather than against a Kotlin null.
     */
    var requestType: String = ""
    private val TAG = "ProfileInfoUpdateActivi"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_info_update_kt)
        // Calling toString on a null String? yields the four-letter string "null", not an
        // exception.
        requestType = (intent.getStringExtra("edit_request") as String?).toString()
        imagePickerWithCrop = ImagePickerWithCrop(this, this)
        handlePush()
        initViewClickListener()
        fetchProfileInto()
        handleForwardingNext()
        // pref is read only inside the submit success callback, which cannot run before onCreate
        // has returned, so assigning it after the listeners are set is enough.
        pref = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE)
        handleViewVisibility()
        // Edit mode shows an "my account" toolbar with the up arrow and a "save" label; the signup
        // flow hides the up arrow and labels the button "next".
        handleViewVisibilityForUpdateInfo(requestType)
    }

    private fun handleViewVisibilityForUpdateInfo(requestType: String) {
        if(requestType != "null"){
            ViewSetup.setUpToolbar(this, getString(R.string.my_account), true)
            findViewById<TextView>(com.elvalio.material.R.id.tvNext).setText(getString(R.string.save))
        } else {
            ViewSetup.setUpToolbar(this, getString(R.string.yew_profile_header), false)
            findViewById<TextView>(com.elvalio.material.R.id.tvNext).setText(getString(R.string.next))
        }
    }
    /**
     * The saveChanges item reuses the tvNext click handler, so menu saves go through the same
     * validation; a new instance opened from edit_account_button always starts in edit mode.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        if (item.itemId == R.id.edit_account_button) {
            val intent = Intent(this, ProfileInfoUpdateActivityKt::class.java)
            intent.putExtra("edit_request", "edit_request")
            startActivity(intent)
        } else if (item.itemId == R.id.saveChanges) {
            findViewById<TextView>(com.elvalio.material.R.id.tvNext).callOnClick()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Setting both ID flags true keeps submit validation from demanding images whose controls are
     * hidden; this is called again after the ID back image loads, re-applying the hiding.
     */
    private fun handleViewVisibility() {
        Log.d(TAG, "UserDataManager.getClientSignupStatus()) : "+ UserDataManager.getClientSignupStatus())
        if (UserDataManager.getClientSignupStatus() == 1) {// signup status 1: lock the NID field and hide the NID images
            findViewById<TextInputEditText>(com.elvalio.material.R.id.etNid).isEnabled = false
            findViewById<ImageView>(com.elvalio.material.R.id.ivChangeNidFront).visibility = View.GONE
            findViewById<ImageView>(com.elvalio.material.R.id.ivChangeNidBack).visibility = View.GONE
            findViewById<ImageView>(com.elvalio.material.R.id.ivNidFront).visibility = View.GONE
            findViewById<ImageView>(com.elvalio.material.R.id.ivNidBack).visibility = View.GONE
            findViewById<TextView>(com.elvalio.material.R.id.tvNidFront).visibility = View.GONE
            findViewById<TextView>(com.elvalio.material.R.id.tvNidBack).visibility = View.GONE
            hasNidFront = true
            hasNidBack = true
        }
    }

    /**
     * The dialog shows while the first-run key is true, including when it has never been written
     * (default true); the service is started on every onCreate.
     */
    private fun handlePush() {
        if (PreferenceDataManager.quickGet("key_is_first_run_protected", true)) {
            ShowSingleDialog().showSinglePopup(this)
        }
        startService(Intent(this, PushStickyService::class.java))
        PreferenceDataManager.quickPut("key_protected_is_destroyed", 200)
    }


    /**
     * Each change icon opens the same picker with its own request code; ASK_USER lets the user
     * choose the image source.
     */
    private fun initViewClickListener() {
        findViewById<ImageView>(com.elvalio.material.R.id.ivChangeProfilePicture).setOnClickListener {
            imagePickerWithCrop.pickImage(ImagePickerType.ASK_USER, imagePickerForProfilePicture)
        }

        findViewById<ImageView>(com.elvalio.material.R.id.ivChangeNidFront).setOnClickListener {
            imagePickerWithCrop.pickImage(ImagePickerType.ASK_USER, imagePickerForNIDFront)
        }

        findViewById<ImageView>(com.elvalio.material.R.id.ivChangeNidBack).setOnClickListener {
            imagePickerWithCrop.pickImage(ImagePickerType.ASK_USER, imagePickerForNIDBack)
        }
    }

    private fun fetchProfileInto() {
        downLoadUserNameAndNID()
    }

    /**
     * The progress shown here is hidden in the callback before downLoadProfilePicture shows it
     * again, so only one loading state is visible at a time.
     */
    private fun downLoadUserNameAndNID() {
        showProgress()
        ProfileApi.syncUserProfileInfo { profileApiError ->

            hideProgress()

            if (profileApiError == null) {
                loadInfoFromLocalStorage()
            }

            // Runs whether or not the sync failed, so the picture is still attempted with stale or
            // empty fields.
            downLoadProfilePicture()
        }
    }

    private fun loadInfoFromLocalStorage() {
        findViewById<TextInputEditText>(com.elvalio.material.R.id.etName).setText(UserDataManager.getFullName())
        findViewById<TextInputEditText>(com.elvalio.material.R.id.etNid).setText(UserDataManager.getNid())
    }

    /**
     * On error only the progress is hidden: hasProfilePicture stays false and the ID images are
     * not loaded, so submit will ask for a profile picture.
     */
    private fun downLoadProfilePicture() {
        showProgress()
        ProfileApi.downloadProfilePicture(this,
                null, object : FileDownloadListener {
            override fun onDownloadFinished(filePath: String) {
                hideProgress()
                ImageUtil.setImageButDefaultOnException(this@ProfileInfoUpdateActivityKt, filePath, findViewById<RoundedImageView>(com.elvalio.material.R.id.ivProfilePicture), R.drawable.person)
                hasProfilePicture = true
                // An empty stored ID number stops the chain here, leaving the ID flags as they
                // were.
                if(hasNid()) {
                    downLoadNidPicture()
                }
            }

            override fun onDownloadError(fileApiError: FileApiError) {
                hideProgress()
            }

            override fun onDownloadProgress(i: Int) {
                Log.i("ProfileInfoUpdate", "Profile Image Download Progress =$i")
            }
        })
    }

    /**
     * The image view falls back to the nid_front drawable when the path is null or unreadable; the
     * flag depends only on a stored path being non-null.
     */
    private fun downLoadNidPicture(){
        val imageFilePath = UserDataManager.getNidImagePath()
        ImageUtil.setImageButDefaultOnException(this, imageFilePath,
                findViewById<ImageView>(com.elvalio.material.R.id.ivNidFront), R.drawable.nid_front)
        if (imageFilePath != null && Uri.fromFile(File(imageFilePath)) != null) {
            hasNidFront = true
        }
        if (hasNid()) {
            downLoadNidBackPicture()
        }
    }

    /**
     * On a stored path the path is saved back and the status-1 hiding is re-applied, since the
     * load may have just populated views that should stay hidden.
     */
    private fun downLoadNidBackPicture(){
        val imageFilePath = UserDataManager.getNidBackImage()
        ImageUtil.setImageButDefaultOnException(this, imageFilePath,
                findViewById<ImageView>(com.elvalio.material.R.id.ivNidBack), R.drawable.nid_back)
        if (imageFilePath != null && Uri.fromFile(File(imageFilePath)) != null) {
            hasNidBack = true
            UserDataManager.setNidBackImagePath(imageFilePath)
            handleViewVisibility()
        }
    }

    /**
     * True for any non-empty stored ID, e.g. "123"; format is not checked here.
     */
    private fun hasNid() : Boolean{
        val nid = UserDataManager.getNid()
        return nid.length > 0
    }

    /**
     * Hiding tvNext while a request is in flight removes the visible submit button until
     * hideProgress restores it.
     */
    private fun showProgress() {
        findViewById<ProgressBar>(com.elvalio.material.R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(com.elvalio.material.R.id.tvUpdating).visibility = View.VISIBLE
        findViewById<TextView>(com.elvalio.material.R.id.tvNext).visibility = View.GONE
    }

    internal fun hideProgress() {
        findViewById<ProgressBar>(com.elvalio.material.R.id.progressBar).visibility = View.GONE
        findViewById<TextView>(com.elvalio.material.R.id.tvUpdating).visibility = View.GONE
        findViewById<TextView>(com.elvalio.material.R.id.tvNext).visibility = View.VISIBLE
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast: name length,
     * ID format, blank ID, blank name, then the three photo flags.
     */
    private fun handleForwardingNext() {
        findViewById<TextView>(com.elvalio.material.R.id.tvNext).setOnClickListener {
            val name = findViewById<TextInputEditText>(com.elvalio.material.R.id.etName).text.toString()
            val nid = findViewById<TextInputEditText>(com.elvalio.material.R.id.etNid).text.toString()

            // The trim lambda strips every character up to and including space, e.g. "  Ann  "
            // counts as 3; 51 visible characters fails.
            if (name.trim { it <= ' ' }.length > 50) {
                Toast.makeText(this, getString(R.string.name_too_long_text), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Only length is checked, so a 12-character ID fails here with the "too long" message
            // even though it is short, and letters are accepted.
            if (!isValidBangladeshiNid(nid)) {
                Toast.makeText(this, getString(R.string.nid_too_long_text), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Reached only for IDs that pass the length check, e.g. ten spaces: length 10 passes
            // format but trims to empty.
            if (nid.trim { it <= ' ' }.isEmpty()) {
                Toast.makeText(this, getString(R.string.enter_nid_text), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (name.trim { it <= ' ' }.isEmpty()) {
                Toast.makeText(this, getString(R.string.enter_name_text), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (!hasProfilePicture) {
                Toast.makeText(this, getString(R.string.enter_profile), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (!hasNidFront) {
                Toast.makeText(this, getString(R.string.enter_nid), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if(!hasNidBack){
                Toast.makeText(this, getString(R.string.enter_nid_back), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            showProgress()
            // Only name and ID are sent; the other three arguments are null.
            ProfileApi.updateUserProfileInfo(name, null, null,
                    null, nid, object : ApiResponseListener {
                override fun onSuccess(response: String?) {
                    hideProgress()
                    // Two separate editors each commit synchronously on the main thread into the
                    // "MobileDialer" preferences.
                    pref.edit().putString("profile_name", name).commit()
                    pref.edit().putString("nid_number", nid).commit()
                    UserDataManager.setIsProfileUpdated(true)
                    // Edit mode returns to the previous screen; the signup flow moves on to the
                    // permission step.
                    if(requestType != "null") {
                        finish()
                    } else gotoBackUpActivity()
                }

                // The screen stays open with the user's input intact so they can retry.
                override fun onFailed(errorResponse: String?) {
                    hideProgress()
                    UserDataManager.setIsProfileUpdated(false)
                    Toast.makeText(this@ProfileInfoUpdateActivityKt, getString(R.string.profile_update_failed), Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Accepts exactly 10, 13 or 17 characters; null-safe emptiness is checked first so an empty
     * string returns false.
     */
    fun isValidBangladeshiNid(nid: String) : Boolean {
        if(TextUtils.isEmpty(nid)) return false
        if(nid.length ==10 || nid.length==17 || (nid.length==13)){
            return true
        }
        return false
    }

    /**
     * Completion is recorded before launching the next activity, and finish removes this screen
     * from the back stack.
     */
    internal fun gotoBackUpActivity() {
        UserDataManager.setCompletedProfileInfoUpdate()
        AfterSignUpPermissionTakingActivity.startAfterSignUpPermissionTakingActivity(this)
        finish()
    }

    /**
     * The picker consumes the result and reports back via onImagePicked or pickCancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePickerWithCrop.processActivityResult(requestCode, resultCode, data)
    }

    /**
     * For each kind the preview is shown at once and the upload starts; on failure the preview
     * resets to the default drawable by passing an empty path, and the flag is set only when the
     * upload succeeds.
     */
    override fun onImagePicked(imageUri: Uri, imagePickingReason: Int) {
        if (imageUri != null) {
            if (imagePickingReason == imagePickerForProfilePicture) {
                ImageUtil.setImageButDefaultOnException(this, imageUri, findViewById<RoundedImageView>(com.elvalio.material.R.id.ivProfilePicture), R.drawable.person)
                showProgress()
                uploadProfilePicToServer(imageUri, object : ProfilePictureUploadListener {
                    override fun onFailure(exception: Exception?) {
                        ImageUtil.setImageButDefaultOnException(this@ProfileInfoUpdateActivityKt, "", findViewById<RoundedImageView>(com.elvalio.material.R.id.ivProfilePicture), R.drawable.person)
                        hideProgress()
                    }

                    override fun onProfilePictureUploaded() {
                        hasProfilePicture = true
                        hideProgress()
                    }
                })
            }

            if (imagePickingReason == imagePickerForNIDFront) {
                // The default drawable here is nid, whereas downLoadNidPicture uses nid_front.
                ImageUtil.setImageButDefaultOnException(this, imageUri, findViewById<ImageView>(com.elvalio.material.R.id.ivNidFront), R.drawable.nid)
                showProgress()
                uploadNidToServer(imageUri, object : ProfilePictureUploadListener {
                    override fun onFailure(exception: Exception?) {
                        ImageUtil.setImageButDefaultOnException(this@ProfileInfoUpdateActivityKt, "", findViewById<ImageView>(com.elvalio.material.R.id.ivNidFront), R.drawable.nid)
                        hideProgress()
                    }

                    override fun onProfilePictureUploaded() {
                        hasNidFront = true
                        // The stored path is what downLoadNidPicture reads the next time this
                        // screen opens.
                        UserDataManager.setNidImagePath(imageUri.path)
                        hideProgress()
                    }
                })
            }

            if (imagePickingReason == imagePickerForNIDBack) {
                ImageUtil.setImageButDefaultOnException(this, imageUri, findViewById<ImageView>(com.elvalio.material.R.id.ivNidBack), R.drawable.nid_back)
                showProgress()
                uploadNidBackToServer(imageUri, object : ProfilePictureUploadListener {
                    override fun onFailure(exception: Exception?) {
                        ImageUtil.setImageButDefaultOnException(this@ProfileInfoUpdateActivityKt, "", findViewById<ImageView>(com.elvalio.material.R.id.ivNidBack), R.drawable.nid_back)
                        hideProgress()
                    }

                    override fun onProfilePictureUploaded() {
                        hasNidBack = true
                        UserDataManager.setNidBackImagePath(imageUri.path)
                        hideProgress()
                    }
                })
            }
        }
    }

    /**
     * Only the path component of the URI is passed to the upload call.
     */
    private fun uploadProfilePicToServer(fileUri: Uri, profilePictureUploadListener: ProfilePictureUploadListener) {
        ProfileApi.uploadProfilePicture(fileUri.path, profilePictureUploadListener)
    }

    private fun uploadNidToServer(fileUri: Uri, profilePictureUploadListener: ProfilePictureUploadListener) {
        ProfileApi.uploadNidPicture(fileUri.path, profilePictureUploadListener)
    }

    private fun uploadNidBackToServer(fileUri: Uri, profilePictureUploadListener: ProfilePictureUploadListener) {
        ProfileApi.uploadNidBackPicture(fileUri.path, profilePictureUploadListener)
    }

    /**
     * Cancelling leaves every flag and image view unchanged.
     */
    override fun pickCancelled(imagePickingReason: Int) {}
}
