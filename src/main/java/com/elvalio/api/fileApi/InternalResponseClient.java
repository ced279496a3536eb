/*
 * Base callback for file requests: subclasses must handle a JSON response and an error, while
 * token errors, progress and nonce requests default to a no-op or a Timber log.
 */
package com.elvalio.api.fileApi;

import timber.log.Timber;

public abstract class InternalResponseClient {

    abstract void onResponse(String jsonResponse);

    abstract void onErrorResponse(Exception e);

    public void onErrorResponse(Exception e, String token) {
    }

    private String TAG = "FileApi";

    public void onProgress(int value) {
        Timber.tag(TAG).i("" + value);
    }

    public void needNonceAgain() {
        Timber.tag(TAG).i("Need nonce again");
    }
}
