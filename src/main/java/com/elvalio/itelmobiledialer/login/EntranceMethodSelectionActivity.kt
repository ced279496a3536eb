/*
 * Fullscreen entry screen where the user chooses between logging in and signing up, each card
 * opening its own activity. The static start empties the current task, so this screen becomes the
 * only activity in a fresh task.
 */
package com.elvalio.itelmobiledialer.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.language.LanguageManager
import com.elvalio.itelmobiledialer.signup.SignUpActivity

class EntranceMethodSelectionActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            // NEW_TASK lets start be called from a non-activity context, and CLEAR_TASK finishes
            // the task's existing activities before this one starts.
            val intent = Intent(context, EntranceMethodSelectionActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Runs before setContentView, so whatever it sets up is in place when the layout inflates.
        LanguageManager.initialize(applicationContext)
        setContentView(R.layout.activity_entrance_method_selection)
        // The card IDs come from the com.elvalio.material module's R, not the app's own R.
        findViewById<CardView>(com.elvalio.material.R.id.cvLogin).setOnClickListener { LoginActivity.start(this) }
        findViewById<CardView>(com.elvalio.material.R.id.cvSignUp).setOnClickListener { SignUpActivity.start(this) }
    }
}
