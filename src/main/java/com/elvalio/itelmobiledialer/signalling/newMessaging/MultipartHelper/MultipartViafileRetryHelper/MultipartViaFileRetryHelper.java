package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;

import timber.log.Timber;

/**
 * Retries the uploads and downloads of long messages sent as files that failed. A retry runs on
 * a background handler and repeats every minute until stopRunnableFromHandler is called.
 */
public class MultipartViaFileRetryHelper {
    private static final long RETRY_INTERVAL_MS = 60 * 1000;
    private static MultipartViaFileRetryHelper instance;

    private final Context context;
    private final Handler handler;
    private final Runnable retryFailed = () -> retry(false);
    private final Runnable retryAllFailed = () -> retry(true);

    private MultipartViaFileRetryHelper(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        HandlerThread thread = new HandlerThread("MultipartViaFileRetry");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized MultipartViaFileRetryHelper getAccess(Context context) {
        if (instance == null) instance = new MultipartViaFileRetryHelper(context);
        return instance;
    }

    public void retryAllFailedMessages() {
        handler.removeCallbacks(retryFailed);
        handler.post(retryFailed);
    }

    public void retryAllFailedMessagesFromFailed() {
        handler.removeCallbacks(retryAllFailed);
        handler.post(retryAllFailed);
    }

    public void stopRunnableFromHandler() {
        handler.removeCallbacks(retryFailed);
        handler.removeCallbacks(retryAllFailed);
    }

    private void retry(boolean all) {
        if (SIPProvider.getConfiguaration() == null) return;
        Cursor cursor = null;
        try {
            cursor = SIPProvider.getConfiguaration().getDatabaseHook().getAllfailedLongIMMessages();
            if (cursor != null && cursor.getCount() > 0) {
                if (all) MultipartViaFileHandler.reUploadOrDownloadAllFailedLongIM(context, cursor);
                else MultipartViaFileHandler.reUploadOrDownloadFailedLongIM(context, cursor);
                handler.postDelayed(all ? retryAllFailed : retryFailed, RETRY_INTERVAL_MS);
            }
        } catch (Exception e) {
            Timber.e(e, "long message retry failed");
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
