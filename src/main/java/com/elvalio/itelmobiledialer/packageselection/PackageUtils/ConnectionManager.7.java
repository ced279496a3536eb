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

    PackageSelectionInterface obj;
    String packageID;
    String amount = null;
    boolean balancePack = true;
    String clientForShareCredit;

    String userName,pin;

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
                    String array[] = response.split("<br/>");
                    code = array[0];
                    code = code.replaceAll("[^0-9]", "");

                    if(code.equals("0")){
                        obj.callback(91, array[1]);
                    }else{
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
              String newPIN = responseObj.getString("nonce");

              // Statuses 110 and 106 carry a nonce; the request is repeated with a password built from it
              if(responseStatus.equals("110") || responseStatus.equals("106")) {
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

                      JSONObject secondResponseObj = new JSONObject(response);
                      String secondResponseStatus = secondResponseObj.getString("status");

                      if (secondResponseStatus.trim().equals("0")) {
                          obj.callback(71);
                      } else {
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


}
