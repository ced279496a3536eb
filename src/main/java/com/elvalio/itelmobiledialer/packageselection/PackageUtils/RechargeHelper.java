/*
 * Sends account recharge, credit transfer, parent-account change, online payment and history
 * requests to a server on AsyncTask background threads, then reports each outcome with dialogs,
 * toasts or a listener callback. Public methods store the values that result messages need in
 * shared fields and start a RechargeAsyncTask tagged with an operation code. Its doInBackground
 * either posts an online payment directly, or first asks the server for a nonce, hashes nonce,
 * user and password with MD5, and posts the operation's form. Server replies are key=value lists
 * split on commas or <br/>, and the first value becomes an integer code. onPostExecute maps that
 * code and the operation to a message.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.HTTPUtil;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.recharge.RechargeViaCodeListener;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance can start several tasks, and they all read and write the same outer fields: the
 * retry counter, pinToRecharge, transferAmount, packName, transactionType and
 * successfullmessageForRedeemCode. A second request started before the first finishes therefore
 * changes what the first one's result dialog shows.
 */
public class RechargeHelper {
	private static final String TAG = "Mkhan";
	private static final String REQUEST_TYPE_RECHARGE = "recharge";
	private static final String REQUEST_TYPE_BALANCE_TRANSFER="balanceTransfer";
	private static final String REQUEST_TYPE_RECHARGE_HISTORY = "rechargeHistory";
	/**
	 * Default result of every request path until a parsed server code replaces it. onPostExecute
	 * has no case for it, so it lands in the default branch and shows a generic failure dialog.
	 */
	public final static int OPERATION_FAILED = -1;

	//Payment Types
	private final static int PAYMENT_TYPE_RECHARGE_CARD = 1;
	/**
	 * Only PAYMENT_TYPE_RECHARGE_CARD and PAYMENT_TYPE_PIN are written into a request, as its
	 * paymentType field. The other operation codes here only pick the branch in doInBackground and
	 * the message in onPostExecute.
	 */
	private static final int PAYMENT_TYPE_ONLINE_PAYMENT = 2;
	/**
	 * Passed by rechargeAccountWithIngenico as the fourth task parameter, which the online payment
	 * request sends as its paymentType field.
	 */
	private static final String RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO = "ingenico";
	private static final String RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL = "paypal";
	private static final int PAYMENT_TYPE_PIN = 3;
	private static final String ALERT_DIALOG_TITLE_SUCCESS = "Success";
	private static final String ALERT_DIALOG_TITLE_ERROR = "Error";
	private static final int PAYMENT_TYPE_BALANCE_TRANSFER = 4;
	private static final int PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE = 5;

	//Exceptions
	public final static int NETWORK_EXCEPTION = 1125;
	/**
	 * These local codes lie outside the server codes listed below, so onPostExecute can handle
	 * network, parse, read and empty-reply failures in the same switch as server replies.
	 */
	public final static int PARSE_EXCEPTION = 1126;
	public final static int IO_EXCEPTION = 1127;
    public final static int EMPTY_RESPONSE = 1128;


	//Response Codes
	public final static int RESPONSE_ONLINE_PAYMENT_SUCCESSFUL = 0;
	public final static int RESPONSE_INTERNAL_SERVER_ERROR = 101;
	public final static int RESPONSE_ONLINE_PAYMENT_INVALID_PIN = 103;
	public final static int RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM = 105;
	public final static int RESPONSE_INVALID_NONCE = 106;
	public final static int RESPONSE_INVALID_PASSWORD = 108;
	public final static int RESPONSE_INVALID_USER = 109;
	/**
	 * When the card request gets this code, it reads the reply's second value as a fresh nonce and
	 * resends once; see rechargeRequestByCardHttpPost.
	 */
	public static final int RESPONSE_NEW_NONCE_CREATED = 110;
	public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PARAM = 114;
	public static final int RESPONSE_PAYMENT_SUCCESSFUL = 118;
	public static final int RESPONSE_INVALID_SERIAL_CARD_NO = 119;
	public static final int RESPONSE_PAYMENT_FAILURE = 120;
	public static final int RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE = 121;
	public static final int RESPONSE_RECHARGE_HISTORY_FOUND = 122;
	public static final int RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED = 123;
	public static final int RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED = 124;
	public static final int RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST = 125;
	public static final int RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT = 130;
	public static final int RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER = 131;
	public static final int RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER = 132;
	public static final int RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT = 133;
	public static final int RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_FOR_TECHNICAL_ERROR = 134;


	/**
	 * Used for every dialog, toast, string lookup and local broadcast. Dialogs on Android need a
	 * context with a window, such as an Activity.
	 */
	private Context mContext;
	/**
	 * Both timeouts apply only to the HttpURLConnection card request; the DefaultHttpClient
	 * requests run with that client's own defaults.
	 */
	private final static int READ_TIMEOUT_IN_MILLS = 60000;
	private final static int CONNECTION_TIMEOUT_IN_MILLS = 20000;
	/**
	 * Counts failed card request attempts for the current rechargeAccountByCard call. Trace: each
	 * exception adds one and retries while the count is below 5. The fifth failure in a row
	 * therefore returns NETWORK_EXCEPTION after five attempts in all.
	 */
	private int rechargeByCardRetryCounter = 0;
	Dialog dialog;
	/**
	 * PARENT_CHANGE and OUTGOING_CALL_HISTORY continue the payment type numbers after 5, so one
	 * int in RechargeAsyncTask.paymentType can select any operation without a clash.
	 */
	private static final int PARENT_CHANGE = 6;
	private static final int OUTGOING_CALL_HISTORY = 7;
	/**
	 * pinToRecharge and transferAmount feed the balance transfer failure messages, and packName
	 * feeds the online purchase success text. transactionType is tested and rewritten in
	 * onPostExecute. packName and packID start as null and keep their last values between calls.
	 */
	String pinToRecharge,  transferAmount, packName = null, packID = null, transactionType;
	/**
	 * May be null. When set, tapping OK on most result dialogs calls OnSuccessFulRecharge(null),
	 * after failures as well as successes.
	 */
	RechargeViaCodeListener rechargeViaCodeListener;
	/**
	 * Written only by the card request paths, from a reply's second value. It is not reset per
	 * request, so it keeps an earlier reply's text until a new two-value card reply replaces it.
	 */
	String successfullmessageForRedeemCode;
	String amountForPackOrCredit;




	/**
	 * Without a listener, tapping OK on a result dialog only dismisses it.
	 */
	public RechargeHelper(Context context){
		mContext = context;
	}

	/**
	 * The listener is kept for the lifetime of this helper and shared by every task it starts.
	 */
	public RechargeHelper(Context context, RechargeViaCodeListener rechargeViaCodeListener){
		mContext = context;
		this.rechargeViaCodeListener = rechargeViaCodeListener;
	}

	/**
	 * Resets the retry counter so each card recharge gets its own five attempts, then runs the
	 * task with params {cardNo, cardSerial}, which doInBackground reads as params[0] and
	 * params[1]. A null cardSerial is allowed; the request then omits that field.
	 */
	public void rechargeAccountByCard(String serverUri,String user, String password, String cardNo, String cardSerial){

		rechargeByCardRetryCounter = 0;

		// From HONEYCOMB on, execute() runs tasks one at a time on a serial executor.
		// THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
		// behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new RechargeAsyncTask(serverUri,user,password,PAYMENT_TYPE_RECHARGE_CARD).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{cardNo,cardSerial});
		}
		else{
			new RechargeAsyncTask(serverUri,user,password,PAYMENT_TYPE_RECHARGE_CARD).execute(new String[]{cardNo,cardSerial});
		}
	}

	/**
	 * Passes the new parent phone as the only param. The task fetches a nonce first, then sends
	 * the phone with the hashed password.
	 */
	public void parentChange(String serverUri, String user, String password, String phone){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new RechargeAsyncTask(serverUri,user,password,PARENT_CHANGE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{phone});
		}
		else{
			new RechargeAsyncTask(serverUri,user,password,PARENT_CHANGE).execute(new String[]{phone});
		}
	}

	/**
	 * Unlike the other entry points this always uses execute(), so from HONEYCOMB on it waits
	 * behind any other AsyncTask on the default serial executor.
	 */
	public void rechargeAccountByPin(String serverUri,String user, String password, String pinNo, String pinPassword){
		new RechargeAsyncTask(serverUri,user,password,PAYMENT_TYPE_PIN).execute(new String[]{pinNo,pinPassword});
	}

	public void transferBalance(String serverUri,String user, String password, String pinNoToRecharge, String transferAmount){
		Log.d(TAG,"Requesting Transfer Balance: User: "+user+" ServerURi: "+serverUri+" amount: "+transferAmount+" PintoRecharge: "+pinNoToRecharge);

		// Saved before the task starts because onPostExecute formats both values into the failure
		// messages. For example, amount "5" and pin "1234" give "... US $5 with 1234 ...".
		this.pinToRecharge = pinNoToRecharge;
		this.transferAmount = transferAmount;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new RechargeAsyncTask(serverUri,user,password,PAYMENT_TYPE_BALANCE_TRANSFER).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{pinNoToRecharge,transferAmount});
		}
		else{
			new RechargeAsyncTask(serverUri,user,password,PAYMENT_TYPE_BALANCE_TRANSFER).execute(new String[]{pinNoToRecharge,transferAmount});
		}
	}

	/**
	 * History uses its own task and reports rows and code to the listener instead of showing
	 * dialogs. The count is sent as a decimal string in the historyCount field.
	 */
	public void getRechargeHistory(String serverUri,String user, String password, int numberOfTransactionsToFetch, OnRechargeHistoryFetchedListener onRechargeHistoryFetchedListener){
		new RechargeHistoryAsyncTask(serverUri,user,password,numberOfTransactionsToFetch,onRechargeHistoryFetchedListener).execute();
	}

	/**
	 * Stores the pack name and transaction type for the success message, then sends {amount,
	 * transactionId, currencyCode, transactionType}. The fourth value becomes the request's
	 * paymentType field.
	 */
	public void rechargeAccountWithPaypal(String serverUri,String user, String password, String amount, String transactionId, String currencyCode, String nameOfPack, String transactionType){
		
		// packID is left unchanged here; only the package variant sets it.
		packName = nameOfPack;
		this.transactionType = transactionType;
		amountForPackOrCredit = amount;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new RechargeAsyncTask(serverUri,user,password,PAYMENT_TYPE_ONLINE_PAYMENT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{amount,transactionId,currencyCode, transactionType});
		}
		else{
			new RechargeAsyncTask(serverUri,user,password,PAYMENT_TYPE_ONLINE_PAYMENT).execute(new String[]{amount,transactionId,currencyCode, transactionType});
		}

	}

	/**
	 * Only a result code comes back. The reply's values after the first are discarded, and
	 * onPostExecute shows whatever message that code maps to for OUTGOING_CALL_HISTORY.
	 */
	public void getOutGoingCallHistory(String serverUri, String user, String password, String startTime, String endTime){
		
		Log.d(TAG, "Getting outgoing call history ServerUri: "+serverUri+" user "+user+"fromTime "+startTime+" toTime "+endTime);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new RechargeAsyncTask(serverUri,user,password, OUTGOING_CALL_HISTORY).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{startTime,endTime});
		}
		else{
			new RechargeAsyncTask(serverUri,user,password, OUTGOING_CALL_HISTORY).execute(new String[]{startTime,endTime});
		}

	}
	/**
	 * Same as rechargeAccountWithPaypal plus packageID as a fifth param. The operation code
	 * selects the PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE messages, and packageID is sent as its own
	 * field.
	 */
	public void rechargeAccountWithPaypalForPackage(String serverUri,String user, String password, String amount, String transactionId, String currencyCode, String packageID, String nameOfPack, String transactionType){
		packName = nameOfPack;
		packID = packageID;
		this.transactionType = transactionType;
		amountForPackOrCredit = amount;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new RechargeAsyncTask(serverUri,user,password, PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{amount,transactionId,currencyCode, transactionType, packageID});
		}
		else{
			new RechargeAsyncTask(serverUri,user,password, PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE).execute(new String[]{amount,transactionId,currencyCode, transactionType, packageID});
		}
	}


	/**
	 * Sends RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO as the fourth param and does not touch packName
	 * or transactionType, so those fields keep whatever an earlier call left.
	 */
	public void rechargeAccountWithIngenico(String serverUri,String user, String password, String amount, String transactionId, String currencyCode){
		new RechargeAsyncTask(serverUri,user,password,PAYMENT_TYPE_ONLINE_PAYMENT).execute(new String[]{amount,transactionId,currencyCode, RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO});
	}



	/**
	 * Builds the per-request password: MD5 over the UTF-8 bytes of nonce, user and password joined
	 * with no separator, returned as 32 lower-case hex characters. A new nonce gives a new hash
	 * for the same password.
	 */
	private String createMD5Password(String nonce, String user, String password){
		
		// Example: nonce "n1", user "u" and password "p" hash the string "n1up".
		String stringToBeMD5 = nonce + user + password;

		MessageDigest m=null;
		try {
			m = MessageDigest.getInstance("MD5");
			m.update(stringToBeMD5.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] digest = m.digest();

		StringBuffer hexString = new StringBuffer();
		for (int i=0;i<digest.length;i++) {    
			// Adding 0x100 forces three hex digits, so substring(1) keeps exactly two and
			// preserves leading zeros. Byte 0x0a gives 266, "10a", "0a"; byte -1 masked to 255
			// gives 511, "1ff", "ff".
			hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
		}
		return hexString.toString();
	}

	/**
	 * The params layout depends on paymentType: card {cardNo, cardSerial}, PIN {pinNo,
	 * pinPassword}, balance transfer {pin, amount}, parent change {phone}, call history
	 * {startTime, endTime}, online {amount, transactionId, currencyCode, paymentType}. The package
	 * type adds packageID. The Integer result is a server or local code.
	 */
	private class RechargeAsyncTask extends AsyncTask<String, Void, Integer> {

		private String serverUri,user,password;
		private int paymentType;
		private  ProgressDialog progressDialog;
		/**
		 * Held in a field so the OK listener in buildAlertDialog can dismiss the dialog it belongs
		 * to.
		 */
		private AlertDialog alertDialog;

		/**
		 * Creates the progress dialog here, so the task has to be built on the UI thread, as
		 * AsyncTask itself also requires.
		 */
		public RechargeAsyncTask(String serverUri,String user, String password, int paymentType){
			this.serverUri = serverUri;
			this.user = user;
			this.password = password;
			this.paymentType = paymentType;
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(mContext.getString(R.string.please_wait));
		}

		/**
		 * Runs on the UI thread. It hides the progress dialog, then picks a message from the code
		 * and, inside most cases, from paymentType; card recharges get the most specific texts.
		 */
		@Override
		protected void onPostExecute(Integer responseCode) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}


			// Unboxes the Integer; doInBackground always returns an int value.
			switch (responseCode){
			case RESPONSE_INTERNAL_SERVER_ERROR:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + responseCode + ")", false);
				}
				else{
					buildCustomizedAlertDialog("Recharge Failed", "Please contact support(" + responseCode + ")", false);
				}
				break;
			case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package subscription failed", "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PARENT_CHANGE){
					buildCustomizedAlertDialog("Parent account change failed", "Please contact support(" + responseCode + ")", false);
				}
				else{
					buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + responseCode + ")", false);

				}
				break;
			case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + responseCode + ")", false);
				}
				else{
					buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + responseCode + ")", false);

				}
				break;
			// No message for this code. It can arrive when the card request's resend with a new
			// nonce gets a non-200 status or again this code, since those paths return it
			// unchanged.
			case RESPONSE_NEW_NONCE_CREATED:
				break;
			case RESPONSE_INVALID_PASSWORD:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + responseCode + ")", false);
				}
				else{
					buildCustomizedAlertDialog("Recharge Failed", "Please contact support(" + responseCode + ")", false);
				}
				break;
			case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + responseCode + ")", false);
				}
				else{
					buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + responseCode + ")", false);
				}
				break;
			case RESPONSE_INVALID_USER:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription failed", "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PARENT_CHANGE){
					buildCustomizedAlertDialog("Parent Account change failed", "Please contact support(" + responseCode + ")", false);
				}
				else{
					buildCustomizedAlertDialog("Recharge Failed", "Please contact support(" + responseCode + ")", false);
				}
				break;
			case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
				// Package purchases rewrite transactionType, then use the four-argument dialog
				// overload, whose OK button only dismisses and does not call the listener.
				if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					if(transactionType.equalsIgnoreCase("paypal")){
						transactionType = "PaypalPro";
					}
					else {
						transactionType = "PaypalCheckout";
					}
					buildCustomizedAlertDialog("Success", "Your purchase of " + packName + " has been successful. The pack has been applied to your account", true, false);
				}
				else if(paymentType == PARENT_CHANGE){
					buildCustomizedAlertDialog("Successful", "Parent account successfully changed", true);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT){
					// Only plain credit purchases send this message before their dialog; package
					// and parent-change successes do not.
					IntentUtil.sendRegistrationMessage(mContext);

					if(transactionType.equalsIgnoreCase("paypal")){
						transactionType = "PaypalPro";
					}
					else {
						transactionType = "PaypalCheckout";
					}
					buildCustomizedAlertDialog("Success", "Your purchase of " + packName + " has been successful. The credit has been applied to your account", true);
				}
				else{
					buildCustomizedAlertDialog("Success", "Purchase successful", true);
				}
				break;

			case RESPONSE_PAYMENT_SUCCESSFUL:
				// Card and package successes get buildCustomizedAlertDialog below. Every other
				// type gets this resource-string dialog, whose OK calls the listener before
				// dismissing. A failure while building it is printed and swallowed, so no dialog
				// appears.
				if (paymentType != PAYMENT_TYPE_RECHARGE_CARD && paymentType != PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
					try {
						AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mContext);
						builder.setTitle(R.string.successful);
						builder.setMessage(R.string.payment_successful);
						builder.setPositiveButton(R.string.ok_button, (dialog, id) -> {
							if (rechargeViaCodeListener != null)
								rechargeViaCodeListener.OnSuccessFulRecharge(null);
							dialog.dismiss();
						});
						AlertDialog dialog = builder.create();
						dialog.show();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Card success prefers the server's second reply value when one is stored and
				// falls back to the card_recharge_successfull string.
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					if (successfullmessageForRedeemCode == null)
						buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, mContext.getString(R.string.card_recharge_successfull), true);
					else
						buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, successfullmessageForRedeemCode, true);
				}
				if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Success", "Package subscription successful", true);
				}
				break;
			case RESPONSE_INVALID_SERIAL_CARD_NO:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){

					// Three toast variants. No stored text, or the exact key
					// error.CardRecharge.invalidSerialCardNo, gives the generic text; any other
					// stored text is appended to the invalid-voucher prefix.
					if(TextUtils.isEmpty(successfullmessageForRedeemCode)){
						Toast.makeText(mContext, "The voucher number is invalid. Please check the number and try again", Toast.LENGTH_LONG).show();
					}
					else if(successfullmessageForRedeemCode.equals("error.CardRecharge.invalidSerialCardNo")){
						Toast.makeText(mContext, "The voucher number is invalid. Please check the number and try again", Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(mContext, "The voucher number is invalid. " + successfullmessageForRedeemCode, Toast.LENGTH_LONG).show();
					}
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + responseCode + ")", false);
				}
				else{
					buildCustomizedAlertDialog("Recharge Failed", "Please contact support(" + responseCode + ")", false);
				}
				break;
			case RESPONSE_PAYMENT_FAILURE:
				// Card failures here read as an already-used voucher. Balance transfers show the
				// saved amount and target in the title.
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "This voucher is already used. Please contact customer support", false);
				}
				else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
					buildCustomizedAlertDialog(String.format("Your attempt to share Global Calling Credit of US $%s with %s has failed.", transferAmount, pinToRecharge), "Please contact support(108)", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + responseCode + ")", false);
				}
				else{
					buildCustomizedAlertDialog("Recharge Failed", "Please contact support(" + responseCode + ")", false);
				}
				break;
			case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
					// These two codes show a short toast whatever the operation type.
					Toast.makeText(mContext, "Number of Recharge count not within valid range", Toast.LENGTH_SHORT).show();
				break;
			case RESPONSE_RECHARGE_HISTORY_FOUND:
				Toast.makeText(mContext, "Recharge History found", Toast.LENGTH_SHORT).show();
				break;
			case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + responseCode + ")", false);
				}
				else{
					buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + responseCode + ")", false);
				}
				break;
			case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + responseCode + ")", false);
				}
				else{
					buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + responseCode + ")", false);
				}
				break;
			case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + responseCode + ")", false);
				}
				else{
					buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + responseCode + ")", false);
				}
				break;
			// For the online and package branches of this code and the three below, the support
			// number is a fixed literal; card recharges show responseCode.
			case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(130)", false);
				}
				else{
					buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(130)", false);
				}
				break;
			case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(5)", false);
				}
				else{
					buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(5)", false);
				}
				break;
			case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(132)", false);
				}
				else{
					buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(132)", false);
				}
				break;
			case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(133)", false);
				}
				else{
					buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(133)", false);
				}
				break;
			// The four local error codes show feedback only for card recharges. For every other
			// operation the progress dialog just closes with no message.
			case IO_EXCEPTION:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(1126)", false);
				}
				break;
			case NETWORK_EXCEPTION:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					Toast.makeText(mContext, "There was a network issue. Please try again", Toast.LENGTH_LONG).show();
				}
				break;
			case PARSE_EXCEPTION:
				if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(Parse Exception)", false);
				}
				break;
            case EMPTY_RESPONSE:
                if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(1128)", false);
                }
                break;
			// Catches OPERATION_FAILED and any code without its own case; RESPONSE_INVALID_NONCE
			// and RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_FOR_TECHNICAL_ERROR both fall here.
			default:
				if(paymentType == PAYMENT_TYPE_RECHARGE_CARD){
					buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + responseCode + ")", false);
				}
				else if(paymentType == PAYMENT_TYPE_BALANCE_TRANSFER){
					// The text puts transferAmount into the first %s slot and pinToRecharge into
					// the second.
					buildCustomizedAlertDialog("Sharing credit failed", String.format("Your attempt to share Global Calling Credit of US $%s with %s has failed. Please try again later.", transferAmount, pinToRecharge), false);
				}
				else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
					buildCustomizedAlertDialog("Error", "Package subscription failed", false);
				}
				else{
					buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_ERROR, "Recharge failed", false);
				}
			}
		}

		
		/**
		 * Runs on the UI thread before doInBackground; the isShowing check keeps the same dialog
		 * from being shown twice.
		 */
		@Override
		protected void onPreExecute() {
			if(progressDialog!= null && !progressDialog.isShowing())
				progressDialog.show();
		}

		/**
		 * Builds a non-cancelable dialog. Its OK dismisses it and sends a local broadcast with
		 * action com.elvalio.itelmobiledialer.dialerguiintent and an empty start_registration
		 * extra, which only receivers registered with LocalBroadcastManager in this process get.
		 */
		private void buildAlertDialog(String title, String message) {
			alertDialog = DialogFactory.getDialogBuilder(mContext)
					.setTitle(title)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							// create() assigns alertDialog before show(), so the field is set by
							// the time OK can be tapped.
							alertDialog.dismiss();
							Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
							intent.putExtra("start_registration", "");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

						}
					}).create();
			alertDialog.show();
		}

		/**
		 * isSuccess does not change the dialog. OK dismisses first, then notifies the listener
		 * with null, for failures and successes alike.
		 */
		private void buildCustomizedAlertDialog(String title, String message, boolean isSuccess){
			AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mContext);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.ok_button, (dialog, id) -> {
				dialog.dismiss();
				if (rechargeViaCodeListener != null)
					rechargeViaCodeListener.OnSuccessFulRecharge(null);
			});
			builder.create().show();
		}

		/**
		 * Neither flag is read. OK only dismisses, with no listener call.
		 */
		private void buildCustomizedAlertDialog(String title, String message, boolean isSuccess, boolean isPackageSubscription){
			AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mContext);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.ok_button, (dialog, id) -> dialog.dismiss());
		}

		/**
		 * Runs off the UI thread. Online payment types post straight to serverUri. Every other
		 * type first fetches a nonce; if one arrives, it hashes it with user and password and
		 * posts the operation's request. Any exception becomes NETWORK_EXCEPTION.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			int responseCode = OPERATION_FAILED, nonceResponseCode;
			Log.d(TAG,"responsecode: "+responseCode+" uri: "+serverUri);
			try {
				// If serverUri, user or password is null, nothing is sent and OPERATION_FAILED
				// reaches onPostExecute after the pause below.
				if(serverUri!=null && user!=null && password!=null){

					// Online payments use no nonce or hashed password; the user goes out as
					// CustomerID.
					if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT){
						String amount = params[0];
						String transactionId = params[1];
						String currencyCode = params[2];
						String requestPaymentType = params[3];

						Log.d(TAG,"Requesting with payment type: "+requestPaymentType);

						responseCode = rechargeRequestForOnlinePayments(user,amount, currencyCode,requestPaymentType, transactionId);
						Log.d(TAG,"Response code : "+responseCode+" Description : "+describeResponseCode(responseCode));
					}
					else if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE){
						String amount = params[0];
						String transactionId = params[1];
						String currencyCode = params[2];
						String requestPaymentType = params[3];
						String packageID = params[4];

						Log.d(TAG,"Requesting with payment type: "+requestPaymentType);

						responseCode = rechargeRequestForOnlinePaymentsForPackages(user,amount, currencyCode,requestPaymentType, transactionId, packageID);
						Log.d(TAG,"Response code : "+responseCode+" Description : "+describeResponseCode(responseCode));
					}
					else {
						ResponseHolder nonceResponse;
						// Call history fetches its nonce with the <br/>-separated parser; all
						// other nonce-based types use the comma parser.
						if(paymentType == OUTGOING_CALL_HISTORY)
                            nonceResponse = getNonceHttpPostForOutgoingCallHistory(serverUri,user);
						else
                            nonceResponse = getNonceHttpPost(serverUri,user);

						if(nonceResponse!=null){
							Log.d(TAG,"Status Code :"+nonceResponse.statusCode+" Nonce :"+nonceResponse.nonce);

							// The nonce reply's code stays the result only until the operation's
							// own request overwrites it below.
							nonceResponseCode = nonceResponse.statusCode;
							responseCode = nonceResponseCode;
							Log.d(TAG,"Response code : "+responseCode+" Description : "+describeResponseCode(responseCode));
							// A reply with one value, a null entity, an unparsable body or more
							// than two values leaves nonce null. That case is reported as
							// NETWORK_EXCEPTION even though the server answered.
							if(nonceResponse.nonce!=null){
								// The card request ignores this hash and builds its own through
								// Util.createMD5Password, since it may have to rehash with a
								// replacement nonce.
								String md5Pass = createMD5Password(nonceResponse.nonce,user,password);

								// A separate if rather than else-if, but PARENT_CHANGE matches
								// none of the branches below, so only one request is sent.
								if(paymentType == PARENT_CHANGE){
									responseCode = changeParentNumberByHttpPost(params[0], md5Pass, nonceResponse.nonce);
									Log.d(TAG,"Response code : "+responseCode+" Description : "+describeResponseCode(responseCode));
								}

								// Card requests receive the raw nonce, not md5Pass.
								if(paymentType==PAYMENT_TYPE_RECHARGE_CARD){
									responseCode = rechargeRequestByCardHttpPost(params[0], params[1], nonceResponse.nonce);
									Log.d(TAG,"Response code : "+responseCode+" Description : "+describeResponseCode(responseCode));
								}
								else if(paymentType==PAYMENT_TYPE_PIN){
									responseCode = rechargeRequestByPinHttpPost(params[0], params[1], md5Pass, nonceResponse.nonce);
									Log.d(TAG,"Response code : "+responseCode+" Description : "+describeResponseCode(responseCode));
								}
								else if(paymentType == PAYMENT_TYPE_BALANCE_TRANSFER){
									Log.i(TAG, "payment type balance transfer");
									responseCode = rechargeRequestByBalanceTransferHttpPost(params[0], params[1], md5Pass, nonceResponse.nonce);
									Log.d(TAG,"Response code : "+responseCode+" Description : "+describeResponseCode(responseCode));
								}
								else if (paymentType == OUTGOING_CALL_HISTORY){
									Log.d(TAG, "payment type outgoing call history");
										responseCode = outgoingCallHistoryRequestHttpPost(params[0], params[1], md5Pass, nonceResponse.nonce);
									Log.d(TAG,"Response code : "+responseCode+" Description : "+describeResponseCode(responseCode));
								}
							}
							else{
								responseCode = NETWORK_EXCEPTION;
							}
						}
						else{
							responseCode = NETWORK_EXCEPTION;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This catch also receives NumberFormatException from a non-numeric nonce code,
				// because getNonceHttpPost catches only ParseException and IOException.
				responseCode = NETWORK_EXCEPTION;
			}
			try {
				// Every result, success or failure, is held back two seconds, so the progress
				// dialog stays up at least that long.
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseCode;
		}

		/**
		 * Apache client variant of the card request that takes a precomputed hash. A send failure
		 * returns NETWORK_EXCEPTION at once and a read IOException returns IO_EXCEPTION;
		 * ParseException or any other parsing failure returns PARSE_EXCEPTION. A null entity
		 * leaves OPERATION_FAILED.
		 */
		private int rechargeRequestByCardHttpPost_old(String cardPin, String cardSerial,String md5Pass, String nonce) {
			Log.d(TAG,"*******Inside rechargeRequestByCardHttpPost*******");

			int responseCode = OPERATION_FAILED;
			HttpResponse httpResponse;
			try {
				Log.d(TAG,"Provided Card serial "+cardSerial+" card no "+cardPin);

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(serverUri);
				// The capacity hint of 1 is only a starting size; the list grows to hold all the
				// fields.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("user",user));
				nameValuePairs.add(new BasicNameValuePair("nonce",nonce));
				nameValuePairs.add(new BasicNameValuePair("password",md5Pass));
				nameValuePairs.add(new BasicNameValuePair("type",REQUEST_TYPE_RECHARGE));
				nameValuePairs.add(new BasicNameValuePair("paymentType",String.valueOf(PAYMENT_TYPE_RECHARGE_CARD)));
				if(cardSerial!=null)
					nameValuePairs.add(new BasicNameValuePair("cardSerial", cardSerial));
				nameValuePairs.add(new BasicNameValuePair("cardNo", cardPin));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse =  httpClient.execute(httpPost);
			} catch (Exception e){
				Log.e(TAG,"Exeption during httpExecute of rechargeRequestByCardHttpPost -"+e);
				return NETWORK_EXCEPTION;
			}

			HttpEntity responseEntity = httpResponse.getEntity();
			if(responseEntity==null){
				Log.d(TAG,"responseEntity is null");
			}
			else {
				try {
					String response = EntityUtils.toString(httpResponse.getEntity());
					Log.d(TAG,"Response before parsing "+response.trim());
					String[] parsedResponse = parseResponseForRechargeCard(response.trim());
					if(parsedResponse != null){
						responseCode =  Integer.parseInt(parsedResponse[0]);
						if (parsedResponse.length>1) {
							successfullmessageForRedeemCode = parsedResponse[1].trim();
							Log.d(TAG, "RechargeByCardSuccessfulMessage: "+successfullmessageForRedeemCode);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
					return PARSE_EXCEPTION;
				} catch (IOException e) {
					e.printStackTrace();
					return IO_EXCEPTION;
				} catch (Exception e) {
					e.printStackTrace();
					return PARSE_EXCEPTION;
				}
			}
			return responseCode;
		}

		/**
		 * Card recharge over HttpURLConnection. It sends one POST with the given nonce. A 200
		 * reply carrying RESPONSE_NEW_NONCE_CREATED and a second value triggers one resend with
		 * that nonce. Network exceptions recurse into this method with the latest nonce until
		 * rechargeByCardRetryCounter reaches 5. Parse failures return PARSE_EXCEPTION without a
		 * retry.
		 */
		private int rechargeRequestByCardHttpPost(String cardPin, String cardSerial, String nonce) {
			// replaced by the nonce the server sends along with RESPONSE_NEW_NONCE_CREATED
			String currentNonce = nonce;
			
			HTTPUtil.disableConnectionReuseIfNecessary();
			
			Log.d(TAG,"*******Inside rechargeRequestByCardHttpPost*******");
			int responseCode = OPERATION_FAILED;
			HttpURLConnection connection = null;
			try {

				Log.d(TAG,"Provided Card serial and card no");
				connection = (HttpURLConnection) new URL(serverUri).openConnection();
				connection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
				connection.setReadTimeout(READ_TIMEOUT_IN_MILLS);
				// Hashes with Util.createMD5Password and the nonce passed in, not with the outer
				// createMD5Password.
				String md5Password= Util.createMD5Password(nonce,user,password);
				// HashMap gives no fixed field order, so the query string's order can vary. The
				// fields match those of the Apache variant.
				Map<String,String> parametersMap = new HashMap<String,String>();
				parametersMap.put("user",user);
				parametersMap.put("password",md5Password);
				parametersMap.put("nonce",nonce);
				parametersMap.put("type",REQUEST_TYPE_RECHARGE);
				parametersMap.put("paymentType",String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));
				if(cardSerial!=null)
					parametersMap.put("cardSerial", cardSerial);
				parametersMap.put("cardNo", cardPin);
				String postData = HTTPUtil.createQueryStringForParameters(parametersMap,"Mkhan");
				
				connection.setDoOutput(true); 
				connection.setRequestMethod("POST");
				// The fixed length comes from getBytes() in the platform charset, and
				// PrintWriter(OutputStream) also writes in the platform charset, so the declared
				// length matches the bytes sent.
				connection.setFixedLengthStreamingMode(postData.getBytes().length);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
				printWriter.print(postData);
				printWriter.close();
				// getResponseCode completes the exchange and reads the status. Any status other
				// than 200 gives OPERATION_FAILED, with no retry and no body read.
				int status = connection.getResponseCode();
				Log.d("RateActivity", "HTTP status code " + status);
				if (status != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
					responseCode = OPERATION_FAILED;
				} else {
					BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line;
					StringBuilder response = new StringBuilder();
					// readLine drops line breaks, so a body of "a=1", a line break and "b=2"
					// becomes "a=1b=2". The parser relies on <br/> or commas, not newlines.
					while ((line = in.readLine()) != null) {
						response.append(line);
					}
					in.close();
					String responseString = response.toString().trim();
					Log.d(TAG, "Response before parsing " + responseString);
					try {
						Log.d(TAG, "Response before parsing " + responseString.trim());
						// Example: "code=110<br/>nonce=k9" parses to ["110", "k9"]. A null result
						// means some part is not exactly key=value and becomes EMPTY_RESPONSE. A
						// non-numeric first value throws NumberFormatException, which is caught
						// below as PARSE_EXCEPTION.
						String[] parsedResponse = parseResponseForRechargeCard(responseString.trim());
						if (parsedResponse != null) {
							responseCode = Integer.parseInt(parsedResponse[0]);
							if (parsedResponse.length>1) {
								// With RESPONSE_NEW_NONCE_CREATED the second value is the
								// replacement nonce, not a message, so it does not overwrite
								// successfullmessageForRedeemCode.
								if (responseCode == RESPONSE_NEW_NONCE_CREATED) {

									currentNonce = parsedResponse[1].trim();
								} else {
									successfullmessageForRedeemCode = parsedResponse[1].trim();
									Log.d(TAG, "RechargeByCardSuccessfulMessage: "+successfullmessageForRedeemCode);
								}
							}
						} else {
							responseCode = EMPTY_RESPONSE;
						}
					} catch (ParseException e) {
						e.printStackTrace();
						return PARSE_EXCEPTION;
					} catch (Exception e) {
						e.printStackTrace();
						return PARSE_EXCEPTION;
					}
                    // Resends exactly once. The first connection is closed, a new one is opened
                    // with the same timeouts, and the same fields are posted with the new nonce
                    // and its hash. A second RESPONSE_NEW_NONCE_CREATED is returned as it is.
                    if (responseCode == RESPONSE_NEW_NONCE_CREATED) {
                        connection.disconnect();
                        Log.d(TAG, "Got new nonce: " + currentNonce + " Sending request again with new nonce");
                        connection = (HttpURLConnection) new URL(serverUri).openConnection();
                        connection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                        connection.setReadTimeout(READ_TIMEOUT_IN_MILLS);
						md5Password = Util.createMD5Password(currentNonce, user, password);
                        Map<String, String> parametersMap2 = new HashMap<String, String>();
                        parametersMap2.put("user", user);
                        parametersMap2.put("password", md5Password);
                        parametersMap2.put("nonce", currentNonce);
                        parametersMap2.put("type", REQUEST_TYPE_RECHARGE);
                        parametersMap2.put("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));
                        if (cardSerial != null)
                            parametersMap2.put("cardSerial", cardSerial);
                        parametersMap2.put("cardNo", cardPin);
						postData = HTTPUtil.createQueryStringForParameters(parametersMap2, "Mkhan");

                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setFixedLengthStreamingMode(postData.getBytes().length);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        printWriter = new PrintWriter(connection.getOutputStream());
                        printWriter.print(postData);
                        printWriter.close();
                        status = connection.getResponseCode();
                        Log.d("RateActivity", "HTTP status code " + status);
                        if (status != HttpURLConnection.HTTP_OK) {
                            Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                            // Returns the code, still set to RESPONSE_NEW_NONCE_CREATED; the
                            // finally block still closes this second connection.
                            return responseCode;
                        } else {
                            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String line1;
                            StringBuilder response1 = new StringBuilder();
                            while ((line1 = in.readLine()) != null) {
                                response1.append(line1);
                            }
                            in.close();
                            String responseString1 = response1.toString().trim();
                            Log.d(TAG, "Response before parsing " + responseString1);
                            try {
                                Log.d(TAG, "Response before parsing " + responseString1.trim());
                                String[] parsedResponse = parseResponseForRechargeCard(responseString1.trim());
                                if (parsedResponse != null) {
                                    responseCode = Integer.parseInt(parsedResponse[0]);
                                    if (parsedResponse.length > 1) {
                                        successfullmessageForRedeemCode = parsedResponse[1].trim();
                                        Log.d(TAG, "RechargeByCardSuccessfulMessage: " + successfullmessageForRedeemCode);
                                    }
                                } else {
                                    responseCode = EMPTY_RESPONSE;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                return PARSE_EXCEPTION;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return PARSE_EXCEPTION;
                            }
                        }
                    }
				}
			} catch (Exception e) {
				Log.e(TAG, "Exeption during httpExecute of rechargeRequestByCardHttpPost -" + e);
				// Only exceptions outside the parsing blocks land here, such as connect or read
				// timeouts and refused connections. The recursive call runs on the same background
				// thread and reuses currentNonce, which is the replacement nonce if one was
				// already received.
				rechargeByCardRetryCounter++;
				if (rechargeByCardRetryCounter < 5) {
					responseCode = rechargeRequestByCardHttpPost(cardPin, cardSerial, currentNonce);
				} else {
					responseCode = NETWORK_EXCEPTION;
				}
			} finally {
				// Closes whichever connection the variable holds; on the resend path the first one
				// was closed before reopening. A recursive retry closes its own connection in its
				// own finally.
				if (connection != null) {
					connection.disconnect();
				}
			}
			return responseCode;     
		}

		/**
		 * Posts user, nonce, hashed password and phone with no type field; the result is the first
		 * reply value. A null entity, or any read or parse failure, leaves OPERATION_FAILED.
		 */
		private int changeParentNumberByHttpPost(String parentPhone, String md5Pass, String nonce) {
			Log.d(TAG,"*******Inside changeParentNumberByHttpPost*******");
			int responseCode = OPERATION_FAILED;
			HttpResponse httpResponse = null;
			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(serverUri);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("user",user));
				nameValuePairs.add(new BasicNameValuePair("nonce",nonce));
				nameValuePairs.add(new BasicNameValuePair("password",md5Pass));
				nameValuePairs.add(new BasicNameValuePair("phone", parentPhone));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse =  httpClient.execute(httpPost);
			} catch (Exception e){
				Log.e(TAG,"Exeption during httpExecute of rechargeRequestByCardHttpPost -"+e);
			}

			HttpEntity responseEntity = httpResponse.getEntity();
			if(responseEntity==null){
				Log.d(TAG,"responseEntity is null");
			}
			else {
				try {
					String response = EntityUtils.toString(httpResponse.getEntity());
					Log.d(TAG,"Response before parsing "+response.trim());
					// Only the first value is used as the code; further values are ignored.
					String[] parsedResponse = parseResponse(response.trim());
					if(parsedResponse!=null){
						responseCode =  Integer.parseInt(parsedResponse[0]);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return responseCode;
		}

		/**
		 * Sends the PIN type number as paymentType, with pinNo and pinPassword. Error handling
		 * matches changeParentNumberByHttpPost.
		 */
		private int rechargeRequestByPinHttpPost(String pinNo,String pinPassword, String md5Pass, String nonce) {
			Log.d(TAG,"*******Inside rechargeRequestByPinHttpPost*******");
			int responseCode = OPERATION_FAILED;
			HttpResponse httpResponse = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(serverUri);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("user",user));
				nameValuePairs.add(new BasicNameValuePair("nonce",nonce));
				nameValuePairs.add(new BasicNameValuePair("password",md5Pass));
				nameValuePairs.add(new BasicNameValuePair("type",REQUEST_TYPE_RECHARGE));
				nameValuePairs.add(new BasicNameValuePair("paymentType",String.valueOf(PAYMENT_TYPE_PIN)));
				nameValuePairs.add(new BasicNameValuePair("pinNo", pinNo));
				nameValuePairs.add(new BasicNameValuePair("pinPassword", pinPassword));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse =  httpClient.execute(httpPost);
			} catch (Exception e){
				Log.e(TAG,"Exeption during httpExecute of rechargeRequestByPinHttpPost -"+e);
			}

			HttpEntity responseEntity = httpResponse.getEntity();
			if(responseEntity==null){
				Log.d(TAG,"responseEntity is null");
			}
			else {
				try {
					String response = EntityUtils.toString(httpResponse.getEntity());
					Log.d(TAG,"Response before parsing "+response.trim());
					String[] parsedResponse = parseResponse(response.trim());
					if(parsedResponse!=null){
						responseCode =  Integer.parseInt(parsedResponse[0]);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return responseCode;
		}

		/**
		 * Sends type balanceTransfer with the target PIN and amount as given, without a
		 * paymentType field. The amount string is not checked or reformatted here.
		 */
		private int rechargeRequestByBalanceTransferHttpPost(String pinNoToRecharge, String transferAmount,
				String md5Pass, String nonce){
			Log.d(TAG,"*******Inside rechargeRequestByBalanceTransferHttpPost*******");
			int responseCode = OPERATION_FAILED;
			HttpResponse httpResponse = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(serverUri);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("user",user));

				// These info logs write user, nonce, target PIN and amount to the device log.
				Log.i(TAG,"user: "+user);
				nameValuePairs.add(new BasicNameValuePair("nonce",nonce));
				Log.i(TAG,"nonce: "+nonce);
				nameValuePairs.add(new BasicNameValuePair("password",md5Pass));
				nameValuePairs.add(new BasicNameValuePair("type",REQUEST_TYPE_BALANCE_TRANSFER));
				Log.i(TAG,"type: "+ REQUEST_TYPE_BALANCE_TRANSFER);
				nameValuePairs.add(new BasicNameValuePair("pinNoToRecharge",pinNoToRecharge));
				Log.i(TAG,"pinNoToRecharge: "+ pinNoToRecharge);
				nameValuePairs.add(new BasicNameValuePair("transferAmount", transferAmount));
				Log.i(TAG,"transferAmount: "+ transferAmount);
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse =  httpClient.execute(httpPost);
			} catch (Exception e){
				Log.e(TAG,"Exeption during httpExecute of rechargeRequestByBalanceTransferHttpPost -"+e);
			}

			HttpEntity responseEntity = httpResponse.getEntity();
			if(responseEntity==null){
				Log.d(TAG,"responseEntity is null");
			}
			else {
				try {
					String response = EntityUtils.toString(httpResponse.getEntity());
					Log.d(TAG,"Response before parsing "+response.trim());
					String[] parsedResponse = parseResponse(response.trim());
					if(parsedResponse!=null){
						responseCode =  Integer.parseInt(parsedResponse[0]);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return responseCode;
		}

		/**
		 * Posts service_type fixed to "1", with from_time and to_time as given. The body is parsed
		 * with the comma parser and only its first value is kept, so the history data itself is
		 * not returned.
		 */
		private int outgoingCallHistoryRequestHttpPost(String startTime, String endTime, String md5Pass, String nonce) {

			Log.d(TAG,"*******Inside OutGoing Call History request*******");
			int responseCode = OPERATION_FAILED;
			HttpResponse httpResponse = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(serverUri);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

				Log.d(TAG,"*serveruri "+serverUri);
				Log.d(TAG,"*user "+user);
				Log.d(TAG,"*nonce "+nonce);
				Log.d(TAG,"*service_type "+1);
				Log.d(TAG,"*from_time "+startTime);
				Log.d(TAG,"*to_time "+endTime);



				nameValuePairs.add(new BasicNameValuePair("user", user));
				nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
				nameValuePairs.add(new BasicNameValuePair("password", md5Pass));
				nameValuePairs.add(new BasicNameValuePair("service_type", "1"));
				nameValuePairs.add(new BasicNameValuePair("from_time", startTime));
				nameValuePairs.add(new BasicNameValuePair("to_time", endTime));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse = httpClient.execute(httpPost);
			} catch (Exception e){
				Log.e(TAG,"Exeption during httpExecute of rechargeRequestByBalanceTransferHttpPost -"+e);
			}

			HttpEntity responseEntity = httpResponse.getEntity();
			if(responseEntity==null){
				Log.d(TAG,"responseEntity is null");
			}
			else {
				try {
					String response = EntityUtils.toString(httpResponse.getEntity());
					Log.d(TAG,"Response before parsing "+response.trim());
					String[] parsedResponse = parseResponse(response.trim());
					if(parsedResponse!=null){
						responseCode =  Integer.parseInt(parsedResponse[0]);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return responseCode;
		}

		/**
		 * Posts the payment reference straight to serverUri without nonce or password. A send
		 * failure returns OPERATION_FAILED at once rather than NETWORK_EXCEPTION.
		 */
		private int rechargeRequestForOnlinePayments(String user, String amount, String currencyCode,String requestPaymentType, String transactionId) {
			Log.d(TAG,"*******Inside rechargeRequestForPaypal*******");
			int responseCode = OPERATION_FAILED;
			HttpResponse httpResponse = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(serverUri);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("CustomerID",user ));
				nameValuePairs.add(new BasicNameValuePair("paymentType",requestPaymentType));
				nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", transactionId));
				nameValuePairs.add(new BasicNameValuePair("Amount", amount));
				nameValuePairs.add(new BasicNameValuePair("Currency", currencyCode));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse =  httpClient.execute(httpPost);
			} catch (Exception e){
				Log.e(TAG,"Exeption during rechargeRequestForOnlinePayments -"+e);
				return responseCode;
			}

			HttpEntity responseEntity = httpResponse.getEntity();
			if(responseEntity==null){
				Log.d(TAG,"responseEntity is null");
			}
			else {
				try {
					String response = EntityUtils.toString(httpResponse.getEntity());
					Log.d(TAG,"Response before parsing "+response.trim());
					// A body of exactly two <br/>-separated parts is judged by its bare first
					// part: "0<br/>done" gives RESPONSE_ONLINE_PAYMENT_SUCCESSFUL, while "5<br/>x"
					// keeps OPERATION_FAILED. Any other shape goes to the comma parser;
					// "status=123", for example, gives 123.
					String[] splitedResponseSeperatedByHTML = response.trim().split("<br/>");
					if(splitedResponseSeperatedByHTML.length==2){
						if(splitedResponseSeperatedByHTML[0].equals("0"))
							responseCode = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
					}
					else{
						String[] parsedResponse = parseResponse(response.trim());
						if(parsedResponse!=null){
							responseCode =  Integer.parseInt(parsedResponse[0]);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return responseCode;
		}
		
		/**
		 * Same as rechargeRequestForOnlinePayments with an added packageID field; the reply rules
		 * are identical.
		 */
		private int rechargeRequestForOnlinePaymentsForPackages(String user, String amount, String currencyCode,String requestPaymentType, String transactionId, String packageID) {
			Log.d(TAG,"*******Inside rechargeRequestForPaypal*******");
			int responseCode = OPERATION_FAILED;
			HttpResponse httpResponse = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(serverUri);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

				Log.d(TAG,"Package purchase request: User: "+user+" PaymentType: "+requestPaymentType+" Transaction_ref"+transactionId+" Amount"+amount+" Currency "+currencyCode+" PackageID"+packageID);
				nameValuePairs.add(new BasicNameValuePair("CustomerID",user ));
				nameValuePairs.add(new BasicNameValuePair("paymentType",requestPaymentType));
				nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", transactionId));
				nameValuePairs.add(new BasicNameValuePair("Amount", amount));
				nameValuePairs.add(new BasicNameValuePair("Currency", currencyCode));
				nameValuePairs.add(new BasicNameValuePair("packageID", packageID));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse =  httpClient.execute(httpPost);
			} catch (Exception e){
				Log.e(TAG,"Exeption during rechargeRequestForOnlinePayments -"+e);
				return responseCode;
			}

			HttpEntity responseEntity = httpResponse.getEntity();
			if(responseEntity==null){
				Log.d(TAG,"responseEntity is null");
			}
			else {
				try {
					String response = EntityUtils.toString(httpResponse.getEntity());
					Log.d(TAG,"Response before parsing "+response.trim());
					String[] splitedResponseSeperatedByHTML = response.trim().split("<br/>");
					if(splitedResponseSeperatedByHTML.length==2){
						if(splitedResponseSeperatedByHTML[0].equals("0"))
							responseCode = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
					}
					else{
						String[] parsedResponse = parseResponse(response.trim());
						if(parsedResponse!=null){
							responseCode =  Integer.parseInt(parsedResponse[0]);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return responseCode;
		}
	}

	/**
	 * Splits on commas, then each part on "="; every part needs exactly two pieces, or the whole
	 * reply gives null. Values keep their order and are not trimmed. Example:
	 * "status=110,nonce=k9" gives ["110", "k9"]. "a=b=c", "status=" and the empty string all give
	 * null, since split drops trailing empty strings. "status= 110" keeps the space and later
	 * fails Integer.parseInt.
	 */
	private String[] parseResponse(String response){ //key=value pairs separated by commas
		Log.d(TAG,"Trying to parse server response");
		String[] splitedResponse = response.split(",");
		String[] parsedResponse = new String[splitedResponse.length];
		for(int i=0; i<splitedResponse.length; i++){
			String[] keyValuePair = splitedResponse[i].split("=");
			if(keyValuePair.length==2){
				Log.d(TAG,splitedResponse[i].trim());
				parsedResponse[i] = keyValuePair[1];
			}
			else{
				return null;
			}
		}
		return parsedResponse;
	}

	/**
	 * Splits on <br/> when present, otherwise on commas, and trims each value, so
	 * "code=119<br/>msg= text" gives ["119", "text"]. With mixed separators, a part such as
	 * "b=2,c=3" has two "=" signs, and the whole reply gives null.
	 */
	private String[] parseResponseForRechargeCard(String response){ //key=value pairs separated by <br/> or commas

		Log.d(TAG,"Trying to parse server response");

		String[] splittedResponse;
		if (response.contains("<br/>")) {
			splittedResponse = response.split("<br/>");

		} else {
			splittedResponse = response.split(",");
		}

		String[] parsedResponse = new String[splittedResponse.length];
		for(int i=0; i<splittedResponse.length; i++){
			String[] keyValuePair = splittedResponse[i].split("=");
			if(keyValuePair.length==2){
				Log.d(TAG,splittedResponse[i].trim());
				parsedResponse[i] = keyValuePair[1].trim();
				Log.d(TAG,"RechargeByCard parsed response:  "+parsedResponse[i]);

			}
			else{
				return null;
			}
		}
		return parsedResponse;
	}

	/**
	 * Same rule as parseResponse, but split on <br/> only and without trimming; the call history
	 * nonce request uses it.
	 */
	private String[] parseResponseSeperatedByBreak(String response){ 
		Log.d(TAG,"Trying to parse server response");
		String[] splitedResponseSeperatedByBreak = response.split("<br/>");
		String[] parsedResponse = new String[splitedResponseSeperatedByBreak.length];
		for(int i=0; i<splitedResponseSeperatedByBreak.length; i++){
			String[] keyValuePair = splitedResponseSeperatedByBreak[i].split("=");
			if(keyValuePair.length==2){
				Log.d(TAG,splitedResponseSeperatedByBreak[i].trim());
				parsedResponse[i] = keyValuePair[1];
			}
			else{
				return null;
			}
		}
		return parsedResponse;
	}

	/**
	 * Result of a nonce request. When the entity is null or the reply has more than two values,
	 * statusCode stays 0 and nonce stays null.
	 */
	private static class ResponseHolder{
		public int statusCode;
		public String nonce;
	}

	/**
	 * Splits on "<br>", with no slash, unlike the other parsers. The first part's value is the
	 * code. Only with RESPONSE_RECHARGE_HISTORY_FOUND and further parts are the rest copied,
	 * unparsed, into historyRows. Example: "status=122<br>r1<br>r2" gives code 122 and rows ["r1",
	 * "r2"]. A non-numeric code throws NumberFormatException to the caller.
	 */
	private RechargeHistoryHolder parseRechargeHistoryResponse(String response){
		Log.d(TAG,"Trying to parseRechargeHistoryResponse");
		RechargeHistoryHolder parseRechargeHistoryResponse = new RechargeHistoryHolder();
		parseRechargeHistoryResponse.statusCode = OPERATION_FAILED;
		parseRechargeHistoryResponse.historyRows = null;
		String[] splitedResponse = response.split("<br>");
		// A body made only of separators, such as "<br>", splits to an empty array, so the length
		// check comes before reading part 0.
		if(splitedResponse.length>=1){
			String[] keyValuePair = splitedResponse[0].split("=");
			if(keyValuePair.length==2){
				parseRechargeHistoryResponse.statusCode = Integer.parseInt(keyValuePair[1]);
				if(parseRechargeHistoryResponse.statusCode == RESPONSE_RECHARGE_HISTORY_FOUND && splitedResponse.length>1){
					parseRechargeHistoryResponse.historyRows = new String[splitedResponse.length-1];
					System.arraycopy(splitedResponse, 1, parseRechargeHistoryResponse.historyRows, 0, splitedResponse.length-1);
				}
			}
		}
		return parseRechargeHistoryResponse;
	}

	/**
	 * Used only in log lines. Codes without a case, including the local exception codes and
	 * OPERATION_FAILED, return null and are logged as "null".
	 */
	private String describeResponseCode(int responseCode){
		String descString = null;
		switch(responseCode){
		case RESPONSE_INTERNAL_SERVER_ERROR:
			descString = "RESPONSE_INTERNAL_SERVER_ERROR";
			break;
		case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
			descString = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
			break;
		case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
			descString = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
			break;
		case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
			descString = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
			break;
		case RESPONSE_NEW_NONCE_CREATED:
			descString = "RESPONSE_NEW_NONCE_CREATED";
			break;
		case RESPONSE_INVALID_PASSWORD:
			descString = "RESPONSE_INVALID_PASSWORD";
			break;
		case RESPONSE_INVALID_USER:
			descString = "RESPONSE_INVALID_USER";
			break;
		case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
			descString = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
			break;
		case RESPONSE_INVALID_NONCE:
			descString = "RESPONSE_INVALID_NONCE";
			break;
		case RESPONSE_PAYMENT_SUCCESSFUL:
			descString = "RESPONSE_PAYMENT_SUCCESSFUL";
			break;
		case RESPONSE_INVALID_SERIAL_CARD_NO:
			descString = "RESPONSE_INVALID_SERIAL_CARD_NO";
			break;
		case RESPONSE_PAYMENT_FAILURE:
			descString="RESPONSE_PAYMENT_FAILURE";
			break;
		case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
			descString="RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
			break;
		case RESPONSE_RECHARGE_HISTORY_FOUND:
			descString="RESPONSE_RECHARGE_HISTORY_FOUND";
			break;
		case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
			descString="RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
			break;
		case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
			descString="RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
			break;
		}
		return descString;
	}

	private static class RechargeHistoryHolder{
		public int statusCode;
		public String[] historyRows;
	}

	/**
	 * Fetches a nonce, hashes it with the password and posts a history request, then passes rows
	 * and code to the listener on the UI thread.
	 */
	private class RechargeHistoryAsyncTask extends AsyncTask<Void, Void, RechargeHistoryHolder>{

		private String serverUri,user,password;
		private int numberOfRowsToFetch;
		private OnRechargeHistoryFetchedListener listener;

		private RechargeHistoryAsyncTask(String serverUri,String user, String password, int numberOfRowsToFetch,OnRechargeHistoryFetchedListener listener){
			this.serverUri = serverUri;
			this.user = user;
			this.password = password;
			this.numberOfRowsToFetch = numberOfRowsToFetch;
			this.listener = listener;
		}

		@Override
		protected void onPostExecute(RechargeHistoryHolder rechargeHistoryResponse) {
			// The holder is always non-null here, but historyRows is null unless the reply had
			// RESPONSE_RECHARGE_HISTORY_FOUND and at least one row.
			if(listener!=null)
				listener.onRechargeHistoryFetched(rechargeHistoryResponse.historyRows, rechargeHistoryResponse.statusCode);
		}

		/**
		 * The code comes from the nonce reply when no nonce arrives. It stays OPERATION_FAILED if
		 * the nonce request itself fails, and the history reply replaces it otherwise. Unlike
		 * RechargeAsyncTask, exceptions are only logged and no pause is added.
		 */
		@Override
		protected RechargeHistoryHolder doInBackground(Void... params) {
			RechargeHistoryHolder rechargeHistoryResponse = new RechargeHistoryHolder();
			rechargeHistoryResponse.statusCode = OPERATION_FAILED;
			try {
				if(serverUri!=null && user!=null && password!=null){
					ResponseHolder nonceResponse  = getNonceHttpPost(serverUri, user);
					if(nonceResponse!=null){
						Log.d(TAG,"Status Code :"+nonceResponse.statusCode+" Nonce :"+nonceResponse.nonce);
						rechargeHistoryResponse.statusCode = nonceResponse.statusCode;
						Log.d(TAG,"Response code : "+rechargeHistoryResponse.statusCode+" Description : "+describeResponseCode(rechargeHistoryResponse.statusCode));
						if(nonceResponse.nonce!=null){
							String md5Pass = createMD5Password(nonceResponse.nonce,user,password);
							// Replaces the whole holder, so the nonce reply's code is discarded
							// once the history request runs.
							rechargeHistoryResponse = getRechargeHistoryHttpPost(String.valueOf(numberOfRowsToFetch), md5Pass,nonceResponse.nonce);
							Log.d(TAG,"Response code : "+rechargeHistoryResponse.statusCode+" Description : "+describeResponseCode(rechargeHistoryResponse.statusCode));
							if(rechargeHistoryResponse.historyRows!=null){
								for(int i=0;i<rechargeHistoryResponse.historyRows.length;i++){
									Log.d(TAG,"Row "+i+" -"+rechargeHistoryResponse.historyRows[i]);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG,"Exeption during doInBackground of RechargeHistoryAsyncTask - "+e);
			} 
			return  rechargeHistoryResponse;
		}

		/**
		 * Posts type rechargeHistory and historyCount. A null entity or read failure returns a
		 * holder with OPERATION_FAILED and no rows.
		 */
		private RechargeHistoryHolder getRechargeHistoryHttpPost(String numberOfTransactionsToFetch,String md5Pass, String nonce){
			HttpResponse httpResponse = null;
			RechargeHistoryHolder parseRechargeHistoryResponse = new RechargeHistoryHolder();
			parseRechargeHistoryResponse.statusCode = OPERATION_FAILED;
			Log.d(TAG,"*******Inside getRechargeHistoryHttpPost*******");
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(serverUri);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("user",user));
				nameValuePairs.add(new BasicNameValuePair("nonce",nonce));
				nameValuePairs.add(new BasicNameValuePair("password",md5Pass));
				nameValuePairs.add(new BasicNameValuePair("type",REQUEST_TYPE_RECHARGE_HISTORY));
				nameValuePairs.add(new BasicNameValuePair("historyCount",numberOfTransactionsToFetch));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse =  httpClient.execute(httpPost);
			} catch (Exception e){
				Log.e(TAG,"Exeption during httpExecute of getRechargeHistoryHttpPost -"+e);
			}

			HttpEntity responseEntity = httpResponse.getEntity();
			if(responseEntity==null){
				Log.d(TAG,"responseEntity is null");
			}
			else {
				try {
					String response = EntityUtils.toString(httpResponse.getEntity());
					Log.d(TAG,"Response before parsing "+response.trim());
					Log.d(TAG,"********start parsing*******");
					parseRechargeHistoryResponse = parseRechargeHistoryResponse(response.trim());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return parseRechargeHistoryResponse;
		}
	}

	/**
	 * rechargeHistoryRows is null unless the server reported RESPONSE_RECHARGE_HISTORY_FOUND with
	 * rows. responseCode may be a server code, OPERATION_FAILED, or 0 when a nonce reply had a
	 * null entity.
	 */
	public interface OnRechargeHistoryFetchedListener{
		void onRechargeHistoryFetched(String[] rechargeHistoryRows, int responseCode);
	}

	/**
	 * Posts only the user and returns null when the request cannot be sent. Otherwise, a
	 * comma-separated reply with one value gives a code and no nonce, and two values give code and
	 * nonce; "status=110,nonce=k9" gives 110 and "k9". An unparsable reply gives OPERATION_FAILED.
	 * A non-numeric code escapes as NumberFormatException.
	 */
	private ResponseHolder getNonceHttpPost(String serverUri,String user){
		Log.d(TAG,"**********Inside get nonce new************");
		ResponseHolder nonceResponse = new ResponseHolder();
		HttpResponse httpResponse;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(serverUri);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("user", user));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpResponse =  httpClient.execute(httpPost);
		} catch (Exception e){
			Log.e(TAG,"Exeption while http ex of get nonce - "+e);
			e.printStackTrace();
			return null;
		}

		HttpEntity responseEntity = httpResponse.getEntity();
		if(responseEntity==null){
			Log.d(TAG,"responseEntity is null");
		}
		else {
			try {
				String response = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG,"Response before parsing "+response.trim());
				String[] parsedResponse = parseResponse(response.trim());
				if(parsedResponse!=null){
					if(parsedResponse.length==1){
						nonceResponse.statusCode = Integer.parseInt(parsedResponse[0]);
						nonceResponse.nonce = null;
					}
					else if(parsedResponse.length==2){
						nonceResponse.statusCode = Integer.parseInt(parsedResponse[0]);
						nonceResponse.nonce = parsedResponse[1];
					}
				}
				else{
					nonceResponse.statusCode = OPERATION_FAILED;
					nonceResponse.nonce = null;
					Log.d(TAG,"Response can not be parsed properly");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return nonceResponse;
	}

	/**
	 * Same as getNonceHttpPost, but parses a <br/>-separated reply; msisdn is sent as the user
	 * field.
	 */
	private ResponseHolder getNonceHttpPostForOutgoingCallHistory(String serverUri,String msisdn){
		Log.d(TAG,"**********Inside get nonce new************");

		ResponseHolder nonceResponse = new ResponseHolder();
		HttpResponse httpResponse;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(serverUri);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("user",msisdn));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpResponse =  httpClient.execute(httpPost);
		} catch (Exception e){
			Log.e(TAG,"Exeption while http ex of get nonce - "+e);
			e.printStackTrace();
			return null;
		}

		HttpEntity responseEntity = httpResponse.getEntity();
		if(responseEntity==null){
			Log.d(TAG,"responseEntity is null");
		}
		else {
			try {
				String response = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG,"Response before parsing "+response.trim());
				String[] parsedResponse = parseResponseSeperatedByBreak(response.trim());
				if(parsedResponse!=null){
					if(parsedResponse.length==1){
						nonceResponse.statusCode = Integer.parseInt(parsedResponse[0]);
						nonceResponse.nonce = null;
					}
					else if(parsedResponse.length==2){
						nonceResponse.statusCode = Integer.parseInt(parsedResponse[0]);
						nonceResponse.nonce = parsedResponse[1];
					}
				}
				else{
					nonceResponse.statusCode = OPERATION_FAILED;
					nonceResponse.nonce = null;
					Log.d(TAG,"Response can not be parsed properly");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return nonceResponse;
	}


	/**
	 * The password argument is not sent; the request and parsing match the two-argument
	 * getNonceHttpPost.
	 */
	private ResponseHolder getNonceHttpPost(String serverUri,String user, String password){
		Log.d(TAG,"**********Inside get nonce new************");

		ResponseHolder nonceResponse = new ResponseHolder();
		HttpResponse httpResponse;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(serverUri);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("user",user));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpResponse =  httpClient.execute(httpPost);
		} catch (Exception e){
			Log.e(TAG,"Exeption while http ex of get nonce - "+e);
			e.printStackTrace();
			return null;
		}

		HttpEntity responseEntity = httpResponse.getEntity();
		if(responseEntity==null){
			Log.d(TAG,"responseEntity is null");
		}
		else {
			try {
				String response = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG,"Response before parsing "+response.trim());
				String[] parsedResponse = parseResponse(response.trim());
				if(parsedResponse!=null){
					if(parsedResponse.length==1){
						nonceResponse.statusCode = Integer.parseInt(parsedResponse[0]);
						nonceResponse.nonce = null;
					}
					else if(parsedResponse.length==2){
						nonceResponse.statusCode = Integer.parseInt(parsedResponse[0]);
						nonceResponse.nonce = parsedResponse[1];
					}
				}
				else{
					nonceResponse.statusCode = OPERATION_FAILED;
					nonceResponse.nonce = null;
					Log.d(TAG,"Response can not be parsed properly");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return nonceResponse;
	}
}
