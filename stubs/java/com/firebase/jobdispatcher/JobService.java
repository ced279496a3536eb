// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher), not served by the registry; written here from its callers.
// Jobs run in-process: the driver starts the job's service when the execution window opens.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public abstract class JobService extends Service {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    static final String EXTRA_EXTRAS = "com.firebase.jobdispatcher.EXTRAS";
    private int running;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        String tag = intent.getStringExtra(EXTRA_TAG);
        Bundle extras = intent.getBundleExtra(EXTRA_EXTRAS);
        JobParameters params = new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public Bundle getExtras() {
                return extras;
            }
        };
        running++;
        if (!onStartJob(params)) {
            running--;
            stopIfIdle();
        }
        return START_NOT_STICKY;
    }

    /** Ends a job started by onStartJob; a job that needs a retry runs again after the backoff. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (needsReschedule) {
            Intent again = new Intent(this, getClass());
            again.putExtra(EXTRA_TAG, job.getTag());
            again.putExtra(EXTRA_EXTRAS, job.getExtras());
            new Handler(Looper.getMainLooper()).postDelayed(() -> getApplicationContext().startService(again),
                    RetryStrategy.DEFAULT_EXPONENTIAL.initialBackoffSeconds * 1000L);
        }
        running = Math.max(0, running - 1);
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (running == 0) stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
