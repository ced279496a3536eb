package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

/**
 * Told how far a file upload has come, as a percentage or status text.
 */
public interface FileUploadProgressListener {
    void onUploadProgress(String callerID, String percentage);
}
