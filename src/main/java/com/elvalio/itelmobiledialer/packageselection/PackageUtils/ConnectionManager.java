/*
 * Runs account, package and history requests against the package server on a background task and
 * reports each outcome to the PackageSelectionInterface callback as an integer code, sometimes
 * with a string. A public method stores its inputs in fields and starts a new ConnectionTask; the
 * task's first parameter picks one private request method in doInBackground, and a progress dialog
 * stays up while it runs. Nearly every request is a two-step exchange. A call with an empty nonce
 * gets back a status of 110 or 106 (109 is also accepted by the recharge check) with a nonce, and
 * the same call is then repeated with a password hashed from that nonce. Replies are comma,
 * "<br/>" or JSON formatted depending on the endpoint, and the parsed package data is handed to
 * PackageSelectionObject parsers together with the list fields.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.amberit.dialer.R;
import com.elvalio.api.fileApi.HTTPUtil;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;


/*
 * Sends package and recharge requests to the server and reports the outcome
 * through the callback interface.
 */
public class ConnectionManager {

    /**
     * Used as a log tag and passed to HTTPUtil.createQueryStringForParameters by the first two
     * request methods; the later methods pass the same literal text directly, so renaming this
     * constant does not change their logs.
     */
    private static final String TAG = "BundleManager";
    /**
     * Both limits are 20 000 ms and apply separately: the connect limit covers opening the socket,
     * and the read limit covers each wait for incoming data rather than the whole reply. Most
     * request methods pass the literal 20000 or 20 * 1000 instead of these constants, so editing
     * them changes only the methods that reference them by name.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 20 * 1000; // 20 sec
    private static final int READ_TIMEOUT_IN_MILLS = 20 * 1000; // 20 sec
    /**
     * The three time fields are read only by the history requests, which copy them into the query.
     * Nothing in this class assigns them, so code in the same package must set them before a
     * history request starts; otherwise null values reach the query builder.
     */
    String fromTime;
    String toTime;
    String currentTime;
    /**
     * Combined with userName and a nonce by PackageSelectionObject.createMD5Password for every
     * request; it is never put into a parameter map by itself.
     */
    String pin;
    public static final boolean isJSONResponse = true;
    /**
     * The available-package list is handed to the PackageSelectionObject parsers together with the
     * reply body. The group list is stored and exposed through its getter and setter, but no
     * request here reads it.
     */
    ArrayList<PackageGroupSelectionObject> listGroup;
    ArrayList<PackageSelectionObject> list;
    /**
     * Assigned only by the third constructor, so with the other two constructors it stays null.
     * Both methods that call processGlobalCallingCreditAmouts pass this field straight through.
     */
    ArrayList<GlobalCallingCreditAmount> listGlobalCallingCreditsAmounts;
    /**
     * Set by isAllowedToRecharge and then kept. The payment-gateway requests add an "amount"
     * parameter only while it is non-null, so a recharge check earlier in this instance's life
     * changes what a later gateway request sends.
     */
    String amount = null;
    String gatewayType;
    /**
     * Sent as the text "true" or "false" through string concatenation in the available-package and
     * share requests; nothing in this class changes it from true.
     */
    boolean balancePack = true;

    /**
     * Receives every result. The request methods run inside doInBackground, so their callbacks
     * fire on the worker thread. The exception is the JSON subscribed-package success, which is
     * posted to handler. An implementation that touches views must switch to the main thread
     * itself.
     */
    PackageSelectionInterface obj;
    String userName;
    Context context;
    public String getGroupID() {
        return groupID;
    }

    /**
     * Needed before getAvailablePackageListByGroup when the instance was built without a groupID.
     * The task reads the field when it runs, not when it is launched, so a change made before then
     * is what gets sent.
     */
    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    /**
     * Sent as the "groupID" parameter of both by-group requests.
     */
    String groupID;
    /**
     * The string package ID used by the share and transaction-ID subscription requests. The
     * numeric subscribePackage passes its ID as a task parameter instead, so it does not touch
     * this field.
     */
    String packageID;
    /**
     * Sent as the "description" parameter of the transaction-ID subscription request, in place of
     * the fixed "Share Credit" text used by the share requests.
     */
    String transactionID;
    /**
     * Sent as "sharedWithClient" by the share and share-credit availability requests. This class
     * never assigns it, so it must be set from the same package before those requests run.
     */
    String clientForShareCredit;

    /**
     * Used only by getSubscribedPackagesJSON, which posts the list parsing and the success
     * callback to it. Those steps run on the handler's looper thread, not on the AsyncTask worker.
     */
    Handler handler;

    public ArrayList<PackageSelectionObject> getList() {
        return list;
    }

    /**
     * Requests read the field at parse time, not at launch. A task already running therefore fills
     * whichever list is stored here when its reply arrives.
     */
    public void setList(ArrayList<PackageSelectionObject> list) {
        this.list = list;
    }

    public ArrayList<PackageGroupSelectionObject> getListGroup() {
        return listGroup;
    }

    public void setListGroup(ArrayList<PackageGroupSelectionObject> listGroup) {
        this.listGroup = listGroup;
    }

    /**
     * Leaves groupID, the credit-amount list and every request field null, except balancePack,
     * which starts true. The by-group request then needs setGroupID, and any parse into the
     * credit-amount list receives null.
     */
    public ConnectionManager(final Context context, Handler handler, String userName, String pin, ArrayList<PackageGroupSelectionObject> listGroup,
                             ArrayList<PackageSelectionObject> list, PackageSelectionInterface obj) {
        this.obj = obj;
        this.userName = userName;
        this.pin = pin;
        this.listGroup = listGroup;
        this.list = list;
        this.handler = handler;
        this.context = context;
    }
    /**
     * Same as the first constructor, but also stores the group ID used by the by-group request, so
     * no setGroupID call is needed.
     */
    public ConnectionManager(final Context context, Handler handler, String userName, String pin, ArrayList<PackageGroupSelectionObject> listGroup,
                             ArrayList<PackageSelectionObject> list, PackageSelectionInterface obj, String groupID) {
        this.obj = obj;
        this.userName = userName;
        this.pin = pin;
        this.listGroup = listGroup;
        this.list = list;
        this.handler = handler;
        this.context = context;
        this.groupID = groupID;
    }

    /**
     * The only constructor that stores the credit-amount list, so it is the one to use before
     * getGlobalCallingCreditAmounts.
     */
    public ConnectionManager(final Context context, Handler handler, String userName, String pin, ArrayList<PackageGroupSelectionObject> listGroup,
                             ArrayList<PackageSelectionObject> list, PackageSelectionInterface obj, String groupID, ArrayList<GlobalCallingCreditAmount> creditAmounts) {
        this.obj = obj;
        this.userName = userName;
        this.pin = pin;
        this.listGroup = listGroup;
        this.list = list;
        this.handler = handler;
        this.context = context;
        this.groupID = groupID;
        this.listGlobalCallingCreditsAmounts = creditAmounts;
    }


    /**
     * Returns at once; the result arrives later through obj. AsyncTask must be started from the
     * main thread, and onPreExecute shows a dialog with context, so call this from the UI thread.
     * executeOnExecutor exists only from API 11, so older releases fall back to execute. On API 11
     * and later the thread-pool executor lets several tasks run in parallel.
     */
    public void getAvailablePackageListByGroup() {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, PackageSelectionConstants.GET_PACKAGES_BY_GROUP);
        else
            new ConnectionTask().execute(PackageSelectionConstants.GET_PACKAGES_BY_GROUP);


    }

    /**
     * Runs requestAvailablePackageJson, the JSON variant, and not requestAvailablePackage, which
     * serves the plain GET_PACKAGES_LIST code.
     */
    public void getAvailablePackageList() {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, PackageSelectionConstants.GET_PACKAGES_LIST_JSON);
        else
            new ConnectionTask().execute(PackageSelectionConstants.GET_PACKAGES_LIST_JSON);


    }

    /**
     * Runs requestGlobalCallingCreditsAmounts, which fills the list from the third constructor.
     */
    public void getGlobalCallingCreditAmounts() {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, PackageSelectionConstants.GET_GLOBAL_CALLING_CREDITS_AMOUNTS);
        else
            new ConnectionTask().execute(PackageSelectionConstants.GET_GLOBAL_CALLING_CREDITS_AMOUNTS);

    }


    /**
     * The task reads the package and transaction IDs from fields rather than from its parameters,
     * so both are stored first. Two calls in quick succession share these fields, so an earlier
     * task that has not yet built its query sends the later values.
     */
    public void requestForSubscribePackageByPayPal(String packageID, String transactionID) {
        /*
         * Send a request to the server *Asynchronously*.
         */
        this.packageID = packageID;
        this.transactionID = transactionID;
        // Code 8 is a literal case label in doInBackground and runs
        // requestForSubscribeAPackageByPayPal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 8);
        else
            new ConnectionTask().execute(8);

    }

    /**
     * Launches the literal 22. It runs a request only if one of the named
     * PackageSelectionConstants case labels in doInBackground equals 22; an unmatched code runs
     * nothing, but the dialog is still shown and dismissed.
     */
    public void getSubscribedPackageList() {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 22);
        else
            new ConnectionTask().execute(22);

    }

    /**
     * The ID travels as the second task parameter and is unboxed in doInBackground for
     * requestForSubscribeAPackage. Code 2 is a literal case label there.
     */
    public void subscribePackage(int packageId) {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 2, packageId);
        else
            new ConnectionTask().execute(2, packageId);

    }

    /**
     * Launches code 18, which has no literal case in doInBackground. It runs a request only if one
     * of the named constants there equals 18; otherwise the task just shows and dismisses the
     * dialog.
     */
    public void payWithECMobile() {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 18);
        else
            new ConnectionTask().execute(18);

    }

    /**
     * Stores both inputs before launching, because isAllowedToRechargeRequest reads them from
     * fields. The amount stays stored afterwards and is also sent by later payment-gateway
     * requests.
     */
    public void isAllowedToRecharge(String amount, String gatewayType) {
        /*
         * Send a request to the server *Asynchronously*.
         */
        this.amount = amount;
        this.gatewayType = gatewayType;
        // Code 19 is a literal case label in doInBackground and runs isAllowedToRechargeRequest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 19);
        else
            new ConnectionTask().execute(19);

    }

    /**
     * The broadcast stays inside the app through LocalBroadcastManager; a receiver for this action
     * string checks the boolean extra to tell show from hide. It is sent from the worker thread,
     * and LocalBroadcastManager delivers it on the main thread.
     */
    private void sendBroadcastToShowLoaderInPackageView() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_SHOW_LOADER_IN_PACKAGE", true);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Same action as the show broadcast; only the extra key differs, so a receiver must check
     * which key is present rather than the boolean's value.
     */
    private void sendBroadcastToHideLoaderInPackageView() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_HIDE_LOADER_IN_PACKAGE", true);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }
    /**
     * Unlike the other requests, this makes a single call with an empty nonce and no second step.
     * The body goes to the parser whatever the HTTP status was, and the parser's boolean result
     * picks the success or failure code.
     */
    private void requestGlobalCallingCreditsAmounts() {
        try {
            String result = "";
            HttpURLConnection conn = null;
            int responseCode = 0;
            // Both HTTPUtil setup calls run before any connection is opened, so they apply to the
            // connection created below.
            HTTPUtil.disableConnectionReuseIfNecessary();
            HTTPUtil.acceptSelfSignedCertificate();
            try {

                URL url = new URL(PackageSelectionConstants.rechargeServerUri);
                HashMap<String, String> parmsMap = new HashMap<String, String>();
                String urlParmeters = HTTPUtil.createQueryStringForParameters(parmsMap, TAG);
                // A fresh URL object is opened here; the url and the first query string built just
                // above are not used for the request.
                conn = (HttpURLConnection) new URL(PackageSelectionConstants.rechargeServerUri).openConnection();
                conn.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                conn.setReadTimeout(READ_TIMEOUT_IN_MILLS);
                String nonce = "";
                // With the nonce empty, the password is hashed from the user name and PIN alone;
                // the server is expected to take that together with "getPossibleAmount".
                String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("user", userName);
                postDataParams.put("password", password);
                postDataParams.put("nonce", nonce);
                postDataParams.put("paymentType", "getPossibleAmount");
                // Replaces the query string built from the empty map, so only these four
                // parameters are sent.
                urlParmeters = HTTPUtil.createQueryStringForParameters(postDataParams, TAG);

                // The output flag, method, fixed length and header must all be set before
                // getOutputStream. Once the connection is open, HttpURLConnection rejects these
                // setters with IllegalStateException, which the generic catch would report as 5.
                conn.setDoOutput(true);
                conn.setRequestMethod("GET");
                // The declared length is the byte count in the default charset, which is also what
                // the PrintWriter below writes. String.length would undercount any multi-byte
                // character and make the stream fail with a length mismatch.
                conn.setFixedLengthStreamingMode(urlParmeters.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // PrintWriter never throws IOException; write errors only set its error flag. A
                // failed send therefore shows up at getResponseCode, not here.
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(urlParmeters);
                out.close();
                // getResponseCode finishes sending and waits for the status line; a slow server
                // raises SocketTimeoutException here, which goes to the first catch.
                responseCode = conn.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    // readLine drops line terminators, so a multi-line body is joined into one
                    // line; the parsers downstream depend only on commas, "<br/>" markers or JSON,
                    // not on newlines.
                    while ((line = in.readLine()) != null) {
                        builder.append(line);
                    }
                    in.close();
                    result = builder.toString().trim();

                    Log.d(TAG, "Response before parsing " + result);
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + responseCode);
                }
                // Disconnects as soon as the body is read; the finally block repeats the call so
                // that a connection is still released when an exception skips this line.
                conn.disconnect();

                // On a non-200 status, result is still the empty string it started as, and the
                // parser receives that.
                boolean success = PackageSelectionObject.processGlobalCallingCreditAmouts(result, listGlobalCallingCreditsAmounts);
                if (!success)
                    obj.callback(PackageSelectionConstants.PACKAGE_GLOBAL_CALLING_CREDITS_AMOUNTS_FAILED);
                else
                    obj.callback(PackageSelectionConstants.PACKAGE_GLOBAL_CALLING_CREDITS_AMOUNTS_SUCCESS);

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                // A timeout gets its own code; every other failure, including a parse exception
                // thrown by the callback chain, falls to the next catch.
                obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
            } catch (Exception e) {
                e.printStackTrace();
                // Code 5 is the catch-all for every Exception in this class's request methods,
                // including malformed URLs, IO errors, JSON exceptions and index errors from
                // splitting.
                obj.callback(5);
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
        } catch (Throwable thrown) {
            // The inner catches handle only Exception. Errors, and anything thrown by obj.callback
            // inside a catch block, land here and are thrown on unchanged through rethrow$, so
            // they end doInBackground with that throwable.
            throw rethrow$(thrown);
        }
    }

    /**
     * Two steps on the same endpoint, both sending amount and gatewayType. The first reply must
     * carry 110, 106 or 109 plus a nonce; the second reply goes to
     * PackageSelectionConstants.checkIfpaymentAllowd, and its boolean picks code 241 or 231.
     */
    private void isAllowedToRechargeRequest() {
        try {
            HttpURLConnection conn = null;
            URL url = null;

            HTTPUtil.disableConnectionReuseIfNecessary();
            HTTPUtil.acceptSelfSignedCertificate();

            String responseString = "";
            // Declared outside both try blocks because the first block assigns the received nonce
            // and the second block hashes the password with it.
            String nonce = "";
            // First request
            try {
                // Default param
                url = new URL(PackageSelectionConstants.isAllowedToRechargeAPI);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                conn.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                // hashed password
                String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);// nonce is empty for the first request

                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("user", userName);
                postDataParams.put("password", password);
                postDataParams.put("nonce", nonce);
                // Both values come from the fields set by isAllowedToRecharge just before launch;
                // a null passes into the map and is left to the query builder.
                postDataParams.put("amount", amount);
                postDataParams.put("paymentGatewayType", gatewayType);
                String urlParmeters = HTTPUtil.createQueryStringForParameters(postDataParams, TAG);

                conn.setDoOutput(true);
                conn.setRequestMethod("GET");

                // The fixed length must be set before getOutputStream; see the same ordering in
                // the credit-amount request.
                conn.setFixedLengthStreamingMode(urlParmeters.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(urlParmeters);
                out.close();

                // Any status other than 200 leaves responseString empty, which the code check
                // below turns into callback 3.
                int responseCode = conn.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while ((line = in.readLine()) != null) {
                        builder.append(line);
                    }
                    in.close();
                    responseString = builder.toString().trim();

                    Log.d(TAG, "Response before parsing " + responseString);
                } else {

                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + responseCode);
                }
                conn.disconnect();

                String serverResponse = responseString;

                // Example: a body "res 109,n=ab12" splits into "res 109" and "n=ab12"; stripping
                // non-digits from the first part leaves "109", which passes, and the nonce becomes
                // "ab12". An empty body splits into one empty string, the code is "", and the
                // method reports 3.
                String[] arr = serverResponse.split(",");
                String intCode = arr[0].replaceAll("[^0-9]", "");

                // This is the only request that also accepts 109 as a nonce-bearing status; all
                // the others accept only 110 and 106.
                if (intCode.equals("110") || intCode.equals("106") || intCode.equals("109")) {
                    // A passing code with no comma after it makes arr[1] throw
                    // ArrayIndexOutOfBoundsException, which the generic catch reports as 5.
                    String str = arr[1];
                    if (str == null) {
                        // Error message
                        obj.callback(3);
                        return;
                    }
                    // If the part has no "=", indexOf returns -1 and substring(0) keeps the whole
                    // part as the nonce.
                    int index = str.indexOf("=");
                    nonce = str.substring(index + 1);

                    Log.i(TAG, "First Request ->Nonce Received=" + nonce);
                } else {
                    // Error message
                    obj.callback(3);
                    return;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(4);
                // Each catch returns so that the second request never runs after a failed first
                // one; the finally block still disconnects before the method leaves.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                obj.callback(5);
                return;
            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            // Check if payment allowed or not
            try {
                // Default param
                url = new URL(PackageSelectionConstants.isAllowedToRechargeAPI);
                // A new connection is needed because the first one was disconnected;
                // HttpURLConnection cannot send a second request body.
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                conn.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                // hashed password
                String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);

                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("user", userName);
                postDataParams.put("password", password);
                postDataParams.put("nonce", nonce);
                postDataParams.put("amount", amount);
                postDataParams.put("paymentGatewayType", gatewayType);
                String urlParmeters = HTTPUtil.createQueryStringForParameters(postDataParams, TAG);

                conn.setDoOutput(true);
                conn.setRequestMethod("GET");

                conn.setFixedLengthStreamingMode(urlParmeters.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(urlParmeters);
                out.close();

                int responseCode = conn.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while ((line = in.readLine()) != null) {
                        builder.append(line);
                    }
                    in.close();
                    responseString = builder.toString().trim();

                    Log.d(TAG, "Response before parsing " + responseString);
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + responseCode);
                    // Clears the body on a non-200 status so that the checker sees an empty string
                    // rather than leftover text from the first reply.
                    responseString = "";
                }
                conn.disconnect();

                // The checker alone decides the outcome: false reports 241 and true reports 231,
                // each with no extra string.
                boolean paymentAllowd = PackageSelectionConstants.checkIfpaymentAllowd(responseString);
                if (!paymentAllowd)
                    obj.callback(241);
                else
                    obj.callback(231);


            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(4);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                obj.callback(5);
                return;
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }

    }

    /**
     * Fetches package history in two steps, sending the three time fields with snake_case names
     * (from_time, to_time, current_time). The credit-share and recharge history requests use
     * camelCase names instead, so each endpoint's names must be kept as they are.
     */
    private void getPackageHistory() {
        try {
            HTTPUtil.disableConnectionReuseIfNecessary();
            HttpURLConnection conn = null;
            // Both connections are declared before the try so that the finally block can
            // disconnect whichever ones were opened.
            HttpURLConnection conn2 = null;
            try {
                conn = (HttpURLConnection) new URL(PackageSelectionConstants.packageHistoryAPI).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                // The first call hashes the password with an empty nonce and sends an empty
                // "nonce" parameter.
                String password = PackageSelectionObject.createMD5Password("", this.userName, this.pin);
                HashMap<String, String> mQParams = new HashMap<>();
                mQParams.put("user", this.userName);
                mQParams.put("password", password);
                mQParams.put("nonce", "");
                mQParams.put("from_time", this.fromTime);
                mQParams.put("to_time", this.toTime);
                mQParams.put("current_time", this.currentTime);
                String mQString = HTTPUtil.createQueryStringForParameters(mQParams, "BundleManager");
                conn.setDoOutput(true);
                conn.setRequestMethod("GET");
                conn.setFixedLengthStreamingMode(mQString.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(mQString);
                out.close();
                int statusCode = conn.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + statusCode);
                String str;
                // The literal 200 is the same value as HttpURLConnection.HTTP_OK used elsewhere.
                if (statusCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String line = in.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                    }
                    in.close();
                    str = sb.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + str);
                } else {
                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + statusCode);
                    str = "";
                }
                Log.i("BundleManager", "getSubscribedPackageDetails Response" + str);
                // An empty body splits into a single empty string, giving a status of "" that
                // fails the nonce check and is reported with VALIDATION_FAILURE.
                String[] res = str.split(",");
                String stat = res[0].replaceAll("[^0-9]", "");
                // 110 and 106 mean the server sent a nonce; anything else is reported as is
                if (!stat.equals("110") && !stat.equals("106")) {
                    // Passes the stripped digits along, so the listener can tell which status the
                    // server sent; an empty string means no digits were found.
                    this.obj.callback(PackageSelectionConstants.VALIDATION_FAILURE, stat);
                    return;
                }
                String nonce = res[1];
                if (nonce == null) {
                    this.obj.callback(PackageSelectionConstants.VALIDATION_FAILURE, stat);
                    return;
                }
                // Keeps the text after the first "="; a part "n=xy=z" yields "xy=z", because only
                // the first "=" is used.
                nonce = nonce.substring(nonce.indexOf("=") + 1);
                Log.i("BundleManager", "getSubscribedPackageDetails ->Nonce Received=" + nonce);

                // repeat the request with the password hashed against the received nonce
                conn2 = (HttpURLConnection) new URL(PackageSelectionConstants.packageHistoryAPI).openConnection();
                conn2.setConnectTimeout(20000);
                conn2.setReadTimeout(20000);
                // The second password is hashed with the received nonce, the same user name and
                // the same PIN.
                String password2 = PackageSelectionObject.createMD5Password(nonce, this.userName, this.pin);
                HashMap<String, String> mQParams2 = new HashMap<>();
                mQParams2.put("user", this.userName);
                mQParams2.put("password", password2);
                mQParams2.put("nonce", nonce);
                mQParams2.put("from_time", this.fromTime);
                mQParams2.put("to_time", this.toTime);
                mQParams2.put("current_time", this.currentTime);
                String mQString2 = HTTPUtil.createQueryStringForParameters(mQParams2, "BundleManager");
                conn2.setDoOutput(true);
                conn2.setRequestMethod("GET");
                conn2.setFixedLengthStreamingMode(mQString2.getBytes().length);
                conn2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out2 = new PrintWriter(conn2.getOutputStream());
                out2.print(mQString2);
                out2.close();
                int statusCode2 = conn2.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + statusCode2);
                String str2;
                if (statusCode2 == 200) {
                    BufferedReader in2 = new BufferedReader(new InputStreamReader(conn2.getInputStream()));
                    StringBuilder sb2 = new StringBuilder();
                    while (true) {
                        String line2 = in2.readLine();
                        if (line2 == null) {
                            break;
                        }
                        sb2.append(line2);
                    }
                    in2.close();
                    str2 = sb2.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + str2);
                } else {
                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + statusCode2);
                    str2 = "";
                }
                Log.i("BundleManager", "Subscription Detail Response" + str2);
                // The second reply is split on "<br/>" rather than commas; only the first part is
                // checked, but the full body is forwarded on success.
                String[] res2 = str2.split("<br/>");
                Log.i("BundleManager", "res[0]" + res2[0]);
                // Example: a first part "result=0" strips to "0" and reports
                // PACKAGE_HISTORY_SUCCESS with the whole body; "result=1" reports
                // PACKAGE_HISTORY_FAILED with no string; anything else, for example "err 7",
                // reports PACKAGE_HISTORY_FAILED with "7".
                if (res2[0].replaceAll("[^0-9]", "").equals("0")) {
                    this.obj.callback(PackageSelectionConstants.PACKAGE_HISTORY_SUCCESS, str2);
                } else if (res2[0].replaceAll("[^0-9]", "").equals("1")) {
                    this.obj.callback(PackageSelectionConstants.PACKAGE_HISTORY_FAILED);
                } else {
                    this.obj.callback(PackageSelectionConstants.PACKAGE_HISTORY_FAILED, res2[0].replaceAll("[^0-9]", ""));
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                // SocketTimeoutException is not a subclass of SocketException, so both catches can
                // be reached; each must stay above the Exception catch to be reached at all.
                this.obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
            } catch (SocketException e2) {
                e2.printStackTrace();
                // Only this request reports SOCKET_EXCEPTION separately; the others fold socket
                // errors into code 5.
                this.obj.callback(PackageSelectionConstants.SOCKET_EXCEPTION);
            } catch (Exception e3) {
                e3.printStackTrace();
                this.obj.callback(5);
            } finally {
                // Disconnects both connections whatever path was taken; a null check skips any
                // connection that was never opened.
                if (conn != null) {
                    conn.disconnect();
                }
                if (conn2 != null) {
                    conn2.disconnect();
                }
            }
        } catch (Throwable thrown) {
            // pass on anything thrown without declaring it
            throw rethrow$(thrown);
        }
    }

	/**
	 * Same two-step form as package history and the same snake_case time names, but on the
	 * share-history endpoint. It is not wrapped in a Throwable catch, so only Exception is
	 * handled, and every failure is reported without a status string.
	 */
	private void getPackageShareHistory() {
		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		HttpURLConnection con = null;
		HttpURLConnection con1 = null;
		try {
			URL url = new URL(PackageSelectionConstants.packageShareHistoryAPI);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(20 * 1000);
			String nonce = "";
			String hashedPassword = PackageSelectionObject.createMD5Password(nonce, userName, pin);

			Map<String, String> queryParams = new HashMap<String, String>();
			queryParams.put("user", userName);
			queryParams.put("password", hashedPassword);
			queryParams.put("nonce", nonce);
			queryParams.put("from_time", fromTime);
			queryParams.put("to_time", toTime);
			queryParams.put("current_time", currentTime);
			String queryString = HTTPUtil.createQueryStringForParameters(queryParams, "BundleManager");

			con.setDoOutput(true);
			con.setRequestMethod("GET");
			con.setFixedLengthStreamingMode(queryString.getBytes().length);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			PrintWriter out = new PrintWriter(con.getOutputStream());
			out.print(queryString);
			out.close();

			// Set on both branches below before it is used, so the null start value never reaches
			// the split.
			String response = null;
			int responseCode = con.getResponseCode();
			Log.d("RateActivity", "HTTP status code " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

				StringBuilder stringBuilder = new StringBuilder();
				String currentLine;
				while ((currentLine = bufferedReader.readLine()) != null) {
					stringBuilder.append(currentLine);
				}
				bufferedReader.close();

				response = stringBuilder.toString().trim();
				Log.d("BundleManager", "Response before parsing " + response);
			} else {
				Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
				response = "";
			}

			Log.i("BundleManager", "getSubscribedPackageDetails Response" + response);
			String[] split = response.split(",");
			String resultString = split[0].replaceAll("[^0-9]", "");
			// Codes 110 and 106 carry a nonce; the request is repeated with it
			if (resultString.equals("110") || resultString.equals("106")) {
				// Throws when the nonce status has no comma after it; the generic catch then
				// reports 5 instead of VALIDATION_FAILURE.
				nonce = split[1].substring(split[1].indexOf("=") + 1);
				Log.i("BundleManager", "getSubscribedPackageDetails ->Nonce Received=" + nonce);

				url = new URL(PackageSelectionConstants.packageShareHistoryAPI);
				con1 = (HttpURLConnection) url.openConnection();
				con1.setConnectTimeout(20 * 1000);
				con1.setReadTimeout(20 * 1000);
				hashedPassword = PackageSelectionObject.createMD5Password(nonce, userName, pin);

				queryParams = new HashMap<>();
				queryParams.put("user", userName);
				queryParams.put("password", hashedPassword);
				queryParams.put("nonce", nonce);
				queryParams.put("from_time", fromTime);
				queryParams.put("to_time", toTime);
				queryParams.put("current_time", currentTime);
				queryString = HTTPUtil.createQueryStringForParameters(queryParams, "BundleManager");

				con1.setDoOutput(true);
				con1.setRequestMethod("GET");
				con1.setFixedLengthStreamingMode(queryString.getBytes().length);
				con1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				out = new PrintWriter(con1.getOutputStream());
				out.print(queryString);
				out.close();

				// Reset before the second read so that the first reply cannot leak into the
				// result; the else branch then sets it to "".
				response = null;
				responseCode = con1.getResponseCode();
				Log.d("RateActivity", "HTTP status code " + responseCode);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con1.getInputStream()));

					StringBuilder stringBuilder = new StringBuilder();
					String currentLine;
					while ((currentLine = bufferedReader.readLine()) != null) {
						stringBuilder.append(currentLine);
					}
					bufferedReader.close();

					response = stringBuilder.toString().trim();
					Log.d("BundleManager", "Response before parsing " + response);
				} else {
					Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
					response = "";
				}

				Log.i("BundleManager", "Subscription Detail Response" + response);
				// Only the first "<br/>" part is checked; a success forwards the whole reply for
				// the listener to parse.
				String resString[] = response.split("<br/>");
				Log.i("BundleManager", "res[0]" + resString[0]);
				// A first part whose digits are exactly "0" counts as success; "10", or no digits
				// at all, reports PACKAGE_SHARE_HISTORY_FAILED.
				if (resString[0].replaceAll("[^0-9]", "").equals("0")) {
					obj.callback(PackageSelectionConstants.PACKAGE_SHARE_HISTORY_SUCCESS, response);
				} else {
					obj.callback(PackageSelectionConstants.PACKAGE_SHARE_HISTORY_FAILED);
				}
			} else {
				// A first reply without 110 or 106 ends here with no second call and no status
				// string.
				obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
		} catch (Exception e) {
			e.printStackTrace();
			obj.callback(5);
		} finally {
			if (con != null) {
				con.disconnect();
			}

			if (con1 != null) {
				con1.disconnect();
			}
		}
	}

	/**
	 * Two-step credit-share history. The time fields are sent as fromTime, toTime and currentTime,
	 * and success is judged by the second reply's opening text, not by a numeric status.
	 */
	private void getCreditShareHistory() {
		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		HttpURLConnection con = null;
		HttpURLConnection con1 = null;
		try {
			URL url = new URL(PackageSelectionConstants.creditShareHistoryAPI);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(20 * 1000);
			String nonce = "";
			String hashedPassword = PackageSelectionObject.createMD5Password(nonce, userName, pin);

			Map<String, String> queryParams = new HashMap<String, String>();
			queryParams.put("user", userName);
			queryParams.put("password", hashedPassword);
			queryParams.put("nonce", nonce);
			// camelCase names here, unlike the package-history requests; both requests send the
			// same names.
			queryParams.put("fromTime", fromTime);
			queryParams.put("toTime", toTime);
			queryParams.put("currentTime", currentTime);
			String queryString = HTTPUtil.createQueryStringForParameters(queryParams, "BundleManager");

			con.setDoOutput(true);
			con.setRequestMethod("GET");
			con.setFixedLengthStreamingMode(queryString.getBytes().length);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			PrintWriter out = new PrintWriter(con.getOutputStream());
			out.print(queryString);
			out.close();

			String response = null;
			int responseCode = con.getResponseCode();
			Log.d("RateActivity", "HTTP status code " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

				StringBuilder stringBuilder = new StringBuilder();
				String currentLine;
				while ((currentLine = bufferedReader.readLine()) != null) {
					stringBuilder.append(currentLine);
				}
				bufferedReader.close();

				response = stringBuilder.toString().trim();
				Log.d("BundleManager", "Response before parsing " + response);
			} else {
				Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
				response = "";
			}

			Log.i("BundleManager", "getSubscribedPackageDetails Response" + response);
			String[] split = response.split(",");
			String resultString = split[0].replaceAll("[^0-9]", "");
			// Codes 110 and 106 carry a nonce; the request is repeated with it
			if (resultString.equals("110") || resultString.equals("106")) {
				// Without a comma after the status, split[1] throws and the request reports 5.
				nonce = split[1].substring(split[1].indexOf("=") + 1);
				Log.i("BundleManager", "getSubscribedPackageDetails ->Nonce Received=" + nonce);

				url = new URL(PackageSelectionConstants.creditShareHistoryAPI);
				con1 = (HttpURLConnection) url.openConnection();
				con1.setConnectTimeout(20 * 1000);
				con1.setReadTimeout(20 * 1000);
				hashedPassword = PackageSelectionObject.createMD5Password(nonce, userName, pin);

				queryParams = new HashMap<>();
				queryParams.put("user", userName);
				queryParams.put("password", hashedPassword);
				queryParams.put("nonce", nonce);
				queryParams.put("fromTime", fromTime);
				queryParams.put("toTime", toTime);
				queryParams.put("currentTime", currentTime);
				queryString = HTTPUtil.createQueryStringForParameters(queryParams, "BundleManager");

				con1.setDoOutput(true);
				con1.setRequestMethod("GET");
				con1.setFixedLengthStreamingMode(queryString.getBytes().length);
				con1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				out = new PrintWriter(con1.getOutputStream());
				out.print(queryString);
				out.close();

				response = null;
				responseCode = con1.getResponseCode();
				Log.d("RateActivity", "HTTP status code " + responseCode);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con1.getInputStream()));

					StringBuilder stringBuilder = new StringBuilder();
					String currentLine;
					while ((currentLine = bufferedReader.readLine()) != null) {
						stringBuilder.append(currentLine);
					}
					bufferedReader.close();

					response = stringBuilder.toString().trim();
					Log.d("BundleManager", "Response before parsing " + response);
				} else {
					Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
					response = "";
				}
				Log.i("BundleManager", "Subscription Detail Response" + response);

				// The body is already trimmed or empty at this point, so this trim leaves it
				// unchanged.
				response = response.trim();
				// Success means the reply begins with the header text "Amount,Time,MSISDN", which
				// is then forwarded whole. Otherwise the first comma field is reduced to digits
				// and reported, for example "error 12,x" gives "12", and an empty body gives "".
				if (response.startsWith("Amount,Time,MSISDN")) {
					obj.callback(PackageSelectionConstants.CREDIT_SHARE_HISTORY_SUCCESS, response);
				} else {
					String credit = response.split(",")[0];
					credit = credit.replaceAll("[^0-9]", "");
					obj.callback(PackageSelectionConstants.CREDIT_SHARE_HISTORY_FAILED, credit);
				}
			} else {
				// Forwards the first reply's stripped status so that the listener can see which
				// code stopped the exchange.
				obj.callback(PackageSelectionConstants.VALIDATION_FAILURE, resultString);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
		} catch (Exception e) {
			e.printStackTrace();
			obj.callback(5);
		} finally {
			if (con != null) {
				con.disconnect();
			}

			if (con1 != null) {
				con1.disconnect();
			}
		}
	}

    /**
     * Two-step recharge history with the camelCase time names. Success is decided by the second
     * reply starting with "Amount,Time"; failures carry no status string.
     */
    private void getRechargeHistory() {
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        HttpURLConnection connection = null;
        HttpURLConnection connection2 = null;
        // Reused for both responses; it is declared outside the try only because both steps assign
        // it.
        int httpsStatusCode;
        try {
            connection = (HttpURLConnection) new URL(PackageSelectionConstants.rechargeHistoryAPI).openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            String nonce = "";
            String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);
            HashMap<String, String> lMap = new HashMap<String, String>();
            lMap.put("user", userName);
            lMap.put("password", password);
            lMap.put("nonce", nonce);
            lMap.put("fromTime", fromTime);
            lMap.put("toTime", toTime);
            lMap.put("currentTime", currentTime);
            String param = HTTPUtil.createQueryStringForParameters(lMap, "BundleManager");
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            connection.setFixedLengthStreamingMode(param.getBytes().length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(param);
            out.close();
            // read response code
            httpsStatusCode = connection.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + httpsStatusCode);
            // Stays empty on a non-200 status, and the split below then finds no nonce status.
            String responseString = "";
            if (httpsStatusCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String input;
                while ((input = in.readLine()) != null) {
                    response.append(input);
                }
                in.close();
                responseString = response.toString().trim();
                Log.d("BundleManager", "Response before parsing " + responseString);
            } else {

                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + httpsStatusCode);
            }
            Log.i("BundleManager", "getSubscribedPackageDetails Response" + responseString);
            // Example: "code=106,nonce=q9" gives status "106" and nonce "q9"; a reply with no
            // comma after a passing code makes res[1] throw, and the request reports 5.
            String res[] = responseString.split(",");
            String statusCode = res[0].replaceAll("[^0-9]", "");
            if (statusCode.equals("110") || statusCode.equals("106")) {
                nonce = res[1];
                if(null==nonce) {
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                    return;
                }
                nonce = nonce.substring(nonce.indexOf("=") + 1);
                Log.i("BundleManager", "getSubscribedPackageDetails ->Nonce Received=" + nonce);
                // The second request goes to the same endpoint on a new connection, because the
                // first connection has already been disconnected.
                connection2 = (HttpURLConnection) new URL(PackageSelectionConstants.rechargeHistoryAPI).openConnection();
                connection2.setConnectTimeout(20 * 1000);
                connection2.setReadTimeout(20 * 1000);

                String md5 = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                HashMap<String, String> lMap2 = new HashMap<String, String>();
                lMap2.put("user", userName);
                lMap2.put("password", md5);
                lMap2.put("nonce", nonce);
                lMap2.put("fromTime", fromTime);
                lMap2.put("toTime", toTime);
                lMap2.put("currentTime", currentTime);
                String param2 = HTTPUtil.createQueryStringForParameters(lMap2, "BundleManager");
                connection2.setDoOutput(true);
                connection2.setRequestMethod("GET");
                connection2.setFixedLengthStreamingMode(param2.getBytes().length);
                connection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                out2.print(param2);
                out2.close();
                // read response code
                httpsStatusCode = connection2.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + httpsStatusCode);
                // Cleared before the second read so that a non-200 status leaves "" rather than
                // the first reply.
                responseString = "";
                if (httpsStatusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(connection2.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String input;
                    while ((input = in.readLine()) != null) {
                        response.append(input);
                    }
                    in.close();
                    responseString = response.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + responseString);
                } else {

                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + httpsStatusCode);
                }
                Log.i("BundleManager", "Subscription Detail Response" + responseString);
                responseString = responseString.trim();
                // The prefix is shorter than the credit-share check, so any reply starting with
                // "Amount,Time" passes, whatever columns follow.
                if (responseString.startsWith("Amount,Time")) {
                    obj.callback(PackageSelectionConstants.RECHARGE_HISTORY_SUCCESS, responseString);
                } else {
                    obj.callback(PackageSelectionConstants.RECHARGE_HISTORY_FAILED);
                }
            } else {
                // A first reply without 110 or 106 reports VALIDATION_FAILURE with no status
                // string.
                obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                return;
            }
        } catch (SocketTimeoutException locSocketTimeoutException) {
            locSocketTimeoutException.printStackTrace();
            obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
        } catch (Exception locException) {
            locException.printStackTrace();
            obj.callback(5);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (connection2 != null) {
                connection2.disconnect();
            }
        }
    }

    /**
     * Two-step SMS history. Both calls send service_type "1", and the first reply's status and
     * nonce are separated by "<br/>" rather than a comma, unlike most other endpoints here.
     */
    private void getSMSHistory() {
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        HttpURLConnection connection = null;
        HttpURLConnection connection2 = null;
        int httpsStatusCode;
        try {
            connection = (HttpURLConnection) new URL(PackageSelectionConstants.smsHistoryAPI).openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            String nonce = "";
            String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);
            HashMap<String, String> lMap = new HashMap<String, String>();
            lMap.put("user", userName);
            lMap.put("password", password);
            lMap.put("nonce", nonce);
            lMap.put("from_time", fromTime);
            lMap.put("to_time", toTime);
            // The same fixed service type goes in both requests, so the hashed password is the
            // only parameter that changes between them, apart from the timestamp added later.
            lMap.put("service_type", "1");
            String param = HTTPUtil.createQueryStringForParameters(lMap, "BundleManager");
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            connection.setFixedLengthStreamingMode(param.getBytes().length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(param);
            out.close();
            // read response code
            httpsStatusCode = connection.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + httpsStatusCode);
            String responseString = "";
            if (httpsStatusCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String input;
                while ((input = in.readLine()) != null) {
                    response.append(input);
                }
                in.close();
                responseString = response.toString().trim();
                Log.d("BundleManager", "Response before parsing " + responseString);
            } else {

                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + httpsStatusCode);
            }
            Log.i("BundleManager", "getSubscribedPackageDetails Response" + responseString);
            // Example: "status=110<br/>nonce=k2" gives "110" and nonce "k2". A comma-separated
            // reply would keep both values in res[0] and yield a long digit string that fails the
            // check.
            String res[] = responseString.split("<br/>");
            String statusCode = res[0].replaceAll("[^0-9]", "");
            if (statusCode.equals("110") || statusCode.equals("106")) {
                nonce = res[1];
                if(null==nonce) {
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                    return;
                }
                nonce = nonce.substring(nonce.indexOf("=") + 1);
                Log.i("BundleManager", "getSubscribedPackageDetails ->Nonce Received=" + nonce);
                connection2 = (HttpURLConnection) new URL(PackageSelectionConstants.smsHistoryAPI).openConnection();
                connection2.setConnectTimeout(20 * 1000);
                connection2.setReadTimeout(20 * 1000);

                String md5 = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                HashMap<String, String> lMap2 = new HashMap<String, String>();
                lMap2.put("user", userName);
                lMap2.put("password", md5);
                lMap2.put("nonce", nonce);
                lMap2.put("from_time", fromTime);
                lMap2.put("to_time", toTime);
                lMap2.put("service_type", "1");
                // Only the second request carries current_time, as epoch milliseconds in decimal,
                // taken from the clock rather than from the currentTime field.
                lMap2.put("current_time", "" + System.currentTimeMillis());
                String param2 = HTTPUtil.createQueryStringForParameters(lMap2, "BundleManager");
                connection2.setDoOutput(true);
                connection2.setRequestMethod("GET");
                connection2.setFixedLengthStreamingMode(param2.getBytes().length);
                connection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                out2.print(param2);
                out2.close();
                // Logs the user name and nonce in plain text at info level.
                Log.i("BundleManager", "user " + userName + " nonce " + nonce + " to_time " + toTime + " from_time " + fromTime + " service_type 1");
                httpsStatusCode = connection2.getResponseCode();
                Log.i("BundleManager", "HTTP status code " + httpsStatusCode);
                responseString = "";
                if (httpsStatusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(connection2.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String input;
                    while ((input = in.readLine()) != null) {
                        response.append(input);
                    }
                    in.close();
                    responseString = response.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + responseString);
                } else {

                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + httpsStatusCode);
                }
                Log.i("BundleManager", "Subscription Detail Response" + responseString);
                res = responseString.split("<br/>");
                Log.i("BundleManager", "res[0]" + res[0]);
                // Digits exactly "0" report SMS_HISTORY_SUCCESS with the whole reply; any other
                // value reports SMS_HISTORY_FAILED with no detail.
                String code = res[0].replaceAll("[^0-9]", "");
                if (code.equals("0"))
                    obj.callback(PackageSelectionConstants.SMS_HISTORY_SUCCESS, responseString);
                else
                    obj.callback(PackageSelectionConstants.SMS_HISTORY_FAILED);
            } else {
                obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                return;
            }
        } catch (SocketTimeoutException locSocketTimeoutException) {
            locSocketTimeoutException.printStackTrace();
            obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
        } catch (Exception locException) {
            locException.printStackTrace();
            obj.callback(5);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (connection2 != null) {
                connection2.disconnect();
            }
        }
    }

    /**
     * Fetches subscribed packages from the handler endpoint, where both replies are JSON. A loader
     * broadcast is shown first and hidden in finally, so every path hides it. The success parse is
     * posted to handler rather than done on the worker thread.
     */
    private void getSubscribedPackagesJSON() {
        try {
            HttpURLConnection conn_1 = null;
            HttpURLConnection conn_2 = null;
            // Sent before the connection setup so that the package view shows a loader for the
            // whole exchange.
            sendBroadcastToShowLoaderInPackageView();
            HTTPUtil.disableConnectionReuseIfNecessary();
            HTTPUtil.acceptSelfSignedCertificate();

            try {
                URL url_1 = new URL(PackageSelectionConstants.packageHandlerUrl);
                conn_1 = (HttpURLConnection) url_1.openConnection();
                conn_1.setConnectTimeout(20 * 1000);
                conn_1.setReadTimeout(20 * 1000);

                String nonce = "";
                String result = "";
                String responseString = "";

                // First request without a nonce; the server answers with one
                String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("user", userName);
                paramMap.put("password", password);
                paramMap.put("nonce", nonce);
                paramMap.put("type", "getSubscribedPackages");
                String dataToSendGET = HTTPUtil.createQueryStringForParameters(paramMap, "BundleManager");

                conn_1.setDoOutput(true);
                conn_1.setRequestMethod("GET");
                conn_1.setFixedLengthStreamingMode(dataToSendGET.getBytes().length);
                conn_1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out_1 = new PrintWriter(conn_1.getOutputStream());
                out_1.print(dataToSendGET);
                out_1.close();

                int httpCode = conn_1.getResponseCode();
                Log.d("BundleManager", "getSubscribedPackages: HTTP status code " + httpCode);
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn_1.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    result = stringBuilder.toString().trim();
                    Log.d("BundleManager", "getSubscribedPackages: Response before parsing " + result);
                } else {
                    Log.e("BundleManager", "getSubscribedPackages: HTTP status code is not http ok!!!. status code : " + httpCode);
                }


                Log.i("BundleManager", "getSubscribedPackages: Response" + result);

                // An empty body, sent after a non-200 status, makes the JSONObject constructor
                // throw JSONException, and the request then reports 5.
                JSONObject jsonobj = new JSONObject(result);

                // getString throws when "status" or "nonce" is missing, so a JSON reply without a
                // nonce field also ends in code 5, not VALIDATION_FAILURE.
                String ResultCode = jsonobj.getString("status");
                nonce = jsonobj.getString("nonce");

                // Needs both a nonce-bearing status and a non-empty nonce; an empty nonce with
                // status 110 reports VALIDATION_FAILURE with "110".
                if ((ResultCode.equals("110") || ResultCode.equals("106")) && !TextUtils.isEmpty(nonce)) {
                    Log.i("BundleManager", "requestAvailablePackage: First Request ->Nonce Received=" + nonce);

                    // Second request, authenticated with the received nonce
                    URL url_2 = new URL(PackageSelectionConstants.packageHandlerUrl);
                    conn_2 = (HttpURLConnection) url_2.openConnection();
                    conn_2.setConnectTimeout(20 * 1000);
                    conn_2.setReadTimeout(20 * 1000);

                    String passwordEnc = PackageSelectionObject.createMD5Password(nonce, userName, pin);

                    HashMap<String, String> queryParams = new HashMap<>();
                    queryParams.put("user", userName);
                    queryParams.put("password", passwordEnc);
                    queryParams.put("nonce", nonce);
                    queryParams.put("type", "getSubscribedPackages");
                    String queryString = HTTPUtil.createQueryStringForParameters(queryParams, "BundleManager");

                    conn_2.setDoOutput(true);
                    conn_2.setRequestMethod("GET");
                    conn_2.setFixedLengthStreamingMode(queryString.getBytes().length);
                    conn_2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    PrintWriter out_2 = new PrintWriter(conn_2.getOutputStream());
                    out_2.print(queryString);
                    out_2.close();

                    int httpCodeFinal = conn_2.getResponseCode();
                    Log.d("BundleManager", "getSubscribedPackages: HTTP status code " + httpCodeFinal);
                    if (httpCodeFinal == HttpURLConnection.HTTP_OK) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn_2.getInputStream()));
                        StringBuilder stringBuilder = new StringBuilder();

                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        bufferedReader.close();
                        responseString = stringBuilder.toString().trim();
                        Log.d("BundleManager", "getSubscribedPackages: Response before parsing " + responseString);
                    } else {
                        Log.e("BundleManager", "getSubscribedPackages: HTTP status code is not http ok!!!. status code : " + httpCodeFinal);
                    }

                    // The second reply is also JSON; only its "status" value is checked here, and
                    // the whole object goes to the parser.
                    JSONObject jsonobj2 = new JSONObject(responseString);

                    String response = jsonobj2.getString("status");
                    Log.i("BundleManager", "getSubscribedPackages:  response status: " + response);
                    // Trimmed before comparing, so " 0 " counts as success; the same trimmed value
                    // is forwarded on failure.
                    if (response.trim().equals("0")) {
                        // post returns at once. The finally block, which hides the loader and
                        // disconnects, does not wait for the list parse or the success callback,
                        // which run later on the handler's thread. The lambda captures jsonobj2,
                        // so that variable must stay effectively final.
                        handler.post(() -> {
                            PackageSelectionObject.processPackageDetailsUrlJson(jsonobj2, list);

                            obj.callback(PackageSelectionConstants.SUBSCRIPTION_DETAILS_SUCCESS);
                        });
                    } else {
                        obj.callback(PackageSelectionConstants.SUBSCRIPTION_DETAILS_FAILED, response.trim());
                    }
                } else {
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE, ResultCode);
                    return;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
            } catch (Exception ex) {
                ex.printStackTrace();
                obj.callback(5);
            } finally {
                // Placed in finally so that the hide broadcast is sent on every path, including
                // the early return and both catches.
                sendBroadcastToHideLoaderInPackageView();
                if (conn_1 != null) {
                    conn_1.disconnect();
                }

                if (conn_2 != null) {
                    conn_2.disconnect();
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fetches subscribed packages from the plain endpoint. The first reply is comma separated, the
     * second is "<br/>" separated, and the list is parsed on the worker thread, unlike the JSON
     * variant.
     */
    private void getSubscribedPackages() {
        try {
            HttpURLConnection conn_1 = null;
            HttpURLConnection conn_2 = null;
            sendBroadcastToShowLoaderInPackageView();
            HTTPUtil.disableConnectionReuseIfNecessary();
            HTTPUtil.acceptSelfSignedCertificate();

            try {
                URL url_1 = new URL(PackageSelectionConstants.packageUrl);
                conn_1 = (HttpURLConnection) url_1.openConnection();
                conn_1.setConnectTimeout(20 * 1000);
                conn_1.setReadTimeout(20 * 1000);

                String nonce = "";
                String result = "";
                String responseString = "";
                String ResultCode = "";

                // First request without a nonce; the server answers with one
                String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("user", userName);
                paramMap.put("password", password);
                paramMap.put("nonce", nonce);
                paramMap.put("type", "getSubscribedPackages");
                String dataToSendGET = HTTPUtil.createQueryStringForParameters(paramMap, "BundleManager");

                conn_1.setDoOutput(true);
                conn_1.setRequestMethod("GET");
                conn_1.setFixedLengthStreamingMode(dataToSendGET.getBytes().length);
                conn_1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out_1 = new PrintWriter(conn_1.getOutputStream());
                out_1.print(dataToSendGET);
                out_1.close();

                int httpCode = conn_1.getResponseCode();
                Log.d("BundleManager", "getSubscribedPackages: HTTP status code " + httpCode);
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn_1.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    result = stringBuilder.toString().trim();
                    Log.d("BundleManager", "getSubscribedPackages: Response before parsing " + result);
                } else {
                    Log.e("BundleManager", "getSubscribedPackages: HTTP status code is not http ok!!!. status code : " + httpCode);
                }


                Log.i("BundleManager", "getSubscribedPackages: Response" + result);


                // Example: "r=106,n=zz" gives ResultCode "106" and nonce "zz"; an empty reply
                // gives ResultCode "" and VALIDATION_FAILURE with "".
                String[] res = result.split(",");

                ResultCode = res[0].replaceAll("[^0-9]", "");


                if (ResultCode.equals("110") || ResultCode.equals("106")) {
                    // Throws ArrayIndexOutOfBoundsException when the status has no comma after it;
                    // the request then reports 5.
                    String nonceParam = res[1];

                    if (nonceParam == null) {
                        obj.callback(PackageSelectionConstants.VALIDATION_FAILURE, ResultCode);
                        return;
                    }

                    int index = nonceParam.indexOf("=");
                    nonce = nonceParam.substring(index + 1);


                    Log.i("BundleManager", "getSubscribedPackages: ->Nonce Received=" + nonce);

                    // Second request, authenticated with the received nonce
                    URL url_2 = new URL(PackageSelectionConstants.packageUrl);
                    conn_2 = (HttpURLConnection) url_2.openConnection();
                    conn_2.setConnectTimeout(20 * 1000);
                    conn_2.setReadTimeout(20 * 1000);

                    String passwordEnc = PackageSelectionObject.createMD5Password(nonce, userName, pin);

                    HashMap<String, String> queryParams = new HashMap<>();
                    queryParams.put("user", userName);
                    queryParams.put("password", passwordEnc);
                    queryParams.put("nonce", nonce);
                    queryParams.put("type", "getSubscribedPackages");
                    String queryString = HTTPUtil.createQueryStringForParameters(queryParams, "BundleManager");

                    conn_2.setDoOutput(true);
                    conn_2.setRequestMethod("GET");
                    conn_2.setFixedLengthStreamingMode(queryString.getBytes().length);
                    conn_2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    PrintWriter out_2 = new PrintWriter(conn_2.getOutputStream());
                    out_2.print(queryString);
                    out_2.close();

                    int httpCodeFinal = conn_2.getResponseCode();
                    Log.d("BundleManager", "getSubscribedPackages: HTTP status code " + httpCodeFinal);
                    if (httpCodeFinal == HttpURLConnection.HTTP_OK) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn_2.getInputStream()));
                        StringBuilder stringBuilder = new StringBuilder();

                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        bufferedReader.close();
                        responseString = stringBuilder.toString().trim();
                        Log.d("BundleManager", "getSubscribedPackages: Response before parsing " + responseString);
                    } else {
                        Log.e("BundleManager", "getSubscribedPackages: HTTP status code is not http ok!!!. status code : " + httpCodeFinal);
                    }

                    Log.i("BundleManager", "getSubscribedPackages: Respone: " + responseString);

                    // Only the first "<br/>" part holds the status; the whole reply, header
                    // included, goes to processPackageDetailsUrl.
                    String[] responseResultCode = responseString.split("<br/>");
                    Log.i("BundleManager", "getSubscribedPackages:  res[0]" + responseResultCode[0]);
                    String response = responseResultCode[0].replaceAll("[^0-9]", "");

                    if (response.equals("0")) {
                        // Fills list directly on the worker thread, so a view bound to the same
                        // list must not read it until the callback arrives.
                        PackageSelectionObject.processPackageDetailsUrl(responseString, list);

                        obj.callback(PackageSelectionConstants.SUBSCRIPTION_DETAILS_SUCCESS);
                        obj.callback(PackageSelectionConstants.SUBSCRIPTION_DETAILS_SUCCESS);
                    } else {
                        // Forwards the stripped digits of the first part so that the listener can
                        // tell which code the server returned.
                        obj.callback(PackageSelectionConstants.SUBSCRIPTION_DETAILS_FAILED, responseResultCode[0].replaceAll("[^0-9]", ""));
                    }
                } else {
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE, ResultCode);
                    return;
                }
                // This call is inside the try rather than in finally, so the validation-failure
                // return and both catch paths do not send the hide broadcast.
                sendBroadcastToHideLoaderInPackageView();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
            } catch (Exception ex) {
                ex.printStackTrace();
                obj.callback(5);
            } finally {
                if (conn_1 != null) {
                    conn_1.disconnect();
                }

                if (conn_2 != null) {
                    conn_2.disconnect();
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Asks the handler endpoint for the payment gateway type in two JSON steps, sending the stored
     * amount when there is one. A second status of "0" reports 271 with the whole reply, any other
     * value reports 101, and a failed first step reports 3 with its status.
     */
    private void requestForGettingPaymentGatewayJSON() {
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        HttpURLConnection urlConnection = null;
        HttpURLConnection urlConnection2 = null;
        try {
            urlConnection = (HttpURLConnection) new URL(PackageSelectionConstants.packageHandlerUrl).openConnection();
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            String password = PackageSelectionObject.createMD5Password("", userName, pin);
            HashMap<String, String> postDataParams1 = new HashMap<String, String>();
            postDataParams1.put("user", userName);
            postDataParams1.put("password", password);
            postDataParams1.put("nonce", "");
            postDataParams1.put("type", "getPaymentGatewayType");
            // The amount is optional for this request; it is added to both calls while the field
            // is non-null.
            if (amount != null) {
                postDataParams1.put("amount", amount);
            }

            String postData = HTTPUtil.createQueryStringForParameters(postDataParams1, "BundleManager");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setFixedLengthStreamingMode(postData.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            PrintWriter out1 = new PrintWriter(urlConnection.getOutputStream());
            out1.print(postData);
            out1.close();
            String turlResponse = "";
            int status = urlConnection.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status);
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb1 = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sb1.append(line);
                }
                in.close();
                turlResponse = sb1.toString().trim();
                Log.d("BundleManager", "Response before parsing " + turlResponse);
            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
            }

            // Disconnects before parsing; the finally block covers the paths where an exception is
            // thrown before this line.
            urlConnection.disconnect();
            Log.i("BundleManager", "Subscription Response" + turlResponse);
            // A non-200 status leaves turlResponse empty, the JSONObject constructor throws, and
            // the request reports 5.
            JSONObject jObject = new JSONObject(turlResponse);
            String mresult = jObject.getString("status");
            String mNonce = jObject.getString("nonce");

            // The two checks are nested so that a passing status with an empty nonce still reports
            // 3 with that status, just as a failing status does.
            if (mresult.equals("110") || mresult.equals("106")) {
                if (!TextUtils.isEmpty(mNonce)) {
                    /** First request has been succeeded*/

                    Log.i("BundleManager", "GetPaymentGateway: First Request ->Nonce Received=" + mNonce);
                    urlConnection2 = (HttpURLConnection) new URL(PackageSelectionConstants.packageHandlerUrl).openConnection();
                    urlConnection2.setConnectTimeout(20000);
                    urlConnection2.setReadTimeout(20000);

                    String secondPassForGettingPaymentGateway = PackageSelectionObject.createMD5Password(mNonce, userName, pin);
                    HashMap<String, String> postDataParamsForGettingPaymentGateway = new HashMap<String, String>();
                    postDataParamsForGettingPaymentGateway.put("user", userName);
                    postDataParamsForGettingPaymentGateway.put("password", secondPassForGettingPaymentGateway);
                    postDataParamsForGettingPaymentGateway.put("nonce", mNonce);
                    postDataParamsForGettingPaymentGateway.put("type", "getPaymentGatewayType");
                    if (amount != null) {
                        postDataParamsForGettingPaymentGateway.put("amount", amount);
                    }

                    String postDataToSend = HTTPUtil.createQueryStringForParameters(postDataParamsForGettingPaymentGateway, "BundleManager");
                    urlConnection2.setDoOutput(true);
                    urlConnection2.setRequestMethod("GET");
                    urlConnection2.setFixedLengthStreamingMode(postDataToSend.getBytes().length);
                    urlConnection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    PrintWriter out2 = new PrintWriter(urlConnection2.getOutputStream());
                    out2.print(postDataToSend);
                    out2.close();
                    String triedResponse = "";
                    int tstatus = urlConnection2.getResponseCode();
                    Log.d("RateActivity", "HTTP status code " + tstatus);
                    if (tstatus == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
                        StringBuilder sb1 = new StringBuilder();
                        String line;
                        while ((line = in.readLine()) != null) {
                            sb1.append(line);
                        }
                        in.close();
                        triedResponse = sb1.toString().trim();
                        Log.d("BundleManager", "Response before parsing " + triedResponse);
                    } else {
                        Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + tstatus);
                    }
                    urlConnection2.disconnect();
                    Log.i("BundleManager", "Subscription Second response -> " + triedResponse);
                    // The second reply must also be JSON with a "status" key; the value is trimmed
                    // before it is compared with "0".
                    JSONObject mainJsonObject = new JSONObject(triedResponse);
                    String secondresponseStatus = mainJsonObject.getString("status").trim();

                    if (secondresponseStatus.equals("0")) {
                        // Forwards the raw JSON text rather than the parsed object, so the
                        // listener parses it again.
                        obj.callback(271, triedResponse);
                    } else {
                        obj.callback(101);
                    }

                } else {
                    obj.callback(3, mresult);
                }
            } else {
                obj.callback(3, mresult);
            }



        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            obj.callback(4);
        } catch (Exception e1) {
            e1.printStackTrace();
            obj.callback(5);
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
            if (urlConnection2 != null) urlConnection2.disconnect();
        }
    }

    /**
     * Plain-text variant of the gateway lookup on packageUrl. The first reply is split on commas,
     * the second on "<br/>". A "0" status reports 91 with the second "<br/>" part; other statuses
     * report 101, and a failed first step reports 3.
     */
    private void requestForGettingPaymentGateway()
    {
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();

        HttpURLConnection urlConnection = null;
        HttpURLConnection secondUrlConnection = null;
        try
        {
            URL url = new URL(PackageSelectionConstants.packageUrl);
            urlConnection =  (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            String nonce = "";
            String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);

            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("user", userName);
            parameters.put("password", password);
            parameters.put("nonce", nonce);
            parameters.put("type", "getPaymentGatewayType");

            if(amount != null) {
                parameters.put("amount", amount);
            }
            String query = HTTPUtil.createQueryStringForParameters(parameters,"BundleManager");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            out.print(query);
            out.close();


            String response="";
            int statusCode = urlConnection.getResponseCode();
            Log.d("RateActivity","HTTP status code "+statusCode);
            if(statusCode == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                response = builder.toString().trim();
                Log.d("BundleManager","Response before parsing " + response);
            }else{
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : "+statusCode);
            }
            urlConnection.disconnect();
            Log.i("BundleManager", "Subscription Response"+response);
            // Example: "s=110,n=p4" gives code "110" and nonce "p4"; without a comma after a
            // passing code, responseArray[1] throws and the request reports 5.
            String responseArray[] = response.split(",");
            String code = responseArray[0];
            code = code.replaceAll("[^0-9]", "");
            // Codes 110 and 106 carry a nonce; the request is repeated with a password built from it
            if(code.equals("110") || code.equals("106")) {
                nonce = responseArray[1];
                if (nonce!=null) {
                    nonce = nonce.substring(nonce.indexOf("=") + 1);
                    Log.i("BundleManager", "Subscription ->Nonce Received=" + nonce);
                    url = new URL(PackageSelectionConstants.packageUrl);
                    secondUrlConnection = (HttpURLConnection) url.openConnection();
                    secondUrlConnection.setConnectTimeout(20000);
                    secondUrlConnection.setReadTimeout(20000);
                    // The password is rebuilt with the received nonce; the earlier value is
                    // overwritten.
                    password = PackageSelectionObject.createMD5Password(nonce, userName, pin);

                    parameters = new HashMap<String, String>();
                    parameters.put("user", userName);
                    parameters.put("password", password);
                    parameters.put("nonce", nonce);
                    parameters.put("type", "getPaymentGatewayType");
                    if(amount != null) {
                        parameters.put("amount", amount);
                    }
                    query = HTTPUtil.createQueryStringForParameters(parameters,"BundleManager");
                    secondUrlConnection.setDoOutput(true);
                    secondUrlConnection.setRequestMethod("GET");
                    secondUrlConnection.setFixedLengthStreamingMode(query.getBytes().length);
                    secondUrlConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");

                    out = new PrintWriter(secondUrlConnection.getOutputStream());
                    out.print(query);
                    out.close();

                    statusCode = secondUrlConnection.getResponseCode();
                    Log.d("RateActivity","HTTP status code "+statusCode);
                    if(statusCode == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(secondUrlConnection.getInputStream()));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        reader.close();
                        response = builder.toString().trim();
                        Log.d("BundleManager","Response before parsing " + response);
                    }else{
                        response = "";
                        Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : "+statusCode);
                    }
                    secondUrlConnection.disconnect();

                    Log.i("BundleManager", "Subscription Second response -> " + response);
                    // Example: "status=0<br/>gatewayA" calls back 91 with "gatewayA". A success
                    // reply without any "<br/>" makes array[1] throw, and the request reports 5
                    // instead.
                    String array[] = response.split("<br/>");
                    code = array[0];
                    code = code.replaceAll("[^0-9]", "");

                    if(code.equals("0")){
                        obj.callback(91, array[1]);
                    }else{
                        // No detail is forwarded on this path, so the listener cannot tell which
                        // non-zero status arrived.
                        obj.callback(101);
                    }
                }else{
                    obj.callback(3);
                }

            }else{
                obj.callback(3);
            }
        }catch(SocketTimeoutException ste){
            ste.printStackTrace();
            obj.callback(4);
        }
        catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
        }
        finally {
            if(urlConnection != null)
            {
                urlConnection.disconnect();
            }
            if(secondUrlConnection != null)
            {
                secondUrlConnection.disconnect();
            }
        }
    }

    /**
     * Subscribes the stored packageID on behalf of the stored client through the handler endpoint,
     * with "Share Credit" as the description. Both replies are JSON; a "0" status reports 71, and
     * any other status reports 81 with that status.
     */
    private void requestForSharePackageJSON()
    {
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
          HttpURLConnection urlConnection = null;
          HttpURLConnection secondUrlConnection = null;
          try
          {
              URL url = new URL(PackageSelectionConstants.packageHandlerUrl);
              urlConnection =  (HttpURLConnection) url.openConnection();
              urlConnection.setConnectTimeout(20000);
              urlConnection.setReadTimeout(20000);
              String nonce = "";
              String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);

              HashMap<String, String> parameters = new HashMap<String, String>();
              parameters.put("user", userName);
              parameters.put("password", password);
              parameters.put("nonce", nonce);
              parameters.put("type", "subscribePackage");
              parameters.put("packageID", packageID);
              parameters.put("description", "Share Credit");
              parameters.put("sharedWithClient", clientForShareCredit);
              // Sends "true" or "false" as text, matching the available-package request that
              // offered this package.
              parameters.put("balancePack", ""+balancePack);


              String query = HTTPUtil.createQueryStringForParameters(parameters,"BundleManager");
              urlConnection.setDoOutput(true);
              urlConnection.setRequestMethod("GET");
              urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
              urlConnection.setRequestProperty("Content-Type",
                      "application/x-www-form-urlencoded");

              PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
              out.print(query);
              out.close();


              String response="";
              int statusCode = urlConnection.getResponseCode();
              Log.d("RateActivity","HTTP status code "+statusCode);
              if(statusCode == 200) {
                  BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                  StringBuilder builder = new StringBuilder();
                  String line;
                  while ((line = reader.readLine()) != null) {
                      builder.append(line);
                  }
                  reader.close();
                  response = builder.toString().trim();
                  Log.d("BundleManager","Response before parsing " + response);
              }else{
                  Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : "+statusCode);
              }
              urlConnection.disconnect();
              Log.i("BundleManager", "Subscription Response"+response);
              JSONObject responseObj = new JSONObject(response);
              String responseStatus = responseObj.getString("status");
              // Holds the nonce from the first reply despite its name; it is copied into nonce
              // before hashing.
              String newPIN = responseObj.getString("nonce");

              // Statuses 110 and 106 carry a nonce; the request is repeated with a password built from it
              if(responseStatus.equals("110") || responseStatus.equals("106")) {
                  // A passing status with an empty nonce takes the same 3 path as a failing
                  // status, and carries that status with it.
                  if(!TextUtils.isEmpty(newPIN)) {

                      Log.i("BundleManager", "SharePackage: First Request ->Nonce Received=" + newPIN);
                      url = new URL(PackageSelectionConstants.packageHandlerUrl);
                      secondUrlConnection = (HttpURLConnection) url.openConnection();
                      secondUrlConnection.setConnectTimeout(20000);
                      secondUrlConnection.setReadTimeout(20000);
                      nonce = newPIN;
                      password = PackageSelectionObject.createMD5Password(nonce, userName, pin);

                      parameters = new HashMap<String, String>();
                      parameters.put("user", userName);
                      parameters.put("password", password);
                      parameters.put("nonce", nonce);
                      parameters.put("type", "subscribePackage");
                      parameters.put("packageID", packageID);
                      parameters.put("description", "Share Credit");
                      parameters.put("sharedWithClient", clientForShareCredit);
                      parameters.put("balancePack", "" + balancePack);
                      query = HTTPUtil.createQueryStringForParameters(parameters, "BundleManager");
                      secondUrlConnection.setDoOutput(true);
                      secondUrlConnection.setRequestMethod("GET");
                      secondUrlConnection.setFixedLengthStreamingMode(query.getBytes().length);
                      secondUrlConnection.setRequestProperty("Content-Type",
                              "application/x-www-form-urlencoded");

                      out = new PrintWriter(secondUrlConnection.getOutputStream());
                      out.print(query);
                      out.close();

                      statusCode = secondUrlConnection.getResponseCode();
                      Log.d("RateActivity", "HTTP status code " + statusCode);
                      if (statusCode == 200) {
                          BufferedReader reader = new BufferedReader(new InputStreamReader(secondUrlConnection.getInputStream()));
                          StringBuilder builder = new StringBuilder();
                          String line;
                          while ((line = reader.readLine()) != null) {
                              builder.append(line);
                          }
                          reader.close();
                          response = builder.toString().trim();
                          Log.d("BundleManager", "Response before parsing " + response);
                      } else {
                          response = "";
                          Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + statusCode);
                      }
                      secondUrlConnection.disconnect();

                      Log.i("BundleManager", "Subscription Second response -> " + response);

                      // A non-200 status leaves response empty, so the JSONObject constructor
                      // throws and the request reports 5.
                      JSONObject secondResponseObj = new JSONObject(response);
                      String secondResponseStatus = secondResponseObj.getString("status");

                      if (secondResponseStatus.trim().equals("0")) {
                          obj.callback(71);
                      } else {
                          // Forwards the trimmed status so that the listener can show which code
                          // the server returned.
                          obj.callback(81, secondResponseStatus.trim());
                      }

                  }else{
                      obj.callback(3, responseStatus);
                  }

              }else{
                  obj.callback(3, responseStatus);
              }

          }catch(SocketTimeoutException ste){
              ste.printStackTrace();
              obj.callback(4);
          }
          catch (Exception e) {
              e.printStackTrace();
              obj.callback(5);
          }
          finally {
              if(urlConnection != null)
              {
                  urlConnection.disconnect();
              }
              if(secondUrlConnection != null)
              {
                  secondUrlConnection.disconnect();
              }
          }
    }


	/**
	 * Plain-text share subscription on packageUrl with the same parameters as the JSON variant.
	 * The first reply is comma separated and the second "<br/>" separated; a "0" status reports
	 * 71, and otherwise 81 carries the second "<br/>" part of the reply.
	 */
	private void requestForSharePackage() {

		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		HttpURLConnection connection = null;
		HttpURLConnection secondConnection = null;


		try {
			// first request: the server answers with a nonce for the real subscription request
			connection = (HttpURLConnection) new URL(PackageSelectionConstants.packageUrl).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);

			String nonce = "";
			String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);

			Map<String, String> firstRequestParams = new HashMap<String, String>();
			firstRequestParams.put("user", userName);
			firstRequestParams.put("password", password);
			firstRequestParams.put("nonce", nonce);
			firstRequestParams.put("type", "subscribePackage");
			firstRequestParams.put("packageID", packageID);
			firstRequestParams.put("description", "Share Credit");
			firstRequestParams.put("sharedWithClient", clientForShareCredit);
			// Concatenating the boolean with "" produces "true" or "false", the same text as the
			// JSON variant sends.
			firstRequestParams.put("balancePack",balancePack+"");

			String encodedParams1 = HTTPUtil.createQueryStringForParameters(firstRequestParams, "BundleManager");
			connection.setDoOutput(true);
			connection.setRequestMethod("GET");
			connection.setFixedLengthStreamingMode(encodedParams1.getBytes().length);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			PrintWriter out1 = new PrintWriter(connection.getOutputStream());
			out1.print(encodedParams1);
			out1.close();

			String rawResponse1 = "";
			int status = connection.getResponseCode();
			android.util.Log.d("RateActivity", "HTTP status code " + status);
			if (status == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;

				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				reader.close();
				rawResponse1 = sb.toString().trim();
				android.util.Log.d("BundleManager", "Response before parsing " + rawResponse1);
			} else {
				android.util.Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
			}

			connection.disconnect();
			Log.i("BundleManager","Subscription Response"+rawResponse1);
			String[] rawResponse1Parts = rawResponse1.split(",");
			// Holds the digits of the first comma field, which is the status compared below.
			String timeStamp1 = rawResponse1Parts[0].replaceAll("[^0-9]", "");
			if (timeStamp1.equals("110") || timeStamp1.equals("106")) {
				String response1 = rawResponse1Parts[1];
				if (response1 != null) {
					String mainResponse1 = response1.substring(response1.indexOf("=") + 1);
					Log.i("BundleManager","Subscription ->Nonce Received="+mainResponse1);
					secondConnection = (HttpURLConnection) new URL(PackageSelectionConstants.packageUrl).openConnection();
					secondConnection.setConnectTimeout(20000);
					secondConnection.setReadTimeout(20000);
					String nonce2 = mainResponse1;
					String password2 = PackageSelectionObject.createMD5Password(nonce2, userName, pin);
					Map<String, String> secondReqeustParams = new HashMap<String, String>();
					secondReqeustParams.put("user", userName);
					secondReqeustParams.put("password", password2);
					secondReqeustParams.put("nonce", nonce2);
					secondReqeustParams.put("type", "subscribePackage");
					secondReqeustParams.put("packageID", packageID);
					secondReqeustParams.put("description", "Share Credit");
					secondReqeustParams.put("sharedWithClient", clientForShareCredit);
					secondReqeustParams.put("balancePack",balancePack+"");
					String encodedParams2 = HTTPUtil.createQueryStringForParameters(secondReqeustParams, "BundleManager");

					secondConnection.setDoOutput(true);
					secondConnection.setRequestMethod("GET");
					secondConnection.setFixedLengthStreamingMode(encodedParams2.getBytes().length);
					secondConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

					PrintWriter secondRequestWriter = new PrintWriter(secondConnection.getOutputStream());
					secondRequestWriter.print(encodedParams2);
					secondRequestWriter.close();

					String rawResponse2 = "";
					int responseCode2 = secondConnection.getResponseCode();
					android.util.Log.d("RateActivity", "HTTP status code " + responseCode2);
					if (responseCode2 == HttpURLConnection.HTTP_OK) {
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(secondConnection.getInputStream()));
						StringBuilder stringBuilder = new StringBuilder();
						String stringBuilderLine;

						while ((stringBuilderLine = bufferedReader.readLine()) != null) {
							stringBuilder.append(stringBuilderLine);
						}

						bufferedReader.close();
						rawResponse2 = stringBuilder.toString().trim();
						Log.d("BundleManager", "Response before parsing " + rawResponse2);
					} else {
						Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode2);
					}

					secondConnection.disconnect();
					Log.i("BundleManager", "Subscription Second response -> " + rawResponse2);
					// Example: "status=3<br/>Insufficient" reports 81 with "Insufficient". A
					// failure reply with no "<br/>" makes rawResponse2Parts[1] throw, and the
					// request reports 5.
					String[] rawResponse2Parts = rawResponse2.split("<br/>");
					String timeStamp2 = rawResponse2Parts[0].replaceAll("[^0-9]", "");
					if (timeStamp2.equals("0")) {
						obj.callback(71);
					} else {
						obj.callback(81, rawResponse2Parts[1]);
					}

				} else
					obj.callback(3);

			}else obj.callback(3);

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			obj.callback(4);
		} catch (Exception e) {
			e.printStackTrace();
			obj.callback(5);

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (secondConnection != null) {
				secondConnection.disconnect();
			}
		}
	}


	/**
	 * Subscribes the stored packageID on packageUrl with the stored transaction ID as the
	 * description. The first reply is comma separated and the second "<br/>" separated; a "0"
	 * status reports 31, and otherwise 32 carries the second "<br/>" part.
	 */
	private void requestForSubscribeAPackageByPayPal() {

		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		HttpURLConnection connection = null;
		HttpURLConnection secondConnection = null;
		// Declared ahead of the try but assigned only inside it; each response string starts
		// empty, so a non-200 status leaves it "".
		int status;
		String rawResponse1 = "";
		String rawResponse2 = "";
		String encodedParams2;
		int responseCode2;

		try {

			// first request: the server answers with a nonce for the real subscription request
			connection = (HttpURLConnection) new URL(PackageSelectionConstants.packageUrl).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);

			String password = PackageSelectionObject.createMD5Password("", userName, pin);

			Map<String, String> params = new HashMap<>();
			params.put("user", userName);
			params.put("password", password);
			params.put("nonce", "");
			params.put("type", "subscribePackage");
			params.put("packageID", packageID);
			// The transaction ID takes the place of the description text used by the share
			// requests; both calls send the same value.
			params.put("description", transactionID);

			String encodedParams = HTTPUtil.createQueryStringForParameters(params, "BundleManager");
			connection.setDoOutput(true);
			connection.setRequestMethod("GET");
			connection.setFixedLengthStreamingMode(encodedParams.getBytes().length);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			PrintWriter out = new PrintWriter(connection.getOutputStream());
			out.print(encodedParams);
			out.close();

			status = connection.getResponseCode();
			android.util.Log.d("RateActivity", "HTTP status code " + status);
			if (status == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;

				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				reader.close();
				rawResponse1 = sb.toString().trim();
				Log.d("BundleManager", "Response before parsing " + rawResponse1);
			} else {
				Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
			}

			connection.disconnect();

			Log.i("BundleManager", "Subscription Response" + rawResponse1);

			String[] rawResponse1Parts = rawResponse1.split(",");
			String timeStamp1 = rawResponse1Parts[0].replaceAll("[^0-9]", "");

			// A status other than 110 or 106, including "" from an empty reply, ends with callback
			// 3 and no second request.
			if (timeStamp1.equals("110") || timeStamp1.equals("106")) {
				String response1 = rawResponse1Parts[1];
				if (response1 != null) {

					String nonce = response1.substring(response1.indexOf("=") + 1);

					Log.i("BundleManager", "Subscription ->Nonce Received=" + nonce);
					secondConnection = (HttpURLConnection) new URL(PackageSelectionConstants.packageUrl).openConnection();
					secondConnection.setConnectTimeout(20000);
					secondConnection.setReadTimeout(20000);
					String nonce2 = nonce;
					String password2 = PackageSelectionObject.createMD5Password(nonce2, userName, pin);
					Map<String, String> secondReqeustParams = new HashMap<>();
					secondReqeustParams.put("user", userName);
					secondReqeustParams.put("password", password2);
					secondReqeustParams.put("nonce", nonce2);
					secondReqeustParams.put("type", "subscribePackage");
					secondReqeustParams.put("packageID", packageID);
					secondReqeustParams.put("description", transactionID);
					encodedParams2 = HTTPUtil.createQueryStringForParameters(secondReqeustParams, "BundleManager");

					secondConnection.setDoOutput(true);
					secondConnection.setRequestMethod("GET");
					secondConnection.setFixedLengthStreamingMode(encodedParams2.getBytes().length);
					secondConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

					PrintWriter secondRequestWriter = new PrintWriter(secondConnection.getOutputStream());
					secondRequestWriter.print(encodedParams2);
					secondRequestWriter.close();

					responseCode2 = secondConnection.getResponseCode();
					Log.d("RateActivity", "HTTP status code " + responseCode2);
					if (responseCode2 == HttpURLConnection.HTTP_OK) {
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(secondConnection.getInputStream()));
						StringBuilder stringBuilder = new StringBuilder();
						String stringBuilderLine;

						while ((stringBuilderLine = bufferedReader.readLine()) != null) {
							stringBuilder.append(stringBuilderLine);
						}

						bufferedReader.close();
						rawResponse2 = stringBuilder.toString().trim();
						Log.d("BundleManager", "Response before parsing " + rawResponse2);
					} else {
						Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode2);
					}

					secondConnection.disconnect();
					Log.i("BundleManager", "Subscription Second response -> " + rawResponse2);
					String[] rawResponse2Parts = rawResponse2.split("<br/>");
					String timeStamp2 = rawResponse2Parts[0].replaceAll("[^0-9]", "");
					// Digits exactly "0" report 31; otherwise rawResponse2Parts[1] must exist, or
					// the index error is reported as 5.
					if (timeStamp2.equals("0")) {
						obj.callback(31);
					} else {
						obj.callback(32, rawResponse2Parts[1]);
					}

				} else
					obj.callback(3);
			} else
				obj.callback(3);

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			obj.callback(4);
		} catch (Exception e) {
			e.printStackTrace();
			obj.callback(5);
		} finally {

			if (connection != null) {
				connection.disconnect();
			}
			if (secondConnection != null) {
				secondConnection.disconnect();
			}
		}


	}







    /**
     * Requests "getPackageGroups" from packageUrl in two steps. Before connecting it calls only
     * disableConnectionReuseIfNecessary, not acceptSelfSignedCertificate. The second body is
     * parsed into listGlobalCallingCreditsAmounts, which only the third constructor sets.
     */
    private void requestAvailablePackageGroup() {
        HTTPUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection connection = null;
        HttpURLConnection connection2 = null;
        try {
            URL url = new URL(PackageSelectionConstants.packageUrl);
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Create payload for first attempt------------------------------
            String nonce_string = "";
            String password = PackageSelectionObject.createMD5Password(nonce_string, userName, pin);
            HashMap<String, String> reqParams = new HashMap<>();
            reqParams.put("user", userName);
            reqParams.put("password", password);
            reqParams.put("nonce", nonce_string);
            reqParams.put("type", "getPackageGroups");
            // Built once per step from the map; the byte length of this exact string is what
            // setFixedLengthStreamingMode declares below.
            String payload = HTTPUtil.createQueryStringForParameters(reqParams, "BundleManager");
            //----------------------------------------------------------------
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            connection.setFixedLengthStreamingMode(payload.getBytes().length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            //send the payload out
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(payload);
            out.close();
            //Read the response
            String result = null;
            int status = connection.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status);
            if (status == HttpURLConnection.HTTP_OK) {
                StringBuilder sb;
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                result = sb.toString().trim();
                Log.d("BundleManager", "Response before parsing " + result);
            } else {
                result = "";
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
            }
            connection.disconnect();

            // Process the response--------------------------------------
            String[] responseParts = result.split(",");
            // Example: "c=110,n=m1" gives "110" and nonce "m1". An empty reply gives "" and
            // reports VALIDATION_FAILURE without a second request.
            String statusCode = responseParts[0].replaceAll("[^0-9]", "");
            if (statusCode.equals("110") || statusCode.equals("106")) {
                String nonce = responseParts[1];
                if(nonce==null){
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                    return;
                }
                nonce = nonce.substring(nonce.indexOf("=") + 1);
                Log.i("BundleManager", "First Request ->Nonce Received=" + nonce);
                // --------------------------------------------------------------------------
                URL url2 = new URL(PackageSelectionConstants.packageUrl);
                connection2 = (HttpURLConnection) url2.openConnection();
                connection2.setConnectTimeout(20000);
                connection2.setReadTimeout(20000);
                //create payload for second attemppt
                String password2 = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                HashMap<String, String> reqParams2 = new HashMap<>();
                reqParams2.put("user", userName);
                reqParams2.put("password", password2);
                reqParams2.put("nonce", nonce);
                reqParams2.put("type", "getPackageGroups");
                String payload2 = HTTPUtil.createQueryStringForParameters(reqParams2, "BundleManager");
                //--------------------------------------------------------
                connection2.setDoOutput(true);
                connection2.setRequestMethod("GET");
                connection2.setFixedLengthStreamingMode(payload2.getBytes().length);
                connection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                out2.print(payload2);
                out2.close();
                int status2 = connection2.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + status2);
                String result2 = null;
                if (status2 == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection2.getInputStream()));
                    sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    result2 = sb.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + result2);
                } else {
                    result2 = "";
                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status2);
                }
                connection2.disconnect();
                //-----------------------------------------------------
                //process second response
                if (!PackageSelectionObject.processGlobalCallingCreditAmouts(result2,listGlobalCallingCreditsAmounts)){
                    obj.callback(PackageSelectionConstants.PARSE_FAILURE);
                    return;
                }
                //Global Packages has been fetched successfully.
                obj.callback(PackageSelectionConstants.PACKAGE_GLOBAL_CALLING_CREDITS_AMOUNTS_SUCCESS);
                return;
            } else {
                obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                return;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (connection2 != null) {
                connection2.disconnect();
            }
        }
    }

    /**
     * Subscribes a numeric package ID on the handler endpoint. The first reply is parsed as JSON,
     * but the second is split on "<br/>" as plain text, so the two formats must stay as they are.
     * A "0" status reports 31, and otherwise 32 carries the second part.
     */
    private void requestForSubscribeAPackage(int packageID){
        //creating URL Connection
        HTTPUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection connection = null;
        HttpURLConnection connection2 = null;
        try {
            URL url = new URL(PackageSelectionConstants.packageHandlerUrl);
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Create payload for first attempt------------------------------
            String nonce_string = "";
            String password = PackageSelectionObject.createMD5Password(nonce_string, userName, pin);
            HashMap<String, String> reqParams = new HashMap<>();
            reqParams.put("user", userName);
            reqParams.put("password", password);
            reqParams.put("nonce", nonce_string);
            reqParams.put("type", "subscribePackage");
            // The int is turned into its decimal text by concatenation, so 42 is sent as "42"; the
            // same text goes in both requests.
            reqParams.put("packageID",""+packageID);
            String payload = HTTPUtil.createQueryStringForParameters(reqParams, "BundleManager");
            Log.i("BundleManager","packageID=" + packageID + ": params");
            //----------------------------------------------------------------
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            connection.setFixedLengthStreamingMode(payload.getBytes().length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            //send the payload out
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(payload);
            out.close();
            //Read the response
            String result = null;
            int status = connection.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status);
            if (status == HttpURLConnection.HTTP_OK) {
                StringBuilder sb;
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                result = sb.toString().trim();
                Log.d("BundleManager", "Response before parsing " + result);
                Log.e("BundleManager", "Response before parsing " + result);
            } else {
                result = "";
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
            }
            //parsing response..
            connection.disconnect();
            Log.i("BundleManager","Subscription Response"+result);
            // A non-200 status sets result to "", which the JSONObject constructor rejects, so the
            // request reports 5 rather than 3.
            JSONObject jsnobject = new JSONObject(result);
            String statusCode = jsnobject.getString("status");
            String nonce = jsnobject.getString("nonce");
            if (statusCode.equals("110") || statusCode.equals("106")) {
                if(!TextUtils.isEmpty(nonce)) {
                    Log.i("BundleManager", "Subscription ->Nonce Received=" + nonce);
                    URL url2 = new URL(PackageSelectionConstants.packageHandlerUrl);
                    connection2 = (HttpURLConnection) url2.openConnection();
                    connection2.setConnectTimeout(20000);
                    connection2.setReadTimeout(20000);
                    //create payload for second attemppt
                    String password2 = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                    HashMap<String, String> reqParams2 = new HashMap<>();
                    reqParams2.put("user", userName);
                    reqParams2.put("password", password2);
                    reqParams2.put("nonce", nonce);
                    reqParams2.put("type", "subscribePackage");
                    reqParams2.put("packageID",""+packageID);
                    String payload2 = HTTPUtil.createQueryStringForParameters(reqParams2, "BundleManager");
                    //--------------------------------------------------------
                    connection2.setDoOutput(true);
                    connection2.setRequestMethod("GET");
                    connection2.setFixedLengthStreamingMode(payload2.getBytes().length);
                    connection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                    out2.print(payload2);
                    out2.close();
                    int status2 = connection2.getResponseCode();
                    Log.d("RateActivity", "HTTP status code " + status2);
                    String result2 = null;
                    if (status2 == HttpURLConnection.HTTP_OK) {
                        StringBuilder sb;
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection2.getInputStream()));
                        sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();
                        result2 = sb.toString().trim();
                        Log.d("BundleManager", "Response before parsing " + result2);
                    } else {
                        result2 = "";
                        Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status2);
                    }
                    //-----------------------------------------------------
                    connection2.disconnect();
                    Log.i("BundleManager","Subscription Second response -> "+result2);
                    // Example: "status=0<br/>ok" reports 31. "status=9<br/>Denied" reports 32 with
                    // "Denied". A non-zero reply with no "<br/>" throws at responseParts[1], and
                    // the request reports 5.
                    String responseParts[]=result2.split("<br/>");
                    result2 = responseParts[0].replaceAll("[^0-9]", "");
                    if(result2.equals("0")){
                        obj.callback(31);
                    }else {
                        obj.callback(32, responseParts[1]);
                    }
                }else{
                    //subscription failed
                    obj.callback(3);
                }
            }else{
                obj.callback(3);
                return;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            obj.callback(4);
        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (connection2 != null) {
                connection2.disconnect();
            }
        }

    }

    /**
     * Fetches the packages of the group in groupID from packageUrl in two steps. The second body
     * goes to processSecondUrlForPackageByGroup with list, and its boolean picks
     * PACKAGE_LIST_SUCCESS or PARSE_FAILURE.
     */
    private void requestAvailablePackageByGroup() {
        try {
            HTTPUtil.disableConnectionReuseIfNecessary();
            HTTPUtil.acceptSelfSignedCertificate();
            HttpURLConnection httpURLConnection = null;
            HttpURLConnection httpURLConnection1 = null;
            try {
                // First request without a nonce: the server answers with the nonce to use
                httpURLConnection = (HttpURLConnection) new URL(PackageSelectionConstants.packageUrl).openConnection();
                httpURLConnection.setConnectTimeout(20000);
                httpURLConnection.setReadTimeout(20000);
                String password = PackageSelectionObject.createMD5Password("", userName, pin);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user", userName);
                hashMap.put("password", password);
                hashMap.put("nonce", "");
                hashMap.put("type", "getAvailablePackagesByGroupID");
                // groupID is read from the field when the task runs; a null goes into the map and
                // is left to the query builder.
                hashMap.put("groupID", groupID);
                String query = HTTPUtil.createQueryStringForParameters(hashMap, "BundleManager");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setFixedLengthStreamingMode(query.getBytes().length);
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                printWriter.print(query);
                printWriter.close();
                int responseCode = httpURLConnection.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + responseCode);
                String body;
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        stringBuilder.append(readLine);
                    }
                    bufferedReader.close();
                    body = stringBuilder.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + body);
                } else {
                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
                    body = "";
                }
                httpURLConnection.disconnect();
                String[] split = body.split(",");
                String status = split[0].replaceAll("[^0-9]", "");
                // Checks the status first and returns early, so the code below can assume a
                // nonce-bearing status.
                if (!status.equals("110") && !status.equals("106")) {
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                    return;
                }
                String noncePart = split[1];
                if (noncePart == null) {
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                    return;
                }
                // Keeps the text after the first "=", or the whole part if there is none.
                String nonce = noncePart.substring(noncePart.indexOf("=") + 1);
                Log.i("BundleManager", "First Request ->Nonce Received=" + nonce);

                // Second request signed with the received nonce
                httpURLConnection1 = (HttpURLConnection) new URL(PackageSelectionConstants.packageUrl).openConnection();
                httpURLConnection1.setConnectTimeout(20000);
                httpURLConnection1.setReadTimeout(20000);
                String password2 = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("user", userName);
                hashMap2.put("password", password2);
                hashMap2.put("nonce", nonce);
                hashMap2.put("type", "getAvailablePackagesByGroupID");
                hashMap2.put("groupID", groupID);
                String query2 = HTTPUtil.createQueryStringForParameters(hashMap2, "BundleManager");
                httpURLConnection1.setDoOutput(true);
                httpURLConnection1.setRequestMethod("GET");
                httpURLConnection1.setFixedLengthStreamingMode(query2.getBytes().length);
                httpURLConnection1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter printWriter2 = new PrintWriter(httpURLConnection1.getOutputStream());
                printWriter2.print(query2);
                printWriter2.close();
                int responseCode2 = httpURLConnection1.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + responseCode2);
                String body2;
                if (responseCode2 == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(httpURLConnection1.getInputStream()));
                    StringBuilder stringBuilder2 = new StringBuilder();
                    while (true) {
                        String readLine2 = bufferedReader2.readLine();
                        if (readLine2 == null) {
                            break;
                        }
                        stringBuilder2.append(readLine2);
                    }
                    bufferedReader2.close();
                    body2 = stringBuilder2.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + body2);
                } else {
                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode2);
                    body2 = "";
                }
                httpURLConnection1.disconnect();
                // The parser gets an empty string when the second status was not 200, and its
                // false result is reported as PARSE_FAILURE.
                if (PackageSelectionObject.processSecondUrlForPackageByGroup(body2, list)) {
                    obj.callback(PackageSelectionConstants.PACKAGE_LIST_SUCCESS);
                } else {
                    obj.callback(PackageSelectionConstants.PARSE_FAILURE);
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
            } catch (Exception e) {
                e.printStackTrace();
                obj.callback(5);
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (httpURLConnection1 != null) {
                    httpURLConnection1.disconnect();
                }
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * JSON variant of the share-credit availability request. It sends the client and balancePack
     * in both calls, and judges the second reply with processSecondUrlJson, whose "0" result means
     * success.
     */
    private void requestAvailablePackageForShareCreditWithClientJSON() {
        try {
            // Declared outside the inner try and initialised to "", so a non-200 second status
            // hands the parser an empty string.
            String body2 = "";
            HTTPUtil.disableConnectionReuseIfNecessary();
            HTTPUtil.acceptSelfSignedCertificate();
            HttpURLConnection httpURLConnection = null;
            HttpURLConnection httpURLConnection1 = null;
            try {
                // First request without a nonce: the JSON answer carries status and nonce
                httpURLConnection = (HttpURLConnection) new URL(PackageSelectionConstants.packageHandlerUrl).openConnection();
                httpURLConnection.setConnectTimeout(20000);
                httpURLConnection.setReadTimeout(20000);
                String password = PackageSelectionObject.createMD5Password("", userName, pin);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user", userName);
                hashMap.put("password", password);
                hashMap.put("nonce", "");
                hashMap.put("type", "getAvailablePackages");
                hashMap.put("sharedWithClient", clientForShareCredit);
                hashMap.put("balancePack", "" + balancePack);
                String query = HTTPUtil.createQueryStringForParameters(hashMap, "BundleManager");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setFixedLengthStreamingMode(query.getBytes().length);
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                printWriter.print(query);
                printWriter.close();
                int responseCode = httpURLConnection.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + responseCode);
                String body;
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        stringBuilder.append(readLine);
                    }
                    bufferedReader.close();
                    body = stringBuilder.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + body);
                } else {
                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
                    body = "";
                }
                httpURLConnection.disconnect();
                JSONObject jsonObject = new JSONObject(body);
                String status = jsonObject.getString("status");
                String nonce = jsonObject.getString("nonce");
                // Either a wrong status or an empty nonce reports VALIDATION_FAILURE with the
                // status, and no second request is sent.
                if ((!status.equals("110") && !status.equals("106")) || TextUtils.isEmpty(nonce)) {
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE, status);
                    return;
                }
                Log.i("BundleManager", "requestAvailablePackageForShareCreditWithClientJSON: First Request ->Nonce Received="
                        + nonce);

                // Second request signed with the received nonce
                httpURLConnection1 = (HttpURLConnection) new URL(PackageSelectionConstants.packageHandlerUrl).openConnection();
                httpURLConnection1.setConnectTimeout(20000);
                httpURLConnection1.setReadTimeout(20000);
                String password2 = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("user", userName);
                hashMap2.put("password", password2);
                hashMap2.put("nonce", nonce);
                hashMap2.put("type", "getAvailablePackages");
                hashMap2.put("sharedWithClient", clientForShareCredit);
                hashMap2.put("balancePack", "" + balancePack);
                String query2 = HTTPUtil.createQueryStringForParameters(hashMap2, "BundleManager");
                httpURLConnection1.setDoOutput(true);
                httpURLConnection1.setRequestMethod("GET");
                httpURLConnection1.setFixedLengthStreamingMode(query2.getBytes().length);
                httpURLConnection1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter printWriter2 = new PrintWriter(httpURLConnection1.getOutputStream());
                printWriter2.print(query2);
                printWriter2.close();
                int responseCode2 = httpURLConnection1.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + responseCode2);
                if (responseCode2 == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(httpURLConnection1.getInputStream()));
                    StringBuilder stringBuilder2 = new StringBuilder();
                    while (true) {
                        String readLine2 = bufferedReader2.readLine();
                        if (readLine2 == null) {
                            break;
                        }
                        stringBuilder2.append(readLine2);
                    }
                    bufferedReader2.close();
                    body2 = stringBuilder2.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + body2);
                } else {
                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode2);
                }
                httpURLConnection1.disconnect();
                // Any result other than "0" is forwarded as the failure detail; the parser is run
                // a second time on the same body and list to produce that value.
                if (!PackageSelectionObject.processSecondUrlJson(body2, list).equals("0")) {
                    obj.callback(PackageSelectionConstants.PARSE_FAILURE, PackageSelectionObject.processSecondUrlJson(body2, list));
                } else {
                    obj.callback(PackageSelectionConstants.PACKAGE_LIST_SUCCESS);
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
            } catch (Exception e) {
                e.printStackTrace();
                obj.callback(5);
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (httpURLConnection1 != null) {
                    httpURLConnection1.disconnect();
                }
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Plain-text variant of the share-credit availability request on packageUrl. The first reply
     * is comma separated, and processSecondUrl returns "0" for success or a value that is
     * forwarded with PARSE_FAILURE.
     */
    private void requestAvailablePackageForShareCreditWithClient() {
        try {
            String responseString="";
            String[] parts;
            String response="";
            String passwordMd5="";
            HttpURLConnection connection = null;
            HttpURLConnection connection2 = null;
            HTTPUtil.disableConnectionReuseIfNecessary();
            HTTPUtil.acceptSelfSignedCertificate();
            try {
                // Create connection
                URL url = new URL(PackageSelectionConstants.packageUrl);

                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(20 * 1000);
                connection.setReadTimeout(20 * 1000);


                String nonce = "";

                passwordMd5 = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                Map<String, String> params = new HashMap<>();
                params.put("user", userName);
                params.put("password", passwordMd5);
                params.put("nonce", nonce);
                params.put("type", "getAvailablePackages");
                params.put("sharedWithClient", clientForShareCredit);
                params.put("balancePack", balancePack + "");
                String query = HTTPUtil.createQueryStringForParameters(params, "BundleManager");
                connection.setDoOutput(true);
                connection.setRequestMethod("GET");
                connection.setFixedLengthStreamingMode(query.getBytes().length);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(query);
                out.close();

                int statusCode = connection.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + statusCode);

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder responseStr = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        responseStr.append(line);
                    }
                    reader.close();
                    response = responseStr.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + response);

                } else {
                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + statusCode);
                }


                connection.disconnect();
                // Example: "s=106,n=w3" gives status "106" and nonce "w3"; an empty reply gives ""
                // and VALIDATION_FAILURE without a second request.
                parts = response.split(",");
                responseString = parts[0];
                String responseStatus = responseString.replaceAll("[^0-9]", "");
                if (responseStatus.equals("110") || responseStatus.equals("106")) {
                    String nonceReceived = parts[1];
                    if (nonceReceived != null) {
                        nonceReceived = nonceReceived.substring(nonceReceived.indexOf("=")+1);
                        Log.i("BundleManager", "First Request ->Nonce Received="+nonceReceived);
                        //second request
                        {
                            // openConnection on the same URL object returns a new connection, so
                            // reusing url here does not reuse the closed first connection.
                            connection2 = (HttpURLConnection) url.openConnection();
                            connection2.setConnectTimeout(20 * 1000);
                            connection2.setReadTimeout(20 * 1000);


                            passwordMd5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
                            Map<String, String> params2 = new HashMap<String, String>();
                            params2.put("user", userName);
                            params2.put("password", passwordMd5);
                            params2.put("nonce", nonceReceived);
                            params2.put("type", "getAvailablePackages");
                            params2.put("sharedWithClient", clientForShareCredit);
                            params2.put("balancePack", balancePack + "");
                            String query3 = HTTPUtil.createQueryStringForParameters(params2, "BundleManager");
                            connection2.setDoOutput(true);
                            connection2.setRequestMethod("GET");
                            connection2.setFixedLengthStreamingMode(query3.getBytes().length);
                            connection2.setRequestProperty("Content-Type",
                                    "application/x-www-form-urlencoded");
                            PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                            out2.print(query3);
                            out2.close();

                            int statusCode2 = connection2.getResponseCode();
                            Log.d("RateActivity", "HTTP status code " + statusCode2);

                            if (statusCode2 == HttpURLConnection.HTTP_OK) {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(connection2.getInputStream()));
                                StringBuilder responseStr = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    responseStr.append(line);
                                }
                                reader.close();
                                response = responseStr.toString().trim();
                                Log.d("BundleManager", "Response before parsing " + response);

                            } else {
                                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + statusCode2);
                                response = "";
                            }


                            connection2.disconnect();
                        }
                        // As in the JSON variant, a non-"0" result runs the parser again to obtain
                        // the value passed with PARSE_FAILURE.
                        if (!PackageSelectionObject.processSecondUrl(response, list).equals("0")) {
                            obj.callback(PackageSelectionConstants.PARSE_FAILURE, PackageSelectionObject.processSecondUrl(response, list));
                        }else{
                            obj.callback(PackageSelectionConstants.PACKAGE_LIST_SUCCESS);
                        }
                    }
                    else {
                        obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                    }
                } else {
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);

                }

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
            } catch (Exception ex) {
                ex.printStackTrace();
                obj.callback(5);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (connection2 != null) {
                    connection2.disconnect();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * JSON variant of the available-package request on the handler endpoint, without a client.
     * Both replies are JSON, and processSecondUrlJson decides the outcome.
     */
    private void requestAvailablePackageJson() {
        try {
            String responseString="";
            String response="";
            String passwordMd5="";
            HttpURLConnection connection = null;
            HttpURLConnection connection2 = null;
            HTTPUtil.disableConnectionReuseIfNecessary();
            HTTPUtil.acceptSelfSignedCertificate();
            try {
                // Create connection
                URL url = new URL(PackageSelectionConstants.packageHandlerUrl);

                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(20 * 1000);
                connection.setReadTimeout(20 * 1000);


                String nonce = "";

                passwordMd5 = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                Map<String, String> params = new HashMap<>();
                params.put("user", userName);
                params.put("password", passwordMd5);
                params.put("nonce", nonce);
                params.put("type", "getAvailablePackages");
                params.put("balancePack", balancePack + "");
                String query = HTTPUtil.createQueryStringForParameters(params, "BundleManager");
                connection.setDoOutput(true);
                connection.setRequestMethod("GET");
                connection.setFixedLengthStreamingMode(query.getBytes().length);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(query);
                out.close();

                int statusCode = connection.getResponseCode();
                Log.d("BundleManager", "requestAvailablePackage: HTTP status code " + statusCode);

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder responseStr = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        responseStr.append(line);
                    }
                    reader.close();
                    response = responseStr.toString().trim();
                    Log.d("BundleManager", "requestAvailablePackage: Response before parsing " + response);

                } else {
                    Log.e("BundleManager", "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + statusCode);
                }


                connection.disconnect();
                // A non-200 first status leaves response "", so the JSONObject constructor throws
                // and the request reports 5.
                JSONObject firstRequestJson = new JSONObject(response);
                responseString = firstRequestJson.getString("status");
                String nonceReceived = firstRequestJson.getString("nonce");
                // A passing status with an empty nonce reports VALIDATION_FAILURE with that
                // status, just as a failing status does.
                if (responseString.equals("110") || responseString.equals("106")) {
                    if (!TextUtils.isEmpty(nonceReceived)) {
                        Log.i("BundleManager", "requestAvailablePackage: First Request ->Nonce Received="+nonceReceived);
                        //second request
                        {
                            connection2 = (HttpURLConnection) url.openConnection();
                            connection2.setConnectTimeout(20 * 1000);
                            connection2.setReadTimeout(20 * 1000);


                            passwordMd5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
                            Map<String, String> params2 = new HashMap<>();
                            params2.put("user", userName);
                            params2.put("password", passwordMd5);
                            params2.put("nonce", nonceReceived);
                            params2.put("type", "getAvailablePackages");
                            params2.put("balancePack", balancePack + "");
                            String query3 = HTTPUtil.createQueryStringForParameters(params2, "BundleManager");
                            connection2.setDoOutput(true);
                            connection2.setRequestMethod("GET");
                            connection2.setFixedLengthStreamingMode(query3.getBytes().length);
                            connection2.setRequestProperty("Content-Type",
                                    "application/x-www-form-urlencoded");
                            PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                            out2.print(query3);
                            out2.close();

                            int statusCode2 = connection2.getResponseCode();
                            Log.d("BundleManager", "requestAvailablePackage: HTTP status code " + statusCode2);

                            if (statusCode2 == HttpURLConnection.HTTP_OK) {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(connection2.getInputStream()));
                                StringBuilder responseStr = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    responseStr.append(line);
                                }
                                reader.close();
                                response = responseStr.toString().trim();
                                Log.d("BundleManager","requestAvailablePackage: Response before parsing " + response);

                            } else {
                                Log.e("BundleManager", "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + statusCode2);
                                response = "";
                            }


                            connection2.disconnect();
                        }
                        // The comparison ignores case, so a returned "0" is the only success
                        // value; any other text is forwarded as the failure detail.
                        String errorMsg = PackageSelectionObject.processSecondUrlJson(response, list);
                        if (!errorMsg.equalsIgnoreCase("0")) {
                            obj.callback(PackageSelectionConstants.PARSE_FAILURE, PackageSelectionObject.processSecondUrlJson(response, list));
                        } else {
                            obj.callback(PackageSelectionConstants.PACKAGE_LIST_SUCCESS);
                        }
                    }
                    else {
                        obj.callback(PackageSelectionConstants.VALIDATION_FAILURE, responseString);
                    }
                } else {
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE, responseString);

                }

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
            } catch (Exception ex) {
                ex.printStackTrace();
                obj.callback(5);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (connection2 != null) {
                    connection2.disconnect();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Two-step request: the first call obtains a nonce, the second sends the nonce-salted password.
    private void requestAvailablePackage() {
        // Shared by both steps; the second read overwrites it, or sets it to "" on a non-200
        // status.
        String response = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        HttpURLConnection conn = null;
        HttpURLConnection pkgHistoryConn = null;
        try {
            URL urlObj;
            urlObj = new URL(PackageSelectionConstants.packageUrl);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);


            String nonce = "";
            String pass = PackageSelectionObject.createMD5Password(nonce, userName, pin);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user", userName);
            params.put("password", pass);
            params.put("nonce", nonce);
            params.put("type", "getAvailablePackages");
            params.put("balancePack", balancePack + "");

            String query = HTTPUtil.createQueryStringForParameters(params, "BundleManager");

            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            conn.setFixedLengthStreamingMode(query.getBytes().length);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.print(query);
            out.close();

            int HttpResult = conn.getResponseCode();
            Log.d("BundleManager", "requestAvailablePackage: HTTP status code " + HttpResult);

            if (HttpResult == HttpURLConnection.HTTP_OK) {

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                response = sb.toString().trim();

                Log.d("BundleManager", "requestAvailablePackage: Response before parsing " + response);

            } else {
                Log.e("BundleManager", "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + HttpResult);
            }
            conn.disconnect();

            // Example: "st=110,nonce=h7" gives status "110" and nonce "h7"; a passing code with no
            // comma after it throws at res[1], and the request reports 5.
            String[] res = response.split(",");
            String status = res[0].replaceAll("[^0-9]", "");

            if (status.equals("110") || status.equals("106")) {
                String key = res[1];
                if (key == null) {
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE, status);
                    return;
                }
                nonce = key.substring(key.indexOf("=") + 1);

                Log.i("BundleManager", "requestAvailablePackage: First Request ->Nonce Received=" + nonce);

                // A new connection for the second step; its name does not match the request, which
                // is the same available-package call salted with the nonce.
                urlObj = new URL(PackageSelectionConstants.packageUrl);
                pkgHistoryConn = (HttpURLConnection) urlObj.openConnection();
                pkgHistoryConn.setConnectTimeout(20000);
                pkgHistoryConn.setReadTimeout(20000);


                String pass1 = PackageSelectionObject.createMD5Password(nonce, userName, pin);


                HashMap<String, String> params1 = new HashMap<String, String>();
                params1.put("user", userName);
                params1.put("password", pass1);
                params1.put("nonce", nonce);
                params1.put("type", "getAvailablePackages");
                params1.put("balancePack", balancePack + "");

                String query1 = HTTPUtil.createQueryStringForParameters(params1, "BundleManager");

                pkgHistoryConn.setDoOutput(true);
                pkgHistoryConn.setRequestMethod("GET");
                pkgHistoryConn.setFixedLengthStreamingMode(query1.getBytes().length);
                pkgHistoryConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out1 = new PrintWriter(pkgHistoryConn.getOutputStream());
                out1.print(query1);
                out1.close();

                int HttpResult1 = pkgHistoryConn.getResponseCode();
                Log.d("BundleManager", "requestAvailablePackage: HTTP status code " + HttpResult1);
                if (HttpResult1 == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(pkgHistoryConn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    response = sb.toString().trim();

                    Log.d("BundleManager", "requestAvailablePackage: Response before parsing " + response);
                } else {
                    response = "";
                    Log.e("BundleManager", "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + HttpResult1);
                }
                pkgHistoryConn.disconnect();
                // Any result other than "0" reports PARSE_FAILURE, with the parser run again to
                // supply the detail string.
                String responseCode = PackageSelectionObject.processSecondUrl(response, list);
                if (!responseCode.equalsIgnoreCase("0"))
                    obj.callback(PackageSelectionConstants.PARSE_FAILURE, PackageSelectionObject.processSecondUrl(response, list));
                else {
                    obj.callback(PackageSelectionConstants.PACKAGE_LIST_SUCCESS);
                }
            } else {
                // Forwards the first reply's stripped status, for example "" for an empty reply.
                obj.callback(PackageSelectionConstants.VALIDATION_FAILURE, status);
            }


        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
        } finally {
            if (conn != null)
                conn.disconnect();

            if (pkgHistoryConn != null)
                pkgHistoryConn.disconnect();
        }
    }

    // Two-step request: the first call obtains a nonce, the second sends the new auto-renew status.
    private void updateAutoRenewalStatus(int status) {
        // Sends the auto-renew value in both steps. The second reply's first "<br/>" part must
        // split on "=" into a value of exactly "0" to report AUTO_RENEW_CHANGED.
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();

        String response = "";
        HttpURLConnection urlConnection = null;
        HttpURLConnection pkgHistoryConn = null;
        try {
            URL urlObj = new URL(PackageSelectionConstants.packageUrl);
            urlConnection = (HttpURLConnection) urlObj.openConnection();
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);


            String nonce = "";
            String pass = PackageSelectionObject.createMD5Password(nonce, userName, pin);


            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user", userName);
            params.put("password", pass);
            params.put("nonce", nonce);
            params.put("type", "updateAutoRenewStatus");
            // The int is sent as its decimal text; this class does not limit which values are
            // allowed.
            params.put("autorenew", status + "");

            String query = HTTPUtil.createQueryStringForParameters(params, "BundleManager");

            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            out.print(query);
            out.close();

            int HttpResult = urlConnection.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + HttpResult);
            if (HttpResult == HttpURLConnection.HTTP_OK) {

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                response = sb.toString().trim();

                Log.d("BundleManager", "Response before parsing " + response);
            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + HttpResult);
            }
            urlConnection.disconnect();

            // Example: "code=106,n=d5" gives "106" and nonce "d5"; any other status, including ""
            // from a non-200 reply, reports VALIDATION_FAILURE.
            String[] res = response.split(",");
            String code = res[0].replaceAll("[^0-9]", "");
            if (code.equals("110") || code.equals("106")) {
                String key = res[1];

                if (key == null) {
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                    return;
                }

                nonce = key.substring(key.indexOf("=") + 1);

                Log.i("BundleManager", "First Request ->Nonce Received=" + nonce);


                urlObj = new URL(PackageSelectionConstants.packageUrl);
                pkgHistoryConn = (HttpURLConnection) urlObj.openConnection();
                pkgHistoryConn.setConnectTimeout(20000);
                pkgHistoryConn.setReadTimeout(20000);


                // The password for the second call is hashed with the received nonce and the same
                // user name and PIN as the first.
                final String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);

                HashMap<String, String> params1 = new HashMap<String, String>();
                params1.put("user", userName);
                params1.put("password", password);
                params1.put("nonce", nonce);
                params1.put("type", "updateAutoRenewStatus");
                params1.put("autorenew", status + "");

                String query1 = HTTPUtil.createQueryStringForParameters(params1, "BundleManager");

                pkgHistoryConn.setDoOutput(true);
                pkgHistoryConn.setRequestMethod("GET");
                pkgHistoryConn.setFixedLengthStreamingMode(query1.getBytes().length);
                pkgHistoryConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out1 = new PrintWriter(pkgHistoryConn.getOutputStream());
                out1.print(query1);
                out1.close();


                int HttpResult1 = pkgHistoryConn.getResponseCode();

                Log.d("RateActivity", "HTTP status code " + HttpResult1);
                if (HttpResult1 == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(pkgHistoryConn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    response = sb.toString().trim();

                    Log.d("BundleManager", "Response before parsing " + response);
                } else {
                    response = "";
                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + HttpResult1);
                }


                pkgHistoryConn.disconnect();

                String[] response_parts = response.split("<br/>");
                if (response_parts.length < 1) {
                    Log.e("Package", "response Length: " + response_parts.length);
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                    return;
                }
                // Example: a first part "result=0" splits into "result" and "0" and reports
                // AUTO_RENEW_CHANGED. A part with no "=" makes values[1] throw, and the request
                // reports 5. Unlike the other checks, no digits are stripped, so "result= 0"
                // fails.
                String[] values = response_parts[0].split("=");
                String status_code = values[1];
                if (status_code.equals("0")) {
                    obj.callback(PackageSelectionConstants.AUTO_RENEW_CHANGED);
                } else {
                    Log.e("Package", "status: " + status_code);
                    obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
                }
            } else {
                // The first reply did not carry 110 or 106, so no update was sent.
                obj.callback(PackageSelectionConstants.VALIDATION_FAILURE);
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            obj.callback(PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION);
        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();

            if (pkgHistoryConn != null)
                pkgHistoryConn.disconnect();
        }
    }

    // Runs the request selected by the first parameter in the background behind a progress dialog.
    private class ConnectionTask extends AsyncTask<Integer, Void, String> {
        /**
         * Each public method creates a new task, so this starts null and onPreExecute always shows
         * a dialog for that task.
         */
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. ProgressDialog needs a context that
            // can show windows, such as an Activity. The fourth argument is the indeterminate
            // flag.
            if (dialog == null || !dialog.isShowing()) {
                dialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait),
                        context.getResources().getString(R.string.loading_data), false);
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Every case label, literal or named constant, must be a distinct compile-time
            // constant. A code that matches no case runs nothing and returns "", though the dialog
            // is still shown and dismissed.
            switch (params[0]) {
                case PackageSelectionConstants.GET_PACKAGES_LIST:
                    requestAvailablePackage();
                    break;
                // params[1] is unboxed here; subscribePackage always supplies it, but a launch
                // with code 2 and one parameter would throw outside every request method's catch.
                case 2:
                    requestForSubscribeAPackage(params[1]);
                    break;
                case PackageSelectionConstants.GET_SUBSCRIBED_PACKAGE:
                    getSubscribedPackages();
                    break;
                case PackageSelectionConstants.UPDATE_AUTO_RENEW_STATUS:
                    // Needs a second parameter carrying the auto-renew value; none of the public
                    // methods here launches this case.
                    updateAutoRenewalStatus(params[1]);
                    break;
                case PackageSelectionConstants.GET_PACKAGES_GROUP_LIST:
                    requestAvailablePackageGroup();
                    break;
                case PackageSelectionConstants.GET_PACKAGES_BY_GROUP:
                    requestAvailablePackageByGroup();
                    break;
                case PackageSelectionConstants.GET_PACKAGES_FOR_SHARE_CREDIT_WITH_CLIENTS:
                    requestAvailablePackageForShareCreditWithClient();
                    break;
                case 8:
                    requestForSubscribeAPackageByPayPal();
                    break;
                case 9:
                    requestForSharePackage();
                    break;
                case 10:
                    requestForGettingPaymentGateway();
                    break;
                case PackageSelectionConstants.GET_PACKAGE_HISTORY:
                    getPackageHistory();
                    break;
                case PackageSelectionConstants.GET_PACKAGE_SHARE_HISTORY:
                    getPackageShareHistory();
                    break;
                case PackageSelectionConstants.GET_CREDIT_SHARE_HISTORY:
                    getCreditShareHistory();
                    break;
                case PackageSelectionConstants.GET_RECHARGE_HISTORY:
                    getRechargeHistory();
                    break;
                case PackageSelectionConstants.GET_SMS_HISTORY:
                    getSMSHistory();
                    break;
                case 19:
                    isAllowedToRechargeRequest();
                    break;
                case PackageSelectionConstants.GET_GLOBAL_CALLING_CREDITS_AMOUNTS:
                    requestGlobalCallingCreditsAmounts();
                    break;
                case PackageSelectionConstants.GET_PACKAGES_LIST_JSON:
                    requestAvailablePackageJson();
                    break;
                case PackageSelectionConstants.GET_SUBSCRIBED_PACKAGE_JSON:
                    getSubscribedPackagesJSON();
                    break;
                case PackageSelectionConstants.GET_PACKAGES_FOR_SHARE_CREDIT_WITH_CLIENTS_JSON:
                    requestAvailablePackageForShareCreditWithClientJSON();
                    break;
                case 24:
                    requestForSharePackageJSON();
                    break;
                case 25:
                    requestForGettingPaymentGatewayJSON();
                    break;
            }

            // The return value is only passed on to onPostExecute, which uses it for nothing but
            // the super call.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread after doInBackground returns, so every callback made
            // directly by the request method has already fired. The subscribed-package JSON
            // success, posted to handler, may still be pending.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Throws the given throwable on unchanged, checked or not, without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // At each call site, T is inferred as RuntimeException, so the compiler allows checked
        // exceptions through without a throws clause. The declared return type lets callers write
        // "throw rethrow$(x)", which tells the compiler the catch block cannot complete normally.
        throw (T) thrown;
    }
}
