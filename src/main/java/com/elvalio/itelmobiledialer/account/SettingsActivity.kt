/*
 * Hosts the settings screen: it sets up the toolbar with a back arrow and puts into settingsHolder
 * the settings fragment that ViewConfig selects, which is Amber, Alaap, or the base fragment for
 * any other GUI type.
 */
package com.elvalio.itelmobiledialer.account

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.util.ViewSetup

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        ViewSetup.setUpToolbar(this@SettingsActivity, baseContext.resources.getString(R.string.settings), true)

        // replace rather than add means that when the activity is recreated, any fragment restored
        // into the holder is swapped out instead of stacked under a new one.
        supportFragmentManager.beginTransaction().
        replace(R.id.settingsHolder, getFragment()).
        commit()
    }

    private fun getFragment(): Fragment {
        return when(ViewConfig.getSettings()){
            GuiType.Amber -> AmberSettingsFragment.getInstance()
            GuiType.Alaap -> AlaapSettingsFragment.getInstance()
            else -> BaseSettingsFragment.getInstance()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        // Returns true for every item, so all menu selections count as handled, but only home
        // acts, by closing the activity.
        return true
    }

}
