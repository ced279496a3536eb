/*
 * Walks the user through moving the account to a new phone number across four pages: instructions,
 * number entry, OTP entry and a waiting page. requestForOTP validates the entry, builds the full
 * number into newNumber and asks ChangeAccountApi for an OTP. verifyOTP sends that same newNumber
 * with the code, stores it as the user name and dispatches a change request on DialerEventHook.
 * The outcome comes back through performOnEvent, which sets the shared flag and closes the screen;
 * if the flag is still false after 10 seconds, a timer closes it instead. showPage is the only way
 * pages change.
 */
package com.elvalio.itelmobiledialer.account

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.amberit.dialer.R
import com.hbb20.CountryCodePicker
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener
import com.elvalio.itelmobiledialer.appApi.ChangeAccountApi
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook
import com.elvalio.itelmobiledialer.eventlistener.DialerListener
import com.elvalio.itelmobiledialer.eventlistener.EventData
import com.elvalio.itelmobiledialer.eventlistener.NumberChangeRequestEventData
import com.elvalio.itelmobiledialer.eventlistener.NumberChangeResponseEventData
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.Util
import org.json.JSONObject

class ChangeNumberActivityKt : BaseActivity(), DialerListener {

    /**
     * Each value maps to the layout sections that showPage makes visible; OTP_VERIFICATION and
     * CHANGE_ON_PROGRESS both also show layout_number_change.
     */
    enum class DisplayLayoutPage {INSTRUCTION, NUMBER_INPUT, OTP_VERIFICATION, CHANGE_ON_PROGRESS}
    /**
     * Holds the country code followed by the local part with its leading zero removed, and no '+'.
     * Only requestForOTP sets it, and verifyOTP and the page labels reuse it, so it stays empty
     * until an OTP is requested.
     */
    var newNumber = ""

    companion object {
        /**
         * Kept in the companion, so it is shared by all instances; reset before each change
         * request and set by the change number response event.
         */
        var gotChangeNumberResponse = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_number_kt)

        // The stored user name gets a '+' prefix here, so it is treated as the full international
        // number without its plus sign.
        findViewById<TextView>(R.id.tvOldPhoneChangeLayout).text = "+${UserDataManager.getUserName()}"
        findViewById<TextView>(R.id.tvOldPhoneInputLayout).text = "+${UserDataManager.getUserName()}"

        setupTextWatcher()
        // Registered here and removed in onDestroy, so the activity hears the change number
        // response for its whole lifetime.
        registerDialerListener()

        showPage(DisplayLayoutPage.INSTRUCTION)
    }

    private fun setupTextWatcher() {
        findViewById<EditText>(R.id.etNewPhone).addTextChangedListener(object :
            TextWatcher {
            // Example: if Util.getUserCountryCode returns "44" for "+447700", dialCode is "+44",
            // the picker switches to 44, and substring(3) leaves "7700" in the field, with both
            // the plus and the code digits dropped.
            override fun afterTextChanged(editable: Editable) {
                val selectedCcp = findViewById<CountryCodePicker>(R.id.ccpNewNumber).selectedCountryCode
                var phone = findViewById<EditText>(R.id.etNewPhone).text.toString()
                // A leading "+" carries the dial code: move it to the country picker
                if (phone.startsWith("+")) {
                    val s = Util.getUserCountryCode(phone)
                    if (s.isNotEmpty()) {
                        val dialCode = "+".plus(s)
                        val n = phone.substring(dialCode.length)
                        if (selectedCcp != dialCode && findViewById<CountryCodePicker>(R.id.ccpNewNumber) != null) {
                            try {
                                // parseInt throws on non-digit text; the catch only logs it, and
                                // the field is still rewritten below.
                                findViewById<CountryCodePicker>(R.id.ccpNewNumber).setCountryForPhoneCode(
                                    Integer.parseInt(s)
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // setTextKeepState tries to keep the cursor position. The new text fires
                        // this watcher again, and because it no longer starts with '+', that
                        // second pass takes the else branch.
                        findViewById<EditText>(R.id.etNewPhone).setTextKeepState(n)
                    }
                } else {
                    if (phone.startsWith("+")) {
                        phone = phone.substring(1)
                    }
                    if (phone.startsWith(selectedCcp.replace("\\D".toRegex(), "")))
                        phone = phone.substring(selectedCcp.replace("\\D".toRegex(), "").length)
                    if (phone.startsWith("0"))
                        phone = phone.substring(1)
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun checkInputValidity(): Boolean {
        val oldNumber = UserDataManager.getUserName()
        val rawNumber = findViewById<EditText>(R.id.etNewPhone).text.toString()
        // Example: picker code 44 and field "07700" give "447700"; removePrefix drops only one
        // leading zero, which matches the number requestForOTP builds.
        val newNumber = findViewById<CountryCodePicker>(R.id.ccpNewNumber).selectedCountryCode + rawNumber.removePrefix("0")
        // Compares the field text, built into a full number with the country code, against the
        // current user name; empty input is rejected.
        return rawNumber.isNotEmpty() && oldNumber != newNumber
    }

    /**
     * The View parameter gives this and goToInputLayout the signature Android requires for
     * android:onClick handlers; both just reopen number entry, and the typed number stays in the
     * field.
     */
    fun editNumberAgain(view: View) {
        showPage(DisplayLayoutPage.NUMBER_INPUT)
    }

    fun goToInputLayout(view: View) {
        showPage(DisplayLayoutPage.NUMBER_INPUT)
    }

    /**
     * Validation runs before any network call, and newNumber is assigned only after it passes, so
     * a rejected entry leaves the earlier value in place.
     */
    fun requestForOTP(view: View) {
        if (checkInputValidity()) {
            findViewById<LinearLayout>(R.id.progressHolder).visibility = View.VISIBLE
            newNumber = findViewById<EditText>(R.id.etNewPhone).text.toString()
            if (newNumber.startsWith("0")) {
                newNumber = newNumber.substring(1)
            }
            newNumber = findViewById<CountryCodePicker>(R.id.ccpNewNumber).selectedCountryCode + newNumber
            ChangeAccountApi.otpRequest(newNumber, object :
                ApiResponseListener {
                // A success reply only hides the spinner and leaves the page unchanged; the move
                // to the OTP page happens on the failure path below.
                override fun onSuccess(arg0: String) {
                    findViewById<LinearLayout>(R.id.progressHolder).visibility = View.GONE
                }

                override fun onFailed(arg0: String?) {
                    findViewById<LinearLayout>(R.id.progressHolder).visibility = View.GONE
                    try {
                        val jsonResObj = JSONObject(arg0!!)
                        // statusCode 199 is the only reply that opens the OTP page. Other non-zero
                        // codes show the server's reason in a dialog when one is present, and a
                        // null or unparseable body lands in the catch and shows a toast.
                        if (jsonResObj.getInt("statusCode") == 199) {
                            showPage(DisplayLayoutPage.OTP_VERIFICATION)
                        } else {
                            if (jsonResObj.getInt("statusCode") != 0 && jsonResObj.has("reason")) {
                                val reason = jsonResObj.getString("reason")
                                showAlertMessage(reason)
                            }
                        }
                    } catch (e: Exception) {
                        Toast.makeText(this@ChangeNumberActivityKt, "Failed to verify new number", Toast.LENGTH_LONG).show()
                    }
                }
            })
        } else {
            Toast.makeText(this, "New Number is not valid", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The message becomes the dialog title, with one OK button that only dismisses the dialog.
     */
    private fun showAlertMessage(message: String) {
        DialogFactory.getDialogBuilder(this).apply {
            setTitle(message)
            setNeutralButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }
        }.create().show()
    }

    /**
     * The OTP is sent exactly as typed, even if empty, together with the newNumber that
     * requestForOTP built.
     */
    fun verifyOTP(view: View) {
        val otp = findViewById<EditText>(R.id.etOtp).text.toString()
        findViewById<LinearLayout>(R.id.on_progress_verify).visibility = View.VISIBLE
        ChangeAccountApi.changeAccount(newNumber, otp, object :
            ApiResponseListener {
            override fun onSuccess(arg0: String) {
                findViewById<LinearLayout>(R.id.on_progress_verify).visibility = View.GONE
                showPage(DisplayLayoutPage.CHANGE_ON_PROGRESS)

                // The old name must be read before setUserName overwrites it, because the request
                // event carries both numbers.
                val oldNumber = UserDataManager.getUserName()

                // The new number is stored locally before any response arrives; neither the
                // timeout nor a failed response event restores the old one here.
                UserDataManager.setUserName(newNumber)

                // The flag is cleared before dispatching, so a response arriving during or after
                // the dispatch sets it back to true before the timer checks it.
                gotChangeNumberResponse = false
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.WsRequestToChangeNumber, NumberChangeRequestEventData(newNumber, oldNumber))
                // Treat the change as failed if no response arrives within 10 seconds
                val h = Handler(Looper.myLooper()!!)
                // If the response event came first, the check sees true and does nothing;
                // otherwise it reports failure and closes the activity.
                h.postDelayed({
                    if (!gotChangeNumberResponse) {
                        Toast.makeText(this@ChangeNumberActivityKt, "Number change failed", Toast.LENGTH_LONG).show()
                        finish()
                    }
                }, 10000)

            }

            override fun onFailed(arg0: String?) {
                findViewById<LinearLayout>(R.id.on_progress_verify).visibility = View.GONE
                Toast.makeText(this@ChangeNumberActivityKt, getString(R.string.otp_verification_failed), Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Every section is hidden first and then only the chosen page's sections are shown. The OTP
     * field is cleared and the number labels are refreshed on every switch, and a label shows '+'
     * alone while newNumber is empty.
     */
    private fun showPage(page: DisplayLayoutPage){
        findViewById<LinearLayout>(R.id.layout_info).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_input).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_number_change).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_otp).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_change_on_progress).visibility = View.GONE

        findViewById<TextView>(R.id.tvNewNumberChangeLayout).text = "+$newNumber"
        findViewById<TextView>(R.id.tvOtpInstruction).text = "${getString(R.string.enterThePinCode)} +$newNumber"
        findViewById<LinearLayout>(R.id.progressHolder).visibility = View.GONE
        findViewById<EditText>(R.id.etOtp).setText("")

        when(page){
            DisplayLayoutPage.INSTRUCTION -> findViewById<LinearLayout>(R.id.layout_info).visibility = View.VISIBLE
            DisplayLayoutPage.NUMBER_INPUT -> findViewById<LinearLayout>(R.id.layout_input).visibility = View.VISIBLE
            DisplayLayoutPage.CHANGE_ON_PROGRESS -> {
                findViewById<LinearLayout>(R.id.layout_change_on_progress).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_number_change).visibility = View.VISIBLE
            }
            DisplayLayoutPage.OTP_VERIFICATION -> {
                findViewById<LinearLayout>(R.id.layout_number_change).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_otp).visibility = View.VISIBLE
                findViewById<EditText>(R.id.etOtp).requestFocus()
            }
        }
    }

    override fun registerDialerListener() {
        DialerEventHook.getInstance().addListener(this)
    }

    override fun onDestroy() {
        DialerEventHook.getInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * Returns false for every event, including the one it handles.
     */
    override fun performOnEvent(event: DialerEvent, eventData: EventData?): Boolean {
        if(event == DialerEvent.WsResponseOfChangeNumberRequest) {
            // Set only for the response event, which stops the 10 second timeout from firing.
            gotChangeNumberResponse = true
            if ((eventData as NumberChangeResponseEventData).isSucceed) {
                Toast.makeText(this, "Number change succeed", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "Number change failed", Toast.LENGTH_LONG).show()
            }
            // The screen closes once the response arrives, whether the change succeeded or failed.
            finish()
        }
        return false
    }
}
