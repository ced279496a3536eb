package com.elvalio.itelmobiledialer.chat.chatWindow;

import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;

/**
 * Small checks on chat messages and contents.
 */
public class ChatUtil {
    /** Delivery status of a received attachment that is still downloading. */
    public static final int STATUS_DOWNLOADING = 4137;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static boolean isLocationRequestContent(String content) {
        return content != null && MimeTypeUtil.getMimeType(content) == MimeType.LocationRequest;
    }

    public static boolean isDownloadingNow(Message message) {
        return message.deliveryStatus == STATUS_DOWNLOADING;
    }

    /**
     * True while the time lies at most 24 hours from now, before or after.
     */
    public static boolean isCurrentTimeWithin24Hours(long timeMillis) {
        return Math.abs(System.currentTimeMillis() - timeMillis) <= DAY_MILLIS;
    }

    /**
     * What a quote of the message carries: the text, or the caption of a file.
     */
    public static String getQuoteMessageData(com.elvalio.itelmobiledialer.appDatabase.entities.Message message) {
        if (message.mimeType == null || message.mimeType == MimeType.Text) return message.content;
        String caption = ChatContentParser.parseCaption(message.content);
        return caption.isEmpty() ? message.mimeType.name() : caption;
    }
}
