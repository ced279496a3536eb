/*
 * Swaps a button area for a progress area on whichever of two sign-up pages is on screen. The
 * constructor looks up all six views once from the given activity, so that activity's layout must
 * already be set. Any view that is not found stays null, and the null-safe setters then skip it.
 * showProgress reads which page is visible to pick a side, while hideProgress restores the buttons
 * on both sides.
 */
package com.elvalio.itelmobiledialer.signup

import android.app.Activity
import android.view.View
import com.amberit.dialer.R

class SignUpProgressManager(activity: Activity) {
    private var buttonLayoutSignUpPage: View? = null
    private var buttonLayoutPasswordPage: View? = null
    private var progressLayoutSignUpPage: View? = null
    private var progressLayoutPasswordPage: View? = null
    private var numberPage: View? = null
    private var passwordPage: View? = null

    init {
        initProgressViews(activity)
    }

    private fun initProgressViews(activity: Activity) {
        buttonLayoutSignUpPage = activity.findViewById(R.id.confirmButton)
        buttonLayoutPasswordPage = activity.findViewById(R.id.buttonLayoutPasswordPage)
        progressLayoutSignUpPage = activity.findViewById(R.id.progressLayoutNumberPage)
        progressLayoutPasswordPage = activity.findViewById(R.id.progressLayoutPasswordPage)
        numberPage = activity.findViewById(R.id.signup_page)
        passwordPage = activity.findViewById(R.id.waiting_for_password)
    }

    fun hideProgress() {
        hidePasswordPageProgress()
        hideSignUpPageProgress()
    }

    fun showProgress() {
        // The number page wins when both pages are visible. If neither page is visible, both sides
        // fall back to their buttons, the same result as hideProgress.
        if (numberPage != null && numberPage!!.visibility == View.VISIBLE) {
            hidePasswordPageProgress()
            showSignUpPageProgress()
        } else if (passwordPage != null && passwordPage!!.visibility == View.VISIBLE) {
            hideSignUpPageProgress()
            showPasswordPageProgress()
        } else {
            hidePasswordPageProgress()
            hideSignUpPageProgress()
        }
    }

    /**
     * Each show and hide pair toggles a button area and its progress area in opposite directions,
     * so only one of the two is visible at a time when both views exist.
     */
    private fun showSignUpPageProgress() {
        buttonLayoutSignUpPage?.visibility = View.GONE
        progressLayoutSignUpPage?.visibility = View.VISIBLE
    }

    private fun hideSignUpPageProgress() {
        buttonLayoutSignUpPage?.visibility = View.VISIBLE
        progressLayoutSignUpPage?.visibility = View.GONE
    }

    private fun showPasswordPageProgress() {
        buttonLayoutPasswordPage?.visibility = View.GONE
        progressLayoutPasswordPage?.visibility = View.VISIBLE
    }

    private fun hidePasswordPageProgress() {
        buttonLayoutPasswordPage?.visibility = View.VISIBLE
        progressLayoutPasswordPage?.visibility = View.GONE
    }
}
