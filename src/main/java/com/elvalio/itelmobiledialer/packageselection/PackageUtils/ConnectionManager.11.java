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
import java.util.Map;

import org.json.JSONObject;

public class ConnectionManager {

    String clientForShareCredit;
    boolean balancePack = true;
    String userName;
    String pin;
    PackageSelectionInterface obj;
    ArrayList<PackageSelectionObject> list;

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
                parts = response.split(",");
                responseString = parts[0];
                String statusduplicate = responseString.replaceAll("[^0-9]", "");
                if (statusduplicate.equals("110") || statusduplicate.equals("106")) {
                    String nonceReceived = parts[1];
                    if (nonceReceived != null) {
                        nonceReceived = nonceReceived.substring(nonceReceived.indexOf("=")+1);
                        Log.i("BundleManager", "First Request ->Nonce Received="+nonceReceived);
                        //second request
                        {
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
                        if (!PackageSelectionObject.processSecondUrl(response, list).equals("0")) {
                            obj.callback(6, PackageSelectionObject.processSecondUrl(response, list));
                        }else{
                            obj.callback(21);
                        }
                    }
                    else {
                        obj.callback(3);
                    }
                } else {
                    obj.callback(3);

                }

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(4);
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
                JSONObject firstRequestJson = new JSONObject(response);
                responseString = firstRequestJson.getString("status");
                String nonceReceived = firstRequestJson.getString("nonce");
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
                        String errorMsg = PackageSelectionObject.processSecondUrlJson(response, list);
                        if (!errorMsg.equalsIgnoreCase("0")) {
                            obj.callback(6, PackageSelectionObject.processSecondUrlJson(response, list));
                        } else {
                            obj.callback(21);
                        }
                    }
                    else {
                        obj.callback(3, responseString);
                    }
                } else {
                    obj.callback(3, responseString);

                }

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                obj.callback(4);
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
}
