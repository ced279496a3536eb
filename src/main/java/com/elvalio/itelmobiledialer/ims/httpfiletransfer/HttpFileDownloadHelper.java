/*
 * Requests a named file with a multipart POST over HttpURLConnection. The fields sent are
 * requestType "download", user, nonce, password and filename. After an HTTP 200, a
 * Content-Disposition header that contains the file name marks the body as the file, and the body
 * is streamed into destFile with progress updates. Otherwise, the body is read as text, parsed
 * into key=value pairs, and the first value is returned as the code. It returns 0 on a saved file
 * and the server's code for a parsed reply. It returns -1 on a non-200 status, an unparseable
 * reply or any exception, and the connection is disconnected in every case.
 */
package com.elvalio.itelmobiledialer.ims.httpfiletransfer;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpFileDownloadHelper {

	private static final String TAG = "HTTPFILEDOWNLOAD";
	private static final String REQUEST_TYPE_UPLOAD_DOWNLOAD_FILE_API_Download = "download";
	private static final int RESPONSE_TYPE_SUCCESSFULL = 0;
	private static final int OPERATION_FAILED = -1;

	public int fileDownloadRequestHttpPost_old(String serverURL, String username, String password, String nonce,
			String fileName, File destFile, FileDownloadProgressListener fileDownloadProgresListener, String callerId) {

		Log.e(TAG, "*******Inside download file*******");

		Log.e(TAG, "download file HttpURLConnection " + serverURL + " " + username + "  fileName: " + fileName
				+ " Nonce: " + nonce);

		int responseCode = -1;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(serverURL);
			conn = (HttpURLConnection) url.openConnection();
			// Both connecting and each read give up after 15 seconds, and a timeout lands in the
			// SocketTimeoutException handler.
			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			MultipartEntityBuilder multiPartEntBuider = MultipartEntityBuilder.create();
			multiPartEntBuider.addPart("requestType", new StringBody(REQUEST_TYPE_UPLOAD_DOWNLOAD_FILE_API_Download));
			multiPartEntBuider.addPart("user", new StringBody(username));
			multiPartEntBuider.addPart("nonce", new StringBody(nonce));
			multiPartEntBuider.addPart("password", new StringBody(password));
			multiPartEntBuider.addPart("filename", new StringBody(fileName));

			HttpEntity httpEntity = multiPartEntBuider.build();
			conn.setRequestProperty("Connection", "close");
			// Copies the built entity's Content-Type, including its multipart boundary, so the
			// header matches the body written just below.
			conn.setRequestProperty(httpEntity.getContentType().getName(), httpEntity.getContentType().getValue());

			OutputStream outputstream = conn.getOutputStream();
			httpEntity.writeTo(outputstream);
			outputstream.close();

			int httpStatus = conn.getResponseCode();

			Log.e(TAG, "HTTP status code " + httpStatus);

			// Returns before any body is read; the finally block still disconnects.
			if (httpStatus != HttpURLConnection.HTTP_OK) {

				Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + httpStatus);
				return OPERATION_FAILED;
			}
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			}

			String contentLength = conn.getHeaderField("Content-length");
			// Removes non-digits before parsing, so "1024" stays 1024. A missing header gives -1,
			// and progress then stays at "0%". A value with no digits at all leaves "", which
			// makes parseLong throw, and the call returns -1.
			long totalSize = contentLength != null ? Long.parseLong(contentLength.replaceAll("\\D", "")) : -1;
			String contentDisposition = conn.getHeaderField("Content-Disposition");

			Log.e(TAG, " total size:" + totalSize + "  content: " + contentDisposition);

			// Tells the file from a status message only by whether the Content-Disposition header
			// contains the requested name.
			if ((contentDisposition != null) && (contentDisposition.contains(fileName))) {
				writeoutputFile(conn.getInputStream(), destFile, totalSize, callerId, fileDownloadProgresListener);
				responseCode = RESPONSE_TYPE_SUCCESSFULL;
			} else {
				String strResponse = getBytesFromInputStream(conn.getInputStream());
				Log.e(TAG, " response: " + strResponse);
				String[] responseValues = parseResponse(strResponse.trim());
				// The isInteger check keeps parseInt from throwing on a non-numeric value; in that
				// case responseCode stays -1.
				if (responseValues != null && isInteger(responseValues[0])) {
					responseCode = Integer.parseInt(responseValues[0]);
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException in fileDownloadRequestHttpPost - " + e.getMessage());
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "SocketTimeoutException in fileDownloadRequestHttpPost - " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "IOException in fileDownloadRequestHttpPost - " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "Exception in fileDownloadRequestHttpPost - " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return responseCode;
	}

	/**
	 * Builds a form-encoded string, URL-encoding each key and value. For example, {user=a b} gives
	 * "user=a+b". Pairs follow the HashMap's iteration order, and an empty map gives "".
	 */
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}

		return result.toString();
	}

	/**
	 * Reads the stream as text lines and joins them with no line breaks between them.
	 */
	private String getBytesFromInputStream(InputStream stream) throws IOException {

		Log.e(TAG, "NOT A FILE");
		StringBuilder response = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String inputStr;
		while ((inputStr = reader.readLine()) != null)
			response.append(inputStr);

		return response.toString();
	}

	/**
	 * Streams the body in 65535-byte chunks, calling the listener after every chunk, so the
	 * listener must be non-null. If a read or write fails, the file stream is still closed and the
	 * exception propagates, and whatever was already written stays in destFile.
	 */
	private void writeoutputFile(InputStream stream, File destFile, long totalSize, String callerId, FileDownloadProgressListener fileDownloadProgressListener) throws IOException {

		Log.e(TAG, "Write image data");
		FileOutputStream fos = new FileOutputStream(destFile);
		try {

			byte[] buffer = new byte[0xFFFF];
			int len;
			long transfredByte = 0;

			while ((len = stream.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				transfredByte += len;
				fileDownloadProgressListener.onDownloadProgress(callerId, getDonwnloadPercentage(totalSize, transfredByte));
			}
		} finally {
			fos.close();
		}

	}

	/**
	 * Integer percentage, capped at 100. For example, 300 of 1200 gives 30000/1200, which is
	 * "25%". A total of zero or less gives "0%".
	 */
	private String getDonwnloadPercentage(long totalsize, long transferred) {
		if (totalsize <= 0)
			return "0%";
		long percent = (transferred * 100) / totalsize;
		if (percent > 100)
			percent = 100;

		return percent + "%";
	}

	/**
	 * True only for an optional '-' followed by at least one ASCII digit. '/' and ':' are the
	 * characters just outside '0' to '9', so "-7" passes, and "-", "" and "+7" fail.
	 */
	private boolean isInteger(String s) {

		if (s == null)
			return false;

		int length = s.length();

		if (length == 0)
			return false;

		int i = 0;
		if (s.charAt(0) == '-') {
			if (length == 1)
				return false;
			i = 1;
		}

		for (; i < length; i++) {
			char c = s.charAt(i);
			if (c <= '/' || c >= ':')
				return false;
		}

		return true;
	}

	/**
	 * Strips anything shaped like a tag, splits on commas, and keeps the text after '=' in each
	 * element. For example, "<x>code=5,text=busy</x>" gives {"5","busy"}. If any element does not
	 * split into exactly two parts, the result is null.
	 */
	private String[] parseResponse(String responseStr) {
		Log.e(TAG, "Trying to parse server response");

		responseStr = responseStr.replaceAll("\\<[^>]*>", "");

		String[] elements = responseStr.split(",");

		for (int i = 0; i < elements.length; i++)
			Log.e(TAG, elements[i]);

		String[] responseElements = new String[elements.length];

		for (int i = 0; i < elements.length; i++) {
			String[] data = elements[i].split("=");
			for (int j = 0; j < data.length; j++)
				Log.i(TAG, data[j]);
			if (data.length != 2)
				return null;
			Log.i(TAG, elements[i].trim());
			responseElements[i] = data[1];

			Log.i(TAG, responseElements[i] + " " + data[1]);

		}
		return responseElements;
	}

}
