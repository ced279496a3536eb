/*
 * Hands out view IDs counting up from 1 across threads, wrapping past 0x00FFFFFF.
 */
package com.elvalio.itelmobiledialer.chat.groupcreation;

import java.util.concurrent.atomic.AtomicInteger;

public class IDGenerateHelper {

	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	
	public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // Keep IDs within 0x00FFFFFF.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            // If another thread moved the counter first, the loop reads it again and retries.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
