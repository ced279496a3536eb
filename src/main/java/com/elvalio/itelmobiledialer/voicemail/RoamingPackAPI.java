/*
 * Sends voicemail list, settings-read, settings-write and delete requests as HTTP GETs on
 * AsyncTask background threads and passes each outcome to a callback on the main thread. The
 * constructor loads the base URL and user credentials into static fields and derives a hashed
 * password from them. Each task builds a query string from those fields, fetches the body and
 * checks it for a nonce. If the body carries a new nonce, the hash is recomputed and the same
 * request is sent again until a shared retry budget runs out. All tasks share this static state,
 * so a new instance or a new call changes it for tasks already running.
 */
package com.elvalio.itelmobiledialer.voicemail;

import android.os.AsyncTask;

import com.alphabetik.R;
import com.elvalio.itelmobiledialer.appDatabase.entities.VoiceMail;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.SOUT;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingPackAPI {

    private static final String TAG = "VoicemailApi";
    private static OkHttpClient client;

    /**
     * Ends in "?", so every task appends its query parameters straight after it.
     */
    private static String API_LINK_Voice_Handler;

    public interface IDialerCallback {
        void callBackNumber(JSONObject jResult);
        void failedCallback();
        void showProgress(boolean enableProgress);
    }


    /**
     * Picks the query that VoiceReportAsyncTasks builds and how it reads the reply; deletes go
     * through VoiceMailDeleteAsyncTask instead.
     */
    public enum EVOiceMailApi {
         VoiceMailList,
         VoiceSttingGet,
        VoiceMailSet,
        VoiceMailDelete
    }

    /**
     * Static credentials shared by every task; nonce and md5Password are overwritten whenever a
     * response supplies a new nonce.
     */
    public static String userName;
    public static String password;
    public static String nonce;
    public static String md5Password;
    public static String contentDescription;

    /**
     * Retry budget shared by all tasks: each public call resets it to 5 and each onPostExecute
     * lowers it by one. So a request that keeps getting a nonce reply is sent 5 times (5→4, 3, 2,
     * 1 retry; 0 reports failure).
     */
    private static int reTryLimit = 5;

    public static String contentTitle;

    /**
     * Builds a fresh instance on every call, and each construction re-reads the credentials and
     * resets nonce and md5Password for all tasks.
     */
    public static RoamingPackAPI getInstance() {
        return new RoamingPackAPI();
    }

    private RoamingPackAPI() {
        API_LINK_Voice_Handler = SIPProvider.getStunInfo().billingUrl.toString() + "api/v2/voiceMailHandler.jsp?";
        userName = UserDataManager.getUserName();
        password = UserDataManager.getUserPassword();
        contentTitle = AppContext.getAccess().getContext().getString(R.string.app_name);
        contentDescription = AppContext.getAccess().getContext().getString(com.amberit.dialer.R.string.invitationText);
        SOUT.setTag(TAG);

        nonce = "abc";
        // Runs after userName, password and nonce are assigned, because the hash concatenates all
        // three.
        md5Password = getMD5Password();

        client = new OkHttpClient.Builder().build();
        Log.i(TAG, "RoamingPackAPI()");
    }


    /**
     * Fetches the voicemail list; only this overload sets the IVoiceMailResponse listener that the
     * VoiceMailList branch calls.
     */
    public void callApiForVoiceMail(EVOiceMailApi evOiceMailApi, IVoiceMailResponse listener)
    {
        Log.i(TAG, "callApiForVoiceMail(EVOiceMailApi evOiceMailApi,IVoiceMailResponse listener)");
        reTryLimit =5;
        new VoiceReportAsyncTasks(evOiceMailApi,listener).execute();
    }

    /**
     * For VoiceSttingGet; the result reaches iVoiceMailSetting as a boolean.
     */
    public void callApiForVoiceMail(EVOiceMailApi evOiceMailApi, IVoiceMailSetting iVoiceMailSetting)
    {
        Log.i(TAG, "callApiForVoiceMail(EVOiceMailApi evOiceMailApi, IVoiceMailSetting iVoiceMailSetting)");
        reTryLimit = 5;
        new VoiceReportAsyncTasks(evOiceMailApi, iVoiceMailSetting).execute();
    }
    /**
     * Writes settings with the task's default condition "NO_ANSWER".
     */
    public void callApiForVoiceMail(EVOiceMailApi evOiceMailApi, boolean isVoiceMailEnabled, IVoiceMailSetting iVoiceMailSetting)
    {
        reTryLimit =5;
        new VoiceReportAsyncTasks(evOiceMailApi,isVoiceMailEnabled,iVoiceMailSetting).execute();
    }
    public void callApiForVoiceMail(EVOiceMailApi evOiceMailApi, boolean isVoiceMailEnabled, IVoiceMailSetting iVoiceMailSetting, String voiceMailCondition)
    {
        reTryLimit =5;
        new VoiceReportAsyncTasks(evOiceMailApi,isVoiceMailEnabled,iVoiceMailSetting,voiceMailCondition).execute();
    }
    public void callApiForVoiceMailDelete(VoiceMail voiceMail, IVoiceMailDeleteResponse listener)
    {
        reTryLimit = 5;
        new VoiceMailDeleteAsyncTask(voiceMail,listener).execute();
    }

    /**
     * Handles list, settings-read and settings-write requests. doInBackground picks the query by
     * evOiceMailApi and onPostExecute routes the reply to listener or iVoiceMailSetting. The
     * constructor used must match the type, because only the matching callback field is set.
     */
    static class VoiceReportAsyncTasks extends AsyncTask<Void, Void, String> {


        String apiUrl;
        boolean isVoiceMailEnabled;
        EVOiceMailApi evOiceMailApi;
        IVoiceMailResponse listener;
        IVoiceMailSetting iVoiceMailSetting;
        String voiceMailCondition = "NO_ANSWER";
        String[] conditions = new String[]{"NO_ANSWER","ALWAYS"};

        /**
         * Leaves iVoiceMailSetting null, so this form suits only VoiceMailList.
         */
        public VoiceReportAsyncTasks(EVOiceMailApi evOiceMailApi, IVoiceMailResponse listener) {
           this.evOiceMailApi=evOiceMailApi;
           this.listener = listener;
        }
        public VoiceReportAsyncTasks(EVOiceMailApi evOiceMailApi, IVoiceMailSetting iVoiceMailSetting) {
            this.evOiceMailApi=evOiceMailApi;
            this.iVoiceMailSetting = iVoiceMailSetting;
        }
        public VoiceReportAsyncTasks(EVOiceMailApi evOiceMailApi,boolean isVoiceMailEnabled, IVoiceMailSetting iVoiceMailSetting) {
            this.evOiceMailApi=evOiceMailApi;
            this.isVoiceMailEnabled = isVoiceMailEnabled;
            this.iVoiceMailSetting = iVoiceMailSetting;
        }

        public VoiceReportAsyncTasks(EVOiceMailApi evOiceMailApi,boolean isVoiceMailEnabled, IVoiceMailSetting iVoiceMailSetting, String voiceMailCondition) {
            this.evOiceMailApi=evOiceMailApi;
            this.isVoiceMailEnabled = isVoiceMailEnabled;
            this.iVoiceMailSetting = iVoiceMailSetting;
            this.voiceMailCondition = voiceMailCondition;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Every branch sends the same user, hashed-password and nonce triple; only requestType
            // and its extra parameters differ.
            if(evOiceMailApi== EVOiceMailApi.VoiceMailList) {
                apiUrl = API_LINK_Voice_Handler + "user=" + encodeValue(userName) + "&password=" + md5Password + "&nonce="+nonce + "&requestType=voiceMailDetails";
                Log.i(TAG, "doInBackground apiUrl = " + apiUrl);
            }else if(evOiceMailApi == EVOiceMailApi.VoiceSttingGet)
            {
                apiUrl = API_LINK_Voice_Handler + "user=" + encodeValue(userName) + "&password=" + md5Password + "&nonce=" + nonce + "&requestType=getVoiceMailSettings";
                Log.i(TAG, "doInBackground apiUrl = " + apiUrl);
            }else if(evOiceMailApi == EVOiceMailApi.VoiceMailSet)
            {

                // The enabled flag goes out as "1" or "0". The email is sent only when
                // voicemail-to-email is on; otherwise an empty voiceEmail value is sent.
                String isEnableVoicemail = isVoiceMailEnabled?"1":"0";
                boolean isVoiceMailToEmailEnabled = UserDataManager.isVoicemailToEmailEnabled();
                String voiceMailEmail = isVoiceMailToEmailEnabled?UserDataManager.getEmail():"";
                apiUrl = API_LINK_Voice_Handler
                        + "user="+encodeValue(userName)
                        +"&password="+md5Password
                        +"&nonce="+nonce
                        +"&requestType=setVoiceMailSettings"
                        +"&voiceMailStatus="+isEnableVoicemail
                        +"&voiceEmail="+encodeValue(voiceMailEmail)
                        +"&voiceMailPassword=123"
                        +"&voiceMailCondition="+voiceMailCondition;
                Log.i(TAG, "doInBackground apiUrl = " + apiUrl);
            }
            // Returns null on any connection or read failure; onPostExecute treats null as a
            // failure without retry.
            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String response) {
            Log.i(TAG, "onPostExecute response = "+response);
            // Lowers the budget before any check, so a null or successful reply also uses up one
            // attempt.
            reTryLimit--;
            if (response == null) {
                if(evOiceMailApi == EVOiceMailApi.VoiceMailList)
                listener.onFail();
                else if(evOiceMailApi == EVOiceMailApi.VoiceSttingGet)
                iVoiceMailSetting.getSettingStatus(false);
                else
                iVoiceMailSetting.getSettingStatus(false);
                return;
            }

            // True only when the body parses as JSON and has no "nonce" key, meaning it is the
            // real answer and not a nonce handshake.
            if (checkNonceValidity(response, true)) {
                Log.i(TAG,"checkNonceValidity true");
                SOUT.pntWithTag(response);
                if(evOiceMailApi== EVOiceMailApi.VoiceMailList) {
                    Log.i(TAG,"evOiceMailApi == EVOiceMailApi.VoiceMailList");
                    VoiceResponseData responseData = GsonSingleton.getInstance().getObject(response, VoiceResponseData.class);
                    // A status of 0 means success; any other value is reported as a failure.
                    if (responseData.getStatus() == 0)
                        listener.onSuccess(responseData.getVoiceMailSets());
                    else
                        listener.onFail();
                }else if(evOiceMailApi == EVOiceMailApi.VoiceSttingGet)
                {
                    Log.i(TAG,"evOiceMailApi == EVOiceMailApi.VoiceSttingGet");
                    VoiceSettingItem voiceSettingItem = GsonSingleton.getInstance().getObject(response, VoiceSettingItem.class);
                    if(voiceSettingItem.getStatusCode() == 0)
                    {
                        // Reports true only when the call succeeded (statusCode 0) and the stored
                        // status equals 1, so any other status reads as disabled.
                        iVoiceMailSetting.getSettingStatus((voiceSettingItem.getVoiceMailSettings().getStatus()==1)?true:false);
                    }else
                       iVoiceMailSetting.getSettingStatus(false);
                }else if(evOiceMailApi == EVOiceMailApi.VoiceMailSet)
                {
                    Log.i(TAG,"evOiceMailApi == EVOiceMailApi.VoiceSttingSet");
                    try
                    {
                        JSONObject object = new JSONObject(response);
                        // A missing or non-integer statusCode throws JSONException and is reported
                        // as failure below.
                        if(object.getInt("statusCode") == 0)
                            iVoiceMailSetting.getSettingStatus(true);
                        else
                            iVoiceMailSetting.getSettingStatus(false);
                    }catch (JSONException e)
                    {
                        iVoiceMailSetting.getSettingStatus(false);
                        e.printStackTrace();
                    }
                }
            } else  if (reTryLimit > 0)
            {
                Log.i(TAG,"reTryLimit > 0");
                if(evOiceMailApi== EVOiceMailApi.VoiceMailList)
                    new VoiceReportAsyncTasks(evOiceMailApi,listener).execute();
                else if(evOiceMailApi == EVOiceMailApi.VoiceSttingGet)
                    new VoiceReportAsyncTasks(EVOiceMailApi.VoiceSttingGet,iVoiceMailSetting).execute();
                else if(evOiceMailApi == EVOiceMailApi.VoiceMailSet)
                    new VoiceReportAsyncTasks(EVOiceMailApi.VoiceMailSet, isVoiceMailEnabled, iVoiceMailSetting, voiceMailCondition).execute();
            } else
            {
                // Budget is spent: reports failure to whichever callback this request type uses.
                if(evOiceMailApi == EVOiceMailApi.VoiceMailList)
                    listener.onFail();
                else
                    iVoiceMailSetting.getSettingStatus(false);

            }

        }
    }

    /**
     * Deletes one voicemail by its voiceMailID. It follows the same null / nonce-retry /
     * statusCode handling as VoiceReportAsyncTasks, but reports through IVoiceMailDeleteResponse.
     */
    static class VoiceMailDeleteAsyncTask extends AsyncTask<Void, Void, String> {

         String apiUrl;
         VoiceMail voiceMail;
        IVoiceMailDeleteResponse listener;
        public VoiceMailDeleteAsyncTask(VoiceMail voiceMail, IVoiceMailDeleteResponse listener) {
            this.listener = listener;
            this.voiceMail = voiceMail;
        }

        @Override
        protected String doInBackground(Void... params) {
            apiUrl = API_LINK_Voice_Handler + "user=" + encodeValue(userName) + "&password=" + md5Password+"&nonce="+nonce + "&requestType=deleteVoiceMail" + "&voiceMailID=" +voiceMail.voiceMailID;
            Log.i(TAG, "VoiceMailDeleteAsyncTask apiUrl "+ apiUrl);
            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String response) {
            Log.i(TAG, "[VoiceMailDelete][onPostExecute] response "+response);
            // Shares the same static counter as the report tasks, so a delete and another request
            // running at the same time use up one budget.
            reTryLimit--;
            if(response == null) {
                listener.onFailed();
                return;
            }

            if (checkNonceValidity(response, true)) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("statusCode");

                    if (code == 0) {

                        listener.onSuccess();
                    } else {
                        listener.onFailed();
                    }

                }catch (JSONException e)
                {
                    listener.onFailed();
                    e.printStackTrace();
                }

            } else  if (reTryLimit > 0)
            {
                Log.i(TAG,"reTryLimit > 0");

                new VoiceMailDeleteAsyncTask(voiceMail,listener).execute();
            } else
            {
                listener.onFailed();
            }

        }
    }



    /**
     * Issues a plain GET and returns the body with lines joined by "\n" and outer whitespace
     * trimmed. On a malformed URL or any IOException it returns null; HttpURLConnection also
     * throws IOException from getInputStream for HTTP error codes of 400 and above. The finally
     * block closes the reader and disconnects on every path.
     */
    private static String getResponseFromApiUrl(String url) {
        SOUT.pntWithTag("CallApiForVoicemail url:" + url);
        HttpURLConnection conn = null;
        BufferedReader rd = null;
        try {
            URL urls = new URL(url);
            conn = (HttpURLConnection) urls.openConnection();
            rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder result =new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                result.append(line).append("\n");
            }
            Log.i(TAG, "getResponseFromApiUrl Response = " + result.toString().trim());
            return result.toString().trim();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * URL-encodes as UTF-8. A null input returns null, and string concatenation then writes it
     * into the query as the text "null".
     */
    private static String encodeValue(String value) {
        if (value == null) return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


    /**
     * Returns false whenever the request must be repeated or cannot be read. In JSON mode, a
     * "nonce" key replaces the stored nonce and refreshes md5Password; unparsable text also gives
     * false, but leaves the nonce unchanged. Both callers in this class pass true.
     */
    private static boolean checkNonceValidity(String response, boolean isJson) {
        boolean flag = true;
        if (!isJson) {
            if (response.contains("nonce=")) {
                // Takes the text after the first "=" and then drops its first character and last
                // two characters to get the bare nonce.
                String[] rv = response.split("=");
                nonce = rv[1];
                nonce = nonce.substring(1, nonce.length() - 2);
                flag = false;
                md5Password = getMD5Password();
            }
        } else {

            
            try {
                JSONObject dataJson = new JSONObject(response);
                if (dataJson.has("nonce")) {
                    nonce = dataJson.getString("nonce");
                    flag = false;
                    md5Password = getMD5Password();
                }
            } catch (JSONException e) {
                flag = false;
                e.printStackTrace();
            }

        }
        return flag;
    }

    /**
     * Hashes nonce + userName + password with MD5 in the platform default charset and returns
     * lowercase hex, 32 characters for the 16-byte digest. If the digest fails, it returns an
     * empty string.
     */
    private static String getMD5Password() {
        String md5PassWithNonce = nonce + userName+password;
        byte[] bytesOfMessage = md5PassWithNonce.getBytes();

        String md5 = "";
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bytesOfMessage);
            byte[] thedigest = md.digest();

            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < thedigest.length; i++) {
                String hex = Integer.toHexString(0xFF & thedigest[i]);
                // Pads single-digit bytes so each byte takes exactly two characters, e.g. 0x0A
                // gives "a", which becomes "0a".
                if (hex.length() == 1) buf.append('0');
                buf.append(hex);
            }
            md5 = buf.toString();
        } catch (Exception e) {
        }
        return md5;
    }


}
