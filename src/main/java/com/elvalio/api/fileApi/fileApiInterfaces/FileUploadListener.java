package com.elvalio.api.fileApi.fileApiInterfaces;

import com.elvalio.api.fileApi.FileApiError;

/**
 * Progress and result of a file upload, delivered on the main thread. Progress -1 means the file
 * is being compressed, -2 that it is being encrypted.
 */
public interface FileUploadListener {
    void onUploadProgress(int progress);

    void onUploadFinished(String response);

    void onUploadError(FileApiError error);
}
