package com.elvalio.itelmobiledialer.recharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.databaseentry.RechargeEntry;
import com.elvalio.itelmobiledialer.dialogues.CustomProgressDialog;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Responsible for making Recharge or Balance Transfer request to the server and showing relevant alert messages.</p>
 * <p>For every operations user and password are provided by the caller.</p>
 * <p>For every operation an alert matching the resulting status code is shown to the user.</p>
 * <p>To have a idea about the status code {@link #describeResponseCode(int)} can be useful.</p>
 * */
public class RechargeHandler {

    /**
     * Code 201 stays private to this class; showSpecificAlert maps it to the payment-unsuccessful
     * dialog and describeResponseCode names it. A Braintree reply such as
     * "status=201<br/>declined" is reduced to the digits "201" by BrainTreeAsyncTask before it is
     * compared with this value.
     */
    private static final int RESPONSE_BRAINTREE_PAYMENT_FAILED = 201;
    /**
     * Mode values stored in BrainTreeAsyncTask.functionMode; they decide whether doInBackground
     * fetches a client token or posts a payment nonce, and which branch of onPostExecute reports
     * the result. They are never sent to the server.
     */
    public static final int BRAINTREE_FUNCTION_GET_CLIENT_TOKEN = 1001;
    public static final int BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER = 1002;

    /**
     * Can be returned when some error occurs during operation
     * */
    public static final int OPERATION_FAILED = -1;

    /**
     * Returned by the server when recharge history is found. The user is notified using a Toast.
     */
    public static final int RESPONSE_RECHARGE_HISTORY_FOUND = 122;
    /**
     * Code 121 is one of the two codes for which showSpecificAlert shows a short Toast rather than
     * a dialog.
     */
    public static final int RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE = 121;
    /**
     * Returned with successful balance transfer or recharge operations
     * */
    public static final int RESPONSE_PAYMENT_SUCCESSFUL = 118;

    /**
     * Returned when user name is invalid
     * */
    public static final int RESPONSE_INVALID_USER = 109;

    /**
     * Returned for failed balance transfer or recharge operations
     * */
    public static final int RESPONSE_PAYMENT_FAILURE = 120;

    /**
     * Returned when provided password is invalid
     * */
    public static final int RESPONSE_INVALID_PASSWORD = 108;

    /**
     * Code 119 maps to the invalid card serial dialog in showSpecificAlert.
     */
    public static final int RESPONSE_INVALID_SERIAL_CARD_NO = 119;

    /**
     * Returned when not all required parameters are received by the server
     * */
    public static final int RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM = 105;

    /**
     * Returned when invalid nonce is passed
     * */
    public static final int RESPONSE_INVALID_NONCE = 106;

    /**
     * Code 103 is shown with the same invalid-user message that RESPONSE_INVALID_USER uses.
     */
    public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PIN = 103;

    /**
     * Codes 101 and 114 map to the internal-server-error and invalid-parameter dialogs
     * respectively.
     */
    public static final int RESPONSE_INTERNAL_SERVER_ERROR = 101;
    public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PARAM = 114;

    private static final String BRAINTREE_PAYMENT_FAILED_RESPONSE = "failed";

    /**
     * Zero is the success value for online and Braintree payments:
     * rechargeRequestForOnlinePayments returns it for a two-segment reply whose first "<br/>"
     * segment is exactly "0", and BrainTreeAsyncTask reaches it when the digits it keeps from the
     * reply are "0".
     */
    public static final int RESPONSE_ONLINE_PAYMENT_SUCCESSFUL = 0;
    /**
     * Returned when a new nonce is generated successfully by the server. The recharge operation is then
     * performed using the newly generated nonce.
     */
    public static final int RESPONSE_NEW_NONCE_CREATED = 110;

    /**
     * Codes 123 to 134 are only reported, never acted on; showSpecificAlert has a message for each
     * except 134, which falls to the default failed-recharge dialog, and describeResponseCode
     * names only 123 to 125, returning null for 130 to 134.
     */
    public static final int RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED = 123;
    public static final int RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED = 124;
    public static final int RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST = 125;
    public static final int RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT = 130;
    public static final int RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER = 131;
    public static final int RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER = 132;
    public static final int RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT = 133;
    public static final int RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_FOR_TECHNICAL_ERROR = 134;

    /**
     * Values 1 and 3 are sent as the paymentType form field of card and PIN requests, while 2 and
     * 4 only select the request branch inside RechargeAsyncTask and never leave the device.
     */
    private static final int PAYMENT_TYPE_RECHARGE_CARD = 1;
    private static final int PAYMENT_TYPE_PIN = 3;
    private static final int PAYMENT_TYPE_ONLINE_PAYMENT = 2;
    private static final int PAYMENT_TYPE_BALANCE_TRANSFER = 4;

    /**
     * Strings sent as the paymentType field of the online payment request; only the in-app value
     * also causes the prod_id field to be added.
     */
    private static final String RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL = "paypal";
    private static final String RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO = "ingenico";
    private static final String RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP = "inAppPurchase";

    /**
     * Values of the type form field for card or PIN recharges and for balance transfers.
     */
    private static final String REQUEST_TYPE_RECHARGE = "recharge";
    private static final String REQUEST_TYPE_BALANCE_TRANSFER = "balanceTransfer";
    private static final String REQUEST_TYPE_RECHARGE_HISTORY = "rechargeHistory";

    private static final String TAG = "Mkhan";

    /**
     * Separators used by createQueryStringForParameters to form name=value pairs joined by '&'.
     */
    private static final char PARAMETER_EQUALS_CHAR = '=';
    private static final char PARAMETER_DELIMITER = '&';

    /** The number of milliseconds to get connected **/
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 15000;
    /** The number of milliseconds to finish reading data **/
    private static final int READ_TIMEOUT_IN_MILLS = 20000;

    /**
     * Read by every inner task through the outer instance for dialogs, toasts and the connectivity
     * lookup; alert skips the dialog when it is null, but hasConnection and the task constructors
     * use it without a check.
     */
    private Context mContext;

    /**
     * This interface is implemented by a receiver object which is notified about a recharge history received from server.
     * */
    public interface OnRechargeHistoryFetchedListener {
        /**
         * This method passes some data of recharge history rows and the status generated in this connection
         * @param recharjeHistoryRows Rows of the recharge history received from the server
         * @param responseCode This is server response code using which the operation can be diagnosed
         */
        public void onRechargeHistoryFetched(String[] recharjeHistoryRows, int responseCode);
    }

    /**
     * This interface is implemented by a receiver object which is notified about the braintree client token received from server.
     * */
    public interface ClientTokenReceivedListener {
        /**
         * This method passes the client token received from server for BrainTree
         */
        public void onClientTokenReceived(String brainTreeClientToken);
    }

    /**
     * Result of the nonce request. statusCode starts as OPERATION_FAILED so that an exception, a
     * non-200 reply or an unparseable body in getNonceHttpPost leaves a failure code, and nonce
     * stays null unless the reply had exactly two key=value fields.
     */
    private static class ResponseHolder {
        public int statusCode = RechargeHandler.OPERATION_FAILED;
        public String nonce = null;
    }

    /**
     * Result of a history request. An int field defaults to 0, which equals
     * RESPONSE_ONLINE_PAYMENT_SUCCESSFUL, so every place that creates a holder sets statusCode to
     * OPERATION_FAILED first; historyRows stays null when the reply has no segment after the first
     * "<br/>".
     */
    private static class RechargeHistoryHolder {
        public int statusCode;
        public String[] historyRows;
    }

    /**
     * Object is created specifying the context in which the operations will be performed
     * @param context Application context
     * */
    public RechargeHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Performs recharge operation using recharge card
     *
     * @param serverUri The server uri
     * @param user user name
     * @param password password for provided user
     * @param cardNo card PIN
     * @param cardSerial card serial number
     */
    public void rechargeAccountByCard(String serverUri, String user, String password, String cardNo, String cardSerial, boolean showDialog) {
        // With no reported network the request is never started and only the no-internet dialog
        // appears; the caller receives no other signal.
        if (hasConnection()) {
            // A fresh task is built per call, since an AsyncTask can run only once, and execute
            // must be called from the main thread. The two execute arguments become params[0] and
            // params[1] in doInBackground, here card number then serial.
            RechargeAsyncTask rechargeAsyncTask = new RechargeAsyncTask(serverUri,user,password,PAYMENT_TYPE_RECHARGE_CARD,showDialog);
            rechargeAsyncTask.execute(cardNo,cardSerial);
        } else {
            alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Performs recharge operation using PIN
     *
     * @param serverUri The server uri
     * @param user user name
     * @param password password for provided user
     * @param pinNo card PIN
     * @param pinPass PIN password
     */
    public void rechargeAccountByPin(String serverUri, String user, String password, String pinNo, String pinPass,boolean showDialog) {
        if (hasConnection()) {
            // Arguments arrive as params[0] = PIN number and params[1] = PIN password, which
            // rechargeRequestByPinHttpPost sends as pinNo and pinPassword.
            RechargeAsyncTask rechargeAsyncTask = new RechargeAsyncTask(serverUri,user,password,PAYMENT_TYPE_PIN,showDialog);
            rechargeAsyncTask.execute(pinNo, pinPass);
        } else {
            alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Performs balance transfer operation
     *
     * @param user user name
     * @param password password for provided user
     * @param pinNoToRecharge pin to which amount is to be transferred
     * @param transferAmount transfer amount
     */
    public void transferBalance(String serverUri, String user, String password, String pinNoToRecharge, String transferAmount,boolean showDialog) {
        if (hasConnection()) {
            // params[0] is the PIN to credit and params[1] the transfer amount, both sent as the
            // strings given; the amount is not checked on the client.
            RechargeAsyncTask rechargeAsyncTask = new RechargeAsyncTask(serverUri,user,password,PAYMENT_TYPE_BALANCE_TRANSFER,showDialog);
            rechargeAsyncTask.execute(pinNoToRecharge, transferAmount);
        } else {
            alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Performs get recharge history operation and delegates the data through callback object provided.
     *
     * @param user The user name
     * @param password The password for provided user name
     * @param numberOfTransactionsToFetch The number of transactions to fetch from history
     * @param onRechargeHistoryFetchedListener A callback listener which is notified with the recharge history when fetched successfully from server and parsed
     */
    public void getRechargeHistory(String serverUri, String user, String password, int numberOfTransactionsToFetch, OnRechargeHistoryFetchedListener onRechargeHistoryFetchedListener) {
        if (hasConnection()) {
            // From Honeycomb on, plain execute runs AsyncTasks one at a time on a shared serial
            // executor, so the thread pool executor lets a history fetch run alongside a pending
            // recharge task; on older versions execute already runs tasks in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                RechargeHistoryAsyncTask rechargeHistoryAsyncTask = new RechargeHistoryAsyncTask(serverUri, user, password, numberOfTransactionsToFetch, onRechargeHistoryFetchedListener);
                rechargeHistoryAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                RechargeHistoryAsyncTask rechargeHistoryAsyncTask = new RechargeHistoryAsyncTask(serverUri, user, password, numberOfTransactionsToFetch, onRechargeHistoryFetchedListener);
                rechargeHistoryAsyncTask.execute();
            }
        } else {
            alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Performs online payment operation for paypal only
     *
     * @param rechargeServerURI Recharge server uri
     * @param user user name
     * @param pass password for provided user
     * @param amount amount to recharge
     * @param txId transaction id
     * @param currencyCode currency code
     */
    public void rechargeAccountWithPaypal(String rechargeServerURI , String user, String pass, String amount, String txId, String currencyCode,boolean showDialog) {
        if (hasConnection()) {
            RechargeAsyncTask rechargeAsyncTask = new RechargeAsyncTask(rechargeServerURI,user,pass,PAYMENT_TYPE_ONLINE_PAYMENT,showDialog);
            // Online payments skip the nonce step. The five arguments map to amount, transaction
            // id, currency, payment type string and product id in that order; the trailing null
            // fills params[4] so doInBackground can read all five indexes without going out of
            // bounds.
            rechargeAsyncTask.execute(amount, txId, currencyCode,RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL,null);
        } else {
            alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Performs online payment operation for ingenico only
     *
     * @param rechargeServerURI Recharge server uri
     * @param user user name
     * @param pass password for provided user
     * @param amount amount to recharge
     * @param txId transaction id
     * @param currencyCode currency code
     */
    public void rechargeAccountWithIngenico(String rechargeServerURI , String user, String pass, String amount, String txId, String currencyCode,boolean showDialog) {
        if (hasConnection()) {
            RechargeAsyncTask rechargeAsyncTask = new RechargeAsyncTask(rechargeServerURI,user,pass,PAYMENT_TYPE_ONLINE_PAYMENT,showDialog);
            // Same request as the PayPal call apart from the payment type string; the product id
            // is again null and is never sent.
            rechargeAsyncTask.execute(amount, txId, currencyCode,RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO,null);
        } else {
            alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Performs online payment operation for in app purchase
     *
     * @param rechargeServerURI Recharge server uri
     * @param user user name
     * @param pass password for provided user
     * @param amount amount to recharge
     * @param txId transaction id
     * @param productId product id
     * @param currencyCode currency code
     */
    public void rechargeAccountWithInAppPurchase(String rechargeServerURI, String user, String pass, String amount, String txId, String productId, String currencyCode,boolean showDialog) {
        if (hasConnection()) {
            RechargeAsyncTask rechargeAsyncTask = new RechargeAsyncTask(rechargeServerURI,user,pass,PAYMENT_TYPE_ONLINE_PAYMENT,showDialog);
            // The argument order differs from this method's parameter order: currency comes before
            // the payment type and the product id goes last, matching the indexes doInBackground
            // reads. Only this entry point passes a product id, and only the in-app type makes it
            // reach the request as prod_id.
            rechargeAsyncTask.execute(amount, txId, currencyCode,RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP,productId);
        } else {
            alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Fetches a Braintree client token in a BrainTreeAsyncTask. The listener is called on the main
     * thread with the token text, or with null when any step of the exchange fails; no dialog is
     * shown for the outcome in this mode, only the progress dialog when showDialog is set.
     */
    public void getBrainTreeClientToken(String serverURI, String user, String pass, boolean showDialog, ClientTokenReceivedListener clientTokenReceivedListener) {
        if (hasConnection()) {
            BrainTreeAsyncTask brainTreeAsyncTask = new BrainTreeAsyncTask(serverURI, user, pass, BRAINTREE_FUNCTION_GET_CLIENT_TOKEN, showDialog, clientTokenReceivedListener);
            brainTreeAsyncTask.execute();
        } else {
            alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Posts a Braintree payment nonce. The eleven execute arguments are read by position in
     * BrainTreeAsyncTask.doInBackground, so their order here must match indexes 0 to 10 there. The
     * task is built with brainTreePaymentServerURI as its serverUri, which
     * postPaymentNonceToServer uses for both of its POSTs. There is no callback; the outcome is
     * visible only through a dialog, and only when showDialog is true.
     */
    public void rechargeAccountWithBraintree(String brainTreePaymentServerURI, String rechargeServerURI, String user, String pass,
                                             String paymentNonce, String amount, String currencyCode,
                                             String paymentMethodCode, String deviceData,
                                             String enableAutoTopup, String creditCard, String rechargeAmount, String rechargeAtBalance, String paymentBy, boolean showDialog) {
        if (hasConnection()) {
            BrainTreeAsyncTask brainTreeAsyncTask = new BrainTreeAsyncTask(brainTreePaymentServerURI, user, pass, BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER, showDialog);
            brainTreeAsyncTask.execute(rechargeServerURI,
                    paymentNonce,
                    amount, currencyCode,
                    paymentMethodCode,deviceData,
                    enableAutoTopup,creditCard,
                    rechargeAmount,rechargeAtBalance, paymentBy);
        } else {
            alert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Reports a connection if the Wi-Fi, the mobile or the active network is connected, checked in
     * that order; any lookup may return null, which counts as not connected. A connected network
     * does not prove the server answers, so each HTTP step still handles timeouts and failures
     * itself.
     */
    private boolean hasConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Shows a titled dialog whose single OK button only closes it. Any exception while building or
     * showing it is printed and swallowed, so a failed alert never reaches the caller, and nothing
     * appears when the context is null.
     */
    private void alert(int titleId, int alertId) {
        try {
            if (mContext != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (mContext);
                builder.setMessage(alertId)
                        .setTitle(titleId)
                        .setNeutralButton("OK", null);
                Log.d(TAG, "Showing alert dialog: " + alertId);
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Untitled variant that takes literal text; unlike the resource-id version it has no try
     * block, so an exception from showing the dialog propagates to the caller.
     */
    private void alert(String alertMessage)  {
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder
                    (mContext);
            builder.setMessage(alertMessage)
                    .setNeutralButton("OK", null);
            Log.d(TAG, "Showing alert dialog: " + alertMessage);
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Runs one card, PIN, balance-transfer or online-payment request off the main thread and
     * yields the server status as an Integer, or -1 when anything fails. paymentType, fixed at
     * construction, selects the request, the request-specific values come in through execute, and
     * onPostExecute turns the status into user feedback.
     */
    private class RechargeAsyncTask extends AsyncTask<String,Void,Integer> {

        private String serverUri;
        private String user;
        private String password;
        private int paymentType;
        /**
         * Holds the online-payment amount once doInBackground reads it from params[0]; it stays
         * "0" for the other payment types.
         */
        private String amount;

        private CustomProgressDialog progressDialog;

        private boolean showDialog;

        public RechargeAsyncTask(String serverUri,String user, String password,int paymentType,boolean showDialog) {
            super();
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            this.showDialog = showDialog;
            this.amount = "0";

            // The dialog is created for every task but shown only when showDialog is set;
            // onPostExecute dismisses it only if it is showing, so a task that never showed it
            // needs no cleanup.
            progressDialog = new CustomProgressDialog(mContext, "Processing", "Please wait...", true, false);
            if (showDialog) {
                progressDialog.show();
            }
        }

        /**
         * Dismisses the progress dialog and shows an alert matching the result of the operation.
         *
         * @param result The status of server operation, successful or not successful with some error code
         */
        @Override
        protected void onPostExecute(Integer result) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // showSpecificAlert runs whatever showDialog is, so the result is reported even when
            // no progress dialog appeared; among the handled codes only 110 produces no message.
            showSpecificAlert(result);

            if (result != RESPONSE_PAYMENT_SUCCESSFUL && result == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL) {
                try {
                    double amountDouble = Double.parseDouble(amount);
                } catch (Exception e) {
                }
            }

        }

        /**
         * When showDialog is true the constructor has already shown the dialog; this changes its
         * message to "One Moment..." and calls show again. With showDialog false it returns at
         * once.
         */
        @Override
        protected void onPreExecute() {
            if(!showDialog){
                return;
            }
            progressDialog.setMessage("One Moment...");
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Starts at -1, the OPERATION_FAILED value, so null server URI, user or password, or
            // any exception caught below, ends in the generic failed-recharge dialog.
            int responseCode = -1;
            try {
                if (serverUri != null && user != null && password != null ) {

                    // Online payments post straight to serverUri with no nonce or password; every
                    // other type first requests a nonce for the user.
                    if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {

                        amount = params[0];
                        String transactionId = params[1];
                        String currencyCode = params[2];
                        // This String paymentType shadows the int field only inside this branch;
                        // the type comparisons in the else branch still read the field.
                        String paymentType = params[3];
                        String productID = params[4];
                        responseCode = rechargeRequestForOnlinePayments(user,amount,currencyCode,paymentType,transactionId,productID);
                        Log.d(TAG,"Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));

                    } else {

                        // First step of the two-step exchange: only the user name is posted, and
                        // the reply supplies a status and, when present, a nonce.
                        ResponseHolder responseHolder = getNonceHttpPost(serverUri,user);
                        if(responseHolder != null) {
                            Log.d(TAG,"Status Code :" + responseHolder.statusCode + " Nonce :" + responseHolder.nonce);

                            // The nonce reply's status becomes the result, so when no nonce comes
                            // back that code reaches showSpecificAlert unchanged; for example a
                            // reply of "status=109" yields 109 and the invalid-user dialog.
                            responseCode = responseHolder.statusCode;
                            Log.d(TAG,"Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));

                            if (responseHolder.nonce != null) {

                                // For these request types the plain password is not put in the
                                // request; it carries the MD5 hex of nonce + user + password
                                // together with the nonce itself.
                                String md5Password = createMD5Password(responseHolder.nonce,user,password);

                                // A payment type with no branch here would keep the nonce reply's
                                // status as its result.
                                if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                                    responseCode = rechargeRequestByCardHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
                                    Log.d(TAG,"Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                                } else if (paymentType == PAYMENT_TYPE_PIN) {
                                    responseCode = rechargeRequestByPinHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
                                    Log.d(TAG,"Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                                }
                                else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                                    responseCode = rechargeRequestByBalanceTransferHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
                                    Log.d(TAG,"Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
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
         * Posts a recharge-card request with the nonce and the hashed value passed in as password,
         * then returns the first value of the reply's key=value list as an int. Returns -1 on a
         * non-200 status, a reply parseResponse rejects, a non-numeric first value, or any
         * exception.
         */
        private int rechargeRequestByCardHttpPost(String pinNoOrCardNum,String pinPassOrCardSerial,String password, String nonce) {

            Log.d(TAG, "*******Inside rechargeRequestByCardHttpPost*******");
            int return_value = -1;
            disableConnectionReuseIfNecessary();
            Log.d(TAG,"Provided Card serial "+pinPassOrCardSerial);

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("user", user);
                queryMap.put("nonce", nonce);
                queryMap.put("password", password);
                queryMap.put("type", REQUEST_TYPE_RECHARGE);
                queryMap.put("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));

                // The serial is optional: a null serial leaves out the cardSerial field entirely,
                // while cardNo is always sent.
                if(pinPassOrCardSerial != null)
                    queryMap.put("cardSerial", pinPassOrCardSerial);
                queryMap.put("cardNo",pinNoOrCardNum);

                // The map is a HashMap, so the order of fields in the body follows its iteration
                // order and is not fixed.
                String queryString = createQueryStringForParameters(queryMap);


                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");

                // The length comes from the encoded string, which contains only ASCII characters
                // after URL encoding, so its byte count matches what PrintWriter writes in any
                // default charset; fixed-length mode and doOutput must both be set before
                // getOutputStream opens the connection.
                urlConnection.setFixedLengthStreamingMode(queryString.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(queryString);
                // Closing the writer flushes and ends the body before getResponseCode waits for
                // the reply.
                out.close();

                int status = urlConnection.getResponseCode();
                Log.d(TAG,"HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK) {
                    // Lines are appended without separators, so a multi-line body becomes one
                    // string; parsing therefore relies on ',' and "<br/>" rather than newlines.
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = in.readLine()) != null)
                        response.append(line);

                    in.close();

                    Log.d(TAG,"Response before parsing "+response.toString().trim());
                    // For a reply such as "status=118", parseResponse gives ["118"] and the result
                    // is 118. A non-numeric first value makes parseInt throw, which the general
                    // catch turns into -1.
                    String [] parsedValue = parseResponse(response.toString().trim());

                    if (parsedValue != null) {
                        return_value = Integer.parseInt(parsedValue[0]);
                    }
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                }

            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in rechargeRequestByCardHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in rechargeRequestByCardHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in rechargeRequestByCardHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in rechargeRequestByCardHttpPost - "+e.getMessage());
                e.printStackTrace();
            } finally {
                // disconnect runs on every path, including early exceptions, once a connection
                // object exists.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return return_value;
        }

        /**
         * Same exchange and reply handling as the card request, but sends pinNo and pinPassword,
         * both always present, with paymentType 3.
         */
        private int rechargeRequestByPinHttpPost(String pinNoOrCardNum,String pinPassOrCardSerial,String password, String nonce) {

            Log.d(TAG, "*******Inside rechargeRequestByPinHttpPost*******");
            int return_value = -1;
            disableConnectionReuseIfNecessary();
            Log.d(TAG,"Provided pin no "+pinNoOrCardNum);

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("user", user);
                queryMap.put("nonce", nonce);
                queryMap.put("password", password);
                queryMap.put("type", REQUEST_TYPE_RECHARGE);
                queryMap.put("paymentType", String.valueOf(PAYMENT_TYPE_PIN));

                queryMap.put("pinNo",pinNoOrCardNum);
                queryMap.put("pinPassword",pinPassOrCardSerial);

                String queryString = createQueryStringForParameters(queryMap);


                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");

                urlConnection.setFixedLengthStreamingMode(queryString.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(queryString);
                out.close();

                int status = urlConnection.getResponseCode();
                Log.d(TAG,"HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = in.readLine()) != null)
                        response.append(line);

                    in.close();

                    Log.d(TAG,"Response before parsing "+response.toString().trim());
                    String [] parsedValue = parseResponse(response.toString().trim());

                    if (parsedValue != null) {
                        return_value = Integer.parseInt(parsedValue[0]);
                    }
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                }

            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in rechargeRequestByPinHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in rechargeRequestByPinHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in rechargeRequestByPinHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in rechargeRequestByPinHttpPost - "+e.getMessage());
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return return_value;
        }

        /**
         * Sends pinNoToRecharge and transferAmount with type balanceTransfer and no paymentType
         * field; the reply is read exactly as for card and PIN requests.
         */
        private int rechargeRequestByBalanceTransferHttpPost(String pinNoToRecharge,String transferAmount,String password, String nonce) {

            Log.d(TAG, "*******Inside rechargeRequestByBalanceTransferHttpPost*******");
            int return_value = -1;
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("user", user);
                queryMap.put("nonce", nonce);
                queryMap.put("password", password);
                queryMap.put("type", REQUEST_TYPE_BALANCE_TRANSFER);

                queryMap.put("pinNoToRecharge",pinNoToRecharge);
                queryMap.put("transferAmount",transferAmount);

                String queryString = createQueryStringForParameters(queryMap);


                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");

                urlConnection.setFixedLengthStreamingMode(queryString.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(queryString);
                out.close();

                int status = urlConnection.getResponseCode();
                Log.d(TAG,"HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = in.readLine()) != null)
                        response.append(line);

                    in.close();

                    Log.d(TAG,"Response before parsing "+response.toString().trim());
                    String [] parsedValue = parseResponse(response.toString().trim());

                    if (parsedValue != null) {
                        return_value = Integer.parseInt(parsedValue[0]);
                    }
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                }

            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in rechargeRequestByBalanceTransferHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in rechargeRequestByBalanceTransferHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in rechargeRequestByBalanceTransferHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in rechargeRequestByBalanceTransferHttpPost - "+e.getMessage());
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return return_value;
        }

        /**
         * Single-step online payment: CustomerID, paymentType, Transaction_Ref, Amount and
         * Currency are posted with no nonce or password. The reply is judged in one of two shapes
         * depending on how many "<br/>" segments it has.
         */
        private int rechargeRequestForOnlinePayments(String userName, String amount, String currencyCode, String paymentType, String transactionId, String productID) {

            Log.d(TAG, "*******Inside rechargeRequestForOnlinePayments*******");
            int return_value = -1;
            disableConnectionReuseIfNecessary();

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("CustomerID", userName);
                queryMap.put("paymentType", paymentType);
                queryMap.put("Transaction_Ref", transactionId);
                queryMap.put("Amount", amount);
                queryMap.put("Currency", currencyCode);

                // prod_id is added only for in-app purchases with a non-null product id; PayPal
                // and Ingenico calls pass null and never send it.
                if (productID != null && paymentType.equals(RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP)) {
                    queryMap.put("prod_id", productID);
                }

                String queryString = createQueryStringForParameters(queryMap);


                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");

                urlConnection.setFixedLengthStreamingMode(queryString.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(queryString);
                out.close();

                int status = urlConnection.getResponseCode();
                Log.d(TAG,"HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = in.readLine()) != null)
                        response.append(line);

                    in.close();

                    String [] parsedValue;
                    Log.d(TAG,"Response before parsing "+response.toString().trim());
                    // A reply with exactly two "<br/>" segments is read as a payment result:
                    // "0<br/>anything" returns 0, while "5<br/>text" or "status=0<br/>text"
                    // returns -1 without calling parseResponse. Any other segment count falls
                    // through to key=value parsing.
                    String [] responses=response.toString().trim().split("<br/>");
                    if(responses.length==2)
                    {
                        if (responses[0].equals("0")) {
                            return_value=0;
                        }
                        // Returning inside the try still runs the finally block, so the connection
                        // is disconnected.
                        return return_value;
                    }
                    // For a one-segment reply such as "status=123" the first value 123 is
                    // returned. A three-segment reply like "a<br/>b<br/>c" is parsed whole; it has
                    // no '=' so parseResponse returns null and the result stays -1.
                    parsedValue = parseResponse(response.toString().trim());
                    if (parsedValue != null) {
                        return_value = Integer.parseInt(parsedValue[0]);
                    }
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                }

            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in rechargeRequestForOnlinePayments - "+e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in rechargeRequestForOnlinePayments - "+e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in rechargeRequestForOnlinePayments - "+e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in rechargeRequestForOnlinePayments - "+e.getMessage());
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return return_value;
        }
    }

    /**
     * Fetches recharge history on a background thread through the same nonce-then-hash exchange
     * and hands the rows and status to the listener; it never shows a dialog or toast itself.
     */
    private class RechargeHistoryAsyncTask extends AsyncTask<Void,Void,RechargeHistoryHolder> {

        private String serverUri;
        private String user;
        private String password;
        private int numberOfRowsToFetch;
        private OnRechargeHistoryFetchedListener listener;

        private RechargeHistoryAsyncTask(String serverUri,String user,String password,int numberOfRowsToFetch,OnRechargeHistoryFetchedListener listener) {
            super();

            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.numberOfRowsToFetch = numberOfRowsToFetch;
            this.listener = listener;

        }

        @Override
        protected void onPostExecute(RechargeHistoryHolder historyHolder) {
            // Runs on the main thread. historyHolder is never null because both doInBackground
            // paths return a holder, but historyRows may be null, so listeners need to handle a
            // null array.
            if(listener != null) {
                listener.onRechargeHistoryFetched(historyHolder.historyRows,historyHolder.statusCode);
            }
        }

        @Override
        protected RechargeHistoryHolder doInBackground(Void... voids) {

            RechargeHistoryHolder rechargeHistoryHolder = new RechargeHistoryHolder();
            // Stays OPERATION_FAILED when serverUri, user or password is null, since the request
            // is then skipped.
            rechargeHistoryHolder.statusCode = OPERATION_FAILED;

            try {
                if (serverUri != null && user != null && password != null ) {
                    ResponseHolder responseHolder = getNonceHttpPost(serverUri,user);

                    if(responseHolder != null) {
                        Log.d(TAG,"Status Code :" + responseHolder.statusCode + " Nonce :" + responseHolder.nonce);

                        // Without a nonce, the listener receives this nonce-reply status and null
                        // rows.
                        rechargeHistoryHolder.statusCode = responseHolder.statusCode;
                        Log.d(TAG,"Response code : " + rechargeHistoryHolder.statusCode + " Description : " + describeResponseCode(rechargeHistoryHolder.statusCode));

                        if (responseHolder.nonce != null) {

                            String md5Password = createMD5Password(responseHolder.nonce,user,password);
                            // Replaces the whole holder, so the nonce status is discarded whether
                            // or not the history request succeeds.
                            rechargeHistoryHolder = getRechargeHistoryHttpPost(String.valueOf(numberOfRowsToFetch),md5Password,responseHolder.nonce);

                            Log.d(TAG,"Response code : " + rechargeHistoryHolder.statusCode + " Description : " + describeResponseCode(rechargeHistoryHolder.statusCode));

                            if (rechargeHistoryHolder != null && rechargeHistoryHolder.historyRows != null) {

                                for (int i = 0; i < rechargeHistoryHolder.historyRows.length; i++) {
                                    Log.d(TAG,"Row " + i +" -"+ rechargeHistoryHolder.historyRows[i]);
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // The exception is logged and not rethrown, so onPostExecute still receives the
                // holder with the last status it held.
                Log.e(TAG,"Exception during doInBackground of RechargeHistoryAsyncTask - "+e);
            }
            return rechargeHistoryHolder;
        }

        /**
         * Posts user, nonce and hashed password with fromTime 0 and toTime and currentTime set to
         * the device clock in milliseconds, then parses the body with
         * parseRechargeHistoryResponse. Returns a fresh OPERATION_FAILED holder on a non-200
         * status or any exception, including a non-numeric status value.
         */
        private RechargeHistoryHolder getRechargeHistoryHttpPost(String maximumNumberOfTransactionsToFetch, String password, String nonce) {

            RechargeHistoryHolder rechargeHistoryHolder = new RechargeHistoryHolder();
            rechargeHistoryHolder.statusCode = OPERATION_FAILED;

            Log.d(TAG, "*******Inside getRechargeHistoryHttpPost*******");
            disableConnectionReuseIfNecessary();

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("user", user);
                queryMap.put("nonce", nonce);
                queryMap.put("password", password);

                queryMap.put("fromTime","0");
                // toTime and currentTime come from two separate clock reads, so they can differ
                // slightly.
                queryMap.put("toTime",System.currentTimeMillis()+"");
                queryMap.put("currentTime",System.currentTimeMillis()+"");

                String queryString = createQueryStringForParameters(queryMap);
                Log.e("recharge","recharg handler : query length "+queryString.length());


                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");

                urlConnection.setFixedLengthStreamingMode(queryString.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(queryString);
                out.close();

                int status = urlConnection.getResponseCode();
                Log.d(TAG,"HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = in.readLine()) != null)
                        response.append(line);

                    in.close();

                    Log.d(TAG,"Response before parsing "+response.toString().trim());
                    Log.d(TAG,"********start parsing*******");
                    rechargeHistoryHolder = parseRechargeHistoryResponse(response.toString().trim());
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                }

            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in getRechargeHistoryHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in getRechargeHistoryHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in getRechargeHistoryHttpPost - "+e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in getRechargeHistoryHttpPost - "+e.getMessage());
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return rechargeHistoryHolder;
        }

    }

    /**
     * Runs the Braintree steps in one of two modes set by functionMode: fetching a client token or
     * posting a payment nonce. Both modes first post with an empty nonce to obtain a new one, then
     * make the real request with that nonce and a password value from Util.createMD5Password. The
     * String result is the token in token mode and the status digits in payment mode.
     */
    private class BrainTreeAsyncTask extends AsyncTask<String, Void, String> {

        private String serverUri;
        private String user;
        private String pass;
        private int functionMode;
        private ProgressDialog progressDialog;
        private boolean showDialog;
        private RechargeEntry rechargeEntry;
        /**
         * Set only by the six-argument constructor; payment-mode tasks leave it null.
         */
        private ClientTokenReceivedListener tokenReceivedListener;

        public BrainTreeAsyncTask(String serverUri,
                                  String user, String pass,
                                  int functionMode, boolean showDialog) {

            this.serverUri = serverUri;
            this.user = user;
            this.pass = pass;
            this.functionMode = functionMode;
            this.showDialog = showDialog;

            // The ProgressDialog exists only when showDialog is true, so every later use checks
            // showDialog before touching it.
            if (showDialog) {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle("Processing");
            }
        }

        public BrainTreeAsyncTask(String serverUri,
                                  String user, String pass,
                                  int functionMode, boolean showDialog,
                                  ClientTokenReceivedListener listener
                                  ) {

            this(serverUri,user,pass,functionMode,showDialog);
            tokenReceivedListener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (showDialog) {
                progressDialog.setMessage("Communicating with server...");
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String responseCode) {

            if (showDialog && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // In token mode the listener is the only outlet; a null responseCode means no token
            // was obtained.
            if (functionMode == BRAINTREE_FUNCTION_GET_CLIENT_TOKEN
                    && tokenReceivedListener != null) {
                tokenReceivedListener.onClientTokenReceived(responseCode);
            }

            if (functionMode == BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER) {

                // Starts at OPERATION_FAILED so a null reply, or text with no digits, for which
                // parseInt throws, gives the generic failure dialog. Example:
                // "status=201<br/>declined" arrives here as "201" and shows the
                // payment-unsuccessful dialog.
                int responseCodeInt = OPERATION_FAILED;
                try {
                    if (responseCode != null) {
                        responseCodeInt = Integer.parseInt(responseCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "Response code : " + responseCodeInt + " Description : " + describeResponseCode(responseCodeInt));
                // Unlike RechargeAsyncTask, the dialog depends on showDialog here, so a payment
                // posted with showDialog false reports nothing to the user.
                if (showDialog) {
                    showSpecificAlert(responseCodeInt);
                    if (responseCodeInt == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    double amountDouble = Double.parseDouble(rechargeEntry.rechargeAmount);
                                } catch (Exception e) {

                                }

                                try {
                                    Log.d(TAG,"MAT Event sent");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();

                    }
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String return_value = null;

            // Token mode ignores the execute arguments and uses the values given at construction.
            if (functionMode == BRAINTREE_FUNCTION_GET_CLIENT_TOKEN) {
                return_value = getBraintreeClientToken(serverUri,user,pass);
            } else if (functionMode == BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER) {
                // Indexes 0 to 10 must line up with the execute call in
                // rechargeAccountWithBraintree; fewer than eleven arguments would throw here,
                // outside any try block.
                String target_serverUri = params[0];
                String paymentNonce = params[1];
                String paymentAmount = params[2];
                String currencyCode = params[3];
                String paymentMethodCode = params[4];
                String deviceData = params[5];

                Log.d(TAG, "Device data " + deviceData);

                String enableAutoTopup = params[6];
                String creditCard = params[7];
                String rechargeAmount = params[8];
                String rechargeAtBalance = params[9];
                String paymentBy = params[10];

                Log.d(TAG, "Enable Auto topup: " + enableAutoTopup + ", Recharge Amount: " + rechargeAmount + ", Recharge at balance: " + rechargeAtBalance);

                // Returns the trimmed body of the second POST, or null when either step of the
                // exchange fails.
                String response = postPaymentNonceToServer(serverUri, user, pass, paymentNonce, paymentAmount, currencyCode, deviceData, enableAutoTopup, creditCard, rechargeAmount, rechargeAtBalance, paymentBy);

                Log.i(TAG, "paymentResult response:" + response);
                if (response != null) {

                    // Keeps only the digits of the first "<br/>" segment: "status=0<br/>id=9"
                    // gives "0", and digits scattered through that segment are joined, so "a1b2"
                    // gives "12".
                    String values[] = response.split("<br/>");
                    return_value = values[0].replaceAll("[^0-9]", "");

                }
            }

            // In payment mode null means no payment reply was obtained.
            return return_value;
        }

        /**
         * Makes two POSTs to the same URI: first user, empty nonce and password value to obtain a
         * nonce, then the same fields plus type=token with the new nonce. Returns the token text,
         * or null when the nonce status is not 110, the token status is not 0, or an exception
         * occurs.
         */
        private String getBraintreeClientToken(String target_serverUri,String user,String pass) {

            Log.d(TAG, "**********Inside getBraintreeClientToken************");
            disableConnectionReuseIfNecessary();
            String clientToken = null;
            HttpURLConnection urlConnection1 = null,urlConnection2 = null;
            try {
                URL url = new URL(target_serverUri);
                urlConnection1 = (HttpURLConnection) url.openConnection();
                urlConnection1.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection1.setReadTimeout(READ_TIMEOUT_IN_MILLS);


                // The first request's nonce is empty; it is replaced only when the reply's status
                // digits are 110.
                String nonce_value = "";
                String md5Password;
                int status;

                md5Password = Util.createMD5Password(nonce_value, user, pass);
                Map<String, String> queryMap = new HashMap<String, String>();

                queryMap.put("nonce",nonce_value);
                queryMap.put("password",md5Password);
                queryMap.put("user",user);

                String queryString = createQueryStringForParameters(queryMap);

                urlConnection1.setDoOutput(true);
                urlConnection1.setRequestMethod("POST");

                urlConnection1.setFixedLengthStreamingMode(queryString.getBytes().length);
                urlConnection1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(urlConnection1.getOutputStream());
                out.print(queryString);
                out.close();

                status = urlConnection1.getResponseCode();
                Log.d(TAG, "HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection1.getInputStream()));

                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = in.readLine()) != null)
                        response.append(line);

                    in.close();

                    Log.d(TAG, "Response before parsing " + response.toString().trim());
                    String resultString = response.toString().trim();
                    Log.i(TAG, "Nonce response:" + resultString);
                    // The nonce reply is comma-separated: "status=110,nonce=abc" yields code "110"
                    // and nonce "abc". If the code is 110 but the reply has no comma, reading
                    // responses[1] throws and the general catch leaves the token null.
                    String [] responses = resultString.split(",");
                    String responseCodeString = responses[0].replaceAll("[^0-9]", "");


                    if(responseCodeString.equals("110")) {
                        // server created a new nonce, take it from the second field
                        String nonceString = responses[1];

                        if (nonceString != null) {
                            // When the field has no '=', indexOf returns -1 and substring(0) keeps
                            // the whole field as the nonce.
                            nonce_value = nonceString.substring(nonceString.indexOf("=") + 1);
                        }
                    } else {
                        Log.e(TAG,"Nonce not received");
                        // Returning inside the try still runs the finally block, which disconnects
                        // the first connection.
                        return clientToken;
                    }

                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                    // A non-200 nonce reply does not stop the exchange: the token request is still
                    // sent, with the empty nonce.
                    nonce_value = "";
                }


                // A second connection object is opened because each HttpURLConnection serves a
                // single request; the first one stays open until the finally block.
                url = new URL(target_serverUri);
                urlConnection2 = (HttpURLConnection) url.openConnection();
                urlConnection2.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection2.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                // The password value is recomputed because it depends on the nonce just received.
                md5Password = Util.createMD5Password(nonce_value, user, pass);
                queryMap.clear();
                queryMap.put("type","token");
                queryMap.put("nonce",nonce_value);
                queryMap.put("password",md5Password);
                queryMap.put("user",user);

                queryString = createQueryStringForParameters(queryMap);

                urlConnection2.setDoOutput(true);
                urlConnection2.setRequestMethod("POST");

                urlConnection2.setFixedLengthStreamingMode(queryString.getBytes().length);
                urlConnection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                out = new PrintWriter(urlConnection2.getOutputStream());
                out.print(queryString);
                out.close();

                status = urlConnection2.getResponseCode();
                Log.d(TAG,"HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));

                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = in.readLine()) != null)
                        response.append(line);

                    in.close();

                    Log.d(TAG,"Response before parsing "+response.toString().trim());
                    String resultString = response.toString().trim();
                    Log.i(TAG, "Client Token response:" + resultString);
                    // The token reply uses "<br/>" segments: "status=0<br/>token=xyz==" gives code
                    // "0" and token "xyz==", since only the text up to the first '=' is removed
                    // from the second segment.
                    String [] responses = resultString.split("<br/>");
                    String responseCodeString = responses[0].replaceAll("[^0-9]", "");

                    if(responseCodeString.equals("0")) {
                        String tokenString = responses[1];

                        if (tokenString != null) {
                            clientToken = tokenString.substring(tokenString.indexOf("=") + 1);
                        }
                    } else {
                        Log.e(TAG,"Client Token not received");
                    }

                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                }



            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in getBraintreeClientToken - "+e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in getBraintreeClientToken - "+e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in getBraintreeClientToken - "+e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in getBraintreeClientToken - "+e.getMessage());
                e.printStackTrace();
            } finally {
                // Both connections are closed in finally whichever step failed; urlConnection2 is
                // still null if the exchange stopped after the first POST.
                if (urlConnection1 != null) {
                    urlConnection1.disconnect();
                }
                if (urlConnection2 != null) {
                    urlConnection2.disconnect();
                }
            }
            return clientToken;
        }

        /**
         * Performs the same nonce step as getBraintreeClientToken, then a payment POST with user,
         * password value, nonce, type=payment, paymentBy, braintreenonce, amount and device_data.
         * Returns the whole trimmed reply for doInBackground to interpret, or null when the nonce
         * status is not 110, the payment reply is not HTTP 200, or an exception occurs.
         */
        private String postPaymentNonceToServer(String target_serverUri,
                                                String user, String pass,
                                                String payment_result_nonce, String payment_amount,
                                                String currencyCode, String deviceData,
                                                String autoTopUpStatus,String creditCardNumber,
                                                String rechargeAmount,String rechargeAtBalance, String paymentBy) {

            Log.d(TAG, "*******Inside postPaymentNonceToServer*******");
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection1 = null,urlConnection2 = null;
            String return_value = null;

            try {
                URL url = new URL(target_serverUri);
                urlConnection1 = (HttpURLConnection) url.openConnection();
                urlConnection1.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection1.setReadTimeout(READ_TIMEOUT_IN_MILLS);


                String nonce_value = "";
                String md5Password;
                int status;

                // Only a nonce reply whose status digits are 110 lets the payment proceed; any
                // other status returns null before the payment POST is sent.
                md5Password = Util.createMD5Password(nonce_value, user, pass);
                Map<String, String> queryMap = new HashMap<String, String>();

                queryMap.put("nonce",nonce_value);
                queryMap.put("password",md5Password);
                queryMap.put("user",user);

                String queryString = createQueryStringForParameters(queryMap);

                urlConnection1.setDoOutput(true);
                urlConnection1.setRequestMethod("POST");

                urlConnection1.setFixedLengthStreamingMode(queryString.getBytes().length);
                urlConnection1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(urlConnection1.getOutputStream());
                out.print(queryString);
                out.close();

                status = urlConnection1.getResponseCode();
                Log.d(TAG, "HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection1.getInputStream()));

                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = in.readLine()) != null)
                        response.append(line);

                    in.close();

                    Log.d(TAG, "Response before parsing " + response.toString().trim());
                    String resultString = response.toString().trim();
                    Log.i(TAG, "Nonce response:" + resultString);
                    // Parsed as in the token flow: the digits of the first comma field are the
                    // code and the nonce is the text after the first '=' of the second field.
                    String [] responses = resultString.split(",");
                    String responseCodeString = responses[0].replaceAll("[^0-9]", "");


                    if(responseCodeString.equals("110")) {
                        // server created a new nonce, take it from the second field
                        String nonceString = responses[1];

                        if (nonceString != null) {
                            nonce_value = nonceString.substring(nonceString.indexOf("=") + 1);
                        }
                    } else {
                        Log.e(TAG,"Nonce not received");
                        return return_value;
                    }

                } else {
                    // A non-200 nonce reply still continues to the payment POST, with an empty
                    // nonce.
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                    nonce_value = "";
                }

                // Reopens the same URI with a fresh connection object for the payment POST.
                url = new URL(target_serverUri);
                urlConnection2 = (HttpURLConnection) url.openConnection();
                urlConnection2.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection2.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                md5Password = Util.createMD5Password(nonce_value, user, pass);
                Log.d(TAG,"postPaymentNonceToServer- ServerURI"+target_serverUri+" nonce: "+nonce_value);
                queryMap.clear();
                queryMap.put("user",user);
                queryMap.put("password",md5Password);
                queryMap.put("nonce",nonce_value);
                queryMap.put("type","payment");
                queryMap.put("paymentBy", paymentBy);
                queryMap.put("braintreenonce",payment_result_nonce);
                queryMap.put("amount",payment_amount);
                queryMap.put("device_data",deviceData);

                // The four auto-recharge fields are sent only when autoTopUpStatus is exactly "1";
                // any other value sends none of them.
                if(autoTopUpStatus.equals("1")) {
                    queryMap.put("autoRechargeStatus",autoTopUpStatus);
                    queryMap.put("creditCardNumber",creditCardNumber);
                    queryMap.put("rechargeAmount",rechargeAmount);
                    queryMap.put("rechargeAtBalance",rechargeAtBalance);
                }

                queryString = createQueryStringForParameters(queryMap);

                urlConnection2.setDoOutput(true);
                urlConnection2.setRequestMethod("POST");

                urlConnection2.setFixedLengthStreamingMode(queryString.getBytes().length);
                urlConnection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                out = new PrintWriter(urlConnection2.getOutputStream());
                out.print(queryString);
                out.close();

                status = urlConnection2.getResponseCode();
                Log.d(TAG,"HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));

                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = in.readLine()) != null)
                        response.append(line);

                    in.close();

                    Log.d(TAG,"Response before parsing "+response.toString().trim());

                    // No status parsing happens here; doInBackground extracts the code from this
                    // text.
                    return_value = response.toString().trim();
                    Log.d(TAG, "Response from server for postPaymentNonceToServer- " + return_value);
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                }


            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in postPaymentNonceToServer - "+e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in postPaymentNonceToServer - "+e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in postPaymentNonceToServer - "+e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in postPaymentNonceToServer - "+e.getMessage());
                e.printStackTrace();
            } finally {
                if (urlConnection1 != null) {
                    urlConnection1.disconnect();
                }
                if (urlConnection2 != null) {
                    urlConnection2.disconnect();
                }
            }
            return return_value;


        }

    }

    /**
     * Concatenates nonce, user and password in that order, digests the UTF-8 bytes with MD5 and
     * returns the 16-byte digest as 32 lowercase hex characters. Used by RechargeAsyncTask and
     * RechargeHistoryAsyncTask; the Braintree flow calls Util.createMD5Password instead.
     */
    private String createMD5Password(String nonce, String user, String password) {
        String password_value = nonce + user + password;
        Log.d(TAG,"Creating md5 password for "+user);
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(password_value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] digest = m.digest();
        StringBuilder hexString = new StringBuilder();
        for (byte aDigest : digest) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
            // zero-pads each byte: 0x0a gives 266, "10a", "0a"; byte -1 masks to 255, gives 511,
            // "1ff", "ff".
            hexString.append(Integer.toString((aDigest & 0xff) + 0x100, 16).substring(1));
        }
        return hexString.toString();
    }

    /**
     * Splits a reply on ',' and each part on '=', returning the values in order, or null if any
     * part does not split into exactly two pieces. Examples: "status=110,nonce=ab" gives
     * ["110","ab"]; "status=118" gives ["118"]; "nonce=a=b" gives null; "key=" gives null because
     * split drops the trailing empty piece; an empty reply also gives null.
     */
    private String[] parseResponse(String resultString) {
        String [] return_string_toServer = null;
        Log.d(TAG, "Trying to parse server response");
        String [] responses = resultString.split(",");
        return_string_toServer = new String[responses.length];
        for(int i=0;i<responses.length;i++){
            String [] keyAndValue = responses[i].split("=");
            if(keyAndValue.length != 2) {
                return_string_toServer = null;
                break;
            } else {
                Log.d(TAG,responses[i].trim());
                // Keys are ignored; callers rely on position, so index 0 is always read as the
                // status and index 1 as the nonce.
                return_string_toServer[i] = keyAndValue[1];
            }
        }
        return return_string_toServer;
    }

    /**
     * Splits the history reply on "<br/>" and derives the status from the first segment; every
     * later segment becomes a row whatever the status. Example:
     * "Amount,Time,Method<br/>10,5,card<br/>3,9,pin" gives 122 and the rows "10,5,card" and
     * "3,9,pin"; "status=121" gives 121 and null rows; a first segment matching neither form
     * leaves OPERATION_FAILED.
     */
    private RechargeHistoryHolder parseRechargeHistoryResponse(String resultString) {

        Log.d(TAG, "Trying to parseRechargeHistoryResponse");

        RechargeHistoryHolder rechargeHistoryHolder = new RechargeHistoryHolder();
        rechargeHistoryHolder.statusCode = OPERATION_FAILED;
        rechargeHistoryHolder.historyRows = null;

        String[] firstLevelResponses = resultString.split("<br/>");

        // A found history starts with the "Amount,Time,Method" header; a refusal is "status=N[,nonce=...]".
        String responseCodeString = firstLevelResponses[0].split(",")[0];
        if (responseCodeString.startsWith("status=")) {
            // A non-numeric value after "status=" throws NumberFormatException to the caller,
            // where the catch in getRechargeHistoryHttpPost returns a fresh OPERATION_FAILED
            // holder.
            rechargeHistoryHolder.statusCode = Integer.parseInt(responseCodeString.substring("status=".length()));
        } else if (firstLevelResponses[0].startsWith("Amount,Time")) {
            rechargeHistoryHolder.statusCode = RESPONSE_RECHARGE_HISTORY_FOUND;
        }

        // A reply without "<br/>" leaves historyRows null rather than an empty array.
        if (firstLevelResponses.length > 1) {
            rechargeHistoryHolder.historyRows = new String[firstLevelResponses.length-1];
            System.arraycopy(firstLevelResponses,1,rechargeHistoryHolder.historyRows,0,firstLevelResponses.length-1);
        }

        return rechargeHistoryHolder;
    }

    /**
     * Posts only the user name and reads a status and optional nonce from a reply such as
     * "status=110,nonce=ab". A reply with three or more fields, one parseResponse rejects, a
     * non-200 status or any exception leaves the OPERATION_FAILED default. It never returns null,
     * so callers' null checks always pass.
     */
    private ResponseHolder getNonceHttpPost(String targetServerUri, String userName) {

        ResponseHolder responseHolder = new ResponseHolder();

        Log.d(TAG,"**********Inside get nonce new************");
        disableConnectionReuseIfNecessary();

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(targetServerUri);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

            Map<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("user", userName);

            String queryString = createQueryStringForParameters(queryMap);


            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");

            urlConnection.setFixedLengthStreamingMode(queryString.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            out.print(queryString);
            out.close();

            int status = urlConnection.getResponseCode();
            Log.d(TAG, "HTTP status code " + status);

            if (status == HttpURLConnection.HTTP_OK) {

                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String line;
                StringBuilder response = new StringBuilder();
                while ((line = in.readLine()) != null)
                    response.append(line);

                in.close();

                Log.d(TAG,"Response before parsing "+response.toString().trim());
                String response_trim = response.toString().trim();

                String [] parsedValue = parseResponse(response_trim);
                if (parsedValue != null) {
                    // A status-only reply such as "status=109" leaves nonce null, which makes both
                    // callers stop before the real request and report that status.
                    if(parsedValue.length == 1) {
                        // only response
                        responseHolder.statusCode = Integer.parseInt(parsedValue[0]);
                        responseHolder.nonce = null;
                    } else if(parsedValue.length == 2) {
                        responseHolder.statusCode = Integer.parseInt(parsedValue[0]);
                        responseHolder.nonce = parsedValue[1];
                    }
                } else {
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;
                    Log.d(TAG,"Response can not be parsed properly");
                }

            } else {
                Log.e(TAG,"HTTP status code is not http ok!!!. status code : "+status);
                responseHolder.statusCode = OPERATION_FAILED;
                responseHolder.nonce = null;
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException in getNonceHttpPost - "+e.getMessage());
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "SocketTimeoutException in getNonceHttpPost - "+e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IOException in getNonceHttpPost - "+e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception in getNonceHttpPost - "+e.getMessage());
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return responseHolder;
    }

    /**
     * Builds an application/x-www-form-urlencoded body: values are URL-encoded as UTF-8, names are
     * appended as given, and pairs are joined by '&'. Example: a map with user="a b" gives
     * "user=a+b". A null map yields an empty string. Being public and static, it needs no
     * instance.
     */
    public static String createQueryStringForParameters(Map<String, String> parameters)  throws UnsupportedEncodingException {
        StringBuilder parametersAsQueryString = new StringBuilder();
        if (parameters != null) {
            boolean firstParameter = true;

            // Iteration follows the map's key order, which for a HashMap is not fixed, but every
            // entry appears exactly once.
            for (String parameterName : parameters.keySet()) {
                Log.d(TAG,"key :" + parameterName);
                if (!firstParameter) {
                    parametersAsQueryString.append(PARAMETER_DELIMITER);
                }

                parametersAsQueryString.append(parameterName)
                        .append(PARAMETER_EQUALS_CHAR)
                        .append(URLEncoder.encode(parameters.get(parameterName), "UTF-8"));

                firstParameter = false;
            }
        }
        return parametersAsQueryString.toString();
    }

    /**
     * http.keepAlive is a system property, so once set it applies to every HTTP connection in the
     * process; on Froyo and later nothing changes. Each request method calls this before opening
     * its connection.
     */
    private void disableConnectionReuseIfNecessary() {
        // disable HTTP keep-alive on platform versions before Froyo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Maps a status code to user feedback: most codes get a titled dialog, 121 and 122 get a short
     * Toast, 110 shows nothing, and unlisted codes such as 106 and 134 fall to the same
     * failed-recharge dialog as OPERATION_FAILED. Codes 0 and 118 share the success message.
     */
    private void showSpecificAlert(Integer result) {

        switch (result) {
            case OPERATION_FAILED:
                alert(R.string.error_title,R.string.error_recharge_failed);
                break;
            case RESPONSE_PAYMENT_SUCCESSFUL:
                alert(R.string.success_title,R.string.alert_recharge_successful);
                break;
            case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:

                alert(R.string.success_title,R.string.alert_recharge_successful);
                break;
            case RESPONSE_NEW_NONCE_CREATED:

                break;
            case RESPONSE_BRAINTREE_PAYMENT_FAILED:
                alert(R.string.error_title,R.string.error_payment_unsuccessful);
                break;
            case RESPONSE_INVALID_PASSWORD:
                alert(R.string.error_title,R.string.error_recharge_invalid_password);
                break;
            case RESPONSE_INVALID_USER:
                alert(R.string.error_title,R.string.error_recharge_invalid_user);
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                alert(R.string.error_title,R.string.error_recharge_invalid_user);
                break;
            case RESPONSE_INTERNAL_SERVER_ERROR:
                alert(R.string.error_title,R.string.error_recharge_internal_server_error);
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                alert(R.string.error_title,R.string.error_recharge_invalid_param);
                break;
            case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                alert(R.string.error_title,R.string.error_recharge_insufficient_param);
                break;
            case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                Toast.makeText(mContext,R.string.recharge_count_exceeded,Toast.LENGTH_SHORT).show();
                break;
            case RESPONSE_RECHARGE_HISTORY_FOUND:
                Toast.makeText(mContext,R.string.recharge_history_found,Toast.LENGTH_SHORT).show();
                break;
            case RESPONSE_PAYMENT_FAILURE:
                alert(R.string.error_title,R.string.error_recharge_payment_failure);
                break;
            case RESPONSE_INVALID_SERIAL_CARD_NO:
                alert(R.string.error_title,R.string.error_recharge_invalid_card_serial);
                break;
            case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
                alert(R.string.error_title,R.string.error_recharge_amount_mismatch);
                break;
            case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                alert(R.string.error_title,R.string.error_recharge_currency_mismatch);
                break;
            case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                alert(R.string.error_title,R.string.error_recharge_duplicate_request);
                break;
            case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT:
                alert(R.string.error_title,R.string.error_recharge_incomplete_payment);
                break;
            case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER:
                alert(R.string.error_title,R.string.error_recharge_transaction_canceled);
                break;
            case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER:
                alert(R.string.error_title,R.string.error_recharge_refused_by_aquirer);
                break;
            case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT:
                alert(R.string.error_title,R.string.error_recharge_uncertain_payment);
                break;
            default:
                alert(R.string.error_title, R.string.error_recharge_failed);
                break;
        }
    }

    /**
     * Gives the constant's name for log lines, or null for codes it does not list, such as -1 and
     * 130 to 134; string concatenation then prints "null" in the log.
     */
    private String describeResponseCode(int responseCode) {
        String description = null;
        switch (responseCode) {
            case RESPONSE_NEW_NONCE_CREATED:
                description = "RESPONSE_NEW_NONCE_CREATED";
                break;
            case RESPONSE_BRAINTREE_PAYMENT_FAILED:
                description = "RESPONSE_BRAINTREE_PAYMENT_FAILED";
                break;
            case RESPONSE_PAYMENT_SUCCESSFUL:
                description = "RESPONSE_PAYMENT_SUCCESSFUL";
                break;
            case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                description = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
                break;
            case RESPONSE_INTERNAL_SERVER_ERROR:
                description = "RESPONSE_INTERNAL_SERVER_ERROR";
                break;
            case RESPONSE_INVALID_NONCE:
                description = "RESPONSE_INVALID_NONCE";
                break;
            case RESPONSE_INVALID_USER:
                description = "RESPONSE_INVALID_USER";
                break;
            case RESPONSE_INVALID_PASSWORD:
                description = "RESPONSE_INVALID_PASSWORD";
                break;
            case RESPONSE_PAYMENT_FAILURE:
                description = "RESPONSE_PAYMENT_FAILURE";
                break;
            case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                description = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                description = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
                break;
            case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
                description = "RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED";
                break;
            case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                description = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
                break;
            case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                description = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                description = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
                break;
            case RESPONSE_RECHARGE_HISTORY_FOUND:
                description = "RESPONSE_RECHARGE_HISTORY_FOUND";
                break;
            case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                description = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
                break;
            case RESPONSE_INVALID_SERIAL_CARD_NO:
                description = "RESPONSE_INVALID_SERIAL_CARD_NO";
                break;

        }
        return description;
    }
}
