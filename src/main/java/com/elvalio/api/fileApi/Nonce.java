/*
 * Fetches a nonce from a server endpoint and reads the "nonce" field of the JSON reply. getNonce
 * works asynchronously and reports through NonceListener, falling back to
 * OKHttpRequest.encodeResponseToJson when the reply does not parse as JSON; getNonceSynchronized
 * blocks and returns the value directly. Both signal failure with null rather than by throwing.
 */
package com.elvalio.api.fileApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class Nonce {

    private static String TAG = "NONCE";

    /**
     * Receives the nonce, or null after any failure, so implementations must handle null.
     */
    interface NonceListener {
        void onNonceReceived(String nonce);
    }


    static void getNonce(String nonceURLWithAddingPath, Map<String, String> formdatas, String jsonBody,
                         NonceListener nonceListener) {

        OKHttpRequest.makeStringRequest(nonceURLWithAddingPath, null, formdatas, jsonBody, false, FormDataType.BODY_FORM_DATA, new InternalResponseClient() {
            @Override
            public void onResponse(String response) {
                String nonce;
                try {
                    JSONObject json = new JSONObject(response);
                    nonce = json.getString("nonce");
                    Timber.tag(TAG).i("Nonce = " + nonce);
                } catch (Exception e) {
                    // When parsing fails or the key is missing, nonce becomes null and the reply
                    // is handed to the manual parser instead.
                    nonce = null;
                }
                // A listener's own exception is logged, not passed on: the request's error path
                // would call the listener a second time.
                try {
                    if (nonce != null) nonceListener.onNonceReceived(nonce);
                    else parseNonceManually(response, nonceListener);
                } catch (RuntimeException e) {
                    Timber.tag(TAG).e(e, "Nonce listener failed");
                }
            }

            @Override
            public void onErrorResponse(Exception errorMessage) {
                // A request error reaches the listener as a null nonce, the same signal that a
                // parse failure gives.
                nonceListener.onNonceReceived(null);
            }
        });
    }

    private static void parseNonceManually(String response, NonceListener nonceListener) {
        // The substring check skips the conversion when the reply cannot contain a nonce field at
        // all; both failure branches still call the listener with null.
        if (response.contains("nonce")) {
            try {
                String responseCompatibleWithJson = OKHttpRequest.encodeResponseToJson(response);
                JSONObject json = new JSONObject(responseCompatibleWithJson);
                String nonce = json.getString("nonce");
                Timber.tag(TAG).i("Nonce = " + nonce);
                nonceListener.onNonceReceived(nonce);
            } catch (JSONException e) {
                e.printStackTrace();
                Timber.tag(TAG).i("error : nonce parsing failed. No nonce tag on response");
                nonceListener.onNonceReceived(null);
            }
        } else {
            Timber.tag(TAG).i("error : nonce parsing failed. No nonce tag on response");
            nonceListener.onNonceReceived(null);
        }
    }

    /**
     * Returns null when the request throws, when the reply is not JSON or when it has no nonce
     * key; the exception is only logged.
     */
    static String getNonceSynchronized(String nonceURLWithAddingPath, Map<String, String> headers, Map<String, String> formdatas) {
        try {
            String response = OKHttpRequest.access().makeSynchronizedStringRequest(nonceURLWithAddingPath, headers, formdatas, true);
            JSONObject json = new JSONObject(response);
            return json.getString("nonce");
        } catch (Exception e) {
            Timber.tag(TAG).i(e, "Exception");
        }

        return null;
    }
}
