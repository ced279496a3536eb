/*
 * Shows the signed-in user's account screen and lets them change their presence status, replace
 * the profile and NID photos, and submit name and NID. On create and on every resume,
 * fetchProfileInto syncs the profile from the server, then fills the text views and downloads the
 * profile picture. If an NID is stored, it then loads the front and back NID images and finally
 * reapplies the verified or unverified layout. The flags hasProfilePicture, hasNidFront and
 * hasNidBack are set by those downloads, by successful uploads in onImagePicked, or by the
 * verified branch of handleViewVisibility. The Next handler reads these flags before it allows
 * submission. The broadcast receiver is registered in onResume and unregistered in onPause, so it
 * only listens while the screen is in the foreground.
 */
package com.elvalio.itelmobiledialer.account.editProfile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amberit.dialer.R
import com.google.android.material.textfield.TextInputEditText
import com.elvalio.api.fileApi.FileApiError
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener
import com.elvalio.itelmobiledialer.appApi.ProfileApi
import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam
import com.elvalio.itelmobiledialer.bdNIDRegistration.StartRegistrationActivity
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.dialer.balanceAndRegister.BalanceAndRegisterViewManager
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.itelmobiledialer.image.ImagePickerListener
import com.elvalio.itelmobiledialer.image.ImagePickerType
import com.elvalio.itelmobiledialer.image.ImagePickerWithCrop
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener
import com.elvalio.itelmobiledialer.pushhelper.PushStickyService
import com.elvalio.itelmobiledialer.pushhelper.ShowSingleDialog
import com.elvalio.itelmobiledialer.signup.ProfileInfoUpdateActivityKt
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.PresenceStateHelper
import com.elvalio.itelmobiledialer.util.ViewSetup

import java.io.File
import java.util.Timer

/**
 * Implements ImagePickerListener, so every picked or cancelled image comes back here tagged with
 * one of the three request codes below.
 */
class AmberEditProfileActivity : BaseActivity(), ImagePickerListener {

    /**
     * The log tag is shared by every Log call in this class except the download-progress log.
     */
    private val TAG = "ProfileInfoUpdateMore"

    var toolbar: Toolbar? = null
    private var isTimerRunning = false
    private var mTimer: Timer? = null
    var param: CustomNotificationParam? = null
    /**
     * Assigned in onCreate from the "MobileDialer" preferences file and read only in the update
     * success callback.
     */
    lateinit var pref : SharedPreferences

    var saveChanges: MenuItem? = null
    var editButton: MenuItem? = null


    lateinit var imagePickerWithCrop: ImagePickerWithCrop
    /**
     * These three flags must all be true before the Next button will send the update. Nothing in
     * this class resets them to false.
     */
    private var hasProfilePicture = false
    private var hasNidFront = false
    private var hasNidBack = false

    /**
     * These request codes are passed to pickImage and return as imagePickingReason, which tells
     * onImagePicked which image view and upload call to use.
     */
    private val imagePickerForProfilePicture = 1001
    private val imagePickerForNIDFront = 1002
    private val imagePickerForNIDBack = 1003

    /**
     * The layout must be set before any findViewById call, and imagePickerWithCrop must exist
     * before its click listeners can fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_info_update_more_kt)
        ViewSetup.setUpToolbar(this, getString(R.string.my_account), true)
        imagePickerWithCrop = ImagePickerWithCrop(this, this)

        handlePush()
        initViewClickListener()
        // Anything thrown while starting the profile sync is only logged, so setup continues with
        // the remaining steps.
        try {
            fetchProfileInto()
        } catch (e: Exception) {
            Log.d(TAG, "Exception :$e")
        }
        handleForwardingNext()
        // pref is assigned here, after the sync has started, and is used only when a profile
        // update succeeds.
        pref = this.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE)
        handleViewVisibility()
        handleStatusInfo()
        showPresenceStatus()
        // Hands the balance text view to the shared BalanceAndRegisterViewManager.
        BalanceAndRegisterViewManager.getAccess().registerBalanceViews(findViewById(com.elvalio.material.R.id.tvBalanceWithCurrency));
    }

    /**
     * The menu is dereferenced with !!, so a null menu throws here. Both items are kept in fields
     * once they are found.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.edit_profile_menu, menu)
        saveChanges = (menu!!.findItem(R.id.saveChanges))
        editButton = menu.findItem(R.id.edit_account_button)
        return true
    }

    /**
     * Home closes the screen. The edit item opens ProfileInfoUpdateActivityKt with an
     * "edit_request" extra, then still falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else if (item.itemId == R.id.edit_account_button) {
            val profileInfoUpdateActivity = Intent(this, ProfileInfoUpdateActivityKt::class.java)
            profileInfoUpdateActivity.putExtra("edit_request", "edit_request")
            startActivity(profileInfoUpdateActivity)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * statusListForPublish, statusListUI and statusImage are used as parallel lists: the index of
     * the stored publish value picks the label and icon. An index of -1 leaves both views
     * unchanged.
     */
    private fun showPresenceStatus() {
        val presenceStatus=UserDataManager.getPresenceStatus()
        val index=PresenceStateHelper.statusListForPublish.indexOf(presenceStatus)
        if (index>=0) {
            findViewById<TextView>(com.elvalio.material.R.id.tvOnlineOfflineStatus).text=PresenceStateHelper.statusListUI.get(index)
            findViewById<ImageView>(com.elvalio.material.R.id.ivOnlineOfflineStatus).setImageResource(PresenceStateHelper.statusImage.get(index))
        }
    }

    /**
     * Reapplies the stored status label, which also saves it again and signals the dialer. The
     * profile is then refreshed after an edit screen returns.
     */
    override fun onResume() {
        super.onResume()
        setStatusUI(UserDataManager.getPresenceStatusUI())
        registerBroadCastReceiver()
        try {
            fetchProfileInto()
        } catch (e: Exception) {
            Log.d(TAG, "Exception :$e")
        }

    }

    /**
     * Unregistering here pairs with registering in onResume, so the receiver is never registered
     * twice.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    private fun registerBroadCastReceiver() {

        val intentFilter = IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent")
        intentFilter.addAction("com.elvalio.itelmobiledialer.dialerguiintent")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
    }

    /**
     * Reacts only to intents whose extras contain the "changestatus" key. Intents with no extras
     * are ignored.
     */
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            if (extras != null) {
                if (extras.containsKey("changestatus")) {
                    updateStatusFromBroadcast()
                }
            }
        }
    }

    /**
     * A signup status of 1 counts as verified. In that case the NID inputs are locked, the NID
     * image views are hidden, and both NID flags are set so the Next checks pass without images.
     * Any other status leaves the NID editable and shows the verify link.
     */
    private fun handleViewVisibility() {
        Log.d(TAG,"UserDataManager.getClientSignupStatus()) : "+UserDataManager.getClientSignupStatus())
        if (UserDataManager.getClientSignupStatus() == 1) {
            findViewById<EditText>(com.elvalio.material.R.id.tvAccountStatus).setText(UserDataManager.getNid())
            findViewById<TextView>(com.elvalio.material.R.id.tvNIDStatus).text = "(verified)"
            findViewById<TextView>(com.elvalio.material.R.id.tvNIDStatus).setTextColor(resources.getColor(R.color.green))
            findViewById<EditText>(com.elvalio.material.R.id.tvAccountStatus).isEnabled = false
            findViewById<TextInputEditText>(com.elvalio.material.R.id.etNid).isEnabled = false
            findViewById<ImageView>(com.elvalio.material.R.id.ivChangeNidFront).visibility = View.GONE
            findViewById<ImageView>(com.elvalio.material.R.id.ivChangeNidBack).visibility = View.GONE
            findViewById<ImageView>(com.elvalio.material.R.id.ivNidFront).visibility = View.GONE
            findViewById<ImageView>(com.elvalio.material.R.id.ivNidBack).visibility = View.GONE
            findViewById<TextView>(R.id.click_to_verify).visibility = View.GONE
            hasNidFront = true
            hasNidBack = true
        } else {
            findViewById<EditText>(com.elvalio.material.R.id.tvAccountStatus).setText(UserDataManager.getNid())
            findViewById<TextView>(com.elvalio.material.R.id.tvNIDStatus).text = "(unverified)"
            findViewById<TextView>(com.elvalio.material.R.id.tvNIDStatus).setTextColor(resources.getColor(R.color.red))
            findViewById<EditText>(com.elvalio.material.R.id.tvAccountStatus).isEnabled = true
            findViewById<TextInputEditText>(com.elvalio.material.R.id.etNid).isEnabled = true
            findViewById<ImageView>(com.elvalio.material.R.id.ivChangeNidFront).visibility = View.GONE
            findViewById<ImageView>(com.elvalio.material.R.id.ivChangeNidBack).visibility = View.GONE
            findViewById<TextView>(R.id.click_to_verify).visibility = View.VISIBLE
        }
        // The status is checked again at click time, because it may change after this layout was
        // applied.
        findViewById<TextView>(R.id.click_to_verify).setOnClickListener {
            if (UserDataManager.getClientSignupStatus() != 1) {
                startActivity(Intent(this@AmberEditProfileActivity, StartRegistrationActivity::class.java))
            }
        }

    }

    private fun handleStatusInfo() {
        findViewById<LinearLayout>(com.elvalio.material.R.id.statusInfo).setOnClickListener { showDialogForChangeStatus() }
    }

    fun changeStatus(v :View){
        showDialogForChangeStatus()
    }
    /**
     * Builds a single-choice dialog that starts on the current status. The choice is applied only
     * when OK is pressed.
     */
    private fun showDialogForChangeStatus() {
        val builder = DialogFactory.getDialogBuilder(this)
        builder.setTitle(getString(R.string.online_status))
        val currentIndex=getCurrentStatusIndex()
        // A one-element array lets the item lambda record the choice for the OK lambda. It stays
        // null until the user taps an item.
        val selectedStatus=arrayOfNulls<String>(1)
        // Each tap stores the label at the tapped index. Index 3 reads statusListUI[3], so the
        // list needs four entries for that row.
        builder.setSingleChoiceItems(PresenceStateHelper.statusListUI, currentIndex) { dialog, which ->
            when (which) {
                0 -> {
                    selectedStatus[0]=PresenceStateHelper.statusListUI[0]
                }

                1 -> {
                    selectedStatus[0]=PresenceStateHelper.statusListUI[1]
                }

                2-> {
                    selectedStatus[0]=PresenceStateHelper.statusListUI[2]
                }

                3-> {
                    selectedStatus[0]=PresenceStateHelper.statusListUI[3]
                }
            }

        }

        builder.setPositiveButton("OK"
        ) { dialogInterface, i ->
            var sStatus: String?
            if (selectedStatus[0]==null) {
                // If no item was tapped, OK keeps the stored label. When the stored label is null
                // or empty, it falls back to the entry at currentIndex. For example, an empty
                // stored label with currentIndex 0 gives statusListUI[0].
                sStatus=UserDataManager.getPresenceStatusUI().takeUnless { it.isNullOrEmpty() } ?: PresenceStateHelper.statusListUI[currentIndex]
            } else {
                sStatus=selectedStatus[0]
            }
            setCurrentStatusWithDuration(sStatus!!)

            dialogInterface.dismiss()
        }

        builder.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int -> dialog.dismiss() }

        val dialog = builder.create()
        // Only the OK and Cancel buttons can close this dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }


    /**
     * Logs the stored label before the new one overwrites it, then applies the new label.
     */
    private fun setCurrentStatusWithDuration(changeStatusUI: String) {
        val currentStatus = UserDataManager.getPresenceStatusUI()
        Log.i(TAG, "setCurrentStatusWithDuration currentStatus " + currentStatus)
        setStatusUI(changeStatusUI)
    }

    /**
     * Saves the label, shows it, and maps it case-insensitively to the publish value at the same
     * index for indices 0 to 2. For example, a label equal to statusListUI[1] stores
     * statusListForPublish[1]. A label that matches none of them leaves the publish value
     * unchanged, but "changestatus" is still sent.
     */
    private fun setStatusUI(changeStatusUI: String?) {
        UserDataManager.setPresenceStatusUI(changeStatusUI)
        findViewById<TextView>(com.elvalio.material.R.id.tvOnlineOfflineStatus).text = changeStatusUI
        if (changeStatusUI.equals(PresenceStateHelper.statusListUI[0],true)) {
            UserDataManager.setPresenceStatus((PresenceStateHelper.statusListForPublish[0]));
        } else if(changeStatusUI.equals(PresenceStateHelper.statusListUI[1],true)){
            UserDataManager.setPresenceStatus((PresenceStateHelper.statusListForPublish[1]));
        } else if(changeStatusUI.equals(PresenceStateHelper.statusListUI[2],true)){
            UserDataManager.setPresenceStatus((PresenceStateHelper.statusListForPublish[2]));
        }
        SimpleBroadcaster.sendSignalToDialer("changestatus")
    }

    private fun stopCountDownTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
            isTimerRunning = false
        }
    }

    private fun updateStatusFromBroadcast() {
        UserDataManager.getPresenceStatus()
    }

    /**
     * Matches the stored label case-insensitively against the first three UI labels. Anything
     * else, including a null label or the fourth entry, maps to 0.
     */
    private fun getCurrentStatusIndex(): Int {
        val currentStatus = UserDataManager.getPresenceStatusUI()
        return if (currentStatus.equals(PresenceStateHelper.statusListUI[0],true)) {
            0
        } else if(currentStatus.equals(PresenceStateHelper.statusListUI[1],true)){
            1
        }  else if(currentStatus.equals(PresenceStateHelper.statusListUI[2],true)){
            2
        }
        else {
            0
        }
    }


    /**
     * Shows the single popup while "key_is_first_run_protected" reads true (its default when
     * unset). The push service is started on every create, and then 200 is stored under
     * "key_protected_is_destroyed".
     */
    private fun handlePush() {

        val firstRunVal = PreferenceDataManager.quickGet("key_is_first_run_protected", true)
        if (firstRunVal) {
            ShowSingleDialog().showSinglePopup(this)
        }
        val serviceIntent = Intent(this, PushStickyService::class.java)
        startService(serviceIntent)
        PreferenceDataManager.quickPut("key_protected_is_destroyed", 200)
    }

    /**
     * The three pickers all use ASK_USER and differ only in their request code. The status row
     * listener set here replaces the identical one from handleStatusInfo.
     */
    private fun initViewClickListener() {

        findViewById<ImageView>(com.elvalio.material.R.id.ivChangeProfilePicture).setOnClickListener { imagePickerWithCrop.pickImage(ImagePickerType.ASK_USER, imagePickerForProfilePicture) }
        findViewById<ImageView>(com.elvalio.material.R.id.ivChangeNidFront).setOnClickListener { imagePickerWithCrop.pickImage(ImagePickerType.ASK_USER, imagePickerForNIDFront) }
        findViewById<ImageView>(com.elvalio.material.R.id.ivChangeNidBack).setOnClickListener { imagePickerWithCrop.pickImage(ImagePickerType.ASK_USER, imagePickerForNIDBack) }

        findViewById<LinearLayout>(com.elvalio.material.R.id.statusInfo).setOnClickListener { showDialogForChangeStatus() }
    }

    private fun fetchProfileInto() {
        downLoadUserNameAndNID()
    }

    /**
     * The progress indicator is shown before the sync and hidden in its callback. Local fields are
     * reloaded only when the error is null, but the picture download runs either way.
     */
    private fun downLoadUserNameAndNID() {
        showProgress()
        ProfileApi.syncUserProfileInfo { e ->
            hideProgress()
            if (e == null) {
                loadInfoFromLocalStorage()
            }
            downLoadProfilePicture()
        }
    }

    /**
     * Fills the views from UserDataManager, adding "+" in front of the user name and "+88" in
     * front of the phone number. The NID status text here is set without a color change.
     */
    private fun loadInfoFromLocalStorage() {
        findViewById<TextView>(com.elvalio.material.R.id.tvUserName).text = UserDataManager.getFullName()
        findViewById<TextView>(com.elvalio.material.R.id.tvSignedUpNumber).text = "+"+UserDataManager.getUserName()
        findViewById<EditText>(com.elvalio.material.R.id.tvAccountStatus).setText(UserDataManager.getNid())
        if (UserDataManager.getClientSignupStatus() == 1){
            findViewById<TextView>(com.elvalio.material.R.id.tvNIDStatus).text = "(verified)"
        } else {
            findViewById<TextView>(com.elvalio.material.R.id.tvNIDStatus).text = "(unverified)"
        }
        findViewById<TextView>(com.elvalio.material.R.id.tvIpPhoneNumber).text = "+88"+UserDataManager.getUserPhoneNo()
    }

    /**
     * A finished download shows the file with a person placeholder as fallback and marks the
     * profile picture present. The NID images are loaded only when an NID is stored.
     */
    private fun downLoadProfilePicture() {
        showProgress()
        ProfileApi.downloadProfilePicture(this, null, object : FileDownloadListener {
            override fun onDownloadFinished(filePath: String) {
                hideProgress()
                ImageUtil.setImageButDefaultOnException(this@AmberEditProfileActivity, filePath, findViewById(com.elvalio.material.R.id.ivProfilePicture), R.drawable.person)
                hasProfilePicture = true
                if (hasNid()) {
                    downLoadNidPicture()
                }
            }

            // On error only the progress indicator is hidden, so hasProfilePicture keeps its
            // previous value.
            override fun onDownloadError(fileApiError: FileApiError) {
                hideProgress()
            }

            override fun onDownloadProgress(i: Int) {
                Log.i("ProfileInfoUpdate", "Profile Image Download Progress =$i")
            }
        })
    }

    /**
     * Shows the stored front image, falling back to the nid_front drawable. The flag is set and
     * the chain continues only when a stored path exists, since Uri.fromFile on a real path
     * returns a Uri.
     */
    private fun downLoadNidPicture() {
        val imagePath = UserDataManager.getNidImagePath()
        ImageUtil.setImageButDefaultOnException(this, imagePath, findViewById(com.elvalio.material.R.id.ivNidFront), R.drawable.nid_front)
        if (imagePath!=null) {
            val imageUri = Uri.fromFile(File(imagePath))
            if (imageUri != null) {
                hasNidFront = true
            }
            if (hasNid()) {
                downLoadNidBackPicture()
            }
        }
    }

    /**
     * Shows the stored back image and marks it present whenever a path exists. It re-saves that
     * path and then reapplies the verified layout, so a verified account hides both NID images
     * again.
     */
    private fun downLoadNidBackPicture() {
        val imagePath = UserDataManager.getNidBackImage()
        ImageUtil.setImageButDefaultOnException(this, imagePath, findViewById(com.elvalio.material.R.id.ivNidBack), R.drawable.nid_back)
        if (imagePath!=null) {
            val imageUri = Uri.fromFile(File(imagePath))
            if (imageUri != null) {
                hasNidBack = true
                UserDataManager.setNidBackImagePath(imagePath)
                handleViewVisibility()
            }
        }

    }

    /**
     * Any non-empty NID string counts, so whitespace alone also passes.
     */
    private fun hasNid(): Boolean {
        val nid = UserDataManager.getNid()
        return nid.isNotEmpty()
    }

    /**
     * The progress views and the Next button are never visible together, so Next cannot be tapped
     * while a request is running.
     */
    private fun showProgress() {
        findViewById<ProgressBar>(com.elvalio.material.R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(com.elvalio.material.R.id.tvUpdating).visibility = View.VISIBLE
        findViewById<TextView>(com.elvalio.material.R.id.tvNext).visibility = View.GONE
    }

    fun hideProgress() {
        findViewById<ProgressBar>(com.elvalio.material.R.id.progressBar).visibility = View.GONE
        findViewById<TextView>(com.elvalio.material.R.id.tvUpdating).visibility = View.GONE
        findViewById<TextView>(com.elvalio.material.R.id.tvNext).visibility = View.VISIBLE
    }

    /**
     * The checks run in order and only the first failure shows a toast. Trimming with it <= ' '
     * strips spaces and control characters. For example, "  Ab " has a trimmed length of 2 and
     * passes the 50-character limit.
     */
    private fun handleForwardingNext() {
        findViewById<TextView>(com.elvalio.material.R.id.tvNext).setOnClickListener {
            val name = findViewById<TextView>(com.elvalio.material.R.id.tvUserName).text.toString()
            val nid = findViewById<EditText>(com.elvalio.material.R.id.tvAccountStatus).text.toString()
            if (name.trim { it <= ' ' }.length > 50) {
                Toast.makeText(this@AmberEditProfileActivity, getString(R.string.name_too_long_text), Toast.LENGTH_SHORT).show()
            } else if (!isValidBangladeshiNid(nid)) {
                Toast.makeText(this@AmberEditProfileActivity, getString(R.string.nid_too_long_text), Toast.LENGTH_SHORT).show()
            } else if (nid.trim { it <= ' ' }.isEmpty()) {
                Toast.makeText(this@AmberEditProfileActivity, getString(R.string.enter_nid_text), Toast.LENGTH_SHORT).show()
            } else if (name.trim { it <= ' ' }.isEmpty()) {
                Toast.makeText(this@AmberEditProfileActivity, getString(R.string.enter_name_text), Toast.LENGTH_SHORT).show()
            } else if (!hasProfilePicture) {
                Toast.makeText(this@AmberEditProfileActivity, getString(R.string.enter_profile), Toast.LENGTH_SHORT).show()
            } else if (!hasNidFront) {
                Toast.makeText(this@AmberEditProfileActivity, getString(R.string.enter_nid), Toast.LENGTH_SHORT).show()
            } else if (!hasNidBack) {
                Toast.makeText(this@AmberEditProfileActivity, getString(R.string.enter_nid_back), Toast.LENGTH_SHORT).show()
            } else {
                showProgress()
                // Only the name and NID are sent; the three middle fields are passed as null. The
                // edit text's NID is sent as typed, without trimming.
                ProfileApi.updateUserProfileInfo(name, null, null, null, nid, object : ApiResponseListener {
                    override fun onSuccess(response: String?) {
                        hideProgress()
                        // commit writes synchronously, so both values are stored before finish
                        // closes the screen.
                        pref.edit().putString("profile_name", name).commit()
                        pref.edit().putString("nid_number", nid).commit()
                        finish()
                    }

                    override fun onFailed(message: String) {
                        hideProgress()
                        // Records the failure in UserDataManager. The screen stays open so the
                        // user can retry.
                        UserDataManager.setIsProfileUpdated(false)
                        Toast.makeText(this@AmberEditProfileActivity, getString(R.string.profile_update_failed), Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }
    }

    /**
     * Only the length is checked, not the characters: 10, 13 or 17 characters pass. For example,
     * "12345" (length 5) fails, while any 13-character string passes.
     */
    fun isValidBangladeshiNid(nid: String): Boolean {
        return !(TextUtils.isEmpty(nid) || nid.length != 10 && nid.length != 17 && nid.length != 13)
    }

    private fun gotoBackUpActivity() {
        finish()
    }




    /**
     * Every result is forwarded to the picker, which calls back onImagePicked or pickCancelled
     * with the original request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePickerWithCrop.processActivityResult(requestCode, resultCode, data)
    }

    /**
     * The picked image is previewed immediately, and then uploaded. Its flag is set only on a
     * successful upload, and a failure resets the view to a placeholder by passing an empty path.
     * The NID front and back paths are saved locally so that the download methods can show them on
     * the next load.
     */
    override fun onImagePicked(imageUri: Uri, imagePickingReason: Int) {
        if (imageUri != null) {
            if (imagePickingReason == imagePickerForProfilePicture) {
                ImageUtil.setImageButDefaultOnException(this, imageUri, findViewById(com.elvalio.material.R.id.ivProfilePicture), R.drawable.person)
                showProgress()
                uploadProfilePicToServer(imageUri, object : ProfilePictureUploadListener {
                    override fun onProfilePictureUploaded() {
                        hasProfilePicture = true
                        hideProgress()
                    }

                    override fun onFailure(e: Exception) {
                        ImageUtil.setImageButDefaultOnException(this@AmberEditProfileActivity, "", findViewById(com.elvalio.material.R.id.ivProfilePicture), R.drawable.person)
                        hideProgress()
                    }
                })
            }
            if (imagePickingReason == imagePickerForNIDFront) {
                ImageUtil.setImageButDefaultOnException(this, imageUri, findViewById(com.elvalio.material.R.id.ivNidFront), R.drawable.nid)
                showProgress()
                uploadNidToServer(imageUri, object : ProfilePictureUploadListener {
                    override fun onProfilePictureUploaded() {
                        hasNidFront = true
                        UserDataManager.setNidImagePath(imageUri.path);
                        hideProgress()
                    }

                    override fun onFailure(e: Exception) {
                        ImageUtil.setImageButDefaultOnException(this@AmberEditProfileActivity, "", findViewById(com.elvalio.material.R.id.ivNidFront), R.drawable.nid)
                        hideProgress()
                    }
                })
            }
            if (imagePickingReason == imagePickerForNIDBack) {
                // The back preview falls back to the person drawable, while its failure path uses
                // nid_back.
                ImageUtil.setImageButDefaultOnException(this, imageUri, findViewById(com.elvalio.material.R.id.ivNidBack), R.drawable.person)
                showProgress()
                uploadNidBackToServer(imageUri, object : ProfilePictureUploadListener {
                    override fun onProfilePictureUploaded() {
                        hasNidBack = true
                        UserDataManager.setNidBackImagePath(imageUri.path);
                        hideProgress()
                    }

                    override fun onFailure(e: Exception) {
                        ImageUtil.setImageButDefaultOnException(this@AmberEditProfileActivity, "", findViewById(com.elvalio.material.R.id.ivNidBack), R.drawable.nid_back)
                        hideProgress()
                    }
                })
            }
        }
    }

    /**
     * Cancelling leaves the preview and every flag unchanged.
     */
    override fun pickCancelled(imagePickingReason: Int) {}

    /**
     * Passes only the path part of the picked Uri, so the upload works from a file path rather
     * than the Uri itself.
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
}
