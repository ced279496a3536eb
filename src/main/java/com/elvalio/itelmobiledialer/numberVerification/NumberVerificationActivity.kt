/*
 * Verifies a phone number with Firebase phone auth and reports the outcome to the calling activity
 * as a result with a boolean "verified" extra. onCreate reads the number and country code from the
 * intent, joins them into a "+"-prefixed string, shows progress and starts verification. The
 * callbacks either sign in at once (instant verification) or store the verification ID and switch
 * to OTP entry, where verifyNumber builds a credential from the typed code. Success finishes with
 * RESULT_OK and verified true; a verification failure or cancel finishes with RESULT_CANCELED and
 * verified false. makeProgressMode and makeInputMode toggle the same set of views.
 */
package com.elvalio.itelmobiledialer.numberVerification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.amberit.dialer.R
import com.google.android.material.button.MaterialButton
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.elvalio.itelmobiledialer.util.BaseActivity
import java.util.concurrent.TimeUnit

class NumberVerificationActivity : BaseActivity() {
    private lateinit var firebaseAuth: FirebaseAuth
    private lateinit var verificationStateChangedCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks

    lateinit var countryCode : String
    lateinit var number : String

    /**
     * Set only in onCodeSent. It stays null when verification completes with no SMS code, and the
     * failed sign-in path uses that to choose between showing input again and cancelling.
     */
    var storedVerificationId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_number_verification)

        val _number = intent.getStringExtra(KEY_NUMBER)
        val _countryCode = intent.getStringExtra(KEY_COUNTRY_CODE)

        // Both extras are required; if either is missing the activity closes without calling
        // setResult.
        if (_number == null || _countryCode == null) {
            finish()
            return
        } else {
            number = _number
            countryCode = _countryCode
        }

        // Example: country code "44" and number "7700900123" give "447700900123", then
        // "+447700900123"; a country code given as "+44" already has the prefix and is left as is.
        var phnNumber : String = "$countryCode$number"
        if (!phnNumber.startsWith("+"))
            phnNumber = "+$phnNumber"

        findViewById<TextView>(com.elvalio.material.R.id.tvNumber).text = phnNumber

        // Must run before verifyPhoneNumber, because it assigns the lateinit callbacks object
        // passed there.
        initFireBaseAuth()
        makeProgressMode()

        // Times out after 60 seconds; passing the activity scopes the callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phnNumber,
            60,
            TimeUnit.SECONDS,
            this,
            verificationStateChangedCallbacks
        )
    }

    private fun initFireBaseAuth() {
        firebaseAuth = FirebaseAuth.getInstance()
        verificationStateChangedCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            // Reached when verification succeeds without a typed code, so no verification ID has
            // been stored.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                signInWithPhoneAuthCredential(credential)
            }

            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken
            ) {
                storedVerificationId = verificationId
                makeInputMode()
            }

            override fun onVerificationFailed(e: FirebaseException) {
                Toast.makeText(applicationContext, e.localizedMessage ?: e.toString(), Toast.LENGTH_LONG).show()
                // A verification failure always ends the flow, unlike a failed sign-in, which can
                // return to input mode.
                setResult(Activity.RESULT_CANCELED, Intent().putExtra("verified", false))
                finish()
            }
        }
    }

    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        makeProgressMode()
        FirebaseAuth.getInstance().signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    handleOnVerificationComplete()
                } else {
                    // Only invalid-credential errors show a toast: an expired code is recognised
                    // by a substring of the exception text, and any other invalid code gets the
                    // generic alert.
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        if (task.exception.toString().contains("sms code has expired"))
                            Toast.makeText(applicationContext, R.string.sms_code_expired, Toast.LENGTH_LONG).show()
                        else
                            Toast.makeText(applicationContext, R.string.invalid_password_alert, Toast.LENGTH_LONG).show()
                    }
                    // With no code sent (instant verification) there is no code to type in.
                    if (storedVerificationId != null) makeInputMode() else cancelVerification(window.decorView)
                }
            }
    }

    /**
     * Shows the verifying text and spinner and hides the OTP label, field and verify button;
     * makeInputMode does the exact reverse.
     */
    private fun makeProgressMode() {
        findViewById<TextView>(com.elvalio.material.R.id.description).text = getString(R.string.verifyingNumber)
        findViewById<ProgressBar>(com.elvalio.material.R.id.progress).visibility = View.VISIBLE

        findViewById<TextView>(com.elvalio.material.R.id.input_otp).visibility = View.GONE
        findViewById<EditText>(com.elvalio.material.R.id.etOtp).visibility = View.GONE
        findViewById<MaterialButton>(com.elvalio.material.R.id.btVerify).visibility = View.GONE
    }

    private fun makeInputMode() {
        findViewById<TextView>(com.elvalio.material.R.id.description).text = getString(R.string.an_otp_sent_to_number)
        findViewById<ProgressBar>(com.elvalio.material.R.id.progress).visibility = View.GONE

        findViewById<TextView>(com.elvalio.material.R.id.input_otp).visibility = View.VISIBLE
        findViewById<EditText>(com.elvalio.material.R.id.etOtp).visibility = View.VISIBLE
        findViewById<MaterialButton>(com.elvalio.material.R.id.btVerify).visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        val KEY_NUMBER = "number"
        @JvmStatic
        val KEY_COUNTRY_CODE = "country_code"
    }

    private fun handleOnVerificationComplete() {
        val intent = Intent().apply {
            putExtra("verified", true)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Takes a View so it can serve as a layout click handler; it is also called directly with the
     * decor view after a failed instant sign-in.
     */
    fun cancelVerification(view: View) {
        val intent = Intent().apply {
            putExtra("verified", false)
        }
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    /**
     * The verify button is visible only in input mode, which is entered after onCodeSent stores
     * the ID or after a failed sign-in that already had one.
     */
    fun verifyNumber(view: View) {
        val code = findViewById<EditText>(com.elvalio.material.R.id.etOtp).text.toString()
        val credential = PhoneAuthProvider.getCredential(storedVerificationId!!, code)
        signInWithPhoneAuthCredential(credential)
    }
}
