package com.elvalio.api.fileApi.fileApiInterfaces;

import com.elvalio.api.fileApi.FileApiError;

/**
 * Progress and result of a file download, delivered on the main thread.
 */
public interface FileDownloadListener {
    void onDownloadProgress(int progress);

    void onDownloadFinished(String filePath);

    void onDownloadError(FileApiError error);
}
