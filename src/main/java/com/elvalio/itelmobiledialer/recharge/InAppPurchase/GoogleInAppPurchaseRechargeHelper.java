/*
 * Sends a completed Google Play in-app purchase to a recharge server and reports the result to the
 * user and a listener. rechargeAccountWithInAppPurchase checks connectivity and starts
 * RechargeAsyncTask. On a background thread, the task calls rechargeRequestForOnlinePayments,
 * which POSTs a form body built by createQueryStringForParameters and maps the reply to a result
 * code, either directly or through parseResponse; a result of -1 is retried once. On the main
 * thread, onPostExecute passes the code to the listener, shows a toast and, for the three accepted
 * codes, deletes the stored purchase record. The pref field, filled in onPreExecute, is later read
 * by logAddedToCartEvent.
 */
package com.elvalio.itelmobiledialer.recharge.InAppPurchase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.account.HelpAndSupportActivity;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.GoogleInAppPurchaseRepo;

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
import java.util.HashMap;
import java.util.Map;

public class GoogleInAppPurchaseRechargeHelper {

    /**
     * Also used as the name of the shared preferences file that the task writes isBackEnabledIap
     * and isIapConsume to, so renaming it moves those flags to a different file.
     */
    private static String TAG = "GoogleInAppPurchaseAct";
    // payment types
    private static final int PAYMENT_TYPE_ONLINE_PAYMENT = 2;

    private static final char PARAMETER_DELIMITER = '&';
    private static final char PARAMETER_EQUALS_CHAR = '=';
    private static final String CURRENCY_CODE = "USD";
    private static final String RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP = "inAppPurchase";
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 15000; // 15 sec
    private static final int READ_TIMEOUT_IN_MILLS = 20000; // 20 sec
    public static final int OPERATION_FAILED = -1;
    /**
     * Values that rechargeRequestForOnlinePayments can return and onPostExecute branches on; a
     * server reply of "2" is mapped to 101 rather than passed through.
     */
    public static final int RESPONSE_ONLINE_PAYMENT_SUCCESSFUL = 0;
    public static final int RESPONSE_ONLINE_PAYMENT_ALREADY_RECEIVED_REQUEST = 138;
    public static final int RESPONSE_ONLINE_PAYMENT_SUCCESSFUL_BLOCKED = 101;

    public static final int RESPONSE_PAYMENT_SUCCESSFUL = 118;

    public static final String WHATSAPP_SUPPORT_LINK = "https://api.whatsapp.com/send?phone=15555550100";
    public static final String WHATSAPP_SUPPORT_NUMBER = "15555550100";

    /**
     * onPostExecute calls this for every result before any other handling, so it must be assigned
     * before a task finishes or that call throws.
     */
    GoogleInAppPurchaseAPIConfirmationListener googleInAppPurchaseAPIConfirmationListener;

    /**
     * Assigned in onPreExecute and read by logAddedToCartEvent, which only runs from onPostExecute
     * after that assignment.
     */
    SharedPreferences pref;

    /**
     * Entry point. It does nothing when hasConnection reports no network, so in that case neither
     * the listener nor the user gets any feedback. The purchase token becomes the payment id that
     * is sent as Transaction_Ref and later used to delete the stored purchase.
     */
    public void rechargeAccountWithInAppPurchase(String serverUri, String user, String password,
            String amount, String purchaseToken, String productId, String currencyCode, boolean bKashWallet,
            Context context) {
        if (hasConnection(context)) {
            RechargeAsyncTask task =
                    new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT,
                            bKashWallet, context);
            // The argument order must match the params indices read in doInBackground: amount 0,
            // token 1, currency 2, payment type 3, product 4.
            task.execute(amount, purchaseToken, currencyCode,
                    RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP, productId);
        }
    }


    /**
     * Holds the credentials and context for one request. The amount, productId and paymentId
     * fields are filled in doInBackground so that onPostExecute can use them for the deletion and
     * the event log.
     */
    private class RechargeAsyncTask extends AsyncTask<String, Void, Integer> {

        private String serverUri;
        private String user;
        private String password;
        private int paymentType;
        private boolean showDialog;
        private ProgressDialog progressDialog;
        private String amount;
        String productId;
        String paymentId;
        private Context context;

        public RechargeAsyncTask(String serverUri, String user, String password, int paymentType,
                boolean bkash, Context context) {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            this.showDialog = bkash;
            // Keeps "0" if doInBackground's precondition check fails, so the event log never sees
            // a null amount from this path.
            this.amount = "0";
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

            pref = context.getSharedPreferences(TAG, 0);
            // commit() writes the flag synchronously before the request starts, rather than
            // queuing it as apply() would.
            pref.edit().putBoolean("isBackEnabledIap", true).commit();

            try {
                // A failure to show the toast is only logged, so the background request still
                // runs.
                Toast.makeText(context, "Updating Balance", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.d(TAG, "Updating Balance : " + e.toString());
            }
        }

        @Override
        protected Integer doInBackground(String... params) {

            // The initial value equals OPERATION_FAILED, so an exception in the first attempt also
            // triggers the retry below.
            int result = -1;
            try {
                if (serverUri != null && user != null && password != null
                        && paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
                    amount = params[0];
                    paymentId = params[1];
                    String currencyCode = params[2];
                    String paymentTypeForOnline = params[3];
                    productId = params[4];
                    result = rechargeRequestForOnlinePayments(serverUri, user, amount, currencyCode,
                            paymentTypeForOnline, paymentId, productId, context);

                    Log.d(TAG, "INBackgroudResponse code : " + result + " Description : ");
                } else
                    result = OPERATION_FAILED;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // retry once on failure
            if (result == OPERATION_FAILED) {
                try {
                    if (serverUri != null && user != null && password != null
                            && paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
                        amount = params[0];
                        paymentId = params[1];
                        String currencyCode = params[2];
                        String paymentTypeForOnline = params[3];
                        productId = params[4];
                        result = rechargeRequestForOnlinePayments(serverUri, user, amount,
                                currencyCode, paymentTypeForOnline, paymentId, productId, context);

                        Log.d(TAG, "INBackgroudResponse code : " + result + " Description : ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        // Report the recharge outcome to the listener and the user
        @Override
        protected void onPostExecute(Integer result) {
            Log.d(TAG, "onPostExecute: result " + result);
            // Runs before the branches below, so the listener receives the raw code even when the
            // user sees the failure toast.
            googleInAppPurchaseAPIConfirmationListener.apiConfirmationReceiver(result);
            if (result == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL) {
                // Reset only on a plain success; the blocked and already-received branches leave
                // this flag unchanged.
                context.getSharedPreferences(TAG, 0).edit().putBoolean("isIapConsume", false)
                        .commit();

                Log.d(TAG, "Payment successfull");
                Toast.makeText(context, "Balance updated", Toast.LENGTH_SHORT).show();

                // The delete runs off the main thread, keyed by the purchase token that was sent
                // as Transaction_Ref.
                Executor.ex(() -> {
                    GoogleInAppPurchaseRepo.get().deleteGoogleInAppPurchase(paymentId);
                });

                logAddedToCartEvent("InAppPurchase", paymentId, productId, CURRENCY_CODE, amount);

            } else if (result == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL_BLOCKED) {
                Log.d(TAG, "Payment successfull");
                Toast.makeText(context, "Balance updated", Toast.LENGTH_SHORT).show();
                // Unlike the plain-success branch, this path shows the help dialog and logs no
                // event.
                alert();

                Executor.ex(() -> {
                    GoogleInAppPurchaseRepo.get().deleteGoogleInAppPurchase(paymentId);
                });
            } else if (result == RESPONSE_ONLINE_PAYMENT_ALREADY_RECEIVED_REQUEST) {
                Log.d(TAG, "Server has received this payment request got 138 request code");
                Toast.makeText(context, "Already received payment request", Toast.LENGTH_LONG)
                        .show();

                // A duplicate submission is treated as done, so the local purchase record is
                // removed just as after a success.
                Executor.ex(() -> {
                    GoogleInAppPurchaseRepo.get().deleteGoogleInAppPurchase(paymentId);
                });

                logAddedToCartEvent("InAppPurchase", paymentId, productId, CURRENCY_CODE, amount);

            } else {
                // The failure path keeps the stored purchase record and dumps the whole
                // preferences file to the log.
                Log.d(TAG, context.getSharedPreferences(TAG, 0).getAll().toString());
                Log.d(TAG, "Balance Update  Failed");
                Toast.makeText(context, "Balance Update Failed", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The OK button opens HelpAndSupportActivity; any exception while building or showing the
         * dialog is printed and ignored.
         */
        private void alert() {
            try {
                AlertDialog.Builder dlg = new AlertDialog.Builder(context);
                dlg.setMessage(context.getResources().getString(R.string.first_online_payment_alert));
                dlg.setNeutralButton("OK", (dialog, which) -> {
                    Intent intent = new Intent(context, HelpAndSupportActivity.class);
                    context.startActivity(intent);
                });
                AlertDialog alertDialog = dlg.create();
                alertDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void openWhatsAppSupport() {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WHATSAPP_SUPPORT_LINK));
            context.startActivity(intent);
        }

    }

    /**
     * Returns -1 for a non-200 status, an unrecognised reply or any exception, because all catch
     * blocks leave result at its initial -1. The connection is always disconnected in finally.
     */
    private int rechargeRequestForOnlinePayments(String rechargeServerUri, String customerID,
            String transactionAmount, String currencyCode, String paymentType, String transactionRef,
            String productId, Context context) {

        Log.d(TAG, "*******Inside rechargeRequestForOnlinePayments*******");

        HttpURLConnection connection = null;
        int result = -1;

        try {
            URL url = new URL(rechargeServerUri);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            connection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

            Log.d(TAG, "Trasaction_refr" + transactionRef);
            Map<String, String> parametersMap = new HashMap<String, String>();
            parametersMap.put("CustomerID", customerID);
            parametersMap.put("paymentType", paymentType);
            parametersMap.put("Transaction_Ref", transactionRef);
            parametersMap.put("Amount", transactionAmount);
            parametersMap.put("Currency", currencyCode);
            parametersMap.put("applicationName", context.getPackageName());

            // prod_id is added only for the in-app payment type and a non-null product, so other
            // payment types send no product field.
            if (productId != null && paymentType.equals("inAppPurchase")) {
                parametersMap.put("prod_id", productId);
            }

            for (String key : parametersMap.keySet()) {
                Log.d(TAG, "rechargeRequestForOnlinePayments: key: " + key + " val: "
                        + parametersMap.get(key));
            }

            // This string is built only for the log line that follows; the request itself sends
            // the encoded body from paramsQuery.
            String strDataUrl =
            rechargeServerUri +
                    "CustomerID="
                    + customerID + "&paymentType="
                    + paymentType + "&Transaction_Ref="
                    + transactionRef + "&Amount="
                    + transactionAmount + "&Currency="
                    + currencyCode
                    + "&applicationName=" + context.getPackageName()
                    + "&prod_id=" + productId;
            Log.d(TAG, "rechargeRequestForOnlinePayments: " + strDataUrl);

            String paramsQuery = createQueryStringForParameters(parametersMap);
            Log.d(TAG, "rechargeRequestForOnlinePayments: " + paramsQuery);

            connection.setDoOutput(true);

            // The fixed length must equal the bytes that PrintWriter writes; URL-encoded values
            // are ASCII, so the byte count matches the character count.
            connection.setFixedLengthStreamingMode(paramsQuery.getBytes().length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // send query
            PrintWriter os = new PrintWriter(connection.getOutputStream());
            os.print(paramsQuery);
            // Closing the writer flushes the body. getResponseCode below then waits for the
            // server's reply.
            os.close();

            int responseCode = connection.getResponseCode();
            Log.d(TAG, "HTTP status code " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {

                // buffer the result into a string
                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                Log.d(TAG, "Response before parsing " + sb);
                String possiblePaymentSuccessfulResponse = sb.toString().trim();
                // A two-part reply is matched on its first part: "0<br/>done" splits into
                // ["0","done"] and gives 0, "2<br/>x" gives 101, "138<br/>x" gives 138, and any
                // other first part gives -1.
                String[] possiblePaymentSuccessfulResponseArray = possiblePaymentSuccessfulResponse
                        .split("<br/>");
                Log.d(TAG, "possible success response:  " + sb.toString().trim());
                if (possiblePaymentSuccessfulResponseArray.length == 2) {
                    if (possiblePaymentSuccessfulResponseArray[0].equals("0")) {
                        result = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
                    } else if (possiblePaymentSuccessfulResponseArray[0].equals("2")) {
                        result = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL_BLOCKED;
                    } else if (possiblePaymentSuccessfulResponseArray[0].equals("138")) {
                        result = RESPONSE_ONLINE_PAYMENT_ALREADY_RECEIVED_REQUEST;
                    } else {
                        result = OPERATION_FAILED;
                    }
                } else {
                    // Any other reply goes through parseResponse. "code=118,msg=ok" yields
                    // ["118","ok"], and the first value is parsed as the result, 118. A
                    // non-numeric first value throws NumberFormatException, which the generic
                    // catch turns into -1.
                    String[] paymentResponseArray = parseResponse(sb.toString().trim());
                    if (paymentResponseArray != null) {
                        result = Integer.parseInt(paymentResponseArray[0]);
                    } else {
                        result = OPERATION_FAILED;
                    }
                }
            } else {
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + responseCode);
                result = OPERATION_FAILED;
            }
        } catch (MalformedURLException ex) {
            Log.e(TAG, "MalformedURLException in rechargeRequestForOnlinePayments - " + ex.getMessage());
            ex.printStackTrace();
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "SocketTimeoutException in rechargeRequestForOnlinePayments - " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IOException in rechargeRequestForOnlinePayments - " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception in rechargeRequestForOnlinePayments - " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * Joins each entry as name=value with '&' between entries, URL-encoding only the values in
     * UTF-8. For example, Amount 4.99 and Currency USD give "Amount=4.99&Currency=USD", in
     * whatever order the map iterates. A null map gives an empty string.
     */
    public static String createQueryStringForParameters(Map<String, String> parameters)
            throws UnsupportedEncodingException {
        StringBuilder parametersAsQueryString = new StringBuilder();
        if (parameters != null) {
            boolean firstParameter = true;

            for (String parameterName : parameters.keySet()) {
                Log.d(TAG, "key :" + parameterName + " value : " + parameters.get(parameterName));

                if (!firstParameter) {
                    parametersAsQueryString.append(PARAMETER_DELIMITER);
                }
                parametersAsQueryString.append(parameterName).append(PARAMETER_EQUALS_CHAR)
                        .append(URLEncoder.encode(parameters.get(parameterName), "UTF-8"));
                firstParameter = false;
            }
        }
        return parametersAsQueryString.toString();
    }

    /**
     * Splits the reply on commas and keeps the value after '=' from each piece, in order. One
     * piece without exactly one '=' makes the whole result null; an empty reply splits into a
     * single empty piece, so it also returns null.
     */
    private String[] parseResponse(String response) {
        Log.d(TAG, "Trying to parse server response");
        Log.d(TAG, response);
        String delim = ",";
        String[] parametersArray = response.split(delim);
        String[] paymentResponseArray = new String[parametersArray.length];
        int count = 0;
        for (String strTemp : parametersArray) {
            String[] tempPair = strTemp.split("=");
            if (tempPair.length == 2) {
                Log.d(TAG, strTemp.trim());
                paymentResponseArray[count] = tempPair[1];
                count++;
            } else {
                return null;
            }
        }
        return paymentResponseArray;
    }

    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true as soon as any of them
     * reports it is connected.
     */
    private boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Only logs the event. A price that does not parse as a double is logged as 0. The second
     * argument is logged as contentId; onPostExecute passes the payment id there and the amount as
     * currency_price.
     */
    public void logAddedToCartEvent(String content_data, String amount, String prod_id,
            String currency_code, String currency_price) {
        Log.i("InAppHelper", "logAddedToCartEvent ++");
        double dCurrencyPrice = 0f;
        try {
            dCurrencyPrice = Double.parseDouble(currency_price);
        } catch (NumberFormatException e) {
        }

        // Relies on pref having been set by onPreExecute. A missing username logs as an empty
        // string.
        Log.i("InAppHelper", "userName : " + pref.getString("username", ""));
        Log.i("InAppHelper", "contentData : " + content_data);
        Log.i("InAppHelper", "contentId : " + amount);
        Log.i("InAppHelper", "contentType : " + prod_id);
        Log.i("InAppHelper", "currency : " + currency_code);
        Log.i("InAppHelper", "price : " + dCurrencyPrice);

        Log.i("InAppHelper", "logAddedToCartEvent --");
    }
}
