package com.elvalio.itelmobiledialer.sdkdb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the SDK message store off the caller's thread, one task at a time in hand-in order.
 */
public class SDKExecutor {
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private SDKExecutor() {
    }

    public static void ex(Runnable runnable) {
        executorService.execute(runnable);
    }
}
