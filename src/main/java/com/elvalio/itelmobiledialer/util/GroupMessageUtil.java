/*
 * Turns stored file-message content into a "sendFILE:{{{path:::::caption}}}" message for
 * forwarding, putting a local file path in place of the server path and keeping any caption, and
 * reads a call id out of file content. Content without a file marker is returned unchanged.
 */
package com.elvalio.itelmobiledialer.util;

import android.util.Log;

public class GroupMessageUtil {
    public String getGroupForwardMessageMessage(String content, String localFilePath) {

        if (!content.startsWith("sendFILE:{{{")) {
            return content;
        }

        if (content.startsWith("senderSendFILESender:{{{")) {
            return content.replace("sendFILE:{{{", "").replace("}}}", "");
        }

        Log.e("HTTP", "content && local: " + content + "   " + localFilePath);
        // Markers are stripped and the rest split on ":::::"; arr[0], the server path, is not
        // used, only the caption in arr[1].
        String[] arr = content.replace("sendFILE:{{{", "").replace("}}}", "").split(FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR);

        // A null local path leaves only the caption part after the prefix.
        String forwardFilePath = (localFilePath == null) ? "" : localFilePath;

        if (arr.length > 1) {
            // A received caption is wrapped as {{caption}}, so i skips the two braces: for arr[1]
            // "{{hi}}," i is 2, j is 4 and the caption is "hi", giving
            // "sendFILE:{{{/local/a.jpg:::::hi}}}" for local path "/local/a.jpg".
            if (arr[1].contains(FileTransferViaHTTPHelper.SEND_FILE_URI_RECEIVED_FILE_CAPTION_PREFIX)) {
                int i = arr[1].indexOf("{") + 2;
                int j = arr[1].indexOf("}");
                if (i >= 0 && j >= 0 && i <= j) {
                    String adjustedCaption = arr[1].substring(i, j);

                    // Blank captions are dropped, so the message carries the path alone.
                    if (adjustedCaption.trim().length() > 0) {
                        forwardFilePath += FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR + adjustedCaption;
                    }
                }
            } else {
                // A plain caption, as in "sendFILE:{{{/up/a.jpg:::::hi}}}", is copied as is.
                forwardFilePath += FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR + arr[1];
            }
        }

        String forwardMessage = FileTransferViaHTTPHelper.SEND_FILE_PREFIX + forwardFilePath + FileTransferViaHTTPHelper.SEND_FILE_SUFFIX;
        Log.e("HTTP: ", "forwarding filepath: " + forwardMessage);
        return forwardMessage;
    }

    /**
     * Like the method above, but also accepts sender-marked content, which comes back with only
     * its markers removed, as "path:::::caption".
     */
    public String getGroupForwardPendingMessage(String content, String localFilePath) {
        if (!content.startsWith("sendFILE:{{{") && !content.startsWith("senderSendFILESender:{{{")) {
            return content;
        } else {
            if (content.startsWith("senderSendFILESender:{{{")) {
                content = content.replace("senderSendFILESender:{{{", "").replace("}}}", "");
                Log.e("HTTP", "content: " + content);
                return content;
            }

            Log.e("HTTP", "content && local: " + content + "   " + localFilePath);
            String[] arr = content.replace("sendFILE:{{{", "").replace("}}}", "").split(FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR);

            String forwardFilePath = (localFilePath == null) ? "" : localFilePath;

            if (arr.length > 1) {
                if (arr[1].contains(FileTransferViaHTTPHelper.SEND_FILE_URI_RECEIVED_FILE_CAPTION_PREFIX)) {
                    int i = arr[1].indexOf("{") + 2;
                    int j = arr[1].indexOf("}");
                    if (i >= 0 && j >= 0 && i <= j) {
                        String adjustedCaption = arr[1].substring(i, j);

                        if (adjustedCaption.trim().length() > 0) {
                            forwardFilePath += FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR + adjustedCaption;
                        }
                    }
                } else {
                    forwardFilePath += FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR + arr[1];
                }
            }

            String forwardMessage = FileTransferViaHTTPHelper.SEND_FILE_PREFIX + forwardFilePath + FileTransferViaHTTPHelper.SEND_FILE_SUFFIX;
            Log.e("HTTP: ", "forwarding filepath: " + forwardMessage);
            return forwardMessage;
        }
    }

    /**
     * Takes the text after the last '{' in the caption part, dropping the last '}' and the
     * character before it: for "x{abc}}" i is 2, j is 5 and the id is "abc". Without ":::::" or a
     * closing brace the result is "".
     */
    public static String getremoteCallIDFormContent(String content) {
        String remoteCallID = "";
        if (content.contains(FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR)) {
            content = content.replace("sendFILE:{{{", "").replace("}}}", "");
            String[] arr = content.split(FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR);

            if (arr.length > 1) {

                String caption = arr[1];
                int i = caption.lastIndexOf("{") + 1;
                int j = caption.lastIndexOf("}") - 1;

                if (i >= 0 && j >= 0 && i <= j) {
                    remoteCallID = caption.substring(i, j);
                }

                Log.v("unseen", "callID: " + remoteCallID);
            }
        }
        return remoteCallID;
    }
}
