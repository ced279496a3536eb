/*
 * Codes shared by the public-key exchange. GET_PUBLIC_KEY is the packet type written at byte 1,
 * and the numeric attribute codes tag the type-length-value fields that the sender writes and the
 * receiver parses.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

public interface E2EConstants {
    int GET_PUBLIC_KEY = 110;
    int GET_PUBLIC_KEY_STATUS = 111;

    int USERNAME = 1;
    int PASSWORD = 2;
    int STATUS = 3;
    int PASSWORD_NONCE = 5;

    int BUDDY_USER_NAME = 160;
    int BUDDY_PUBLIC_KEY = 161;
    int BUDDY_SEED = 162;
    int GROUP_ID = 63;
    int GROUP_PRIVATE_KEY = 164;

    String GET_PUBLIC_KEY_ACTION_FOR_BUDDY = "get_public_key_for_buddy";
    String GET_PUBLIC_KEY_ACTION_FOR_GROUP = "get_public_key_for_group";

    String TAG = "E2EPublicKeyResponse";

    String KEY_GROUP_ID = "group_id";
    String KEY_USER_NAME_OF_BUDDY = "user_name_of_buddy";

    int MAX_RETRY_COUNT = 3;
    int RETRY_DELAY = 5000;
}
