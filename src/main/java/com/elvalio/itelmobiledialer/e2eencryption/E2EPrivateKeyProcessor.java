package com.elvalio.itelmobiledialer.e2eencryption;

public class E2EPrivateKeyProcessor {

    // Rotates the key right by rotateLength characters.
    public static void convertKeyToPrivateKey(String key, int rotateLength) {
        E2ESharedVariables.privateKey = key.substring(key.length() - rotateLength) + key.substring(0, (key.length() - rotateLength));
    }
}
