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


    String pin;
    String userName;
    PackageSelectionInterface obj;
    ArrayList<GlobalCallingCreditAmount> listGlobalCallingCreditsAmounts;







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
            String statusCode = responseParts[0].replaceAll("[^0-9]", "");
            if (statusCode.equals("110") || statusCode.equals("106")) {
                String nonce = responseParts[1];
                if(nonce==null){
                    obj.callback(3);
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
                    obj.callback(6);
                    return;
                }
                //Global Packages has been fetched successfully.
                obj.callback(251);
                return;
            } else {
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
}
