/*
 * Sends authenticated file uploads and downloads to a configured base URL. startFileApi creates
 * two bounded queues and starts two worker threads: a CompressorThread, which is given both
 * queues, and an UploadDownloadThread, which takes requests from requestQueue. configureWith must
 * come after startFileApi, because it writes settings into those threads. Uploads go onto
 * compressorQueue one at a time, held back by a lock and a flag that the response callbacks clear,
 * while downloads call OKHttpRequest directly from a five-thread pool. Both paths add the user
 * name, the nonce and an MD5-hashed password to the form data, and listener callbacks are posted
 * to the main thread.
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

public class KtFileApi {
    /**
     * Each queue holds at most 1000 entries and is created in startFileApi, so both are null until
     * it runs. Upload places requests on compressorQueue, and UploadDownloadThread takes from
     * requestQueue.
     */
    private static volatile ArrayBlockingQueue<InternalRequestParams> compressorQueue;
    private static volatile ArrayBlockingQueue<InternalRequestParams> requestQueue;
    private static CompressorThread compressorThread;
    private static UploadDownloadThread uploadDownloadThread;
    protected static String baseUrl;
    private static String authToken;
    /**
     * Controls the debug logs in this file; it starts as true and configureWith overwrites it.
     */
    public static boolean DEBUG = true;
    protected static String userName;
    /**
     * Never sent as it is: getPassword hashes it together with the nonce and userName.
     */
    private static String password;
    /**
     * Checked once outside the class lock as a fast path and again inside it, so concurrent
     * startFileApi calls create the queues and threads only once.
     */
    private static boolean isApiStarted = false;
    /**
     * Shared by uploads and downloads and read by addGeneratedFormDatas and the no-argument
     * getPassword; both request paths reset it to empty just before they build their form data.
     */
    private static volatile String lastNonce = "";

    public static void startFileApi(Context context) {
        if (!isApiStarted) {
            synchronized (KtFileApi.class) {
                if (!isApiStarted) {
                    isApiStarted = true;
                    // OKHttpRequest receives the context before either worker thread is started.
                    OKHttpRequest.prepareIon(context);
                    compressorQueue = new ArrayBlockingQueue<>(1000);
                    requestQueue = new ArrayBlockingQueue<>(1000);
                    // CompressorThread receives both queues; UploadDownloadThread receives only
                    // requestQueue, which it takes requests from.
                    compressorThread = new CompressorThread(context, compressorQueue, requestQueue);
                    compressorThread.start();
                    uploadDownloadThread = new UploadDownloadThread(context, requestQueue);
                    uploadDownloadThread.start();
                }
            }
        }
    }


    /**
     * Uses the same check, lock and recheck pattern as startFileApi, and terminate is called on
     * both worker threads, so both must already exist.
     */
    public static void stopFileApi() {
        if (isApiStarted) {
            synchronized (KtFileApi.class) {
                if (isApiStarted) {
                    OKHttpRequest.clearContext();
                    compressorThread.terminate();
                    uploadDownloadThread.terminate();
                }
            }
        }
    }

    /**
     * Precondition: startFileApi has already run, because compressorThread and
     * uploadDownloadThread are dereferenced at the end. An empty ktUrl is rejected before any
     * field changes, so a bad config leaves the previous settings in place.
     */
    public static void configureWith(ApiConfig apiConfig) {
        if (TextUtils.isEmpty(apiConfig.getKtUrl())) {
            throw new IllegalArgumentException("Config does not have ktUrl configured...");
        }
        baseUrl = apiConfig.getKtUrl();
        userName = apiConfig.getUserName();
        password = apiConfig.getPassword();
        authToken = apiConfig.getAuthToken();
        DEBUG = apiConfig.isDebugEnabled();
        OKHttpRequest.access().setShouldPrintResponse(apiConfig.isPrintResponse());
        // Both worker threads receive the same compression config object.
        compressorThread.setFileCompressionConfig(apiConfig.getFileCompressionConfig());
        uploadDownloadThread.setFileCompressionConfig(apiConfig.getFileCompressionConfig());
    }


    /**
     * Changes the caller's map in place and overwrites any existing user, username, nonce or
     * password keys. The password entry is computed from the current lastNonce, so lastNonce must
     * be set before this call.
     */
    private static void addGeneratedFormDatas(Map<String, String> formDatas) {
        formDatas.put("user", userName);
        formDatas.put("username", userName);
        formDatas.put("nonce", lastNonce);
        formDatas.put("password", getPassword());
    }

    /**
     * Keeps uploads one at a time: each call runs on a single-thread executor and waits on
     * currentlyUploading until isCurrentlyUploading is false before it queues its request.
     */
    public static class Upload {
        /**
         * Guards isCurrentlyUploading and owns the condition, so every await and signal on
         * currentlyUploading happens while this lock is held.
         */
        public static final ReentrantLock lock = new ReentrantLock();
        public static final Condition currentlyUploading = lock.newCondition();
        public static volatile boolean isCurrentlyUploading = false;
        private static ExecutorService uploadService = Executors.newSingleThreadExecutor();
        /**
         * Listener callbacks are posted through this main-looper Handler, so they run on the main
         * thread rather than on executor or network threads.
         */
        private static Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Each public overload only hands the work to uploadService and returns at once. The
         * overloads differ in whether they pass encryption parameters or the profile-picture flag,
         * and all of them start at tryCount 0.
         */
        public static void upload(final String fullUrl, final Map<String, String> formDatas, final Map<String, File> uploadingFiles,
                                  final FileUploadListener fileUploadListener) {
            uploadService.execute(() -> upload(fullUrl, formDatas, uploadingFiles, null, fileUploadListener, 0, false));
        }

        public static void upload(final String fullUrl, final Map<String, String> formDatas, final Map<String, File> uploadingFiles, final
        FileEncryptionParameters fileEncryptionParameters,
                                  final FileUploadListener fileUploadListener) {
            uploadService.execute(() -> upload(fullUrl, formDatas, uploadingFiles, fileEncryptionParameters, fileUploadListener, 0, false));
        }

        public static void upload(final String fullUrl, final Map<String, String> formDatas, final Map<String, File> uploadingFiles, final boolean isProfilePicture,
                                  final FileUploadListener fileUploadListener) {
            uploadService.execute(() -> upload(fullUrl, formDatas, uploadingFiles, null, fileUploadListener, 0, isProfilePicture));
        }

        private static void upload(final String url, final Map<String, String> formDatas, final Map<String, File> uploadingFiles,
                                   final FileEncryptionParameters fileEncryptionParameters,
                                   final FileUploadListener fileUploadListener, int tryCount, final boolean isProfilePicture) {

            // A blank baseUrl, or the literal string "null", is reported to the listener; when the
            // listener is null, nothing is reported.
            if ((TextUtils.isEmpty(KtFileApi.baseUrl) || KtFileApi.baseUrl.equals("null")) && fileUploadListener != null) {
                fileUploadListener.onUploadError(new FileApiError("Api configured with invalid billing url"));
            }
            lock.lock();
            if (DEBUG) Timber.tag("FileApi").i("upload: Acquired Lock");

            try {
                // The auth-token header is added only when a token is configured; otherwise
                // headers stays null.
                Map<String, String> headers = null;
                if (!TextUtils.isEmpty(authToken)) {
                    headers = new HashMap<>();
                    headers.put(API.X_AUTH_TOKEN, KtFileApi.authToken);
                }


                // Only one upload runs at a time; wait until the previous one signals completion.
                while (isCurrentlyUploading) {
                    if (DEBUG) Timber.tag("FileApi").w("upload: File Uploading going to wait");
                    // await releases lock while it waits and takes it back before returning, which
                    // lets a response callback acquire the lock to clear the flag. The while loop
                    // checks the flag again after every wakeup.
                    currentlyUploading.await();
                }

                // Written while lock is still held, so no other upload thread can get past the
                // loop between the check and this write.
                isCurrentlyUploading = true;
                if (DEBUG) Timber.tag("FileApi").i("upload: isCurrentlyUploading: true");

                // Joins baseUrl and url with exactly one slash between them: baseUrl "base" with
                // url "/x" gives "base/x", and "base/" with "x" gives the same.
                final String actualUrl = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                        + (url.startsWith("/") ? url.substring(1) : url);

                // tryCount 5 is the give-up value: instead of queueing a request, this path clears
                // the flag and reports a failure to the listener.
                if (tryCount != 5) {
                    // Because lastNonce is cleared before addGeneratedFormDatas runs, the nonce
                    // field is empty and the password hash covers only userName and password.
                    lastNonce = "";
                    addGeneratedFormDatas(formDatas);

                    // Every callback that ends an upload clears isCurrentlyUploading and signals
                    // one waiter while holding lock. signal requires the lock to be held, and
                    // without this release the next upload would wait forever.
                    InternalResponseClient internalResponseClient = new InternalResponseClient() {
                        @Override
                        public void needNonceAgain() {
                            // Lets the next upload start in the same way as the other ending
                            // callbacks, but posts nothing to the listener.
                            KtFileApi.Upload.lock.lock();
                            KtFileApi.Upload.isCurrentlyUploading = false;
                            KtFileApi.Upload.currentlyUploading.signal();
                            KtFileApi.Upload.lock.unlock();
                        }

                        @Override
                        void onResponse(String response) {
                            KtFileApi.Upload.lock.lock();
                            KtFileApi.Upload.isCurrentlyUploading = false;
                            KtFileApi.Upload.currentlyUploading.signal();
                            KtFileApi.Upload.lock.unlock();

                            if (DEBUG)
                                Timber.tag("FileApi").i("upload: onResponse(): sending signal to release lock");
                            // The flag is released before the listener is notified, so the next
                            // upload can start while this result is still being delivered.
                            handler.post(() -> fileUploadListener.onUploadFinished(response));
                        }

                        @Override
                        public void onProgress(int progress) {
                            handler.post(() -> fileUploadListener.onUploadProgress(progress));
                        }

                        @Override
                        void onErrorResponse(Exception e) {
                            KtFileApi.Upload.lock.lock();
                            KtFileApi.Upload.isCurrentlyUploading = false;
                            KtFileApi.Upload.currentlyUploading.signal();
                            KtFileApi.Upload.lock.unlock();

                            if (DEBUG)
                                Timber.tag("FileApi").e(e, "upload: onErrorResponse(): sending signal to release lock");
                            handler.post(() -> fileUploadListener.onUploadError(new FileApiError(e.getMessage())));
                        }
                    };
                    // The request is only queued here; the HTTP work happens on the worker threads
                    // started in startFileApi, and they report back through the response client
                    // above, which is also what releases the flag.
                    compressorQueue.offer(
                            new InternalRequestParams.Builder()
                                    .withRequestType(RequestType.UPLOAD)
                                    .withUrl(actualUrl)
                                    .withHeaders(headers)
                                    .withFormDatas(formDatas)
                                    .withUploadingFiles(uploadingFiles)
                                    .withResponseClient(internalResponseClient)
                                    .withEncryptionParameters(fileEncryptionParameters)
                                    .withIsProfilePicture(isProfilePicture)
                                    .withKtFile(true)
                                    .build()
                    );

                    if (DEBUG)
                        Timber.tag("FileApi").i("upload: new upload request added to compressor queue");

                } else {
                    // lock is reentrant, so locking it again while already held only raises the
                    // hold count; the unlock below and the one in finally balance the two holds.
                    lock.lock();
                    isCurrentlyUploading = false;
                    currentlyUploading.signal();
                    lock.unlock();

                    if (DEBUG) Timber.tag("FileApi").w("upload: tryCount == 5: sending signal to release lock");
                    handler.post(() -> fileUploadListener.onUploadError(new FileApiError("Upload failed after 5 try")));
                }
            } catch (Exception e) {
                // Also catches an InterruptedException thrown by await; the error reaches the
                // listener through the main-thread handler.
                handler.post(() -> fileUploadListener.onUploadError(new FileApiError(e.getMessage())));
                Timber.tag("FileApi").e(e, "upload: Exception");
            } finally {
                // Releases the hold taken before the try block, whichever branch ran.
                lock.unlock();
            }
        }
    }

    /**
     * Downloads run on a five-thread pool and call OKHttpRequest directly instead of going through
     * the queues; only the per-file check below limits how many run at once.
     */
    public static class Download {
        private static ExecutorService downloadService = Executors.newFixedThreadPool(5);
        /**
         * Holds the destination files that have a download in progress. File.equals compares
         * paths, so two requests to the same path count as duplicates. The copy-on-write list lets
         * pool threads check, add and remove entries without a lock.
         */
        private static final CopyOnWriteArrayList<File> downloaderQueue = new CopyOnWriteArrayList<>();

        private static Handler handler = new Handler(Looper.getMainLooper());

        public static void download(final String url, final File downloadTmpFile,
                                    Map<String, String> formDatas,
                                    final FileDownloadListener fileDownloadListener) {
            // A null map is replaced with a new one because addGeneratedFormDatas writes the
            // credentials into it.
            formDatas = formDatas == null ? new HashMap<>() : formDatas;

            final Map<String, String> finalFormDatas = formDatas;
            downloadService.execute(() -> download(url, downloadTmpFile, finalFormDatas, null, null, fileDownloadListener, 0));
        }

        /**
         * Sends a JSON body in place of caller form fields and passes no encryption parameters.
         */
        public static void download(final String url, final File downloadTmpFile, String jsonBody, final FileDownloadListener fileDownloadListener) {
            downloadService.execute(() -> download(url, downloadTmpFile, null, jsonBody, null, fileDownloadListener, 0));
        }

        public static void download(final String url, final File downloadTmpFile,
                                    Map<String, String> formDatas, FileEncryptionParameters fileEncryptionParameters,
                                    final FileDownloadListener fileDownloadListener) {
            formDatas = formDatas == null ? new HashMap<>() : formDatas;

            final Map<String, String> finalFormDatas = formDatas;
            downloadService.execute(() -> download(url, downloadTmpFile, finalFormDatas, null, fileEncryptionParameters, fileDownloadListener, 0));
        }

        private static void download(final String url, final File destFile,
                                     final Map<String, String> formDatas, String jsonBody, FileEncryptionParameters encryptionParameters,
                                     final FileDownloadListener fileDownloadListener, int tryCount) {

            if ((TextUtils.isEmpty(KtFileApi.baseUrl) || KtFileApi.baseUrl.equals("null")) && fileDownloadListener != null) {
                fileDownloadListener.onDownloadError(new FileApiError("Api configured with invalid billing url"));
            }

            // A second request for a destination already listed in downloaderQueue returns without
            // calling its listener; the entry is removed on response, on error or when the
            // download gives up.
            if (downloaderQueue.contains(destFile)) return;
            downloaderQueue.add(destFile);

            Map<String, String> headers = null;
            if (!TextUtils.isEmpty(authToken)) {
                headers = new HashMap<>();
                headers.put(API.X_AUTH_TOKEN, KtFileApi.authToken);
            }


            final String actualUrl = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    + (url.startsWith("/") ? url.substring(1) : url);


            // Gives up at tryCount 5 or more. The message reports tryCount minus one, so tryCount
            // 5 reads "after retrying 4 times". The destination is removed so a later request for
            // it can run.
            if (tryCount >= 5) {
                handler.post(() -> {
                    fileDownloadListener.onDownloadError(
                            new FileApiError("Failed to download file after retrying " + (tryCount - 1) + " times"));
                });
                downloaderQueue.remove(destFile);
                return;
            }

            try {
                // Waits 500 ms before every request attempt; an interrupt only cuts the wait short
                // and its stack trace is printed.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // As in upload, the nonce is cleared before the credentials are added, and because
            // lastNonce is a shared static, uploads and downloads all write the same field.
            lastNonce = "";
            addGeneratedFormDatas(formDatas);

            InternalResponseClient internalResponseClient = new InternalResponseClient() {
                @Override
                public void onProgress(int progress) {
                    handler.post(() -> fileDownloadListener.onDownloadProgress(progress));
                }

                @Override
                void onResponse(String response) {
                    downloaderQueue.remove(destFile);
                    handler.post(() -> fileDownloadListener.onDownloadFinished(response));

                }

                @Override
                void onErrorResponse(Exception e) {
                    downloaderQueue.remove(destFile);
                    handler.post(() -> fileDownloadListener.onDownloadError(new FileApiError(e.getMessage())));
                }

                // Left empty because downloads hold no flag or lock that would need releasing
                // here.
                @Override
                public void needNonceAgain() {

                }
            };
            OKHttpRequest.makeSynchronizedFileDownloadRequestKtBilling(
                    new InternalRequestParams.Builder()
                            .withRequestType(RequestType.DOWNLOAD)
                            .withUrl(actualUrl)
                            .withHeaders(headers)
                            .withFormDatas(formDatas)
                            .withJsonBody(jsonBody)
                            .withDownloadDestFile(destFile)
                            .withResponseClient(internalResponseClient)
                            .withEncryptionParameters(encryptionParameters)
                            .withKtFile(true)
                            .build(), 0);
        }

    }

    /**
     * @return the form data for a file handling nonce request
     */
    static Map<String, String> getFileHandlingNonce() {
        // Contains only the request type and the user name; unlike addGeneratedFormDatas, it adds
        // no nonce or password.
        Map<String, String> nonceRequestFormDatas = new HashMap<>();
        nonceRequestFormDatas.put("requesttype", "getNonce");
        nonceRequestFormDatas.put("user", userName);
        nonceRequestFormDatas.put("username", userName);
        return nonceRequestFormDatas;
    }

    @Deprecated
    public static String getFileUploadDownloadURL() {
        // Returns a path relative to baseUrl; upload and download join such paths onto baseUrl
        // with a single slash.
        return "/UploadDownloadFile.do";
    }

    /**
     * Returns the hex MD5 of lastNonce + userName + password, encoded as UTF-8. Each byte is
     * masked to 0..255 and written in base 16, with single digits padded: byte 10 gives "0a" and
     * byte -1 gives "ff", so a successful result is 32 characters. Any failure prints its stack
     * trace and returns an empty string.
     */
    private static String getPassword() {
        String toEncode = lastNonce + userName + password;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncode.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toString(0xFF & aMessageDigest, 16);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Computes the same hash as the private getPassword, but uses the nonce passed in instead of
     * lastNonce, so a caller holding a freshly fetched nonce does not touch the shared field.
     */
    static String getPassword(String fileHandlingNonce) {
        String toEncode = fileHandlingNonce + userName + password;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncode.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toString(0xFF & aMessageDigest, 16);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
