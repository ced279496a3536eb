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
    String clientForShareCredit;
    boolean balancePack = true;
    PackageSelectionInterface obj;
    String userName;
    String pin;
    ArrayList<PackageSelectionObject> list;
    String groupID;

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
                if (!status.equals("110") && !status.equals("106")) {
                    obj.callback(3);
                    return;
                }
                String noncePart = split[1];
                if (noncePart == null) {
                    obj.callback(3);
                    return;
                }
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
                if (PackageSelectionObject.processSecondUrlForPackageByGroup(body2, list)) {
                    obj.callback(21);
                } else {
                    obj.callback(6);
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(4);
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

    private void requestAvailablePackageForShareCreditWithClientJSON() {
        try {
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
                if ((!status.equals("110") && !status.equals("106")) || TextUtils.isEmpty(nonce)) {
                    obj.callback(3, status);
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
                if (!PackageSelectionObject.processSecondUrlJson(body2, list).equals("0")) {
                    obj.callback(6, PackageSelectionObject.processSecondUrlJson(body2, list));
                } else {
                    obj.callback(21);
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(4);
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
}
