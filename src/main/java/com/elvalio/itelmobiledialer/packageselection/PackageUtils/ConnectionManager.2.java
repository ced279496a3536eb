package com.elvalio.itelmobiledialer.packageselection.PackageUtils;
import android.util.Log;
import com.elvalio.api.fileApi.HTTPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

public class ConnectionManager {
    String currentTime;
    String fromTime;
    String toTime;
    PackageSelectionInterface obj;
    String userName;
    String pin;

    private void getPackageHistory() {
        try {
            HTTPUtil.disableConnectionReuseIfNecessary();
            HttpURLConnection conn = null;
            HttpURLConnection conn2 = null;
            try {
                conn = (HttpURLConnection) new URL(PackageSelectionConstants.packageHistoryAPI).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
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
                String[] res = str.split(",");
                String stat = res[0].replaceAll("[^0-9]", "");
                // 110 and 106 mean the server sent a nonce; anything else is reported as is
                if (!stat.equals("110") && !stat.equals("106")) {
                    this.obj.callback(3, stat);
                    return;
                }
                String nonce = res[1];
                if (nonce == null) {
                    this.obj.callback(3, stat);
                    return;
                }
                nonce = nonce.substring(nonce.indexOf("=") + 1);
                Log.i("BundleManager", "getSubscribedPackageDetails ->Nonce Received=" + nonce);

                // repeat the request with the password hashed against the received nonce
                conn2 = (HttpURLConnection) new URL(PackageSelectionConstants.packageHistoryAPI).openConnection();
                conn2.setConnectTimeout(20000);
                conn2.setReadTimeout(20000);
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
                String[] res2 = str2.split("<br/>");
                Log.i("BundleManager", "res[0]" + res2[0]);
                if (res2[0].replaceAll("[^0-9]", "").equals("0")) {
                    this.obj.callback(131, str2);
                } else if (res2[0].replaceAll("[^0-9]", "").equals("1")) {
                    this.obj.callback(141);
                } else {
                    this.obj.callback(141, res2[0].replaceAll("[^0-9]", ""));
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                this.obj.callback(4);
            } catch (SocketException e2) {
                e2.printStackTrace();
                this.obj.callback(55);
            } catch (Exception e3) {
                e3.printStackTrace();
                this.obj.callback(5);
            } finally {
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
}
