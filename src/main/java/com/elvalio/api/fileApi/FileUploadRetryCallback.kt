/*
 * OkHttp callback for a general file upload. It retries through
 * OKHttpRequest.makeSynchronizedFileUploadRequest with retryCount plus one on a transport failure,
 * a non-2xx response, a nonce-related status code, or JSON that fails to parse. A non-successful
 * HTTP response is retried at once, without the 500 ms pause the other paths use. Before a nonce
 * retry it copies any nonce in the body into the shared API.lastNonce and API.nonceFetchTime.
 * Every other integer status is handed to responseClient.onResponse as the final result.
 */
package com.elvalio.api.fileApi

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class FileUploadRetryCallback(
    private val internalRequestParams: InternalRequestParams,
    private val retryCount: Int,
    private val responseClient: InternalResponseClient
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Timber.tag("OKHttpRequest").e(e, "Upload failed :")

        try {
            Thread.sleep(500)
        } catch (ex: Exception) {
        }

        OKHttpRequest.makeSynchronizedFileUploadRequest(internalRequestParams, retryCount + 1)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use { resp ->
            if (!resp.isSuccessful) {
                OKHttpRequest.makeSynchronizedFileUploadRequest(internalRequestParams, retryCount + 1)
                return
            }

            try {
                resp.body?.string()?.let { responseStr ->
                    Timber.tag("OKHttpRequest").i("File upload response: $responseStr")

                    val encodedResponse = OKHttpRequest.encodeResponseToJson(responseStr)
                    val responseJson = JSONObject(encodedResponse)
                    // The status must be an integer or a numeric string that org.json can coerce.
                    // A non-numeric value throws JSONException and leads to a retry.
                    val statusCode = responseJson.getInt("status")

                    // For example, status 109 refreshes the nonce and retries, while status 1 or
                    // any other code goes straight to onResponse unchanged.
                    when (statusCode) {
                        // nonce-related statuses: refresh the nonce and retry
                        106,
                        109,
                        110,
                        -> {
                            // The nonce is only stored when present. Without it, API.lastNonce and
                            // its fetch time keep their earlier values.
                            if (responseJson.has("nonce")) {
                                API.lastNonce = responseJson.getString("nonce")
                                API.nonceFetchTime = System.currentTimeMillis()
                            }

                            try {
                                Thread.sleep(500)
                            } catch (ex: Exception) {
                            }
                            Timber.tag("OKHttpRequest").w("Upload with response = $encodedResponse retrying again")
                            OKHttpRequest.makeSynchronizedFileUploadRequest(internalRequestParams, retryCount + 1)
                        }
                        else -> {
                            responseClient.onResponse(responseJson.toString())
                            Timber.tag("OKHttpRequest").i("Uploaded successfully with response = $encodedResponse")
                        }
                    }
                }
            } catch (ex: JSONException) {
                Timber.tag("OKHttpRequest").e(ex, "JSONException ")

                try {
                    Thread.sleep(500)
                } catch (exp: Exception) {
                }
                OKHttpRequest.makeSynchronizedFileUploadRequest(internalRequestParams, retryCount + 1)
            } catch (ex: Exception) {
                Timber.tag("OKHttpRequest").e(ex, "Exception ")
                responseClient.onErrorResponse(ex)
            }
        }
    }
}
