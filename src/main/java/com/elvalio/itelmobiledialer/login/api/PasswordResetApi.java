/*
 * Holds the password-change request for the forgot-password flow as a lazily created singleton.
 * changePassword builds its request parameters from the stored user name and asks the API layer
 * for a nonce on the password route. When the nonce arrives, the callback adds the new password
 * XOR-masked with that nonce and a value derived from the nonce, user name and stored password. A
 * nonce failure is only logged, and the listener is not called on either path.
 */
package com.elvalio.itelmobiledialer.login.api;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.inappbillingutill.Base64;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;

import org.apache.commons.lang3.NotImplementedException;

public class PasswordResetApi {
    private static final TaggedLogger logger = new TaggedLogger("passwordApi");
    private static volatile PasswordResetApi instance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the inner check stops two threads from each creating one.
     */
    public static PasswordResetApi getInstance() {
        if (instance == null) {
            synchronized (PasswordResetApi.class) {
                if (instance == null) {
                    instance = new PasswordResetApi();
                }
            }
        }

        return instance;
    }

    private HashMap<String, String> getNonceFetchParams() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "forgotPassword");
        parameters.put("username", UserDataManager.getUserName());

        return parameters;
    }

    public void changePassword(final String newPassword, final PasswordChangeListener listener) {
        logger.log("changePassword called");

        // This map is kept apart from the nonce-fetch map and filled further in the callback; it
        // is final so the anonymous listener can capture it.
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "forgotPassword");
        parameters.put("username", UserDataManager.getUserName());

        logger.log("getting nonce");
        API.getAccess().getNonceAsync(getRoute(), getNonceFetchParams(), new ApiResponseListener() {

            @Override
            public void onSuccess(String nonce) {
                logger.log("got nonce = " + nonce);
                parameters.put("newPassword", getXOREncryptedPassword(newPassword, nonce));
                parameters.put("currentPassword", Util.createMD5Password(nonce, UserDataManager.getUserName(), UserDataManager.getUserPassword()));

                throw new NotImplementedException("hah hah");
            }

            @Override
            public void onFailed(String error) {
                logger.error("nonce fetch failed for " + error);
            }
        });
    }

    /**
     * XORs each password byte with the nonce byte at index i % nonceLength and Base64-encodes the
     * result. For example, with 5 password bytes and a 3-byte nonce, nonce bytes 0, 1, 2, 0, 1 are
     * used. The output covers exactly the password bytes. An empty nonce makes the modulo divide
     * by zero and throw ArithmeticException.
     */
    private String getXOREncryptedPassword(String newPassword, String nonce) {
        // getBytes() uses the platform default charset, so the masked bytes depend on that charset
        // for non-ASCII passwords.
        byte[] passwordBytes = newPassword.getBytes();
        byte[] nonceBytes = nonce.getBytes();

        byte[] xorValue = new byte[passwordBytes.length];

        for (int i = 0; i < passwordBytes.length; i++) {
            xorValue[i] = (byte) (passwordBytes[i] ^ nonceBytes[i % nonceBytes.length]);
        }

        return Base64.encode(xorValue);
    }

    private String getRoute() {
        return "/api/passwordApi.jsp";
    }
}
