/*
 * Changes the user's password in two asynchronous steps. First a nonce is fetched from the
 * password route. A second request then carries the new password XORed with that nonce, and the
 * current password as an MD5 digest of the nonce, user name and stored password. Results reach the
 * caller through PasswordChangeListener.onDone, with null as the first argument and a success flag
 * as the second. The singleton keeps no per-call state, and each call builds fresh parameter maps.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.inappbillingutill.Base64;
import com.elvalio.itelmobiledialer.login.api.PasswordChangeListener;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;

import org.apache.commons.lang3.NotImplementedException;

public class PasswordChangeApi {
    private static final TaggedLogger logger = new TaggedLogger("passwordApi");
    /**
     * volatile ensures other threads see a fully constructed instance once getInstance assigns it.
     */
    private static volatile PasswordChangeApi instance;

    public static PasswordChangeApi getInstance() {
        if (instance == null) {
            synchronized (PasswordChangeApi.class) {
                if (instance == null) {
                    instance = new PasswordChangeApi();
                }
            }
        }
        return instance;
    }

    private HashMap<String, String> getNonceFetchParams() {
        String userName = UserDataManager.getUserName();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "changePassword");
        params.put("username", userName);
        // The nonce is sent blank in the fetch request; the real nonce arrives in the callback.
        params.put("nonce", "");

        return params;
    }

    public void changePassword(String newPassword, PasswordChangeListener listener) {
        logger.log("changePassword called");
        API.getAccess().getNonceAsync(getRoute(), getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String nonce) {
                logger.log("got nonce success = " + nonce);
                changePasswordRequestWithNonce(newPassword, nonce, listener);
            }

            @Override
            public void onFailed(String errormsg) {
                logger.log("got nonce failed s= " + errormsg);
                // A failed nonce fetch ends the flow here, so no change request is sent.
                listener.onDone(null, false);
            }
        });
    }

    private void changePasswordRequestWithNonce(String newPassword, String nonce, PasswordChangeListener listener) {
        String userName = UserDataManager.getUserName();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "changePassword");
        params.put("username", userName);
        params.put("nonce",nonce);
        // The new password travels XOR-masked with the nonce, while the current one is sent only
        // as its MD5 digest.
        params.put("newPassword", getXOREncryptedPassword(newPassword,nonce));

        String currentPassword = UserDataManager.getUserPassword();
        // This is the same MD5 recipe as the other nonce-based requests in this package: nonce,
        // user name and stored password.
        String md5 = Util.createMD5Password(nonce, userName, currentPassword);
        params.put("currentPassword", md5);
        API.getAccess().makeRequestWithoutNonce(getRoute(), params, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                logger.log("changePasswordRequestWithNonce onSuccess "+response);
                // Any response that reaches onSuccess is treated as a completed change; the body
                // is only logged, not parsed.
                listener.onDone(null, true);
            }

            @Override
            public void onFailed(String errormsg) {
                logger.log("changePasswordRequestWithNonce onFailed "+errormsg);
                listener.onDone(null, false);
            }
        }, false);
    }


    public void changePasswordOld(String newPassword, PasswordChangeListener listener) {
        String userName = UserDataManager.getUserName();
        logger.log("changePassword called");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "forgotPassword");
        params.put("username", userName);

        logger.log("getting nonce");
        API.getAccess().getNonceAsync(getRoute(), getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String nonce) {
                logger.log("got nonce = " + nonce);
                String encrypted = getXOREncryptedPassword(newPassword, nonce);
                params.put("newPassword", encrypted);

                String currentPassword = UserDataManager.getUserPassword();
                String md5 = Util.createMD5Password(nonce, userName, currentPassword);
                params.put("currentPassword", md5);

                //TODO request change password API
                throw new NotImplementedException("hah hah");
            }

            @Override
            public void onFailed(String errormsg) {
                logger.error("nonce fetch failed for " + errormsg);
            }
        });
    }

    // XORs the password bytes with the repeated nonce bytes and Base64-encodes the result
    private String getXOREncryptedPassword(String newPassword, String nonce) {
        // getBytes uses the platform default charset, so non-ASCII passwords yield more bytes than
        // characters. For example, "abc" with nonce "xy" gives a^x, b^y, c^x, because the index
        // wraps with i % 2.
        byte[] newBytes = newPassword.getBytes();
        byte[] nonceBytes = nonce.getBytes();

        byte[] retVal = new byte[newBytes.length];

        for (int i = 0; i < newBytes.length; i++) {
            // An empty password gives an empty result. An empty nonce with a non-empty password
            // makes i % 0 throw ArithmeticException.
            retVal[i] = (byte) (newBytes[i] ^ nonceBytes[i % (nonceBytes.length)]);
        }

        String encryptedBase64 = Base64.encode(retVal);
        return encryptedBase64;
    }

    private String getRoute() {
        return "api/v2/passwordApi.jsp?";
    }
}
