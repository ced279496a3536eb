/*
 * Builds a settings screen from a plain layout with language, video quality, chat backup and an
 * optional push-notification row. onCreateView runs view lookup, click wiring and then LiveData
 * observing in that order, because the observers write into fields that the lookup fills. Language
 * and video quality are picked from list dialogs. A language change offers to end the process, and
 * the push row opens a brand-specific screen described by PushStaticData. Each getInstance call
 * returns a fresh fragment.
 */
package com.elvalio.itelmobiledialer.account

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.backup.ChatBackupSettingsActivity
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.language.Languages
import com.elvalio.itelmobiledialer.pushhelper.DeviceMessages
import com.elvalio.itelmobiledialer.pushhelper.PushStaticData
import com.elvalio.itelmobiledialer.util.I

class AmberSettingsFragment : Fragment() {

    /**
     * lateinit fields are set in intiViews and must be set before loadData's observers fire, or
     * they throw UninitializedPropertyAccessException.
     */
    private lateinit var tvLanguage: TextView
    private lateinit var tvVideoQuality: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_amber_settings, container, false)

        intiViews(rootView)
        handleButtonClicks(rootView)
        // Must run after intiViews, since the observers assign to tvLanguage and tvVideoQuality.
        loadData()

        return rootView
    }

    private fun intiViews(view: View) {
        tvLanguage = view.findViewById(R.id.tvLanguage)
        tvVideoQuality = view.findViewById(R.id.tvVideoQuality)
    }

    /**
     * The view is nullable, so every lookup and listener uses safe calls and is skipped if a row
     * is missing.
     */
    private fun handleButtonClicks(view: View?) {

        val vLanguage = view?.findViewById<View>(R.id.vLanguage)
        val vVideoQuality = view?.findViewById<View>(R.id.vVideoQuality)
        val vChatBackupRestore = view?.findViewById<View>(R.id.vChatBackupRestore)
        val vEnablePushNotification = view?.findViewById<View>(R.id.vEnablePushNotification)

        vLanguage?.setOnClickListener {
            handleLanguage()
        }
        vVideoQuality?.setOnClickListener {
            handleVideoQuality()
        }
        
        // The push row is shown and made clickable only when PushStaticData says the popup
        // applies; otherwise it is GONE and gets no listener.
        if (PushStaticData.shouldShowPushNotificationPopup(context)) {
            vEnablePushNotification?.visibility = View.VISIBLE
            vEnablePushNotification?.setOnClickListener {
                handleEnablePushNotification()
            }

        } 
        else {
            vEnablePushNotification?.visibility = View.GONE
        }
        vChatBackupRestore?.setOnClickListener {
            ChatBackupSettingsActivity.start(context)
        }
    }

    private fun loadData() {
        // The ViewModel is scoped to this fragment, so it is shared across lookups for the same
        // fragment instance.
        val viewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)

        val language = viewModel.language
        // Observing with the fragment as owner updates the label only while the fragment's
        // lifecycle is active and removes the observer when it is destroyed.
        language.observe(this) { s ->
            tvLanguage.text = s
        }
        val videoQuality = viewModel.videoQuality
        videoQuality.observe(this) { s ->
            tvVideoQuality.text = s
        }
    }

    private fun handleLanguage() {

        val dialogBuilder = DialogFactory.getDialogBuilder(context)
        dialogBuilder.setItems (Languages.getLanguages())
        { dialog, which ->

            if (which == 2) {
                I.toast(getString(R.string.wip))
                dialog.dismiss()
            }
            else {
                // setLanguage takes the list position and stores it one lower, so getLanguages
                // order must match the -1/0/1 language codes.
                Languages.setLanguage(which)
                dialog.dismiss()

                showAppRestartDialog()
            }
        }
        dialogBuilder.create().show()
    }

    private fun handleVideoQuality() {

        val dialogBuilder = DialogFactory.getDialogBuilder(context)

        val qualities = resources.getStringArray(R.array.videoQuality)
        dialogBuilder.setItems (qualities)
        { dialog, which ->

            VideoQuality.save(which)
            dialog.dismiss()
        }
        dialogBuilder.create().show()
    }

    private fun handleEnablePushNotification() {
        // The brand is upper-cased to match the map keys; for example, "samsung" becomes
        // "SAMSUNG".
        val handsetType = Build.BRAND.uppercase()

        showPopUpToEnablePushNotification(handsetType)
    }

    private fun showPopUpToEnablePushNotification(handsetType: String) {

        val notificationMessages: DeviceMessages? = PushStaticData.mapDeviceMessages[handsetType]
        val dialogBuilder = DialogFactory.getDialogBuilder(context)
        // The brand must be a key in mapDeviceMessages, otherwise the !! throws before any dialog
        // appears.
        dialogBuilder.setTitle(notificationMessages!!.deviceHeader)
            .setMessage(String.format(notificationMessages.messagebody, getString(com.alphabetik.R.string.app_name)))
            .setPositiveButton(notificationMessages.appTypeName) { dialog, which ->

                PreferenceDataManager.quickPut("key_is_first_run_protected", false)

                try {
                    val i = Intent()
                    // An explicit component built from the entry's package and activity names
                    // targets that one screen, bypassing intent resolution.
                    i.component = ComponentName(notificationMessages.packageName, notificationMessages.actvityName)
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }

                dialog.dismiss()
            }.show()
    }

    private fun showAppRestartDialog() {

        val dialogBuilder = DialogFactory.getDialogBuilder(context)
        dialogBuilder.setTitle(getString(R.string.areYouSure))
        dialogBuilder.setMessage(getString(R.string.appRestartRequireToChangeLanguage))
        dialogBuilder.setPositiveButton(getString(R.string.restart_now))
        {
            dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            // Ends the whole process right after closing the dialog, so the saved language is
            // applied on the next launch.
            System.exit(0)
        }
        // Choosing later only closes the dialog; the stored language stays saved but the running
        // process is not restarted.
        dialogBuilder.setNegativeButton(getString(R.string.restart_later)){
            dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        }

        dialogBuilder.create().show()
    }

    companion object {

        /**
         * A new instance on every getInstance call.
         */
        private val fragment: AmberSettingsFragment
            get() = AmberSettingsFragment()

        @JvmStatic
        fun getInstance(): Fragment {
            return fragment
        }
    }
}
