/*
 * Runs a login screen that checks the entered username and password by length and requires a
 * ticked privacy checkbox before any login attempt. onCreate sets the layout and then wires the
 * views: text watchers recolor the input boxes while the user types, a click handler runs the
 * login, and a tappable span opens the privacy policy. A real attempt stores the username and a
 * temporary password and registers a login-state listener with DialerService before it broadcasts
 * the request, so the listener is in place when the request goes out. Every success path ends in
 * processPostLoginSuccessTasks, which saves the password, records an analytics event and replaces
 * this screen with PrepareDialerActivity in a new task.
 */
package com.elvalio.itelmobiledialer.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amberit.dialer.R
import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.Config.GuiConfiguarable
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.language.LanguageManager
import com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics.Answers
import com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics.SignUpEvent
import com.elvalio.itelmobiledialer.service.DialerService
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity
import com.elvalio.itelmobiledialer.util.KeyBoard
import com.elvalio.itelmobiledialer.util.TaggedLogger
import com.elvalio.itelmobiledialer.util.Util
import com.elvalio.itelmobiledialer.util.ViewSetup

/**
 * The GuiConfiguarable contract is met by getLayout, whose result onCreate passes to
 * setContentView, so the view configuration picks which layout this screen shows.
 */
class LoginActivity : AppCompatActivity(), GuiConfiguarable {

    var logger = TaggedLogger("loginLog")

    /**
     * Assigned in initViews. Reading it before onCreate has run initViews throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bLogin: View
    private lateinit var privacyCheckBox: CheckBox

    // When set, credentials are checked locally instead of logging in through the dialer service
    private val useDummyLogin = false

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The layout must be inflated before initViews and the handler setup, because each of them
     * looks up views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewSetup.makeFullScreen(this)
        LanguageManager.initialize(applicationContext)
        setContentView(getLayout())
        initViews()
        handleInputValidation()
        handleLogin()
        handlePrivacyPolicyText()
    }

    private fun handlePrivacyPolicyText() {
        val text = getString(R.string.privacy_text_signup)
        val privacyString = SpannableString(text)
        // Characters 123..137 of the text form the privacy policy link
        privacyString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                gotoPrivacyLink("https://billing.provider.example/IPTSP/Privacy_policy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

        }, 123, 137, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what lets the ClickableSpan receive taps. The transparent
        // highlight hides the press color on the linked text.
        findViewById<TextView>(R.id.privacy_tv).apply {
            this.text = privacyString
            movementMethod = LinkMovementMethod.getInstance()
            setHighlightColor(Color.TRANSPARENT)
        }
    }

    private fun gotoPrivacyLink(policyLink: String) {
        // If no installed app can handle ACTION_VIEW for the link, startActivity throws. The catch
        // only prints the error, so the tap then does nothing visible.
        try {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(policyLink)
            startActivity(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        bLogin = findViewById(R.id.bLogin)
        privacyCheckBox = findViewById(R.id.privacy_checkbox)
    }

    private fun handleLogin() {

        // The checks run in a fixed order: username, then password, then checkbox. The first one
        // that fails shows its own snackbar and stops the click, so only one message appears per
        // tap.
        bLogin.setOnClickListener { view ->
            KeyBoard.hideKeyBoard(view)
            if (!isValidNumber()) {
                Snackbar.make(findViewById(R.id.container), getString(R.string.invalidUserName), Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (!isValidPassword()) {
                Snackbar.make(findViewById(R.id.container), getString(R.string.passwordLengthInvalid), Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (!privacyCheckBox.isChecked) {
                Snackbar.make(findViewById(R.id.container), "Please accept terms and condition before continue", Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // When useDummyLogin is set, the entered values are compared with fixed values and a
            // match goes straight to the post-login tasks without contacting the dialer service.
            if (useDummyLogin) {
                val userName = findViewById<EditText>(R.id.etPhoneNumber).text?.toString()
                val password = findViewById<EditText>(R.id.etPassword).text?.toString()
                if (userName == "8801000000000" && password == "DUMMY_PASSWORD") {
                    Snackbar.make(findViewById(R.id.container), getString(R.string.loginSuccessful), Snackbar.LENGTH_LONG).show()
                    UserDataManager.setUserName(userName)
                    UserDataManager.setUserPassword(findViewById<EditText>(R.id.etPassword).text?.toString())
                    processPostLoginSuccessTasks()
                } else {
                    Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show()
                }
            } else {
                // Showing progress disables the button until a login callback runs hideProgress,
                // which blocks repeated requests. The password is kept only as temporary until
                // success saves it with setUserPassword.
                showProgress()
                UserDataManager.setUserName(findViewById<EditText>(R.id.etPhoneNumber).text?.toString())
                UserDataManager.setTempPassword(findViewById<EditText>(R.id.etPassword).text?.toString())
                // The listener is registered before the broadcast so that a fast reply from the
                // service is not missed.
                handleLoginResponse()
                requestLoginToDialerService()
            }
        }
    }

    /**
     * The callbacks touch views, so both of them hop to the UI thread. A failure re-enables the
     * button through hideProgress so the user can try again.
     */
    private fun handleLoginResponse() {
        DialerService.listenForLoginState(object : LoginStateListener {
            override fun onLoginSuccess() {
                runOnUiThread {
                    Snackbar.make(findViewById(R.id.container), getString(R.string.loginSuccessful), Snackbar.LENGTH_LONG).show()
                    processPostLoginSuccessTasks()
                }
            }

            override fun onLoginFailed() {
                runOnUiThread {
                    Snackbar.make(findViewById(R.id.container), getString(R.string.login_failed), Snackbar.LENGTH_LONG).show()
                    hideProgress()
                }
            }
        })
    }

    /**
     * Guards processPostLoginSuccessTasks against a second run, for example a repeated success
     * callback. It is set once and never cleared, so every call after the first returns at once.
     */
    private var isSignUpSuccessGetProcessing = false
    private fun processPostLoginSuccessTasks() {
        if (isSignUpSuccessGetProcessing) {
            return
        }
        isSignUpSuccessGetProcessing = true
        // The password field is read again at success time, so the saved value is whatever the
        // field holds when the callback runs.
        val userPassword = findViewById<EditText>(R.id.etPassword).text?.toString()
        UserDataManager.setUserPassword(userPassword)
        PreferenceDataManager.register(applicationContext)
        PreferenceDataManager.quickPut("KEY_FIRST_TIME_SIGN_UP_FLAG", true)
        // Resets the SIP subscription flag so that the new session starts with it unsent.
        SIPProvider.subsciptionSent = false
        DialerService.getLastContact()?.clear()
        // A contact directory is requested only when the contact map is missing or empty. The
        // request goes out as a broadcast extra with an empty message.
        if (DialerService.getContactMultiMap() == null || DialerService.getContactMultiMap().size() == 0) {
            sendIntentMessageToDialer("create_contact_directory", "")
        }
        // The country code is derived from the username, which for this screen is the entered
        // phone number.
        UserDataManager.setUserCountryCode(Util.getUserCountryCode(UserDataManager.getUserName()))
        // The analytics event carries an MD5 digest of the username, not the username itself,
        // together with the derived country code.
        Answers.getInstance().logSignUp(SignUpEvent().putMethod("iTelSignup").putSuccess(true)
                .putCustomAttribute("User Identifier Hash", Util.getMD5Digest(UserDataManager.getUserName()))
                .putCustomAttribute("From CountryCode", "" + UserDataManager.getUserCountryCode())
        )
        hideProgress()
        processLoginSuccess()
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the back stack, and finish removes this screen as
     * well, so Back cannot return to login. NO_ANIMATION and overridePendingTransition(0, 0)
     * suppress the transition animation. Any exception is logged and the user stays on this
     * screen.
     */
    private fun processLoginSuccess() {
        try {
            UserDataManager.setCompletedProfileInfoUpdate()
            val intent = Intent(this, PrepareDialerActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivityForResult(intent, 0)
            overridePendingTransition(0, 0)
            finish()
        } catch (e: Exception) {
            logger.error(e)
            e.printStackTrace()
        }
    }

    /**
     * Only afterTextChanged does any work. Each edit re-runs the matching validity check, so the
     * box color follows the current text.
     */
    private fun handleInputValidation() {

        findViewById<EditText>(R.id.etPhoneNumber).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                handleUserNameValidity()
            }
        })

        findViewById<EditText>(R.id.etPassword).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                handlePasswordValidity()
            }
        })
    }

    /**
     * Swaps the password box background between the normal and invalid drawables after each edit.
     */
    fun handlePasswordValidity() {
        if (isValidPassword()) {
            findViewById<FrameLayout>(R.id.inputPasswordContainer).setBackgroundResource(R.drawable.input_area_background_design)
        } else {
            findViewById<FrameLayout>(R.id.inputPasswordContainer).setBackgroundResource(R.drawable.invalid_input_area_background_design)
        }
    }

    private fun isValidPassword(): Boolean {
        val password = findViewById<EditText>(R.id.etPassword).text
        // Valid from four characters: "abcd" passes and "abc" fails. The !! throws if the field's
        // text is null.
        return password?.length!! >= 4
    }


    /**
     * Swaps the username box background according to isValidNumber.
     */
    fun handleUserNameValidity(): Boolean {
        if (isValidNumber()) {
            findViewById<LinearLayout>(R.id.userNameContainer).setBackgroundResource(R.drawable.input_area_background_design)
        } else {
            findViewById<LinearLayout>(R.id.userNameContainer).setBackgroundResource(R.drawable.invalid_input_area_background_design)
        }
        return false
    }

    private fun isValidNumber(): Boolean {
        val phone = findViewById<EditText>(R.id.etPhoneNumber).text
        // More than three characters passes, which is the same four-character minimum as the
        // password: "1234" is valid and "123" is not.
        return phone?.length!! > 3
    }

    private fun hideProgress() {
        // Re-enables the login button and hides the spinner. It is called on login failure and
        // once the post-login tasks finish.
        bLogin.isEnabled = true
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
    }

    private fun showProgress() {
        bLogin.isEnabled = false
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    private fun requestLoginToDialerService() {
        // Uses the same action string as sendIntentMessageToDialer. LocalBroadcastManager delivers
        // only to receivers registered inside this app process.
        val intent = Intent("com.elvalio.itelmobiledialer.dialerguiintent")
        intent.putExtra("login_request", true)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun sendIntentMessageToDialer(type: String, message: String) {
        val intent = Intent("com.elvalio.itelmobiledialer.dialerguiintent")
        intent.putExtra(type, message)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun getLayout(): Int {
        // The Army GUI type gets its own layout and every other type uses the base layout. Both
        // layouts must contain each view id this class looks up.
        return when (ViewConfig.getLogin()) {
            GuiType.Army -> R.layout.activity_login_army
            else -> R.layout.activity_login_base
        }
    }
}
