package com.elvalio.itelmobiledialer.appDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database and other blocking work off the main thread. ex runs each task on a pooled thread,
 * so a task that waits does not hold up the others; inOrder runs its tasks one at a time in the
 * order they are given, so writes that must land in that order do.
 */
public class Executor {
    private static ExecutorService executorService;
    private static ExecutorService inOrderService;

    private Executor() {
    }

    public static synchronized void ex(Runnable runnable) {
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }
        executorService.execute(runnable);
    }

    public static synchronized void inOrder(Runnable runnable) {
        if (inOrderService == null || inOrderService.isShutdown()) {
            inOrderService = Executors.newSingleThreadExecutor();
        }
        inOrderService.execute(runnable);
    }

    public static synchronized void destroy() {
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
        if (inOrderService != null) {
            inOrderService.shutdown();
            inOrderService = null;
        }
    }
}
