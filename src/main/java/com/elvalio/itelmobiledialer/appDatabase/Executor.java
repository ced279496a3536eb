package com.elvalio.itelmobiledialer.appDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database and other blocking work off the main thread, each task on a pooled thread, so a
 * task that waits does not hold up the others.
 */
public class Executor {
    private static ExecutorService executorService;

    private Executor() {
    }

    public static synchronized void ex(Runnable runnable) {
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }
        executorService.execute(runnable);
    }

    public static synchronized void destroy() {
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
    }
}
