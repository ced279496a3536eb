/*
 * Shown when the login is no longer valid: opening it stops DialerService, and the logout button
 * handler replaces the whole task with LogoutPerformActivity, then closes this screen.
 */
package com.elvalio.itelmobiledialer.profile.logout

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.service.DialerService

class InvalidLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invalid_login)
        // A touch outside the window does not finish this screen.
        setFinishOnTouchOutside(false)

        val stopIntent = Intent(this, DialerService::class.java)
        stopService(stopIntent)
    }

    fun doLogout(view: View) {
        val logoutIntent = Intent(this, LogoutPerformActivity::class.java)
        logoutIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(logoutIntent)
        finish()
    }
}
