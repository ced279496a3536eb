package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elvalio.api.fileApi.HTTPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * Sends package and recharge requests to the server and reports the outcome
 * through the callback interface.
 */
public class ConnectionManager {

    private static final String TAG = "BundleManager";
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 20 * 1000; // 20 sec
    private static final int READ_TIMEOUT_IN_MILLS = 20 * 1000; // 20 sec
    String fromTime;
    String toTime;
    String currentTime;
    String pin;
    public static final boolean isJSONResponse = true;
    ArrayList<PackageGroupSelectionObject> listGroup;
    ArrayList<PackageSelectionObject> list;
    ArrayList<GlobalCallingCreditAmount> listGlobalCallingCreditsAmounts;
    String amount = null;
    String gatewayType;
    boolean balancePack = true;

    PackageSelectionInterface obj;
    String userName;
    Context context;
    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    String groupID;
    String packageID;
    String transactionID;
    String clientForShareCredit;

    Handler handler;

    public ArrayList<PackageSelectionObject> getList() {
        return list;
    }

    public void setList(ArrayList<PackageSelectionObject> list) {
        this.list = list;
    }

    public ArrayList<PackageGroupSelectionObject> getListGroup() {
        return listGroup;
    }

    public void setListGroup(ArrayList<PackageGroupSelectionObject> listGroup) {
        this.listGroup = listGroup;
    }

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


    public void getAvailablePackageListByGroup() {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 6);
        else
            new ConnectionTask().execute(6);


    }

    public void getAvailablePackageList() {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 21);
        else
            new ConnectionTask().execute(21);


    }

    public void getGlobalCallingCreditAmounts() {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 20);
        else
            new ConnectionTask().execute(20);

    }


    public void requestForSubscribePackageByPayPal(String packageID, String transactionID) {
        /*
         * Send a request to the server *Asynchronously*.
         */
        this.packageID = packageID;
        this.transactionID = transactionID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 8);
        else
            new ConnectionTask().execute(8);

    }

    public void getSubscribedPackageList() {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 22);
        else
            new ConnectionTask().execute(22);

    }

    public void subscribePackage(int packageId) {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 2, packageId);
        else
            new ConnectionTask().execute(2, packageId);

    }

    public void payWithECMobile() {
        /*
         * Send a request to the server *Asynchronously*.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 18);
        else
            new ConnectionTask().execute(18);

    }

    public void isAllowedToRecharge(String amount, String gatewayType) {
        /*
         * Send a request to the server *Asynchronously*.
         */
        this.amount = amount;
        this.gatewayType = gatewayType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 19);
        else
            new ConnectionTask().execute(19);

    }

    private void sendBroadcastToShowLoaderInPackageView() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_SHOW_LOADER_IN_PACKAGE", true);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void sendBroadcastToHideLoaderInPackageView() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_HIDE_LOADER_IN_PACKAGE", true);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }
    private void requestGlobalCallingCreditsAmounts() {
        try {
            String result = "";
            HttpURLConnection conn = null;
            int responseCode = 0;
            HTTPUtil.disableConnectionReuseIfNecessary();
            HTTPUtil.acceptSelfSignedCertificate();
            try {

                URL url = new URL(PackageSelectionConstants.rechargeServerUri);
                HashMap<String, String> parmsMap = new HashMap<String, String>();
                String urlParmeters = HTTPUtil.createQueryStringForParameters(parmsMap, TAG);
                conn = (HttpURLConnection) new URL(PackageSelectionConstants.rechargeServerUri).openConnection();
                conn.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                conn.setReadTimeout(READ_TIMEOUT_IN_MILLS);
                String nonce = "";
                String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("user", userName);
                postDataParams.put("password", password);
                postDataParams.put("nonce", nonce);
                postDataParams.put("paymentType", "getPossibleAmount");
                urlParmeters = HTTPUtil.createQueryStringForParameters(postDataParams, TAG);

                conn.setDoOutput(true);
                conn.setRequestMethod("GET");
                conn.setFixedLengthStreamingMode(urlParmeters.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(urlParmeters);
                out.close();
                responseCode = conn.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while ((line = in.readLine()) != null) {
                        builder.append(line);
                    }
                    in.close();
                    result = builder.toString().trim();

                    Log.d(TAG, "Response before parsing " + result);
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + responseCode);
                }
                conn.disconnect();

                boolean success = PackageSelectionObject.processGlobalCallingCreditAmouts(result, listGlobalCallingCreditsAmounts);
                if (!success)
                    obj.callback(261);
                else
                    obj.callback(251);

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(4);
            } catch (Exception e) {
                e.printStackTrace();
                obj.callback(5);
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private void isAllowedToRechargeRequest() {
        try {
            HttpURLConnection conn = null;
            URL url = null;

            HTTPUtil.disableConnectionReuseIfNecessary();
            HTTPUtil.acceptSelfSignedCertificate();

            String responseString = "";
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
                }
                conn.disconnect();

                String serverResponse = responseString;

                String[] arr = serverResponse.split(",");
                String intCode = arr[0].replaceAll("[^0-9]", "");

                if (intCode.equals("110") || intCode.equals("106") || intCode.equals("109")) {
                    String str = arr[1];
                    if (str == null) {
                        // Error message
                        obj.callback(3);
                        return;
                    }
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
                    responseString = "";
                }
                conn.disconnect();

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
}
