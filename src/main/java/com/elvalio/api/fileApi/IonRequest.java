/*
 * Sends HTTP requests through the Ion library, using a static application Context that prepareIon
 * must set before any request is built. makeStringRequest is asynchronous and reports through an
 * InternalResponseClient callback, while the other request methods block the calling thread on
 * Ion's future. Download and upload share a nonce in API.lastNonce and API.nonceFetchTime, add it
 * with a derived password to the form data, and call themselves again with retryCount + 1 when the
 * nonce is empty or rejected or a reply cannot be parsed, giving up once retryCount exceeds 5.
 * Plain-text replies are turned into JSON by encodeResponseToJson, and files are encrypted before
 * upload or decrypted after download when encryption parameters are present.
 */
package com.elvalio.api.fileApi;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.elvalio.crypto.file.FileEncryptionDecryptionHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class IonRequest {


    private static final String TAG = "IonRequest";
    /**
     * Applied to every Ion builder as its timeout in milliseconds, so each request may run for up
     * to 60 seconds.
     */
    private static final int timeoutMillis = 60000;
    /**
     * Keyed by download destination file: the headers callback stores the parsed Content-Length,
     * or -1 when it is missing or unparsable, and the progress callback for the same file reads it
     * back.
     */
    private static final Map<File, Long> contentLengthMapper = new ConcurrentHashMap<>();
    /**
     * Lazily created by access(); every field is static, so the instance carries no state of its
     * own.
     */
    private static IonRequest instance;
    /**
     * Set by prepareIon and read by every request builder; after clearContext it is null until
     * prepareIon is called again.
     */
    private static Context applicationContext;
    /**
     * Shared by all requests; false until setShouldPrintResponse is called, and when true raw
     * response bodies are logged.
     */
    private static boolean shouldPrintResponse;

    private IonRequest() {

    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each creating one.
     */
    static IonRequest access() {
        if (instance == null) {
            synchronized (IonRequest.class) {
                if (instance == null) {
                    instance = new IonRequest();
                }
            }
        }
        return instance;
    }

    static void prepareIon(Context context) {
        applicationContext = context;
    }

    static Context getContext() {
        return applicationContext;
    }

    static void clearContext() {
        applicationContext = null;
    }

    /**
     * Asynchronous request whose result reaches responseClient: success gives the trimmed body,
     * optionally normalised to JSON, and transport failure gives onErrorResponse(e). A null
     * formDataType means BODY_FORM_DATA; with URL_PARAM the parameters go into the query string
     * and are not also sent as body fields.
     */
    static void makeStringRequest(String url, Map<String, String> parameters, String requestBody, boolean shouldAddFileError, FormDataType formDataType, final InternalResponseClient responseClient) {
        if (formDataType == null) {
            formDataType = FormDataType.BODY_FORM_DATA;
        }
        if (parameters != null && formDataType == FormDataType.URL_PARAM) {

            boolean isFirst = true;
            for (String key : parameters.keySet()) {
                if (isFirst) {

                    url += "?" + key + "=" + Uri.encode(parameters.get(key));
                    isFirst = false;
                } else url += "&" + key + "=" + Uri.encode(parameters.get(key));

            }
        }
        Timber.tag("IonRequest").i("makeStringRequest url : %s", url);
        try {
            // A failure here is only printed, and the request is still sent.
            IonUtil.acceptAllHttpsCertificate(applicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Builders.Any.B request = Ion.with(applicationContext).load(url)
                .addHeader("Connection", "close").setTimeout(IonRequest.timeoutMillis);
        if (parameters != null) {
            if (formDataType == FormDataType.BODY_FORM_DATA) {
                for (String key : parameters.keySet()) {
                    Timber.tag("IonRequest").i("makeStringRequest param : " + key + " = " + parameters.get(key));
                    request.setBodyParameter(key, parameters.get(key));
                }
            }
        }
        // The body must parse as a JSON object; malformed text or a non-object such as an array
        // throws here, on the caller's thread, before anything is sent.
        if (requestBody != null) {
            JsonElement json = new JsonParser().parse(requestBody);
            JsonObject jsonObject = json.getAsJsonObject();
            Timber.tag("IonRequest").i("makeStringRequest req Body : %s", requestBody);
            request.setJsonObjectBody(jsonObject);
        }
        request.asString().setCallback((e, result) -> {
            if (e == null) {
                String resonse = result.trim();
                if (shouldPrintResponse) {
                    Timber.tag(TAG).i(resonse);
                }
                try {
                    // With shouldAddFileError the body goes through encodeResponseToJson; if that
                    // throws, the catch below passes both the exception and the raw body to
                    // onErrorResponse.
                    if (shouldAddFileError) {
                        resonse = encodeResponseToJson(resonse);
                    }

                    Timber.tag("IonRequest").i("makeStringRequest Ion Response :" + resonse.trim());
                    responseClient.onResponse(resonse.trim());
                } catch (Exception e2) {
                    Timber.tag("IonRequest").w(e2, "makeStringRequest Request successful with response = %s", resonse);
                    responseClient.onErrorResponse(e2, resonse);

                }
            } else {
                Timber.tag("IonRequest").i(e, "makeStringRequest String req error : ");

                responseClient.onErrorResponse(e);
            }
        });
    }

    /**
     * Blocks until the reply arrives. Parameters are always sent as body fields, and the reply is
     * always run through encodeResponseToJson, so a reply that is neither a JSON object nor
     * key=value text reaches the caller as a JSONException.
     */
    static String makeSynchronizedStringRequest(String url, Map<String, String> parameters) throws JSONException, ExecutionException, InterruptedException {
        Timber.tag("IonRequest").i("makeSynchronizedStringRequest String req url : " + url);
        try {
            IonUtil.acceptAllHttpsCertificate(applicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Builders.Any.B request = Ion.with(applicationContext).load(url);
        request.addHeader("Connection", "close").setTimeout(IonRequest.timeoutMillis);
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                Timber.tag("IonRequest").i("makeSynchronizedStringRequest String req param : " + key + " = " + parameters.get(key));
                request.setBodyParameter(key, parameters.get(key));
            }
        }


        String responseJson = request.asString().get().trim();
        if (shouldPrintResponse) {
            Timber.tag("IonRequest").i("makeSynchronizedStringRequest: reponse: " + responseJson);
        }
        responseJson = encodeResponseToJson(responseJson);

        return responseJson;
    }

    /**
     * Blocking download of one file to getDownloadDestFile(). Exactly one of onResponse(savedPath)
     * or onErrorResponse is expected per call chain, since each retry returns right after
     * recursing.
     */
    static void makeSynchronizedFileDownloadRequest(InternalRequestParams internalRequestParams, int retryCount) {
        try {
            IonUtil.acceptAllHttpsCertificate(applicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Map<String, String> mFormDatas = internalRequestParams.getFormDatas();
        File destinationFile = internalRequestParams.getDownloadDestFile();
        InternalResponseClient internalResponseClient = internalRequestParams.getResponseClient();

        // Retry cap: once retryCount exceeds 5 the chain stops with an error instead of recursing.
        if (retryCount > 5) {
            internalResponseClient.onErrorResponse(new Exception("Maximum retry count exceeded for this file = " + retryCount));
            return;
        }

        try {
            // The cached nonce is reused while it is under 2 * 60 * 1000 = 120000 ms old. Example:
            // fetched at t = 0, it is reused at t = 90000 and fetched again at t = 130000.
            if (TextUtils.isEmpty(API.lastNonce) || System.currentTimeMillis() - API.nonceFetchTime > (2 * 60 * 1000)) {
                API.lastNonce = Nonce.getNonceSynchronized(internalRequestParams.getUrl(), null, FileApi.getFileHandlingNonce());
                API.nonceFetchTime = System.currentTimeMillis();
            }
            // An empty nonce after fetching counts as a failed attempt: wait 500 ms and retry with
            // a higher retryCount.
            if (TextUtils.isEmpty(API.lastNonce)) {
                Timber.tag(TAG).e("Download nonce is empty.. retrying :");
                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                }
                makeSynchronizedFileDownloadRequest(internalRequestParams, retryCount + 1);
                return;
            }

            // These writes go into the caller's form-data map, so each retry overwrites password
            // and nonce with the current nonce.
            if (mFormDatas != null) {
                mFormDatas.put("password", FileApi.getPassword(API.lastNonce));
                mFormDatas.put("nonce", API.lastNonce);
            }

            Builders.Any.B download = Ion.with(applicationContext).load(internalRequestParams.getUrl());
            download.addHeader("Connection", "close").setTimeout(IonRequest.timeoutMillis);
            if (mFormDatas != null) {
                for (String key : mFormDatas.keySet()) {
                    // Only the part after the last "/" is kept, unless that slash is one of the
                    // last two characters. Example: "docs/a.pdf" has index 4 < 10 - 2, giving
                    // "a.pdf"; "docs/a" has index 4, which is not < 4, so it is sent unchanged.
                    if (key.equals("filename")) {
                        String name = mFormDatas.get(key);
                        if (name != null && name.contains("/")) {
                            int index = name.lastIndexOf("/");
                            if (index < name.length() - 2) {
                                name = name.substring(index + 1);
                            }
                            Timber.tag(TAG).e("makeSynchronizedFileDownloadRequest: Edited file name and set: %s from %s", name, mFormDatas.get(key));
                        }
                        mFormDatas.put("filename", name);
                    }
                    download.setBodyParameter(key, mFormDatas.get(key));
                }
            }

            Timber.tag(TAG).i("makeSynchronizedFileDownloadRequest: \n%s", internalRequestParams.toString());

            // Anything after the first space in Content-Length is dropped before parsing. Example:
            // "2048 x" is stored as 2048.
            download.onHeaders(headersResponse -> {
                try {
                    String length = headersResponse.getHeaders().getMultiMap().getString("content-length");
                    try {
                        if (length != null) {
                            if (length.contains(" ")) {
                                length = length.substring(0, length.indexOf(" "));
                            }
                            contentLengthMapper.put(destinationFile, Long.parseLong(length));
                        } else {
                            contentLengthMapper.put(destinationFile, -1L);
                        }
                    } catch (Exception e) {
                        contentLengthMapper.put(destinationFile, -1L);
                        Timber.tag("IonRequest").i(e, "Cannot parse content-length :%s", length);

                    }
                } catch (Exception e) {
                    Timber.tag(TAG).e(e, "Exception");
                }
            });


            // Prefers the Content-Length recorded for this file over Ion's total; when the size is
            // -1, no progress is reported. Example: 512 of 2048 bytes gives (512 * 100) / 2048 =
            // 25.
            download.progress((downloaded, total) -> {
                int progress = 0;
                try {
                    long fileSize = total;
                    if (contentLengthMapper.get(destinationFile) != null) {
                        fileSize = contentLengthMapper.get(destinationFile);
                    }
                    if (fileSize != -1) {
                        progress = (int) ((downloaded * 100) / fileSize);
                        internalResponseClient.onProgress(progress);
                    }
                    if (FileApi.DEBUG)
                        Timber.tag("IonRequest").d("Total: " + fileSize + " Downloaded: " + downloaded + " Progress: " + progress);
                } catch (Exception e) {
                    Timber.tag(TAG).e(e, "Exception");
                }
            });

            // Blocks until the whole body is in memory; the result is the raw bytes plus the
            // response headers.
            Response<byte[]> response = download.asByteArray().withResponse().get();
            String contentType = response.getHeaders().getHeaders().getMultiMap().getString("content-type").trim();


            // An HTML reply is treated as a server status message, not as file content. Its
            // "status" may be a string from key=value text, which getInt still reads as an int; a
            // missing status throws JSONException and reaches the retry in the outer catch.
            if (contentType.contains("text/html")) {
                String result = new String(response.getResult());
                Timber.tag(TAG).i("Download Response :" + result);
                String jsonString = encodeResponseToJson(result);
                JSONObject jsonObject = new JSONObject(jsonString);
                int status = jsonObject.getInt("status");
                // Nonce was rejected: take the new one if given and retry
                if (status == 106 || status == 109 || status == 110) {
                    if (jsonObject.has("nonce")) {
                        API.lastNonce = jsonObject.getString("nonce");
                        API.nonceFetchTime = System.currentTimeMillis();
                    }
                    try {
                        // This retry waits only 50 ms, unlike the 500 ms used by the other retry
                        // paths.
                        Thread.sleep(50L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    makeSynchronizedFileDownloadRequest(internalRequestParams, retryCount + 1);
                    return;
                } else {
                    // Any other status ends the chain without a retry.
                    internalResponseClient.onErrorResponse(new Exception("Unknown exception with status code = " + status));
                    return;
                }
            }
            try {
                // Only the first min(50, length) bytes are decoded as text; if they contain
                // "nonce" or "status", the body is taken as an error reply, not a file. A 10-byte
                // body is checked in full.
                String head = new String(response.getResult(), 0, Math.min(50, response.getResult().length));
                if (head.contains("nonce") || head.contains("status")) {
                    internalResponseClient.onErrorResponse(new Exception("Invalid file downloaded"));
                    return;
                }

                String savedPath;
                // Encrypted path: progress -3 marks the decryption stage, the raw bytes go to the
                // encrypted destination, they are decrypted into destinationFile, and the
                // encrypted copy is then deleted before progress 100 is reported.
                if (internalRequestParams.getEncryptionParameters() != null) {
                    internalRequestParams.getResponseClient().onProgress(-3);
                    String encAbsolutePath = writeToFile(internalRequestParams.getDownloadEncryptedDestFile(), response.getResult());
                    Timber.tag("IonRequest").i("Encrypted File saved to : %s", encAbsolutePath);
                    FileEncryptionDecryptionHandler.doDecryptFile(internalRequestParams.getEncryptionParameters(), internalRequestParams.getDownloadEncryptedDestFile(), destinationFile);
                    if (internalRequestParams.getDownloadEncryptedDestFile().exists()) {
                        internalRequestParams.getDownloadEncryptedDestFile().delete();
                        Timber.tag("IonRequest").w("Deleted Encrypted File saved at : %s", encAbsolutePath);
                    }
                    internalRequestParams.getResponseClient().onProgress(100);
                    savedPath = destinationFile.getAbsolutePath();
                } else {
                    // Plain path: writeToFile returns null when it cannot write, and that is
                    // reported as an error.
                    savedPath = writeToFile(destinationFile, response.getResult());
                    if (savedPath == null) {
                        internalResponseClient.onErrorResponse(new Exception("Failed to write downloaded file"));
                        return;
                    }
                }


                internalResponseClient.onResponse(savedPath);

                Timber.tag("IonRequest").i("File saved to : %s", savedPath);
            } catch (Exception e) {
                e.printStackTrace();
                internalResponseClient.onErrorResponse(new Exception("Invalid file downloaded"));
                return;
            }
        } catch (JSONException jsonException) {
            Timber.tag("IonRequest").e(jsonException, "Download JSONException :");
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
            }
            makeSynchronizedFileDownloadRequest(internalRequestParams, retryCount + 1);

        } catch (Exception e2) {
            Timber.tag("IonRequest").e(e2, "Download Exception :");
            internalResponseClient.onErrorResponse(e2);
        }
    }

    /**
     * Copies data into outFile in 1024-byte chunks, replacing any earlier content, and returns its
     * absolute path. It returns null if outFile is null or any step throws; empty data produces an
     * empty file.
     */
    private static String writeToFile(File outFile, byte[] data) {
        try {
            InputStream inputStream = new ByteArrayInputStream(data);
            if (outFile != null) {
                try (FileOutputStream outputStream = new FileOutputStream(outFile)) {

                    int bytesRead = -1;
                    byte[] buffer = new byte[1024];
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    outputStream.flush();
                }
                inputStream.close();
                return outFile.getAbsolutePath();
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "writeToFile failed :");
        }
        return null;
    }


    /**
     * When encryption parameters exist, progress -2 marks the encryption stage and each file is
     * encrypted into a sibling "_enc" file that replaces it in the caller's file map, so the
     * upload sends the encrypted copies. Progress 0 is then reported and the blocking upload runs.
     */
    static void encryptAndMakeSynchronizedFileUploadRequestIfNecessary(InternalRequestParams internalRequestParams, int retryCount) {
        if (internalRequestParams.getEncryptionParameters() != null) {
            internalRequestParams.getResponseClient().onProgress(-2);
            Map<String, File> mFiles = internalRequestParams.getUploadingFiles();

            if (mFiles != null) {
                for (String key : mFiles.keySet()) {
                    File f = mFiles.get(key);

                    String absolutePath = f.getAbsolutePath();
                    // A dot at or before the last separator belongs to a directory name, so "_enc"
                    // goes at the end. Example: "/d/photo.jpg" becomes "/d/photo_enc.jpg", and
                    // "/d/v.1/notes" becomes "/d/v.1/notes_enc".
                    int dot = absolutePath.lastIndexOf(".");
                    if (dot <= absolutePath.lastIndexOf(File.separator)) {
                        dot = absolutePath.length();
                    }
                    String ext = absolutePath.substring(dot);
                    absolutePath = absolutePath.substring(0, dot) + "_enc" + ext;
                    Timber.tag("IonRequest").w("Encrypting file : %s -> %s", f.getAbsolutePath(), absolutePath);
                    File encFile = new File(absolutePath);
                    FileEncryptionDecryptionHandler.doEncryptFile(internalRequestParams.getEncryptionParameters(), f, encFile);
                    mFiles.put(key, encFile);
                }
            }
        }
        internalRequestParams.getResponseClient().onProgress(0);
        Timber.tag("IonRequest").w("Going to upload file: %s", internalRequestParams);
        makeSynchronizedFileUploadRequest(internalRequestParams, retryCount);
    }

    /**
     * Blocking multipart upload with the same nonce caching, password and nonce fields and retry
     * cap as the download. Each status other than 106, 109 or 110, error codes included, is passed
     * to onResponse as a normalised JSON string.
     */
    private static void makeSynchronizedFileUploadRequest(InternalRequestParams internalRequestParams, int retryCount) {
        try {
            IonUtil.acceptAllHttpsCertificate(applicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Timber.tag("IonRequest").d(internalRequestParams.toString());


        Map<String, String> mFormDatas = internalRequestParams.getFormDatas();
        Map<String, File> mFiles = internalRequestParams.getUploadingFiles();
        InternalResponseClient internalResponseClient = internalRequestParams.getResponseClient();

        if (retryCount > 5) {
            internalResponseClient.onErrorResponse(new Exception("Maximum retry count exceeded for this file = " + retryCount));
            return;
        }

        try {
            if (TextUtils.isEmpty(API.lastNonce) || System.currentTimeMillis() - API.nonceFetchTime > (2 * 60 * 1000)) {
                API.lastNonce = Nonce.getNonceSynchronized(internalRequestParams.getUrl(), null, FileApi.getFileHandlingNonce());
                API.nonceFetchTime = System.currentTimeMillis();
            }
            if (TextUtils.isEmpty(API.lastNonce)) {
                Timber.tag("IonRequest").e("Upload nonce is empty.. retrying :");
                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                }
                makeSynchronizedFileUploadRequest(internalRequestParams, retryCount + 1);
                return;
            }

            if (mFormDatas != null) {
                mFormDatas.put("password", FileApi.getPassword(API.lastNonce));
                mFormDatas.put("nonce", API.lastNonce);
            }

            Builders.Any.B uploadBuilder = Ion.with(applicationContext).load(internalRequestParams.getUrl());
            uploadBuilder.addHeader("Connection", "close").setTimeout(IonRequest.timeoutMillis);

            Timber.tag("IonRequest").i("makeSynchronizedFileUploadRequest: \n" + internalRequestParams.toString());
            Timber.tag("IonRequest").i("request Builder: \n" + uploadBuilder.toString());
            if (mFormDatas != null) {
                for (String key : mFormDatas.keySet()) {
                    // Form fields are sent as multipart parts because the request also carries
                    // files.
                    uploadBuilder.setMultipartParameter(key, mFormDatas.get(key));
                }
            }

            if (mFiles != null) {
                for (String key : mFiles.keySet()) {
                    File file = mFiles.get(key);
                    // The MIME type comes from the file's extension and may be null when no
                    // mapping exists.
                    uploadBuilder.setMultipartFile(key, determineFileMimeType(file), file);
                }
            }
            // A total of -1 means Ion does not know the size, so progress is only logged. Example:
            // 3 of 4 units gives (3 * 100) / 4 = 75.
            uploadBuilder.uploadProgressHandler((uploaded, total) -> {
                try {
                    int progress = 0;
                    if (total != -1) {

                        progress = (int) ((uploaded * 100) / total);
                        internalResponseClient.onProgress(progress);
                    } else {
                        Timber.tag("IonRequest").d("Upload total unknown, uploaded: " + uploaded);
                    }
                    if (FileApi.DEBUG)
                        Timber.tag("IonRequest").d("Total: " + total + " Uploaded: " + uploaded + " Progress: " + progress);
                } catch (Exception e) {
                    Timber.tag("IonRequest").e(e, "Exception");
                }
            });
            try {
                String responseJson = uploadBuilder.asString().get();
                if (shouldPrintResponse) {
                    Timber.tag("IonRequest").i("" + responseJson);
                }
                responseJson = encodeResponseToJson(responseJson);
                JSONObject responseObject = new JSONObject(responseJson);
                int status = responseObject.getInt("status");
                // Nonce was rejected: take the new one if given and retry
                if (status == 106 || status == 109 || status == 110) {
                    if (responseObject.has("nonce")) {
                        API.lastNonce = responseObject.getString("nonce");
                        API.nonceFetchTime = System.currentTimeMillis();
                    }
                    try {
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Timber.tag("IonRequest").w("Upload with response = " + responseJson + " retrying again");
                    makeSynchronizedFileUploadRequest(internalRequestParams, retryCount + 1);
                    return;

                } else {
                    internalResponseClient.onResponse(responseObject.toString());
                    Timber.tag("IonRequest").i("Uploaded successfully with response = " + responseJson);
                }
            } catch (JSONException jsonException) {
                Timber.tag("IonRequest").e(jsonException, "JSONException ");
                try {
                    Thread.sleep(500L);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                makeSynchronizedFileUploadRequest(internalRequestParams, retryCount + 1);

            } catch (Exception e) {
                Timber.tag("IonRequest").e(e, "Exception ");
                internalResponseClient.onErrorResponse(e);
            }

        } catch (Exception e2) {
            Timber.tag("IonRequest").e(e2, "Upload Exception :");
            internalResponseClient.onErrorResponse(e2);
        }

    }

    /**
     * Looks up the MIME type for the extension of the file's URL form through Android's
     * MimeTypeMap, for example "application/pdf" for "report.pdf"; it returns null for unknown
     * extensions or when a caught exception occurs.
     */
    private static String determineFileMimeType(File file) {
        String extension = null;
        try {
            extension = MimeTypeMap.getFileExtensionFromUrl(file.toURI().toURL().toString());
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * A valid JSON object is returned as re-serialised text. Anything else is read as key=value
     * pairs split on commas, with "<br>" and "<br/>" also acting as separators; newlines are
     * removed rather than split on. Example: "status=106<br>nonce=x" gives
     * {"status":"106","nonce":"x"}.
     */
    static String encodeResponseToJson(String msg) throws JSONException {
        try {
            JSONObject object = new JSONObject(msg);
            return object.toString();
        } catch (Exception e) {
            Timber.tag(TAG).w("Not a json response, trying to parse as CSV");
            msg = msg.trim();
            msg = msg.replaceAll("\n", "");
            msg = msg.replaceAll("<br>", ",");
            msg = msg.replaceAll("<br/>", ",");
            String[] strings = msg.split(",");
            JSONObject jsonObject = new JSONObject();
            HashMap<String, Integer> keyCounts = new HashMap();
            for (String s : strings) {
                if (!s.trim().equals("")) {
                    String[] holder = s.trim().split("=");
                    // Pieces without exactly one "=" are skipped; "a=b=c" splits into three parts
                    // and is dropped.
                    if (holder.length == 2) {
                        String key = holder[0].trim(), value = holder[1].trim();
                        if (keyCounts.get(key) == null) {
                            jsonObject.put(key, value);
                            keyCounts.put(key, 1);
                        } else {
                            // Repeated keys are collected into an array
                            Integer count = keyCounts.get(key);
                            // The second value for a key turns the stored string into a
                            // two-element array, and later ones append. Example: "id=1,id=2,id=3"
                            // gives {"id":["1","2","3"]}.
                            if (count != null && count == 1) {
                                String previousVal = jsonObject.getString(key);
                                JSONArray array = new JSONArray();
                                array.put(previousVal);
                                array.put(value);
                                jsonObject.put(key, array);
                            } else {
                                JSONArray array = jsonObject.getJSONArray(key);
                                array.put(value);
                                jsonObject.put(key, array);

                            }
                            keyCounts.put(key, ++count);
                        }
                    }
                }
            }


            // Only a non-empty message with no usable pair throws; an empty message returns "{}".
            if (msg.length() > 0 && jsonObject.length() == 0)
                throw new JSONException("Invalid message format");


            return jsonObject.toString();
        }
    }

    /**
     * Although this is an instance method, it writes the static flag, so the setting applies to
     * every request made afterwards.
     */
    public void setShouldPrintResponse(boolean shouldPrintResponse) {
        this.shouldPrintResponse = shouldPrintResponse;
    }


}
