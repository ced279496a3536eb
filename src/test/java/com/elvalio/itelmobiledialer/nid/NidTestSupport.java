package com.elvalio.itelmobiledialer.nid;

import static org.junit.Assert.assertTrue;

import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

/** Waiting helpers of the NID, notification and location tests. */
public final class NidTestSupport {
    private NidTestSupport() {
    }

    /** Glide takes its view tag only before its first view load, and the next test's Application sets it again. */
    public static void allowGlideTagAgain() throws Exception {
        Field tagUsed = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        tagUsed.setAccessible(true);
        tagUsed.setBoolean(null, false);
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
