package com.elvalio.itelmobiledialer.testunit.data;

import java.util.Random;

/**
 * Random values for demo fixtures, in the ranges the call log and contacts use.
 */
class RandomData {
    private static final Random random = new Random();
    private static final String[] FIRST_NAMES = {"Rahim", "Karim", "Nusrat", "Farhana", "Tanvir",
            "Sadia", "Arif", "Mitu", "Jamal", "Rina"};
    private static final String[] LAST_NAMES = {"Ahmed", "Hossain", "Islam", "Khan", "Rahman",
            "Chowdhury", "Sarkar", "Das"};
    private static final long YEAR_MILLIS = 365L * 24 * 60 * 60 * 1000;

    private RandomData() {
    }

    /**
     * A Bangladeshi mobile number in international form, e.g. "8801712345678".
     */
    static String number() {
        StringBuilder sb = new StringBuilder("8801");
        sb.append(3 + random.nextInt(7));
        for (int i = 0; i < 8; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static boolean randomBoolean() {
        return random.nextBoolean();
    }

    /**
     * 0 free, 1 paid.
     */
    static long callType() {
        return random.nextInt(2);
    }

    /**
     * 0 outgoing, 1 incoming, 2 missed.
     */
    static short callLogType() {
        return (short) random.nextInt(3);
    }

    /**
     * A time within the last year, in milliseconds.
     */
    static long getRandomDate() {
        return System.currentTimeMillis() - (long) (random.nextDouble() * YEAR_MILLIS);
    }

    /**
     * Up to one hour, in milliseconds.
     */
    static long duration() {
        return random.nextInt(60 * 60) * 1000L;
    }

    static double callRate() {
        return Math.round(random.nextDouble() * 100) / 100.0;
    }

    static String callId() {
        return Math.abs(random.nextLong()) + "@" + System.nanoTime();
    }

    static String getName() {
        return FIRST_NAMES[random.nextInt(FIRST_NAMES.length)] + " " + LAST_NAMES[random.nextInt(LAST_NAMES.length)];
    }

    static String designation() {
        return DemoDesignation.get(random);
    }

    static String officeName() {
        return DemoOffice.get(random);
    }
}
