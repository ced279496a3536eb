/*
 * Returns one of nine fixed job titles, picked uniformly with the caller's Random, for demo
 * contacts.
 */
package com.elvalio.itelmobiledialer.testunit.data;

import java.util.Random;

class DemoDesignation {
    private static final String[] designation = new String[]{
            "Doctor", "Pilot", "Teacher", "Hunter", "Driver",
            "Engineer", "Barber",  "Potter", "Retired"
    };

    public static String get(Random random){
        return designation[random.nextInt(designation.length)];
    }
}
