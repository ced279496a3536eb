package com.elvalio.itelmobiledialer.chat.chatStorage;

/**
 * Thresholds use strict greater-than, so exactly 1048576 bytes shows as "1024.00 KB" and 1536
 * bytes as "1.50 KB".
 */
public class ChatStorageUtil {
    public static String findSizeText(long totalFileLength) {
        String sizeText;
        if (totalFileLength > 1024 * 1024 * 1024) {
            sizeText = String.format("%.2f GB", (double) totalFileLength / (1024 * 1024 * 1024));
        } else if (totalFileLength > 1024 * 1024) {
            sizeText = String.format("%.2f MB", (double) totalFileLength / (1024 * 1024));
        } else {
            sizeText = String.format("%.2f KB", (double) totalFileLength / 1024);
        }
        return sizeText;
    }
}
