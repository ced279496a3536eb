/*
 * Uploads a file to, and downloads a file from, the file server URL that FileApi supplies, and
 * turns FileApi's callbacks into calls on the app's own listener interfaces. Each method builds a
 * map of text form fields, passes it to FileApi.Upload.upload or FileApi.Download.download, and
 * returns at once. Results arrive only through the listeners. Both methods are static, and the
 * only state they share is the route read when the class loads. An upload counts as successful
 * only when the server's JSON reply yields a filename. A download's completion is reported under
 * the caller id, or under a composite id for long messages.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import com.elvalio.api.fileApi.FileApi;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LongIMUploadDownloadApi {
    /**
     * Read once when the class is initialised, so both methods always send to the URL FileApi
     * returned at that moment.
     */
    private final static String route = FileApi.getFileUploadDownloadURL();
    private static final String UPLOAD_REQUEST_TYPE = "upload";
    private static final String DOWNLOAD_REQUEST_TYPE = "download";

    public static void uploadFile(final String toUser, final String toGroup, final String filePath, final String caption, final String callerId, final int e2e, final IMInfo imInfo, final FileUploadListener fileUploadListener, final FileUploadProgressListener fileUploadProgressListener) {
        File file = new File(filePath);

        // card holds the text form fields and fileH maps form-part names to files; the same File
        // is placed under both "newFile" and "file", so it is sent under each name.
        Map<String, String> card = new HashMap<>();
        card.put("requestType", UPLOAD_REQUEST_TYPE);
        card.put("toUser", toUser);
        card.put("toGroup", toGroup);
        Map<String, File> fileH = new HashMap<>();
        fileH.put("newFile", file);
        fileH.put("file", file);
        card.put("e2e", "0");
        card.put("isConvert", "0");
        card.put("filename", file.getName());

        // Every outcome ends in exactly one OnUploadFinished call: the success flag is true only
        // when the reply parses and has a filename, and false with an empty filename otherwise.
        FileApi.Upload.upload(route, card, fileH, null, new com.elvalio.api.fileApi.fileApiInterfaces.FileUploadListener() {
            @Override
            public void onUploadFinished(String result) {
                try {
                    // The reply must be a JSON object with a "filename" string; malformed JSON or
                    // a missing key throws JSONException and is reported like an upload error.
                    JSONObject jsonObject = new JSONObject(result);
                    String fileName = jsonObject.getString("filename");
                    fileUploadListener.OnUploadFinished(toUser, toGroup, fileName, filePath, caption, callerId, true, e2e, imInfo);
                } catch (JSONException e) {
                    fileUploadListener.OnUploadFinished(toUser, toGroup, "", filePath, caption, callerId, false, e2e, imInfo);
                }
            }

            @Override
            public void onUploadError(FileApiError exception) {
                fileUploadListener.OnUploadFinished(toUser, toGroup, "", filePath, caption, callerId, false, e2e, imInfo);
            }

            @Override
            public void onUploadProgress(int percentage) {
                // -1 is shown as the text "Compressing..." rather than a percentage; any other
                // value is shown as text, e.g. 42 becomes "42%".
                if (percentage == -1) {
                    fileUploadProgressListener.onUploadProgress(callerId, "Compressing...");
                } else {
                    fileUploadProgressListener.onUploadProgress(callerId, String.valueOf(percentage) + "%");
                }
            }
        });
    }

    /**
     * saveFile is the destination handed to FileApi; the path returned in onDownloadFinished is
     * only logged, and listeners learn the outcome through the id and the success flag.
     */
    public static void downloadFile(final String fileName, File saveFile, final String callerID, final boolean isToGroup,
                                    final FileDownloadListener fileDownloadListener, final FileDownloadProgressListener fileDownloadProgresListener,
                                    final boolean isLongMessage, final int retryCount) {

        HashMap<String, String> card = new HashMap<>();
        card.put("requestType", DOWNLOAD_REQUEST_TYPE);
        card.put("filename", fileName);
        card.put("isBroadCastFile", "false");
        card.put("downloadLargeTextZip", "false");
        card.put("isConvert", "0");
        card.put("e2e", "0");

        FileApi.Download.download(route, saveFile, card, null, new com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener() {
            @Override
            public void onDownloadFinished(String filePath) {
                Timber.i("filepath: " + filePath);
                if (isLongMessage) {
                    // For long messages the id carries the attempt number, e.g. callerID "abc"
                    // with retryCount 2 gives "abc::longMessage2", so the listener can tell which
                    // attempt finished; the error path builds the same id.
                    fileDownloadListener.OnDownloadFinished(callerID + "::" + "longMessage" + retryCount, true, isToGroup);
                } else {
                    fileDownloadListener.OnDownloadFinished(callerID, true, isToGroup);
                }

            }

            @Override
            public void onDownloadError(FileApiError exception) {
                Timber.i(exception, "error");
                if (isLongMessage) {
                    fileDownloadListener.OnDownloadFinished(callerID + "::" + "longMessage" + retryCount, false, isToGroup);
                } else {
                    fileDownloadListener.OnDownloadFinished(callerID, false, isToGroup);
                }

            }

            @Override
            public void onDownloadProgress(int percentage) {
                // The percentage is forwarded as text with "%" appended, with no special case for
                // -1 as the upload side has.
                fileDownloadProgresListener.onDownloadProgress(callerID, percentage + "%");
            }
        });
    }
}
