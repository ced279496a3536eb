/*
 * Screen that sends part of the user's balance to another number through BalanceTransferApi. The
 * transfer button is kept disabled until both the receiver and amount fields are non-empty,
 * checked by one text watcher shared by both fields. The receiver can be prefilled from the launch
 * extra or from a single contact picked in ContactPickerActivity, and the amount from any TextView
 * passed to requestAmount. On tap the receiver is translated, checked against the user's own name,
 * and the amount is validated. The request then runs with a progress spinner, and its message is
 * shown in a snackbar whose OK action closes the screen.
 */
package com.elvalio.itelmobiledialer.balanceTransfer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.amberit.dialer.R
import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.Config.GuiConfiguarable
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.balanceTransfer.api.BalanceTransferApi
import com.elvalio.itelmobiledialer.balanceTransfer.api.BalanceTransferResponseListener
import com.elvalio.itelmobiledialer.contact.list.ContactType
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.IntentUtil
import com.elvalio.itelmobiledialer.util.KeyBoard
import com.elvalio.itelmobiledialer.util.Util
import com.elvalio.itelmobiledialer.util.ViewSetup

import kotlin.jvm.JvmStatic

class BalanceTransferActivity : BaseActivity(), GuiConfiguarable {
    private lateinit var etReceiver: EditText
    private lateinit var etAmount: EditText
    private var balanceText: TextView? = null
    private lateinit var bPickFromContact: View
    lateinit var bTransfer: View
    private lateinit var root: View
    private lateinit var progress: ProgressBar
    // The last bar shown: SnackbarManager keeps a bar queued behind another only weakly, so the GC could drop it unshown.
    private var snackbar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        initViews()
        ViewSetup.setUpToolbar(this, getString(R.string.balanceTransfer), true)
        handleButtons()
        // Only the two-argument start overload puts this extra, so it is null after the
        // one-argument start.
        val data = intent.getStringExtra(PARAM_NUMBER)
        if (data != null)
            etReceiver.setText(data)
    }

    private fun initViews() {
        root = findViewById(R.id.root)
        etReceiver = findViewById(R.id.etReceiver)
        etAmount = findViewById(R.id.etAmount)
        bPickFromContact = findViewById(R.id.bPickFromContact)
        bTransfer = findViewById(R.id.bTransfer)
        progress = findViewById(R.id.progress)
        etReceiver.addTextChangedListener(textWatcher)
        etAmount.addTextChangedListener(textWatcher)
        // Starts in the same dimmed, disabled state the text watcher uses for empty fields.
        bTransfer.alpha = 0.6f
        bTransfer.isEnabled = false
    }

    private fun handleButtons() {
        bPickFromContact.setOnClickListener {
            ContactPickerActivity.startPicker(this, ContactType.APP, null, 1, false, false) { list, _ ->
                if (list.size == 1) {
                    val data = list[0]
                    // The picked value is compared as returned by the picker, while the transfer
                    // tap compares Util.translateNumber's result.
                    val isSelf = UserDataManager.getUserName() == data
                    if (isSelf) { // if number is self
                        Snackbar.make(root, R.string.cannotTransferToOwnAccount, Snackbar.LENGTH_LONG).also { snackbar = it }.show()
                    } else { // if number is not self
                        etReceiver.setText(data)
                        // Moves the cursor after the last character once the new text is in, after
                        // a 200 ms delay.
                        etReceiver.postDelayed({
                            etReceiver.setSelection(etReceiver.length())
                        }, 200)
                    }
                }
            }
        }
        bTransfer.setOnClickListener {
            KeyBoard.hideKeyBoard(it)
            val receiver = Util.translateNumber(etReceiver.text.toString())
            if (UserDataManager.getUserName() == receiver) {
                Snackbar.make(root, R.string.cannotTransferToOwnAccount, Snackbar.LENGTH_LONG).also { snackbar = it }.show()
                return@setOnClickListener
            }
            val amount = etAmount.text.toString()
            if (!isValidAmount(amount)) {
                Snackbar.make(root, R.string.invalidAmount, Snackbar.LENGTH_LONG).also { snackbar = it }.show()
                return@setOnClickListener
            }
            // Swaps the button for the spinner, so it cannot be tapped again while the request is
            // pending.
            showProgress()
            BalanceTransferApi.getInstance().transfer(receiver, amount, object : BalanceTransferResponseListener {
                override fun onResponse(error: Exception?, message: String) {
                    IntentUtil.sendRegistrationMessage(applicationContext)
                    hideProgress()
                    // Blocks a second transfer after any response; the text watcher re-enables the
                    // button only when either field is next edited.
                    bTransfer.isEnabled = false
                    bTransfer.alpha = 0.6f
                    // LENGTH_INDEFINITE keeps the result visible until OK is tapped, which
                    // finishes the activity.
                    Snackbar.make(root, message, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.ok) {
                                finish()
                            }
                            .also { snackbar = it }.show()
                }
            })
        }
    }

    internal fun hideProgress() {
        bTransfer.visibility = View.VISIBLE
        progress.visibility = View.GONE
    }

    private fun showProgress() {
        bTransfer.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * Accepts only strings that parse to a number above zero: "12.5" gives true, "0" and "-3" give
     * false, and "abc" throws NumberFormatException, which is caught, so it gives false.
     */
    private fun isValidAmount(amount: String): Boolean {
        var result = false
        try {
            result = amount.toDouble() > 0.0
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Returns true for every item, but only the toolbar's home arrow acts, closing the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }

    /**
     * Read by onCreate through setContentView; any GUI type not listed falls back to the base
     * layout.
     */
    override fun getLayout(): Int = when (ViewConfig.getBalanceTransfer()) {
        GuiType.Amber -> R.layout.activity_balance_transfer_amber
        GuiType.Alaap -> R.layout.activity_balance_transfer_base_alaap
        GuiType.Salute -> R.layout.activity_balance_transfer_salute
        else -> R.layout.activity_balance_transfer_base
    }

    /**
     * A property initializer, so it is built when the activity is constructed, before initViews
     * attaches it in onCreate. Both fields share it, so an edit to either one re-checks both.
     */
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Trimming means fields holding only spaces keep the button disabled.
            val receiver = etReceiver.text.toString().trim()
            val amount = etAmount.text.toString().trim()
            if (receiver.isNotEmpty() && amount.isNotEmpty()) {
                bTransfer.isEnabled = true
                bTransfer.alpha = 1f
            } else {
                bTransfer.isEnabled = false
                bTransfer.alpha = 0.6f
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Takes a View, the signature a layout onClick attribute needs, and copies that view's text
     * into the amount field. The view must be a TextView or the cast throws.
     */
    fun requestAmount(view: View) {
        val amount = (view as TextView).text.toString()
        etAmount.setText(amount)
        etAmount.postDelayed({
            etAmount.setSelection(etAmount.length())
        }, 200)
    }

    companion object {
        private const val PARAM_NUMBER = "number"
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BalanceTransferActivity::class.java))
        }
        @JvmStatic
        fun start(context: Context, number: String) {
            val intent = Intent(context, BalanceTransferActivity::class.java)
                    .putExtra(PARAM_NUMBER, number)
            context.startActivity(intent)
        }
    }
}
