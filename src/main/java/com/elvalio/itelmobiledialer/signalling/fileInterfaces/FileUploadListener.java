package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

import com.elvalio.itelmobiledialer.signalling.message.IMInfo;

/**
 * Told when a file upload ends, with what is needed to send the file message.
 */
public interface FileUploadListener {
    void OnUploadFinished(String user, String gID, String fileName, String filePath, String caption, String callerID,
                          boolean isSuccessFul, int e2e, IMInfo imInfo);
}
