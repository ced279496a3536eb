/*
 * Collects card and billing details, checks them, and starts a recharge over a plain TCP socket.
 * The amount comes in as the "amount" extra set by start(). Pressing recharge runs populate, then
 * validate, then requestForRecharge. That last step shows a progress dialog, sends a login message
 * with the username and an MD5 password digest, and hands the socket streams to a CreditCardAPI
 * thread. The outcome comes back as a local broadcast on "credit_card_intent_filter". It closes
 * the dialog, and a result of 1 asks the dialer to start registration.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.CountrySelectionActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Calendar;

public class CreditCardActivity__ extends Activity implements View.OnClickListener {

	public static final String TAG = CreditCardActivity__.class.getName();
	private Context mContext = this;
	private ProgressDialog mProgressDialog;
	private String mUsername;
	private String mPassword;
	private String mEmail;
	private String mFirstName;
	private String mLastName;
	private String mStreet;
	private String mState;
	private String mCity;
	private String mZipCode;
	private String mCountry;
	private EditText mEtCardNumber;
	private EditText etFirstName;
	private EditText etLastName;
	private EditText etEmail;
	private EditText etStreet;
	private EditText etState;
	private EditText etCity;
	private EditText etZipCode;
	private EditText etCountry;
	
	private Button mBtnRechargeAccount;
	private TextView tvAmount;

	private Button mBtnReset;
	private EditText mEtCvc;
	private EditText mEtExpireDate;
	private EditText mEtExpireYear;
	/**
	 * Raw text of the "amount" extra, shown in tvAmount; it stays null when the extra is missing.
	 */
	private String rechargeAmount = null;
	private float mAmount;
	private String mCardNumber;
	private String mCvc;
	private String mExpireDate;
	/**
	 * mExpireMonth and mExpireYear are parsed by the expiry watcher and set to -1 by reset();
	 * validate reads only these, not the text fields.
	 */
	private int mExpireMonth;
	private int mExpireYear;
	private SharedPreferences preferences;

	private static final int PICK_COUNTRY_CODE = 100;

	/**
	 * Expiry text length before and after the latest edit; comparing them tells a typed character
	 * from a deletion.
	 */
	int prevLen = -1;
	int currLen = 0;

	/**
	 * Listens for the outcome that CreditCardAPI reports; any broadcast carrying "payment_result"
	 * closes the progress dialog, whatever its value.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			Bundle b = intent.getExtras();
			if (b != null && b.containsKey("payment_result")) {
				Log.i("paymentlog", "got payment result");
				int results = intent.getExtras().getInt("payment_result");
				hideProgressDialog();
				// Only result 1 triggers SIP registration through the dialer GUI intent; other
				// values just close the dialog.
				if (results == 1) {
					Log.i("paymentlog", "got payment result==1");
					Intent sendSipLoginIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
					sendSipLoginIntent.putExtra("start_registration", "");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendSipLoginIntent);
				}
			}
		}
	};

	/**
	 * Entry point for other screens; the amount is passed as text and parsed only later, in
	 * validate.
	 */
	public static void start(Context context, String amount) {
		Intent intent = new Intent(context, CreditCardActivity__.class);
		intent.putExtra("amount", amount);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before the layout and tvAmount.setText so the amount is already known when shown.
		readData();
		setContentView(R.layout.activity_credit_card__);
		preferences = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);

		// Missing credentials fall back to empty strings, which are still hashed and sent.
		mUsername = preferences.getString("username", "");
		mPassword = preferences.getString("password", "");

		mEtCardNumber = (EditText) findViewById(R.id.etCardNumber);
		mEtCvc = (EditText) findViewById(R.id.etCvc);
		mEtExpireDate = (EditText) findViewById(R.id.etExpireDate);
		mEtExpireYear = (EditText) findViewById(R.id.etExpireYear);
		mBtnReset = (Button) findViewById(R.id.btnReset);
		mBtnRechargeAccount = (Button) findViewById(R.id.btnRechargeAccount);
		tvAmount = findViewById(R.id.tv_amount);

		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etLastName = (EditText) findViewById(R.id.etLastName);
		etStreet = (EditText) findViewById(R.id.etStreet);
		etCity = (EditText) findViewById(R.id.etCity);
		etState = (EditText) findViewById(R.id.etState);
		etZipCode = (EditText) findViewById(R.id.etZipCode);
		etCountry = (EditText) findViewById(R.id.etCountry);
		etEmail = (EditText) findViewById(R.id.etEmail);

		// Paired with the unregister in onDestroy, so results are received only while this
		// activity exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("credit_card_intent_filter"));

		tvAmount.setText(rechargeAmount);
		// Formats the expiry field as MM/YY while typing and parses month and year from it
		mEtExpireDate.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				prevLen = currLen;
				currLen = mEtExpireDate.getText().length();
				// Detached while the text is rewritten; otherwise each setText below would call
				// afterTextChanged again.
				mEtExpireDate.removeTextChangedListener(this);
				String mm_mon = mEtExpireDate.getText().toString();
				// A single digit other than 0 or 1 can only be a month, so "5" becomes "05/" with
				// the cursor after the slash.
				if (currLen == 1) {
					if(!(mEtExpireDate.getText().toString().contains("1") || mEtExpireDate.getText().toString().contains("0"))){
						mEtExpireDate.setText("0" + mEtExpireDate.getText() + "/");
						mEtExpireDate.setSelection(3);
					}
				} else if (currLen == 2) {
					// Growing to two characters: "13" is cut back to "1", while "12" becomes
					// "12/".
					if(prevLen < currLen){
						if(Integer.parseInt(mEtExpireDate.getText().toString()) > 12 && mEtExpireDate.getText().toString().charAt(0) == '1'){
							mEtExpireDate.setText("1");
							mEtExpireDate.setSelection(1);
						} else {
							mEtExpireDate.setText(mEtExpireDate.getText() + "/");
							mEtExpireDate.setSelection(3);
						}
					} else {
						// Shrinking to two characters, as when the slash is deleted from "12/",
						// also removes the second digit, leaving "1"; currLen is set to match.
						currLen = 1;
						mEtExpireDate.setText(mEtExpireDate.getText().subSequence(0, 1));
						mEtExpireDate.setSelection(1);
					}
				}
				// mm_mon holds the text from before the rewrite. After typing "5" it is "5", not
				// "05/", so the month and year come from the raw input.
				mExpireDate = mm_mon;

				String[] exp = mm_mon.split("/");

				String year = "";
				String month = exp[0];
				if (exp.length > 1) {
					year = exp[1];
				}
				Log.e("Date", month + "_" + year);

				// A missing year makes parseInt("") throw, and the catch sets the month to -1.
				// Empty text skips parsing altogether and leaves both values unchanged.
				if (!"".equalsIgnoreCase(month) || !"".equalsIgnoreCase(year)) {
					try {
						mExpireMonth = Integer.parseInt(month);
						mExpireYear = Integer.parseInt(year);
					} catch (Exception e) {
						mExpireMonth = -1;
						Log.e(TAG, e.getMessage());
					}
				}

				// Re-attached only after all rewrites, so the next user edit is tracked again.
				mEtExpireDate.addTextChangedListener(this);
			}
		});

		mBtnReset.setOnClickListener(this);
		mBtnRechargeAccount.setOnClickListener(this);

	}

	private void readData() {
		if(getIntent().hasExtra("amount")){
			rechargeAmount = getIntent().getStringExtra("amount");
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		hideProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btnReset:
				reset();
				break;

			case R.id.btnRechargeAccount:
				// populate must run first, since validate checks the m* fields and not the views.
				populate();
				if (validate()) {
					requestForRecharge();
				}
				break;

			case R.id.etCountry:
				Intent intent = new Intent(this, CountrySelectionActivity.class);
				startActivityForResult(intent, PICK_COUNTRY_CODE);
				break;

		}

	}

	private void reset() {
		// -1 makes validate reject the expiry until it is typed again. Clearing mEtExpireDate also
		// fires the watcher, but with empty text it parses nothing, so the -1 values stay.
		mAmount = -1;
		mExpireMonth = -1;
		mExpireYear = -1;
		mCardNumber = null;
		mCvc = null;

		mEtCardNumber.setText("");
		mEtCvc.setText("");
		mEtExpireDate.setText("");
		mEtExpireYear.setText("");

		etFirstName.setText("");
		etLastName.setText("");
		etStreet.setText("");
		etState.setText("");
		etCity.setText("");
		etZipCode.setText("");
		etCountry.setText("");
		etEmail.setText("");
	}

	private void populate() {
		mCardNumber = mEtCardNumber.getText().toString();
		mCvc = mEtCvc.getText().toString();

		mFirstName = etFirstName.getText().toString();
		mLastName = etLastName.getText().toString();
		mStreet = etStreet.getText().toString();
		mState = etState.getText().toString();
		mCity = etCity.getText().toString();
		mZipCode = etZipCode.getText().toString();
		mCountry = etCountry.getText().toString();
		mEmail = etEmail.getText().toString();
	}

	private boolean validate() {

		Log.e("validate()", "Y_" + mExpireYear + "_M_" + mExpireMonth);
		final Calendar cal = Calendar.getInstance();
		final int currentYear = cal.get(Calendar.YEAR);
		boolean valid = true;

		// An else-if chain, so only the first failing check is reported and focused.
		if (mCardNumber.length() <= 0) {
			valid = false;
			shakeIt(mEtCardNumber);
			setError(mEtCardNumber, "Enter Card Number");
		} else if (mCvc.length() <= 0) {
			valid = false;
			shakeIt(mEtCvc);
			setError(mEtCvc, "Enter CVC");
		} else if (mExpireYear < currentYear) {
			valid = false;
			shakeIt(mEtExpireDate);
			setError(mEtExpireDate, "Expire Year should be equal or greater than current year");
		} else if (mExpireMonth < 1 || mExpireMonth > 12) {
			valid = false;
			shakeIt(mEtExpireDate);
			setError(mEtExpireDate, "Invalid Month");
		} else if (mExpireYear == currentYear && mExpireMonth < (cal.get(Calendar.MONTH) + 1)) {
			valid = false;
			Toast.makeText(mContext, "This card has expired on: " + mExpireMonth + "/" + mExpireYear, Toast.LENGTH_SHORT).show();
			shakeIt(mEtExpireDate);
		} else if(!(Float.parseFloat(rechargeAmount) > 0)){
			valid = false;
			Toast.makeText(mContext, "Enter a Valid Amount", Toast.LENGTH_SHORT).show();
		} else if (mFirstName.length() <= 0) {
			valid = false;
			shakeIt(etFirstName);
			setError(etFirstName, "Enter First Name");
		} else if (mLastName.length() <= 0) {
			valid = false;
			shakeIt(etLastName);
			setError(etLastName, "Enter Last Name");
		} else if (mStreet.length() <= 0) {
			valid = false;
			shakeIt(etStreet);
			setError(etStreet, "Enter Address");
		} else if (mZipCode.length() <= 0) {
			valid = false;
			shakeIt(etZipCode);
			setError(etZipCode, "Enter Zip Code");
		}
		Log.e("validate() ", "" + valid);
		return valid;
	}

	private void requestForRecharge() {
		final String username = mUsername;
		final String password = mPassword;
		// One 1024-byte buffer, refilled in place for the message.
		final byte[] data = new byte[1024];

		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog stays open after a successful send; the receiver closes it when the
				// payment result arrives.
				showProgressDialog();
			}

			@Override
			protected String doInBackground(Void... params) {
				Log.e("Recharge Request", "Started");
				Log.e("Expiration Date", mExpireDate);
				Socket s = null;
				try {
					String SiPServerIp = "203.0.113.10";
					int SiPServerPort = 590;
					s = new Socket(SiPServerIp, SiPServerPort);
					Log.e("Request ", "A$: " + rechargeAmount + " User: " + username
							+ " SiP: " + SiPServerIp + " SPort: " + SiPServerPort);
					DataInputStream in = new DataInputStream(s.getInputStream());
					DataOutputStream out = new DataOutputStream(s.getOutputStream());

					CreditCardAPI api = new CreditCardAPI(in, out);
					api.setServerIp(SiPServerIp);
					api.setCredentials(username, password);
					api.setContext(mContext);
					if(rechargeAmount == null){
						rechargeAmount = "0";
					}

					// Sends the initial request; CreditCardAPI continues the exchange on its own thread
					CreditCardAPIConstants.prepareMessage(data, 3082);
					CreditCardAPIConstants.addAttribute(1536, username, data);

					String md5Password = MD5CreditCard.getMD5Password(username, password, "nonce");
					// addAttribute returns the total message length so far, which limits how much
					// of the buffer is written.
					int len = CreditCardAPIConstants.addAttribute(1543, md5Password, data);
					out.write(data, 0, len);
					out.flush();

					// The socket is not closed on success, because CreditCardAPI keeps reading and
					// writing through its streams on this thread.
					Thread t = new Thread(api);
					t.start();

				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					// Only the failure path closes the socket before reporting "exception".
					if (s != null) {
						try {
							s.close();
						} catch (Exception ignored) {
						}
					}
					return "exception";
				}

				return "ok";
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if ("ok".equalsIgnoreCase(s)) {
					// Success only means the request was sent; the form is cleared, but the dialog
					// waits for the broadcast.
					reset();
				} else {
					hideProgressDialog();
					Toast.makeText(mContext, "Unexpected Error Occured. Please Try Later", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	private void setError(final EditText editText, String error) {
		editText.setError(error);
		// Focus moves to the failing field so its error message shows.
		editText.requestFocus();
	}

	public void showProgressDialog() {
		mProgressDialog = ProgressDialog.show(this, "", "Loading..", true);
		// Cancelable, so the user can dismiss it while waiting for a result that may not arrive.
		mProgressDialog.setCancelable(true);
	}

	public void hideProgressDialog() {
		// The null check lets the receiver, the failure path and onDestroy each call this without
		// error.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private void shakeIt(View et) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


}
