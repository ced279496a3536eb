/*
 * String and numeric constants for the messaging code: markers for multipart text, the prefix,
 * separator and suffix that surround a sent file's content, a download retry limit of 3, and a
 * length limit of 200.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

public class IMConstants {
    public static final String MULTIPART_INDICATOR = "{{text/plain}},zipped{{true}}",
            MSG_TIMESTAMP_SEPERATOR_IN_MULTIPART_INDICATOR = "MTSIMI",
            CID_AND_FALSE_MULTIPART_CID_INDICATOR = "aYWtSeBeHtToNsIhT";
    public static final int MAX_DOWNLOAD_RETRY_LIMIT = 3;
    public static final int MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING = 200;
    public static final String SEND_FILE_PREFIX = "sendFILE:{{{";
    public static final String SEND_FILE_PREFIX_SENDER = "senderSendFILESender:{{{";
    public static final String SEND_FILE_URI_CAPTION_SEPARATOR = ":::::";
    public static final String SEND_FILE_SUFFIX = "}}}";
    public static final String MULTIPART_FILE_MESSAGE_PREFIX = "p_file";
}
