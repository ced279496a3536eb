/*
 * Parses replies to the public-key requests and moves the exchange forward. A reply with a nonce
 * triggers the second request for the buddy or group it names. A reply with key material is stored
 * through the database hook, handed to the waiting retry helper, and ends that target's fetch
 * thread. Retry helpers are held in a static map keyed by buddy name or group ID.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.util.HashMap;

public class E2EPublicKeyResponseReceiver {

    private static HashMap<String, E2ERequestRetryHelper> e2ERequestRetryHelperHashMap = new HashMap<>();

    /**
     * Keeps the first helper registered for a key; later helpers for the same key are ignored
     * until that entry is removed.
     */
    public static void addE2ERequestRetryHelper(String key, E2ERequestRetryHelper e2ERequestRetryHelper) {
        if (!e2ERequestRetryHelperHashMap.containsKey(key)) {
            e2ERequestRetryHelperHashMap.put(key, e2ERequestRetryHelper);
        }
    }

    public static void removeE2ERequestRetryHelper(String key) {
        if (e2ERequestRetryHelperHashMap.containsKey(key)) {
            e2ERequestRetryHelperHashMap.remove(key);
        }
    }

    /**
     * Reads the total length from bytes 2 and 3, capped at the array length; byte 1, the packet
     * type, is not checked here. Known attributes with a non-empty value are decoded to strings, a
     * repeated attribute overwrites the earlier one, and unknown or empty attributes are skipped.
     * Example: the bytes 0,110,0,12 then 0,5,0,4 then four nonce bytes give len 12. After the
     * attribute header curLen is 8, the value fits because 4 is not more than 12 minus 8, the
     * nonce is read, and curLen reaches 12, which ends the loop.
     */
    public static void processE2EPublicKeyResponse(byte[] data) {
        int len = 0;
        int curLen = 0;
        String nonce = null, buddyUserName = null, publicKey = null, seed = null, groupId = null, privateKey = null;
        if (data == null || data.length < 4) {
            return;
        }
        len = (data[2] & 0xff) << 8 | (data[3] & 0xff);
        if (len > data.length) {
            len = data.length;
        }
        int valueLen, attributeType;
        // Each attribute: 2-byte type, 2-byte length, then the value
        for (curLen = 4; curLen + 4 <= len; ) {
            attributeType = (data[curLen++] & 0xff) << 8;
            attributeType = attributeType | (data[curLen++] & 0xff);
            valueLen = (data[curLen++] & 0xff) << 8;
            valueLen = valueLen | (data[curLen++] & 0xff);
            // A value that runs past len stops the parsing, but the attributes already read are
            // still acted on below.
            if (valueLen > len - curLen) {
                break;
            }
            if (attributeType == E2EConstants.PASSWORD_NONCE && valueLen > 0) {
                ByteArray arr = new ByteArray(data, curLen, valueLen);
                curLen += valueLen;
                nonce = arr.toString();
            } else if (attributeType == E2EConstants.BUDDY_PUBLIC_KEY && valueLen > 0) {
                ByteArray arr = new ByteArray(data, curLen, valueLen);
                curLen += valueLen;
                publicKey = arr.toString();
            } else if (attributeType == E2EConstants.BUDDY_SEED && valueLen > 0) {
                ByteArray arr = new ByteArray(data, curLen, valueLen);
                curLen += valueLen;
                seed = arr.toString();
            } else if (attributeType == E2EConstants.BUDDY_USER_NAME && valueLen > 0) {
                ByteArray arr = new ByteArray(data, curLen, valueLen);
                curLen += valueLen;
                buddyUserName = arr.toString();
            } else if (attributeType == E2EConstants.GROUP_ID && valueLen > 0) {
                ByteArray arr = new ByteArray(data, curLen, valueLen);
                curLen += valueLen;
                groupId = arr.toString();
            } else if (attributeType == E2EConstants.GROUP_PRIVATE_KEY && valueLen > 0) {
                ByteArray arr = new ByteArray(data, curLen, valueLen);
                curLen += valueLen;
                privateKey = arr.toString();
            } else {
                curLen += valueLen;
            }
        }

        // The branches are tried in order, so a reply carrying a nonce is treated as the first
        // step even if it also holds a key. The group key branch also requires privateKey.
        if (nonce != null && buddyUserName != null)
            E2EPublicKeyRequestSender.sendE2EPublicKeyRequestForBuddy(nonce, buddyUserName);
        else if (nonce != null && groupId != null)
            E2EPublicKeyRequestSender.sendE2EPublicKeyRequestForGroup(nonce, groupId);
        else if (publicKey != null && seed != null && buddyUserName != null) {
            // The app's own key: the server adds its private key, rotated left by the seed's length.
            if (buddyUserName.equals(E2EPublicKeyRequestSender.getUserName())) {
                E2ESharedVariables.publicKey = publicKey;
                E2ESharedVariables.seed = seed;
                if (privateKey != null) E2EPrivateKeyProcessor.convertKeyToPrivateKey(privateKey, seed.length());
            }
            // The buddy's key and seed are stored whether or not the buddy is this user.
            SIPProvider.getConfiguaration().getDatabaseHook().updateE2EPublicKeyAndSeedForBuddy(buddyUserName, publicKey, seed);

            // Passing the key to the helper and removing it, then interrupting and removing the
            // thread, ends the retry for this buddy, and a later nonce request can register anew.
            if (e2ERequestRetryHelperHashMap.containsKey(buddyUserName)) {
                e2ERequestRetryHelperHashMap.get(buddyUserName).setPublicKeyAndSeed(publicKey, seed);
                e2ERequestRetryHelperHashMap.remove(buddyUserName);
            }

            if (E2ESharedVariables.threadHashMap.containsKey(buddyUserName)){
                E2ESharedVariables.threadHashMap.get(buddyUserName).interrupt();
                E2ESharedVariables.threadHashMap.remove(buddyUserName);
            }
        } else if (publicKey != null && seed != null && groupId != null && privateKey != null) {
            SIPProvider.getConfiguaration().getDatabaseHook().updateE2EPublicKeySeedAndPrivateKeyForGroup(groupId, publicKey, seed, privateKey);

            if (e2ERequestRetryHelperHashMap.containsKey(groupId)) {
                e2ERequestRetryHelperHashMap.get(groupId).setPublicKeySeedAndPrivateKey(publicKey, seed, privateKey);
                e2ERequestRetryHelperHashMap.remove(groupId);
            }

            if (E2ESharedVariables.threadHashMap.containsKey(groupId)){
                E2ESharedVariables.threadHashMap.get(groupId).interrupt();
                E2ESharedVariables.threadHashMap.remove(groupId);
            }
        }
    }
}
