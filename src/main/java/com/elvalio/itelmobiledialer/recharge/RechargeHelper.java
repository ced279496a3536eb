/*
 * Sends account recharge, balance transfer and recharge history requests to a server as
 * form-encoded HTTP POSTs and reports the outcome to the user. Each public entry point starts an
 * AsyncTask. For every type except online payment, the task first posts the user name to get a
 * nonce, then posts the actual request with that nonce and an MD5 of nonce, user and password, and
 * reduces the reply to an integer status code. On the UI thread, RechargeAsyncTask turns that code
 * into an alert dialog or toast, and a success dialog also sends a local broadcast;
 * RechargeHistoryAsyncTask instead hands the rows and the code to a listener. Server replies are
 * key=value pairs separated by commas or <br/> (history rows use <br>), and only the values are
 * kept, the first being the status.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.HTTPUtil;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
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

public class RechargeHelper {
	/**
	 * Static, so every RechargeHelper shares them; the constructor overwrites both with localized
	 * strings, and buildAlertDialog recognises a success by comparing against the current success
	 * title.
	 */
	private static String ALERT_DIALOG_TITLE_ERROR = "Error";
	private static String ALERT_DIALOG_TITLE_SUCCESS = "Success";
	/**
	 * These timeouts apply only to the HttpURLConnection used by the card recharge path; the
	 * DefaultHttpClient requests set no timeouts here.
	 */
	private static final int READ_TIMEOUT_IN_MILLS = 60000;
	private static final int CONNECTION_TIMEOUT_IN_MILLS = 20000;
	private static final String TAG = "RechargeHelper";
	/**
	 * Sent as the paymentType form field, and also used by RechargeAsyncTask to pick the request
	 * branch and the failure wording.
	 */
	private static final int PAYMENT_TYPE_RECHARGE_CARD = 1;
	private static final int PAYMENT_TYPE_PIN = 3;
	private static final int PAYMENT_TYPE_BALANCE_TRANSFER = 4;
	private static final String REQUEST_TYPE_RECHARGE = "recharge";
	/**
	 * Recorded from the latest transferBalance call; the background task receives the same values
	 * through its params.
	 */
	String pinToRecharge;
	String transferAmount;
	/**
	 * Holds the second value of a card recharge reply whose status is not
	 * RESPONSE_NEW_NONCE_CREATED; it is written on the worker thread.
	 */
	String successfullmessageForRedeemCode;
	private static final String REQUEST_TYPE_RECHARGE_HISTORY = "rechargeHistory";
	private static final String REQUEST_TYPE_BALANCE_TRANSFER = "balanceTransfer";
	/**
	 * Counts failed card request attempts across the recursive retry in
	 * rechargeRequestByCardHttpPost. Only rechargeAccountByCard resets it, and every task of this
	 * helper shares it.
	 */
	private int rechargeByCardRetryCounter = 0;
    RechargeViaCodeListener rechargeViaCodeListener;
	/**
	 * Default result whenever no status could be read: missing credentials, a failed nonce
	 * request, a non-200 HTTP reply or an unparsable body.
	 */
	public static final int OPERATION_FAILED = -1;
	public static final int RESPONSE_INTERNAL_SERVER_ERROR = 101;

	public static final int RESPONSE_ONLINE_PAYMENT_SUCCESSFUL = 0;
	public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PIN = 103;
	public static final int RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM = 105;
	public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PARAM = 114;
	public static final int RESPONSE_INVALID_NONCE = 106;
	public static final int RESPONSE_INVALID_PASSWORD = 108;
	public static final int RESPONSE_INVALID_USER = 109;
	public static final int RESPONSE_NEW_NONCE_CREATED = 110;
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
	 * These codes are produced locally, not by the server. EMPTY_RESPONSE, PARSE_EXCEPTION and
	 * NETWORK_EXCEPTION come from the card path and fall into the default case of onPostExecute.
	 */
	public static final int PARSE_EXCEPTION = 1126;
	public static final int EMPTY_RESPONSE = 1128;
	public static final int NETWORK_EXCEPTION = 1125;
	public static final int IO_EXCEPTION = 1127;

	private static final int PAYMENT_TYPE_ONLINE_PAYMENT = 2;
	private static final String RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL = "paypal";
	private static final String RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO = "ingenico";

	/**
	 * Used for string resources, the progress and alert dialogs and the LocalBroadcastManager
	 * instance.
	 */
	private Context mContext;

	/**
	 * Also replaces the shared static dialog titles with the localized error and successful
	 * strings, so success detection in buildAlertDialog matches the title that alert displays.
	 */
	public RechargeHelper(Context context, RechargeViaCodeListener rechargeViaCodeListener) {
		mContext = context;
		this.rechargeViaCodeListener = rechargeViaCodeListener;
		ALERT_DIALOG_TITLE_ERROR = context.getString(R.string.error);
		ALERT_DIALOG_TITLE_SUCCESS = mContext.getString(R.string.successful);
	}

	/**
	 * The card number and serial become params[0] and params[1] of the task. The retry counter is
	 * reset first, so each card recharge gets its own budget of five failed attempts.
	 */
	public void rechargeAccountByCard(String serverUri, String user, String password, String cardNo,
			String cardSerial) {
		rechargeByCardRetryCounter = 0;
		// From Honeycomb on, plain execute() serialises tasks on one thread, so the thread pool
		// executor is chosen to let this request run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_RECHARGE_CARD)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cardNo, cardSerial);
		} else {
			new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_RECHARGE_CARD).execute(cardNo, cardSerial);
		}
	}

	/**
	 * Unlike the card and transfer calls, this uses plain execute(), so on Honeycomb and later it
	 * waits behind other serially executed AsyncTasks. The pin number and pin password become
	 * params[0] and params[1].
	 */
	public void rechargeAccountByPin(String serverUri, String user, String password, String pinNo, String pinPassword) {
		new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_PIN).execute(pinNo, pinPassword);
	}

	/**
	 * The target pin and the amount are stored in fields and also passed as params[0] and
	 * params[1] to the task, which posts them as pinNoToRecharge and transferAmount.
	 */
	public void transferBalance(String serverUri, String user, String password, String pinNoToRecharge,
			String transferAmount) {
		Log.d(TAG, "Requesting Transfer Balance: User: " + user + " ServerURi: " + serverUri
				+ " amount: " + transferAmount + " PintoRecharge: " + pinNoToRecharge);
		this.pinToRecharge = pinNoToRecharge;
		this.transferAmount = transferAmount;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_BALANCE_TRANSFER)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pinNoToRecharge, transferAmount);
		} else {
			new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_BALANCE_TRANSFER).execute(pinNoToRecharge,
					transferAmount);
		}
	}

	/**
	 * Results go to the listener on the UI thread; the count is posted as the historyCount form
	 * field in decimal.
	 */
	public void getRechargeHistory(String serverUri, String user, String password, int numberOfTransactionsToFetch,
			OnRechargeHistoryFetchedListener listener) {
		new RechargeHistoryAsyncTask(serverUri, user, password, numberOfTransactionsToFetch, listener).execute();
	}

	/**
	 * Returns the lowercase hex MD5 of nonce, user and password concatenated in that order, so the
	 * password itself is never posted. The pin, balance transfer and history requests send this
	 * value together with the same nonce.
	 */
	private String createMD5Password(String nonce, String user, String password) {
		String passwordToBeEncrypted = nonce + user + password;
		Log.d(TAG, "Creating md5 password");
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(passwordToBeEncrypted.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte byteData[] = md.digest();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 forces a three-digit hex string whose first digit is then dropped,
			// which keeps a leading zero. For example, byte 0x0A gives 10+256=266, then "10a",
			// then "0a". A 16-byte digest therefore yields 32 characters.
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}

	/**
	 * Reads a comma-separated list of key=value pairs and returns only the values, in order. For
	 * example, "a=110,b=xyz" gives ["110", "xyz"]. The values are not trimmed.
	 */
	private String[] parseResponse(String serverResponse) {
		Log.d(TAG, "Trying to parse server response");
		String[] serverResponseArray = serverResponse.split(",");
		String[] valueToReturn = new String[serverResponseArray.length];
		for (int i = 0; i < serverResponseArray.length; i++) {
			String[] tempArray = serverResponseArray[i].split("=");
			// Any piece that does not split into exactly two parts at '=' rejects the whole reply
			// with null. An empty reply splits to a single empty piece and is rejected the same
			// way.
			if (tempArray.length == 2) {
				Log.d(TAG, serverResponseArray[i].trim());
				valueToReturn[i] = tempArray[1];
			} else {
				return null;
			}
		}
		return valueToReturn;
	}

	/**
	 * Same value extraction as parseResponse, but values are trimmed and pairs may be separated by
	 * <br/>. When the reply contains any <br/>, commas are no longer separators and stay inside
	 * the values.
	 */
	private String[] parseResponseForRechargeCard(String serverResponse) {
		Log.d(TAG, "Trying to parse server response");
		String[] serverResponseArray;
		if (serverResponse.contains("<br/>")) {
			serverResponseArray = serverResponse.split("<br/>");
		} else {
			serverResponseArray = serverResponse.split(",");
		}
		String[] valueToReturn = new String[serverResponseArray.length];
		for (int i = 0; i < serverResponseArray.length; i++) {
			String[] tempArray = serverResponseArray[i].split("=");
			if (tempArray.length == 2) {
				Log.d(TAG, serverResponseArray[i].trim());
				valueToReturn[i] = (tempArray[1].trim());

				Log.d(TAG, "RechargeByCard parsed response:  " + valueToReturn[i]);
			} else {
				return null;
			}
		}

		return valueToReturn;
	}

	/**
	 * Always splits on <br/> and keeps values untrimmed; it returns null under the same rule as
	 * parseResponse.
	 */
	private String[] parseResponseSeperatedByBreak(String serverResponse) {
		Log.d(TAG, "Trying to parse server response");
		String[] serverResponseArray = serverResponse.split("<br/>");
		String[] valueToReturn = new String[serverResponseArray.length];
		for (int i = 0; i < serverResponseArray.length; i++) {
			String[] tempArray = serverResponseArray[i].split("=");
			if (tempArray.length == 2) {
				Log.d(TAG, serverResponseArray[i].trim());
				valueToReturn[i] = tempArray[1];
			} else {
				return null;
			}
		}
		return valueToReturn;
	}

	/**
	 * Expects the first row to be key=status and every later row to be one history entry. For
	 * example, "s=122<br>r1<br>r2" gives statusCode 122 and rows ["r1","r2"].
	 */
	private RechargeHistoryHolder parseRechargeHistoryResponse(String serverResponse) {
		Log.d(TAG, "Trying to parseRechargeHistoryResponse");
		RechargeHistoryHolder holder = new RechargeHistoryHolder();
		holder.statusCode = OPERATION_FAILED;
		holder.historyRows = null;
		// History rows are separated by <br> without a slash, unlike the <br/> of the other
		// replies.
		String[] historyResponseRowsArray = serverResponse.split("<br>");
		if (historyResponseRowsArray.length >= 1) {
			String statusCodeRow = historyResponseRowsArray[0];
			String[] tempStatusCodeArray = statusCodeRow.split("=");
			if (tempStatusCodeArray.length == 2) {
				// A non-numeric status throws NumberFormatException out of this method;
				// getRechargeHistoryHttpPost catches it and returns its own OPERATION_FAILED
				// holder.
				holder.statusCode = Integer.parseInt(tempStatusCodeArray[1]);
				// Rows are kept only with status RESPONSE_RECHARGE_HISTORY_FOUND. Any other
				// status, or that status with no further rows, leaves historyRows null.
				if (holder.statusCode == RESPONSE_RECHARGE_HISTORY_FOUND && historyResponseRowsArray.length > 1) {
					holder.historyRows = new String[historyResponseRowsArray.length - 1];
					System.arraycopy(historyResponseRowsArray, 1, holder.historyRows, 0,
							historyResponseRowsArray.length - 1);
				}
			}
		}
		return holder;
	}

	/**
	 * First step of every nonce-based request: posts just the user name to the same server URI and
	 * reads back a status and, when present, a nonce.
	 */
	private ResponseHolder getNonceHttpPost(String appInstallerServerUrl, String user) {
		Log.d(TAG, "**********Inside get nonce new************");
		HttpResponse response = null;
		ResponseHolder holder = new ResponseHolder();
		holder.statusCode = OPERATION_FAILED;

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(appInstallerServerUrl);

			// Add your data
			List nameValuePairs = new ArrayList<>(1);
			nameValuePairs.add(new BasicNameValuePair("user", user));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			response = httpclient.execute(httppost);
		} catch (Exception e) {
			Log.e(TAG, "Exeption while http ex of get nonce - " + e);
			e.printStackTrace();
			// A transport failure returns null rather than a holder, and callers treat that as
			// OPERATION_FAILED.
			return null;
		}
		HttpEntity responseEntity = response.getEntity();
		if (responseEntity == null) {
			Log.d(TAG, "responseEntity is null");
		} else {
			try {
				String serverResponse = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "Response before parsing " + serverResponse.trim());
				String[] responseValues = parseResponse(serverResponse.trim());
				if (responseValues != null) {
					// One value means status only; two values mean status then nonce; three or
					// more leave the status at OPERATION_FAILED. A non-numeric status throws
					// NumberFormatException, which is not caught here and reaches the caller's
					// catch.
					if (responseValues.length == 1) {
						holder.statusCode = Integer.parseInt(responseValues[0]);
						holder.nonce = null;
					} else if (responseValues.length == 2) {
						holder.statusCode = Integer.parseInt(responseValues[0]);
						holder.nonce = responseValues[1];
					}
				} else {
					holder.statusCode = -1;
					holder.nonce = null;
					Log.d(TAG, "Response can not be parsed properly");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return holder;
	}

	/**
	 * Runs one card, pin, balance transfer or online payment request off the UI thread. It shows a
	 * progress dialog meanwhile and an outcome dialog or toast afterwards. The task params carry
	 * the request values in the order each branch of doInBackground expects.
	 */
	private class RechargeAsyncTask extends AsyncTask<String, Void, Integer> {
		private ProgressDialog progressDialog;
		private String serverUri;
		private String user;
		private String password;
		private int paymentType;
		private AlertDialog alertDialog;

		public RechargeAsyncTask(String serverUri, String user, String password, int paymentType) {
			this.serverUri = serverUri;
			this.user = user;
			this.password = password;
			this.paymentType = paymentType;
			// The dialog is built here on the constructing thread and shown in onPreExecute,
			// before doInBackground starts.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setIndeterminate(true);
			progressDialog.setTitle(mContext.getString(R.string.please_wait));
		}

		/**
		 * Runs on the UI thread: closes the progress dialog and maps the status code to a message.
		 * Card and pin failures are prefixed with card_recharge_failed, while for balance
		 * transfers that prefix is empty.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String errorMessage;
			if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
				errorMessage = "";
			} else {
				errorMessage = mContext.getString(R.string.card_recharge_failed);
			}
			int responseCode = result;
			switch (responseCode) {
			case OPERATION_FAILED:
				if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
					buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, errorMessage + "");
				} else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
					buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, getString(R.string.failed));
				} else {
					buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, errorMessage + "");
				}
				break;
			case RESPONSE_INTERNAL_SERVER_ERROR:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, errorMessage + ", "
						+ mContext.getString(R.string.error_recharge_internal_server_error));
				break;

			case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
				buildAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, getString(R.string.card_recharge_successfull));
				break;

			case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, errorMessage + ", " + getString(R.string.invalidNumber));
				break;
			case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR,
						errorMessage + ", " + getString(R.string.error_recharge_insufficient_param));
				break;
			case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR,
						errorMessage + ", " + getString(R.string.error_recharge_invalid_param));
				break;
			// Shows nothing at all, so for this code the progress dialog simply closes.
			case RESPONSE_NEW_NONCE_CREATED:
				break;
			case RESPONSE_INVALID_PASSWORD:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR,
						errorMessage + ", " + getString(R.string.invalid_password));
				break;
			case RESPONSE_INVALID_USER:
				if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
					buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, mContext.getString(R.string.invalid_user));
				} else {
					buildAlertDialog(ALERT_DIALOG_TITLE_ERROR,
							errorMessage + ", " + mContext.getString(R.string.invalid_user));
				}
				break;
			case RESPONSE_INVALID_SERIAL_CARD_NO:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR,
						mContext.getString(R.string.error_recharge_invalid_card_serial));
				break;
			case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR,
						errorMessage + ", " + getString(R.string.error_recharge_duplicate_request));
				break;
			case RESPONSE_PAYMENT_SUCCESSFUL:
				buildAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, getString(R.string.card_recharge_successfull));
				break;
			case RESPONSE_PAYMENT_FAILURE:
				if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
					buildAlertDialog(ALERT_DIALOG_TITLE_ERROR,
							errorMessage + ". " + mContext.getString(R.string.already_used_card));
				} else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
					buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, getString(R.string.failed));
				} else {
					buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, errorMessage + ", " + getString(R.string.failed));
				}
				break;
			// These two codes use a short toast instead of a modal dialog.
			case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
				Toast.makeText(mContext, getString(R.string.invalidNumber), Toast.LENGTH_SHORT).show();
				break;
			case RESPONSE_RECHARGE_HISTORY_FOUND:
				Toast.makeText(mContext, getString(R.string.recharge_history_found), Toast.LENGTH_SHORT).show();
				break;
			case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, errorMessage + ", "
						+ getString(R.string.error_recharge_amount_mismatch));
				break;
			case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, errorMessage + ", "
						+ getString(R.string.error_recharge_currency_mismatch));
				break;
			case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, errorMessage + ", "
						+ getString(R.string.error_recharge_incomplete_payment));
				break;
			case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR,
						errorMessage + ", " + getString(R.string.request_cancelled));
				break;
			case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR,
						errorMessage + ", " + getString(R.string.error_recharge_refused_by_aquirer));
				break;
			case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT:
				buildAlertDialog(ALERT_DIALOG_TITLE_ERROR,
						errorMessage + ", " + getString(R.string.error_recharge_uncertain_payment));
				break;

			// Reached by every code without its own case, including RESPONSE_INVALID_NONCE and the
			// local EMPTY_RESPONSE, PARSE_EXCEPTION and NETWORK_EXCEPTION.
			default:

				if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
					buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, "" + errorMessage);
				} else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
					buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, getString(R.string.failed));
				} else {
					buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, "" + errorMessage);
				}
				break;

			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(mContext.getString(R.string.please_wait));
			progressDialog.show();
		}

		/**
		 * Shows the dialog. When the title is the localized success title, it also broadcasts the
		 * dialer GUI intent locally with an empty start_registration extra, so receivers of that
		 * action hear only about successful recharges.
		 */
		private void buildAlertDialog(String title, String message) {
			alert(title, message);
			if (title.equalsIgnoreCase(ALERT_DIALOG_TITLE_SUCCESS)) {
				Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
				intent.putExtra("start_registration", "");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
		}

		/**
		 * Builds an OK-only dialog through DialogFactory; exceptions while creating or showing it
		 * are printed and swallowed, so a failed dialog does not break onPostExecute.
		 */
		private void alert(String title, String message) {
			try {
				androidx.appcompat.app.AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mContext);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				Log.d("SignUpActivity", "Showing alert dialog: " + message);
				androidx.appcompat.app.AlertDialog dialog = builder.create();
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns the last status code assigned. A null server URI, user or password skips all
		 * network work and returns OPERATION_FAILED. An exception during the nonce request also
		 * leaves OPERATION_FAILED, while a later one leaves the nonce reply's status.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			int responseCode = OPERATION_FAILED;
			try {
				if (serverUri != null && user != null && password != null) {
					// Online payments skip the nonce step. The params are read as amount, payment
					// id, currency code and payment type string, so callers must pass all four in
					// that order.
					if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
						String paymentId = params[1];
						responseCode = rechargeRequestForOnlinePayments(user, params[0], params[2], params[3],
								paymentId);
						Log.d(TAG, "Response code : " + responseCode + " Description : "
								+ describeResponseCode(responseCode));
					} else {
						// If the nonce request fails or returns no nonce, no recharge is posted,
						// and the nonce reply's status (or OPERATION_FAILED) becomes the task
						// result.
						ResponseHolder hh = getNonceHttpPost(serverUri, user);
						if (hh != null) {
							Log.d(TAG, "Status Code :" + hh.statusCode + " Nonce :" + hh.nonce);
							responseCode = hh.statusCode;
							Log.d(TAG, "Response code : " + responseCode + " Description : "
									+ describeResponseCode(responseCode));
							if (hh.nonce != null) {
								// The card branch does not use this hash; it computes its own
								// through Util.createMD5Password, because it may need to rehash
								// with a fresh nonce.
								String md5password = createMD5Password(hh.nonce, user, password);
								if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
									responseCode = rechargeRequestByCardHttpPost(params[0], params[1], hh.nonce);
									Log.d(TAG, "Response code : " + responseCode + " Description : "
											+ describeResponseCode(responseCode));
								} else if (paymentType == PAYMENT_TYPE_PIN) {
									responseCode = rechargeRequestByPinHttpPost(params[0], params[1], md5password,
											hh.nonce);
									Log.d(TAG, "Response code : " + responseCode + " Description : "
											+ describeResponseCode(responseCode));
								} else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
									Log.i("BalanceTransfer", "payment type balance transfer");
									responseCode = rechargeRequestByBalanceTransferHttpPost(params[0], params[1],
											md5password, hh.nonce);
									Log.d(TAG, "Response code : " + responseCode + " Description : "
											+ describeResponseCode(responseCode));
								}
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseCode;
		}

		/**
		 * Posts the card recharge with HttpURLConnection. When the server answers
		 * RESPONSE_NEW_NONCE_CREATED with a nonce, the request is sent once more with that nonce
		 * and a rehashed password, and the second reply's status wins. Non-200 replies keep
		 * OPERATION_FAILED; bodies that do not parse give EMPTY_RESPONSE or PARSE_EXCEPTION.
		 */
		private int rechargeRequestByCardHttpPost(String cardPin, String cardSerial, String nonce) {
			// nonce sent by the server with RESPONSE_NEW_NONCE_CREATED, used for the second request
			String newNonce = nonce;
			HTTPUtil.disableConnectionReuseIfNecessary();
			Log.d(TAG, "*******Inside rechargeRequestByCardHttpPost*******");
			int returnCode = OPERATION_FAILED;
			try {
				Log.d(TAG, "Provided Card serial and card no");
				URL url = new URL(serverUri);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
				urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

				String passwordString = Util.createMD5Password(nonce, user, password);
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("user", user);
				data.put("password", passwordString);
				data.put("nonce", nonce);
				data.put("type", REQUEST_TYPE_RECHARGE);
				data.put("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));
				// A null or empty serial is left out of the first request's form.
				if (cardSerial != null && cardSerial.length() > 0) {
					data.put("cardSerial", cardSerial);
				}
				data.put("cardNo", cardPin);
				String queryString = HTTPUtil.createQueryStringForParameters(data, TAG);
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				// Fixed-length streaming needs the exact byte count. getBytes() and the
				// PrintWriter both use the platform default charset, so the count matches what is
				// written.
				urlConnection.setFixedLengthStreamingMode(queryString.getBytes().length);
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
				out.print(queryString);
				out.close();

				int HttpResult = urlConnection.getResponseCode();
				Log.d(TAG, "HTTP status code " + HttpResult);
				if (HttpResult == HttpURLConnection.HTTP_OK) {

					BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String inputLine;
					while ((inputLine = br.readLine()) != null) {
						sb.append(inputLine);
					}
					br.close();
					String serverResponse = sb.toString().trim();
					Log.d(TAG, "Response before parsing " + serverResponse);
					try {
						Log.d(TAG, "Response before parsing " + serverResponse.trim());
						String[] responseValues = parseResponseForRechargeCard(serverResponse.trim());
						if (responseValues != null) {
							// values[0] is the status. A second value is the new nonce when the
							// status is RESPONSE_NEW_NONCE_CREATED, and otherwise it is the
							// message kept in successfullmessageForRedeemCode.
							returnCode = Integer.parseInt(responseValues[0]);
							if (responseValues.length > 1) {
								if (returnCode == RESPONSE_NEW_NONCE_CREATED) {
									newNonce = responseValues[1].trim();
								} else {
									successfullmessageForRedeemCode = responseValues[1].trim();
									Log.d(TAG, "RechargeByCardSuccessfulMessage: " + successfullmessageForRedeemCode);
								}
							}
						} else {
							// A reply that does not parse into key=value pairs, including an empty
							// body, maps to EMPTY_RESPONSE.
							returnCode = EMPTY_RESPONSE;
						}
					} catch (ParseException e) {
						e.printStackTrace();
						return PARSE_EXCEPTION;
					} catch (Exception e) {
						e.printStackTrace();
						return PARSE_EXCEPTION;
					}
				} else {
					Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + HttpResult);
				}
				urlConnection.disconnect();
				// Only one nonce refresh is made; a RESPONSE_NEW_NONCE_CREATED in the second reply
				// is returned as is.
				if (returnCode == RESPONSE_NEW_NONCE_CREATED) {
					Log.d(TAG, "Got new nonce: " + newNonce + " Sending request again with new nonce");
					URL newUrl = new URL(serverUri);
					HttpURLConnection newUrlConnection = (HttpURLConnection) newUrl.openConnection();
					newUrlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
					newUrlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

					String passwordString1 = Util.createMD5Password(newNonce, user, password);
					HashMap<String, String> data1 = new HashMap<String, String>();
					data1.put("user", user);
					data1.put("password", passwordString1);
					data1.put("nonce", newNonce);
					data1.put("type", REQUEST_TYPE_RECHARGE);
					data1.put("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));
					if (cardSerial != null) {
						data1.put("cardSerial", cardSerial);
					}
					data1.put("cardNo", cardPin);
					String queryString1 = HTTPUtil.createQueryStringForParameters(data1, TAG);
					newUrlConnection.setDoOutput(true);
					newUrlConnection.setRequestMethod("POST");
					newUrlConnection.setFixedLengthStreamingMode(queryString1.getBytes().length);
					newUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					PrintWriter out1 = new PrintWriter(newUrlConnection.getOutputStream());
					out1.print(queryString1);
					out1.close();

					int HttpResult1 = newUrlConnection.getResponseCode();
					Log.d(TAG, "HTTP status code " + HttpResult1);
					if (HttpResult1 == HttpURLConnection.HTTP_OK) {

						BufferedReader br1 = new BufferedReader(
								new InputStreamReader(newUrlConnection.getInputStream()));
						StringBuilder sb1 = new StringBuilder();
						String inputLine1;
						while ((inputLine1 = br1.readLine()) != null) {
							sb1.append(inputLine1);
						}
						br1.close();
						String serverResponse1 = sb1.toString().trim();
						Log.d(TAG, "Response before parsing " + serverResponse1);
						try {
							Log.d(TAG, "Response before parsing " + serverResponse1.trim());
							String[] responseValues1 = parseResponseForRechargeCard(serverResponse1.trim());
							if (responseValues1 != null) {
								returnCode = Integer.parseInt(responseValues1[0]);
								if (responseValues1.length > 1) {
									successfullmessageForRedeemCode = responseValues1[1].trim();
									Log.d(TAG,
											"RechargeByCardSuccessfulMessage: " + successfullmessageForRedeemCode);
								}
							} else {
								returnCode = EMPTY_RESPONSE;
							}
						} catch (ParseException e) {
							e.printStackTrace();
							return PARSE_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							return PARSE_EXCEPTION;
						}
					} else {
						Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + HttpResult1);
					}
					newUrlConnection.disconnect();
				}
			} catch (Exception e) {
				Log.e(TAG, "Exeption during httpExecute of rechargeRequestByCardHttpPost -" + e);
				// Any setup or I/O exception retries the whole request recursively, using the
				// refreshed nonce if one was already received. With a freshly reset counter, the
				// request is tried at most five times: the fifth failure raises the counter to 5
				// and returns NETWORK_EXCEPTION.
				rechargeByCardRetryCounter++;
				if (rechargeByCardRetryCounter >= 5)
				{
					return NETWORK_EXCEPTION;
				}
				return rechargeRequestByCardHttpPost(cardPin, cardSerial, newNonce);
			}
			return returnCode;
		}

		/**
		 * Posts a pin recharge with the hash from doInBackground; the cardSerial argument carries
		 * the pin password and is sent as pinPassword. Only the first reply value is used, and any
		 * failure to send, read or parse leaves OPERATION_FAILED.
		 */
		private int rechargeRequestByPinHttpPost(String cardPin, String cardSerial, String md5password, String nonce) {
			Log.d(TAG, "*******Inside rechargeRequestByPinHttpPost*******");
			int returnCode = OPERATION_FAILED;
			HttpResponse response = null;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(serverUri);

				// Add your data
				List nameValuePairs = new ArrayList<>(1);
				nameValuePairs.add(new BasicNameValuePair("user", user));
				nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
				nameValuePairs.add(new BasicNameValuePair("password", md5password));
				nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_RECHARGE));
				nameValuePairs.add(new BasicNameValuePair("paymentType", String.valueOf(PAYMENT_TYPE_PIN)));
				nameValuePairs.add(new BasicNameValuePair("pinNo", cardPin));
				nameValuePairs.add(new BasicNameValuePair("pinPassword", cardSerial));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				response = httpclient.execute(httppost);
			} catch (Exception e) {
				Log.e(TAG, "Exeption during httpExecute of rechargeRequestByPinHttpPost -" + e);
			}
			// response stays null when execute threw, so this guard turns a send failure into
			// OPERATION_FAILED.
			HttpEntity responseEntity = response == null ? null : response.getEntity();
			if (responseEntity == null) {
				Log.d(TAG, "responseEntity is null");
			} else {
				try {
					String serverResponse = EntityUtils.toString(response.getEntity());
					Log.d(TAG, "Response before parsing " + serverResponse.trim());
					String[] responseValues = parseResponse(serverResponse.trim());
					if (responseValues != null) {
						returnCode = Integer.parseInt(responseValues[0]);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return returnCode;
		}

		/**
		 * Same flow as the pin request, but with type balanceTransfer and no paymentType field.
		 * The status is the first value of the comma-separated reply.
		 */
		private int rechargeRequestByBalanceTransferHttpPost(String pinNoToRecharge, String transferAmount,
				String md5password, String nonce) {
			Log.d(TAG, "*******Inside rechargeRequestByBalanceTransferHttpPost*******");
			HttpResponse response = null;
			int returnCode = OPERATION_FAILED;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(serverUri);
				List nameValuePairs = new ArrayList<>(1);
				nameValuePairs.add(new BasicNameValuePair("user", user));
				nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
				nameValuePairs.add(new BasicNameValuePair("password", md5password));
				nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_BALANCE_TRANSFER));
				nameValuePairs.add(new BasicNameValuePair("pinNoToRecharge", pinNoToRecharge));
				nameValuePairs.add(new BasicNameValuePair("transferAmount", transferAmount));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = httpclient.execute(httppost);
			} catch (Exception e) {
				Log.e(TAG, "Exeption during httpExecute of rechargeRequestByBalanceTransferHttpPost -" + e);
			}
			HttpEntity responseEntity = response == null ? null : response.getEntity();
			if (responseEntity == null) {
				Log.d(TAG, "responseEntity is null");
			} else {
				try {
					String serverResponse = EntityUtils.toString(response.getEntity());
					Log.d(TAG, "Response before parsing " + serverResponse.trim());
					String[] responseValues = parseResponse(serverResponse.trim());
					if (responseValues != null) {
						returnCode = Integer.parseInt(responseValues[0]);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return returnCode;
		}

		/**
		 * Posts an online payment record without nonce or password. A reply of exactly two
		 * <br/>-separated parts succeeds only when the first part is "0": "0<br/>x" gives
		 * RESPONSE_ONLINE_PAYMENT_SUCCESSFUL, while "5<br/>x" stays OPERATION_FAILED. Any other
		 * shape is read as key=value pairs, with the first value as the status.
		 */
		private int rechargeRequestForOnlinePayments(String user, String amount, String currencyCode, String paymentType,
				String paymentId) {
			Log.d(TAG, "*******Inside rechargeRequestForPaypal*******");
			int returnCode = OPERATION_FAILED;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(serverUri);
				List nameValuePairs = new ArrayList<>(1);
				nameValuePairs.add(new BasicNameValuePair("CustomerID", user));
				nameValuePairs.add(new BasicNameValuePair("paymentType", paymentType));
				nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", paymentId));
				nameValuePairs.add(new BasicNameValuePair("Amount", amount));
				nameValuePairs.add(new BasicNameValuePair("Currency", currencyCode));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity responseEntity = response.getEntity();
				if (responseEntity == null) {
					Log.d(TAG, "responseEntity is null");
				} else {
					try {
						String serverResponse = EntityUtils.toString(response.getEntity());
						Log.d(TAG, "Response before parsing " + serverResponse.trim());
						String[] responseValues = serverResponse.trim().split("<br/>");
						if (responseValues.length == 2) {
							if (responseValues[0].equals("0")) {
								returnCode = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
							}
						} else {
							String[] responseValues1 = parseResponse(serverResponse.trim());
							if (responseValues1 != null) {
								returnCode = Integer.parseInt(responseValues1[0]);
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
			} catch (Exception e) {
				Log.e(TAG, "Exeption during rechargeRequestForOnlinePayments -" + e);
			}
			return returnCode;
		}

	}

	/**
	 * Fetches recharge history rows with the same nonce-then-request sequence, and hands the
	 * result to the listener instead of showing dialogs.
	 */
	private class RechargeHistoryAsyncTask extends AsyncTask<Void, Void, RechargeHistoryHolder> {
		private String serverUri;
		private String user;
		private String password;
		private int numberOfRowsToFetch;
		private OnRechargeHistoryFetchedListener listener;

		private RechargeHistoryAsyncTask(String serverUri, String user, String password, int numberOfRowsToFetch,
				OnRechargeHistoryFetchedListener listener) {
			this.serverUri = serverUri;
			this.user = user;
			this.password = password;
			this.numberOfRowsToFetch = numberOfRowsToFetch;
			this.listener = listener;
		}

		/**
		 * Runs on the UI thread. historyRows is null unless the status is
		 * RESPONSE_RECHARGE_HISTORY_FOUND with at least one row, so listeners must check it.
		 */
		@Override
		protected void onPostExecute(RechargeHistoryHolder historyHolder) {
			if (listener != null) {
				listener.onRechargeHistoryFetched(historyHolder.historyRows, historyHolder.statusCode);
			}
		}

		/**
		 * Returns OPERATION_FAILED when the credentials are null or the nonce request fails. When
		 * no nonce arrives, it returns the nonce reply's status with no rows. Otherwise it returns
		 * the holder parsed from the history reply.
		 */
		@Override
		protected RechargeHistoryHolder doInBackground(Void... params) {
			RechargeHistoryHolder responder = new RechargeHistoryHolder();
			responder.statusCode = OPERATION_FAILED;
			try {
				if (serverUri != null && user != null && password != null) {
					ResponseHolder nonceResponse = getNonceHttpPost(serverUri, user);
					if (nonceResponse != null) {
						Log.d(TAG, "Status Code :" + nonceResponse.statusCode + " Nonce :" + nonceResponse.nonce);
						responder.statusCode = nonceResponse.statusCode;
						Log.d(TAG, "Response code : " + responder.statusCode + " Description : "
								+ describeResponseCode(responder.statusCode));
						// The same nonce is both hashed into md5password and posted, so the server
						// receives everything needed to recompute the hash.
						if (nonceResponse.nonce != null) {
							String md5password = createMD5Password(nonceResponse.nonce, user, password);
							responder = getRechargeHistoryHttpPost(String.valueOf(numberOfRowsToFetch), md5password,
									nonceResponse.nonce);
							Log.d(TAG, "Response code : " + responder.statusCode + " Description : "
									+ describeResponseCode(responder.statusCode));
							if (responder.historyRows != null) {
								for (int i = 0; i < responder.historyRows.length; i++) {
									Log.d(TAG, "Row " + i + " -" + responder.historyRows[i]);
								}
							}
						}
					}
				}

			} catch (Exception e) {
				Log.e(TAG, "Exeption during doInBackground of RechargeHistoryAsyncTask - " + e);
			}
			return responder;
		}

		/**
		 * Any send failure or unreadable body returns a holder with OPERATION_FAILED and null
		 * rows; a parsed reply replaces that holder entirely.
		 */
		private RechargeHistoryHolder getRechargeHistoryHttpPost(String numberOfTransactionsToFetch,
				String md5password, String nonce) {

			HttpResponse response = null;
			RechargeHistoryHolder historyHolder = new RechargeHistoryHolder();
			historyHolder.statusCode = OPERATION_FAILED;
			Log.d(TAG, "*******Inside getRechargeHistoryHttpPost*******");
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(serverUri);

				// Add your data
				List nameValuePairs = new ArrayList<>(1);
				nameValuePairs.add(new BasicNameValuePair("user", user));
				nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
				nameValuePairs.add(new BasicNameValuePair("password", md5password));
				nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_RECHARGE_HISTORY));
				nameValuePairs.add(new BasicNameValuePair("historyCount", numberOfTransactionsToFetch));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				response = httpclient.execute(httppost);
			} catch (Exception e) {
				Log.e(TAG, "Exeption during httpExecute of getRechargeHistoryHttpPost -" + e);
			}
			HttpEntity responseEntity = response == null ? null : response.getEntity();
			if (responseEntity == null) {
				Log.d(TAG, "responseEntity is null");
			} else {
				try {
					String serverResponse = EntityUtils.toString(response.getEntity());
					Log.d(TAG, "Response before parsing " + serverResponse.trim());
					Log.d(TAG, "********start parsing*******");
					historyHolder = parseRechargeHistoryResponse(serverResponse.trim());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return historyHolder;
		}
	}

	/**
	 * Called from onPostExecute of RechargeHistoryAsyncTask with the rows, which may be null, and
	 * the status code.
	 */
	public interface OnRechargeHistoryFetchedListener {
		public void onRechargeHistoryFetched(String[] historyString, int status);
	}

	/**
	 * Result of the nonce request; nonce is null when the server returned only a status.
	 */
	private static class ResponseHolder {
		public String nonce;
		public int statusCode;
	}

	/**
	 * History result; historyRows excludes the leading status row.
	 */
	private static class RechargeHistoryHolder {
		public String[] historyRows;
		public int statusCode;
	}

	private String getString(int id) {
		return mContext.getString(id);
	}

	/**
	 * Maps a status to its constant name for log lines only. It returns null for OPERATION_FAILED
	 * and for codes without a case here, such as RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED and the
	 * local error codes.
	 */
	private String describeResponseCode(int responseCode) {
		String responseDescription = null;
		switch (responseCode) {
		case OPERATION_FAILED:
			break;
		case RESPONSE_INTERNAL_SERVER_ERROR:
			responseDescription = "RESPONSE_INTERNAL_SERVER_ERROR";
			break;
		case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
			responseDescription = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
			break;
		case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
			responseDescription = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
			break;
		case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
			responseDescription = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
			break;
		case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
			responseDescription = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
			break;
		case RESPONSE_INVALID_NONCE:
			responseDescription = "RESPONSE_INVALID_NONCE";
			break;
		case RESPONSE_INVALID_PASSWORD:
			responseDescription = "RESPONSE_INVALID_PASSWORD";
			break;
		case RESPONSE_INVALID_USER:
			responseDescription = "RESPONSE_INVALID_USER";
			break;
		case RESPONSE_NEW_NONCE_CREATED:
			responseDescription = "RESPONSE_NEW_NONCE_CREATED";
			break;
		case RESPONSE_PAYMENT_SUCCESSFUL:
			responseDescription = "RESPONSE_PAYMENT_SUCCESSFUL";
			break;
		case RESPONSE_INVALID_SERIAL_CARD_NO:
			responseDescription = "RESPONSE_INVALID_SERIAL_CARD_NO";
			break;
		case RESPONSE_PAYMENT_FAILURE:
			responseDescription = "RESPONSE_PAYMENT_FAILURE";
			break;
		case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
			responseDescription = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
			break;
		case RESPONSE_RECHARGE_HISTORY_FOUND:
			responseDescription = "RESPONSE_RECHARGE_HISTORY_FOUND";
			break;
		case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
			responseDescription = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
			break;
		case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
			responseDescription = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
			break;
		default:
			break;
		}

		return responseDescription;
	}
}
