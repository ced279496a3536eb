/*
 * Lets the user edit their profile (name, email, date of birth, gender, picture) and change their
 * presence status, pushing changes to ProfileApi and mirroring them into UserDataManager.
 * loadAndPreviewData fills the views from stored values, the listeners keep the Save button in
 * step with isProfileDirty, and saveModification sends the builder and copies the values back into
 * the stored profile on success. A status change goes through two dialogs into
 * setCurrentStatusWithDuration and setStatusUI, which publish the status, toggle notification
 * preferences and start or stop a one-second countdown. That countdown reads the stored expiry
 * time and falls back to the first status once it passes.
 */
package com.elvalio.itelmobiledialer.account.editProfile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amberit.dialer.R
import com.elvalio.material.R as MaterialR
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener
import com.elvalio.itelmobiledialer.Config.PresenceStatusConfigurator
import com.elvalio.itelmobiledialer.appApi.ProfileApi
import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.repo.CustomNotificationParamRepo
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster
import com.elvalio.itelmobiledialer.customview.OnlineStatusTimerAdapter
import com.elvalio.itelmobiledialer.customview.RoundedImageView
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.itelmobiledialer.image.ImagePickerListener
import com.elvalio.itelmobiledialer.image.ImagePickerType
import com.elvalio.itelmobiledialer.image.ImagePickerWithCrop
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.PresenceStateHelper
import com.elvalio.itelmobiledialer.util.Util
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.itelmobiledialer.util.datePicker.CustomDataPickerListener
import com.elvalio.itelmobiledialer.util.datePicker.CustomDatePickerDialog
import com.elvalio.itelmobiledialer.voicemail.VoiceMailApi

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class EditProfileActivityKT : BaseActivity(), ImagePickerListener {
    private val TAG = "EditProfileActivityKT"
    /**
     * Assigned in loadAndPreviewData, so selectDateOfBirth relies on onCreate having run it first;
     * "dd MMMM yyyy" renders a date such as 05 March 1990 in the default locale.
     */
    lateinit var dobDisplayFormat: SimpleDateFormat
    /**
     * Holds the date of birth being edited: loadAndPreviewData, the date picker, saveModification
     * and isProfileDirty all read or write this same instance.
     */
    private val calendar =
        Calendar.getInstance() // IMPORTANT: this should be updated with new data when opening the screen & during dob change action

    /**
     * Built in onCreate with this activity, which implements ImagePickerListener; onActivityResult
     * forwards results to it.
     */
    private lateinit var imagePickerWithCrop: ImagePickerWithCrop

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_profile_activity_salute)
        ViewSetup.setUpToolbar(this, getString(R.string.editProfile), true)
        imagePickerWithCrop = ImagePickerWithCrop(this, this)

        // Data is loaded before the listeners are attached, so filling the fields on first open
        // does not trigger the Save button checks.
        loadAndPreviewData()
        initButtonAndControl()
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the stored status on every resume, which also republishes it, re-broadcasts
        // the change signal, restarts or stops the countdown and rewrites the notification
        // settings.
        setStatusUI(UserDataManager.getPresenceStatusUI())
    }

    override fun onDestroy() {
        // Cancelling the timer before super stops further ticks from posting view updates to a
        // destroyed activity.
        stopCountDownTimer()
        super.onDestroy()
    }

    private fun initButtonAndControl() {
        val rgGender: RadioGroup = findViewById(MaterialR.id.rgGender)
        // tvGender mirrors the checked radio button because isProfileDirty compares its text, not
        // the radio state, with the stored gender.
        rgGender.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbMale -> {
                    findViewById<TextView>(MaterialR.id.tvGender).text = "Male"
                }
                R.id.rbFemale -> {
                    findViewById<TextView>(MaterialR.id.tvGender).text = "Female"
                }
            }
            checkShouldSaveButtonEnable()
        }

        findViewById<Button>(MaterialR.id.btSave).setOnClickListener { saveModification() }

        findViewById<EditText>(MaterialR.id.etUserFullName).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkShouldSaveButtonEnable()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Email edits also refresh the invalid-email warning; name edits only refresh the Save
        // button.
        findViewById<EditText>(MaterialR.id.etEmailAddress).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkShouldSaveButtonEnable()
                checkEmailAddress()
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun saveModification() {
        findViewById<ProgressBar>(MaterialR.id.pbSaving).visibility = VISIBLE
        findViewById<TextView>(MaterialR.id.tvSaving).visibility = VISIBLE
        // Captured once here, so the same gender goes into the request and into UserDataManager on
        // success; anything not Male is sent as Female.
        val finalGender: String =
            if (findViewById<RadioButton>(MaterialR.id.rbMale).isChecked)
                "Male"
            else
                "Female"

        // Date of birth is sent as the calendar's epoch milliseconds, including whatever
        // time-of-day fields it carries.
        ProfileApi.updateWithBuilder(
            ProfileApi.getBuilder()
                .setFullName(
                    findViewById<EditText>(MaterialR.id.etUserFullName).text.toString()
                ).setEmailAddress(
                    findViewById<EditText>(MaterialR.id.etEmailAddress).text.toString()
                ).setDataOfBirth(calendar.timeInMillis).setGender(finalGender),
            object : ApiResponseListener {
                override fun onSuccess(response: String) {
                    findViewById<ProgressBar>(MaterialR.id.pbSaving).visibility = GONE
                    findViewById<TextView>(MaterialR.id.tvSaving).visibility = GONE

                    // Copying the saved values into UserDataManager makes isProfileDirty see no
                    // change, so the checkShouldSaveButtonEnable call below hides Save.
                    UserDataManager.setFullName(
                        findViewById<EditText>(MaterialR.id.etUserFullName).text.toString()
                    )
                    UserDataManager.setGender(finalGender)
                    UserDataManager.setUserDOB(calendar.timeInMillis)
                    UserDataManager.setEmail(
                        findViewById<EditText>(MaterialR.id.etEmailAddress).text.toString()
                    )
                    Toast.makeText(applicationContext, R.string.successful, Toast.LENGTH_LONG)
                        .show()
                    checkShouldSaveButtonEnable()
                }

                // On failure the stored profile is left as it was, so the edits stay dirty and
                // Save stays visible.
                override fun onFailed(reason: String) {
                    findViewById<ProgressBar>(MaterialR.id.pbSaving).visibility = GONE
                    findViewById<TextView>(MaterialR.id.tvSaving).visibility = GONE

                    Toast.makeText(
                        applicationContext,
                        R.string.something_went_wrong,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        )
    }

    /**
     * Because isProfileDirty is false for a blank name or an invalid email, such edits close the
     * screen without a prompt.
     */
    private fun checkModificationBeforeExit() {
        if (isProfileDirty()) {
            val builder = DialogFactory.getDialogBuilder(this)
            builder.setMessage(getString(R.string.profile_modification_warning))
            // Saving from the prompt does not finish the activity; the user stays on the screen
            // while the request runs.
            builder.setPositiveButton(R.string.save) { dialog, _ ->
                dialog.dismiss()
                saveModification()
            }

            builder.setNegativeButton(R.string.closeWithOutSaving) { dialog, _ ->
                dialog.dismiss()
                finish()
            }

            builder.show()
        } else
            finish()
    }

    override fun onBackPressed() {
        checkModificationBeforeExit()
    }

    /**
     * An empty email hides the warning, since the email field may be left blank.
     */
    private fun checkEmailAddress() {
        val emailAddress = findViewById<EditText>(MaterialR.id.etEmailAddress).text.toString()
        if (emailAddress.isNotEmpty() && !Util.isValidEmail(emailAddress)) {
            findViewById<TextView>(MaterialR.id.invalidEmailAddress).visibility = VISIBLE
        } else
            findViewById<TextView>(MaterialR.id.invalidEmailAddress).visibility = GONE
    }

    /**
     * Returns true only when there is a change worth saving; for example, a stored email of "" and
     * a typed "a" count as changed but invalid, so this returns false and Save stays hidden.
     */
    private fun isProfileDirty(): Boolean {
        val gender = findViewById<TextView>(MaterialR.id.tvGender).text.toString()
        val userFullName = findViewById<EditText>(MaterialR.id.etUserFullName).text.toString()
        val emailAddress = findViewById<EditText>(MaterialR.id.etEmailAddress).text.toString() // email no need to be required
        // Date of birth is compared as raw milliseconds, so any change in the calendar's time
        // fields counts as a change.
        val isProfileUnchanged: Boolean =
            (calendar.timeInMillis == UserDataManager.getUserDOB()) && gender == UserDataManager.getGender() && userFullName == UserDataManager.getFullName()

        val isEmailUnchanged = emailAddress == UserDataManager.getEmail()
        // dirty only when something changed, the full name is not blank and the email is empty or valid
        return (!isProfileUnchanged || !isEmailUnchanged)
                && !userFullName.isBlank()
                && (emailAddress.isEmpty() || Util.isValidEmail(emailAddress))
    }

    /**
     * Save is shown or hidden rather than disabled, and its state is recomputed on every relevant
     * edit.
     */
    private fun checkShouldSaveButtonEnable() {
        if (isProfileDirty()) {
            findViewById<Button>(MaterialR.id.btSave).visibility = VISIBLE
        } else {
            findViewById<Button>(MaterialR.id.btSave).visibility = GONE
        }
    }


    /**
     * Also called after a picture upload finishes or fails, so it must tolerate running with the
     * listeners attached; setText then fires the TextWatchers again.
     */
    private fun loadAndPreviewData() {
        val path = UserDataManager.getProfilePicturePath()

        ImageUtil.setImageButDefaultOnException(
            this,
            path,
            findViewById<RoundedImageView>(MaterialR.id.ivProfileImage),
            R.drawable.person
        )
        findViewById<EditText>(MaterialR.id.etUserFullName).setText(UserDataManager.getFullName())

        findViewById<EditText>(MaterialR.id.etEmailAddress).setText(UserDataManager.getEmail())

        dobDisplayFormat = SimpleDateFormat("dd MMMM yyyy")

        // A negative stored date of birth leaves the calendar at that value but skips filling the
        // date text.
        calendar.timeInMillis = UserDataManager.getUserDOB()
        if (UserDataManager.getUserDOB() >= 0) {
            val formatted = dobDisplayFormat.format(calendar.time)
            findViewById<TextView>(MaterialR.id.tvDateOfBirth).text = formatted
        }

        // Any stored gender other than "Male", including an empty one, checks Female, while
        // tvGender below shows the stored text unchanged.
        val gender = UserDataManager.getGender()
        if (gender == "Male") {
            findViewById<RadioButton>(MaterialR.id.rbMale).isChecked = true
            findViewById<RadioButton>(MaterialR.id.rbFemale).isChecked = false
        } else {
            findViewById<RadioButton>(MaterialR.id.rbMale).isChecked = false
            findViewById<RadioButton>(MaterialR.id.rbFemale).isChecked = true
        }

        findViewById<TextView>(MaterialR.id.tvGender).text = gender
        showPresenceStatus()

    }

    /**
     * statusListForPublish, statusListUI and statusImage are read as parallel lists: the position
     * of the published status selects the label and icon. An unknown status (index -1) leaves the
     * views untouched.
     */
    private fun showPresenceStatus() {
        val currentPresenceStatus = UserDataManager.getPresenceStatus()
        val statusForPublish = PresenceStateHelper.statusListForPublish
        val index = statusForPublish.indexOf(currentPresenceStatus)
        if (index >= 0) {
            findViewById<TextView>(MaterialR.id.tvOnlineOfflineStatus).text =
                PresenceStateHelper.statusListUI[index]
            findViewById<ImageView>(MaterialR.id.ivOnlineOfflineStatus).setImageResource(
                PresenceStateHelper.statusImage[index]
            )
        }
    }

    override fun pickCancelled(imagePickingReason: Int) {
    }

    /**
     * The View argument fits the click-handler signature and is not read.
     */
    fun changeProfilePicture(view: View) {
        imagePickerWithCrop.pickImage(ImagePickerType.ASK_USER)
    }

    fun changeStatus(v: View) {
        showDialogForChangeStatus()
    }

    /**
     * Maps the stored UI label, ignoring case, onto one of the first four statusListUI positions;
     * an unmatched label falls back to 0.
     */
    private fun getCurrentStatusIndex(): Int {
        val currentPresenceStatus = UserDataManager.getPresenceStatusUI()
        if (currentPresenceStatus.equals(
                PresenceStateHelper.statusListUI[0],
                ignoreCase = true
            )
        ) return 0
        if (currentPresenceStatus.equals(
                PresenceStateHelper.statusListUI[1],
                ignoreCase = true
            )
        ) return 1
        if (currentPresenceStatus.equals(
                PresenceStateHelper.statusListUI[2],
                ignoreCase = true
            )
        ) return 2
        if (currentPresenceStatus.equals(
                PresenceStateHelper.statusListUI[3],
                ignoreCase = true
            )
        ) return 3
        return 0
    }

    /**
     * Offers only the statuses listed in PresenceStatusConfigurator.indexes, so the dialog
     * position and the statusListUI index can differ and are mapped in both directions.
     */
    private fun showDialogForChangeStatus() {
        val builder = DialogFactory.getDialogBuilder(this)
        builder.setTitle(getString(R.string.online_status))

        var selectedIndex = getCurrentStatusIndex()
        // A one-element array holding the label picked in the list until OK is pressed; it stays
        // null if the user never taps an item.
        val statusListUI = arrayOfNulls<String>(1)

        // Keys are dialog positions and values are statusListUI indexes; for example, indexes [0,
        // 2] show two rows, and row 1 maps to index 2.
        val indexMapper = HashMap<Int, Int>()
        val itemArray = arrayOfNulls<CharSequence>(PresenceStatusConfigurator.indexes.size)
        var i = 0
        for (number in PresenceStatusConfigurator.indexes) {
            itemArray[i] = PresenceStateHelper.statusListUI[number]
            indexMapper[i] = number
            // Converts the current statusListUI index into its row in this dialog so the right
            // item starts checked.
            if (selectedIndex == number) {
                selectedIndex = i
            }
            i++
        }

        builder.setSingleChoiceItems(
            itemArray,
            selectedIndex
        ) { _, which ->
            statusListUI[0] =
                PresenceStateHelper.statusListUI[indexMapper[which]!!]
        }

        builder.setPositiveButton("OK") { dialog, _ ->
            val newStatus = statusListUI[0] ?: ""
            val currentIndex =
                PresenceStateHelper.statusListUI.indexOf(newStatus)
            // nothing was picked, so there is no status to change to
            if (currentIndex < 0) {
                dialog.dismiss()
                return@setPositiveButton
            }
            // Statuses flagged in hasTimer first ask for a duration; the rest are applied at once
            // with -1, meaning no new expiry is stored.
            if (PresenceStateHelper.hasTimer[currentIndex]) {
                showDialogForStatusDuration(newStatus)
            } else {
                setCurrentStatusWithDuration(newStatus, -1)
            }
            dialog.dismiss()
        }
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
        val alertDialog = builder.create()
        // Touching outside does not dismiss, so the dialog closes only through OK or Cancel.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Tapping a row converts it to milliseconds and hands it to setCurrentStatusWithDuration.
     */
    private fun showDialogForStatusDuration(newStatus: String) {
        val durationList = ArrayList<String>()
        durationList.add("30 Min")
        durationList.add("1 Hour")
        durationList.add("6 Hour")
        durationList.add("1 Day")
        durationList.add("1 Week")
        durationList.add("1 Month")
        val adapter =
            OnlineStatusTimerAdapter(this, durationList, true, R.color.black, false)
        val builder = DialogFactory.getDialogBuilder(this)
        // For example, row 2 gives 6 hours = 21,600,000 ms and row 4 gives 7 days = 604,800,000
        // ms; any other row, in practice row 5, gives 30 days = 2,592,000,000 ms.
        builder.setAdapter(adapter) { _, which ->
            when (which) {
                0 -> setCurrentStatusWithDuration(newStatus, TimeUnit.MINUTES.toMillis(30))
                1 -> setCurrentStatusWithDuration(newStatus, TimeUnit.HOURS.toMillis(1))
                2 -> setCurrentStatusWithDuration(newStatus, TimeUnit.HOURS.toMillis(6))
                3 -> setCurrentStatusWithDuration(newStatus, TimeUnit.DAYS.toMillis(1))
                4 -> setCurrentStatusWithDuration(newStatus, TimeUnit.DAYS.toMillis(7))
                else -> setCurrentStatusWithDuration(newStatus, TimeUnit.DAYS.toMillis(30))
            }
        }
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Does nothing when the chosen label equals the current one ignoring case. Otherwise it stores
     * an expiry, applies the status (through VoiceMailApi when voicemail is entered or left) and
     * sets the two notification preferences.
     */
    private fun setCurrentStatusWithDuration(changeStatusUI: String, duration: Long) {
        val currentStatus = UserDataManager.getPresenceStatusUI()
        Log.i(TAG, "setCurrentStatusWithDuration currentStatus $currentStatus")
        Log.i(TAG, " setCurrentStatusWithDuration changeStatus $changeStatusUI duration $duration")
        if (!currentStatus.equals(changeStatusUI, ignoreCase = true)) {
            // The expiry is stored as an absolute time: with now = 1,000,000 and 30 minutes,
            // 1,000,000 + 1,800,000 = 2,800,000 is saved and later read by the countdown.
            if (duration != -1L) {
                Log.i(
                    TAG,
                    "jdoe-test setStatusDurationTime to add duration $duration"
                )
                val statusDuration = System.currentTimeMillis() + duration
                Log.i(
                    TAG,
                    "jdoe-test setStatusDurationTime to save statusDuration $statusDuration"
                )
                UserDataManager.setPresenceStatusDuration(statusDuration)
            }
            // Entering voicemail enables it on the server first; the progress spinner replaces the
            // status button until the callback arrives.
            if (changeStatusUI.equals(
                    PresenceStateHelper.statusListUI[3],
                    ignoreCase = true
                )
            ) { //voice mail
                showProgress()
                VoiceMailApi.getInstance().setVoiceMailAlways { success ->
                    hideProgress()
                    if (success) {
                        setStatusUI(changeStatusUI)
                    } else {
                        Toast.makeText(
                            this,
                            "Sorry!, status changed failed",
                            Toast.LENGTH_LONG
                        ).show()
                        // On failure the previous label is applied again, which also republishes
                        // the old status and resets the countdown.
                        setStatusUI(currentStatus)
                    }
                }
            } else if (currentStatus.equals(
                    PresenceStateHelper.statusListUI[3],
                    ignoreCase = true
                )
            ) { //voice mail
                // Leaving voicemail for any other status disables it on the server before the new
                // status is applied.
                showProgress()
                VoiceMailApi.getInstance().disableVoiceMail { success ->
                    hideProgress()
                    if (success) {
                        setStatusUI(changeStatusUI)
                    } else {
                        Toast.makeText(
                            this,
                            "Sorry!, status changed failed",
                            Toast.LENGTH_LONG
                        ).show()
                        setStatusUI(currentStatus)
                    }
                }
            } else {
                setStatusUI(changeStatusUI)
            }
            // These preferences are written right after the request is started, without waiting
            // for the voicemail callback. Online and voicemail turn both on, busy keeps only call
            // notifications, sleep turns both off.
            if (changeStatusUI.equals(
                    PresenceStateHelper.statusListUI[0],
                    ignoreCase = true
                )
            ) { // online------
                PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true)
                PreferenceDataManager.quickPut("show_call_notification", true)
            } else if (changeStatusUI.equals(
                    PresenceStateHelper.statusListUI[1],
                    ignoreCase = true
                )
            ) { // busy //mute
                PreferenceDataManager.quickPut("SHOW_NOTIFICATION", false)
                PreferenceDataManager.quickPut("show_call_notification", true)
            } else if (changeStatusUI.equals(
                    PresenceStateHelper.statusListUI[2],
                    ignoreCase = true
                )
            ) { // sleep----------
                PreferenceDataManager.quickPut("SHOW_NOTIFICATION", false)
                PreferenceDataManager.quickPut("show_call_notification", false)
            } else if (changeStatusUI.equals(
                    PresenceStateHelper.statusListUI[3],
                    ignoreCase = true
                )
            ) { // voicemail --------
                PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true)
                PreferenceDataManager.quickPut("show_call_notification", true)
            } else {
                PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true)
                PreferenceDataManager.quickPut("show_call_notification", true)
            }
        }
    }

    /**
     * Saves the label, publishes the matching presence value, sets the icon, broadcasts
     * "changestatus", then starts or stops the countdown and updates the stored notification
     * settings. An unmatched label only saves the label, stops the countdown and unmutes
     * everything.
     */
    private fun setStatusUI(statusUI: String) {
        UserDataManager.setPresenceStatusUI(statusUI)
        var statusDuration = false
        var muteCallNotification = false
        var muteMessageNotification = false
        // Only the first status sets the label text here; for the other three the countdown's
        // first tick writes the label together with the remaining time.
        if (statusUI.equals(PresenceStateHelper.statusListUI[0], ignoreCase = true)) {
            findViewById<ImageView>(MaterialR.id.ivOnlineOfflineStatus).setImageResource(
                R.drawable.ic_presence_online
            )
            UserDataManager.setPresenceStatus(PresenceStateHelper.statusListForPublish[0])
            findViewById<TextView>(MaterialR.id.tvOnlineOfflineStatus).text = statusUI
        } else if (statusUI.equals(
                PresenceStateHelper.statusListUI[1],
                ignoreCase = true
            )
        ) {
            findViewById<ImageView>(MaterialR.id.ivOnlineOfflineStatus).setImageResource(
                R.drawable.ic_presence_busy
            )
            UserDataManager.setPresenceStatus("busy")
            muteMessageNotification = true
            statusDuration = true
        } else if (statusUI.equals(
                PresenceStateHelper.statusListUI[2],
                ignoreCase = true
            )
        ) {
            findViewById<ImageView>(MaterialR.id.ivOnlineOfflineStatus).setImageResource(
                R.drawable.ic_presence_sleeping
            )
            UserDataManager.setPresenceStatus("sleep")
            muteCallNotification = true
            muteMessageNotification = true
            statusDuration = true
        } else if (statusUI.equals(
                PresenceStateHelper.statusListUI[3],
                ignoreCase = true
            )
        ) {
            findViewById<ImageView>(MaterialR.id.ivOnlineOfflineStatus).setImageResource(
                R.drawable.ic_presence_voicemail
            )
            UserDataManager.setPresenceStatus("voicemail")
            muteMessageNotification = true
            statusDuration = true
        }

        // Sent on every call, including the re-application from onResume.
        SimpleBroadcaster.sendSignalToDialer("changestatus")
        // The three timed statuses (busy, sleep, voicemail) run the countdown; every other label
        // stops it.
        if (statusDuration) {
            startCountDown()
        } else {
            stopCountDownTimer()
        }
        updateNotificationSettings(muteCallNotification, muteMessageNotification)

    }

    /**
     * Busy and voicemail mute only pop-up and group notifications, sleep also turns off the call
     * sound, and online restores all three.
     */
    private fun updateNotificationSettings(muteCallNotification: Boolean, muteMessageNotification: Boolean) {

        // The read, modify and update of the default notification parameters all happen inside the
        // Executor.ex block.
        Executor.ex {
            val defaultNotificationParam =
                CustomNotificationParamRepo.get().defaultNotificationParam
            defaultNotificationParam.isCallSoundEnable = !muteCallNotification

            if (muteMessageNotification) {
                defaultNotificationParam.popUpNotification = false
                defaultNotificationParam.isGroupNotificationEnabled = false
            } else {
                defaultNotificationParam.popUpNotification = true
                defaultNotificationParam.isGroupNotificationEnabled = true
            }
            CustomNotificationParamRepo.get().update(defaultNotificationParam)
        }

    }


    /**
     * Timer and flag together make sure only one countdown runs at a time; stopCountDownTimer
     * resets both.
     */
    private var mTimer: Timer? = null
    private var isTimerRunning = false
    private fun startCountDown() {
        Log.i("status-test", "startCountDown $isTimerRunning")
        // Repeated calls while a countdown is running, for example from onResume, keep the
        // existing timer instead of scheduling another.
        if (isTimerRunning) return

        isTimerRunning = true

        Log.i("status-test", "startCountDown isTimerRunning $isTimerRunning")
        mTimer = Timer()
        // Runs immediately and then every 1000 ms on the Timer's own thread, so view work is
        // posted to the UI thread.
        mTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val now = System.currentTimeMillis()
                val remaining =
                    UserDataManager.getPresenceStatusDuration() - now
                Log.i("status-test", "startCountDown remaining $remaining")
                // Once the stored expiry has passed, remaining is zero or less and the status
                // falls back to available; with expiry 2,800,000 and now 2,799,000, 1,000 ms are
                // still shown.
                runOnUiThread {
                    if (remaining > 0) {
                        updateStatusWithRemainingTime(Util.getRemainingTime(remaining).toString())
                    } else {
                        changeStatusToAvailable()
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Writes the label as "<status> ( <remaining> ) " and stops the countdown if the status has
     * already returned to the first entry.
     */
    private fun updateStatusWithRemainingTime(remainingTime: String) {
        val currentStatus = UserDataManager.getPresenceStatusUI()
        if (currentStatus.equals(PresenceStateHelper.statusListUI[0], ignoreCase = true)) {
            stopCountDownTimer()
            return
        }
        val text = "$currentStatus ( $remainingTime ) "
        findViewById<TextView>(MaterialR.id.tvOnlineOfflineStatus).text = text
    }

    /**
     * Used around the asynchronous voicemail calls to swap the status button for a spinner.
     */
    fun showProgress() {
        findViewById<ImageView>(MaterialR.id.statusButton).visibility = GONE
        findViewById<ProgressBar>(MaterialR.id.statusProgress).visibility = VISIBLE
    }

    fun hideProgress() {
        findViewById<ImageView>(MaterialR.id.statusButton).visibility = VISIBLE
        findViewById<ProgressBar>(MaterialR.id.statusProgress).visibility = GONE
    }

    /**
     * Runs when a timed status expires. Voicemail is compared by its published value and handed to
     * PresenceStateHelper.changeVoiceMailSettings(false); every other status resets both
     * preferences and applies the first label, which also stops the timer.
     */
    private fun changeStatusToAvailable() {
        val currentStatus = UserDataManager.getPresenceStatus()
        if (currentStatus.equals(
                PresenceStateHelper.statusListForPublish[3],
                ignoreCase = true
            )
        ) {
            PresenceStateHelper.changeVoiceMailSettings(false)
        } else {
            PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true)
            PreferenceDataManager.quickPut("show_call_notification", true)
            val status: String = PresenceStateHelper.statusListUI[0]
            setStatusUI(status)
        }
    }

    /**
     * Safe to call repeatedly; clearing the flag allows a later startCountDown to schedule a new
     * timer.
     */
    private fun stopCountDownTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
            isTimerRunning = false
        }

    }

    /**
     * Opens the picker at the calendar's current date; the View argument is not read.
     */
    fun selectDateOfBirth(view: View) {
        val datePickerFragment = CustomDatePickerDialog(
            this,
            object : CustomDataPickerListener {
                override fun onDatePicked(year: Int, month: Int, dayOfMonth: Int) {
                    // Calendar.set with a zero-based month changes only the date fields, so
                    // picking the stored date again leaves timeInMillis equal to the stored value
                    // and the profile not dirty.
                    calendar.set(year, month, dayOfMonth)
                    val formattedDate = dobDisplayFormat.format(
                        calendar.time
                    )
                    findViewById<TextView>(MaterialR.id.tvDateOfBirth).text = formattedDate
                    checkShouldSaveButtonEnable()
                }
            },
            calendar
        )
        datePickerFragment.show()
    }

    /**
     * Passing every activity result to the picker lets it finish its pick-and-crop flow and report
     * back through the ImagePickerListener methods of this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePickerWithCrop.processActivityResult(requestCode, resultCode, data)
    }

    override fun onImagePicked(uri: Uri, imagePickingReason: Int) {
        if (uri != null) {
            findViewById<LinearLayout>(MaterialR.id.profileImageUploadingProgress).visibility = VISIBLE

            // The picked local file is previewed at once, before the upload finishes.
            ImageUtil.setImageButDefaultOnException(
                this,
                uri.path,
                findViewById<RoundedImageView>(MaterialR.id.ivProfileImage),
                R.drawable.person
            )

            // The upload is started with the local file path of the picked URI.
            ProfileApi.uploadProfilePicture(uri.path, object : ProfilePictureUploadListener {
                override fun onProfilePictureUploaded() {
                    findViewById<LinearLayout>(MaterialR.id.profileImageUploadingProgress).visibility =
                        GONE
                    // After a successful upload the picked file is copied to the profile picture
                    // file, so later loads show it.
                    Util.copyFile(
                        File(uri.path),
                        ProfilePicUploadDownloadHelper.getProfilePictureFile(
                            this@EditProfileActivityKT,
                            null
                        )
                    )
                    // The broadcast goes out before the reload here, after the file copy above.
                    sendSomeoneChangedProfilePictureSignalBroadcast()
                    loadAndPreviewData()
                }

                override fun onFailure(cause: Exception?) {
                    findViewById<LinearLayout>(MaterialR.id.profileImageUploadingProgress).visibility =
                        GONE
                    Toast.makeText(
                        this@EditProfileActivityKT,
                        R.string.cannot_upload_profile_pic,
                        Toast.LENGTH_LONG
                    ).show()
                    // Reloading on failure restores the preview from the stored picture path,
                    // replacing the local preview.
                    loadAndPreviewData()
                }
            })
        }
    }

    /**
     * The broadcast is local to the app process through LocalBroadcastManager and carries only a
     * true flag under the action shown.
     */
    private fun sendSomeoneChangedProfilePictureSignalBroadcast() {
        val intent = Intent("com.elvalio.itelmobiledialer.dashboardintent")
        intent.putExtra("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE", true)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * The toolbar's home button goes through the same unsaved-changes check as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> checkModificationBeforeExit()
        }
        // Returns true for every item, so this activity consumes all menu selections.
        return true
    }


}
