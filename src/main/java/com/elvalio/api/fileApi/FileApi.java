/*
 * Acts as the static entry point for file transfer. startFileApi creates two 1000-slot queues and
 * two worker threads; configureWith then stores the base URL, credentials, auth token and
 * compression settings. Uploads pass through a single-thread executor, an upload-slot lock, the
 * compressor queue and CompressorThread before reaching the request queue. Downloads run on a
 * five-thread pool and call OKHttpRequest directly. Both paths add user, nonce and hashed password
 * form fields, retry with a fresh nonce when the response client asks, and post listener callbacks
 * to the main thread; when KtFileApi has a base URL, the public methods hand off to it instead.
 */
package com.elvalio.api.fileApi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileUploadListener;
import com.elvalio.api.fileApi.types.RequestType;
import com.elvalio.crypto.file.FileEncryptionParameters;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import timber.log.Timber;

public class FileApi {
    private static boolean isApiStarted;
    private static CompressorThread compressorThread;
    private static UploadDownloadThread uploadDownloadThread;
    /**
     * Replaced on every start and shared with the worker threads created alongside them.
     */
    private static volatile ArrayBlockingQueue<InternalRequestParams> compressorQueue;
    private static volatile ArrayBlockingQueue<InternalRequestParams> requestQueue;

    public static boolean DEBUG = true;


    public static void startFileApi(Context applicationContext) {
        // Fast path outside the lock; the second check inside the lock makes two concurrent starts
        // create the queues and threads only once.
        if (isApiStarted) {
            return;
        }
        synchronized (FileApi.class) {
            if (isApiStarted) {
                return;
            }
            isApiStarted = true;
            OKHttpRequest.prepareIon(applicationContext);
            // Capacity 1000: offer on a full queue returns false at once and that request is not
            // queued.
            compressorQueue = new ArrayBlockingQueue<>(1000);
            requestQueue = new ArrayBlockingQueue<>(1000);

            compressorThread = new CompressorThread(applicationContext, compressorQueue, requestQueue);
            compressorThread.start();

            uploadDownloadThread = new UploadDownloadThread(applicationContext, requestQueue);
            uploadDownloadThread.start();
        }
    }

    public static void stopFileApi() {
        if (!isApiStarted) {
            return;
        }
        synchronized (FileApi.class) {
            if (!isApiStarted) {
                return;
            }
            OKHttpRequest.clearContext();
            // Termination only clears each thread's running flag; the queues and thread fields
            // stay assigned until the next start replaces them.
            compressorThread.terminate();
            uploadDownloadThread.terminate();
            isApiStarted = false;
        }
    }


    /**
     * Allows one upload in flight. The executor runs one submission at a time, and
     * isCurrentlyUploading, guarded by lock, makes the next submission wait until the previous
     * request's response client reports an outcome.
     */
    public static class Upload {

        private static ExecutorService uploadService = Executors.newSingleThreadExecutor();
        private static Handler handler = new Handler(Looper.getMainLooper());

        public static final ReentrantLock lock = new ReentrantLock();
        /**
         * isCurrentlyUploading is set to true and back to false only while lock is held, and each
         * reset to false is followed by signal so one waiting upload can claim the slot.
         */
        public static final Condition currentlyUploading = lock.newCondition();
        public static volatile boolean isCurrentlyUploading = false;

        /**
         * Goes to KtFileApi when its base URL is set; otherwise it queues the legacy path with no
         * encryption, try count 0 and not as a profile picture.
         */
        public static void upload(String url, Map<String, String> formDatas, Map<String, File> files, Map<String, String> headers, FileUploadListener clientResponse) {
            if (TextUtils.isEmpty(com.elvalio.api.fileApi.KtFileApi.baseUrl)) {
                Runnable runnable = () -> upload(url, formDatas, files, headers, null, clientResponse, 0, false);
                uploadService.execute(runnable);
            } else {
                com.elvalio.api.fileApi.KtFileApi.Upload.upload(url, formDatas, files, clientResponse);
            }
        }

        public static void upload(String url, Map<String, String> formDatas, Map<String, File> files, Map<String, String> headers,FileEncryptionParameters fileEncryptionParameters, FileUploadListener clientResponse) {
            if (TextUtils.isEmpty(com.elvalio.api.fileApi.KtFileApi.baseUrl)) {
                Runnable runnable = () -> upload(url, formDatas, files, headers, fileEncryptionParameters, clientResponse, 0, false);
                uploadService.execute(runnable);
            } else {
                com.elvalio.api.fileApi.KtFileApi.Upload.upload(url, formDatas, files, fileEncryptionParameters, clientResponse);
            }
        }

        public static void upload(String url, Map<String, String> formDatas, Map<String, File> files, Map<String, String> headers, boolean isProfilePic, FileUploadListener clientResponse) {
            if (TextUtils.isEmpty(com.elvalio.api.fileApi.KtFileApi.baseUrl)) {
                Runnable runnable = () -> upload(url, formDatas, files, headers, null, clientResponse, 0, isProfilePic);
                uploadService.execute(runnable);
            } else {
                com.elvalio.api.fileApi.KtFileApi.Upload.upload(url, formDatas, files, isProfilePic, clientResponse);
            }
        }

        /**
         * Returns once the request is queued, not when it finishes. The response client built here
         * gives the upload slot back when the transfer ends.
         */
        private static void upload(String url, Map<String, String> formDatas, Map<String, File> files, Map<String, String> headers,FileEncryptionParameters fileEncryptionParameters, FileUploadListener clientResponse, int tryCount, boolean isProfilePic) {
            if (TextUtils.isEmpty(baseUrl) || baseUrl.equals("null")) {
                if (clientResponse != null) {
                    clientResponse.onUploadError(new FileApiError("Api configured with invalid billing url"));
                }
            }

            // The lock must be held to read and claim the slot; await releases it while waiting
            // and takes it back before returning.
            lock.lock();
            if (DEBUG) Timber.tag("FileApi").i("upload: Acquired Lock");
            try {

                Map<String, String> authHeaders = null;
                // With no auth token the header map stays null.
                if (!TextUtils.isEmpty(authToken)) {
                    authHeaders = new HashMap<>();
                    authHeaders.put(API.X_AUTH_TOKEN, authToken);
                }
                Map<String, String> finalHeaders = authHeaders;


                // A loop rather than an if, because await can return spuriously or after another
                // waiter has already claimed the slot.
                while (isCurrentlyUploading) {
                    if (DEBUG) Timber.tag("FileApi").w("upload: File Uploading going to wait");
                    currentlyUploading.await();
                }

                isCurrentlyUploading = true;
                if (DEBUG) Timber.tag("FileApi").i("upload: isCurrentlyUploading: true");

                // Joins with exactly one slash: base "srv/api" with url "/files", or base
                // "srv/api/" with url "files", both give "srv/api/files".
                String baseUrlTemp = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
                String urlSuffix;

                if (url.startsWith("/")) {
                    urlSuffix = url.substring(1);
                } else {
                    urlSuffix = url;
                }
                String fullUrl = baseUrlTemp + urlSuffix;

                // The first call has tryCount 0 and each nonce retry adds 1, so at most five
                // requests go out before this path gives the slot back and reports failure. The
                // extra lock call is allowed because ReentrantLock counts holds by the same
                // thread.
                if (tryCount == 5) {
                    lock.lock();
                    isCurrentlyUploading = false;
                    currentlyUploading.signal();
                    lock.unlock();
                    if (DEBUG) Timber.tag("FileApi").w("upload: tryCount == 5: sending signal to release lock");
                    handler.post(() -> clientResponse.onUploadError(new FileApiError("Upload failed after 5 try")));
                    return;
                }

                // Writes into the caller's formDatas map; a null map throws here and the catch
                // below reports it.
                addGeneratedFormDatas(formDatas);

                InternalResponseClient responseClient = new InternalResponseClient() {
                    @Override
                    public void needNonceAgain() {
                        // The slot is released before fetching and retrying, because the retried
                        // upload waits on isCurrentlyUploading and would otherwise never get past
                        // it.
                        lock.lock();
                        isCurrentlyUploading = false;
                        currentlyUploading.signal();
                        lock.unlock();
                        String nonce = Nonce.getNonceSynchronized(fullUrl, finalHeaders, getFileHandlingNonce());
                        //Getting nonce with same route
                        if (nonce == null) {
                            if (DEBUG)
                                Timber.tag("FileApi").w("upload: nonce == null 2nd time: sending signal to release lock");
                            handler.post(() -> clientResponse.onUploadError(new FileApiError("Nonce cannot be fetched")));
                        } else {
                            if (DEBUG) Timber.tag("FileApi").w("upload: with new nonce");
                            // The new nonce is stored globally, so addGeneratedFormDatas and
                            // getPassword read it on the retry.
                            API.lastNonce = nonce;
                            API.nonceFetchTime = System.currentTimeMillis();
                            upload(url, formDatas, files, getFileHandlingNonce(),fileEncryptionParameters, clientResponse, tryCount + 1, isProfilePic);
                        }
                    }

                    @Override
                    void onResponse(String response) {
                        // Each terminal callback uses the same order: clear the flag and signal
                        // one waiter under the lock, then post the listener call to the main
                        // thread.
                        lock.lock();
                        isCurrentlyUploading = false;
                        currentlyUploading.signal();
                        lock.unlock();
                        if (DEBUG)
                            Timber.tag("FileApi").i("upload: onResponse(): sending signal to release lock");
                        handler.post(() -> clientResponse.onUploadFinished(response));
                    }

                    @Override
                    public void onProgress(int in) {
                        // Progress leaves the slot untouched; only a result, an error or a nonce
                        // retry releases it.
                        handler.post(() -> clientResponse.onUploadProgress(in));
                    }


                    @Override
                    void onErrorResponse(Exception e) {
                        lock.lock();
                        isCurrentlyUploading = false;
                        currentlyUploading.signal();
                        lock.unlock();
                        if (DEBUG)
                            Timber.tag("FileApi").e(e, "upload: onErrorResponse(): sending signal to release lock");
                        handler.post(() -> clientResponse.onUploadError(new FileApiError(e.getMessage())));
                    }
                };


                // offer does not block. Compression and the transfer happen on the worker threads,
                // and the slot stays taken until the response client clears it.
                compressorQueue.offer(new InternalRequestParams.Builder()
                        .withRequestType(RequestType.UPLOAD)
                        .withUrl(fullUrl)
                        .withHeaders(finalHeaders)
                        .withFormDatas(formDatas)
                        .withUploadingFiles(files)
                        .withResponseClient(responseClient)
                        .withEncryptionParameters(fileEncryptionParameters)
                        .withIsProfilePicture(isProfilePic)
                        .build());
                if (DEBUG) Timber.tag("FileApi").i("upload: new upload request added to compressor queue");

            } catch (Exception e) {
                {
                    handler.post(() -> clientResponse.onUploadError(new FileApiError(e.getMessage())));
                    Timber.tag("FileApi").e(e, "upload: Exception");
                }
            } finally {
                // Releases only the lock; the slot flag is reset by the response client callbacks.
                lock.unlock();
            }
        }
    }


    /**
     * Runs up to five downloads at a time on the pool, with no slot like Upload's. downloaderQueue
     * holds the destination files in progress.
     */
    public static class Download {

        private static ExecutorService downloadService = Executors.newFixedThreadPool(5);
        private static Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Copy-on-write so pool threads and response callbacks can add and remove entries
         * concurrently.
         */
        private static final CopyOnWriteArrayList<File> downloaderQueue = new CopyOnWriteArrayList<>();

        public static void download(String url, File destFile, Map<String, String> formDatas, Map<String, String> headers, FileDownloadListener clientResponse) {
            // A null map is replaced with an empty one because addGeneratedFormDatas writes into
            // it.
            if (formDatas == null) {
                formDatas = new HashMap<>();
            }
            Map<String, String> finalFormDta = formDatas;
            if (TextUtils.isEmpty(com.elvalio.api.fileApi.KtFileApi.baseUrl)) {
                Runnable runnable = () -> download(url, destFile, finalFormDta, null, headers, null, clientResponse, 0);
                downloadService.execute(runnable);
            } else {
                com.elvalio.api.fileApi.KtFileApi.Download.download(url, destFile, finalFormDta, clientResponse);
            }
        }

        public static void download(String url, File destFile, String jsonBody, Map<String, String> headers, FileDownloadListener clientResponse) {
            if (TextUtils.isEmpty(com.elvalio.api.fileApi.KtFileApi.baseUrl)) {
                Runnable runnable = () -> download(url, destFile, null, jsonBody, headers, null, clientResponse, 0);
                downloadService.execute(runnable);
            } else {
                com.elvalio.api.fileApi.KtFileApi.Download.download(url, destFile, jsonBody, clientResponse);
            }
        }

        public static void download(String urlSuffix, File destFile, Map<String, String> formDatas, Map<String, String> headers,FileEncryptionParameters fileEncryptionParameters, FileDownloadListener clientResponse) {
            if (formDatas == null) {
                formDatas = new HashMap<>();
            }
            Map<String, String> finalFormDta = formDatas;
            if (TextUtils.isEmpty(com.elvalio.api.fileApi.KtFileApi.baseUrl)) {
                Runnable runnable = () -> download(urlSuffix, destFile, finalFormDta, null, headers, fileEncryptionParameters, clientResponse, 0);
                downloadService.execute(runnable);
            } else {
                com.elvalio.api.fileApi.KtFileApi.Download.download(urlSuffix, destFile, finalFormDta, fileEncryptionParameters, clientResponse);
            }
        }

        private static void download(String url, File destFile, Map<String, String> formDatas, String jsonBody, Map<String, String> headers, FileEncryptionParameters fileEncryptionParameters, FileDownloadListener clientResponse, int tryCount) {
            if (TextUtils.isEmpty(baseUrl) || baseUrl.equals("null")) {
                if (clientResponse != null) {
                    clientResponse.onDownloadError(new FileApiError("Api configured with invalid billing url"));
                }
            }

            // A second request for a file already in progress returns here and its listener gets
            // no callback.
            if (downloaderQueue.contains(destFile)) {
                return;
            }
            downloaderQueue.add(destFile);

            Map<String, String> authHeaders = null;
            if (!TextUtils.isEmpty(authToken)) {
                authHeaders = new HashMap<>();
                authHeaders.put(API.X_AUTH_TOKEN, authToken);
            }
            Map<String, String> finalHeaders = authHeaders;

            String baseUrlTemp = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            String urlSuffix;

            if (url.startsWith("/")) {
                urlSuffix = url.substring(1);
            } else {
                urlSuffix = url;
            }
            String fullUrl = baseUrlTemp + urlSuffix;

            // With tryCount 5 the message reads "retrying 4 times". The file is removed from the
            // in-progress list so a later request for it can start again.
            if (tryCount >= 5) {
                handler.post(() -> clientResponse.onDownloadError(new FileApiError("Failed to download file after retrying " + (tryCount - 1) + " times")));
                downloaderQueue.remove(destFile);
                return;
            }
            try {
                // Pauses 500 ms on the pool thread before every attempt, including the first.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            addGeneratedFormDatas(formDatas);

            InternalResponseClient responseClient = new InternalResponseClient() {
                @Override
                public void needNonceAgain() {
                    // Unlike upload there is no slot to release, so the nonce is fetched straight
                    // away on the calling thread.
                    String nonce = Nonce.getNonceSynchronized(fullUrl, finalHeaders, getFileHandlingNonce());
                    if (DEBUG) Timber.tag("FileApi").i("download: needNonceAgain() Nonce: " + nonce);
                    if (nonce == null) {
                        handler.post(() -> clientResponse.onDownloadError(new FileApiError("Nonce cannot be fetched")));
                        downloaderQueue.remove(destFile);
                    } else {
                        if (DEBUG) Timber.tag("FileApi").w("download: with new nonce");
                        API.lastNonce = nonce;
                        API.nonceFetchTime = System.currentTimeMillis();
                        download(url, destFile, formDatas, jsonBody, headers,fileEncryptionParameters, clientResponse, tryCount + 1);
                    }
                }

                @Override
                public void onProgress(int in) {
                    handler.post(() -> {
                        clientResponse.onDownloadProgress(in);
                    });
                }

                @Override
                void onResponse(String path) {
                    // Removed before posting, so by the time the listener runs the file is no
                    // longer marked in progress and a new request for it is accepted.
                    downloaderQueue.remove(destFile);
                    handler.post(() -> clientResponse.onDownloadFinished(path));
                }

                @Override
                void onErrorResponse(Exception e) {
                    downloaderQueue.remove(destFile);
                    if (DEBUG) Timber.tag("FileApi").e(e);
                    handler.post(() -> clientResponse.onDownloadError(new FileApiError(e.getMessage())));
                }
            };


            InternalRequestParams requestParams = new InternalRequestParams.Builder()
                    .withRequestType(RequestType.DOWNLOAD)
                    .withUrl(fullUrl)
                    .withHeaders(finalHeaders)
                    .withFormDatas(formDatas)
                    .withJsonBody(jsonBody)
                    .withDownloadDestFile(destFile)
                    .withResponseClient(responseClient)
                    .withEncryptionParameters(fileEncryptionParameters)
                    .build();
            // Runs on this pool thread directly rather than through requestQueue, so downloads
            // bypass CompressorThread.
            OKHttpRequest.makeSynchronizedFileDownloadRequest(requestParams, 0);
        }
    }

    /**
     * Both user keys get the same name. The nonce is the last fetched one, and the password field
     * is the MD5 from getPassword, which hashes that same nonce.
     */
    private static void addGeneratedFormDatas(Map<String, String> formData) {
        formData.put("user", userName);
        formData.put("username", userName);        //Same user username
        formData.put("nonce", API.lastNonce);
        formData.put("password", getPassword());
    }


    protected static String userName;
    private static String password;
    private static String authToken;
    private static String baseUrl;

    @Deprecated
    public static String getFileUploadDownloadURL() {
        // Picks the legacy route name when KtFileApi has no base URL.
        if (com.elvalio.api.fileApi.KtFileApi.baseUrl == null || TextUtils.isEmpty(com.elvalio.api.fileApi.KtFileApi.baseUrl)) {
            return "UploadDownloadFile.do";
        }
        return "uploadIMFiles";
    }

    /**
     * Hex-encodes the MD5 of lastNonce, userName and password joined in that order. Adding 0x100
     * gives each byte three hex digits, and dropping the first keeps two with any leading zero:
     * byte 0x0a gives 266, "10a", "0a", and byte -1 gives 511, "1ff", "ff". If hashing fails the
     * empty string is returned.
     */
    private static String getPassword() {
        String md5 = "";
        String preEmtJoin = API.lastNonce + userName + password;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(preEmtJoin.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            md5 = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Same hash as above, but with the given nonce instead of API.lastNonce.
     */
    static String getPassword(String nonce) {
        String md5 = "";
        String preEmtJoin = nonce + userName + password;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(preEmtJoin.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            md5 = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }


    private static final String requestType = "requesttype";
    private static final String getNonce = "getNonce";

    /**
     * Form fields for a nonce request: requesttype=getNonce plus the user name under both keys, in
     * a new map each call.
     */
    static Map<String, String> getFileHandlingNonce() {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put(requestType, getNonce);
        stringStringMap.put("user", userName);
        stringStringMap.put("username", userName);
        return stringStringMap;
    }

    public static void configureWith(ApiConfig config) {
        // An invalid URL is only logged here, and it is still stored below.
        if (TextUtils.isEmpty(config.getUrl()) || config.getUrl().equals("null")) {
            Timber.e("Api configured with invalid billing url");
        }
        baseUrl = config.getUrl();
        userName = config.getUserName();
        password = config.getPassword();
        authToken = config.getAuthToken();
        DEBUG = config.isDebugEnabled();
        OKHttpRequest.access().setShouldPrintResponse(config.isPrintResponse());

        // Must come after startFileApi, because both worker threads are used here. This is also
        // the point where compression settings reach CompressorThread, so uploads taken from the
        // queue before this call skip compression.
        compressorThread.setFileCompressionConfig(config.getFileCompressionConfig());
        uploadDownloadThread.setFileCompressionConfig(config.getFileCompressionConfig());
    }
}
