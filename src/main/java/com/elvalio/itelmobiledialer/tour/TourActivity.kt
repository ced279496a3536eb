/*
 * Shows the introductory tour pages and sends the user onward when they continue. onCreate
 * attaches a pager adapter and a dot indicator adapter, and a page listener keeps the selected dot
 * in step with the pager. tourOnContinue picks the next screen from feature flags.
 */
package com.elvalio.itelmobiledialer.tour

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elvalio.itelmobiledialer.Config.Features
import com.elvalio.itelmobiledialer.login.EntranceMethodSelectionActivity
import com.elvalio.itelmobiledialer.login.LoginActivity
import com.elvalio.itelmobiledialer.permissions.TermsAndConditionActivity
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.signup.SignUpActivity
import com.elvalio.itelmobiledialer.util.HandlerProvider
import com.elvalio.itelmobiledialer.util.I
import timber.log.Timber

class TourActivity : AppCompatActivity() {
    lateinit var tourIndicatorAdapter: TourIndicatorAdapter
    lateinit var tourViewPagerAdapter: TourViewPagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.amberit.dialer.R.layout.activity_tour)
        // The indicator count comes from the same pageCount that the pager adapter returns, so
        // each page gets exactly one dot.
        tourIndicatorAdapter = TourIndicatorAdapter(TourDataProvider.pageCount)
        tourViewPagerAdapter = TourViewPagerAdapter(this)
        findViewById<ViewPager>(com.elvalio.material.R.id.tourViewPager).adapter = tourViewPagerAdapter
        findViewById<RecyclerView>(com.elvalio.material.R.id.rvTourIndicator).adapter = tourIndicatorAdapter
        // Without this, links in the terms text do not react to taps.
        findViewById<TextView>(com.elvalio.material.R.id.terms).movementMethod= LinkMovementMethod.getInstance()
        findViewById<ViewPager>(com.elvalio.material.R.id.tourViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // notifyDataSetChanged rebinds every dot, so the old and new selected dots both
                // update. Moving from page 0 to page 1 shows dot 1 as selected and dot 0 as
                // unselected.
                tourIndicatorAdapter.selectedItem = position
                tourIndicatorAdapter.notifyDataSetChanged()
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

    }

    /**
     * The order of checks matters. With both flags the user goes to the method choice screen, and
     * with sign-up alone to terms or sign-up. With login alone the user goes to login, and with
     * neither an error toast shows and this screen closes after 3000 ms.
     */
    fun tourOnContinue(view: View) {
        if (Features.hasSignUp() && Features.hasLogin()) {
            EntranceMethodSelectionActivity.start(this)
        } else if (Features.hasSignUp()) {
            if (Features.hasTermsAndConditionBeforeSignUp()) {
                startActivity(Intent(this, TermsAndConditionActivity::class.java))
            } else {
                Timber.d("SIPProvider.getStunInfo().autoSignupSMSContent " + SIPProvider.getStunInfo().autoSignupSMSContent)
                // When the string form of autoSignupSMSContent equals this fixed value, login
                // opens instead of sign-up.
                if (SIPProvider.getStunInfo().autoSignupSMSContent.toString()=="1.1.33") {
                    Timber.d("Show login page")
                    LoginActivity.start(this)
                }else{
                    SignUpActivity.start(this)
                }
            }
            // Only the sign-up-only branch finishes this activity here.
            finish()
        } else if (Features.hasLogin()) {
            LoginActivity.start(this)
        } else {
            I.toast("BAD CONFIGURATION", true)
            val activity: TourActivity = this
            HandlerProvider.getUiHandler().postDelayed({
                activity.finish()
            }, 3000)
        }
    }
}
