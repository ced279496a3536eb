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

	String userName, pin, fromTime, currentTime, toTime;

	private void getPackageShareHistory() {
		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		HttpURLConnection con = null;
		HttpURLConnection con1 = null;
		try {
			URL url = new URL(PackageSelectionConstants.packageShareHistoryAPI);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(20 * 1000);
			String nonce = "";
			String hashedPassword = PackageSelectionObject.createMD5Password(nonce, userName, pin);

			Map<String, String> queryParams = new HashMap<String, String>();
			queryParams.put("user", userName);
			queryParams.put("password", hashedPassword);
			queryParams.put("nonce", nonce);
			queryParams.put("from_time", fromTime);
			queryParams.put("to_time", toTime);
			queryParams.put("current_time", currentTime);
			String queryString = HTTPUtil.createQueryStringForParameters(queryParams, "BundleManager");

			con.setDoOutput(true);
			con.setRequestMethod("GET");
			con.setFixedLengthStreamingMode(queryString.getBytes().length);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			PrintWriter out = new PrintWriter(con.getOutputStream());
			out.print(queryString);
			out.close();

			String response = null;
			int responseCode = con.getResponseCode();
			Log.d("RateActivity", "HTTP status code " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

				StringBuilder stringBuilder = new StringBuilder();
				String currentLine;
				while ((currentLine = bufferedReader.readLine()) != null) {
					stringBuilder.append(currentLine);
				}
				bufferedReader.close();

				response = stringBuilder.toString().trim();
				Log.d("BundleManager", "Response before parsing " + response);
			} else {
				Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
				response = "";
			}

			Log.i("BundleManager", "getSubscribedPackageDetails Response" + response);
			String[] split = response.split(",");
			String resultString = split[0].replaceAll("[^0-9]", "");
			// Codes 110 and 106 carry a nonce; the request is repeated with it
			if (resultString.equals("110") || resultString.equals("106")) {
				nonce = split[1].substring(split[1].indexOf("=") + 1);
				Log.i("BundleManager", "getSubscribedPackageDetails ->Nonce Received=" + nonce);

				url = new URL(PackageSelectionConstants.packageShareHistoryAPI);
				con1 = (HttpURLConnection) url.openConnection();
				con1.setConnectTimeout(20 * 1000);
				con1.setReadTimeout(20 * 1000);
				hashedPassword = PackageSelectionObject.createMD5Password(nonce, userName, pin);

				queryParams = new HashMap<>();
				queryParams.put("user", userName);
				queryParams.put("password", hashedPassword);
				queryParams.put("nonce", nonce);
				queryParams.put("from_time", fromTime);
				queryParams.put("to_time", toTime);
				queryParams.put("current_time", currentTime);
				queryString = HTTPUtil.createQueryStringForParameters(queryParams, "BundleManager");

				con1.setDoOutput(true);
				con1.setRequestMethod("GET");
				con1.setFixedLengthStreamingMode(queryString.getBytes().length);
				con1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				out = new PrintWriter(con1.getOutputStream());
				out.print(queryString);
				out.close();

				response = null;
				responseCode = con1.getResponseCode();
				Log.d("RateActivity", "HTTP status code " + responseCode);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con1.getInputStream()));

					StringBuilder stringBuilder = new StringBuilder();
					String currentLine;
					while ((currentLine = bufferedReader.readLine()) != null) {
						stringBuilder.append(currentLine);
					}
					bufferedReader.close();

					response = stringBuilder.toString().trim();
					Log.d("BundleManager", "Response before parsing " + response);
				} else {
					Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
					response = "";
				}

				Log.i("BundleManager", "Subscription Detail Response" + response);
				String resString[] = response.split("<br/>");
				Log.i("BundleManager", "res[0]" + resString[0]);
				if (resString[0].replaceAll("[^0-9]", "").equals("0")) {
					obj.callback(151, response);
				} else {
					obj.callback(161);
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
			if (con != null) {
				con.disconnect();
			}

			if (con1 != null) {
				con1.disconnect();
			}
		}
	}

	private void getCreditShareHistory() {
		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		HttpURLConnection con = null;
		HttpURLConnection con1 = null;
		try {
			URL url = new URL(PackageSelectionConstants.creditShareHistoryAPI);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(20 * 1000);
			String nonce = "";
			String hashedPassword = PackageSelectionObject.createMD5Password(nonce, userName, pin);

			Map<String, String> queryParams = new HashMap<String, String>();
			queryParams.put("user", userName);
			queryParams.put("password", hashedPassword);
			queryParams.put("nonce", nonce);
			queryParams.put("fromTime", fromTime);
			queryParams.put("toTime", toTime);
			queryParams.put("currentTime", currentTime);
			String queryString = HTTPUtil.createQueryStringForParameters(queryParams, "BundleManager");

			con.setDoOutput(true);
			con.setRequestMethod("GET");
			con.setFixedLengthStreamingMode(queryString.getBytes().length);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			PrintWriter out = new PrintWriter(con.getOutputStream());
			out.print(queryString);
			out.close();

			String response = null;
			int responseCode = con.getResponseCode();
			Log.d("RateActivity", "HTTP status code " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

				StringBuilder stringBuilder = new StringBuilder();
				String currentLine;
				while ((currentLine = bufferedReader.readLine()) != null) {
					stringBuilder.append(currentLine);
				}
				bufferedReader.close();

				response = stringBuilder.toString().trim();
				Log.d("BundleManager", "Response before parsing " + response);
			} else {
				Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
				response = "";
			}

			Log.i("BundleManager", "getSubscribedPackageDetails Response" + response);
			String[] split = response.split(",");
			String resultString = split[0].replaceAll("[^0-9]", "");
			// Codes 110 and 106 carry a nonce; the request is repeated with it
			if (resultString.equals("110") || resultString.equals("106")) {
				nonce = split[1].substring(split[1].indexOf("=") + 1);
				Log.i("BundleManager", "getSubscribedPackageDetails ->Nonce Received=" + nonce);

				url = new URL(PackageSelectionConstants.creditShareHistoryAPI);
				con1 = (HttpURLConnection) url.openConnection();
				con1.setConnectTimeout(20 * 1000);
				con1.setReadTimeout(20 * 1000);
				hashedPassword = PackageSelectionObject.createMD5Password(nonce, userName, pin);

				queryParams = new HashMap<>();
				queryParams.put("user", userName);
				queryParams.put("password", hashedPassword);
				queryParams.put("nonce", nonce);
				queryParams.put("fromTime", fromTime);
				queryParams.put("toTime", toTime);
				queryParams.put("currentTime", currentTime);
				queryString = HTTPUtil.createQueryStringForParameters(queryParams, "BundleManager");

				con1.setDoOutput(true);
				con1.setRequestMethod("GET");
				con1.setFixedLengthStreamingMode(queryString.getBytes().length);
				con1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				out = new PrintWriter(con1.getOutputStream());
				out.print(queryString);
				out.close();

				response = null;
				responseCode = con1.getResponseCode();
				Log.d("RateActivity", "HTTP status code " + responseCode);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con1.getInputStream()));

					StringBuilder stringBuilder = new StringBuilder();
					String currentLine;
					while ((currentLine = bufferedReader.readLine()) != null) {
						stringBuilder.append(currentLine);
					}
					bufferedReader.close();

					response = stringBuilder.toString().trim();
					Log.d("BundleManager", "Response before parsing " + response);
				} else {
					Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
					response = "";
				}
				Log.i("BundleManager", "Subscription Detail Response" + response);

				response = response.trim();
				if (response.startsWith("Amount,Time,MSISDN")) {
					obj.callback(171, response);
				} else {
					String credit = response.split(",")[0];
					credit = credit.replaceAll("[^0-9]", "");
					obj.callback(181, credit);
				}
			} else {
				obj.callback(3, resultString);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			obj.callback(4);
		} catch (Exception e) {
			e.printStackTrace();
			obj.callback(5);
		} finally {
			if (con != null) {
				con.disconnect();
			}

			if (con1 != null) {
				con1.disconnect();
			}
		}
	}
}
