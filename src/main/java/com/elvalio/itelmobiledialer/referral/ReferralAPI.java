/*
 * Calls a billing server's referral endpoint over HTTP GET for four actions: fetching referral
 * links, fetching a detailed report, recording a referred sign-up and confirming an invite.
 * Credentials, the current nonce, its MD5 hash and the retry budget live in static fields filled
 * by the private constructor, so getInstance must run before any call. Each getInstance builds a
 * new instance and resets the nonce. Each action runs as an AsyncTask: doInBackground builds the
 * query URL and fetches the body, and onPostExecute checks for a fresh nonce. If one came back, it
 * starts a new task with the updated hash while the shared budget lasts; otherwise it parses the
 * body and reports to the listener.
 */
package com.elvalio.itelmobiledialer.referral;

import android.os.AsyncTask;

import com.alphabetik.R;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.SOUT;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralAPI
{
    /**
     * Computed once when the class loads and again in each constructor run, so a changed billing
     * URL is picked up on the next getInstance.
     */
    private static String API_LINK = SIPProvider.getStunInfo().billingUrl.toString() + "/api/referralAPI.jsp?";
    private static final String TAG = "ReferralAPI";

    public static String userName;
    public static String password;
    public static String nonce;
    public static String md5Password;

    /**
     * Shared by every task type: each public call resets it to 5 and each onPostExecute decrements
     * it, so one request sequence makes at most 5 attempts. Requests running at the same time draw
     * from the same counter.
     */
    private static int reTryLimit = 5;

    public static String contentTitle;
    public static String contentDescription;

    private ReferralAPI()
    {

        userName = UserDataManager.getUserName();
        password = UserDataManager.getUserPassword();

        API_LINK = SIPProvider.getStunInfo().billingUrl.toString() + "/api/referralAPI.jsp?";
        contentTitle = AppContext.getAccess().getContext().getString(R.string.app_name);
        contentDescription = AppContext.getAccess().getContext().getString(com.amberit.dialer.R.string.invitationText);

        SOUT.setTag("ReferAFriend");

        // Each new instance starts from this fixed nonce and recomputes the hash, dropping any
        // nonce stored from an earlier response. A response carrying a new nonce replaces it and
        // triggers a retry.
        nonce = "abc";
        md5Password = getMD5Password();
    }

    public static ReferralAPI getInstance()
    {
        return new ReferralAPI();
    }

    void callApiForReferUrl(ReferralAPIGetUrlResponseListener responseListener)
    {
        reTryLimit = 5;
        new CallApiForReferUrlAsyncTask("-1", responseListener).execute();
    }

    void callApiForDetailedReport(ReferralAPIDetailedReportResponseListener responseListener)
    {
        reTryLimit = 5;

        new GetReferralDetailedReportAsyncTasks(responseListener).execute();
    }

    public void callApiForReportReferralSignUp(String referralId, ReferralAPIListener responseListener)
    {
        reTryLimit = 5;

        new ReportReferralAsyncTask(referralId, responseListener).execute();
    }

    public void callApiForConfirmInvite(String referralId, String contact, ReferralAPIListener responseListener)
    {
        reTryLimit = 5;
        new ConfirmInviteAsyncTask(referralId, contact, responseListener).execute();
    }

    /**
     * Builds a 5-character random string from 36 uppercase letters and digits. nextFloat lies in
     * [0,1), so the index runs from 0 to 35; e.g. 0.5 × 36 gives index 18, which is 'S'. It is
     * used here to vary each link object's canonical identifier.
     */
    protected static String getSaltString()
    {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < 5) { // length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();
    }

    /**
     * URL-encodes a query value as UTF-8. A null value comes back as null, which string
     * concatenation then writes as the text null. UTF-8 is always supported in Java, so the catch
     * branch is not expected to run.
     */
    private static String encodeParam(String value)
    {
        if (value == null) return null;
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }

    /**
     * Performs a GET and returns the whole body, with lines joined by newlines and the result
     * trimmed. Any IOException gives null, including the one getInputStream throws for an HTTP
     * error status. Every caller turns null into an immediate onFail without retrying.
     */
    private static String getResponseFromApiUrl(String apiUrl)
    {
        SOUT.pntWithTag("CallApiForReferUrlAsyncTask url:" + apiUrl);

        try
        {
            URL url = new URL(apiUrl);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            BufferedReader in =
                    new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;

            StringBuilder response = new StringBuilder();

            while ((inputLine = in.readLine()) != null)
            {
                response.append(inputLine);
                response.append("\n");
            }
            in.close();
            // print result
            SOUT.pntWithTag("Response:" + response.toString().trim());
            return response.toString().trim();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    // Returns false when the server sent a new nonce (stored for a retry) or the response could not be parsed.
    private static boolean checkNonceValidity(String responseString, boolean isJSon)
    {
        boolean isNonceExpired = false;
        if (isJSon)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.has("nonce"))
                {
                    isNonceExpired = true;
                    nonce = jsonObject.getString("nonce");
                    md5Password = getMD5Password();
                }
                else
                {
                    isNonceExpired = false;
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // A body that is not valid JSON also counts as expired, so the detailed report is
                // retried rather than failed.
                isNonceExpired = true;
            }
        }
        else if (responseString.contains("nonce="))
        {
            isNonceExpired = true;
            // Takes the text after the first '=' up to any next '=', then drops its first
            // character and its last two. Example: the trimmed body nonce="k9"; gives "k9"; of
            // length 5, and substring(1, 3) yields k9.
            String nonceTemp = responseString.split("=")[1];
            nonce = nonceTemp.substring(1, nonceTemp.length() - 2);
            md5Password = getMD5Password();
        }
        else
        {
            isNonceExpired = false;
        }
        return !isNonceExpired;
    }

    /**
     * Hashes nonce + userName + password with MD5, encoding the text in the platform default
     * charset. The 16-byte digest is returned as 32 lowercase hex characters. Each byte is masked
     * with 0xFF to read it unsigned, and single-digit hex is zero-padded, e.g. byte 0x0A gives
     * "a", written "0a". If MessageDigest throws, the result is an empty string.
     */
    private static String getMD5Password()
    {
        String firstStringToBeSigned = nonce + userName + password;
        byte[] firstStringToBeSignedBytes = firstStringToBeSigned.getBytes();
        String authToken = "";
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(firstStringToBeSignedBytes);
            byte[] b = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < b.length; ++i)
            {
                String hexString = Integer.toHexString(b[i] & 0xFF);
                if (hexString.length() == 1)
                    sb.append('0');
                sb.append(hexString);
            }
            authToken = sb.toString();
        }
        catch (Exception e)
        {
        }
        return authToken;
    }

    /**
     * Fetches referral links for a media ID and turns each one into a short link via
     * BranchUniversalObject before reporting the whole set.
     */
    static class CallApiForReferUrlAsyncTask extends AsyncTask<Void, Void, String>
    {
        String mediaId;
        ReferralAPIGetUrlResponseListener responseListener;

        String apiUrl;

        CallApiForReferUrlAsyncTask(String mediaId, ReferralAPIGetUrlResponseListener responseListener)
        {
            super();
            this.mediaId = mediaId;
            this.responseListener = responseListener;
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // Built when the task runs, from the static fields, so a retry picks up the nonce and
            // hash stored by checkNonceValidity.
            apiUrl =
                    API_LINK + "mediaID=" + mediaId + "&user=" + userName + "&password=" + md5Password +
                            "&nonce=" + nonce + "&actionType=GetReferURL";
            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String response)
        {
            // Counts this attempt against the shared budget first, even when the response is null.
            reTryLimit--;
            if (response == null)
            {
                responseListener.onFail();
                return;
            }
            boolean isSuccess = checkNonceValidity(response, false);
            if (isSuccess)
            {
                SOUT.pntWithTag(response);
                // The body is split on "<br>": segment 0 must contain "true", segment 1 is
                // skipped, and each later segment is "mediaId;link". Example:
                // "true<br>x<br>3;a/b/AB12.html" gives one item.
                String[] responseDetails = response.split("<br>");

                Log.i(TAG, "response " + response);
                Log.i(TAG, "responseDetails length " + responseDetails.length);

                if (responseDetails[0].contains("true"))
                {
                    ArrayList<ReferralIdPack> referralIdPackArrayList = new ArrayList<>();
                    // With no item segments, the listener gets an empty list here and the loop
                    // below does not run. Otherwise onSuccess comes only from the link callbacks.
                    if (responseDetails.length <= 2)
                    {
                        responseListener.onSuccess(referralIdPackArrayList);
                    }
                    for (int i = 2; i < responseDetails.length; i++)
                    {
                        ReferralIdPack referralIdPack = new ReferralIdPack();
                        String responsePackItem = responseDetails[i];
                        Log.i(TAG, "referLink/responseDetails[i] = " + responsePackItem);
                        String[] referValueList = responsePackItem.split(";");
                        Log.i(TAG, "referValueList[0] " + referValueList[0]);
                        Log.i(TAG, "referValueList[1] " + referValueList[1]);

                        referralIdPack.setMediaId(referValueList[0]);

                        String referLink = referValueList[1];

                        // Keeps the link's last path segment up to its first dot, e.g.
                        // a/b/AB12.html gives AB12.html and then AB12. A segment without a dot
                        // makes indexOf return -1 and substring throw.
                        String REFERRAL_ID = referLink.substring(referLink.lastIndexOf("/") + 1);
                        REFERRAL_ID = REFERRAL_ID.substring(0, REFERRAL_ID.indexOf('.'));
                        Log.i(TAG, "referrer set REFERRAL_ID " + REFERRAL_ID);
                        Log.i(TAG, "userName set REFERRAL_SENDER " + userName);

                        referralIdPack.setBillingReferURL(REFERRAL_ID);

                        // The random canonical identifier keeps each object distinct. The referral
                        // ID and sender are carried as metadata of the generated link.
                        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                                .setCanonicalIdentifier("item/" + getSaltString()).setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                                .addContentMetadata("referral_id", REFERRAL_ID)
                                .addContentMetadata("referral_sender", userName);

                        final int finalI = i;
                        // Link generation finishes in a callback, so packs are added in completion
                        // order, not server order. A failed generation still adds its pack with a
                        // null short link, so it counts toward the total checked below.
                        branchUniversalObject.generateShortUrl(AppContext.getAccess().getContext(), new LinkProperties(),
                                (url, error) ->
                                {
                                    if (error == null)
                                    {
                                        SOUT.pntWithTag("branch url: mediaId " + referValueList[0] + "url :" + url);
                                        referralIdPack.setBranchReferURL(url);
                                    }
                                    else
                                    {
                                        SOUT.pntWithTag("branch url generate error " + error.toString());
                                        referralIdPack.setBranchReferURL(null);
                                    }
                                    referralIdPackArrayList.add(referralIdPack);
                                    // Fires once the pack count equals the number of item
                                    // segments, which is the segment count minus the two header
                                    // segments; e.g. 5 segments need 3 callbacks.
                                    if (referralIdPackArrayList.size() == responseDetails.length - 2)
                                    {
                                        responseListener.onSuccess(referralIdPackArrayList);
                                    }
                                });
                    }
                }
                else
                {
                    responseListener.onFail();
                }
            }
            else
            {
                // A new nonce was stored, so a fresh task re-sends the request with it while the
                // budget lasts.
                if (reTryLimit > 0)
                {
                    new CallApiForReferUrlAsyncTask("-1", responseListener).execute();
                }
                else
                {
                    responseListener.onFail();
                }
            }

        }
    }

    /**
     * Fetches every report entry up to now: fromTime is 0, toTime is the construction time, and
     * media ID and status are both -1.
     */
    static class GetReferralDetailedReportAsyncTasks extends AsyncTask<Void, Void, String>
    {
        int mediaID;
        long currentTime;
        long fromTime;
        long toTime;
        int status;

        ReferralAPIDetailedReportResponseListener responseListener;

        String apiUrl;

        public GetReferralDetailedReportAsyncTasks(ReferralAPIDetailedReportResponseListener responseListener)
        {
            super();
            this.responseListener = responseListener;

            currentTime = System.currentTimeMillis();
            fromTime = 0;
            toTime = System.currentTimeMillis();
            mediaID = -1;
            status = -1;
        }

        @Override
        protected String doInBackground(Void... params)
        {
            apiUrl =
                    API_LINK + "mediaID=" + mediaID + "&user=" + userName + "&password=" + md5Password + "&nonce=" + nonce + "&currentTime=" + currentTime + "&fromTime=" +
                            fromTime + "&toTime=" + toTime + "&status=" + status + "&actionType=GetDetailedReport&skipGetURLEvents=1";
            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String response)
        {
            reTryLimit--;
            if (response == null)
            {
                responseListener.onFail();
                return;
            }
            // Passing true treats the body as JSON.
            boolean isSuccess = checkNonceValidity(response, true);
            if (isSuccess)
            {
                SOUT.pntWithTag(response);
                List<ReferralDetailedReport> detailedReportList = new ArrayList<>();
                try
                {
                    JSONObject responseJsonObject = new JSONObject(response);

                    // Each element of "data" must carry all seven fields. A missing or mistyped
                    // one throws JSONException, and the whole request then fails with no partial
                    // list.
                    JSONArray dataArrayJsonArray = responseJsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArrayJsonArray.length(); i++)
                    {
                        JSONObject jsonObject = (JSONObject) dataArrayJsonArray.get(i);
                        int eventId = jsonObject.getInt("eventID");
                        double referrerBonusAmount = jsonObject.getDouble("referrerBonusAmount");
                        String friendContact = jsonObject.getString("friendContact");
                        long eventTime = jsonObject.getLong("eventTime");
                        String friendPin = jsonObject.getString("friendPin");
                        int channelId = jsonObject.getInt("channelID");
                        // This local shadows the task's status field, which holds the -1 filter
                        // sent in the URL.
                        int status = jsonObject.getInt("status");
                        ReferralDetailedReport report = ReferralDetailedReport.newBuilder().setEventID(eventId).setReferrerBonusAmount(referrerBonusAmount)
                                .setFriendContact(friendContact).setEventTime(eventTime).setFriendPin(friendPin).setChannelId(channelId).setStatus(status).build();
                        detailedReportList.add(report);
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    responseListener.onFail();
                    return;
                }
                responseListener.onSuccess(detailedReportList);
            }
            else
            {
                if (reTryLimit > 0)
                {
                    new GetReferralDetailedReportAsyncTasks(responseListener).execute();
                }
                else
                {
                    responseListener.onFail();
                }
            }
        }
    }

    /**
     * Records a sign-up made through referralId. Any response without a new nonce that contains
     * "true" counts as success.
     */
    static class ReportReferralAsyncTask extends AsyncTask<Void, Void, String>
    {
        String referralId;
        ReferralAPIListener responseListener;
        String apiUrl;

        public ReportReferralAsyncTask(String referralId, ReferralAPIListener responseListener)
        {
            super();
            this.referralId = referralId;
            this.responseListener = responseListener;
        }

        @Override
        protected String doInBackground(Void... params)
        {
            apiUrl =
                    API_LINK + "referrer=" + encodeParam(referralId) + "&user=" + userName + "&password=" + md5Password + "&nonce=" + nonce + "&actionType=RecordReferredSignUp";
            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String response)
        {
            reTryLimit--;
            if (response == null)
            {
                responseListener.onFail();
                return;
            }

            boolean isSuccess = checkNonceValidity(response, false);

            if (isSuccess)
            {
                if (response.contains("true"))
                {
                    responseListener.onSuccess();
                }
                else
                {
                    responseListener.onFail();
                }
            }
            else
            {
                if (reTryLimit > 0)
                {
                    new ReportReferralAsyncTask(referralId, responseListener).execute();
                }
                else
                {
                    responseListener.onFail();
                }
            }
        }
    }

    /**
     * Confirms an invite sent to a contact under referralId, with both values URL-encoded into the
     * query.
     */
    static class ConfirmInviteAsyncTask extends AsyncTask<Void, Void, String>
    {
        String referralId;
        String contact;
        ReferralAPIListener responseListener;
        String apiUrl;

        public ConfirmInviteAsyncTask(String referralId, String contact, ReferralAPIListener responseListener)
        {
            super();
            this.referralId = referralId;
            this.contact = contact;
            this.responseListener = responseListener;
        }

        @Override
        protected String doInBackground(Void... params)
        {
            apiUrl =
                    API_LINK + "referrer=" + encodeParam(referralId) + "&contact=" + encodeParam(contact) + "&user=" + userName + "&password=" + md5Password + "&nonce=" + nonce + "&actionType" +
                            "=ConfirmInvite";
            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String response)
        {
            reTryLimit--;
            if (response == null)
            {
                responseListener.onFail();
                return;
            }
            Log.i(TAG, "[ConfirmInviteAPI] onPostExecute response " + response);
            // This check runs before the nonce check, so any response containing "true" reaches
            // onSuccess, whatever the nonce branch below then does.
            if (response.contains("true"))
            {
                responseListener.onSuccess();
            }
            boolean isSuccess = checkNonceValidity(response, false);

            if (isSuccess)
            {
                SOUT.pntWithTag(response);
                // The "true" case was already reported above, so only the failure case is reported
                // here.
                if (!response.contains("true"))
                {
                    responseListener.onFail();
                }
            }
            else
            {
                if (reTryLimit > 0)
                {
                    // The retry resends the same referral ID and contact with the nonce just
                    // stored.
                    new ConfirmInviteAsyncTask(referralId, contact, responseListener).execute();
                }
                else
                {
                    responseListener.onFail();
                }
            }
        }
    }


}
