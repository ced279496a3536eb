/*
 * Keeps the type of the current call in one static field shared by all callers, starting at NONE.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;

public class CallSessionUtil {
    public enum CallType {FREE_CALL, PAID_CALL, NONE}
    public static CallType currentCallType = CallType.NONE;

    public static void displayCallSession(Context context, String callId, String packageId, String talkTimeAtStart, String rate, long duration) {
    }
}
