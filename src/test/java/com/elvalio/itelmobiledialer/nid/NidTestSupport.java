package com.elvalio.itelmobiledialer.nid;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Waiting helpers of the NID, notification and location tests. */
public final class NidTestSupport {
    private NidTestSupport() {
    }

    /** Runs the main looper until the condition holds, up to ten seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, condition.getAsBoolean());
    }
}
