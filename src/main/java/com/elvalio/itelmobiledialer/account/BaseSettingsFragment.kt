/*
 * Builds the default settings screen: one fragment inflates a data-bound layout, hides each entry
 * that SettingsPageConfiguration turns off, and wires each entry's click to open its own activity.
 * onCreateView runs handleVisibility and then handleClicks on the same freshly inflated binding.
 * The local startActivity overload turns a target class into an explicit Intent. The companion
 * hands out one lazily created instance, so every caller of getInstance receives the same fragment
 * object.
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
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity
import com.elvalio.itelmobiledialer.block.BlockedContactActivity
import com.elvalio.itelmobiledialer.chat.chatStorage.ChatStorageListActivity
import com.elvalio.material.databinding.FragmentSettingsLayoutBinding

class BaseSettingsFragment : Fragment() {

    companion object {
        // Single shared instance, created on first use
        private val fragment by lazy{
            BaseSettingsFragment()
        }

        @JvmStatic
        fun getInstance(): Fragment{
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment machinery attaches the returned root itself,
        // not the inflater.
        val binding: FragmentSettingsLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_layout, container, false)

        handleVisibility(binding)
        handleClicks(binding)

        return binding.root
    }

    private fun handleVisibility(binding: FragmentSettingsLayoutBinding) {
        binding.apply {
            // GONE rather than INVISIBLE, so a hidden entry takes no space and the remaining rows
            // close up; each flag is read again every time the view is created.
            profileSetting.visibility = if (SettingsPageConfiguration.hasProfile())   View.VISIBLE else    View.GONE
            accountPrivacySettings.visibility = if (SettingsPageConfiguration.hasAccountPrivacy())    View.VISIBLE
            else    View.GONE
            chatsSettings.visibility = if (SettingsPageConfiguration.hasChats())  View.VISIBLE    else    View.GONE
            notificationSettings.visibility = if (SettingsPageConfiguration.hasNotifications())   View.VISIBLE else    View.GONE
            dataUsageSettings.visibility = if (SettingsPageConfiguration.hasDataUsages()) View.VISIBLE    else    View.GONE
            aboutSettings.visibility = if (SettingsPageConfiguration.hasAbout())  View.VISIBLE else    View.GONE
            blockContacts.visibility = if (SettingsPageConfiguration.hasBlockedContacts())    View.VISIBLE else View.GONE
            chatStorageSettings.visibility = if (SettingsPageConfiguration.hasChatStorage())  View.VISIBLE else View.GONE
        }
    }

    private fun handleClicks(binding: FragmentSettingsLayoutBinding) {
        binding.apply {
            // Listeners are set on hidden rows too, but a GONE view receives no touches, so only
            // visible entries can open their screens.
            profileSetting.setOnClickListener {
                startActivity(EditProfileActivity::class.java)
            }
            accountPrivacySettings.setOnClickListener {
                startActivity(AccountPrivacyActivity::class.java)
            }
            chatsSettings.setOnClickListener {
                startActivity(ChatSettingsActivity::class.java)
            }
            notificationSettings.setOnClickListener {
                startActivity(NotificationSettingsActivity::class.java)
            }
            dataUsageSettings.setOnClickListener {
                startActivity(DataUsageSettingsActivity::class.java)
            }
            aboutSettings.setOnClickListener {
                startActivity(AboutActivity::class.java)
            }
            blockContacts.setOnClickListener {
                startActivity(BlockedContactActivity::class.java)
            }
            chatStorageSettings.setOnClickListener {
                startActivity(ChatStorageListActivity::class.java)
            }
        }
    }

    /**
     * Overloads Fragment.startActivity for a Class argument: the Intent uses the host activity as
     * its context, and the call then resolves to the framework's startActivity(Intent).
     */
    private fun startActivity(targetClass: Class<*>) {
        val targetIntent = Intent(activity, targetClass)
        startActivity(targetIntent)
    }
}
