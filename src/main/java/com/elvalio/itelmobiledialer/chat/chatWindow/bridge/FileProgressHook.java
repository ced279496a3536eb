package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload and download progress of attachments, by caller id, for the bubbles that show it. The
 * listener is told on the caller's thread.
 */
public class FileProgressHook {

    public interface ProgressListener {
        void onProgress(String callerId, String percentage);
    }

    private static final Map<String, String> progress = new ConcurrentHashMap<>();
    private static volatile ProgressListener listener;

    public static void publishProgress(String callerId, String percentage) {
        if (callerId == null || percentage == null) return;
        if (percentage.contains("100")) progress.remove(callerId);
        else progress.put(callerId, percentage);
        ProgressListener current = listener;
        if (current != null) current.onProgress(callerId, percentage);
    }

    public static String getProgress(String callerId) {
        return callerId == null ? null : progress.get(callerId);
    }

    public static void setListener(ProgressListener progressListener) {
        listener = progressListener;
    }
}
