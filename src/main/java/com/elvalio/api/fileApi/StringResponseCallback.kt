/*
 * OkHttp callback that reads a response body as trimmed text, can pass it through
 * OKHttpRequest.encodeResponseToJson, and delivers it to responseListener.onResponse. Network
 * failures and errors while reading the body go to onErrorResponse(e). A failure during conversion
 * or delivery goes to onErrorResponse(ex, responseStr), which keeps the text. A null body returns
 * quietly with no listener call.
 */
package com.elvalio.api.fileApi

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import timber.log.Timber

class StringResponseCallback(
    private val responseListener: InternalResponseClient,
    private val shouldConvertToJson: Boolean
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        responseListener.onErrorResponse(e)
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            response.use {
                // trim { it <= ' ' } strips spaces and ASCII control characters at both ends, like
                // Java's String.trim.
                var responseStr = response.body?.string()?.trim { it <= ' ' } ?: return
                if (OKHttpRequest.shouldPrintResponse) {
                    Timber.tag("OKHttpRequest").i(responseStr)
                }
                try {
                    val encodedResponse =
                        if (shouldConvertToJson) OKHttpRequest.encodeResponseToJson(responseStr)
                        else responseStr
                    // Reassigned so the warning below logs the converted text if delivery throws,
                    // or the raw text if the conversion itself threw.
                    responseStr = encodedResponse

                    Timber.tag("OKHttpRequest")
                        .i("makeStringRequest okhttp Response :%s", encodedResponse.trim { it <= ' ' })
                    responseListener.onResponse(encodedResponse.trim { it <= ' ' })

                } catch (ex: Exception) {
                    Timber.tag("OKHttpRequest")
                        .w(ex, "makeStringRequest Request successful with response = %s", responseStr)
                    responseListener.onErrorResponse(ex, responseStr)
                }
            }
        } catch (ex: Exception) {
            Timber.tag("OKHttpRequest").i(ex, "makeStringRequest String req error : ")
            responseListener.onErrorResponse(ex)
        }
    }


}
