// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher), not served by the registry; written here from its callers.
// Jobs run in-process: the driver starts the job's service when the execution window opens.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class GooglePlayDriver {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    boolean schedule(Job job) {
        if (job.getService() == null || job.getTag() == null) return false;
        if (job.shouldReplaceCurrent()) handler.removeCallbacksAndMessages(job.getTag());
        Runnable start = () -> {
            Intent intent = new Intent(context, job.getService());
            intent.putExtra(JobService.EXTRA_TAG, job.getTag());
            intent.putExtra(JobService.EXTRA_EXTRAS, job.getExtras());
            try {
                context.startService(intent);
            } catch (RuntimeException e) {
                android.util.Log.w("GooglePlayDriver", "Cannot start job " + job.getTag(), e);
            }
        };
        long delay = job.getTrigger() != null ? job.getTrigger().windowStart * 1000L : 0;
        handler.postAtTime(start, job.getTag(), android.os.SystemClock.uptimeMillis() + delay);
        return true;
    }
}
