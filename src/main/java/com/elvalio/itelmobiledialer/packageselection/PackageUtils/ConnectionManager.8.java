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
import java.util.Map;

public class ConnectionManager {

	PackageSelectionInterface obj;

	String userName;

	String pin;

	String packageID;

	String clientForShareCredit;

	String transactionID;

	boolean balancePack = true;


	private void requestForSharePackage() {

		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		HttpURLConnection connection = null;
		HttpURLConnection secondConnection = null;


		try {
			// first request: the server answers with a nonce for the real subscription request
			connection = (HttpURLConnection) new URL(PackageSelectionConstants.packageUrl).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);

			String nonce = "";
			String password = PackageSelectionObject.createMD5Password(nonce, userName, pin);

			Map<String, String> firstRequestParams = new HashMap<String, String>();
			firstRequestParams.put("user", userName);
			firstRequestParams.put("password", password);
			firstRequestParams.put("nonce", nonce);
			firstRequestParams.put("type", "subscribePackage");
			firstRequestParams.put("packageID", packageID);
			firstRequestParams.put("description", "Share Credit");
			firstRequestParams.put("sharedWithClient", clientForShareCredit);
			firstRequestParams.put("balancePack",balancePack+"");

			String encodedParams1 = HTTPUtil.createQueryStringForParameters(firstRequestParams, "BundleManager");
			connection.setDoOutput(true);
			connection.setRequestMethod("GET");
			connection.setFixedLengthStreamingMode(encodedParams1.getBytes().length);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			PrintWriter out1 = new PrintWriter(connection.getOutputStream());
			out1.print(encodedParams1);
			out1.close();

			String rawResponse1 = "";
			int status = connection.getResponseCode();
			android.util.Log.d("RateActivity", "HTTP status code " + status);
			if (status == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;

				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				reader.close();
				rawResponse1 = sb.toString().trim();
				android.util.Log.d("BundleManager", "Response before parsing " + rawResponse1);
			} else {
				android.util.Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
			}

			connection.disconnect();
			Log.i("BundleManager","Subscription Response"+rawResponse1);
			String[] rawResponse1Parts = rawResponse1.split(",");
			String timeStamp1 = rawResponse1Parts[0].replaceAll("[^0-9]", "");
			if (timeStamp1.equals("110") || timeStamp1.equals("106")) {
				String response1 = rawResponse1Parts[1];
				if (response1 != null) {
					String mainResponse1 = response1.substring(response1.indexOf("=") + 1);
					Log.i("BundleManager","Subscription ->Nonce Received="+mainResponse1);
					secondConnection = (HttpURLConnection) new URL(PackageSelectionConstants.packageUrl).openConnection();
					secondConnection.setConnectTimeout(20000);
					secondConnection.setReadTimeout(20000);
					String nonce2 = mainResponse1;
					String password2 = PackageSelectionObject.createMD5Password(nonce2, userName, pin);
					Map<String, String> secondReqeustParams = new HashMap<String, String>();
					secondReqeustParams.put("user", userName);
					secondReqeustParams.put("password", password2);
					secondReqeustParams.put("nonce", nonce2);
					secondReqeustParams.put("type", "subscribePackage");
					secondReqeustParams.put("packageID", packageID);
					secondReqeustParams.put("description", "Share Credit");
					secondReqeustParams.put("sharedWithClient", clientForShareCredit);
					secondReqeustParams.put("balancePack",balancePack+"");
					String encodedParams2 = HTTPUtil.createQueryStringForParameters(secondReqeustParams, "BundleManager");

					secondConnection.setDoOutput(true);
					secondConnection.setRequestMethod("GET");
					secondConnection.setFixedLengthStreamingMode(encodedParams2.getBytes().length);
					secondConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

					PrintWriter secondRequestWriter = new PrintWriter(secondConnection.getOutputStream());
					secondRequestWriter.print(encodedParams2);
					secondRequestWriter.close();

					String rawResponse2 = "";
					int responseCode2 = secondConnection.getResponseCode();
					android.util.Log.d("RateActivity", "HTTP status code " + responseCode2);
					if (responseCode2 == HttpURLConnection.HTTP_OK) {
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(secondConnection.getInputStream()));
						StringBuilder stringBuilder = new StringBuilder();
						String stringBuilderLine;

						while ((stringBuilderLine = bufferedReader.readLine()) != null) {
							stringBuilder.append(stringBuilderLine);
						}

						bufferedReader.close();
						rawResponse2 = stringBuilder.toString().trim();
						Log.d("BundleManager", "Response before parsing " + rawResponse2);
					} else {
						Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode2);
					}

					secondConnection.disconnect();
					Log.i("BundleManager", "Subscription Second response -> " + rawResponse2);
					String[] rawResponse2Parts = rawResponse2.split("<br/>");
					String timeStamp2 = rawResponse2Parts[0].replaceAll("[^0-9]", "");
					if (timeStamp2.equals("0")) {
						obj.callback(71);
					} else {
						obj.callback(81, rawResponse2Parts[1]);
					}

				} else
					obj.callback(3);

			}else obj.callback(3);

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
			if (secondConnection != null) {
				secondConnection.disconnect();
			}
		}
	}


	private void requestForSubscribeAPackageByPayPal() {

		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		HttpURLConnection connection = null;
		HttpURLConnection secondConnection = null;
		int status;
		String rawResponse1 = "";
		String rawResponse2 = "";
		String encodedParams2;
		int responseCode2;

		try {

			// first request: the server answers with a nonce for the real subscription request
			connection = (HttpURLConnection) new URL(PackageSelectionConstants.packageUrl).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);

			String password = PackageSelectionObject.createMD5Password("", userName, pin);

			Map<String, String> params = new HashMap<>();
			params.put("user", userName);
			params.put("password", password);
			params.put("nonce", "");
			params.put("type", "subscribePackage");
			params.put("packageID", packageID);
			params.put("description", transactionID);

			String encodedParams = HTTPUtil.createQueryStringForParameters(params, "BundleManager");
			connection.setDoOutput(true);
			connection.setRequestMethod("GET");
			connection.setFixedLengthStreamingMode(encodedParams.getBytes().length);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			PrintWriter out = new PrintWriter(connection.getOutputStream());
			out.print(encodedParams);
			out.close();

			status = connection.getResponseCode();
			android.util.Log.d("RateActivity", "HTTP status code " + status);
			if (status == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;

				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				reader.close();
				rawResponse1 = sb.toString().trim();
				Log.d("BundleManager", "Response before parsing " + rawResponse1);
			} else {
				Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
			}

			connection.disconnect();

			Log.i("BundleManager", "Subscription Response" + rawResponse1);

			String[] rawResponse1Parts = rawResponse1.split(",");
			String timeStamp1 = rawResponse1Parts[0].replaceAll("[^0-9]", "");

			if (timeStamp1.equals("110") || timeStamp1.equals("106")) {
				String response1 = rawResponse1Parts[1];
				if (response1 != null) {

					String nonce = response1.substring(response1.indexOf("=") + 1);

					Log.i("BundleManager", "Subscription ->Nonce Received=" + nonce);
					secondConnection = (HttpURLConnection) new URL(PackageSelectionConstants.packageUrl).openConnection();
					secondConnection.setConnectTimeout(20000);
					secondConnection.setReadTimeout(20000);
					String nonce2 = nonce;
					String password2 = PackageSelectionObject.createMD5Password(nonce2, userName, pin);
					Map<String, String> secondReqeustParams = new HashMap<>();
					secondReqeustParams.put("user", userName);
					secondReqeustParams.put("password", password2);
					secondReqeustParams.put("nonce", nonce2);
					secondReqeustParams.put("type", "subscribePackage");
					secondReqeustParams.put("packageID", packageID);
					secondReqeustParams.put("description", transactionID);
					encodedParams2 = HTTPUtil.createQueryStringForParameters(secondReqeustParams, "BundleManager");

					secondConnection.setDoOutput(true);
					secondConnection.setRequestMethod("GET");
					secondConnection.setFixedLengthStreamingMode(encodedParams2.getBytes().length);
					secondConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

					PrintWriter secondRequestWriter = new PrintWriter(secondConnection.getOutputStream());
					secondRequestWriter.print(encodedParams2);
					secondRequestWriter.close();

					responseCode2 = secondConnection.getResponseCode();
					Log.d("RateActivity", "HTTP status code " + responseCode2);
					if (responseCode2 == HttpURLConnection.HTTP_OK) {
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(secondConnection.getInputStream()));
						StringBuilder stringBuilder = new StringBuilder();
						String stringBuilderLine;

						while ((stringBuilderLine = bufferedReader.readLine()) != null) {
							stringBuilder.append(stringBuilderLine);
						}

						bufferedReader.close();
						rawResponse2 = stringBuilder.toString().trim();
						Log.d("BundleManager", "Response before parsing " + rawResponse2);
					} else {
						Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode2);
					}

					secondConnection.disconnect();
					Log.i("BundleManager", "Subscription Second response -> " + rawResponse2);
					String[] rawResponse2Parts = rawResponse2.split("<br/>");
					String timeStamp2 = rawResponse2Parts[0].replaceAll("[^0-9]", "");
					if (timeStamp2.equals("0")) {
						obj.callback(31);
					} else {
						obj.callback(32, rawResponse2Parts[1]);
					}

				} else
					obj.callback(3);
			} else
				obj.callback(3);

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
			if (secondConnection != null) {
				secondConnection.disconnect();
			}
		}


	}


}
