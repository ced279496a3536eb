/*
 * Hosts the rate screen. It sets the layout and toolbar, then puts a rate list fragment into the
 * rateHolder container, choosing the Alaap variant or the default one from the configured
 * call-rate GUI type. The toolbar home button closes the activity.
 */
package com.elvalio.itelmobiledialer.rates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.util.ViewSetup
import kotlin.jvm.JvmStatic

class RateShowActivity : AppCompatActivity() {

    private fun getFragment(): Fragment {
        // Alaap gets its own fragment, while Amber and every other type get RateListFragment.
        return when (ViewConfig.getCallRate()) {
            GuiType.Amber -> RateListFragment.getInstance()
            GuiType.Alaap -> RateListFragmentAlaap.getInstance()
            else -> RateListFragment.getInstance()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_show)
        ViewSetup.setUpToolbar(this,getString(R.string.rates),true)
        // This runs on every onCreate, including recreation, and replaces the container's content
        // with the shared instance from getInstance.
        supportFragmentManager.beginTransaction().replace(R.id.rateHolder,getFragment()).commit()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, RateShowActivity::class.java))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so each selection counts as handled even when it is not
        // home.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true lets the inflated menu be shown.
        menuInflater.inflate(R.menu.rate_show_country_menu, menu)
        return true
    }

}
