package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

/**
 * Told when a file download ends, with the call id of its message.
 */
public interface FileDownloadListener {
    void OnDownloadFinished(String callerID, Boolean isDownloadSuccessful, boolean isGroup);
}
