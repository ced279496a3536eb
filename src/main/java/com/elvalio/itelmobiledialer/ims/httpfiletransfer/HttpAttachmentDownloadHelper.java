/*
 * Downloads a named file with Apache HttpClient by POSTing to a URL that carries the file name and
 * credentials in its query string. If the reply's content type contains "text", it is read as a
 * status message: tags are stripped, then comma-separated key=value pairs are split, and the first
 * value is the result code. Any other reply body is streamed into destFile with percentage
 * progress, and the call returns 0. If a step throws, the result stays -1, and the connection
 * manager is always shut down.
 */
package com.elvalio.itelmobiledialer.ims.httpfiletransfer;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

public class HttpAttachmentDownloadHelper {

	private static final String TAG = "FileDownloadBI";
	private static final int RESPONSE_TYPE_SUCCESSFULL = 0;
	private static final int MAX_RETRY_COUNT = 3;
	private static final int OPERATION_FAILED = -1;

	/**
	 * Goes up by one on each call to attachmentDownloadRequestHttpPost on this instance.
	 */
	private int retryCount = 0;

	public int attachmentDownloadRequestHttpPost(String serverURL, String username, String password, String nonce,
			String fileName, File destFile, FileDownloadProgressListener fileDownloadProgresListener, String callerId) {
		Log.e(TAG, "*******Inside download file*******");
		String md5Password = Util.createMD5Password(nonce, username, password);
		int responseCode = OPERATION_FAILED;

		retryCount++;

		HttpClient httpClient = new DefaultHttpClient();
		try {
			if (nonce != null)
				md5Password = Util.createMD5Password(nonce, username, password);

			// Only fileName is URL-encoded here; user, password and nonce are appended as they
			// are, so they must already be URL-safe.
			String fileURL = serverURL + "?fileName=" + URLEncoder.encode(fileName, "UTF-8") + "&user=" + username
					+ "&password=" + md5Password + "&nonce=" + nonce;
			Log.e(TAG, "download file HttpURLConnection: serverUri:" + serverURL);

			HttpPost httpPost = new HttpPost(fileURL);
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity httpEntity = response.getEntity();

			// Header.toString() includes the header name, such as "Content-Type: text/plain". The
			// contains("text") test matches on that whole string.
			String responseType = (httpEntity != null && httpEntity.getContentType() != null)
					? httpEntity.getContentType().toString() : "";
			Log.d(TAG, "Response type: " + responseType);

			if (responseType.contains("text")) {
				byte[] bytes = EntityUtils.toByteArray(httpEntity);
				String strResponse = new String(bytes);
				Log.d(TAG, "Response before parsing " + strResponse.trim());
				String[] responseValues = parseResponse(strResponse.trim());
				if (responseValues != null) {
					// A non-numeric first value makes parseInt throw, which is caught below, so
					// responseCode stays -1.
					responseCode = Integer.parseInt(responseValues[0]);
					Log.d(TAG, "status code: " + responseCode);
				}
			} else {
				if (httpEntity != null) {
					// This is -1 when the server sends no length, and progress then reports "0%"
					// throughout.
					long totalSize = httpEntity.getContentLength();
					Log.d(TAG, "Image Data Length: " + totalSize);

					writeoutputFile(httpEntity.getContent(), destFile, totalSize, callerId, fileDownloadProgresListener);
					responseCode = RESPONSE_TYPE_SUCCESSFULL;

				} else
					Log.i(TAG, "Image Download Failed");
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
			// Runs on success and on every caught failure, so the client's connections are
			// released after each attempt.
			httpClient.getConnectionManager().shutdown();
		}

		return responseCode;
	}

	/**
	 * Reads the stream as text line by line and joins the lines with no separators between them.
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
	 * Copies the stream in 65535-byte chunks and reports progress after each chunk, so the
	 * listener must not be null. If copying fails, the stream is closed, destFile is deleted, and
	 * the exception goes up to the caller's catch blocks.
	 */
	private void writeoutputFile(InputStream stream, File destFile, long totalSize, String callerId, FileDownloadProgressListener fileDownloadProgresListener) throws IOException {

		Log.e(TAG, "Write image data");
		FileOutputStream fos = new FileOutputStream(destFile);
		boolean complete = false;
		try {
			byte[] buffer = new byte[0xFFFF];
			int len;
			long transfredByte = 0;

			while ((len = stream.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				transfredByte += len;
				fileDownloadProgresListener.onDownloadProgress(callerId, getDonwnloadPercentage(totalSize, transfredByte));
			}
			complete = true;
		} finally {
			fos.close();
			if (!complete)
				destFile.delete();
		}

	}

	/**
	 * For example, a total of 2000 with 500 transferred gives 50000/2000, which is "50%". A total
	 * of zero or less (unknown) gives "0%".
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
	 * Accepts an optional leading '-' followed by one or more characters between '0' and '9'. A
	 * character at or below '/' or at or above ':' falls outside that range. So "-12" passes, and
	 * "-", "" and "1a" fail.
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
	 * For example, "<r>code=0,msg=ok</r>" loses its tags, becoming "code=0,msg=ok", which gives
	 * {"0","ok"}. An element without exactly one '=', such as "a=" or "a=b=c", makes the whole
	 * result null. Values are not trimmed one by one.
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
