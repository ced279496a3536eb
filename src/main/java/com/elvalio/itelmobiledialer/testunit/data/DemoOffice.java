/*
 * Returns one of nine fixed office names, indexed by the caller's Random, so a seeded Random
 * repeats the same sequence.
 */
package com.elvalio.itelmobiledialer.testunit.data;

import java.util.Random;

class DemoOffice {
    private static final String[] offices = new String[]{
            "Example Tech", "Inaani", "Example Cars", "Example Kitchen",
            "Example estates", "Songbird", "Example Shield",
            "Example Guard", "Example Builders and earthworks"
    };
    public static String get(Random random) {
        return offices[random.nextInt(offices.length)];
    }
}
