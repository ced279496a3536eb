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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ConnectionManager {
    PackageSelectionInterface obj;
    String userName;
    String pin;
    ArrayList<PackageSelectionObject> list;

    private void getSubscribedPackagesJSON() {
        try {
            HttpURLConnection conn_1 = null;
            HttpURLConnection conn_2 = null;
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

                JSONObject jsonobj = new JSONObject(result);

                String ResultCode = jsonobj.getString("status");
                nonce = jsonobj.getString("nonce");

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

                    JSONObject jsonobj2 = new JSONObject(responseString);

                    String response = jsonobj2.getString("status");
                    Log.i("BundleManager", "getSubscribedPackages:  response status: " + response);
                    if (response.trim().equals("0")) {
                        PackageSelectionObject.processPackageDetailsUrlJson(jsonobj2, list);

                        obj.callback(0);
                        obj.callback(0);
                    } else {
                        obj.callback(33, response.trim());
                    }
                } else {
                    obj.callback(3, ResultCode);
                    return;
                }
                sendBroadcastToHideLoaderInPackageView();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(4);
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


                String[] res = result.split(",");

                ResultCode = res[0].replaceAll("[^0-9]", "");


                if (ResultCode.equals("110") || ResultCode.equals("106")) {
                    String nonceParam = res[1];

                    if (nonceParam == null) {
                        obj.callback(3, ResultCode);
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

                    String[] responseResultCode = responseString.split("<br/>");
                    Log.i("BundleManager", "getSubscribedPackages:  res[0]" + responseResultCode[0]);
                    String response = responseResultCode[0].replaceAll("[^0-9]", "");

                    if (response.equals("0")) {
                        PackageSelectionObject.processPackageDetailsUrl(responseString, list);

                        obj.callback(0);
                        obj.callback(0);
                    } else {
                        obj.callback(33, responseResultCode[0].replaceAll("[^0-9]", ""));
                    }
                } else {
                    obj.callback(3, ResultCode);
                    return;
                }
                sendBroadcastToHideLoaderInPackageView();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(4);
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
}
