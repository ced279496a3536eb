/*
 * Formats a file's size and a media file's duration for display. The two duration methods open the
 * path with MediaMetadataRetriever and read its duration metadata. They release the retriever on
 * each normal return and fall back to "00:00" or 0 when the source or the value cannot be used.
 */
package com.elvalio.itelmobiledialer.fileAndMediaUtil;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Locale;

public class MediaUtils {

    public static String getFileSizeInMB(String path) {
        File file = new File(path);
        long length = file.length();
        // Uses decimal megabytes: 2,500,000 bytes gives 2.5 and prints "2.50 MB". A missing file
        // has length 0 and prints "0.00 MB". The US locale keeps the dot as the decimal separator.
        double size = length / (float) 1000000;
        return String.format(new Locale("en", "US"), "%.2f", size) + " MB";
    }

    public static String getDuration(String path) {
        long timeInMillisec;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(path);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            releaseQuietly(retriever);
            return "00:00";
        }

        try {
            // If the duration key is absent, parseLong receives null, which also throws
            // NumberFormatException and takes this fallback.
            timeInMillisec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (NumberFormatException ex) {
            releaseQuietly(retriever);
            return "00:00";
        }
        // For 125,300 ms, the remainder 5,300 gives 5 seconds and minutes is 2, so the result is
        // "2:05". Minutes are not split into hours, so 3,700,000 ms gives "61:40".
        long remainderMillis = timeInMillisec % (60 * 1000);
        long remainderSeconds = remainderMillis / 1000;
        int minutes = (int) timeInMillisec / (60 * 1000);
        String duration = minutes + ":" + (remainderSeconds < 10 ? "0" + remainderSeconds : remainderSeconds);
        releaseQuietly(retriever);
        return duration;
    }

    public static int getDurationInMill(String path) {
        long timeInMillisec = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(path);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            releaseQuietly(retriever);
            return 0;
        }

        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Any parse failure, including a null value, is only logged and leaves the result at 0.
        try {
            timeInMillisec = Integer.parseInt(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseQuietly(retriever);
        return (int) timeInMillisec;
    }

    /**
     * Any exception from release is swallowed, so cleanup never replaces the value being returned.
     */
    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
