/*
 * Sends a user's identity, address and document images to a billing server and later asks it for
 * the number that was assigned, doing a nonce-and-MD5 step before each call. uploadInfos starts
 * one background task: it copies the images into the cache directory, asks getNonceHttpPostNew for
 * a nonce, hashes nonce, user and password with createMD5Password, and posts everything as a
 * multipart form. A reply holding a requestID or virtualNumber is saved through UserDataManager.
 * getSalaamONumber runs a second task that repeats the nonce step, posts the stored request ID and
 * saves the returned number or the failure state. Both tasks report through FileUploadListener on
 * the main thread; the parse helpers turn key=value replies into arrays whose slot 0 holds the
 * status.
 */
package com.elvalio.itelmobiledialer.signup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.HTTPUtil;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class VirtualNumberAPI {

    private static final String REQUEST_TYPE_NONCE = "getNonce";
    /**
     * Connect and read timeouts are applied to every HttpURLConnection opened in this class, so a
     * stalled server ends the request with a SocketTimeoutException after 15 or 20 seconds instead
     * of blocking a background thread indefinitely.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 15000;
    private static final int READ_TIMEOUT_IN_MILLS = 20000;
    /**
     * Status value 0 in slot 0 of a parsed reply means success, and the task listeners compare
     * against this to choose true or false.
     */
    private static final int RESPONSE_TYPE_SUCCESSFULL = 0;
    /**
     * Catch-all failure code returned for bad parameters, a missing nonce, a non-200 HTTP status
     * or any exception; it is also the default before a reply is parsed.
     */
    private static final int OPERATION_FAILED = -1;

    private static final String TAG = "VirtualNumberAPI";
    public static final String OWN_PROPIC_FILENAME = "OwnPropic.jpg";
    /**
     * Both URIs are built once, when the class is initialised, by appending a path to
     * DialerService.BILLING_URL, and they are public and non-final, so other code can replace them
     * at runtime.
     */
    public static String mPictureServerUri = DialerService.BILLING_URL + "/profilePictureHandler.do";
    public static String mUploadDownloadFIleUploadUri = DialerService.BILLING_URL + "/UploadDownloadFile.do";
    public static final String DEFAULT_APP_NAME = "Salam!";

    /**
     * Held for the lifetime of this object and used from background tasks to reach the cache
     * directory, string resources and the application context for toasts.
     */
    private Context mContext;

    public VirtualNumberAPI(Context context) {
        mContext = context;
    }

    /**
     * Builds the path "Salam!/files/Salam! Received Media" under external storage and creates any
     * missing parent folders; the mkdirs result is not checked, so the returned File may point to
     * a folder that could not be created.
     */
    public static File getReceivedMediaDirectory() {
        String path = DEFAULT_APP_NAME + File.separator + "files" + File.separator + "Salam! Received Media";

        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Accepts two reply formats. If the text contains "nonce=", splitting on "nonce" turns
     * "nonce=abc123" into ["", "=abc123"], and the result becomes ["106", "abc123"]: slot 1 holds
     * the nonce. Otherwise the text is split on commas and each "key=value" piece keeps only its
     * value, so "status=5" yields ["5"]. Returns null as soon as a piece does not split into
     * exactly two parts.
     */
    private String[] parseNonceResponse(String response) {
        String[] ret = null;
        Log.i(TAG, "Trying to parse server response");
        if(response.contains("nonce=")) {
            String[] s = response.split("nonce");
            if(s.length > 1) {
                ret = s;
                // Slot 0 is overwritten with a fixed marker because the caller only reads slot 1
                // when the array has two entries; the split array itself is reused as the result.
                ret[0] = "106";
                ret[1] = ret[1].replace("=","").trim();
                return ret;
            }
        }
        // Comma form: the result has one slot for each comma-separated piece, and the caller
        // treats a length of 1 as a status and a length of 2 as a nonce in slot 1.
        String[] s = response.split(",");
        ret = new String[s.length];
        for (int i = 0; i < s.length; i++) {
            String[] t = s[i].split("=");
            // A piece such as "a=b=c" or "abc" splits into 3 or 1 parts and rejects the whole
            // reply, even if earlier pieces were valid.
            if (t.length != 2) {
                ret = null;
                break;
            }
            Log.i(TAG, s[i].trim());
            ret[i] = t[1];

        }
        return ret;
    }

    /**
     * Splits a "<br/>"-separated reply and keeps the value after "=" for the first two lines only.
     * For "status=0<br/>requestID=77<br/>x=y" the result is ["0", "77", null], because the array
     * is sized to the number of lines and never filled past index 1. Returns null if either of the
     * first two lines is not exactly one key=value pair.
     */
    private String[] parseResponse(String response) {
        String[] ret = null;
        Log.i(TAG, "Trying to parse server response");
        String[] s = response.split("<br/>");
        ret = new String[s.length];
        for (int i = 0; i < s.length; i++) {

            // Only slot 0 (status) and slot 1 (request ID or number) are read by
            // fileUploadRequest, so later lines are not checked and cannot cause a null result.
            if(i == 2){
                break;
            }

            String[] t = s[i].split("=");
            if (t.length != 2) {
                ret = null;
                break;
            }
            Log.i(TAG, s[i].trim());
            ret[i] = t[1];
        }
        return ret;
    }

    /**
     * Unlike parseResponse, a malformed line does not reject the reply: within the first four
     * lines, a line without exactly one "=" is filled with a default. For
     * "status=0<br/>result=Successful<br/>number=123" the result is ["0", "Successful", "123"]. A
     * malformed first line becomes "-1", so the caller reads a failure. The method never returns
     * null, and slots past index 3 stay null.
     */
    private String[] parseResponseVirtualNumber(String response) {
        String[] ret = null;
        Log.i(TAG, "Trying to parse server response");
        String[] s = response.split("<br/>");
        ret = new String[s.length];
        for (int i = 0; i < s.length; i++) {

            // getSalamONumberRequest reads at most four slots: status, result text, number and
            // error description.
            if(i == 4){
                break;
            }

            String[] t = s[i].split("=");
            if (t.length != 2) {

                // Defaults are chosen so that a missing status reads as -1 and a missing result
                // reads as "Failed", which sends the caller down its failure branch rather than
                // the success branch.
                if(i == 0){
                    ret[i] = "-1";
                }else if(i == 1){
                    ret[i] = "Failed";
                }else{
                    ret[i] = "";
                }


            } else {
                Log.i(TAG, s[i].trim());
                ret[i] = t[1];
            }



        }
        return ret;
    }

    /**
     * Concatenates nonce, user and password in that order, takes the MD5 digest of the UTF-8 bytes
     * and returns it as 32 lowercase hex characters; the server must build the same string in the
     * same order to check it.
     */
    private String createMD5Password(String nonce, String user, String password) {
        String output = nonce + user + password;
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(output.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] md5 = mdEnc.digest();
        // Hex-encode the digest
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < md5.length; i++) {
            // Adding 0x100 forces three hex digits so that substring(1) always keeps two,
            // preserving leading zeros: byte 0x0a gives 0x10a, which is "10a", which becomes "0a".
            sb.append(Integer.toString((md5[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * Sets the JVM-wide http.keepAlive property only on API levels below FROYO; on newer devices
     * the method does nothing.
     */
    private void disableConnectionReuseIfNecessary() {
        // Disable keep-alive on pre-Froyo devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Returns immediately; the result arrives later through mListener.OnUploadFinished.
     * requestType must be a decimal integer string, because the task parses it with
     * Integer.parseInt and fails on anything else.
     */
    public void uploadInfos(String serverUri, String fio, String username, String password,
                            String didnumber, String msisdn, String citizen, String docType, String docNumber, String issueDate,
                            String issuingAuthority, String birthDate, String codeWord,
                            String countryId, String area, String district, String city, String street, String house, String apartment, String contactNumber,
                            String frontDocImagePath, String backDocImagePath, FileUploadListener mListener, FileUploadProgressListener fileUploadProgressListener, String requestType) {

        AsyncSalamONumberInfosUpload uploadTask = new AsyncSalamONumberInfosUpload(mListener, fileUploadProgressListener);
        // The argument order here is the index contract read by doInBackground: url is params[0],
        // fio is moved to params[22] and requestType to params[23], even though fio comes first in
        // this method's signature. The default execute runs the task on AsyncTask's serial
        // executor.
        uploadTask.execute(serverUri, username, password, didnumber, msisdn, citizen, docType, docNumber, issueDate, issuingAuthority, birthDate, codeWord,
                countryId, area, district, city, street, house, apartment, contactNumber,
                frontDocImagePath, backDocImagePath, fio, requestType);
    }

    /**
     * One instance is made for each upload; it stores the parsed parameters in fields so that
     * onPostExecute can delete the cache copies that doInBackground made.
     */
    private class AsyncSalamONumberInfosUpload extends AsyncTask<String, Void, Integer> {
        private FileUploadListener fileUploadListener;
        private FileUploadProgressListener fileUploadProgressListener;
        public String fio;
        /**
         * Parsed from params[23]; a value of 1 is the only case that allows the front document
         * image to be absent.
         */
        public int requestType;

        /**
         * Copies in the app cache directory, set only when an image path was given. onPostExecute
         * deletes them whether the upload succeeded or not.
         */
        private File tempFrontDocFile, tempBackDocFile;
        private File frontDocFile, backDocFile;

        private String user;
        private String didNumber;
        private String msisdn;

        private String citizen;
        private String docType;
        private String docNumber;
        private String issueDate;
        private String issuingAuthority;
        private String birthDate;
        private String codeWord;
        private String countryId;
        private String area;
        private String district;
        private String city;
        private String street;
        private String house;
        private String apartment;
        private String contactNumber;
        private String frontDocImagePath;
        private String backDocImagePath;


        private AsyncSalamONumberInfosUpload(FileUploadListener mUploadListener, FileUploadProgressListener uploadProgress) {
            fileUploadListener = mUploadListener;
            fileUploadProgressListener = uploadProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread after doInBackground. It deletes the temporary copies first so
         * that they are cleaned up even when the upload failed, and it catches any deletion error
         * so the listener is still called.
         */
        @Override
        protected void onPostExecute(Integer responseCode) {
            try{
                if(tempFrontDocFile != null){
                    boolean deleted = tempFrontDocFile.delete();
                    Log.d(TAG, "temp file one deleted: "+deleted);
                }
                if(tempBackDocFile !=null){
                    boolean deleted = tempBackDocFile.delete();
                    Log.d(TAG, "temp file two deleted: "+deleted);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // responseCode is unboxed here; doInBackground always returns a non-null Integer, and
            // any status other than 0 reports false.
            if (responseCode == RESPONSE_TYPE_SUCCESSFULL) {
                fileUploadListener.OnUploadFinished(true);
            } else {
                fileUploadListener.OnUploadFinished(false);
            }
        }

        /**
         * Copies the file byte by byte through a 1 KB buffer. The nested try/finally blocks close
         * the output stream before the input stream, and both close even if read or write throws;
         * an existing dst is overwritten.
         */
        public void copy(File src, File dst) throws IOException {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file; testing "> 0" also stops on a zero-length
                    // read, which does not occur for a blocking file stream with a non-empty
                    // buffer.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }

        /**
         * Returns the text after the last dot: "dir/photo.jpg" gives "jpg". With no dot,
         * lastIndexOf returns -1, so the whole string is returned as the extension.
         */
        public String getFileExt(String data) {
            return data.substring(data.lastIndexOf(".") + 1);
        }

        /**
         * Despite its name, this returns whole seconds since the epoch, because the milliseconds
         * are divided by 1000: 1700000123456 ms becomes "1700000123".
         */
        public String getCurrentTimeInMillis() {
            return Long.valueOf(System.currentTimeMillis() / 1000).toString();
        }

        /**
         * Runs off the main thread. It unpacks the 24 positional parameters, copies the images
         * into the cache, fetches a nonce, then sends the form. Every failure path, including any
         * exception from copying or parsing, returns OPERATION_FAILED; otherwise the status parsed
         * from the server reply is returned.
         */
        @Override
        protected Integer doInBackground(String... params) {
            try {
                int responseCode;
                String url = params[0];
                user = params[1];
                String password = params[2];

                didNumber = params[3];
                msisdn = params[4];

                citizen = params[5];
                docType = params[6];
                docNumber = params[7];
                issueDate = params[8];
                issuingAuthority = params[9];
                birthDate = params[10];
                codeWord = params[11];

                countryId = params[12];
                area = params[13];
                district = params[14];
                city = params[15];
                street = params[16];
                house = params[17];
                apartment = params[18];
                contactNumber = params[19];
                frontDocImagePath = params[20];
                backDocImagePath = params[21];
                fio = params[22];

                // Throws NumberFormatException for a non-numeric value, which the outer catch
                // turns into OPERATION_FAILED.
                requestType = Integer.parseInt(params[23]);

                // The front image is required unless requestType is 1. Other form fields are not
                // checked here because fileUploadRequest replaces their nulls with empty strings,
                // except msisdn and fio.
                if (url == null || user == null || password == null || (requestType != 1 && frontDocImagePath == null)) {
                    Log.i(TAG, "ImageUploader params not properly set");
                    return OPERATION_FAILED;
                }

                // The upload reads the cache copy instead of the caller's file, and the path field
                // is repointed at the copy so that later steps use it.
                if(!TextUtils.isEmpty(frontDocImagePath)){
                    //copy file to different location
                    tempFrontDocFile = new File(mContext.getCacheDir(), getCurrentTimeInMillis() + "." + getFileExt(frontDocImagePath));
                    frontDocFile = new File(frontDocImagePath);
                    copy(frontDocFile, tempFrontDocFile);
                    frontDocImagePath = tempFrontDocFile.getAbsolutePath();
                }

                if(!TextUtils.isEmpty(backDocImagePath)){
                    //copy file to different location
                    tempBackDocFile = new File(mContext.getCacheDir(), getCurrentTimeInMillis() + "_2." + getFileExt(backDocImagePath));
                    backDocFile = new File(backDocImagePath);
                    copy(backDocFile, tempBackDocFile);
                    backDocImagePath = tempBackDocFile.getAbsolutePath();
                }

                // The nonce request uses the account stored in UserDataManager with request type
                // "1", not the user and password passed to this task.
                ResponseHolder responseHolder = getNonceHttpPostNew(url, UserDataManager.getUserName(), UserDataManager.getUserPassword(), "1");
                if (responseHolder.nonce != null) {

                    // The hash combines the fresh nonce with this task's user and password; the
                    // nonce is also sent in plain form so the server can repeat the hash.
                    String md5Password = createMD5Password(responseHolder.nonce, user, password);


                    responseCode = uploadFileNew(url, user, md5Password, responseHolder.nonce,
                            didNumber, msisdn, citizen, docType, docNumber, issueDate,
                            issuingAuthority, birthDate, codeWord, countryId, area, district,
                            city, street, house, apartment, contactNumber, frontDocImagePath, backDocImagePath, fio, fileUploadProgressListener);


                } else {
                    Log.i(TAG, "Nonce was not properly received");
                    return OPERATION_FAILED;
                }
                // The value is the server's status code from slot 0 of the parsed reply, or
                // OPERATION_FAILED if the HTTP call failed or the reply could not be parsed.
                return responseCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "Exception inside do in background backgroundimagepath");
            return OPERATION_FAILED;
        }

        /**
         * Posts a UTF-8 multipart form and, on HTTP 200, parses the "<br/>" reply with
         * parseResponse. When the reply's status is 0, it stores the value in slot 1 either as the
         * request code, if the body mentions requestID, or as the activated number, if it mentions
         * virtualNumber. Returns the parsed status, or OPERATION_FAILED on a non-200 status, an
         * unparseable reply or any exception.
         */
        public int fileUploadRequest(String fileUploadServerUri, String user, String md5Password, String nonce,
                                     String didNumber, String msisdn, String citizen, String docType, String docNumber, String issueDate,
                                     String issuingAuthority, String birthDate, String codeWord,
                                     String countryId, String area, String district, String city, String street, String house, String apartment, String contactNumber,
                                     String frontDocImagePath, String backDocImagePath, String requestType, String fio, FileUploadProgressListener fileUploadProgressListener) {
            Log.i(TAG, "*******Inside Virtual Number file HttpURLConnection *******");
            // Must run before the connection is opened, since the keep-alive property only affects
            // connections created after it is set.
            disableConnectionReuseIfNecessary();
            HttpURLConnection conn = null;
            int responseCode = OPERATION_FAILED;

            try {
                URL fileUploadUrl = new URL(fileUploadServerUri);
                conn = (HttpURLConnection) fileUploadUrl.openConnection();
                conn.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                conn.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                // Each part is given an explicit UTF-8 charset so that non-ASCII names and
                // addresses reach the server intact.
                MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName("utf-8"));

                builder.addPart("user", new StringBody(user, StandardCharsets.UTF_8));
                builder.addPart("password", new StringBody(md5Password, StandardCharsets.UTF_8));
                builder.addPart("nonce", new StringBody(nonce, StandardCharsets.UTF_8));

                builder.addPart("msisdn", new StringBody(msisdn, StandardCharsets.UTF_8));
                builder.addPart("fio", new StringBody(fio, StandardCharsets.UTF_8));

                // Optional fields become empty strings because StringBody needs a non-null value;
                // user, md5Password, nonce, msisdn and fio get no such guard, so a null there
                // throws and leads to OPERATION_FAILED.
                builder.addPart("citizen", new StringBody(citizen == null ? "" : citizen, StandardCharsets.UTF_8));
                builder.addPart("docType", new StringBody(docType == null ? "" : docType, StandardCharsets.UTF_8));
                builder.addPart("docNumber", new StringBody(docNumber == null ? "" : docNumber, StandardCharsets.UTF_8));
                builder.addPart("issueDate", new StringBody(issueDate == null ? "" : issueDate, StandardCharsets.UTF_8));
                builder.addPart("issuingAuthority", new StringBody(issuingAuthority == null ? "" : issuingAuthority, StandardCharsets.UTF_8));
                builder.addPart("birthDate", new StringBody(birthDate == null ? "" : birthDate, StandardCharsets.UTF_8));
                builder.addPart("codeWord", new StringBody(codeWord == null ? "" : codeWord, StandardCharsets.UTF_8));

                builder.addPart("countryId", new StringBody(countryId == null ? "" : countryId, StandardCharsets.UTF_8));
                builder.addPart("area", new StringBody(area == null ? "" : area, StandardCharsets.UTF_8));
                builder.addPart("district", new StringBody(district == null ? "" : district, StandardCharsets.UTF_8));
                builder.addPart("city", new StringBody(city == null ? "" : city, StandardCharsets.UTF_8));
                builder.addPart("street", new StringBody(street == null ? "" : street, StandardCharsets.UTF_8));
                builder.addPart("house", new StringBody(house == null ? "" : house, StandardCharsets.UTF_8));
                builder.addPart("apartment", new StringBody(apartment == null ? "" : apartment, StandardCharsets.UTF_8));
                builder.addPart("contactNumber", new StringBody(contactNumber == null ? "" : contactNumber, StandardCharsets.UTF_8));

                // Always "1" on the current path, because uploadFileNew passes that value
                // regardless of the task's requestType field.
                builder.addPart("requestType", new StringBody(requestType != null ? requestType : "", StandardCharsets.UTF_8));

                // Image parts are added only when a path is present, so the server receives zero,
                // one or two file parts; the back image is sent under the part name
                // "backDocImagePath".
                if(!TextUtils.isEmpty(frontDocImagePath)) {
                    builder.addBinaryBody("frontDocImage", new File(frontDocImagePath));
                }

                if(!TextUtils.isEmpty(backDocImagePath)) {
                    builder.addBinaryBody("backDocImagePath", new File(backDocImagePath));
                }

                // The entity is built before the connection is configured because the fixed-length
                // streaming mode and the Content-Type header both depend on its final size and
                // boundary.
                HttpEntity entity = builder.build();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                // Fixed-length mode streams the body without buffering it in memory. The long
                // length is cast to int, so the file parts together must stay below 2 GB.
                conn.setFixedLengthStreamingMode((int) entity.getContentLength());
                conn.setRequestProperty("Connection", "close");
                // The Content-Type header is copied from the entity so that it carries the same
                // multipart boundary string that writeTo uses in the body.
                conn.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
                OutputStream os = conn.getOutputStream();
                entity.writeTo(os);
                os.close();

                int statusCode = conn.getResponseCode();

                Log.i(TAG, "HTTP status code " + statusCode);
                // Lines are joined without separators, so "<br/>" in the body is the only line
                // delimiter parseResponse relies on.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    //handle response
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    StringBuilder sb = new StringBuilder();
                    String output;
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                    br.close();
                    Log.i(TAG, "Response before parsing " + sb.toString().trim());
                    String[] array = parseResponse(sb.toString().trim());
                    if (array != null) {
                        // The status is taken from slot 0; Integer.parseInt throws on a
                        // non-numeric value, which is caught below and leaves responseCode at
                        // OPERATION_FAILED.
                        if (array.length >= 2) {
                            responseCode = Integer.parseInt(array[0]);
                            if(responseCode == RESPONSE_TYPE_SUCCESSFULL){
                                // The two checks are exclusive and requestID is tested first; a
                                // successful reply containing neither word returns 0 without
                                // storing anything.
                                if(sb.toString().trim().contains("requestID")){
                                    Log.i(TAG, "Request Code for Salam Number: " + array[1]);
                                    UserDataManager.setRequestCodeForSalamNumber(array[1].trim());
                                }else if(sb.toString().trim().contains("virtualNumber")){
                                    Log.i(TAG, "  Salam o! Number: " + array[1]);
                                    UserDataManager.setSalmNumberActivated(true);
                                    UserDataManager.setSalamNumber(array[1].trim());
                                }
                            }
                        }
                    } else {
                        Log.i(TAG, "Response can not be parsed properly");
                    }
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
                    // Returning from inside the try still runs the finally block, so the
                    // connection is disconnected on this path too.
                    return OPERATION_FAILED;
                }
                return responseCode;
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseCode;
        }

        /**
         * Fixes the request type at "1" and wraps fileUploadRequest in a second catch so that any
         * exception becomes OPERATION_FAILED instead of escaping to doInBackground.
         */
        private int uploadFileNew(String fileUploadServerUri, String user, String md5Password, String nonce,
                                  String didNumber, String msisdn, String citizen,
                                  String docType, String docNumber, String issueDate,
                                  String issuingAuthority, String birthDate, String codeWord,
                                  String countryId, String area, String district,
                                  String city, String street, String house, String apartment, String contactNumber,
                                  String frontDocImagePath, String backDocImagePath, String fio, FileUploadProgressListener fileUploadProgressListener) {
            int responseCode = OPERATION_FAILED;
            try {
                responseCode = fileUploadRequest(fileUploadServerUri, user, md5Password, nonce,
                        didNumber, msisdn, citizen, docType, docNumber, issueDate,
                        issuingAuthority, birthDate, codeWord, countryId, area, district,
                        city, street, house, apartment, contactNumber,
                        frontDocImagePath, backDocImagePath, "1", fio, fileUploadProgressListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseCode;
        }

    }

    /**
     * Result of a nonce request. It starts in the failed state and receives a nonce only when the
     * reply parses into exactly two values; callers look only at nonce.
     */
    private static class ResponseHolder {
        public int statusCode;
        public String nonce;

        ResponseHolder() {
            statusCode = OPERATION_FAILED;
            nonce = null;
        }
    }

    /**
     * Posts requestType and user as multipart text without a password. On HTTP 200, it strips HTML
     * tags from the body and parses the rest with parseNonceResponse. A two-value result sets
     * nonce to slot 1; a one-value result stores slot 0 as statusCode. Network, parse and other
     * exceptions are logged and return the holder in its default failed state.
     */
    private ResponseHolder getNonceHttpPostNew(String url, String user, String password, String requestType) {
        Log.i(TAG, "**********Inside get nonce new************");
        ResponseHolder responseHolder = new ResponseHolder();
        HttpURLConnection c = null;
        // The second call, made after the connection is opened, repeats the same property setting;
        // only the first one can affect this connection.
        HTTPUtil.disableConnectionReuseIfNecessary();
        try {
            URL u = new URL(url);
            c = (HttpURLConnection) u.openConnection();
            c.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            c.setReadTimeout(READ_TIMEOUT_IN_MILLS);

            HTTPUtil.disableConnectionReuseIfNecessary();

            // MultipartEntity is used here instead of the builder, with StringBody's default
            // charset, so only plain user names travel safely in this request.
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("requestType", new StringBody(requestType));
            multipartEntity.addPart("user", new StringBody(user));

            Log.i(TAG, "serverUri: " + url);
            Log.i(TAG, "requesttype: " + requestType);
            Log.i(TAG, "username: " + user);

            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setUseCaches(false);
            // The header and length must come from the same entity that writeTo sends, or the
            // server would read a truncated or misframed body.
            c.setFixedLengthStreamingMode((int) multipartEntity.getContentLength());
            c.setRequestProperty("Connection", "close");

            // multipart form-data content type header is required
            c.setRequestProperty(multipartEntity.getContentType().getName(), multipartEntity.getContentType().getValue());

            OutputStream os = c.getOutputStream();
            multipartEntity.writeTo(os);
            os.close();

            int statusCode = c.getResponseCode();
            Log.i(TAG, "HTTP status code " + statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                //handle response
                BufferedReader br = new BufferedReader(new InputStreamReader((c.getInputStream())));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }
                br.close();
                Log.i(TAG, "Response before parsing " + sb.toString().trim().replaceAll("\\<[^>]*>", ""));
                // The regex removes every "<...>" tag, such as "<br/>", so "nonce=abc<br/>"
                // becomes "nonce=abc" before parsing.
                String[] s = parseNonceResponse(sb.toString().trim().replaceAll("\\<[^>]*>", ""));
                Log.i(TAG, "Response after parsing " + (s != null ? s.length + " " + s[0] : "null"));

                if (s != null) {
                    // A single value is a status without a nonce; Integer.parseInt throws for
                    // non-numeric text, which the generic catch logs, leaving nonce null.
                    if (s.length == 1) {
                        responseHolder.statusCode = Integer.parseInt(s[0]);
                        responseHolder.nonce = null;
                    } else if (s.length == 2) {
                        String nonce = s[1];
                        responseHolder.nonce = nonce;
                    }
                } else {
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;
                    Log.i(TAG, "Response can not be parsed properly");
                }
            } else {
                // Any status other than 200, including redirects, counts as failure; the body of
                // the error reply is not read.
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
                responseHolder.statusCode = OPERATION_FAILED;
                responseHolder.nonce = null;
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "SocketTimeoutException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IOException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
        return responseHolder;
    }

    /**
     * Returns immediately; the outcome arrives through listener.OnUploadFinished on the main
     * thread, and a success also shows a toast.
     */
    public void getSalaamONumber(
            String url, String requestID, FileUploadListener listener, FileUploadProgressListener progressListener) {
        AsyncSalamONumberRequest requestTask = new AsyncSalamONumberRequest(listener, progressListener);
        // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks rather than
        // waiting behind them on the default serial executor.
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, requestID);
    }


    /**
     * Fetches the number for a request ID that was saved earlier. It performs the nonce step with
     * request type "2" using the stored credentials, then sends the request ID and lets
     * getSalamONumberRequest update UserDataManager.
     */
    private class AsyncSalamONumberRequest extends AsyncTask<String, Void, Integer> {

        /**
         * Holds params[1] so it can be checked and sent as requestID; a null value fails the task
         * before any network call.
         */
        String returnID;
        private FileUploadListener fileUploadListener;
        private FileUploadProgressListener fileUploadProgressListener;

        private AsyncSalamONumberRequest(FileUploadListener mUploadListener, FileUploadProgressListener uploadProgress) {
            fileUploadListener = mUploadListener;
            fileUploadProgressListener = uploadProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer responseCode) {
            try{
                // Three outcomes: 0 means the number was stored, -101355 means the server answered
                // "Failed" and the stored request code was cleared, and anything else is a generic
                // failure; only the first reports true.
                if (responseCode == RESPONSE_TYPE_SUCCESSFULL) {

                    fileUploadListener.OnUploadFinished(true);

                    // onPostExecute already runs on the main thread; posting through the main
                    // Looper defers the toast until after the listener callback returns.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Toast.makeText(mContext.getApplicationContext(), R.string.salam_o_number_updated, Toast.LENGTH_LONG).show();
                    });


                } else if(responseCode == -101355){
                    // The toast text appends the error description that getSalamONumberRequest
                    // stored from slot 3 of the reply, which may be empty or left over from an
                    // earlier reply.
                    showVirtualNumberFailedDialog();
                    fileUploadListener.OnUploadFinished(false);

                }else{
                    fileUploadListener.OnUploadFinished(false);
                }


            }catch (Exception e){
                e.printStackTrace();
            }
        }


        /**
         * Unlike the upload task, both the nonce request and the password hash use the user name
         * and password stored in UserDataManager; this task takes no credentials as parameters.
         */
        @Override
        protected Integer doInBackground(String... params) {
            int responseCode;
            try {

                String url = params[0];
                returnID = params[1];

                if (returnID != null) {
                    Log.e(TAG, "API Data: returnID: " + returnID);
                    // Request type "2" is sent both to the nonce call and to the number request
                    // that follows, whereas the upload path uses "1".
                    ResponseHolder responseHolder = getNonceHttpPostNew(url, UserDataManager.getUserName(), UserDataManager.getUserPassword(), "2");
                    if (responseHolder.nonce != null) {
                        String md5Password = createMD5Password(responseHolder.nonce, UserDataManager.getUserName(), UserDataManager.getUserPassword());
                        responseCode = getSalamONumber(url, UserDataManager.getUserName(), md5Password, responseHolder.nonce, returnID, fileUploadProgressListener);
                    } else {
                        Log.i(TAG, "Nonce was not properly received");
                        return OPERATION_FAILED;
                    }
                } else {
                    Log.i(TAG, "ImageUploader params not properly set");
                    return OPERATION_FAILED;
                }
                return responseCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "Exception inside do in background responsecode");
            return OPERATION_FAILED;

        }

        /**
         * Posts user, hashed password, nonce, requestType and the trimmed requestID. On HTTP 200,
         * it reads up to four fields with parseResponseVirtualNumber. A status of 0 is not enough
         * on its own: the result becomes 0 only if field 1 is "Successful" and field 2 holds a
         * number, -101355 if field 1 is "Failed", and OPERATION_FAILED otherwise. A fourth field,
         * when present, is stored as the error description.
         */
        public int getSalamONumberRequest(String SalamONumberServerUri, String userName, String password, String nonce,
                                          String requestID, String requestType, FileUploadProgressListener fileUploadProgressListener) {
            Log.i(TAG, "*******Inside SalamONumber get HttpURLConnection *******");
            disableConnectionReuseIfNecessary();
            HttpURLConnection conn = null;
            int responseCode = OPERATION_FAILED;
            try {
                URL fileUploadUrl = new URL(SalamONumberServerUri);
                conn = (HttpURLConnection) fileUploadUrl.openConnection();
                conn.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                conn.setReadTimeout(READ_TIMEOUT_IN_MILLS);
                MultipartEntity multipartEntity = new MultipartEntity();
                multipartEntity.addPart("user", new StringBody(userName));
                multipartEntity.addPart("password", new StringBody(password));
                multipartEntity.addPart("nonce", new StringBody(nonce));
                multipartEntity.addPart("requestType", new StringBody(requestType));
                // trim removes stray whitespace around the stored ID; a null requestID throws
                // here, but doInBackground has already rejected null.
                multipartEntity.addPart("requestID", new StringBody(requestID.trim()));


                Log.i(TAG, "serverUri: " + SalamONumberServerUri);
                Log.i(TAG, "requesttype: " + requestType);
                Log.i(TAG, "username: " + userName);
                Log.i(TAG, "nonce: " + nonce);
                Log.i(TAG, "requestID: " + requestID);


                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setFixedLengthStreamingMode((int) multipartEntity.getContentLength());
                conn.setRequestProperty("Connection", "close");
                conn.setRequestProperty(multipartEntity.getContentType().getName(), multipartEntity.getContentType().getValue());
                OutputStream os = conn.getOutputStream();
                multipartEntity.writeTo(os);
                os.close();

                int statusCode = conn.getResponseCode();
                Log.i(TAG, "HTTP status code " + statusCode);
                // Joined lines keep the "<br/>" delimiters, which parseResponseVirtualNumber
                // splits on.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    //handle response
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    StringBuilder sb = new StringBuilder();
                    String output;
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                    br.close();
                    Log.i(TAG, "Response before parsing " + sb.toString().trim());
                    String[] array = parseResponseVirtualNumber(sb.toString().trim());
                    if (array != null) {
                        if (array.length >= 2) {
                            responseCode = Integer.parseInt(array[0]);
                            if(responseCode == RESPONSE_TYPE_SUCCESSFULL){
                                // Resets the result to failure so that a 0 status without a
                                // recognised result text, or with an empty number, is not reported
                                // as success.
                                responseCode = OPERATION_FAILED;
                                if(array.length > 2) {
                                    // Matching ignores case and surrounding spaces, so "
                                    // successful " also counts. The number in slot 2 is stored
                                    // only if it is non-empty.
                                    if(array[1].trim().equalsIgnoreCase("Successful")){
                                        if(!TextUtils.isEmpty(array[2])) {
                                            UserDataManager.setSalmNumberActivated(true);
                                            UserDataManager.setSalamNumber(array[2].trim());
                                            responseCode = RESPONSE_TYPE_SUCCESSFULL;
                                        }
                                    }else if(array[1].trim().equalsIgnoreCase("Failed")) {
                                        // Clearing the stored request code means a later call must
                                        // first go through a new upload to get a request ID.
                                        UserDataManager.setSalmNumberActivated(false);
                                        UserDataManager.setRequestCodeForSalamNumber("");
                                        responseCode = -101355;
                                    }

                                }
                                // Slot 3 is only checked after a 0 status, and it keeps the value
                                // the parser gave it: "" for a malformed line, or null if the
                                // reply had fewer than four lines.
                                if(array.length > 3){
                                    if(array[3] != null){
                                        Log.i(TAG, "Error Description: "+ array[3]);
                                        UserDataManager.setErrorDescription(array[3]);
                                    }
                                }
                            }

                        }
                    } else {
                        Log.i(TAG, "Response can not be parsed properly");
                    }

                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
                    // The finally block still disconnects the connection before this value reaches
                    // doInBackground.
                    return OPERATION_FAILED;
                }
                return responseCode;
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseCode;
        }

        /**
         * Fixes the request type at "2" and turns any exception from getSalamONumberRequest into
         * OPERATION_FAILED.
         */
        private int getSalamONumber(String SalamONumberServerUri, String user, String password,
                                    String nonce, String returnID, FileUploadProgressListener uploadProgress) {
            int responseCode = OPERATION_FAILED;
            try {
                responseCode = getSalamONumberRequest(SalamONumberServerUri, user, password, nonce, returnID, "2", uploadProgress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseCode;
        }
    }

    /**
     * Can be called from any thread because the toast is posted to the main Looper. The message
     * joins the connection_error string with the last stored error description, separated by a
     * space.
     */
    private void showVirtualNumberFailedDialog(){
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.connection_error)+" "+UserDataManager.getErrorDescription(), Toast.LENGTH_LONG).show());
    }

    /**
     * Called once for each task on the main thread, with true only when the task's result equals
     * RESPONSE_TYPE_SUCCESSFULL.
     */
    public interface FileUploadListener {
        void OnUploadFinished(boolean status);
    }

    /**
     * The listener is passed down through both tasks, but the code shown never calls
     * onUploadProgress.
     */
    public interface FileUploadProgressListener {
        void onUploadProgress(String current, String total);
    }
}
