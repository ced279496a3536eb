package com.elvalio.itelmobiledialer.e2eencryption;

/**
 * Starts a key request (nonce first, then key) for a buddy or group, off the calling thread. A
 * request already running for the same id is not repeated.
 */
public class E2EBroadcastManager {

    public static void sendE2EPublicKeyBroadcastForBuddy(String buddyUserName) {
        if (buddyUserName == null || E2ESharedVariables.threadHashMap.containsKey(buddyUserName)) return;
        new Thread(() -> E2EPublicKeyRequestSender.sendE2ENonceRequestForBuddy(buddyUserName)).start();
    }

    public static void sendE2EPublicKeyBroadcastForGroup(String groupId) {
        if (groupId == null || E2ESharedVariables.threadHashMap.containsKey(groupId)) return;
        new Thread(() -> E2EPublicKeyRequestSender.sendE2ENonceRequestForGroup(groupId)).start();
    }
}
