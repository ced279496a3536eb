package com.elvalio.itelmobiledialer.appApi;

import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.LongIMUploadDownloadApi;

import java.io.File;

/**
 * Chat file transfer. Chat media go through the same upload/download route and requests as long
 * messages, so this hands every call to LongIMUploadDownloadApi.
 */
public class UploadDownloadApi {

    public static void uploadFile(String toUser, String toGroup, String filePath, String caption, String callerId, int e2e,
                                  IMInfo imInfo, FileUploadListener fileUploadListener,
                                  FileUploadProgressListener fileUploadProgressListener) {
        LongIMUploadDownloadApi.uploadFile(toUser, toGroup, filePath, caption, callerId, e2e, imInfo, fileUploadListener,
                fileUploadProgressListener);
    }

    public static void downloadFile(String fileName, File saveFile, String callerID, boolean isToGroup,
                                    FileDownloadListener fileDownloadListener,
                                    FileDownloadProgressListener fileDownloadProgressListener,
                                    boolean isLongMessage, int retryCount) {
        LongIMUploadDownloadApi.downloadFile(fileName, saveFile, callerID, isToGroup, fileDownloadListener,
                fileDownloadProgressListener, isLongMessage, retryCount);
    }
}
