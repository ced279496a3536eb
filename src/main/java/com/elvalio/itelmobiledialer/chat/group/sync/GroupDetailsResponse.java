package com.elvalio.itelmobiledialer.chat.group.sync;

/**
 * The group's E2E keys as the groupInfo API returns them.
 */
public class GroupDetailsResponse {
    private String publicKey;
    private String seed;
    private String privateKey;

    public String getPublicKey() {
        return publicKey;
    }

    public String getSeed() {
        return seed;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
