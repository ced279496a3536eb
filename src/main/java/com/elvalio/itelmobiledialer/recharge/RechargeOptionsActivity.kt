/*
 * Shows the recharge entry screen, hides each option row that RechargeConfig disables, and sends a
 * tapped option to its next screen. A tap handler passes a RechargeType and the configured
 * RechargeMethod list to selectRechargeOptionAndFroward, which picks the method directly or
 * through a dialog. forwardToRechargeOption then opens a web page or the in-app purchase screen,
 * or wraps a RechargeOption for RechargeContainerActivity through
 * forwardToRechargePerformActivity. Card payments through ITelPaymentApi need a second choice of
 * ITelPaymentApiType before they are forwarded. No state is kept between taps; each choice travels
 * only in the arguments passed along.
 */
package com.elvalio.itelmobiledialer.recharge

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.Config.RechargeConfig
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.recharge.InAppPurchase.GoogleInAppPurchaseActivity
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.itelmobiledialer.util.WebViewActivity

class RechargeOptionsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.recharge_options_selection_layout)
        ViewSetup.setUpToolbar(this, getString((R.string.recharge)), true)

        // This must come after setContentView because it looks up option rows in the inflated
        // layout; before that, findViewById would return null and setting visibility on it would
        // throw.
        handleOptionVisibility()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow closes the screen, and the result of super is still returned
            // for every item.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each row is shown only when its RechargeConfig flag is true; otherwise it is set to GONE, so
     * a disabled row takes no space in the layout.
     */
    private fun handleOptionVisibility() {
        val credit_OtherOption = findViewById<LinearLayout>(com.elvalio.material.R.id.credit_debit_option)
        credit_OtherOption.visibility =
            if (RechargeConfig.hasCreditOrDebitCardRecharge()) View.VISIBLE else View.GONE

        val credit_CashuOption = findViewById<LinearLayout>(com.elvalio.material.R.id.recharge_by_code_option)
        credit_CashuOption.visibility =
            if (RechargeConfig.hasITelCodeRecharge()) View.VISIBLE else View.GONE

        val payPalRecharge = findViewById<LinearLayout>(com.elvalio.material.R.id.pay_pal_options)
        payPalRecharge.visibility =
            if (RechargeConfig.hasPayPalRecharge()) View.VISIBLE else View.GONE

        val inAppPurchase = findViewById<LinearLayout>(com.elvalio.material.R.id.in_app_purchase_option)
        inAppPurchase.visibility =
            if (RechargeConfig.hasInAppPurchaseRecharge()) View.VISIBLE else View.GONE

        val report = findViewById<LinearLayout>(com.elvalio.material.R.id.report_option)
        report.visibility = if (RechargeConfig.hasRechargeReport()) View.VISIBLE else View.GONE

    }

    /**
     * Public and taking a View, which is the form Android requires for handlers named in a
     * layout's onClick attribute; the other handle methods below follow the same form.
     */
    fun handleRechargeByCreditOrDebitCard(v: View) {
        val intent = Intent(this, RechargeContainerActivity::class.java)
        selectRechargeOptionAndFroward(
            RechargeType.CreditOrDebitCard,
            RechargeConfig.getCreditOrDebitCardRechargeMethods()
        )
    }

    fun handleRechargeByPaypal(view: View) {
        selectRechargeOptionAndFroward(
            RechargeType.PayPal,
            RechargeConfig.getPayPalRechargeMethods()
        )
    }

    /**
     * Code vouchers and in-app purchase skip method selection and pass a null method, which
     * forwardToRechargeOption ignores for these two types.
     */
    fun handleRechargeByCode(v: View) {
        forwardToRechargeOption(RechargeType.ITelCodeVoucher, null)
    }

    fun handleReport(v: View) {
        RechargeReportActivity.start(this)
    }

    fun handleInAppPurchase(view: View) {
        forwardToRechargeOption(RechargeType.InAppPurchase, null)
    }

    /**
     * Chooses one method from the configured list: an empty list shows an error toast, a single
     * entry forwards at once with no dialog, and several entries show a single-choice dialog of
     * enum names.
     */
    private fun selectRechargeOptionAndFroward(
        rechargeType: RechargeType,
        rechargeMethods: List<RechargeMethod>
    ) {
        if (rechargeMethods.isEmpty()) {
            Toast.makeText(this, "Invalid Recharge Option", Toast.LENGTH_SHORT).show()
        } else if (rechargeMethods.size == 1) {
            forwardToRechargeOption(rechargeType, rechargeMethods.get(0))
        } else {
            val dialog: AlertDialog.Builder = DialogFactory.getDialogBuilder(this)
            val adapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice)
            for (rechargeMethod in rechargeMethods) {
                // Items are added in list order, so the tapped position which indexes straight
                // back into rechargeMethods; for example, with [ClientWebUrl, ITelPaymentApi],
                // tapping the second row forwards ITelPaymentApi.
                adapter.add(rechargeMethod.name)
            }
            dialog.setAdapter(adapter,
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    forwardToRechargeOption(rechargeType, rechargeMethods.get(which))
                })
            dialog.show()

        }
    }

    private fun forwardToRechargeOption(
        rechargeType: RechargeType,
        rechargeMethod: RechargeMethod?
    ) {
        // Maps the type and the chosen method to a destination; for cards, any method not matched
        // explicitly, such as PayPalSDK, falls back to ITelCreditOrDebitCard, while for PayPal the
        // fallback is PayPalSDK.
        when (rechargeType) {
            RechargeType.CreditOrDebitCard -> {
                // Both web URL methods open the same webRechargeUrl page in WebViewActivity, and
                // the method itself is not passed on.
                if (rechargeMethod === RechargeMethod.ClientWebUrl || rechargeMethod === RechargeMethod.ITelWebUrl) {
                    WebViewActivity.start(
                        this,
                        getString(R.string.webRechargeUrl),
                        null,
                        getString(R.string.recharge),
                        false
                    )
                } else if (rechargeMethod === RechargeMethod.ITelPaymentApi) {
                    // The card ITelPaymentApi path needs a concrete ITelPaymentApiType, so a
                    // second selection runs before anything is forwarded.
                    selectITelPaymentApiTypeForCreditOrDebitCard()
                } else {
                    var rechargeOption =
                        RechargeOption(RechargeMethod.ITelCreditOrDebitCard, null)
                    if (rechargeMethod === RechargeMethod.ClientPaymentApi) {
                        rechargeOption = RechargeOption(RechargeMethod.ClientPaymentApi, null)
                    }
                    forwardToRechargePerformActivity(rechargeOption)
                }
            }
            RechargeType.PayPal -> {
                if (rechargeMethod === RechargeMethod.ClientWebUrl || rechargeMethod === RechargeMethod.ITelWebUrl) {
                    WebViewActivity.start(
                        this,
                        getString(R.string.webRechargeUrl),
                        null,
                        getString(R.string.recharge),
                        false
                    )
                } else {
                    // Starts from PayPalSDK, and each check below can replace it; because the
                    // checks test distinct values, at most one of them applies.
                    var rechargeOption =
                        RechargeOption(RechargeMethod.PayPalSDK, null)
                    // The provider is fixed to PayPal here, unlike on the card path, so no second
                    // choice is shown.
                    if (rechargeMethod === RechargeMethod.ITelPaymentApi) {
                        rechargeOption =
                            RechargeOption(RechargeMethod.ITelPaymentApi, ITelPaymentApiType.PayPal)
                    }
                    if (rechargeMethod === RechargeMethod.ITelPayPalUrl) {
                        rechargeOption =
                            RechargeOption(RechargeMethod.ITelPayPalUrl, null)
                    }
                    if (rechargeMethod === RechargeMethod.ClientPaymentApi) {
                        rechargeOption = RechargeOption(RechargeMethod.ClientPaymentApi, null)
                    }
                    forwardToRechargePerformActivity(rechargeOption)
                }
            }
            RechargeType.ITelCodeVoucher -> {
                forwardToRechargePerformActivity(
                    RechargeOption(
                        RechargeMethod.ITelCodeVoucher,
                        null
                    )
                )
            }
            RechargeType.InAppPurchase -> {
                startActivity(Intent(this, GoogleInAppPurchaseActivity::class.java))
            }
            else -> {
            }
        }
    }

    /**
     * Applies the same none, one or many rule as selectRechargeOptionAndFroward to the configured
     * provider list; with only Stripe configured, ITelPaymentApi with Stripe is forwarded
     * directly.
     */
    private fun selectITelPaymentApiTypeForCreditOrDebitCard() {
        val paymentApiTypes: List<ITelPaymentApiType> = RechargeConfig.getITelPaymentApiTypes()
        if (paymentApiTypes.isEmpty()) {
            Toast.makeText(this, "Invalid Recharge Option", Toast.LENGTH_SHORT).show()
        } else if (paymentApiTypes.size == 1) {
            forwardToRechargePerformActivity(
                RechargeOption(
                    RechargeMethod.ITelPaymentApi,
                    paymentApiTypes.get(0)
                )
            )
        } else {
            val dialog: AlertDialog.Builder = DialogFactory.getDialogBuilder(this)
            val adapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice)
            for (paymentApiType in paymentApiTypes) {
                // The dialog shows the enum constant name, such as AuthorizedDotNet, rather than
                // its type string "authorized", and positions match list order for the lookup
                // below.
                adapter.add(paymentApiType.name)
            }
            dialog.setAdapter(adapter,
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    forwardToRechargePerformActivity(
                        RechargeOption(
                            RechargeMethod.ITelPaymentApi,
                            paymentApiTypes.get(which)
                        )
                    )
                })
            dialog.show()
        }
    }

    /**
     * RechargeOption is Serializable, which lets it travel as an intent extra; the receiving
     * screen must read it back under the "payment_method" key.
     */
    private fun forwardToRechargePerformActivity(rechargeOption: RechargeOption) {
        val intent = Intent(this, RechargeContainerActivity::class.java)
        intent.putExtra("payment_method", rechargeOption)
        startActivity(intent)
    }
}
