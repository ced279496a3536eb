/*
 * Runs a bill-pay screen in which the user enters a payment token, reviews the bill, and pays it.
 * The submit button is enabled only when the token field is not blank. A click fetches a nonce and
 * then the bill info, and a "200" reply opens a confirmation dialog. "Pay Now" fetches a second
 * nonce and sends the payment, which may ask for an OTP before the same request is sent again with
 * that code. The fields paymentToken, payAmount and mNonce carry data between these asynchronous
 * steps, so each step must run after the one that sets them.
 */
package com.elvalio.itelmobiledialer.billPay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appApi.DomainBillPayApi;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainBillActivity extends BaseActivity
{

	public static String TAG = "DomainBillActivity";
	EditText etInvoiceID;
	Button submit;
	/**
	 * Taken from "totalPayableAmt" in the bill info reply and sent unchanged with the payment and
	 * OTP requests.
	 */
	String payAmount;
	TextView balance;
	/**
	 * The progress dialog now on screen; it is set back to null once dismissed.
	 */
	ProgressDialog pD;
	/**
	 * Nonce from the payment nonce request, stored because the OTP request sent later must reuse
	 * it.
	 */
	String mNonce;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_domain_bill);
		ViewSetup.setUpToolbar(this, this.getString(R.string.bill_pay), true);
		etInvoiceID = (EditText)findViewById(R.id.etInvoiceID);
		submit = (Button)findViewById(R.id.billPaySubmit);

		// The button starts disabled and is turned on only by the text watcher below.
		submit.setEnabled(false);
		submit.setTextColor(getResources().getColor(R.color.appTheme));

		etInvoiceID.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace counts as empty: "  " trims to length 0, so the button stays
				// disabled.
				if(etInvoiceID.getText().toString().trim().length() > 0)
					changeSubmitButtonState(true);
				else
					changeSubmitButtonState(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Returns before any progress dialog or request when no GPS country has been
				// detected.
				if( !BaseDashboard.isGPSCountryDetected ){
					Util.showServiceErrorDueToGPS(DomainBillActivity.this, "", getString(R.string.gps_alert_message_to_get_service));
					return;
				}

				// Kept in a field because the bill info, payment and OTP requests all read it
				// later from their callbacks.
				paymentToken = etInvoiceID.getText().toString().trim();

				showProgressDialog();
				// Step one of two: the nonce from this reply is passed straight to the bill info
				// fetch, and the progress dialog stays up until that fetch answers.
				DomainBillPayApi.makeNonceRequest(new ApiResponseListener() {
					@Override
					public void onSuccess(String response) {

						Log.e(TAG,"onSuccess response :"+response);

						String nonce = DomainBillPayApi.getNonce(response);

						fetchDomainBillInfoWithNonce(nonce);
					}

					@Override
					public void onFailed(String response) {
						hideProgressDialog();
						alert("Error","Could not fetch bill information for this token. Please check token and try again");
					}
				});
			}
		});


		balance = (TextView)findViewById(R.id.balance_text);
		// An empty balance shows as "৳0.00"; any other value just gets the taka sign, so "12.50"
		// becomes "৳12.50".
		String balanceValue = UserDataManager.getBalance();
		if("".equals(balanceValue))
		{
			balanceValue = "৳" + "0.00";
		}
		else
		{
			balanceValue = "৳"+balanceValue;
		}
		balance.setText(balanceValue);
	}

	/**
	 * Enables or disables the button and swaps its background and text color to match.
	 */
	private void changeSubmitButtonState(boolean state) {

		if(state)
		{
			submit.setEnabled(true);
			submit.setBackgroundResource(R.drawable.round_button_bg);
			submit.setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			submit.setEnabled(false);
			submit.setBackgroundResource(R.drawable.ic_continue_down);
			submit.setTextColor(getResources().getColor(R.color.green));
		}
	}

	String paymentToken;
	/**
	 * Set by alert() so that only one alert dialog is shown at a time.
	 */
	boolean isAlertShowing = false;

	/**
	 * Sends the stored token with the nonce, and either opens the payment confirmation or alerts
	 * the user. Every reply closes the progress dialog first.
	 */
	private void fetchDomainBillInfoWithNonce(String nonce) {

		DomainBillPayApi.fetchDomainBillInfoWithNonce(new ApiResponseListener() {
			@Override
			public void onSuccess(String response) {

				Log.i(TAG, "onSuccess  " + response);

				hideProgressDialog();

				// Holds only the fields present in the reply, one per line: with totalPayableAmt
				// 100 and vatAmt 5 it reads "totalPayableAmt: 100\nvatAmt: 5".
				StringBuilder stringBuilder = new StringBuilder();

				String errorCode = "";
				String msg = "";

				try {
					JSONObject jsonObject = new JSONObject(response);

					// payAmount changes only when this key is present; otherwise it keeps the
					// value from an earlier lookup.
					if(jsonObject.has("totalPayableAmt")){
						payAmount = jsonObject.getString("totalPayableAmt");
						stringBuilder.append("totalPayableAmt: " + payAmount);
					}

					if(jsonObject.has("vatAmt")){
						stringBuilder.append("\nvatAmt: " + jsonObject.getString("vatAmt"));
					}
					if(jsonObject.has("serviceName")){
						stringBuilder.append("\nserviceName: " + jsonObject.getString("serviceName"));
					}
					if(jsonObject.has("clientEmail")){
						stringBuilder.append("\nclientEmail: " + jsonObject.getString("clientEmail"));
					}
					// errorCode stays "" when the key is missing or the JSON fails to parse, and
					// the reply then falls through to the "Not payable" branch.
					if(jsonObject.has("errorCode")){
						errorCode = jsonObject.getString("errorCode");
					}

					if(jsonObject.has("msg")){
						msg = jsonObject.getString("msg");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only the string "200", compared without case, leads on to payment. Any other
				// code shows the server's msg, or "Not payable" when msg is empty.
				if(errorCode.equalsIgnoreCase("200")){// successfully fetch info

					showDialogForPayment("Bill Info", stringBuilder.toString());

				}
				else {
					if(msg.length() <= 0) msg = "Not payable";

					alert("Bill Pay", msg);
				}

			}

			@Override
			public void onFailed(String response) {

				hideProgressDialog();

				Log.i(TAG, "onFailed "+response);

				alert("Error","Could not fetch bill information for this token. Please check token and try again");

			}

		},paymentToken, nonce);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes the screen. True is returned for every item, so every menu
		// event counts as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	// ------------------------------------------------------------------------------------------------------------------
	//                                             ProgressDialog
	// ------------------------------------------------------------------------------------------------------------------


	private void showProgressDialog() {
		// Shows an indeterminate spinner with an empty title and keeps the new dialog in pD.
		pD = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
	}

	private void hideProgressDialog() {
		// The null and isShowing checks, plus resetting pD to null, make repeat calls do nothing.
		try {
			if (pD != null && pD.isShowing()) {
				pD.dismiss();
				pD = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Shows a dialog with a single OK button built from DialogFactory. Any exception while
	 * building or showing it is printed, not thrown.
	 */
	private void alert(String title, String message) {

		// Closing the alert in any way (OK, Back, a tap outside) clears this flag. While it is set,
		// later alerts are dropped rather than stacked.
		if (isAlertShowing)
		{
			return;
		}
		isAlertShowing = true;
		try {
			AlertDialog.Builder builder = DialogFactory.getDialogBuilder(DomainBillActivity.this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					isAlertShowing = false;
					dialog.dismiss();
				}
			});
			android.util.Log.d("SignUpActivity", "Showing alert dialog: " + message);
			AlertDialog alert = builder.create();
			alert.setOnDismissListener(dialog -> isAlertShowing = false);
			alert.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Confirms the fetched bill. "Pay Now" starts the payment, while Cancel only closes the dialog
	 * and leaves paymentToken and payAmount in place for the next attempt.
	 */
	private void showDialogForPayment(String title, String message){

		final AlertDialog.Builder builder = DialogFactory.getDialogBuilder(this);

		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				sendBillPaymentRequest();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();

		// Buttons can be colored only once the dialog is shown, because getButton has nothing to
		// return before then.
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0)
			{
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.red));
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appTheme));
			}
		});
		// A tap outside does not close this dialog, so the user must pick one of its buttons.
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	/**
	 * Requests a fresh nonce for the payment itself, separate from the one used for the bill
	 * lookup, and stores it in mNonce before sending the payment.
	 */
	private void sendBillPaymentRequest() {

		showProgressDialog();

		DomainBillPayApi.makeNonceRequestForBillPay(new ApiResponseListener() {
			@Override
			public void onSuccess(String response) {

				Log.e(TAG,"onSuccess response :"+response);

				mNonce = DomainBillPayApi.getNonce(response);

				sendBillPaymentRequestWithNonce(mNonce);

			}

			@Override
			public void onFailed(String response) {

				hideProgressDialog();
				alert("Error","Bill Payment Failed");
			}
		});
	}

	/**
	 * Sends the token, payAmount and nonce. The reply either asks for an OTP or ends in a success
	 * or error alert.
	 */
	private void sendBillPaymentRequestWithNonce(String nonce) {

		DomainBillPayApi.billPaymentRequestWithNonce(new ApiResponseListener() {
			@Override
			public void onSuccess(String response) {

				Log.i(TAG, "sendBillPaymentRequestWithNonce response " + response);

				hideProgressDialog();

				String errorCode = "";
				String errorReason = "";
				String status = "";
				String msg = "";

				try {
					JSONObject jsonObject = new JSONObject(response);

					// statusCode is checked before errorCode. The progress dialog is already
					// hidden at this point, so the OTP prompt appears with no spinner behind it.
					String statusCode = jsonObject.has("statusCode") ? jsonObject.getString("statusCode") : "";

					// status 199 means an OTP is required to complete the payment
					if(statusCode.equalsIgnoreCase("199")){
						otpAlertDialog();
						return;
					}


					if(jsonObject.has("errorCode")) {
						errorCode = jsonObject.getString("errorCode");
					}

					if(jsonObject.has("errorReason")){
						errorReason = jsonObject.getString("errorReason");
					}
					if(jsonObject.has("status")){
						status = jsonObject.getString("status");
					}
					if(jsonObject.has("msg")){
						msg = jsonObject.getString("msg");
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A "200" shows msg, or "Bill payment successful" if msg is empty. Any other code,
				// including "" after a parse failure, shows errorReason, or "Bill Payment Failed"
				// if that is empty.
				if(errorCode.equalsIgnoreCase("200")){// successfully payment done

					if(msg.length() == 0) {
						msg = "Bill payment successful";
					}

					alert("Success",msg);

				} else {
					if(errorReason.length() == 0){
						errorReason = "Bill Payment Failed";
					}

					alert("Error",errorReason);
				}

			}

			@Override
			public void onFailed(String response) {

				hideProgressDialog();

				alert("Error","Bill Payment Failed");
			}

		}, paymentToken, payAmount, nonce);

	}

	/**
	 * Builds the OTP prompt from a custom layout. Continue closes the prompt, shows the spinner
	 * and sends the code exactly as typed, without trimming.
	 */
	private void otpAlertDialog(){

		AlertDialog.Builder balancealert = new AlertDialog.Builder(DomainBillActivity.this);
		LayoutInflater layoutInflater = getLayoutInflater();
		View dialogLayoutOTP = layoutInflater.inflate(R.layout.balance_transfer_otp_alert, null);

		final TextView tvResend = (TextView) dialogLayoutOTP.findViewById(R.id.tv_resend);
		final TextView tvContinue = (TextView) dialogLayoutOTP.findViewById(R.id.tv_continue);
		final EditText etOtp = (EditText) dialogLayoutOTP.findViewById(R.id.etotp);

		balancealert.setView(dialogLayoutOTP);
		// Back or a tap outside closes the prompt without sending anything.
		balancealert.setCancelable(true);
		final AlertDialog alertDialog = balancealert.create();

		tvResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alertDialog.dismiss();

			}
		});

		tvContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alertDialog.dismiss();

				showProgressDialog();
				sendDomainBillPayRequestWithOTP(etOtp.getText().toString());
			}
		});

		// The window background is set after create() and before show().
		alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_gray_round_corner_bg);
		alertDialog.show();

	}

	/**
	 * Reuses paymentToken, payAmount and mNonce from the earlier payment step with the entered
	 * OTP. The caller has already shown the progress dialog.
	 */
	private void sendDomainBillPayRequestWithOTP(String otpNumber){

		DomainBillPayApi.billPaymentRequestWithNonceAndOTP(new ApiResponseListener() {
			@Override
			public void onSuccess(String response) {

				Log.i(TAG, "sendBillPaymentRequestWithNonce response " + response);

				hideProgressDialog();

				String errorCode = "";
				String errorReason = "";
				String status = "";
				String msg = "";

				try {
					JSONObject jsonObject = new JSONObject(response);

					if(jsonObject.has("errorCode")) {
						errorCode = jsonObject.getString("errorCode");
					}

					if(jsonObject.has("errorReason")){
						errorReason = jsonObject.getString("errorReason");
					}
					if(jsonObject.has("status")){
						status = jsonObject.getString("status");
					}
					if(jsonObject.has("msg")){
						msg = jsonObject.getString("msg");
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Unlike the first payment reply, there is no "199" check here, so the reply is
				// read only as success or error, with the same default messages.
				if(errorCode.equalsIgnoreCase("200")){// successfully payment done

					if(msg.length() == 0) {
						msg = "Bill payment successful";
					}

					alert("Success",msg);

				} else {
					if(errorReason.length() == 0){
						errorReason = "Bill Payment Failed";
					}

					alert("Error",errorReason);
				}

			}

			@Override
			public void onFailed(String response) {

				hideProgressDialog();

				alert("Error","Bill Payment Failed");
			}

		}, paymentToken, payAmount, mNonce, otpNumber);
	}

}
