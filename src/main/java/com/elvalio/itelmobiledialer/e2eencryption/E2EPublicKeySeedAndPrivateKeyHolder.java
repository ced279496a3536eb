package com.elvalio.itelmobiledialer.e2eencryption;

/**
 * E2E key material of a buddy or group; a field stays null while it is not known.
 */
public class E2EPublicKeySeedAndPrivateKeyHolder {
    public String publicKey;
    public String seed;
    public String privateKey;

    public E2EPublicKeySeedAndPrivateKeyHolder() {
    }

    public E2EPublicKeySeedAndPrivateKeyHolder(String publicKey, String seed, String privateKey) {
        this.publicKey = publicKey;
        this.seed = seed;
        this.privateKey = privateKey;
    }
}
