/*
 * Builds a settings screen from a data-binding layout. onCreateView inflates the layout, shows or
 * hides rows by SettingsPageConfiguration flags, fills the row labels from string resources, and
 * then wires each row to open its own screen. Most rows go through a small overload that wraps a
 * class in an explicit Intent; the chats and FAQ rows use their target's own start helper.
 * getInstance hands out one shared instance.
 */
package com.elvalio.itelmobiledialer.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.Config.SettingsPageConfiguration
import com.elvalio.itelmobiledialer.backup.ChatBackupSettingsActivity
import com.elvalio.itelmobiledialer.block.BlockedContactActivity
import com.elvalio.itelmobiledialer.dialer.callForward.CallForwardingActivity
import com.elvalio.itelmobiledialer.dialogues.LanguageDialogActivity
import com.elvalio.itelmobiledialer.util.WebViewActivity
import com.elvalio.material.databinding.FragmentSettingsLayoutAlaapBinding

class AlaapSettingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflates with attachToRoot false, because the fragment manager adds the returned root to
        // the container itself.
        val binder: FragmentSettingsLayoutAlaapBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_layout_alaap, container, false)
        // Visibility is set before the labels and listeners; listeners are still attached to rows
        // that end up GONE.
        handleVisibility(binder)
        // If the fragment has no activity yet, the safe-call chain yields null and that null is
        // what gets assigned as the label.
        binder.languageText.text = activity?.baseContext?.resources?.getString(R.string.language)
        binder.notificationText.text = activity?.baseContext?.resources?.getString(R.string.notifications)
        binder.accountText.text = activity?.baseContext?.resources?.getString(R.string.settings_account)
        binder.chatText.text = activity?.baseContext?.resources?.getString(R.string.chats)
        binder.callRecordingText.text = activity?.baseContext?.resources?.getString(R.string.settings_call_recording)
        binder.blockedContactText.text = activity?.baseContext?.resources?.getString(R.string.blockedContacts)
        binder.callForwardingText.text = activity?.baseContext?.resources?.getString(R.string.call_forwarding)

        handleClicks(binder)

        return binder.root
    }


    private fun handleVisibility(binder: FragmentSettingsLayoutAlaapBinding) {
        // Each flag maps to VISIBLE or GONE, so a hidden row takes no layout space; callRecording,
        // callForwarding and faq are not touched and keep the layout's own visibility.
        binder.chatsSettings.visibility = if (SettingsPageConfiguration.hasChats()) View.VISIBLE else View.GONE
        binder.notificationSettings.visibility = if (SettingsPageConfiguration.hasNotifications()) View.VISIBLE else View.GONE
        binder.blockContacts.visibility = if (SettingsPageConfiguration.hasBlockedContacts()) View.VISIBLE else View.GONE
        binder.accountSettings.visibility = if (SettingsPageConfiguration.hasAccount()) View.VISIBLE else View.GONE
        binder.privacyOptions.visibility = if (SettingsPageConfiguration.hasAccountPrivacy()) View.VISIBLE else View.GONE
        binder.languageSettings.visibility = if (SettingsPageConfiguration.hasLanguage()) View.VISIBLE else View.GONE
    }
    
    private fun handleClicks(binder: FragmentSettingsLayoutAlaapBinding) {
        binder.languageSettings.setOnClickListener {
            startActivity(LanguageDialogActivity::class.java)
        }
        binder.notificationSettings.setOnClickListener {
            startActivity(NotificationSettingsActivity::class.java)
        }
        binder.accountSettings.setOnClickListener {
            startActivity(AlaapAccountOptionsActivity::class.java)
        }
        binder.chatsSettings.setOnClickListener {
            // Chat backup is opened through its own start helper with the host activity instead of
            // the local class-based overload.
            ChatBackupSettingsActivity.start(activity)
        }
        binder.callRecording.setOnClickListener {
            startActivity(CallRecordingSettingsActivity::class.java)
        }
        binder.blockContacts.setOnClickListener {
            startActivity(BlockedContactActivity::class.java)
        }
        binder.callForwarding.setOnClickListener{
            startActivity(CallForwardingActivity::class.java)
        }
        binder.privacyOptions.setOnClickListener {
            startActivity(AccountPrivacyActivity::class.java)
        }
        binder.faq.setOnClickListener{
            // Opens the FAQ in a web view titled with R.string.faq; the remaining arguments are
            // passed through as they stand.
            WebViewActivity.start(context, getString(R.string.faq), null, getString(R.string.support), true)
        }
    }

    private fun startActivity(targetClass: Class<*>) {
        // Builds an explicit Intent with the host activity as context and passes it to
        // Fragment.startActivity(Intent); the Class<*> parameter type is what keeps this from
        // calling itself.
        startActivity(Intent(activity, targetClass))
    }

    companion object {

        /**
         * lazy builds the fragment on the first getInstance call and returns that same object on
         * every later call.
         */
        private val fragment by lazy {
            AlaapSettingsFragment()
        }

        @JvmStatic
        fun getInstance(): Fragment {
            return fragment
        }
    }
}
