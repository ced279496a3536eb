package com.elvalio.api.fileApi.apiInterfaces;

/**
 * Result of an API request, delivered on the main thread.
 */
public interface ApiResponseListener {
    void onSuccess(String response);

    void onFailed(String errorMessage);
}
