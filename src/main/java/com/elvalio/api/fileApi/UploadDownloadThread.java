/*
 * Runs a worker loop that takes requests from the shared requestQueue and passes each one to one
 * of two single-thread executors, one for uploads and one for downloads. As a result, at most one
 * upload and one download run at a time, each in queue order. Downloads use the KtBilling request
 * when isKtFile is set and the plain request otherwise, and uploads may first get an image hash
 * form field. Exceptions from a request go to that request's response client, which is how the
 * caller's listener is told and the upload flag in KtFileApi is released. terminate ends the loop
 * and shuts down both executors.
 */
package com.elvalio.api.fileApi;

import android.content.Context;

import com.elvalio.api.fileApi.imageProcessors.ImageHashGenerator;
import com.elvalio.api.fileApi.types.RequestType;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

class UploadDownloadThread extends Thread {
    private final ExecutorService downloadService;
    private final ExecutorService uploadService;
    private String TAG = "CompressorThread";
    private final ArrayBlockingQueue<InternalRequestParams> requestQueue;
    private Context applicationContext;
    private FileCompressionConfig fileCompressionConfig;
    /**
     * Set to true when run starts and to false by terminate; the loop checks it before each take.
     */
    private boolean isFileApiRunning;

    UploadDownloadThread(Context applicationContext, ArrayBlockingQueue<InternalRequestParams> requestQueue) {
        this.applicationContext = applicationContext;
        this.requestQueue = requestQueue;
        downloadService = Executors.newSingleThreadExecutor();
        uploadService = Executors.newSingleThreadExecutor();
    }


    @Override
    public void run() {
        isFileApiRunning = true;
        while (isFileApiRunning) {
            try {
                // take blocks until a request arrives.
                InternalRequestParams requestParam = requestQueue.take();

                if (requestParam != null) {
                    if (FileApi.DEBUG)
                        Timber.tag("FileApi").i("UploadDownloadThread: going to process upload/download " + requestParam.getRequestType());
                    if (requestParam.getRequestType() == RequestType.UPLOAD)
                        if (FileApi.DEBUG)
                            Timber.tag("FileApi").i("UploadDownloadThread: makeSynchronizedRequest() UPLOAD");


                    // A request whose type is neither UPLOAD nor DOWNLOAD is taken from the queue
                    // without any callback.
                    if (requestParam.getRequestType() == RequestType.UPLOAD) {
                        uploadService.execute(() -> makeUploadRequest(requestParam));
                    } else if (requestParam.getRequestType() == RequestType.DOWNLOAD) {
                        if (FileApi.DEBUG)
                            Timber.tag("FileApi").i("UploadDownloadThread: makeSynchronizedRequest() DOWNLOAD");
                        downloadService.execute(() -> makeDownloadRequest(requestParam));
                    }
                }

            } catch (Exception e) {
                // Catches interrupts and dispatch errors, such as an executor rejecting work after
                // terminate, so the loop keeps running.
                Timber.tag(TAG).i(e, "Error : ");
            }
        }
    }

    private void makeDownloadRequest(InternalRequestParams requestParam) {

        if (FileApi.DEBUG)
            Timber.tag("FileApi").i("UploadDownloadThread: makeDownloadRequest() requestParam: \n %s", requestParam);
        try {
            // KtFileApi builds its requests with ktFile set, so those requests take the KtBilling
            // path.
            if (requestParam.isKtFile()) {
                OKHttpRequest.makeSynchronizedFileDownloadRequestKtBilling(requestParam, 0);
            } else {
                OKHttpRequest.makeSynchronizedFileDownloadRequest(requestParam, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Errors reach the caller through the same onErrorResponse that the HTTP layer uses;
            // for uploads from KtFileApi, this clears the busy flag so the next upload can start.
            if (requestParam != null && requestParam.getResponseClient() != null) {
                requestParam.getResponseClient().onErrorResponse(e);
            }
        }
    }

    private void makeUploadRequest(InternalRequestParams requestParam) {
        try {
            if (FileApi.DEBUG)
                Timber.tag("FileApi").i("UploadDownloadThread: makeUploadRequest() requestParam: \n %s", requestParam);

            // The hash is added to the form data before the upload is sent, so it travels with the
            // file.
            if (requestParam.isProfilePicture()) {
                handleImageHashIfUploadingProfilePic(requestParam);
            }

            Timber.tag("FileApi").i(requestParam.toString());

            OKHttpRequest.encryptAndMakeSynchronizedFileUploadRequestIfNecessary(requestParam, 0);
        } catch (Exception e) {
            e.printStackTrace();

            if (requestParam != null && requestParam.getResponseClient() != null) {
                requestParam.getResponseClient().onErrorResponse(e);
            }
        }
    }

    private void handleImageHashIfUploadingProfilePic(InternalRequestParams requestParam) {
        // Only the "imageFile" entry is hashed; without that entry the upload goes ahead with no
        // hash field, and a hashing failure is logged and likewise leaves the form data unchanged.
        File file = requestParam.getUploadingFiles().get("imageFile");
        if (file != null) {
            try {
                byte[] imageByte = ImageHashGenerator.getByteArrayFromImage(file.getAbsolutePath());
                String hash = String.valueOf(ImageHashGenerator.computeHash(imageByte));
                requestParam.getFormDatas().put("hash", hash);
            } catch (Exception e) {
                Timber.tag(TAG).e(e, "Cannot generate image hash");
            }
        }
    }

    /**
     * Set by KtFileApi.configureWith and read only by deleteTempCompressedFiles.
     */
    void setFileCompressionConfig(FileCompressionConfig fileCompressionConfig) {
        this.fileCompressionConfig = fileCompressionConfig;
    }

    /**
     * Deletes only files whose parent path equals the configured temp directory, so files in other
     * directories are left alone. An exception on one entry prints its stack trace and the
     * remaining entries are still processed.
     */
    private void deleteTempCompressedFiles(Map<String, File> uploadingFiles) {
        Iterator<String> keys = uploadingFiles.keySet().iterator();

        while (keys.hasNext()) {
            try {
                String k = keys.next();
                File file = uploadingFiles.get(k);
                if (file.getParent().equals(fileCompressionConfig.getTempFileDirectory())) {
                    file.delete();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * shutdown lets tasks that were already submitted finish but rejects new ones; the context
     * reference is also dropped.
     */
    void terminate() {
        applicationContext = null;
        isFileApiRunning = false;
        uploadService.shutdown();
        downloadService.shutdown();
    }
}
