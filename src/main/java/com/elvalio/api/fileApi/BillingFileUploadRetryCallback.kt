/*
 * OkHttp callback for a billing file upload. It re-issues the upload through
 * OKHttpRequest.makeSynchronizedFileUploadRequestKtBilling with retryCount plus one in four cases:
 * the call fails, the HTTP status is not successful, the JSON "status" string is not "true", or
 * the body cannot be parsed as JSON. Each re-issue comes after a 500 ms sleep on the callback
 * thread. Only a "true" status reaches responseClient.onResponse. Any other exception goes to
 * onErrorResponse without a retry.
 */
package com.elvalio.api.fileApi

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class BillingFileUploadRetryCallback(
    private val internalRequestParams: InternalRequestParams,
    private val retryCount: Int,
    private val responseClient: InternalResponseClient
) : Callback {
    /**
     * A transport-level failure has no HTTP response, so this logs, pauses and retries with the
     * counter advanced.
     */
    override fun onFailure(call: Call, e: IOException) {
        Timber.tag("OKHttpRequest").e(e, "Upload failed :")

        try {
            Thread.sleep(500)
        } catch (ex: Exception) {
        }

        OKHttpRequest.makeSynchronizedFileUploadRequestKtBilling(internalRequestParams, retryCount + 1)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every path, including the early return after a retry.
        response.use { resp ->
            if (!resp.isSuccessful) {
                try {
                    Thread.sleep(500)
                } catch (ex: Exception) {
                }
                OKHttpRequest.makeSynchronizedFileUploadRequestKtBilling(internalRequestParams, retryCount + 1)
                return
            }

            try {
                // A null body skips the let block entirely, so neither a retry nor a listener call
                // happens.
                resp.body?.string()?.let { responseStr ->
                    Timber.tag("OKHttpRequest").i("File upload response: $responseStr")

                    val encodedResponse = OKHttpRequest.encodeResponseToJson(responseStr)
                    val responseJson = JSONObject(encodedResponse)

                    // The status is compared as text, ignoring case. "TRUE" counts as success,
                    // while "false" or any other text retries. A missing key throws JSONException
                    // and also leads to a retry.
                    val success = responseJson
                        .getString("status")
                        .equals("true", ignoreCase = true)

                    if (!success) {
                        try {
                            Thread.sleep(500)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        Timber.tag("OKHttpRequest").w("Upload with response = $encodedResponse retrying again")
                        OKHttpRequest.makeSynchronizedFileUploadRequestKtBilling(internalRequestParams, retryCount + 1)
                    } else {
                        responseClient.onResponse(responseJson.toString())
                        Timber.tag("OKHttpRequest").i("Uploaded successfully with response = $encodedResponse")
                    }
                }
            } catch (ex: JSONException) {
                Timber.tag("OKHttpRequest").e(ex, "JSONException ")

                try {
                    Thread.sleep(500)
                } catch (exp: Exception) {
                    exp.printStackTrace()
                }
                OKHttpRequest.makeSynchronizedFileUploadRequestKtBilling(internalRequestParams, retryCount + 1)
            } catch (ex: Exception) {
                Timber.tag("OKHttpRequest").e(ex, "Exception ")
                responseClient.onErrorResponse(ex)
            }
        }
    }
}
