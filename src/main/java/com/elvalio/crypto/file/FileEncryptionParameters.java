/*
 * Holds the shared key and IV as raw bytes, built either from arrays or from Base64 strings
 * without line breaks (NO_WRAP). It exports both back in the same Base64 form, so the values can
 * be stored as text and restored.
 */
package com.elvalio.crypto.file;

import android.util.Base64;

public class FileEncryptionParameters {
    private final byte[] key;
    private final byte[] iv;

    /**
     * The arrays are stored as passed, and the getters return those same arrays.
     */
    public FileEncryptionParameters(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    public FileEncryptionParameters(String base64Key, String base64IV) {
        this.key = Base64.decode(base64Key, Base64.NO_WRAP);
        this.iv = Base64.decode(base64IV, Base64.NO_WRAP);
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getBase64Key() {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public String getBase64Iv() {
        return Base64.encodeToString(iv, Base64.NO_WRAP);
    }
}
