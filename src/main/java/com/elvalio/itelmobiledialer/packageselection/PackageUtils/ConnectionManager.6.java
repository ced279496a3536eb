package com.elvalio.itelmobiledialer.packageselection.PackageUtils;
import android.text.TextUtils;
import android.util.Log;
import com.elvalio.api.fileApi.HTTPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class ConnectionManager {
    String amount = null;
    PackageSelectionInterface obj;
    String userName;
    String pin;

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

            urlConnection.disconnect();
            Log.i("BundleManager", "Subscription Response" + turlResponse);
            JSONObject jObject = new JSONObject(turlResponse);
            String mresult = jObject.getString("status");
            String mNonce = jObject.getString("nonce");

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
                    JSONObject mainJsonObject = new JSONObject(triedResponse);
                    String secondresponseStatus = mainJsonObject.getString("status").trim();

                    if (secondresponseStatus.equals("0")) {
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
}
