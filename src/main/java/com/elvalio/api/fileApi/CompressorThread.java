/*
 * Runs as a background worker between two shared queues. It blocks on the compressor queue. For
 * each upload request it either forwards the request unchanged to the request queue when
 * compression is off, or compresses each uploading file into the configured temp directory, swaps
 * the results into the request's file map, and then forwards it. The compression config arrives
 * later through setFileCompressionConfig, so requests taken before that pass straight through.
 * Failures are reported to the request's response client, and the loop only logs its own
 * exceptions and keeps going until terminate clears the running flag.
 */
package com.elvalio.api.fileApi;

import android.content.Context;

import com.elvalio.api.fileApi.imageProcessors.CompressionCompleteListener;
import com.elvalio.api.fileApi.imageProcessors.ImageVideoCompressUtilKt;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import timber.log.Timber;

class CompressorThread extends Thread {
    private Context applicationContext;
    /**
     * Input drained by this thread; FileApi fills it with upload requests.
     */
    private final ArrayBlockingQueue<InternalRequestParams> compressorQueue;
    /**
     * Output hand-off; FileApi gives the same queue to the upload/download thread.
     */
    private final ArrayBlockingQueue<InternalRequestParams> requestQueue;
    private String TAG="CompressorThread";
    private boolean isFileApiRunning;

    CompressorThread(Context applicationContext,
                     ArrayBlockingQueue<InternalRequestParams> compressorQueue,
                     ArrayBlockingQueue<InternalRequestParams> requestQueue) {
        this.applicationContext = applicationContext;
        this.compressorQueue = compressorQueue;
        this.requestQueue = requestQueue;
    }

    @Override
    public void run() {
        isFileApiRunning = true;
        while (isFileApiRunning) {
            try
            {
                // take blocks until a request arrives, so the loop waits instead of spinning.
                InternalRequestParams internalRequestParams = compressorQueue.take();
                if (internalRequestParams == null) {
                    continue;
                }
                if (FileApi.DEBUG) Timber.tag("FileApi").i("CompressorThread: Going to compress");
                compress(internalRequestParams);
            }
            catch (Exception e)
            {
                // Catching here keeps one failing request from ending the worker thread.
                Timber.tag(TAG).i(e,"Error : ");
            }
        }
    }

    private void compress(InternalRequestParams params) {
        try {
            // A null config, as before configureWith has run, is treated the same as compression
            // switched off.
            if (fileCompressionConfig == null || !fileCompressionConfig.isFileCompressionEnabled()) {
                if (FileApi.DEBUG) Timber.tag("FileApi").i("CompressorThread: compression is not supported adding to request queue");
                requestQueue.offer(params);
                return;
            }
            if (fileCompressionConfig.getTempFileDirectory() == null) {
                // Compression is enabled but has nowhere to write, so the request is failed
                // instead of forwarded.
                params.getResponseClient().onErrorResponse(new Exception("Temporary File Directory Not Set in FileCompressionConfig"));
                return;
            }

            // Progress -1 goes out before compression starts, and 0 once a file is done, just
            // before the request is queued for transfer.
            params.getResponseClient().onProgress(-1);
            handleCompressionForFiles(params.getUploadingFiles(), file -> {
                params.getResponseClient().onProgress(0);
                if (FileApi.DEBUG) Timber.tag("FileApi").i("CompressorThread: compressionDone adding to request queue");
                requestQueue.offer(params);
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (params != null && params.getResponseClient() != null) {
                params.getResponseClient().onErrorResponse(e);
            }
        }
    }

    private FileCompressionConfig fileCompressionConfig;
    void setFileCompressionConfig(FileCompressionConfig fileCompressionConfig) {
        this.fileCompressionConfig = fileCompressionConfig;
    }

    private void handleCompressionForFiles(Map<String, File> uploadingFiles, CompressionCompleteListener listener) {
        if (uploadingFiles == null) return;
        for (String name : uploadingFiles.keySet()) {
            File toBeCompressedFile = uploadingFiles.get(name);
            File tempFileDirectory = new File(fileCompressionConfig.getTempFileDirectory());
            // The width, quality and video settings are pushed onto the compressor before each
            // file, so the current config is used for every file.
            ImageVideoCompressUtilKt.getCompressor().setCompressedImageMaxWidth(fileCompressionConfig.getImageMaxWidth());
            ImageVideoCompressUtilKt.getCompressor().setCompressedImageQuality(fileCompressionConfig.getImageMaxQuality());
            ImageVideoCompressUtilKt.getCompressor().setVideoQuality(fileCompressionConfig.getVideoQuality());
            ImageVideoCompressUtilKt.getCompressor().compressFile(applicationContext, toBeCompressedFile, tempFileDirectory, compressedFile -> {
                // A tiny result means compression failed, so the original file is kept
                if(compressedFile.length()<300){
                    uploadingFiles.put(name, toBeCompressedFile);
                    listener.onCompressionCompleted(toBeCompressedFile);
                } else {
                    // The entry is replaced in the same map the params hold, so the queued request
                    // uploads the compressed file.
                    uploadingFiles.put(name, compressedFile);
                    listener.onCompressionCompleted(compressedFile);
                }
            });
        }
    }

    void terminate() {
        this.applicationContext = null;
        // The loop checks this flag before its next take, so a thread already blocked in take only
        // stops once it has handled one more request.
        this.isFileApiRunning = false;
    }
}
