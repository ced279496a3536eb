package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.util.Log;
import com.elvalio.api.fileApi.HTTPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

public class ConnectionManager {

    PackageSelectionInterface obj;
    String userName, pin, fromTime, toTime, currentTime;

    private void getRechargeHistory() {
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        HttpURLConnection connection = null;
        HttpURLConnection connection2 = null;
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
            String res[] = responseString.split(",");
            String statusCode = res[0].replaceAll("[^0-9]", "");
            if (statusCode.equals("110") || statusCode.equals("106")) {
                nonce = res[1];
                if(null==nonce) {
                    obj.callback(3);
                    return;
                }
                nonce = nonce.substring(nonce.indexOf("=") + 1);
                Log.i("BundleManager", "getSubscribedPackageDetails ->Nonce Received=" + nonce);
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
                if (responseString.startsWith("Amount,Time")) {
                    obj.callback(191, responseString);
                } else {
                    obj.callback(201);
                }
            } else {
                obj.callback(3);
                return;
            }
        } catch (SocketTimeoutException locSocketTimeoutException) {
            locSocketTimeoutException.printStackTrace();
            obj.callback(4);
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
            String res[] = responseString.split("<br/>");
            String statusCode = res[0].replaceAll("[^0-9]", "");
            if (statusCode.equals("110") || statusCode.equals("106")) {
                nonce = res[1];
                if(null==nonce) {
                    obj.callback(3);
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
                lMap2.put("current_time", "" + System.currentTimeMillis());
                String param2 = HTTPUtil.createQueryStringForParameters(lMap2, "BundleManager");
                connection2.setDoOutput(true);
                connection2.setRequestMethod("GET");
                connection2.setFixedLengthStreamingMode(param2.getBytes().length);
                connection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                out2.print(param2);
                out2.close();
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
                String code = res[0].replaceAll("[^0-9]", "");
                if (code.equals("0"))
                    obj.callback(211, responseString);
                else
                    obj.callback(221);
            } else {
                obj.callback(3);
                return;
            }
        } catch (SocketTimeoutException locSocketTimeoutException) {
            locSocketTimeoutException.printStackTrace();
            obj.callback(4);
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
}
