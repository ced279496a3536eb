/*
 * Sends account recharge, balance transfer, recharge history and Braintree payment requests as
 * URL-encoded HTTP POSTs, and turns the plain-text replies into numeric status codes that are
 * shown as alerts or toasts. Each public method first checks connectivity, then starts a fresh
 * AsyncTask. The task's background step makes the network calls, and its post step, on the UI
 * thread, dismisses the progress dialog and reports the result. Card, PIN, transfer and history
 * requests take two calls: a nonce is fetched first, then the MD5 of nonce, user and password is
 * sent with the request. Braintree payments also record a local RechargeEntry as pending and
 * update it to recharged or failed once the recharge server answers.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.amberit.dialer.R;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import com.elvalio.itelmobiledialer.appDatabase.repo.RechargeRepo;
import com.elvalio.itelmobiledialer.databaseentry.RechargeEntry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the Context; every request builds its own task and HTTP client, so the helper keeps
 * no per-request state and several requests can run at once.
 */
public class RechargeHelperBack {
    /**
     * Starting status of every request, and the status reported when no reply could be read or
     * parsed; showSpecificAlert maps it to the generic recharge-failed alert.
     */
    public static final int OPERATION_FAILED = -1;
    /**
     * Selects which of the two jobs a BrainTreeAsyncTask performs: fetching a client token (1001)
     * or posting a payment nonce and then recharging (1002).
     */
    public static final int BRAINTREE_FUNCTION_GET_CLIENT_TOKEN = 1001;
    public static final int BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER = 1002;
    /**
     * Status codes read from the server's replies. Both 0 and 118 lead to the success alert, 110
     * is the nonce reply and produces no alert, and 121 and 122 show a short toast instead of a
     * dialog.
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
     * Set by the Braintree task itself when the payment server answers with no body or with the
     * text "failed"; it is returned as an Integer rather than a ServerResponseHolder.
     */
    private static final int RESPONSE_BRAINTREE_PAYMENT_FAILED = 201;
    private static final String TAG = "Jdoe";
    /**
     * Trimmed body the payment server sends when charging the nonce did not succeed; it is
     * compared with equals, so after trimming only an exact match counts.
     */
    private static final String BRAINTREE_PAYMENT_FAILED_RESPONSE = "failed";
    /**
     * Payment type numbers. 1 and 3 are also sent as the paymentType form field for card and PIN
     * recharges, while 2 and 4 only choose the branch in RechargeAsyncTask.doInBackground.
     */
    private static final int PAYMENT_TYPE_ONLINE_PAYMENT = 2;
    private static final int PAYMENT_TYPE_RECHARGE_CARD = 1;
    private static final int PAYMENT_TYPE_PIN = 3;
    private static final int PAYMENT_TYPE_BALANCE_TRANSFER = 4;
    /**
     * Labels sent as the paymentType field of online recharges; only the in-app purchase label
     * also adds the prod_id field.
     */
    private static final String RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL = "paypal";
    private static final String RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO = "ingenico";
    private static final String RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP = "inAppPurchase";
    /**
     * Values of the type form field, which tell the nonce-protected endpoint which operation to
     * run.
     */
    private static final String REQUEST_TYPE_RECHARGE = "recharge";
    private static final String REQUEST_TYPE_BALANCE_TRANSFER = "balanceTransfer";
    private static final String REQUEST_TYPE_RECHARGE_HISTORY = "rechargeHistory";
    /**
     * Connection and socket-read timeouts in milliseconds (15 s and 20 s), applied to every HTTP
     * client here except the one in getRechargeHistoryHttpPost.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 15000;
    private static final int READ_TIMEOUT_IN_MILLS = 20000;
    /**
     * Used to look up the connectivity service and to build alerts, toasts and progress dialogs;
     * the two alert methods skip their dialog when it is null.
     */
    private Context mContext;

    public RechargeHelperBack(Context context)
    {
        mContext = context;
    }

    /**
     * Recharges with a card number and serial. Both strings go to the task as params 0 and 1,
     * which rechargeRequestByCardHttpPost sends as cardNo and cardSerial after the nonce exchange.
     * Without a connection only the no-internet alert is shown and no task starts.
     */
    public void rechargeAccountByCard(String serverUri, String user, String password, String cardNo, String cardSerial, boolean showDialog)
    {
        if(hasConnection())
        {
            // A new task is created per call, since an AsyncTask instance can execute only once;
            // its constructor builds a ProgressDialog, so this has to run where dialogs can be
            // created.
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_RECHARGE_CARD, showDialog).execute(cardNo, cardSerial);
        }
        else
        {

              alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Same flow as the card recharge, with the PIN number and PIN password passed as params 0 and
     * 1 and posted as pinNo and pinPassword.
     */
    public void rechargeAccountByPin(String serverUri, String user, String password, String pinNo,
                                     String pinPassword, boolean showDialog)
    {
        if(hasConnection())
        {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_PIN, showDialog).execute(pinNo, pinPassword);
        }
        else
        {

              alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Moves balance using the nonce flow; pinToRecharge and transferAmount travel as params 0 and
     * 1 and are posted with type balanceTransfer and no paymentType field.
     */
    public void transferBalance(String serverUri, String user, String password, String pinToRecharge,
                                String transferAmount, boolean showDialog)
    {
        if(hasConnection())
        {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_BALANCE_TRANSFER, showDialog)
                    .execute(pinToRecharge, transferAmount);
        }
        else
        {

              alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Fetches up to numberOfTransactionsToFetch rows, sent as the historyCount field. The listener
     * gets the rows and status on the UI thread, and no progress dialog or result alert is shown;
     * when offline, the no-internet alert appears and the listener is not called.
     */
    public void getRechargeHistory(String serverUri, String user, String password, int numberOfTransactionsToFetch, OnRechargeHistoryFetchedListener listener)
    {
        if(hasConnection())
        {
            new RechargeHistoryAsyncTask(serverUri, user, password, numberOfTransactionsToFetch, listener).execute();
        }
        else
        {

              alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * PayPal recharge without a nonce. The five params are amount, payment id, currency, the
     * paypal label and a null product id, in the order doInBackground reads them by index.
     */
    public void rechargeAccountWithPaypal(String serverUri, String user, String password, String amount, String paymentId, String currencyCode, boolean showDialog)
    {
        if(hasConnection())
        {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT, showDialog).execute(amount, paymentId, currencyCode, RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL, null);
        }
        else
        {

              alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Same as the PayPal path except for the ingenico label; the payment id is posted as
     * Transaction_Ref.
     */
    public void rechargeAccountWithIngenico(String serverUri, String user, String password, String amount, String paymentId, String currencyCode, boolean showDialog)
    {
        if(hasConnection())
        {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT, showDialog).execute(amount, paymentId, currencyCode, RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO,null);
        }
        else
        {

              alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * In-app purchase recharge. The purchase token takes the payment-id slot at param 1 and is
     * posted as Transaction_Ref, while productId is the fifth param and is posted as prod_id for
     * this label only; amount and currencyCode sit at params 0 and 2.
     */
    public void rechargeAccountWithInAppPurchase(String serverUri, String user, String password, String amount, String purchaseToken, String productId, String currencyCode, boolean showDialog)
    {
        if(hasConnection())
        {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT, showDialog).execute(amount, purchaseToken, currencyCode, RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP, productId);
        }
        else
        {

              alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Requests a Braintree client token from serverUri. The listener receives the trimmed reply
     * body, or null if the request failed or the reply had no body.
     */
    public void getBrainTreeClientToken(String serverUri, String user, boolean showDialog, ClientTokenReceivedListener clientTokenReceivedListener)
    {
        if(hasConnection())
        {
            new BrainTreeAsyncTask(serverUri, user, BRAINTREE_FUNCTION_GET_CLIENT_TOKEN, showDialog, clientTokenReceivedListener).execute();
        }
        else
        {

              alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Uses two servers. The task's own URI is brainTreePaymentServerUri, used to charge the nonce,
     * while rechargeServerUri travels as param 0 and is used afterwards for the recharge request.
     * The six params are read by index in BrainTreeAsyncTask.doInBackground, so their order must
     * match. No listener is set, so the outcome reaches the user only through alerts, and only
     * when showDialog is true.
     */
    public void rechargeAccountWithBraintree(String brainTreePaymentServerUri, String rechargeServerUri, String user, String paymentNonce, String amount, String currencyCode, String paymentMethod, String deviceData, boolean showDialog)
    {
        if(hasConnection())
        {
            new BrainTreeAsyncTask(brainTreePaymentServerUri, user, BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER, showDialog).execute(rechargeServerUri, paymentNonce, amount, currencyCode, paymentMethod, deviceData);
        }
        else
        {

              alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Returns true as soon as Wi-Fi, mobile or the active network is connected, checked in that
     * order, and false only when all three are absent or disconnected. A missing NetworkInfo
     * counts as not connected.
     */
    private boolean hasConnection()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        // The active-network check also covers transports other than Wi-Fi and mobile, such as
        // Ethernet.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Shows a dialog with a resource-id title and message and a single OK button that only closes
     * it; nothing is shown when mContext is null.
     */
    private void alert(int titleId, int messageId)
    {
        if(mContext != null)
        {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
            alertBuilder.setMessage(messageId).setTitle(titleId).setNeutralButton("OK", null);
            Log.d(TAG, "Showing alert dialog: " + messageId);
            AlertDialog messageDialog = alertBuilder.create();
            messageDialog.show();
        }
    }

    /**
     * Text-only variant with no title, under the same null-context rule.
     */
    private void alert(String message)
    {
        if(mContext != null)
        {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
            alertBuilder.setMessage(message).setNeutralButton("OK", null);
            Log.d(TAG, "Showing alert dialog: " + message);
            AlertDialog messageDialog = alertBuilder.create();
            messageDialog.show();
        }
    }

    /**
     * Builds the password proof sent with nonce-protected requests: the MD5 of the UTF-8 bytes of
     * nonce, username and password joined with no separators, returned as 32 lowercase hex digits.
     */
    private String createMD5Password(String nonce, String username, String password)
    {
        String stringToBeMd5 = nonce + username + password;
        Log.d(TAG, "String to be md5 " + nonce + username);
        MessageDigest messageDigest = null;

        try
        {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(stringToBeMd5.getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        // digest() returns the 16-byte hash, and the loop below turns each byte into two hex
        // digits.
        byte[] digest = messageDigest.digest();
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps exactly two with any
            // leading zero. For example, byte 0x0a gives 0x10a, "10a", then "0a". The & 0xff first
            // turns a negative byte such as -1 into 255, which ends as "ff".
            stringBuffer.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }

        return stringBuffer.toString();
    }

    /**
     * Turns a comma-separated key=value reply into its values in order, dropping the keys; callers
     * read index 0 as the status code. For "a=110,b=xyz" the result is ["110", "xyz"]. Returns
     * null if any chunk does not split into exactly two parts, which covers an empty reply, a
     * missing value as in "a=", and a value containing '='.
     */
    private String[] parseResponse(String responseString)
    {
        Log.d(TAG, "Trying to parse server response");

        String[] responseChunks = responseString.split(",");
        String[] parsedParams = new String[responseChunks.length];

        for(int i = 0 ; i < responseChunks.length ; i++)
        {
            String[] keyValuePair = responseChunks[i].split("=");

            if(keyValuePair.length != 2)
            {
                return null;
            }
            else
            {
                Log.d(TAG, responseChunks[i].trim());
                // Only the value is kept, and it is not trimmed; spaces after a comma end up in
                // the discarded key.
                parsedParams[i] = keyValuePair[1];
            }
        }

        return parsedParams;
    }

    /**
     * Parses a history reply made of <br>-separated parts: the first is a key=value pair holding
     * the status, and the rest are rows returned as they are. For "code=122<br>r1<br>r2" the
     * status is 122 and the rows are ["r1", "r2"]. The status stays OPERATION_FAILED if the first
     * part is not a single pair, and the rows stay null unless the status is 122 and at least one
     * row follows.
     */
    private RechargeHistoryHolder parseRechargeHistoryResponse(String responseString)
    {
        Log.d(TAG, "Trying to parseRechargeHistoryResponse");

        RechargeHistoryHolder rechargeHistoryHolder = new RechargeHistoryHolder();
        rechargeHistoryHolder.statusCode = OPERATION_FAILED;
        rechargeHistoryHolder.historyRows = null;
        String[] responseChunks = responseString.split("<br>");

        // split always yields at least one part. An empty reply gives one empty part whose own
        // split has length 1, so the failed status remains.
        if(responseChunks.length >= 1)
        {
            String[] responseCodePair = responseChunks[0].split("=");

            if(responseCodePair.length == 2)
            {
                // A non-numeric value throws NumberFormatException. getRechargeHistoryHttpPost
                // catches it and keeps its own holder, which still has OPERATION_FAILED.
                rechargeHistoryHolder.statusCode = Integer.parseInt(responseCodePair[1]);
                if(rechargeHistoryHolder.statusCode == RESPONSE_RECHARGE_HISTORY_FOUND
                        && responseChunks.length > 1)
                {
                    // Copies every part after the status into the rows array, so a reply with n
                    // parts gives n - 1 rows.
                    rechargeHistoryHolder.historyRows = new String[responseChunks.length - 1];
                    System.arraycopy(responseChunks, 1, rechargeHistoryHolder.historyRows, 0, responseChunks.length - 1);
                }
            }
        }

        return rechargeHistoryHolder;
    }

    /**
     * First step of every password-protected request: posts only the user and reads a reply of one
     * or two key=value pairs. It returns a holder with status and nonce when two values come back,
     * and the status with a null nonce when one does. It returns OPERATION_FAILED for an empty
     * body, an unparsable reply or three or more values. It returns null when the request or the
     * status parse throws.
     */
    private ResponseHolder getNonceHttpPost(String serverUri, String user) {

        Log.d(TAG, "**********Inside get nonce new************");

        ResponseHolder resposeHolder = new ResponseHolder();
        resposeHolder.statusCode = OPERATION_FAILED;
        HttpResponse response = null;

        try {

            BasicHttpParams basicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, CONNECTION_TIMEOUT_IN_MILLS);
            HttpConnectionParams.setSoTimeout(basicHttpParams, READ_TIMEOUT_IN_MILLS);
            HttpClient client = new DefaultHttpClient(basicHttpParams);
            HttpPost httppost = new HttpPost(serverUri);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("user", user));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            response = client.execute(httppost);

            if (response.getEntity() == null) {
                Log.d(TAG, "responseEntity is null");
            } else {
                try {
                    String nonce = EntityUtils.toString(response.getEntity());
                    Log.d(TAG, "Response before parsing " + nonce.trim());
                    String[] serverResponse = parseResponse(nonce.trim());

                    if(serverResponse != null)
                    {
                        // A single value means the server sent only a status, such as an
                        // unknown-user code, with no nonce, so the caller reports that status and
                        // sends nothing further.
                        if (serverResponse.length == 1) {
                            int responseCode = Integer.parseInt(serverResponse[0]);
                            resposeHolder.statusCode = responseCode;
                            resposeHolder.nonce = null;
                        }
                        else if (serverResponse.length == 2)
                        {
                            int responseCode = Integer.parseInt(serverResponse[0]);
                            resposeHolder.statusCode = responseCode;
                            resposeHolder.nonce = serverResponse[1];
                        }
                    }
                    else
                    {
                        resposeHolder.statusCode = OPERATION_FAILED;
                        resposeHolder.nonce = null;
                        Log.d(TAG, "Response can not be parsed properly");
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return resposeHolder;

        } catch (Exception e) {
            Log.e(TAG, "Exception while http ex of get nonce - " + e);
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * Maps a status code to user feedback: a success alert for 0 and 118, nothing for 110, toasts
     * for 121 and 122, and a specific error alert for the other listed codes. Any value not
     * listed, such as 106 or 134, gets the generic failure alert. Codes 103 and 109 share the
     * invalid-user message.
     */
    private void showSpecificAlert(Integer statusCode) {
        switch (statusCode) {
            case OPERATION_FAILED: {
                alert(R.string.error_title ,R.string.error_recharge_failed);
                break;
            }
            case RESPONSE_INTERNAL_SERVER_ERROR: {
                alert(R.string.error_title ,R.string.error_recharge_internal_server_error);
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL: {
                alert(R.string.success_title ,R.string.alert_recharge_successful);
                break;
            }
            case RESPONSE_INVALID_PASSWORD: {
                alert(R.string.error_title ,R.string.error_recharge_invalid_password);
                break;
            }
            case RESPONSE_INVALID_USER: {
                alert(R.string.error_title ,R.string.error_recharge_invalid_user);
                break;
            }
            // The nonce reply is not an outcome, so no feedback is given; a recharge that stops
            // after the nonce step with this code shows nothing.
            case RESPONSE_NEW_NONCE_CREATED: {
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM: {
                alert(R.string.error_title ,R.string.error_recharge_insufficient_param);
                break;
            }
            case RESPONSE_PAYMENT_SUCCESSFUL: {
                alert(R.string.success_title ,R.string.alert_recharge_successful);
                break;
            }
            case RESPONSE_INVALID_SERIAL_CARD_NO: {
                alert(R.string.error_title ,R.string.error_recharge_invalid_card_serial);
                break;
            }
            case RESPONSE_PAYMENT_FAILURE: {
                alert(R.string.error_title ,R.string.error_recharge_payment_failure);
                break;
            }
            case RESPONSE_BRAINTREE_PAYMENT_FAILED: {
                alert(R.string.error_title ,R.string.error_payment_unsuccessful);
                break;
            }
            case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE: {
                // Shown as a brief toast rather than a dialog, and without the null check that
                // alert makes.
                Toast.makeText(mContext, R.string.recharge_count_exceeded, Toast.LENGTH_SHORT).show();
                break;
            }
            case RESPONSE_RECHARGE_HISTORY_FOUND: {
                Toast.makeText(mContext, R.string.recharge_history_found, Toast.LENGTH_SHORT).show();
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT: {
                alert(R.string.error_title, R.string.error_recharge_incomplete_payment);
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER: {
                alert(R.string.error_title, R.string.error_recharge_transaction_canceled);
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER: {
                alert(R.string.error_title, R.string.error_recharge_refused_by_aquirer);
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT: {
                alert(R.string.error_title, R.string.error_recharge_uncertain_payment);
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM: {
                alert(R.string.error_title, R.string.error_recharge_invalid_param);
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_INVALID_PIN: {
                alert(R.string.error_title, R.string.error_recharge_invalid_user);
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED: {
                alert(R.string.error_title, R.string.error_recharge_amount_mismatch);
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED: {
                alert(R.string.error_title, R.string.error_recharge_currency_mismatch);
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST: {
                alert(R.string.error_title, R.string.error_recharge_duplicate_request);
                break;
            }
            default: {
                alert(R.string.error_title, R.string.error_recharge_failed);
                break;
            }
        }
    }

    /**
     * Gives the constant's name for log lines. It returns null for OPERATION_FAILED and for codes
     * not listed, such as 130 to 134, so those log lines read "Description : null".
     */
    private String describeResponseCode(int responseCode)
    {
        String description = null;

        switch(responseCode)
        {
            case OPERATION_FAILED:
            {
                description = null;
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
            {
                description = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
                break;
            }
            case RESPONSE_INTERNAL_SERVER_ERROR:
            {
                description = "RESPONSE_INTERNAL_SERVER_ERROR";
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
            {
                description = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
            {
                description = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
                break;
            }
            case RESPONSE_INVALID_NONCE:
            {
                description = "RESPONSE_INVALID_NONCE";
                break;
            }
            case RESPONSE_INVALID_PASSWORD:
            {
                description = "RESPONSE_INVALID_PASSWORD";
                break;
            }
            case RESPONSE_INVALID_USER:
            {
                description = "RESPONSE_INVALID_USER";
                break;
            }
            case RESPONSE_NEW_NONCE_CREATED:
            {
                description = "RESPONSE_NEW_NONCE_CREATED";
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
            {
                description = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
                break;
            }
            case RESPONSE_PAYMENT_SUCCESSFUL:
            {
                description = "RESPONSE_PAYMENT_SUCCESSFUL";
                break;
            }
            case RESPONSE_INVALID_SERIAL_CARD_NO:
            {
                description = "RESPONSE_INVALID_SERIAL_CARD_NO";
                break;
            }
            case RESPONSE_PAYMENT_FAILURE:
            {
                description = "RESPONSE_PAYMENT_FAILURE";
                break;
            }
            case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
            {
                description = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
                break;
            }
            case RESPONSE_RECHARGE_HISTORY_FOUND:
            {
                description = "RESPONSE_RECHARGE_HISTORY_FOUND";
                break;
            }
            case RESPONSE_BRAINTREE_PAYMENT_FAILED:
            {
                description = "RESPONSE_BRAINTREE_PAYMENT_FAILED";
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
            {
                description = "RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED";
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
            {
                description = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
                break;
            }
            case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
            {
                description = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
                break;
            }
        }

        return description;
    }

    /**
     * Callback for getRechargeHistory, run on the UI thread; rows is null unless the status is 122
     * and the reply held at least one row.
     */
    public interface OnRechargeHistoryFetchedListener
    {
        public void onRechargeHistoryFetched(String[] rows, int responseCode);
    }

    /**
     * Result of the nonce request: the status code and the nonce, which stays null when the server
     * sent only a status.
     */
    private static class ResponseHolder {
        public int statusCode;
        public String nonce;
    }

    /**
     * Runs one card, PIN, balance transfer or online-payment recharge. The payment type given to
     * the constructor picks the branch and decides how the String params are read.
     */
    private class RechargeAsyncTask extends AsyncTask<String, Void, Integer>
    {
        private int paymentType;
        private String serverUri;
        private String user;
        private String password;
        /**
         * Starts at "0" and is replaced by the first param only on the online-payment path;
         * onPostExecute reads it again.
         */
        private String amount;
        /**
         * Created in the constructor whether or not showDialog is set, and shown only when it is.
         */
        private ProgressDialog progressDialog;
        private boolean showDialog;

        public RechargeAsyncTask(String serverUri, String user, String password, int paymentType, boolean showDialog)
        {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            this.showDialog = showDialog;
            amount = "0";
            // Built at construction time with mContext. It is not cancelable, so while it shows,
            // the user waits for the task to finish.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle("Processing");
        }

        /**
         * Runs on the UI thread. It dismisses the dialog if it was shown, then always shows
         * feedback for the status, even when showDialog was false.
         */
        @Override
        protected void onPostExecute(Integer statusCode) {

            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            showSpecificAlert(statusCode);

            // Entered only when the status is 0, the online-payment success code; a malformed
            // amount is absorbed by the empty catch.
            if(statusCode != RESPONSE_PAYMENT_SUCCESSFUL
                    && statusCode == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL)
            {
                try
                {
                    double rechargeAmount = Double.parseDouble(amount);
                }
                catch(Exception ex)
                {

                }
            }
        }

        /**
         * Shows the progress dialog on the UI thread before the background work starts, but only
         * when requested.
         */
        @Override
        protected void onPreExecute() {
            if(showDialog)
            {
                progressDialog.setMessage("One Moment...");
                progressDialog.show();
            }
        }

        /**
         * Returns the final status code. Online payments need no nonce and post straight to
         * serverUri. The other types fetch a nonce first and, only if one arrives, hash the
         * password with it and post the request. If the nonce reply carries no nonce, its own
         * status (for example 109) becomes the result that the alert reports.
         */
        @Override
        protected Integer doInBackground(String... strings) {

            int statusCode = -1;

            try {
                // All three must be non-null even for online payments, which do not send the
                // password; otherwise -1 is returned.
                if (serverUri != null && user != null && password != null) {

                    if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) //paypal, ingenico or in-app purchase
                    {
                        // Param order for online payments is 0 amount, 1 payment id or purchase
                        // token, 2 currency, 3 label, 4 product id (which may be null). The local
                        // paymentType string shadows the int field of the same name within this
                        // block.
                        amount = strings[0];
                        String paymentType = strings[3];
                        String productName = strings[4];
                        statusCode = rechargeRequestForOnlinePayments(user, strings[0], strings[2], paymentType, strings[1], productName);
                        Log.d(TAG, "Response code : " + statusCode + " Description : " + describeResponseCode(statusCode));
                    } else {
                        // getNonceHttpPost returns null if the request threw, and the status then
                        // stays at -1.
                        ResponseHolder resposeHolder = getNonceHttpPost(serverUri, user);

                        if (resposeHolder != null) {
                            Log.d(TAG, "Status Code :" + resposeHolder.statusCode + " Nonce :" + resposeHolder.nonce);
                            statusCode = resposeHolder.statusCode;
                            Log.d(TAG, "Response code : " + statusCode + " Description : " + describeResponseCode(statusCode));

                            if (resposeHolder.nonce != null) {
                                // The password field carries only this MD5 proof tied to the fresh
                                // nonce, not the plain password.
                                String md5Password = createMD5Password(resposeHolder.nonce, user, password);

                                // The int field paymentType chooses the request. Params 0 and 1
                                // mean card number and serial, PIN and PIN password, or target PIN
                                // and transfer amount.
                                if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                                    statusCode = rechargeRequestByCardHttpPost(strings[0], strings[1], md5Password, resposeHolder.nonce);
                                    Log.d(TAG, "Response code : " + statusCode + " Description : " + describeResponseCode(statusCode));
                                } else if (paymentType == PAYMENT_TYPE_PIN) {
                                    statusCode = rechargeRequestByPinHttpPost(strings[0], strings[1], md5Password, resposeHolder.nonce);
                                    Log.d(TAG, "Response code : " + statusCode + " Description : " + describeResponseCode(statusCode));
                                } else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                                    statusCode = rechargeRequestByBalanceTransferHttpPost(strings[0], strings[1], md5Password, resposeHolder.nonce);
                                    Log.d(TAG, "Response code : " + statusCode + " Description : " + describeResponseCode(statusCode));
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception exception) {
                // Any exception, such as a missing param index, leaves the status that was set
                // last.
                exception.printStackTrace();
            }


            return statusCode;

        }

        /**
         * Posts user, nonce, hashed password, type recharge, paymentType 1, cardSerial and cardNo
         * to serverUri, the same endpoint that issued the nonce, and returns the first parsed
         * reply value as the status. Returns OPERATION_FAILED for a missing body, an unparsable
         * reply or any exception, including a non-numeric status.
         */
        private int rechargeRequestByCardHttpPost(String cardNo, String cardSerial, String md5Password, String nonce)
        {
            Log.d(TAG, "*******Inside rechargeRequestByCardHttpPost*******");

            int statusCode = OPERATION_FAILED;

                try
                {
                    Log.d(TAG, "Provided Card serial " + cardSerial);

                    BasicHttpParams basicHttpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(basicHttpParams, CONNECTION_TIMEOUT_IN_MILLS);
                    HttpConnectionParams.setSoTimeout(basicHttpParams, READ_TIMEOUT_IN_MILLS);
                    HttpClient client = new DefaultHttpClient(basicHttpParams);
                    HttpPost httppost = new HttpPost(serverUri);
                    // The capacity hint of 1 only sizes the list at first; it grows to hold all
                    // seven fields.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                    nameValuePairs.add(new BasicNameValuePair("user", user));
                    nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                    nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                    nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_RECHARGE));
                    nameValuePairs.add(new BasicNameValuePair("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD)));
                    nameValuePairs.add(new BasicNameValuePair("cardSerial", cardSerial));
                    nameValuePairs.add(new BasicNameValuePair("cardNo", cardNo));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = null;
                    response = client.execute(httppost);

                    if (response.getEntity() == null) {
                        Log.d(TAG, "responseEntity is null");
                    } else {
                        try {
                            String stringRepresentation = EntityUtils.toString(response.getEntity());
                            Log.d(TAG, "Response before parsing " + stringRepresentation.trim());
                            String[] parsedServerResponse = parseResponse(stringRepresentation.trim());

                            if (parsedServerResponse != null)
                            {
                                // Only the first value is used; any further values in the reply
                                // are ignored.
                                statusCode = Integer.parseInt(parsedServerResponse[0]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception httpException) {
                    Log.e(TAG, "Exception during  rechargeRequestByCardHttpPost -" + httpException);
                }

                return statusCode;
            }

        /**
         * Same request shape as the card recharge, but with paymentType 3 and the pinNo and
         * pinPassword fields; the status is read the same way.
         */
        private int rechargeRequestByPinHttpPost(String pinNo, String pinPassword, String md5Password, String nonce) {

            Log.d(TAG, "*******Inside rechargeRequestByPinHttpPost*******");

            int statusCode = OPERATION_FAILED;

            try {
                BasicHttpParams basicHttpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(basicHttpParams, CONNECTION_TIMEOUT_IN_MILLS);
                HttpConnectionParams.setSoTimeout(basicHttpParams, READ_TIMEOUT_IN_MILLS);
                HttpClient client = new DefaultHttpClient(basicHttpParams);
                HttpPost httppost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("user", user));
                nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_RECHARGE));
                nameValuePairs.add(new BasicNameValuePair("paymentType", String.valueOf(PAYMENT_TYPE_PIN)));
                nameValuePairs.add(new BasicNameValuePair("pinNo", pinNo));
                nameValuePairs.add(new BasicNameValuePair("pinPassword", pinPassword));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = null;
                response = client.execute(httppost);

                if (response.getEntity() == null) {
                    Log.d(TAG, "responseEntity is null");
                } else {
                    try {
                        String stringRepresentation = EntityUtils.toString(response.getEntity());
                        Log.d(TAG, "Response before parsing " + stringRepresentation.trim());
                        String[] parsedServerResponse = parseResponse(stringRepresentation.trim());

                        if (parsedServerResponse != null)
                        {
                            statusCode = Integer.parseInt(parsedServerResponse[0]);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception httpException) {
                Log.e(TAG, "Exception during  rechargeRequestByPinHttpPost -" + httpException);
            }

            return statusCode;
        }

        /**
         * Sends type balanceTransfer with pinNoToRecharge and transferAmount. Unlike the recharge
         * requests it carries no paymentType field, and its status handling matches the card
         * request.
         */
        private int rechargeRequestByBalanceTransferHttpPost(String pinNoToRecharge, String transferAmount, String md5Password, String nonce) {

            Log.d(TAG, "*******Inside rechargeRequestByBalanceTransferHttpPost*******");

            int statusCode = OPERATION_FAILED;

            try {
                BasicHttpParams basicHttpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(basicHttpParams, CONNECTION_TIMEOUT_IN_MILLS);
                HttpConnectionParams.setSoTimeout(basicHttpParams, READ_TIMEOUT_IN_MILLS);
                HttpClient client = new DefaultHttpClient(basicHttpParams);
                HttpPost httppost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("user", user));
                nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_BALANCE_TRANSFER));
                nameValuePairs.add(new BasicNameValuePair("pinNoToRecharge", pinNoToRecharge));
                nameValuePairs.add(new BasicNameValuePair("transferAmount", transferAmount));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = null;
                response = client.execute(httppost);

                if (response.getEntity() == null) {
                    Log.d(TAG, "responseEntity is null");
                } else {
                    try {
                        String stringRepresentation = EntityUtils.toString(response.getEntity());
                        Log.d(TAG, "Response before parsing " + stringRepresentation.trim());
                        String[] parsedServerResponse = parseResponse(stringRepresentation.trim());

                        if (parsedServerResponse != null)
                        {
                            statusCode = Integer.parseInt(parsedServerResponse[0]);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception httpException) {
                Log.e(TAG, "Exception during rechargeRequestByBalanceTransferHttpPost -" + httpException);
            }

            return statusCode;

        }

        /**
         * Posts an online-payment confirmation with CustomerID, the paymentType label,
         * Transaction_Ref, Amount and Currency, plus prod_id for in-app purchases. Two reply
         * formats are accepted: a two-part "<br/>" reply, or else a key=value reply read by
         * parseResponse.
         */
        private int rechargeRequestForOnlinePayments(String user, String amount, String currencyCode, String paymentType, String paymentId, String productName)
        {
            Log.d(TAG, "*******Inside rechargeRequestForOnlinePayments*******");

            int statusCode = OPERATION_FAILED;

            try
            {
                BasicHttpParams basicHttpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(basicHttpParams, CONNECTION_TIMEOUT_IN_MILLS);
                HttpConnectionParams.setSoTimeout(basicHttpParams, READ_TIMEOUT_IN_MILLS);
                HttpClient client = new DefaultHttpClient(basicHttpParams);
                HttpPost httppost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("CustomerID", user));
                nameValuePairs.add(new BasicNameValuePair("paymentType", paymentType));
                nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", paymentId));
                nameValuePairs.add(new BasicNameValuePair("Amount", amount));
                nameValuePairs.add(new BasicNameValuePair("Currency", currencyCode));
                // The product id is added only for the in-app label and only when present, so
                // PayPal and Ingenico requests never carry it.
                if(productName != null && paymentType.equals(RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP))
                {
                    nameValuePairs.add(new BasicNameValuePair("prod_id", productName));
                }
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = null;
                response = client.execute(httppost);

                if (response.getEntity() == null) {
                    Log.d(TAG, "responseEntity is null");
                } else {
                    try {
                        String stringRepresentation = EntityUtils.toString(response.getEntity());
                        Log.d(TAG, "Response before parsing " + stringRepresentation.trim());

                        // A reply that splits into exactly two parts on "<br/>" is read as status
                        // text then message. "0<br/>done" gives 0, while any other first part,
                        // such as "5<br/>x", leaves OPERATION_FAILED; in both cases the key=value
                        // parsing below is skipped. Replies with one part, or three or more, fall
                        // through to it.
                        String[] parsedServerResponseBackCompatible = stringRepresentation.trim().split("<br/>");
                        if(parsedServerResponseBackCompatible.length == 2)
                        {
                            if(parsedServerResponseBackCompatible[0].equals("0"))
                            statusCode = 0;

                            return statusCode;
                        }

                        String[] parsedServerResponse = parseResponse(stringRepresentation.trim());

                        if (parsedServerResponse != null)
                        {
                            statusCode = Integer.parseInt(parsedServerResponse[0]);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception httpException) {
                Log.e(TAG, "Exception during rechargeRequestForOnlinePayments -" + httpException);
            }

            return statusCode;
        }
    }

    /**
     * Fetches recharge history with the nonce flow and hands the rows and status to the listener;
     * it shows no dialog or alert.
     */
    private class RechargeHistoryAsyncTask extends AsyncTask<Void, Void, RechargeHistoryHolder>
    {
        private String serverUri;
        private String user;
        private String password;
        private int numberOfRowsToFetch;
        private OnRechargeHistoryFetchedListener listener;

        private RechargeHistoryAsyncTask(
                String serverUri,
                String user,
                String password,
                int numberOfRowsToFetch,
                OnRechargeHistoryFetchedListener listener
        )
        {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.numberOfRowsToFetch = numberOfRowsToFetch;
            this.listener = listener;
        }

        /**
         * Runs on the UI thread. The holder is never null here, because doInBackground and
         * getRechargeHistoryHttpPost both always return one.
         */
        @Override
        protected void onPostExecute(RechargeHistoryHolder rechargeHistoryHolder)
        {
            if(listener != null)
            {
                listener.onRechargeHistoryFetched
                        (
                        rechargeHistoryHolder.historyRows,
                        rechargeHistoryHolder.statusCode
                        );
            }
        }

        /**
         * The holder's status is the nonce reply's status when no nonce came back, or the history
         * request's result when one did. In the second case the holder is replaced wholesale, so
         * the nonce status is not kept.
         */
        @Override
        protected RechargeHistoryHolder doInBackground(Void... voids)
        {
            RechargeHistoryHolder rechargeHistoryHolder = new RechargeHistoryHolder();
            rechargeHistoryHolder.statusCode = OPERATION_FAILED;

            try
            {
                if (serverUri != null && user != null && password != null) {

                    ResponseHolder resposeHolder = getNonceHttpPost(serverUri, user);

                    if (resposeHolder != null) {
                        Log.d(TAG, "Status Code :" + resposeHolder.statusCode + " Nonce :" + resposeHolder.nonce);
                        rechargeHistoryHolder.statusCode = resposeHolder.statusCode;
                        Log.d(TAG, "Response code : " + rechargeHistoryHolder.statusCode + " Description : " + describeResponseCode(rechargeHistoryHolder.statusCode));

                        if (resposeHolder.nonce != null) {
                            String md5Password = createMD5Password(resposeHolder.nonce, user, password);
                            rechargeHistoryHolder = getRechargeHistoryHttpPost(String.valueOf(numberOfRowsToFetch), md5Password, resposeHolder.nonce);
                            Log.d(TAG, "Response code : " + rechargeHistoryHolder.statusCode + " Description : " + describeResponseCode(rechargeHistoryHolder.statusCode));

                            // Rows are only logged here; the same array is passed on to the
                            // listener.
                            if(rechargeHistoryHolder.historyRows != null)
                            {
                                for(int i = 0 ; i < rechargeHistoryHolder.historyRows.length ;i++)
                                {
                                    Log.d(TAG, "Row " + i + " -" + rechargeHistoryHolder.historyRows[i]);
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
                Log.e(TAG, "Exception during doInBackground of RechargeHistoryAsyncTask - " + e);
            }

            return rechargeHistoryHolder;
        }

        /**
         * Posts user, nonce, hashed password, type rechargeHistory and historyCount to serverUri,
         * using a client with default settings rather than the 15 s and 20 s timeouts set
         * elsewhere. A failed request returns OPERATION_FAILED at once; a body is handed to
         * parseRechargeHistoryResponse.
         */
        private RechargeHistoryHolder getRechargeHistoryHttpPost(String numberOfTransactionsToFetch, String md5Password, String nonce)
        {
            RechargeHistoryHolder rechargeHistoryHolder = new RechargeHistoryHolder();
            rechargeHistoryHolder.statusCode = OPERATION_FAILED;

            Log.d(TAG, "*******Inside getRechargeHistoryHttpPost*******");

            HttpResponse response = null;
            try
            {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("user", user));
                nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_RECHARGE_HISTORY));
                nameValuePairs.add(new BasicNameValuePair("historyCount", numberOfTransactionsToFetch));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = client.execute(httppost);
            }
            catch (Exception httpExecuteException)
            {
                Log.e(TAG, "Exeption during httpExecute of getRechargeHistoryHttpPost -" + httpExecuteException);
                return rechargeHistoryHolder;
            }

            // response is set here, since every failure of the request already returned above.
            if(response.getEntity() == null)
            {
                Log.d(TAG, "responseEntity is null");
            }
            else
            {
                try
                {
                    String stringRepresentation = EntityUtils.toString(response.getEntity());
                    Log.d(TAG, "Response before parsing " + stringRepresentation.trim());
                    Log.d(TAG, "********start parsing*******");
                    rechargeHistoryHolder = parseRechargeHistoryResponse(stringRepresentation.trim());
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            return rechargeHistoryHolder;
        }


    }

    /**
     * Result of a history request: the status code plus the rows after the status part, or null.
     */
    private static class RechargeHistoryHolder
    {
        public int statusCode;
        public String[] historyRows;
    }

    /**
     * Callback for getBrainTreeClientToken, called on the UI thread with the trimmed token or
     * null.
     */
    public interface ClientTokenReceivedListener
    {
        public void onClientTokenReceived(String clientToken);
    }

    /**
     * Runs one of two Braintree jobs chosen by functionMode. One fetches a client token; the other
     * charges a payment nonce, records the payment locally and asks the recharge server to credit
     * it. The result type depends on mode and path: a String token, an Integer failure code, or a
     * ServerResponseHolder.
     */
    private class BrainTreeAsyncTask extends AsyncTask<String, Void, Object>
    {
        private int functionMode;
        private String serverUri;
        private String user;
        private boolean showDialog;
        private ProgressDialog progressDialog;
        private ClientTokenReceivedListener tokenReceivedListener;
        /**
         * Written in doInBackground and read in onPostExecute; it holds the latest state built for
         * this payment.
         */
        private RechargeEntry rechargeEntry;

        /**
         * The progress dialog exists only when showDialog is true, so every later use checks that
         * flag first.
         */
        public BrainTreeAsyncTask(String serverUri, String user, int functionMode, boolean showDialog)
        {
            this.serverUri = serverUri;
            this.user = user;
            this.functionMode = functionMode;
            this.showDialog = showDialog;

            if(showDialog)
            {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle("Processing");
            }
        }

        /**
         * Constructor for token requests; it adds the listener that onPostExecute calls.
         */
        public BrainTreeAsyncTask(String serverUri, String user, int functionMode, boolean showDialog, ClientTokenReceivedListener clientTokenReceivedListener)
        {
            this(serverUri, user, functionMode, showDialog);
            this.tokenReceivedListener = clientTokenReceivedListener;
        }


        @Override
        protected void onPreExecute() {

            if(showDialog)
            {
                progressDialog.setMessage("Communicating with server...");
                progressDialog.show();
            }

        }

        /**
         * Runs on the UI thread. It closes the dialog, then in token mode passes the result to the
         * listener, or in payment mode shows feedback only when showDialog is true; with
         * showDialog false, a payment gives the user no feedback.
         */
        @Override
        protected void onPostExecute(Object result) {

            if(showDialog)
            {
                // Also checks progressDialog for null, though the constructor has built it
                // whenever showDialog is true.
                if(progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

            if(functionMode == BRAINTREE_FUNCTION_GET_CLIENT_TOKEN)
            {
                if (tokenReceivedListener != null)
                {
                    // In token mode doInBackground returns a String or null, so this cast holds.
                    tokenReceivedListener.onClientTokenReceived((String)result);
                }
            }

            if(functionMode == BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER)
            {
                // A ServerResponseHolder means the charge went through and the recharge request
                // ran. The Integer 201 returned for a failed charge goes to the else branch, which
                // shows the generic failure alert rather than the 201 message.
                if(result instanceof BrainTreeAsyncTask.ServerResponseHolder)
                {
                    BrainTreeAsyncTask.ServerResponseHolder responseHolder = (BrainTreeAsyncTask.ServerResponseHolder)result;

                    Log.d(TAG, "Response code : " + responseHolder.statusCode + " Description : " + describeResponseCode(responseHolder.statusCode));

                    if (showDialog)
                    {
                        showSpecificAlert(responseHolder.statusCode);

                        if(responseHolder.statusCode == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL)
                        {
                            try
                            {
                                // Reached only on success; a parse failure of the stored amount is
                                // absorbed by the empty catch.
                                double rechargeAmount = Double.parseDouble(rechargeEntry.rechargeAmount);
                            } catch(Exception ex) { }
                        }
                    }
                }
                else
                {
                    if(showDialog)
                    {
                        showSpecificAlert(OPERATION_FAILED);
                    }
                }
            }

        }

        /**
         * Param order in payment mode is 0 recharge server URI, 1 payment nonce, 2 amount, 3
         * currency, 4 payment method, 5 device data. The nonce is charged at the task's serverUri
         * first, and only a payment id other than "failed" leads to the recharge request. Token
         * mode ignores the params.
         */
        @Override
        protected Object doInBackground(String... strings)
        {
            Object result = null;

            if(functionMode == BRAINTREE_FUNCTION_GET_CLIENT_TOKEN)
            {
                result = getBraintreeClientToken(serverUri, user);
            }
            else if(functionMode == BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER)
            {
                String brainTreePaymentNonceServerUri = strings[0];
                String paymentNonce = strings[1];
                String amount = strings[2];
                String currencyCode = strings[3];
                String paymentType = strings[4];
                String deviceData = strings[5];

                Log.d(TAG, "Device data " + deviceData);

                // Blocks until the payment server answers or times out; the trimmed body is taken
                // as the payment id.
                String paymentId = postPaymentNonceToServer(serverUri, user, paymentNonce, amount, currencyCode, deviceData);
                // entry status: 0 = pending, 1 = recharged, 2 = failed
                if(paymentId == null || paymentId.equals(BRAINTREE_PAYMENT_FAILED_RESPONSE))
                {
                    // The failed charge is kept only in the field and is not written to
                    // RechargeRepo; the Integer 201 becomes the result.
                    rechargeEntry = new RechargeEntry(amount, currencyCode, paymentId, paymentType , 2);
                    result = RESPONSE_BRAINTREE_PAYMENT_FAILED;
                }
                else
                {
                    rechargeEntry = new RechargeEntry(amount, currencyCode, paymentId, paymentType, 0);
                    // The pending entry is stored before the recharge server is contacted, and the
                    // returned id is used for the update below, so an interruption in between
                    // leaves the entry pending.
                    int serverRechargeLogInsertId = RechargeRepo.get().insertRechargeEntry(rechargeEntry);
                    result = rechargeRequestForBrainTree(brainTreePaymentNonceServerUri, user, amount, currencyCode, paymentId);
                    // rechargeRequestForBrainTree always returns a non-null holder, so this cast
                    // succeeds.
                    ServerResponseHolder responseHolder = (ServerResponseHolder) result;
                    if(responseHolder.statusCode == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL)
                    {
                        // On success, the pending entry under the same id is replaced with status
                        // 1.
                        rechargeEntry = new RechargeEntry(amount, currencyCode, paymentId, paymentType, 1);
                        RechargeRepo.get().updateRechargeEntry(serverRechargeLogInsertId, rechargeEntry);
                    }
                    else
                    {
                        // Refund text, when the recharge server sent one, is stored with the
                        // failed entry.
                        if(responseHolder.refundText == null) {
                            rechargeEntry = new RechargeEntry(amount, currencyCode, paymentId, paymentType, 2);
                        }
                        else {
                            rechargeEntry = new RechargeEntry(amount, currencyCode, paymentId, paymentType, 2, responseHolder.refundText);
                        }

                        RechargeRepo.get().updateRechargeEntry(serverRechargeLogInsertId, rechargeEntry);
                    }
                }
            }

            return (Object)result;
        }

        /**
         * Posts q=token and CustomerID and returns the trimmed reply body as the token. Returns
         * null when the request throws, or when the reply has no body or cannot be read.
         */
        private String getBraintreeClientToken(String serverUri, String user)
        {
            Log.d(TAG, "**********Inside getBraintreeClientToken************");

            HttpResponse response = null;
            String clientToken = null;

            try
            {
                BasicHttpParams basicHttpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(basicHttpParams, CONNECTION_TIMEOUT_IN_MILLS);
                HttpConnectionParams.setSoTimeout(basicHttpParams, READ_TIMEOUT_IN_MILLS);
                HttpClient client = new DefaultHttpClient(basicHttpParams);
                HttpPost httppost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("q", "token"));
                nameValuePairs.add(new BasicNameValuePair("CustomerID", user));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = client.execute(httppost);

            }
            catch (Exception httpExecuteException)
            {
                Log.e(TAG, "Exception while http ex of getBraintreeClientToken - " + httpExecuteException);
                httpExecuteException.printStackTrace();
                return clientToken;
            }

            if(response.getEntity() == null)
            {
                Log.d(TAG, "responseEntity is null");
            }
            else
            {
                try
                {
                  clientToken = EntityUtils.toString(response.getEntity()).trim();
                }
                catch(IOException ioException)
                {
                    Log.e(TAG, "Exception while getting Response Entity " + ioException);
                    ioException.printStackTrace();
                }

            }

            return clientToken;
        }

        /**
         * Charges the nonce: posts q=payment with CustomerID, nonce, amount, currency and
         * device_data to the payment server, and returns the trimmed body. The caller treats that
         * body as a payment id or as the failure marker. Returns null on a missing body or any
         * exception.
         */
        private String postPaymentNonceToServer(String brainTreePaymentNonceServerUri, String user, String paymentNonce, String amount, String currencyCode, String deviceData)
        {
            Log.d(TAG, "*******Inside postPaymentNonceToServer*******");

            String paymentId = null;

            try
            {
                BasicHttpParams basicHttpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(basicHttpParams, CONNECTION_TIMEOUT_IN_MILLS);
                HttpConnectionParams.setSoTimeout(basicHttpParams, READ_TIMEOUT_IN_MILLS);
                HttpClient client = new DefaultHttpClient(basicHttpParams);
                HttpPost httppost = new HttpPost(brainTreePaymentNonceServerUri);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("q", "payment"));
                nameValuePairs.add(new BasicNameValuePair("CustomerID", user));
                nameValuePairs.add(new BasicNameValuePair("nonce", paymentNonce));
                nameValuePairs.add(new BasicNameValuePair("amount", amount));
                nameValuePairs.add(new BasicNameValuePair("currency", currencyCode));
                nameValuePairs.add(new BasicNameValuePair("device_data", deviceData));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = null;
                response = client.execute(httppost);

                if (response.getEntity() == null) {
                    Log.d(TAG, "responseEntity is null");
                } else {
                    try {
                        paymentId = EntityUtils.toString(response.getEntity()).trim();
                        Log.d(TAG, "Response from server for postPaymentNonceToServer- " + paymentId);
                    }
                    catch (ParseException parseException)
                    {
                        Log.e(TAG, "Parse exception in postPaymentNonceToServer " + parseException.getMessage());
                        parseException.printStackTrace();
                    }
                }
            }
            catch (Exception httpException)
            {
                Log.e(TAG, "Exception during httpExecute of rechargeRequestByBalanceTransferHttpPost -" + httpException);
            }

            return paymentId;
        }

        /**
         * Asks the recharge server to credit the charged payment, sending paymentType braintree
         * and the payment id as Transaction_Ref. The status starts at OPERATION_FAILED and is
         * replaced only by a readable reply; refundText is filled only from the second reply
         * format.
         */
        private ServerResponseHolder rechargeRequestForBrainTree(String rechargeServerUri, String user,
                                                                 String amount, String currencyCode, String paymentId)
        {
            ServerResponseHolder serverResponseHolder = new ServerResponseHolder();
            serverResponseHolder.statusCode = OPERATION_FAILED;
            Log.d(TAG, "*******Inside rechargeRequestForBrainTree*******");


            try
            {
                BasicHttpParams basicHttpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(basicHttpParams, CONNECTION_TIMEOUT_IN_MILLS);
                HttpConnectionParams.setSoTimeout(basicHttpParams, READ_TIMEOUT_IN_MILLS);
                HttpClient client = new DefaultHttpClient(basicHttpParams);
                HttpPost httppost = new HttpPost(rechargeServerUri);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("CustomerID", user));
                nameValuePairs.add(new BasicNameValuePair("paymentType", "braintree"));
                nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", paymentId));
                nameValuePairs.add(new BasicNameValuePair("Amount", amount));
                nameValuePairs.add(new BasicNameValuePair("Currency", currencyCode));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = null;
                response = client.execute(httppost);

                if (response.getEntity() == null) {
                    Log.d(TAG, "responseEntity is null");
                } else {
                    String stringRepresentation = EntityUtils.toString(response.getEntity());
                    Log.d(TAG, "Response before parsing " + stringRepresentation.trim());

                    // First format: when the reply splits into exactly two parts on "<br/>",
                    // "0<br/>ok" gives status 0, and any other first part leaves OPERATION_FAILED
                    // and no refund text.
                    String[] parsedServerResponseBackCompatible = stringRepresentation.trim().split("<br/>");
                    if(parsedServerResponseBackCompatible.length == 2)
                    {
                        if(parsedServerResponseBackCompatible[0].equals("0"))
                            serverResponseHolder.statusCode = 0;
                    }
                    else
                    {
                        // Second format splits on "<br />" with a space: the first part is parsed
                        // as key=value for the status, and the second is kept as refund text. For
                        // "s=120<br />some text" the status is 120 and refundText is "some text".
                        // If no "<br />" occurs, index 1 is out of range, so the catch below ends
                        // parsing with the status already set and refundText null.
                        String[] parsedServerResponse = stringRepresentation.trim().split("<br />");
                        String[] parsedResponseCode = parseResponse(parsedServerResponse[0].trim());

                        if (parsedResponseCode != null)
                        {
                            serverResponseHolder.statusCode = Integer.parseInt(parsedResponseCode[0]);
                            serverResponseHolder.refundText = parsedServerResponse[1].trim();
                            Log.i(TAG, "Refund text: " + serverResponseHolder.refundText);
                        }
                    }
                }
            }
            catch (Exception httpException)
            {
                Log.e(TAG, "Exception during rechargeRequestForBrainTree -" + httpException.getMessage());
            }

            return serverResponseHolder;
        }

        /**
         * Outcome of the recharge request: the status plus the optional refund text that
         * doInBackground stores with a failed entry.
         */
        private class ServerResponseHolder
        {
            public int statusCode;
            public String refundText;
        }

    }
}
