/*
 * Asks the billing server to sign the user up with a Firebase-verified phone number and passes the
 * returned password back through a listener. The constructor keeps only the digits of the number,
 * creates a progress dialog and picks the v1 or v2 endpoint from the sign-up GUI type. Once
 * executed, onPreExecute shows the dialog, doInBackground builds the query URL and reads the whole
 * response body, and onPostExecute hides the dialog, parses the JSON and calls the listener only
 * when status is "1". Every network or read failure becomes an empty string, which fails JSON
 * parsing and ends without a callback.
 */
package com.elvalio.itelmobiledialer.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseVerifyAsyncTask extends AsyncTask<String, Void, String> {

    private String idToken, phoneNumber;
    private String uid;
    private OnFirebaseVerifyListener onFirebaseVerifyListener;
    private SignUpActivity context;
    private String TAG = "FirebaseTask";
    private String baseUrl = DialerService.BILLING_URL;
    /**
     * Both endpoint paths end in "?" so buildUrl can append the query parameters directly.
     */
    private String endpointUrlV1 = "/api/signupWithFirebase.jsp?";
    private String endpointUrlV2 = "/api/v2/signupWithFirebase.jsp?";
    /**
     * Sent as the osType query value.
     */
    final int ANDROID = 14336;
    /**
     * Set once in the constructor to one of the two paths above.
     */
    private String endpointUrl;
    private ProgressDialog progressDialog;
    private Activity activity;

    public FirebaseVerifyAsyncTask(SignUpActivity context, String idToken, String phoneNumber, String uid, Activity activity, OnFirebaseVerifyListener onFirebaseVerifyListener) {
        this.context = context;
        this.idToken = idToken;
        // Keeps only digits, so "+880 17-11" becomes "8801711"; this digits-only form is both the
        // mobileNumber parameter and the key for xorEncrypt.
        this.phoneNumber = phoneNumber.replaceAll("\\D", "");
        this.uid = uid;
        this.activity = activity;
        this.progressDialog = new ProgressDialog(this.activity);
        this.onFirebaseVerifyListener = onFirebaseVerifyListener;
        this.progressDialog.setMessage(context.getString(R.string.please_wait));
        // Alaap and Salute sign-up GUIs use the v1 path; every other GUI type uses v2.
        if (ViewConfig.getSignUp() == GuiType.Alaap || ViewConfig.getSignUp() == GuiType.Salute) {
            endpointUrl = endpointUrlV1;
        } else {
            endpointUrl = endpointUrlV2;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    /**
     * Both show and hide check isShowing, so a second call in a row does nothing.
     */
    private void showProgressDialog() {
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        String loadUrl = buildUrl();
        Log.d(TAG, "doInBackground: " + loadUrl);
        return connectUrlAndReadStream(loadUrl);
    }

    private String buildUrl() {
        String encryptedUid = xorEncrypt(uid, phoneNumber);
        String loadUrl = "";
        try {
            // Only the XORed uid is URL-encoded, since XOR can yield characters that are not valid
            // in a query string. If UTF-8 encoding threw, the method would return an empty string,
            // new URL would then throw, and the request would yield an empty result.
            loadUrl = baseUrl
                    + endpointUrl
                    + "mobileNumber=" + phoneNumber
                    + "&imei=" + SIPProvider.getDeviceId(context)
                    + "&requestID=" + idToken
                    + "&uid=" + URLEncoder.encode(encryptedUid, "utf-8")
                    + "&osType=" + ANDROID
                    + "&model=" + Build.MODEL
                    + "&vendor=" + Build.MANUFACTURER;
            Log.d(TAG, "buildUrl: " + loadUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return loadUrl;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        hideProgressDialog();

        Log.d(TAG, "onPostExecute: response received -> " + (response != null && !response.isEmpty()));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // status and description are required: if either key is missing, getString throws
            // before the status check and no callback happens.
            Log.d(TAG, "onPostExecute: status -> " + jsonObject.getString("status"));
            Log.d(TAG, "onPostExecute: description -> " + jsonObject.getString("description"));
            Log.d(TAG, "onPostExecute: password received -> " + jsonObject.has("password"));

            // welcomeMsg is optional and stays null when absent.
            String welcomeMessage = null;

            if (jsonObject.has("welcomeMsg")) {
                welcomeMessage = jsonObject.getString("welcomeMsg");
            }

            // Any status other than "1" is only logged.
            if (jsonObject.getString("status").equals("1")) {
                String password = jsonObject.getString("password");

                // The listener receives the original uid, not the XORed form.
                onFirebaseVerifyListener.onVerifySuccess(password, phoneNumber, uid, welcomeMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "onPostExecute: failed to parse");
        }
    }

    /**
     * Returns an empty string when opening, connecting or reading throws IOException; the stream
     * is closed in the inner finally and the connection is disconnected in the outer one, on
     * success and on failure.
     */
    private String connectUrlAndReadStream(String stringUrl) {
        String result = "";
        URL url = null;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(stringUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStream responseIn = new BufferedInputStream(urlConnection.getInputStream());
            try {
                result = readStreamFirstRequest(responseIn);
            } finally {
                responseIn.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Each character of message is XORed with the key character at the same index, cycling through
     * the key: a five-character message with a three-character key uses key indices 0, 1, 2, 0, 1.
     * The output has the same length as message.
     */
    private static String xorEncrypt(String message, String key) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < message.length(); i++) {
            result.append((char) (message.charAt(i) ^ key.charAt(i % key.length())));
        }

        return result.toString();
    }

    /**
     * Decodes the stream as UTF-8 in 8192-char chunks until read returns -1; a 20000-char body
     * takes reads of 8192, 8192 and 3616. An IOException mid-read discards the partial text and
     * returns an empty string.
     */
    private String readStreamFirstRequest(InputStream responseIn) {

        String responseText = "";
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(responseIn, StandardCharsets.UTF_8);
            StringWriter writer = new StringWriter();
            char[] buffer = new char[8192];

            int n = 0;

            while (-1 != (n = reader.read(buffer))) {
                writer.write(buffer, 0, n);
            }
            responseText = writer.toString();
            Log.d(TAG, "readStreamFirstRequest: length " + responseText.length());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseText;
    }
}
