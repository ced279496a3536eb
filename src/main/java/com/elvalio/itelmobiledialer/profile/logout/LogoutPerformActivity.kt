/*
 * Logs out as soon as it is created, then restarts the app at SplashScreenActivity.
 * LogoutPerformer.logout runs inside the Runnable given to Executor.ex. The navigation is handed
 * to Gui.get().run only after that call returns, so the splash screen is not opened before logout
 * completes.
 */
package com.elvalio.itelmobiledialer.profile.logout

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.Gui
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity

class LogoutPerformActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout_perform)

        logout()
    }

    fun logout() {
        val activity = this@LogoutPerformActivity

        Executor.ex(Runnable {
            LogoutPerformer.logout(activity)
            Gui.get().run(Runnable {
                val intent = Intent(activity, SplashScreenActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes every activity left from the logged-in session,
                // and NO_HISTORY keeps the splash screen out of the back stack once it is left.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                activity.startActivity(intent)
                activity.finish()
            })
        })
    }
}
