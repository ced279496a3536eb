/*
 * Reads the duration of an audio file through Android's MediaMetadataRetriever, either formatted
 * for display or as raw milliseconds. Both methods share the same shape: open the file, read the
 * duration key, release the retriever, then convert it. Any failure collapses to a fallback
 * ("--:--" or 0), so callers never get an exception.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.media;

import android.media.MediaMetadataRetriever;

import com.elvalio.itelmobiledialer.chat.chatWindow.ChatDateTimeFormatter;

public class ChatMediaUtil {

    /**
     * An unreadable path, missing metadata, or a non-numeric duration all yield "--:--".
     * Formatting of the millisecond value is left to ChatDateTimeFormatter.
     */
    public static String getAudioFileDuration(String path) {
        try {
            MediaMetadataRetriever meterRetriever = new MediaMetadataRetriever();

            try {
                meterRetriever.setDataSource(path);
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
                meterRetriever.release();
                return "--:--";
            }

            String meta = meterRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            meterRetriever.release();
            if (meta != null) {
                return ChatDateTimeFormatter.getDuration(Integer.parseInt(meta));
            }
            else return "--:--";
        }
        catch (Exception e) { }
        return "--:--";
    }

    /**
     * Same flow as getAudioFileDuration, but it returns the duration key parsed as a long. A
     * result of 0 means unknown as well as empty, since every failure also maps to 0.
     */
    public static long getAudioFileDurationInMs(String path) {
        try {
            MediaMetadataRetriever meterRetriever = new MediaMetadataRetriever();

            try {
                meterRetriever.setDataSource(path);
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
                meterRetriever.release();
                return 0;
            }

            String meta = meterRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            meterRetriever.release();
            if (meta != null) {
                return Long.parseLong(meta);
            }
            else return 0;
        }
        catch (Exception e) { }
        return 0;
    }

}
