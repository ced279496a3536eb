/*
 * Looks up the address of one latitude/longitude pair through a MapQuest reverse-geocoding call on
 * an AsyncTask worker thread, then reports whether any returned location has country code BD.
 * doInBackground runs the HTTP request, and a 200 reply hands the whole body to parseResponse. A
 * non-200 status, any exception or a lack of BD matches ends in the listener's onFailed. Both
 * callbacks run on the background thread, not the UI thread, so listeners must post any UI work
 * themselves.
 */
package com.elvalio.itelmobiledialer.gps;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeoCodingRequestApi extends AsyncTask<Void, Void, Void>{
    private static final String TAG = "ReverseGeoCodingApi";
    private static final String REQUEST_URL = "https://open.mapquestapi.com/geocoding/v1/reverse?key=YOUR_MAPQUEST_API_KEY&includeRoadMetadata=true&includeNearestIntersection=trues";
    /**
     * The connect limit is 15 seconds and the read limit is 20 seconds; when either runs out, a
     * SocketTimeoutException leads to onFailed.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 15000;
    private static final int READ_TIMEOUT_IN_MILLS = 20000;
    private ReverseGeoCodingRequestApi.ReverseGeoCodingListener reverseGeoCodingListener;
    /**
     * The coordinates are fixed at construction, and an AsyncTask runs only once, so each instance
     * serves a single lookup.
     */
    private double latitude, longitude;

    public ReverseGeoCodingRequestApi(ReverseGeoCodingRequestApi.ReverseGeoCodingListener reverseGeoCodingListener, double latitude, double longitude){
        this.reverseGeoCodingListener = reverseGeoCodingListener;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public interface ReverseGeoCodingListener {
        void onSuccess(String response);
        void onFailed();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        reverseGeoCodingRequest();
        return null;
    }

    private void reverseGeoCodingRequest() {
        HttpURLConnection urlConnection = null;
        try {
            // Doubles are appended with Double.toString, so 23.8103 and 90.4125 add
            // "&location=23.8103,90.4125" to the base URL.
            String url = REQUEST_URL + "&location=" + latitude + "," + longitude;
            // The request URL carries the API key, so only the location is logged
            Log.i(TAG, "URL location = " + latitude + "," + longitude);

            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            final PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            out.close();

            // This call blocks until the response headers arrive, bounded by the two timeouts set
            // above.
            final int statusCode = urlConnection.getResponseCode();
            Log.d(TAG, "HTTP status code " + statusCode);
            if (statusCode == 200) {
                final BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                final StringBuilder response = new StringBuilder();
                // readLine drops line breaks, so the body is joined without separators, which JSON
                // parsing tolerates.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String jsonString = response.toString().trim();
                Log.d(TAG, "Response before parsing " + jsonString);

                // The untrimmed body is parsed; the trimmed copy only feeds the log line above.
                parseResponse(response.toString());

            } else {
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
                reverseGeoCodingListener.onFailed();
            }
        }catch (final MalformedURLException e){
            reverseGeoCodingListener.onFailed();
            Log.e(TAG, "MalformedURLException in rechargeRequestForOnlinePayments - "+e.getMessage());
            e.printStackTrace();
        }catch (final SocketTimeoutException e){
            reverseGeoCodingListener.onFailed();
            Log.e(TAG, "SocketTimeoutException in rechargeRequestForOnlinePayments - "+e.getMessage());
            e.printStackTrace();
        }catch (final IOException e){
            reverseGeoCodingListener.onFailed();
            Log.e(TAG, "IOException in rechargeRequestForOnlinePayments - "+e.getMessage());
            e.printStackTrace();
        }catch (final Exception e){
            reverseGeoCodingListener.onFailed();
            Log.e(TAG, "Exception in rechargeRequestForOnlinePayments - "+e.getMessage());
            e.printStackTrace();
        }finally {
            // Runs on every path, including failures, so the connection is always released.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    private void parseResponse(String response) {
        try{
            JSONObject jsonObject = new JSONObject(response);

            String info = jsonObject.getString("info");
            Log.i(TAG, "info " + info);

            // getString returns the nested object's JSON text, which is parsed again; statuscode
            // is only logged and does not decide the outcome.
            JSONObject infoJSONObject = new JSONObject(info);
            int statusCode = infoJSONObject.getInt("statuscode");
            Log.i(TAG, "status " + statusCode);

            JSONArray resultJSONArray = jsonObject.getJSONArray("results");
            Log.i(TAG, "resultArr "+ resultJSONArray.toString());
            // The first location whose adminArea1 matches wins. For example, locations
            // [{"adminArea1":"US"},{"adminArea1":"bd"}] give onSuccess on the second entry,
            // because the match ignores case.
            for(int i=0; i < resultJSONArray.length(); i++){
                JSONObject resultJSONObject = resultJSONArray.getJSONObject(i);
                JSONArray locJSONArray = resultJSONObject.getJSONArray("locations");
                for(int j=0; j<locJSONArray.length(); j++){
                    Log.i(TAG, "locArr.get(j) "+ locJSONArray.get(j));
                    // optJSONObject gives null for an entry that is not an object, so getString
                    // then throws, and the catch below reports onFailed.
                    JSONObject locJSONObject = locJSONArray.optJSONObject(j);
                    String adminArea1 = locJSONObject.getString("adminArea1");
                    Log.i(TAG, "adminArea1 " + adminArea1);

                    // adminArea1 holds the two-letter country code. Checking here if the adminArea1 is "BD" or not.
                    if(adminArea1.equalsIgnoreCase("BD")){
                        // The listener receives the full raw response, not just the matching
                        // location.
                        reverseGeoCodingListener.onSuccess(response);
                        return;
                    }
                }
            }
            // Reached when no location matched, including when results or locations are empty.
            reverseGeoCodingListener.onFailed();
        }catch (Exception e){
            e.printStackTrace();
            Log.i(TAG, "exception parsing " + e.toString());
            // A missing key or malformed JSON ends here, so a parse error never reaches onSuccess.
            reverseGeoCodingListener.onFailed();
        }
    }
}
