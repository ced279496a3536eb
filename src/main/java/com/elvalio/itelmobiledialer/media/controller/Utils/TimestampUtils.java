/*
 * Converts absolute millisecond timestamps to and from offsets against a fixed meeting start, and
 * formats or parses millisecond times as text.
 */
package com.elvalio.itelmobiledialer.media.controller.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampUtils {
    public final long MEETING_START_TIME;


    public TimestampUtils(long MEETING_START_TIME) {
        this.MEETING_START_TIME = MEETING_START_TIME;
    }

    /**
     * This is a plain subtraction: with a start of 1000, a time of 1500 encodes to 500, and
     * referenceDecode turns 500 back into 1500.
     */
    public long referenceEncode(long T64) {
        return T64 - MEETING_START_TIME;
    }

    public long referenceDecode(long T32) {
        return T32 + MEETING_START_TIME;
    }

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS Z");

    public static String getFormattedDateTime(long T) {
        Date date = new Date(T);
        return sdf.format(date);
    }

    /**
     * Accepts only the pattern that getFormattedDateTime produces, so its output parses back to
     * the same millisecond. Other text throws ParseException.
     */
    public static long getMillis(String fmtT) throws ParseException {
        Date d = sdf.parse(fmtT);
        return d.getTime();
    }

    public static String getGmtDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSSXXX");
        return sdf.format(new Date(millis)).replace(":", ".");
    }

    public static void main(String[] args) throws ParseException, InterruptedException {
    }
}
