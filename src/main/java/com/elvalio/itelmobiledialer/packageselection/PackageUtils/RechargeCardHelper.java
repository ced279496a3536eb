/*
 * Recharges a user's account with a voucher card number, and optionally its serial, through a
 * two-step HTTP exchange run on an AsyncTask. The background step first posts the user name to get
 * a nonce. It then hashes nonce, user and password with MD5 and posts the recharge form; if the
 * server answers with a fresh nonce, it resends the form once. The resulting integer code goes
 * back to the UI thread, which either starts another attempt for network failures or shows a
 * dialog or toast for the outcome. The attempt counter and the server's message text live on the
 * outer helper, so they are shared by every task it starts.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.HTTPUtil;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import com.elvalio.itelmobiledialer.customview.WorkingIndication;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dialogues.CustomProgressDialog;
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity;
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

/**
 * One instance holds the credentials and card data for one recharge; every attempt, including
 * automatic retries, reads them from these fields and updates the shared tryCount and
 * successfullmessageForRedeemCode.
 */
public class RechargeCardHelper {

    private static final String REQUEST_TYPE_RECHARGE = "recharge";
    private static final String ALERT_DIALOG_TITLE_SUCCESS = "Success";
    /**
     * Holds the second value of the latest parsed recharge reply that was not a new-nonce reply.
     * It is written on the background thread and read in onPostExecute, and nothing in the class
     * clears it between attempts.
     */
    String successfullmessageForRedeemCode;
    /**
     * Codes compared against the first value of the server's reply; -1 and 1125 to 1128 are
     * instead assigned by this class for local outcomes such as an unset field, a failed request
     * or an unparsable body.
     */
    public static final int RESPONSE_ONLINE_PAYMENT_SUCCESSFUL = 0;
    public static final int RESPONSE_INTERNAL_SERVER_ERROR = 101;
    public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PIN = 103;
    public static final int RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM = 105;
    public static final int RESPONSE_INVALID_NONCE = 106;
    public static final int RESPONSE_INVALID_PASSWORD = 108;
    public static final int RESPONSE_INVALID_USER = 109;
    public static final int RESPONSE_NEW_NONCE_CREATED = 110;
    public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PARAM = 114;
    public static final int RESPONSE_PAYMENT_SUCCESSFUL = 118;
    public static final int RESPONSE_PAYMENT_FAILURE = 120;
    public static final int OPERATION_FAILED = -1;
    public static final int RESPONSE_RECHARGE_HISTORY_FOUND = 122;
    public static final int RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE = 121;
    public static final int NETWORK_EXCEPTION = 1125;
    public static final int PARSE_EXCEPTION = 1126;
    public static final int IO_EXCEPTION = 1127;
    public static final int EMPTY_RESPONSE = 1128;
    /**
     * Upper bound on tryCount for automatic retries: with the counter starting at 0, at most 10
     * attempts run in total.
     */
    public static final int MAXIMUM_NUMBER_OF_RETRY = 10;
    private static final String TAG = "RECHARGE_CARD";
    /**
     * Connect and read timeouts in milliseconds (20 s and 60 s), applied to both recharge POSTs;
     * the nonce request does not set them.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 20000;
    private static final int READ_TIMEOUT_IN_MILLS = 60000;
    public static final int RESPONSE_INVALID_SERIAL_CARD_NO = 119;
    public static final int RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED = 124;
    public static final int RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST = 125;
    public static final int RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT = 130;
    public static final int RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER = 132;
    public static final int RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER = 131;
    public static final int RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT = 133;
    public static final int RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED = 123;
    private Context mContext;
    /**
     * Starts at 0 in the constructor and is only incremented, once per started attempt, so it
     * counts every attempt made by this helper, not only retries.
     */
    int tryCount;
    private static final int PAYMENT_TYPE_RECHARGE_CARD = 1;
    String serverURI;
    String user;
    String password;
    String cardNo;
    String cardSerial;
    String txnID;

    public RechargeCardHelper(Context cxt, String uri, String userName, String password, String cardNo, String cardSerial, String txnID) {
        mContext = cxt;
        tryCount = 0;
        this.serverURI = uri;
        this.user = userName;
        this.password = password;
        this.cardNo = cardNo;
        this.cardSerial = cardSerial;
        this.txnID = txnID;
    }

    /**
     * Public entry point: bumps the attempt count and starts a task with card number and serial as
     * its two parameters, which doInBackground reads as information[0] and information[1].
     */
    public void rechargeAccountByCard() {
        tryCount++;
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later the thread-pool executor is chosen so the task runs in parallel
            // with other AsyncTasks instead of waiting on the default serial executor.
            new RechargeAsyncTask(serverURI, user, password, txnID, PAYMENT_TYPE_RECHARGE_CARD).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cardNo, cardSerial);
        } else {
            new RechargeAsyncTask(serverURI, user, password, txnID, PAYMENT_TYPE_RECHARGE_CARD).execute(cardNo, cardSerial);
        }
    }


    /**
     * Retry variant used only from onPostExecute; the extra flag makes the new task sleep before
     * contacting the server.
     */
    private void rechargeAccountByCard(boolean retry) {
        tryCount++;
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RechargeAsyncTask(serverURI, user, password, txnID, PAYMENT_TYPE_RECHARGE_CARD, retry).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cardNo, cardSerial);
        } else {
            new RechargeAsyncTask(serverURI, user, password, txnID, PAYMENT_TYPE_RECHARGE_CARD, retry).execute(cardNo, cardSerial);
        }
    }

    /**
     * Runs one attempt: onPreExecute shows a working indicator, doInBackground performs the nonce
     * and recharge requests and returns a code, and onPostExecute dismisses the indicator and
     * reacts to that code.
     */
    private class RechargeAsyncTask extends AsyncTask<String, Void, Integer> {
        private Dialog dialog;
        private String serverUri;
        private String user;
        private String password;
        private int paymentType;
        private String txnID;

        /**
         * True only for tasks started by the retry path; checked at the start of doInBackground to
         * add a delay.
         */
        private boolean fromRetry;

        private CustomProgressDialog progressDialog;
        private AlertDialog alertDialog;

        public RechargeAsyncTask(String serverUri, String user, String password, String txnID, int paymentType) {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            this.txnID = txnID;
            this.fromRetry = false;
            progressDialog = new CustomProgressDialog(mContext, "Processing", "Please wait...", true, true);
        }

        /**
         * Same as the public constructor except that the caller decides whether the task counts as
         * a retry.
         */
        private RechargeAsyncTask(String serverUri, String user, String password, String txnID, int paymentType, boolean fromRetry) {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            this.txnID = txnID;
            this.fromRetry = fromRetry;
            progressDialog = new CustomProgressDialog(mContext, "Processing", "Please wait...", true, true);

        }

        @Override
        protected void onPostExecute(final Integer result) {

            if (this.dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            // The retry check runs before the switch, so the network-issue toast below is shown
            // only after the retry limit is reached.
            if (isApplicableForRetry(result)) {
                rechargeAccountByCard(true);
                return;
            }

            switch (result) {
                case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                    buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, "Purchase successful");
                    break;

                case RESPONSE_PAYMENT_SUCCESSFUL:
                    // Prefers the text the server sent as its second value over the built-in
                    // string resource.
                    if (successfullmessageForRedeemCode != null) {
                        buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, successfullmessageForRedeemCode);
                    } else {
                        buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, mContext.getString(R.string.card_recharge_successfull));
                    }

                    break;

                // Server code 120 is shown as an already used voucher.
                case RESPONSE_PAYMENT_FAILURE:
                    // For PINCODE already consumed ,Error code - 120
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "This voucher is already used. Please contact customer support");
                    break;
                case OPERATION_FAILED:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;

                case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                    Toast.makeText(mContext, "Number of Recharge count not within valid range", Toast.LENGTH_SHORT).show();
                    break;

                case RESPONSE_RECHARGE_HISTORY_FOUND:
                    Toast.makeText(mContext, "Recharge History found", Toast.LENGTH_SHORT).show();
                    break;

                case NETWORK_EXCEPTION:
                    Toast.makeText(mContext, "There was a network issue. Please try again", Toast.LENGTH_LONG).show();
                    break;

                case IO_EXCEPTION:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(1126)");
                    break;

                case PARSE_EXCEPTION:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(Parse Exception)");
                    break;

                case EMPTY_RESPONSE:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(1128)");
                    break;

                case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(103)");
                    break;

                case RESPONSE_INTERNAL_SERVER_ERROR:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(101)");
                    break;

                case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(105)");
                    break;

                case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(114)");
                    break;

                case RESPONSE_INVALID_PASSWORD:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(108)");
                    break;

                case RESPONSE_INVALID_USER:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(109)");
                    break;

                // A new-nonce code reaching here means the resend did not replace it, so nothing
                // is shown.
                case RESPONSE_NEW_NONCE_CREATED:
                    break;

                case RESPONSE_INVALID_SERIAL_CARD_NO:
                    // Picks the toast text from the server message: empty or the plain error key
                    // gives the generic text, and anything else is appended to "The voucher number
                    // is invalid.".
                    if (successfullmessageForRedeemCode == null || TextUtils.isEmpty(successfullmessageForRedeemCode)) {
                        Toast.makeText(mContext, "The voucher number is invalid. Please check the number and try again", Toast.LENGTH_LONG).show();
                    } else if (successfullmessageForRedeemCode.equals("error.CardRecharge.invalidSerialCardNo")) {
                        Toast.makeText(mContext, "The voucher number is invalid. Please check the number and try again", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "The voucher number is invalid. " + successfullmessageForRedeemCode, Toast.LENGTH_LONG).show();
                    }

                    break;

                case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(125)");
                    break;

                case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(124)");
                    break;

                case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;

                case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;

                case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;

                case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;

                case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;

                default:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;
            }
        }

        /**
         * Only NETWORK_EXCEPTION is retried. For example, after the first attempt tryCount is 1,
         * and retries start while it is 1 through 9, so attempts 2 to 10 may run, each delayed by
         * 4 s.
         */
        private boolean isApplicableForRetry(final Integer result) {
            return tryCount < MAXIMUM_NUMBER_OF_RETRY && result == NETWORK_EXCEPTION ;
        }


        @Override
        protected void onPreExecute() {
            if (dialog == null) {
                // Casts the context, so the helper must be built with an Activity or this throws
                // on the UI thread.
                dialog = WorkingIndication.show((Activity) mContext);
            }
        }

        /**
         * Shows a one-button alert only when the context is a PackageHomeActivity; for any other
         * context the result is not shown at all, while the toast cases still appear.
         */
        private void buildCustomizedAlertDialog(String title, String message) {

            if (mContext instanceof PackageHomeActivity) {

                AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mContext);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok_button, (dialog, which) -> {
                    dialog.dismiss();
                });

                builder.create().show();

            }

        }

        @Override
        protected Integer doInBackground(String... information) {
            // Waits 4000 ms before a retry so repeated network failures are spaced out instead of
            // fired back to back.
            if (fromRetry) {
                try {
                    Thread.sleep(4000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Stays -1 (OPERATION_FAILED) when the URI, user or password is null, because no
            // request is made in that case.
            int responseCode = -1;
            Log.d(TAG, "responsecode: " + responseCode + " uri: " + serverUri);

            try {
                if (serverUri != null && user != null && password != null) {
                    ResponseHolder responseHolder = getNonceHttpPost(serverUri, user); // get nonce called

                    // A null holder means the nonce request threw or its body could not be read;
                    // that is treated as a network failure so it can be retried.
                    if (responseHolder != null) {
                        Log.d(TAG, "Status Code :" + responseHolder.statusCode + " Nonce :" + responseHolder.nonce);

                        responseCode = responseHolder.statusCode;

                        String description = describeResponseCode(responseCode);
                        Log.d(TAG, "Response code : " + responseCode + " Description : " + description);

                        // The nonce is null when the reply held a single value, no entity, or more
                        // than two values; without it the recharge cannot be signed, so this also
                        // counts as a network failure.
                        if (responseHolder.nonce != null) {
                            // The hashed password depends on this fresh nonce, so it must be
                            // computed after every nonce request and not reused.
                            String md5password = createMD5Password(responseHolder.nonce, user, password);
                            responseCode = rechargeRequestByCardHttpPost(information[0], information[1], md5password, responseHolder.nonce);
                            description = describeResponseCode(responseCode);
                            Log.d(TAG, "Response code : " + responseCode + " Description : " + description);
                        } else {
                            responseCode = NETWORK_EXCEPTION;
                        }

                    } else {
                        responseCode = NETWORK_EXCEPTION;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                responseCode = NETWORK_EXCEPTION;
            }
            return responseCode;
        }

        /**
         * Sends the recharge form and returns the server's code, or -1 when the HTTP status is not
         * 200, PARSE_EXCEPTION when the body cannot be parsed, IO_EXCEPTION when the connection
         * fails, and EMPTY_RESPONSE when parsing yields nothing. A 110 reply with a nonce triggers
         * one resend signed with that nonce.
         */
        private int rechargeRequestByCardHttpPost(String cardNo, String cardSerial, String newPassword, String nonce) {
            int responseCode = -1;
            HTTPUtil.disableConnectionReuseIfNecessary();
            Log.d(TAG, "*******Inside rechargeRequestByCardHttpPost*******");
            try {
                Log.d(TAG, "Provided Card serial " + cardSerial);
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(serverUri).openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("user", user);
                data.put("password", newPassword);
                data.put("nonce", nonce);
                data.put("type", REQUEST_TYPE_RECHARGE);
                data.put("txnID", txnID);
                data.put("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));
                // The serial is optional and the field is left out of the form when it is null.
                if (cardSerial != null) {
                    data.put("cardSerial", cardSerial);
                }
                data.put("cardNo", cardNo);

                final String queryString = HTTPUtil.createQueryStringForParameters(data, TAG);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                // The length is counted in bytes with the default charset, which matches what the
                // PrintWriter writes, so characters of several bytes don't break the fixed length.
                urlConnection.setFixedLengthStreamingMode(queryString.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                //send the POST out
                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(queryString);
                out.close();

                //build the string to store the response text from the server
                int status = urlConnection.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + status);
                String newNonce = "";
                // For a non-200 status, nothing is parsed and responseCode keeps -1 unless the
                // resend below changes it.
                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder strBuilder = new StringBuilder();
                    //read the response from the input stream and append it to the   string builder
                    String line;
                    while ((line = in.readLine()) != null) {
                        strBuilder.append(line);
                    }
                    in.close();
                    final String responseMessage = strBuilder.toString().trim();
                    Log.d(TAG, "Response before parsing " + responseMessage);

                    String[] parsedResponse = null;
                    try {
                        Log.d(TAG, "Response before parsing " + responseMessage.trim());

                        parsedResponse = parseResponseForRechargeCard(responseMessage.trim());

                        if (parsedResponse != null) {
                            // A non-numeric first value throws NumberFormatException, which the
                            // generic catch below turns into PARSE_EXCEPTION.
                            responseCode = Integer.parseInt(parsedResponse[0]);

                            // For code 110 the second value is the new nonce to sign with; for any
                            // other code it is kept as the user-facing message.
                            if (parsedResponse.length > 1) {
                                if (responseCode == RESPONSE_NEW_NONCE_CREATED) {
                                    newNonce = parsedResponse[1].trim();
                                } else {
                                    successfullmessageForRedeemCode = parsedResponse[1].trim();
                                    Log.d(TAG, "RechargeByCardSuccessfulMessage: " + successfullmessageForRedeemCode);
                                }
                            }
                        } else {
                            responseCode = EMPTY_RESPONSE;
                        }
                    } catch (ParseException pe) {
                        responseCode = PARSE_EXCEPTION;
                        pe.printStackTrace();
                        return responseCode;
                    } catch (Exception e) {
                        responseCode = PARSE_EXCEPTION;
                        e.printStackTrace();
                        return responseCode;
                    }
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                }

                urlConnection.disconnect();

                // Resends at most once; if the second reply is again 110 it is returned as-is and
                // its second value is stored as the message.
                if (!TextUtils.isEmpty(newNonce)) {
                    Log.d(TAG, "Got new nonce: " + newNonce + " Sending request again with new nonce");
                    urlConnection = (HttpURLConnection) new URL(serverUri).openConnection();
                    urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                    urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);
                    // Signs with the new nonce through Util's helper rather than this class's
                    // createMD5Password.
                    newPassword = Util.createMD5Password(newNonce, user, password);
                    data = new HashMap<String, String>();
                    data.put("user", user);
                    data.put("password", newPassword);
                    data.put("nonce", newNonce);
                    data.put("type", REQUEST_TYPE_RECHARGE);
                    data.put("txnID", txnID);
                    data.put("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));
                    if (cardSerial != null) {
                        data.put("cardSerial", cardSerial);
                    }
                    data.put("cardNo", cardNo);

                    final String text = HTTPUtil.createQueryStringForParameters(data, TAG);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setFixedLengthStreamingMode(text.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    //send the POST out
                    PrintWriter pw = new PrintWriter(urlConnection.getOutputStream());
                    pw.print(text);
                    pw.close();

                    //build the string to store the response text from the server
                    status = urlConnection.getResponseCode();
                    Log.d("RateActivity", "HTTP status code " + status);

                    // For a non-200 status on the resend, responseCode keeps the 110 from the
                    // first reply.
                    if (status == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder strBuilder = new StringBuilder();
                        //read the response from the input stream and append it to the   string builder
                        String line;
                        while ((line = in.readLine()) != null) {
                            strBuilder.append(line);
                        }
                        in.close();
                        final String responseMessage = strBuilder.toString().trim();
                        Log.d(TAG, "Response before parsing " + responseMessage);

                        String[] parsedResponse = null;
                        try {
                            Log.d(TAG, "Response before parsing " + responseMessage.trim());

                            parsedResponse = parseResponseForRechargeCard(responseMessage.trim());

                            if (parsedResponse != null) {
                                responseCode = Integer.parseInt(parsedResponse[0]);

                                if (parsedResponse.length > 1) {
                                    // Unlike the first reply, any second value here is stored as
                                    // the message whatever the code is.
                                    successfullmessageForRedeemCode = parsedResponse[1].trim();
                                    Log.d(TAG, "RechargeByCardSuccessfulMessage: " + successfullmessageForRedeemCode);
                                }
                            } else {
                                responseCode = EMPTY_RESPONSE;
                            }
                        } catch (ParseException pe) {
                            responseCode = PARSE_EXCEPTION;
                            pe.printStackTrace();
                            Log.e(TAG, "Exeption during parsing -" + pe);
                            return responseCode;
                        } catch (Exception e) {
                            responseCode = PARSE_EXCEPTION;
                            e.printStackTrace();
                            Log.e(TAG, "Exeption during ... -" + e);
                            return responseCode;
                        }
                    } else {
                        Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                    }

                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exeption during httpExecute of rechargeRequestByCardHttpPost -" + e);
                responseCode = IO_EXCEPTION;
                return responseCode;
            }
            return responseCode;
        }
    }


    /**
     * Builds the signed password as lowercase hex of MD5 over nonce + user + password encoded as
     * UTF-8, giving 32 characters for the 16 digest bytes.
     */
    private String createMD5Password(String nonce,String user, String password) {
        String value = nonce + user + password;
        Log.d(TAG, "Creating md5 password");
        MessageDigest md=null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] bytes = md.digest(); // Formatting the digest bytes to hexadecimal format

        StringBuffer sb = new StringBuffer();
        for(int i=0; i< bytes.length ;i++)
        {
            // Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair: byte
            // 0x0A gives 10 + 256 = 266, "10a", then "0a"; byte -1 gives 255 + 256 = 511, "1ff",
            // then "ff".
            sb.append(Integer.toString((bytes[i]&0xff) + 0x100, 16).substring(1));
        }
        //Get complete hashed password in hex format
        return sb.toString();
    }



    /**
     * Posts only the user name as a form field with Apache HttpClient and parses the reply into a
     * status code and an optional nonce; returns null when the request, reading or parsing throws.
     */
    private ResponseHolder getNonceHttpPost(String serverUri, String user) {
        Log.d(TAG, "**********Inside get nonce new************");

        ResponseHolder responseHolder = new ResponseHolder();
        HttpResponse response = null;

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(serverUri);
            Log.d(TAG, "Sending nonce request to server: " + serverUri);
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("user", user));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            response = httpClient.execute(httppost);
        } catch (Exception e) {
            Log.e(TAG, "Exeption while http ex of get nonce - " + e);
            e.printStackTrace();
            return null;
        }

        // With no entity the holder is still returned, with statusCode 0 and a null nonce.
        if (response.getEntity() == null) {
            Log.d(TAG, "responseEntity is null");
        } else {
            try {
                String responseText = EntityUtils.toString(response.getEntity());
                Log.i(TAG, "Response before parsing:\n " + responseText.trim());

                String[] result = parseResponse(responseText.trim());
                if (result != null) {
                    // One value is a bare status code and two values are code and nonce; any other
                    // count leaves the holder at statusCode 0 and a null nonce.
                    if (result.length == 1) {
                        responseHolder.statusCode = Integer.parseInt(result[0]);
                        responseHolder.nonce = null;
                    } else if (result.length == 2) {
                        responseHolder.statusCode = Integer.parseInt(result[0]);
                        responseHolder.nonce = result[1];
                    }
                } else {
                    // An unparsable body is reported as OPERATION_FAILED, and its null nonce makes
                    // doInBackground treat the attempt as a network failure.
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;
                    Log.d(TAG, "Response can not be parsed properly");
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                return null;
            }
        }
        return responseHolder;
    }

    /**
     * Splits the reply on commas into key=value pairs and returns only the values in order, for
     * example "code=110,nonce=xyz" gives ["110", "xyz"]. Returns null if any pair doesn't split
     * into exactly two parts, such as "a=b=c" or "a=" (split drops the trailing empty string).
     */
    private String[] parseResponse(String response) {
        Log.d(TAG, "Trying to parse server response");
        // An empty reply splits into one empty piece, which has no "=" and so makes the method
        // return null.
        String[] col = response.split(",");
        String[] res = new String[col.length];

        for (int i = 0; i < col.length; i++) {
            String[] keyVal = col[i].split("=");
            if (keyVal.length != 2) {
                return null;
            }
            Log.d(TAG, col[i].trim());
            res[i] = keyVal[1];
        }
        return res;
    }

    /**
     * Like parseResponse, but it accepts "<br/>" as the separator when present, else commas, and
     * trims each value; for example "code=118<br/>msg=Done" gives ["118", "Done"].
     */
    private String[] parseResponseForRechargeCard(String response) {
        Log.d(TAG, "Trying to parse server response");
        String[] col;
        if (response.contains("<br/>")) {
            col = response.split("<br/>");
        } else {
            col = response.split(",");
        }
        String[] res = new String[col.length];

        for (int i = 0; i < col.length; i++) {
            String[] keyVal = col[i].split("=");
            if (keyVal.length != 2) {
                return null;
            }
            Log.d(TAG, col[i].trim());
            res[i] = keyVal[1].trim();
            Log.d(TAG, "RechargeByCard parsed response:  " + res[i]);
        }
        return res;
    }

    /**
     * Maps a code to its constant name for log output only; codes without a case here, such as 0
     * or the locally assigned failures, give null.
     */
    private String describeResponseCode(int responseCode) {
        String description;
        switch (responseCode) {
            case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                description = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
                break;
            case RESPONSE_INTERNAL_SERVER_ERROR:
                description = "RESPONSE_INTERNAL_SERVER_ERROR";
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                description = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
                break;
            case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                description = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
                break;
            case RESPONSE_INVALID_NONCE:
                description = "RESPONSE_INVALID_NONCE";
                break;
            case RESPONSE_INVALID_PASSWORD:
                description = "RESPONSE_INVALID_PASSWORD";
                break;
            case RESPONSE_INVALID_USER:
                description = "RESPONSE_INVALID_USER";
                break;
            case RESPONSE_NEW_NONCE_CREATED:
                description = "RESPONSE_NEW_NONCE_CREATED";
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                description = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
                break;
            case RESPONSE_PAYMENT_SUCCESSFUL:
                description = "RESPONSE_PAYMENT_SUCCESSFUL";
                break;
            case RESPONSE_INVALID_SERIAL_CARD_NO:
                description = "RESPONSE_INVALID_SERIAL_CARD_NO";
                break;
            case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                description = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
                break;
            case RESPONSE_RECHARGE_HISTORY_FOUND:
                description = "RESPONSE_RECHARGE_HISTORY_FOUND";
                break;
            case RESPONSE_PAYMENT_FAILURE:
                description = "RESPONSE_PAYMENT_FAILURE";
                break;
            case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                description = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
                break;
            case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                description = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
                break;

            default:
                description = null;

        }
        return description;
    }

    /**
     * Plain result of the nonce request; fields left unset keep their defaults, 0 and null.
     */
    private static class ResponseHolder {
        public int statusCode;
        public String nonce;
    }
}
