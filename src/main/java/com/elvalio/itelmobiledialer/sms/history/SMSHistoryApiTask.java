/*
 * Downloads the last month of SMS history from the billing server in two HTTP GET requests and
 * stores messages not already saved. The constructor fixes the time window and creates the wait
 * dialog. doInBackground first asks for a nonce with only the user name. It then hashes nonce,
 * user name and password with MD5 and sends the hash, the nonce and the window to get a JSON
 * message list. parseSecondResponse turns each new item into an SmsLogEntry and queues its insert
 * on Executor, and onPostExecute dismisses the dialog.
 */
package com.elvalio.itelmobiledialer.sms.history;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.SMSRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.sms.SMSLogStatus;
import com.elvalio.itelmobiledialer.sms.SmsLogEntry;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSHistoryApiTask extends AsyncTask {

    /**
     * Built once per task from the billing URL plus the endpoint path ending in '?', so both
     * request builders only append name=value pairs.
     */
    private final String DID_BASE_URL = SIPProvider.getStunInfo().billingUrl.toString() + "api/smsHistoryAPI.jsp?";
    private final static String TAG = "SMSHistoryApiTask";
    private String username;
    private String password;
    private int serviceType; //1=sent, otherwise received
    private int currentYear, currentMonth, currentDay;
    private String toTime, fromTime, currentTime;//formatted as "dd MMM yyyy HH:mm:ss"
    private Activity activity;
    private BlockDialog blockDialog;

    public SMSHistoryApiTask(String username, String password, int serviceType, Activity activity) {
        this.username = username;
        this.password = password;
        this.serviceType = serviceType;
        this.activity = activity;
        // The window is computed here, so a task executed later still queries the month ending at
        // construction time.
        setFromAndToTimeDate();
        blockDialog = new BlockDialog(activity,activity.getString(R.string.please_wait));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * The null and isShowing checks make this do nothing when the dialog was never shown or is
     * already closed.
     */
    private void dismissDialog() {
        if (blockDialog != null && blockDialog.isShowing()) {
            blockDialog.dismiss();
        }
    }

    /**
     * Runs both requests off the UI thread; params are ignored and null is returned on every path,
     * so onPostExecute always receives null.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        String first_Url = buildFirstUrl();

        Log.d(TAG, "doInBackground: firstUrl: " + first_Url);
        String nonceReceived = connectUrlAndReadStream(first_Url, true);
        Log.d(TAG, "doInBackground: nonce " + nonceReceived);
        // The nonce is null when the status code differs from the expected one, and empty on a
        // network or JSON failure; either way the task stops before any hash is sent.
        if (nonceReceived == null || nonceReceived.isEmpty()) {
            return null;
        }

        // Only this digest travels in the second request, and it is tied to the nonce just
        // received.
        String md5 = createMD5Password(nonceReceived, username, password);
        Log.e(TAG, "md5= " + md5);

        // The digest goes into buildSecondUrl's password parameter, not the stored password field.
        String second_Url = buildSecondUrl(md5, nonceReceived, serviceType);

        Log.d(TAG, "doInBackground: secondUrl: " + second_Url);
        // A network failure yields an empty string here, and new JSONObject then throws a
        // JSONException inside parseSecondResponse, which catches it, so nothing is stored.
        String response = connectUrlAndReadStream(second_Url, false);
        Log.d(TAG, "doInBackground: secondresponse " + response);
        parseSecondResponse(response);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        dismissDialog();
    }

    /**
     * serviceType=1: sent sms history, the number is the receiver.
     * Otherwise: received sms history, the number is the sender.
     */
    private void parseSecondResponse(String response) {

        // Inserts happen only when statusCode is the string "0" and a "data" array is present; any
        // other code or a missing array ends without storing anything.
        try {
            JSONObject jsonObjectResponse = new JSONObject(response);
            String statusCode = jsonObjectResponse.getString("statusCode");


            Log.d(TAG, "parseSecondResponse: " + statusCode);

            if (statusCode.equals("0")) {
                if (jsonObjectResponse.has("data")) {

                    JSONArray jsonArray = jsonObjectResponse.getJSONArray("data");
                    Log.d(TAG, "parseSecondResponse: length " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject messageHistoryJSON = jsonArray.getJSONObject(i);
                        Log.d(TAG, "parseSecondResponse: requestTime (" + i + ")" + messageHistoryJSON.getString("requestTime"));
                        // requestTime arrives as a string and is stored unchanged as a long, with
                        // no unit conversion.
                        long time = Long.parseLong(messageHistoryJSON.getString("requestTime"));
                        String content = messageHistoryJSON.getString("smsContent");
                        String phoneNumber;
                        int messageType;
                        // The peer number is taken from receiver when serviceType is 1 and from
                        // sender otherwise, and both are normalised by Util.translateNumber.
                        // messageType is 5 in the first case and 4 in the second.
                        if (serviceType == 1) {
                            phoneNumber = messageHistoryJSON.getString("receiver");
                            phoneNumber = Util.translateNumber(phoneNumber);
                            messageType = 5;
                        } else {
                            phoneNumber = messageHistoryJSON.getString("sender");
                            phoneNumber = Util.translateNumber(phoneNumber);

                            messageType = 4;
                        }
                        // Parsing to long and back to a string normalises the ID, e.g. "007"
                        // becomes "7", so the lookup and the stored request_id always use the same
                        // form.
                        long referenceID = Long.parseLong(messageHistoryJSON.getString("referenceID"));
                        Log.d(TAG, "parseSecondResponse: id " + referenceID);

                        // Rows whose request_id is already stored are skipped, so rerunning over
                        // an overlapping window adds only unseen messages.
                        if (!AppDatabase.get().messageDao().doesAPISMSExist("" + referenceID)) {

                            // name, futureTime, query_id and groupId are not set, so they stay
                            // null or zero; every imported message gets status SUCCESSFUL.
                            SmsLogEntry entry = SmsLogEntry.newBuilder()
                                    .number(phoneNumber)
                                    .time(time)
                                    .content(content)
                                    .status(SMSLogStatus.SUCCESSFUL)
                                    .request_id("" + referenceID)
                                    .messagetype((short) messageType).build();
                            // The write is handed to Executor.ex instead of running inline; the
                            // lambda captures this iteration's entry and referenceID.
                            Executor.ex(() -> {
                                Log.d("SMSProvider", "sms entry caller id/request id " + referenceID);
                                SMSRepo.get().createSMSLog(entry);
                            });
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds the phone number, read as a long, to the entry time, e.g. time 1000 and number "12"
     * give 1012. A number that cannot be parsed adds a random 0 to 30 instead.
     */
    private long generateID(SmsLogEntry entry) {
        long id = entry.time;

        long number;
        try {
            number = Long.parseLong(entry.number);
            Log.d(TAG, "generateID: " + number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return id + new Random().nextInt(31); // 0-30
        }
        return id + number;
    }


    /**
     * The password parameter hides the field and carries the MD5 digest. receiver is always the
     * user's own number from UserDataManager, whichever serviceType is used.
     */
    private String buildSecondUrl(String password, String nonceReceived, int serviceType) {
        // Each window bound is sent as epoch milliseconds, not as the stored date text.
        String to = convertDateToUrlFormat(toTime);
        String from = convertDateToUrlFormat(fromTime);
        String current = convertDateToUrlFormat(currentTime);

        return DID_BASE_URL +
                "user=" + this.username +
                "&password=" + password +
                "&nonce=" + nonceReceived +
                "&from_time=" + from +
                "&to_time=" + to +
                "&current_time=" + current +
                "&service_type=" + serviceType +
                "&receiver=" + UserDataManager.getUserPhoneNo();


    }


    /**
     * Parses the text with the default locale and time zone and returns its epoch milliseconds as
     * a decimal string. The stored format keeps only whole seconds, so the result always ends in
     * 000. A parse failure returns an empty string, which leaves that query parameter blank.
     */
    private String convertDateToUrlFormat(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        SimpleDateFormat date_url = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
        Date time;
        try {
            time = sdf.parse(date);
            long timeStamp = time.getTime();

            String url_date = String.valueOf(timeStamp);

            Log.d(TAG, "convertDateToUrlFormat: " + url_date);
            return url_date;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * One Calendar reading gives toTime and currentTime the same value. fromTime then goes back
     * one calendar month, and Calendar clamps the day, so 31 March becomes the last day of
     * February.
     */
    private void setFromAndToTimeDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Date date = calendar.getTime();
        currentYear = calendar.get(calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH); // it starts from 0
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);


        toTime = sdf.format(date);
        currentTime = sdf.format(date);

        Log.d(TAG, "setFromAndToTimeDate: now " + toTime);


        calendar.add(Calendar.MONTH, -1);
        fromTime = sdf.format(calendar.getTime());

        Log.d(TAG, "setFromAndToTimeDate: one month ago " + fromTime);
    }

    /**
     * Hashes nonce, user name and password, joined in that order, as UTF-8 bytes. Each digest byte
     * becomes two lowercase hex digits: adding 0x100 and dropping the first character keeps a
     * leading zero, e.g. 0x0a gives "10a" and then "0a". The result is always 32 characters.
     */
    private String createMD5Password(String nonce, String username, String password) {
        String stringTobeMD5 = nonce + username + password;
        Log.d(TAG, "String to be md5 built for user " + username);

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(stringTobeMD5.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] byteData = md.digest();
        //convert the byte to hex format
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }
        return (sb.toString());

    }


    /**
     * Opens a default GET connection and hands the stream to the reader chosen by isFirstHit. The
     * finally block closes the stream and disconnects on every path, including after a reader's
     * result is returned. An IOException, raised for example by getInputStream on an error HTTP
     * status, yields an empty string.
     */
    private String connectUrlAndReadStream(String urlString, boolean isFirstHit) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            in = new BufferedInputStream(urlConnection
                    .getInputStream());
            if (isFirstHit)
                return readStreamFirstRequest(in);
            else
                return readStreamSecondRequest(in);

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return "";
    }


    /**
     * The nonce request carries only the user name.
     */
    private String buildFirstUrl() {
        return this.DID_BASE_URL +
                "user=" + this.username;
    }


    /**
     * Joins lines with no separators because readLine strips line ends; JSON still parses, since
     * newlines between tokens are only whitespace. A read error returns whatever was read so far.
     */
    private String readStreamSecondRequest(InputStream content) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                content));
        String line, contentOfMyInputStream = "";
        try {
            while ((line = reader.readLine()) != null) {
                contentOfMyInputStream += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentOfMyInputStream;
    }

    /**
     * Returns the nonce only when statusCode equals 110 and null for any other code. Malformed
     * JSON or a missing field returns an empty string. A read error falls through to return the
     * nonce while it is still empty.
     */
    private String readStreamFirstRequest(InputStream content) {
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(content));
        String line, responseData = "", nonce = "", stringStatusCode = "";
        try {
            while ((line = bufferedreader.readLine()) != null) {
                responseData += line;
            }
            Log.d(TAG, "readStreamFirstRequest: " + responseData);
            JSONObject jsonObject = new JSONObject(responseData);
            // getInt also accepts a numeric string, so statusCode may arrive as 110 or "110".
            stringStatusCode = String.valueOf(jsonObject.getInt("statusCode"));
            nonce = jsonObject.getString("nonce");
            if (stringStatusCode.equals("110") && nonce != null) {
                Log.e("Thread :101 ", "Nonce= " + nonce);
                return nonce;
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e(TAG, "readStreamFirstRequest: invalid response", e);
            return "";
        }
        return nonce;
    }
}
