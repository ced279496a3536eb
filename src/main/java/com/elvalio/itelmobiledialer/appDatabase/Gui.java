package com.elvalio.itelmobiledialer.appDatabase;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread, typically the view update after an Executor task.
 */
public class Gui {
    private static final Gui ourInstance = new Gui();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Gui() {
    }

    public static Gui get() {
        return ourInstance;
    }

    public void run(Runnable runnable) {
        handler.post(runnable);
    }
}
