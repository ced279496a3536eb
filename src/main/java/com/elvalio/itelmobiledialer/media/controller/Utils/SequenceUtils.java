package com.elvalio.itelmobiledialer.media.controller.Utils;

/**
 * Arithmetic on 16-bit media sequence numbers (0..65535) that wrap around.
 */
public class SequenceUtils {
    public static final int SEQUENCE_MODULO = 0x10000;
    private static final int SEQUENCE_MASK = 0xFFFF;
    private static final int HALF_RANGE = 0x8000;

    public static int nextSequence(int sequence) {
        return (sequence + 1) & SEQUENCE_MASK;
    }

    public static int previousSequence(int sequence) {
        return (sequence - 1) & SEQUENCE_MASK;
    }

    /**
     * Signed number of steps from first to second along the shorter way round; positive when
     * second comes after first. For example distance(65535, 1) is 2.
     */
    public static int distance(int first, int second) {
        return ((second - first + HALF_RANGE) & SEQUENCE_MASK) - HALF_RANGE;
    }

    /**
     * Negative when first comes before second, 0 when equal, positive when first comes after.
     */
    public static int compareMin(int first, int second) {
        return distance(second, first);
    }

    public static int latestSequence(int first, int second) {
        return distance(first, second) >= 0 ? second : first;
    }
}
