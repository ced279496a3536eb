/*
 * Sets up common activity chrome: the toolbar, a contact image, fragment hosting, a ViewPager with
 * tabs, and full-screen mode. Each helper looks up views by fixed ids in the activity's current
 * layout, so setContentView must already have run. setUpViewPager returns the pager that
 * setUpTabLayout expects. makeFullScreen uses requestWindowFeature, which must run before any
 * content is added.
 */
package com.elvalio.itelmobiledialer.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.amberit.dialer.R
import com.google.android.material.tabs.TabLayout
import com.elvalio.itelmobiledialer.Config.KhuchraConfig
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter
import com.elvalio.itelmobiledialer.data.NameResolver
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider
import com.elvalio.itelmobiledialer.dialer.balanceAndRegister.BalanceAndRegisterViewManager
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil

/**
 * Helper methods for common view setup in activities
 */
object ViewSetup {
    /**
     * JvmOverloads lets Java callers omit useCustomToolbar, which then takes the config value.
     */
    @JvmStatic
    @JvmOverloads
    fun setUpToolbar(activity: AppCompatActivity, title: String, homeAsUp: Boolean, useCustomToolbar: Boolean = KhuchraConfig.isUseCustomToolbar()): androidx.appcompat.widget.Toolbar {
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        var customToolbarLayout: ViewGroup? = toolbar.findViewById(R.id.customToolBar)
        // When the custom layout is turned off, it is hidden and set to null, so the rest of the
        // method treats it as absent and uses the toolbar's own title.
        if (!useCustomToolbar) {
            if (customToolbarLayout != null)
                customToolbarLayout.visibility = View.GONE
            customToolbarLayout = null
        }

        if (customToolbarLayout == null) {
            toolbar.title = title
        } else {
            // With the custom layout, the title goes into its own text view, and its balance and
            // registration views are registered with BalanceAndRegisterViewManager.
            val titleTextView = customToolbarLayout.findViewById<TextView>(com.elvalio.material.R.id.tvTitle)
            titleTextView.text = title

            val balVal = customToolbarLayout.findViewById<TextView>(com.elvalio.material.R.id.tvAppBalance)
            BalanceAndRegisterViewManager.getAccess().registerBalanceViews(balVal)

            BalanceAndRegisterViewManager.getAccess().registerRegisterView(customToolbarLayout.findViewById<ImageView>(com.elvalio.material.R.id.ivAppRegisterStatus))
        }

        // setSupportActionBar must come first; supportActionBar is read from the toolbar just
        // installed.
        activity.setSupportActionBar(toolbar)
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            if (homeAsUp) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setDisplayShowHomeEnabled(true)
                // The tinted back arrow is only applied with the custom layout; the plain toolbar
                // keeps the default up indicator.
                if (customToolbarLayout != null) {
                    val upArrow = ContextCompat.getDrawable(activity, R.drawable.ic_back)
                    if (upArrow != null) {
                        val wrappedDrawable = DrawableCompat.wrap(upArrow)
                        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(activity, R.color.controlNormal))
                        actionBar.setHomeAsUpIndicator(wrappedDrawable)
                    }
                }
            }
        }
        return toolbar
    }

    @JvmStatic
    fun setupImage(context: Activity, number: String, imageView: ImageView) {
        // Passes the number's profile picture path and its resolved contact name to ImageUtil,
        // which fills the view.
        ImageUtil.setImageButTextImageOnException(context, ProfilePictureDataProvider.getProfilePicturePath(number), imageView, NameResolver.getContactNameFromNumberOrEmail(number))
    }

    @JvmStatic
    fun setUpFragment(activity: AppCompatActivity, fragment: Fragment, targetId: Int) {
        // replace removes any fragment already in targetId; commit is asynchronous, so the
        // fragment is not yet attached when this returns.
        activity.supportFragmentManager.beginTransaction().replace(targetId, fragment).commit()
    }

    @JvmStatic
    fun setUpViewPager(activity: AppCompatActivity, fragments: List<Fragment>): ViewPager {
        val viewPager: ViewPager = activity.findViewById(R.id.viewPager) as ViewPager
        val viewPagerAdapter = ViewPagerAdapter(activity.supportFragmentManager)
        for (fragment in fragments) {
            viewPagerAdapter.addFragment(fragment)
        }
        viewPager.adapter = viewPagerAdapter
        // Keeps at most four pages alive on each side of the current one: three fragments give 3,
        // and six give 4.
        viewPager.offscreenPageLimit = if (fragments.size <= 4) fragments.size else 4
        return viewPager
    }

    @JvmStatic
    fun setUpTabLayout(activity: AppCompatActivity, tabNames: List<String>, viewPager: ViewPager): TabLayout {
        val tabLayout: TabLayout = activity.findViewById(R.id.tabLayout) as TabLayout
        for (i in tabNames.indices) {
            // One tab is added per name, but setupWithViewPager then rebuilds the tabs from the
            // pager's adapter, so the final count follows the adapter.
            tabLayout.addTab(tabLayout.newTab())
        }
        tabLayout.setupWithViewPager(viewPager)
        // Each tab gets the custom view, with its title taken from tabNames at the same index;
        // indexes that have no tab are skipped.
        for (i in tabNames.indices) {
            val curTab: TabLayout.Tab? = tabLayout.getTabAt(i)
            if (curTab != null) {
                curTab.setCustomView(R.layout.tab_custom_view)
                if (curTab.customView != null) {
                    val customView = curTab.customView
                    val tvTabTitle: TextView = customView!!.findViewById(R.id.text1) as TextView
                    tvTabTitle.setText(tabNames[i])
                }
            }
        }
        return tabLayout
    }

    @JvmStatic
    fun makeFullScreen(activity: Activity) {
        // requestWindowFeature throws if content is already set, so call this before
        // setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
