package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

/**
 * Told how far a file download has come, as a percentage text.
 */
public interface FileDownloadProgressListener {
    void onDownloadProgress(String callerID, String percentage);
}
