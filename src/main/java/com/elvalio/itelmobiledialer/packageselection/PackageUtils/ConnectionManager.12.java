package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.HTTPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ConnectionManager {
    boolean balancePack = true;
    PackageSelectionInterface obj;
    String userName;
    String pin;
    ArrayList<PackageSelectionObject> list;
    Context context;

    // Two-step request: the first call obtains a nonce, the second sends the nonce-salted password.
    private void requestAvailablePackage() {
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

            String[] res = response.split(",");
            String status = res[0].replaceAll("[^0-9]", "");

            if (status.equals("110") || status.equals("106")) {
                String key = res[1];
                if (key == null) {
                    obj.callback(3, status);
                    return;
                }
                nonce = key.substring(key.indexOf("=") + 1);

                Log.i("BundleManager", "requestAvailablePackage: First Request ->Nonce Received=" + nonce);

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
                String responseCode = PackageSelectionObject.processSecondUrl(response, list);
                if (!responseCode.equalsIgnoreCase("0"))
                    obj.callback(6, PackageSelectionObject.processSecondUrl(response, list));
                else {
                    obj.callback(21);
                }
            } else {
                obj.callback(3, status);
            }


        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            obj.callback(4);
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

            String[] res = response.split(",");
            String code = res[0].replaceAll("[^0-9]", "");
            if (code.equals("110") || code.equals("106")) {
                String key = res[1];

                if (key == null) {
                    obj.callback(3);
                    return;
                }

                nonce = key.substring(key.indexOf("=") + 1);

                Log.i("BundleManager", "First Request ->Nonce Received=" + nonce);


                urlObj = new URL(PackageSelectionConstants.packageUrl);
                pkgHistoryConn = (HttpURLConnection) urlObj.openConnection();
                pkgHistoryConn.setConnectTimeout(20000);
                pkgHistoryConn.setReadTimeout(20000);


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
                    obj.callback(3);
                    return;
                }
                String[] values = response_parts[0].split("=");
                String status_code = values[1];
                if (status_code.equals("0")) {
                    obj.callback(51);
                } else {
                    Log.e("Package", "status: " + status_code);
                    obj.callback(3);
                }
            } else {
                obj.callback(3);
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            obj.callback(4);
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
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null || !dialog.isShowing()) {
                dialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait),
                        context.getResources().getString(R.string.loading_data), false);
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            switch (params[0]) {
                case 1:
                    requestAvailablePackage();
                    break;
                case 2:
                    requestForSubscribeAPackage(params[1]);
                    break;
                case 3:
                    getSubscribedPackages();
                    break;
                case 4:
                    updateAutoRenewalStatus(params[1]);
                    break;
                case 5:
                    requestAvailablePackageGroup();
                    break;
                case 6:
                    requestAvailablePackageByGroup();
                    break;
                case 7:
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
                case 13:
                    getPackageHistory();
                    break;
                case 14:
                    getPackageShareHistory();
                    break;
                case 15:
                    getCreditShareHistory();
                    break;
                case 16:
                    getRechargeHistory();
                    break;
                case 17:
                    getSMSHistory();
                    break;
                case 19:
                    isAllowedToRechargeRequest();
                    break;
                case 20:
                    requestGlobalCallingCreditsAmounts();
                    break;
                case 21:
                    requestAvailablePackageJson();
                    break;
                case 22:
                    getSubscribedPackagesJSON();
                    break;
                case 23:
                    requestAvailablePackageForShareCreditWithClientJSON();
                    break;
                case 24:
                    requestForSharePackageJSON();
                    break;
                case 25:
                    requestForGettingPaymentGatewayJSON();
                    break;
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
