/*
 * Process-wide static key material, plus a map from buddy or group id to its retry thread.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

import java.util.HashMap;

public class E2ESharedVariables {
    public static String publicKey;
    public static String privateKey;
    public static String seed;


    static HashMap<String, Thread> threadHashMap = new HashMap<>();
}
