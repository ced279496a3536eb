/*
 * Sends HTTP requests through OkHttp for the rest of the API layer. It handles form or JSON string
 * requests (queued or blocking), form-POST file downloads that are written to disk and optionally
 * decrypted, and multipart file uploads that are optionally encrypted first. Every entry point
 * lives in the companion object; an instance only toggles response logging. The non-KtBilling
 * download and upload paths share a nonce stored on API, refresh it when it is older than two
 * minutes, and turn it into a password through FileApi. All download and upload paths retry by
 * calling themselves with an incremented count until it exceeds 5. Results, errors and progress go
 * to the InternalResponseClient carried in InternalRequestParams, and text responses are
 * normalised into JSON strings by encodeResponseToJson.
 */
package com.elvalio.api.fileApi

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.webkit.MimeTypeMap
import com.elvalio.crypto.file.FileEncryptionDecryptionHandler
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.nio.charset.Charset
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * The private constructor means instances come only from access(), which hands out one shared
 * object; every request method is static in the companion and needs no instance.
 */
class OKHttpRequest private constructor() {
    /**
     * Writes the process-wide flag in the companion, so the setting affects every caller, not just
     * this instance; only makeSynchronizedStringRequest reads it.
     */
    fun setShouldPrintResponse(shouldPrintResponse: Boolean) {
        OKHttpRequest.shouldPrintResponse = shouldPrintResponse
    }

    /**
     * Holds all shared state of the class: the singleton, the logging flag, the media types and
     * the Context passed to OKHttpUtil before each request.
     */
    companion object {
        private const val TAG = "OKHttpRequest"
        private const val timeoutMillis = 60 * 1000
        /**
         * Lazily created by access() and kept for the life of the process.
         */
        private var instance: OKHttpRequest? = null
        private val contentLengthMapper: MutableMap<File, Long> = ConcurrentHashMap()
        /**
         * When true, makeSynchronizedStringRequest logs the raw response body before any JSON
         * conversion.
         */
        internal var shouldPrintResponse = false
        /**
         * Used for every FormBody in this class, so form field names and values are encoded as
         * UTF-8.
         */
        val CHARSET_UTF8: Charset = Charset.forName("UTF-8")
        /**
         * Content type given to a non-empty jsonBody in makeStringRequest.
         */
        val MEDIA_TYPE_JSON: MediaType =
            "application/json".toMediaType()
        val MEDIA_TYPE_TEXT: MediaType = "text/pain".toMediaType()
        /**
         * Set by prepareIon and cleared by clearContext; every request method passes it to
         * OKHttpUtil.acceptAllHttpsCertificate, which may therefore receive null if prepareIon was
         * never called.
         */
        var context: Context? = null
            private set

        /**
         * Creates the shared instance on first use; the outer null check skips locking once the
         * object exists, and the check inside the lock stops two threads that both saw null from
         * each creating one.
         */
        @JvmStatic
        fun access(): OKHttpRequest {
            if (OKHttpRequest.instance == null) {
                synchronized(OKHttpRequest::class.java) {
                    if (OKHttpRequest.instance == null) {
                        OKHttpRequest.instance = OKHttpRequest()
                    }
                }
            }
            return OKHttpRequest.instance!!
        }
        /**
         * Stores the Context used by the request methods; it should be called before them, since
         * until then they pass null to OKHttpUtil.
         */
        @JvmStatic
        fun prepareIon(context: Context?){
            this.context = context
        }
        /**
         * Drops the stored Context so later requests pass null to OKHttpUtil.
         */
        @JvmStatic
        fun clearContext() {context = null}

        /**
         * Builds and queues one request and returns at once; the listener is called later on an
         * OkHttp worker thread. Form data goes either into the query string (URL_PARAM) or into a
         * form body (BODY_FORM_DATA, the default when formDataType is null). A non-empty jsonBody
         * makes a JSON POST, a form body makes a form POST, and with neither the request is a GET.
         */
        @JvmStatic
        fun makeStringRequest(
            url: String,
            header: Map<String,String?>?,
            formDatas: MutableMap<String,String?>?,
            jsonBody: String?,
            shouldConvertToJson: Boolean,
            formDataType: FormDataType?,
            responseListener: InternalResponseClient
        ) {
            // A mutable copy, because URL_PARAM mode appends the query string to it.
            var url: String? = url
            val dataType =
                if (formDataType == null) FormDataType.BODY_FORM_DATA else formDataType
            if (formDatas != null && dataType == FormDataType.URL_PARAM) {
                var firstParam = true
                for (key in formDatas.keys) {
                    // The first appended pair starts with "?" and each later pair with "&",
                    // following the map's iteration order.
                    url += if (firstParam) {
                        firstParam = false
                        "?$key=" + Uri.encode(formDatas[key])
                    } else {
                        "&$key=" + Uri.encode(formDatas[key])
                    }
                }
            }
            Timber.tag(TAG).i("makeStringRequest url : %s", url)
            // A failure here is printed and ignored, so the request still goes out.
            try {
                OKHttpUtil.acceptAllHttpsCertificate(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Each request method builds a new client with a 10 second connect timeout and a 60
            // second read timeout; no client or connection pool is shared between calls.
            val okHttpClient = OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
            var bodyBuilder: FormBody.Builder? = null
            // In URL_PARAM mode bodyBuilder stays null, so the form data is not sent twice.
            if (formDatas != null && dataType == FormDataType.BODY_FORM_DATA) {
                bodyBuilder = FormBody.Builder(CHARSET_UTF8)
                formDatas.keys.forEach {
                    Timber.tag(TAG).i("makeStringRequest param : formbody : %s  =   %s", it, formDatas[it])
                    // Entries whose value is null are left out of the body instead of being sent
                    // as empty.
                    if (formDatas[it]!=null) bodyBuilder.add(it, formDatas[it]!!)
                }
            }
            // toHttpUrl throws IllegalArgumentException for a malformed URL; that exception
            // reaches the caller directly, before anything is queued, and the listener is not
            // called.
            val request = Request.Builder()
                .url(url!!.toHttpUrl())
            header?.keys?.forEach {
                Timber.tag(TAG).i("makeStringRequest param : header : %s = %s", it, header[it])
                if (header[it]!=null) request.addHeader(it, header[it]!!)
            }
            // jsonBody takes precedence: when it is non-empty, any form body that was built is
            // ignored.
            if (!TextUtils.isEmpty(jsonBody)) {
                request.post(
                    jsonBody!!.toRequestBody(MEDIA_TYPE_JSON)
                )
            } else if (bodyBuilder != null) {
                request.post(bodyBuilder.build())
            }
            // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks below run
            // off the caller's thread.
            okHttpClient.newCall(request.build()).enqueue(
                object : Callback {
                    // Network failures, timeouts and cancellation arrive here and are passed
                    // straight to the listener with no retry.
                    override fun onFailure(call: Call, e: IOException) {
                        Timber.tag(TAG).e(e, "makeStringRequest failed :")
                        responseListener.onErrorResponse(e)
                    }

                    // The use block closes the response after the body is read, whatever the
                    // outcome.
                    override fun onResponse(call: Call, response: Response) {
                        response.use {
                            try {
                                // A missing body is treated as an empty string; with
                                // shouldConvertToJson set, that empty string becomes "{}" through
                                // encodeResponseToJson.
                                var result = it.body?.string() ?: ""
                                if (shouldConvertToJson) {
                                    result = encodeResponseToJson(result)
                                }
                                responseListener.onResponse(result)
                            } catch (e: Exception) {
                                Timber.tag(TAG).e(e, "makeStringRequest response failed :")
                                responseListener.onErrorResponse(e)
                            }
                        }
                    }
                }
            )
        }

        /**
         * Synchronized version of makeStringRequest.
         *
         * @param url                 url to send request
         * @param header              send header with the request
         * @param formDatas           send from data with the request
         * @param shouldConvertToJson convert the response to json
         * @return response from the server
         *
         */
        @Throws(JSONException::class, IOException::class)
        @JvmStatic
        fun makeSynchronizedStringRequest(
            url: String,
            header: Map<String,String?>?,
            formDatas: MutableMap<String,String?>?,
            shouldConvertToJson: Boolean
        ): String {
            // Blocking variant: the calling thread waits for the whole exchange, so it must run
            // off the Android main thread. IO errors from the call and JSON conversion errors are
            // thrown to the caller rather than reported through a listener.
            Timber.tag(TAG)
                .i("makeSynchronizedStringRequest String req url : %s", url)
            try {
                OKHttpUtil.acceptAllHttpsCertificate(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Timber.tag(TAG)
                .i("makeStringRequest url : %s", url)
            try {
                OKHttpUtil.acceptAllHttpsCertificate(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val okHttpClient = OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
            val request = Request.Builder()
                .url(url.toHttpUrl())
            // The form body is built and posted even when formDatas is null, so this method always
            // sends a POST, with an empty form in that case.
            val bodyBuilder = FormBody.Builder(CHARSET_UTF8)
            formDatas?.keys?.forEach {
                Timber.tag(TAG)
                    .i("makeStringRequest param : formbody : %s  =   %s", it, formDatas[it])
                if (formDatas[it]!=null) bodyBuilder.add(it, formDatas[it]!!)
            }
            request.post(bodyBuilder.build())
            header?.keys?.forEach {
                Timber.tag(TAG)
                    .i("makeStringRequest param : %s = %s", it, header[it])
                // Null header values are skipped; addHeader appends, so a name repeated in the map
                // cannot occur, but names already set by OkHttp are not replaced.
                if (header[it]!=null) request.addHeader(it, header[it]!!)
            }
            // execute blocks until headers arrive; use closes the response even on the early
            // return below.
            okHttpClient.newCall(request.build()).execute().use { response ->
                val body = response.body ?: return ""
                var result = body.string()

                if (shouldPrintResponse)
                    Timber.tag(TAG)
                        .i("makeSynchronizedStringRequest: response: %s", result)
                // Conversion turns a key=value text such as "a=1,b=2" into {"a":"1","b":"2"}; a
                // JSON object is re-serialised unchanged in content.
                if (shouldConvertToJson) {
                    result = encodeResponseToJson(result)
                    Timber.tag(TAG)
                        .i("makeSynchronizedStringRequest: after json conversion: %s", result)
                }
                return result
            }
        }

        /**
         * File download request with specified retry count
         *
         * @param internalRequestParams The request parameters including url, headers, etc.
         * @param retryCount Number of retries for failed requests
         */
        @JvmStatic
        fun makeSynchronizedFileDownloadRequest(internalRequestParams: InternalRequestParams, retryCount: Int) {
            // Downloads one file with a form POST, blocking the calling thread. It first makes
            // sure a fresh nonce exists and adds password and nonce to the form. It then either
            // writes the body to disk (decrypting it if encryption parameters are set) or, for a
            // JSON or HTML reply, reads a status and possibly retries. Outcomes are reported only
            // through internalRequestParams.responseClient.
            try {
                OKHttpUtil.acceptAllHttpsCertificate(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val header = internalRequestParams.headers
            val formDatas = internalRequestParams.formDatas
            val downloadDestFile = internalRequestParams.downloadDestFile
            val responseClient = internalRequestParams.responseClient
            // Attempts are counted from the value passed in; a first call with 0 allows attempts 0
            // through 5, six in all, and the seventh call reports the error and stops.
            if (retryCount > 5) {
                responseClient!!.onErrorResponse(
                    Exception(
                        "Maximum retry count exceeded for this file = " + retryCount
                    )
                )
                return
            }
            try {
                // The nonce and its fetch time are shared through API by every download and upload
                // path. If more than 120000 ms have passed since the last fetch, a new nonce is
                // requested synchronously before this attempt.
                if (System.currentTimeMillis() - API.nonceFetchTime > 2 * 60 * 1000) {
                    API.lastNonce = Nonce.getNonceSynchronized(
                        internalRequestParams.url,
                        header,
                        FileApi.getFileHandlingNonce()
                    )
                    API.nonceFetchTime = System.currentTimeMillis()
                }
                // An empty nonce uses up one retry after a 500 ms pause; the early return keeps
                // this frame from going on once the nested attempt has finished.
                if (TextUtils.isEmpty(API.lastNonce)) {
                    Timber.tag(TAG)
                        .e("Download nonce is empty.. retrying :")
                    try {
                        Thread.sleep(500)
                    } catch (ignored: Exception) {
                    }
                    makeSynchronizedFileDownloadRequest(internalRequestParams, retryCount + 1)
                    return
                }
                // password and nonce are written into the caller's map, so they stay in it for
                // later retries and are re-derived on each attempt from the current nonce.
                if (formDatas != null) {
                    formDatas["password"] = FileApi.getPassword(API.lastNonce)
                    formDatas["nonce"] = API.lastNonce
                }
                val okHttpClient = OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()
                // IOException thrown in this block is retried here; JSONException is passed to the
                // outer catch, which also retries; any other exception ends the download with an
                // error.
                try {
                    val formBodyBuilder = FormBody.Builder(CHARSET_UTF8)
                    if (formDatas != null) {
                        formDatas.keys.forEach {
                            Timber.tag(TAG)
                                .i(
                                    "makeSynchronizedFileDownloadRequest: formData: key: %s, value: %s",
                                    it,
                                    if (it == "password") "***" else formDatas[it]
                                )
                            // Starts as an empty string for every key; it changes only for the
                            // filename entry, so the null-value branch below adds nothing for
                            // other keys.
                            var filename: String? = ""

                            if (it == "filename") {
                                filename = formDatas[it]
                                // Only the part after the last slash is sent when at least two
                                // characters follow it. "a/b/c.mp4" has its last slash at index 3,
                                // which is below 9 - 2 = 7, so "c.mp4" is sent. "dir/x" has its
                                // last slash at index 3, which is not below 5 - 2 = 3, so it stays
                                // unchanged.
                                if (filename != null && filename.contains("/")) {
                                    var lastSlashIndex = filename.lastIndexOf("/")
                                    if (lastSlashIndex < filename.length - 2) {
                                        lastSlashIndex++
                                        filename = filename.substring(lastSlashIndex)
                                    }
                                    Timber.tag(TAG)
                                        .e(
                                            "makeSynchronizedFileDownloadRequest: Edited file name and set: %s from %s",
                                            filename, formDatas[it]
                                        )
                                }
                                // The trimmed name is stored back in the caller's map, so retries
                                // start from the short name. A null original name stays null and
                                // is left out of the form.
                                formDatas["filename"] = filename
                            }
                            // Entries with a null value are skipped, so only non-null values are
                            // added to the form body.
                            if (formDatas[it] == null) {
                                if (it == "filename" && filename != null) {
                                    formBodyBuilder.add(it, filename)
                                }
                            } else {
                                if (formDatas[it]!=null) formBodyBuilder.add(it, formDatas[it]!!)
                            }
                        }
                    }

                    // The body built here is used only for the log message; the request below
                    // builds its own body from the same builder.
                    Timber.tag(TAG)
                        .i(
                            "makeSynchronizedFileDownloadRequest: file download parameters: %s",
                            formBodyBuilder.build()
                        )
                    // Request.Builder.url(String) throws IllegalArgumentException for a malformed
                    // URL; that is not an IOException, so the inner catch reports it as an error
                    // without a retry.
                    val okhttpRequest = Request.Builder().url(internalRequestParams.url!!)
                    header?.keys?.forEach {
                        Timber.tag(TAG)
                            .i("makeStringRequest param : %s = %s", it, header[it])
                        if (header[it]!=null) okhttpRequest.addHeader(it, header[it]!!)
                    }
                    okHttpClient.newCall(
                        okhttpRequest
                            .post(formBodyBuilder.build())
                            .build()
                    ).execute().use { response ->
                        val body = response.body
                        // When the response has no body, no listener call is made and the method
                        // returns.
                        if (body != null) {
                            val contentLength = body.contentLength()
                            // A missing content type becomes the text "null", which matches
                            // neither check below, so the body is treated as file data.
                            val contentType =
                                body.contentType().toString()
                            Timber.tag(TAG)
                                .i(
                                    "makeSynchronizedFileDownloadRequest: contentLength: %s, contentType: %s",
                                    contentLength,
                                    contentType
                                )
                            // Any content type containing text/html or application/json is read as
                            // a status message, so "application/json; charset=utf-8" goes to the
                            // text branch. Everything else, including application/octet-stream or
                            // a missing type, is written to disk.
                            if (!(contentType.trim { it <= ' ' }
                                    .contains("text/html") || contentType.trim { it <= ' ' }
                                    .contains("application/json"))) {
                                // Write to file response
                                var downloadedVideoAddress: String?
                                try {
                                    // With encryption parameters set, the body is first saved to
                                    // downloadEncryptedDestFile and then decrypted into
                                    // downloadDestFile; the listener receives the decrypted file's
                                    // path.
                                    if (internalRequestParams.encryptionParameters != null) {
                                        downloadedVideoAddress = writeToFile(
                                            internalRequestParams.downloadEncryptedDestFile,
                                            body,
                                            responseClient
                                        )
                                        internalRequestParams.responseClient!!.onProgress(-3) // decryption progress
                                        Timber.tag(TAG)
                                            .i("Encrypted File saved to : %s", downloadedVideoAddress)
                                        // Runs on the calling thread after the whole body has been
                                        // saved; an exception here falls into the catch below and
                                        // is reported as a failed download.
                                        FileEncryptionDecryptionHandler.doDecryptFile(
                                            internalRequestParams.encryptionParameters,
                                            internalRequestParams.downloadEncryptedDestFile,
                                            downloadDestFile
                                        )
                                        // The encrypted copy is removed once decryption returns,
                                        // so only the decrypted file stays on disk.
                                        if (internalRequestParams.downloadEncryptedDestFile!!.exists()) {
                                            internalRequestParams.downloadEncryptedDestFile!!.delete()
                                            Timber.tag(TAG)
                                                .w(
                                                    "Deleted Encrypted File saved at : %s",
                                                    downloadedVideoAddress
                                                )
                                        }
                                        downloadedVideoAddress = downloadDestFile.absolutePath
                                    } else {
                                        downloadedVideoAddress = writeToFile(
                                            downloadDestFile,
                                            body,
                                            responseClient
                                        )
                                    }
                                    // Called once per successful download with the absolute path
                                    // of the usable file.
                                    responseClient.onResponse(downloadedVideoAddress)
                                    Timber.tag(TAG)
                                        .i("File saved to : %s", downloadedVideoAddress)
                                } catch (e: Exception) {
                                    // The original cause is only printed; the listener receives a
                                    // generic message.
                                    e.printStackTrace()
                                    responseClient.onErrorResponse(Exception("File Download failed"))
                                }
                            } else {
                                // Handle text response
                                var responseFromServer = body.string()
                                Timber.tag(TAG).i("Download Response :$responseFromServer")
                                responseFromServer =
                                    encodeResponseToJson(responseFromServer)
                                // A reply that is neither JSON nor key=value text, or one without
                                // a "status" field, raises JSONException, which is passed outward
                                // and retried by the outer catch.
                                val responseJson = JSONObject(responseFromServer)
                                val status = responseJson.getInt("status")
                                when (status) {
                                    // These three statuses are retried, taking a nonce from the
                                    // reply when it holds one so the next attempt uses it without
                                    // another fetch. Any other status ends the download with an
                                    // error naming the code.
                                    106, 109, 110 -> {
                                        if (responseJson.has("nonce")) {
                                            API.lastNonce = responseJson.getString("nonce")
                                            API.nonceFetchTime = System.currentTimeMillis()
                                        }
                                        try {
                                            Thread.sleep(50)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                        // The retry runs inside this use block, so this response
                                        // stays open until the nested attempt returns.
                                        makeSynchronizedFileDownloadRequest(internalRequestParams, retryCount + 1)
                                    }

                                    else -> responseClient.onErrorResponse(Exception("Unknown exception with status code = " + status))
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    // Connection, timeout and body read failures are retried after a 50 ms pause,
                    // sharing the same six-attempt limit.
                    Timber.tag(TAG)
                        .e(e, "Download IOException :")
                    try {
                        Thread.sleep(50)
                    } catch (ignored: Exception) {
                    }
                    makeSynchronizedFileDownloadRequest(internalRequestParams, retryCount + 1)
                } catch (e: JSONException) {
                    // Passed to the outer handler so that JSON errors from the status reply are
                    // retried like JSON errors from nonce handling.
                    throw e
                } catch (e: Exception) {
                    // Errors other than IO and JSON are reported to the listener at once, without
                    // a retry.
                    Timber.tag(TAG)
                        .e(e, "Download Exception :")
                    responseClient.onErrorResponse(e)
                }
            } catch (e: JSONException) {
                // Also receives JSON errors raised while fetching the nonce or deriving the
                // password; each one uses up one retry.
                Timber.tag(TAG)
                    .e(e, "Download JSONException :")
                try {
                    Thread.sleep(50)
                } catch (ignored: Exception) {
                }
                makeSynchronizedFileDownloadRequest(internalRequestParams, retryCount + 1)
            } catch (e: Exception) {
                // Any other failure before the request, such as one from the nonce fetch or the
                // password lookup, is reported and ends the download.
                Timber.tag(TAG)
                    .e(e, "Download Exception :")
                responseClient!!.onErrorResponse(e)
            }
        }

        /**
         * File download request with specified retry count
         *
         * @param internalRequestParams The request parameters including url, headers, etc.
         * @param retryCount Number of retries for failed requests
         */
        @JvmStatic
        fun makeSynchronizedFileDownloadRequestKtBilling(internalRequestParams: InternalRequestParams, retryCount: Int) {
            // Blocking download variant with no nonce step. The password is derived without a
            // fetched nonce and no nonce field is sent. The HTTP status and the content type
            // decide between failing, saving raw bytes, or decoding a Base64 text body. Any
            // failure after the request is built is retried, up to the same limit as
            // makeSynchronizedFileDownloadRequest.
            try {
                OKHttpUtil.acceptAllHttpsCertificate(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val header = internalRequestParams.headers
            val formDatas = internalRequestParams.formDatas
            val downloadDestFile = internalRequestParams.downloadDestFile
            val responseClient = internalRequestParams.responseClient
            // A first call with 0 allows six attempts before the error is reported.
            if (retryCount > 5) {
                responseClient!!.onErrorResponse(
                    Exception(
                        "Maximum retry count exceeded for this file = " + retryCount
                    )
                )
                return
            }

            try {
                // Stored in the caller's map, so retries send the same password.
                if (formDatas != null) {
                    formDatas["password"] = FileApi.getPassword("")
                }

                val okHttpClient = OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()

                try {
                    Timber.tag(TAG)
                        .i("makeSynchronizedFileDownloadRequestKtBilling: url:  %s", internalRequestParams.url)
                    val formBodyBuilder = FormBody.Builder(CHARSET_UTF8)
                    if (formDatas != null) {
                        formDatas.keys.forEach {
                            Timber.tag(TAG)
                                .i(
                                    "makeSynchronizedFileDownloadRequestKtBilling: formData: key: %s, value: %s",
                                    it,
                                    if (it == "password") "***" else formDatas[it]
                                )
                            // The filename handling matches makeSynchronizedFileDownloadRequest:
                            // only the part after the last slash is sent when at least two
                            // characters follow it.
                            var filename: String? = ""

                            if (it == "filename") {
                                filename = formDatas[it]
                                if (filename != null && filename.contains("/")) {
                                    var lastSlashIndex = filename.lastIndexOf("/")
                                    if (lastSlashIndex < filename.length - 2) {
                                        lastSlashIndex++
                                        filename = filename.substring(lastSlashIndex)
                                    }
                                    Timber.tag(TAG)
                                        .e(
                                            "makeSynchronizedFileDownloadRequestKtBilling: Edited file name and set: %s from %s",
                                            filename, formDatas[it]
                                        )
                                }
                                formDatas["filename"] = filename
                            }

                            if (formDatas[it] == null) {
                                if (it == "filename" && filename != null ) {
                                    formBodyBuilder.add(it, filename)
                                }
                            } else {
                                if (formDatas[it]!=null) formBodyBuilder.add(it, formDatas[it]!!)
                            }
                        }
                    }

                    Timber.tag(TAG)
                        .i(
                            "makeSynchronizedFileDownloadRequestKtBilling: file download parameters: %s",
                            formBodyBuilder.build()
                        )

                    val okhttpRequest = Request.Builder().url(internalRequestParams.url!!)

                    header?.keys?.forEach {
                        Timber.tag(TAG)
                            .i("makeStringRequest param : %s = %s", it, header[it])
                        if (header[it]!=null) okhttpRequest.addHeader(it, header[it]!!)
                    }

                    // Execute the request synchronously
                    okHttpClient.newCall(
                        okhttpRequest
                            .post(formBodyBuilder.build())
                            .build()
                    ).execute().use { response ->
                        val body = response.body
                        if (body != null) {

                            val contentLength = body.contentLength()
                            val contentType =
                                body.contentType().toString()
                            Timber.tag(TAG)
                                .i(
                                    "makeSynchronizedFileDownloadRequestKtBilling: contentLength: %s, contentType: %s",
                                    contentLength,
                                    contentType
                                )
                            // A non-2xx status or a JSON body ends the download with an error and
                            // no retry; the return leaves the method before any file is touched.
                            if (!response.isSuccessful || contentType.trim { it <= ' ' }.contains("application/json")) {
                                Timber.tag(TAG).e("Download failed with status code = %s", response.code)
                                responseClient.onErrorResponse(Exception("Download failed with status code = " + response.code))
                                return
                            }
                            // A text/plain body holds Base64 text and is decoded before it is
                            // written; any other content type is written byte for byte.
                            val isText : Boolean = contentType.trim { it <= ' ' }.contains("text/plain")

                            // Write to file response
                            var downloadedVideoAddress: String?
                            try {
                                // The encrypted path matches the other download method: save to
                                // downloadEncryptedDestFile, decrypt into downloadDestFile, delete
                                // the encrypted copy, and report the decrypted path.
                                if (internalRequestParams.encryptionParameters != null) {
                                    downloadedVideoAddress =
                                        if (isText) {
                                            writeToFileBase64(internalRequestParams.downloadEncryptedDestFile, body, responseClient)
                                        } else{
                                            writeToFile(internalRequestParams.downloadEncryptedDestFile, body, responseClient)
                                        }
                                    internalRequestParams.responseClient!!.onProgress(-3) // decryption progress
                                    Timber.tag(TAG)
                                        .i("Encrypted File saved to : %s", downloadedVideoAddress)
                                    FileEncryptionDecryptionHandler.doDecryptFile(
                                        internalRequestParams.encryptionParameters,
                                        internalRequestParams.downloadEncryptedDestFile,
                                        downloadDestFile
                                    )
                                    if (internalRequestParams.downloadEncryptedDestFile!!.exists()) {
                                        internalRequestParams.downloadEncryptedDestFile!!.delete()
                                        Timber.tag(TAG).w(
                                            "Deleted Encrypted File saved at : %s",
                                            downloadedVideoAddress
                                        )
                                    }
                                    downloadedVideoAddress = downloadDestFile.absolutePath
                                } else {
                                    downloadedVideoAddress =
                                        if (isText) {
                                            writeToFileBase64(downloadDestFile, body, responseClient)
                                        } else{
                                            writeToFile(downloadDestFile, body, responseClient)
                                        }
                                }
                                responseClient.onResponse(downloadedVideoAddress)
                                Timber.tag(TAG).i(
                                    "File saved to : %s", downloadedVideoAddress
                                )
                            } catch (e: Exception) {
                                // Unlike the other download method, a failure while saving,
                                // decoding or decrypting is retried after 500 ms instead of being
                                // reported straight away.
                                Timber.tag(TAG).w(e)
                                try {
                                    Thread.sleep(500)
                                } catch (ignored: Exception) {
                                }
                                makeSynchronizedFileDownloadRequestKtBilling(
                                    internalRequestParams, retryCount + 1
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Catches every exception from building or running the request, including IO
                    // and JSON errors, and retries after 500 ms.
                    Timber.tag(TAG)
                        .e(e, "Download IOException :")
                    try {
                        Thread.sleep(500)
                    } catch (ignored: Exception) {
                    }
                    makeSynchronizedFileDownloadRequestKtBilling(internalRequestParams, retryCount + 1)
                }

            } catch (e: JSONException) {
                // Reached only by a JSONException thrown before the inner try, for example while
                // deriving the password.
                Timber.tag(TAG)
                    .e(e, "Download JSONException :")
                try {
                    Thread.sleep(500)
                } catch (ignored: Exception) {
                }
                makeSynchronizedFileDownloadRequestKtBilling(
                    internalRequestParams, retryCount + 1
                )
            } catch (e: Exception) {
                // Other failures before the inner try are reported and end the download.
                Timber.tag(TAG)
                    .e(e, "Download Exception :")
                responseClient!!.onErrorResponse(e)
            }
        }

        /**
         * Streams the body to the given file in chunks of up to 2048 bytes and reports percentage
         * progress after each chunk when the length is known. It returns the file's absolute path.
         * Any exception is logged, the sink is closed and the exception is rethrown to the caller.
         */
        @Throws(IOException::class)
        private fun writeToFile(
            downloadDestFile: File?,
            body: ResponseBody,
            responseClient: InternalResponseClient
        ): String {
            var sink: BufferedSink? = null
            try {
                val source: BufferedSource = body.source()
                // A null destination throws here and goes through the catch below. Okio's
                // File.sink() truncates an existing file instead of appending to it.
                sink = downloadDestFile!!.sink().buffer()

                var bytesRead: Long = 0
                while (true) {
                    // Reads straight into the sink's own buffer; read returns -1 once the body is
                    // exhausted.
                    val read = source.read(sink.buffer, 2048)
                    if (read == -1L) {
                        break
                    }
                    bytesRead += read
                    try {
                        // A length of -1 (unknown) or 0 skips progress. For a 10000 byte body,
                        // after 2048 bytes the progress is 2048 * 100 / 10000 = 20.
                        if (body.contentLength() > 0) {
                            val progress = ((bytesRead * 100) / body.contentLength()).toInt()
                            responseClient.onProgress(progress)
                        }
                    } catch (e: Exception) {
                        Timber.tag(TAG).e(e, "writeToFile failed :")
                    }
                }
                sink.writeAll(source)
                // The bytes placed in sink.buffer by the loop are written to the file when the
                // sink is flushed here.
                sink.flush()
                sink.close() // Close the sink after writing completes
                return downloadDestFile.absolutePath
            } catch (e: Exception) {
                Timber.tag(TAG).e(e, "writeToFile failed :")
                runCatching { sink?.close() }
                throw e
            }
        }


        /**
         * Reads the whole Base64 text body into memory, decodes it in one step and writes the
         * decoded bytes to the file. It reports progress while reading and 100 after the write.
         * Errors are logged, the stream is closed and the exception is rethrown.
         */
        @Throws(IOException::class)
        private fun writeToFileBase64(
            downloadDestFile: File?,
            body: ResponseBody,
            responseClient: InternalResponseClient
        ): String
        {
            var fout: FileOutputStream? = null
            try
            {
                // Opens the file for overwriting; a null destination throws and is handled by the
                // catch below.
                fout = downloadDestFile!!.outputStream()
                val contentLength = body.contentLength()
                // With a known length the array is allocated at that size and filled by the loop.
                // With an unknown length (-1) the whole stream is read here instead, and the loop
                // below ends at once.
                val byteDownloaded : ByteArray = if (contentLength < 0) body.byteStream().readBytes() else ByteArray(contentLength.toInt())
                val inputStream: InputStream = body.byteStream()

                var total: Long = 0
                var count: Int
                while (true) {
                    // Each pass asks for the remaining bytes, capped at 2048. With contentLength
                    // 5000 and total 4096 the request is min(904, 2048) = 904. With contentLength
                    // -1 the count is negative and the loop does not run.
                    count = Math.min((contentLength - total).toInt(), 2048)
                    if (count <= 0) {
                        break
                    }
                    val read = inputStream.read(
                        byteDownloaded, total.toInt(), count
                    )
                    // A stream that ends early leaves the rest of the array as zero bytes, and
                    // these go into the decode below.
                    if (read < 0) {
                        break
                    }
                    total += read.toLong()
                    // The loop runs only while contentLength exceeds total, so the divisor is
                    // positive here; for 5000 bytes, 4096 read gives 81.
                    val progress =
                        (total * 100 / body.contentLength()).toInt()
                    responseClient.onProgress(progress)
                }

                // Bodies under 500 bytes are logged in full; a negative unknown length also passes
                // this test.
                if(contentLength < 500)
                {
                    Timber.tag(TAG).w("Content: %s", String(byteDownloaded))
                }
                // The bytes are read as a string in the platform charset and Base64-decoded;
                // invalid Base64 throws IllegalArgumentException, which is rethrown to the
                // download method.
                fout.write(Base64.decode(String(byteDownloaded),Base64.DEFAULT))
                fout.close()

                // For a body of unknown length this is the only progress report.
                responseClient.onProgress(100)
                return downloadDestFile.absolutePath
            } catch (e: Exception) {
                Timber.tag(TAG).e(e, "writeToFile failed :")
                runCatching { fout?.close() }
                throw e
            }
        }

        /**
         * Prepares files and starts an upload. When encryption parameters are present, each file
         * in uploadingFiles is encrypted beside the original on the calling thread, and its map
         * entry is replaced with the encrypted copy. Then the KtBilling or the regular upload path
         * runs, depending on isKtFile.
         */
        @JvmStatic
        fun encryptAndMakeSynchronizedFileUploadRequestIfNecessary(internalRequestParams : InternalRequestParams, retryCount: Int)
        {
            if (internalRequestParams.encryptionParameters != null)
            {
                internalRequestParams.responseClient!!.onProgress(-2) // encryption progress
                val uploadingFiles = internalRequestParams.uploadingFiles
                if (uploadingFiles != null)
                {
                    for (key in uploadingFiles.keys)
                    {
                        // A key mapped to null throws NullPointerException here, which leaves this
                        // method before any upload starts.
                        val sourceFilePath : File = uploadingFiles[key]!!
                        val absolutePath = sourceFilePath.absolutePath
                        // The extension is split off only when the last dot comes after the last
                        // slash. "/d/video.mp4" gives "/d/video_enc.mp4"; "/d.x/file" has its dot
                        // in a folder name, so it gives "/d.x/file_enc" with an empty extension.
                        val dotIndex = absolutePath.lastIndexOf(".").let { if (it <= absolutePath.lastIndexOf("/")) absolutePath.length else it }
                        val ext: String = absolutePath.substring(dotIndex)
                        val encDestPath: String = absolutePath.substring(0, dotIndex) + "_enc" + ext
                        Timber.tag(TAG).w("Encrypting file : %s -> %s", absolutePath, encDestPath)

                        val encDestFile = File(encDestPath)
                        // Encryption finishes before the upload begins, and exceptions from it
                        // reach the caller of this method.
                        FileEncryptionDecryptionHandler.doEncryptFile(internalRequestParams.encryptionParameters, sourceFilePath, encDestFile)
                        // The replaced entry makes the upload paths send the encrypted file; the
                        // original file is not deleted.
                        uploadingFiles[key] = encDestFile
                    }
                }
            }
            // Sent whether or not encryption ran, before any upload bytes are written.
            internalRequestParams.responseClient!!.onProgress(0)

            Timber.tag(TAG).w("Going to upload file: %s", internalRequestParams)
            if (internalRequestParams.isKtFile)
            {
                makeSynchronizedFileUploadRequestKtBilling(
                    internalRequestParams,
                    retryCount
                )
            }
            else
            {
                makeSynchronizedFileUploadRequest(
                    internalRequestParams,
                    retryCount
                )
            }
        }

        /**
         * Builds a multipart POST of form fields and files with a password and nonce. It then
         * queues the call and returns without waiting for the server. The reply arrives later on
         * an OkHttp thread and goes to responseClient as JSON text. Failures, both before queuing
         * and in onFailure, retry this method with an incremented count until it exceeds 5.
         */
        @JvmStatic
        internal fun makeSynchronizedFileUploadRequest(
            request: InternalRequestParams,
            retryRequestCount: Int
        ) {
            try {
                OKHttpUtil.acceptAllHttpsCertificate(context)
            } catch (e: java.lang.Exception) {
                Timber.tag(TAG).e(e)
            }
            Timber.tag(TAG).d(request.toString())
            val header = request.headers
            val formData = request.formDatas
            val uploadFiles = request.uploadingFiles
            val responseClient = request.responseClient
            // A first call with 0 allows six attempts; later attempts arrive from onFailure or the
            // catch block.
            if (retryRequestCount > 5) {
                responseClient!!.onErrorResponse(
                    Exception(
                        "Maximum retry count exceeded for this file = " + retryRequestCount
                    )
                )
                return
            }
            // The nonce is shared with the download path through API and is refreshed when it is
            // more than 120000 ms old; the fetch blocks the calling thread.
            try {
                // generate password

                if (System.currentTimeMillis() - API.nonceFetchTime > 2 * 60 * 1000) {
                    API.lastNonce = Nonce.getNonceSynchronized(
                        request.url,
                        header,
                        FileApi.getFileHandlingNonce()
                    )
                    API.nonceFetchTime = System.currentTimeMillis()
                }
                // An empty nonce costs one retry after a 500 ms pause, and the return stops this
                // attempt from building a request.
                if (TextUtils.isEmpty(API.lastNonce)) {
                    Timber.tag(TAG)
                        .e(
                            "Upload nonce is empty.. retrying :"
                        )
                    try {
                        Thread.sleep(500)
                    } catch (ignored: java.lang.Exception) {
                    }
                    makeSynchronizedFileUploadRequest(
                        request,
                        retryRequestCount + 1
                    )
                    return
                }
                // password and nonce are stored in the caller's map and recomputed on every retry
                // from the current nonce.
                if (formData != null) {
                    formData["password"] = FileApi.getPassword(API.lastNonce)
                    formData["nonce"] = API.lastNonce
                    Timber.tag(TAG).i(
                        "makeSynchronizedFileUploadRequest: \n%s", request
                    )
                }

                // FORM sets the multipart/form-data content type that servers expect from HTML
                // file forms.
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                if (formData != null) {
                    formData.keys.forEach {
                        Timber.tag(TAG)
                            .i("makeStringRequest multipartFormData : %s = %s", it, if (it == "password") "***" else formData[it])
                        // Null values are skipped, as in the form body paths.
                        if (formData[it]!=null) requestBody.addFormDataPart(it, formData[it]!!)
                    }
                }
                // Each file becomes a part named by its map key, with the file name and a MIME
                // type taken from its extension.
                if (uploadFiles != null) {
                    uploadFiles.keys.forEach {
                        val file = uploadFiles[it]
                        var mimeType = determineFileMimeType(file)
                        // An unknown extension makes the MIME type null, so the generic binary
                        // type is used instead.
                        if (TextUtils.isEmpty(mimeType)) mimeType = "application/octet-stream"
                        if (file != null) {
                            Timber.tag(TAG)
                                .i("name: %s, size: %s, mimeType: %s", file.name, file.length(), mimeType)
                        }
                        // The callback turns written bytes into a percentage: 512 of 2048 bytes
                        // gives 100 * 512 / 2048 = 25. An unknown length of -1 only logs the byte
                        // count. Exceptions inside the callback are logged so they do not break
                        // the write.
                        requestBody.addFormDataPart(
                            it, Objects.requireNonNull(file!!.name),
                            OKHttpFileRequestBody(
                                Objects.requireNonNull(file), mimeType!!
                            ) { bytesWritten: Long, contentLength: Long ->
                                try {
                                    var progress = 0
                                    if (contentLength != -1L) {
                                        progress = ((100 * bytesWritten) / contentLength).toInt()
                                        responseClient.onProgress(progress)
                                    } else {
                                        Timber.tag(TAG).d("Upload total unknown, uploaded: %s", bytesWritten)
                                    }
                                    if (FileApi.DEBUG) {
                                        Timber.tag(TAG).d(
                                            "Total: " + contentLength + " Uploaded: " + bytesWritten + " Progress: " + progress
                                        )
                                    }
                                } catch (e: java.lang.Exception) {
                                    Timber.tag(TAG).e(e, "Exception")
                                }
                            }
                        )
                    }
                }
                val okHttpClient = OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()
                val okhttpRequest = Request.Builder().url(request.url!!)
                header?.keys?.forEach {
                    Timber.tag(TAG)
                        .i("makeStringRequest header : %s = %s", it, header[it])
                    if (header[it]!=null) okhttpRequest.addHeader(it, header[it]!!)
                }
                // The call is queued and the method returns at once; success, error and retries
                // all happen later on OkHttp's callback threads.
                okHttpClient.newCall(
                    okhttpRequest
                        .post(requestBody.build()).build()
                ).enqueue(
                    object : Callback {
                        // A network failure is retried by calling this method again on the
                        // callback thread after 500 ms. That runs the nonce check again and builds
                        // a new request from the same parameters.
                        override fun onFailure(call: Call, e: IOException) {
                            Timber.tag(TAG).e(e, "Upload onFailure :")
                            try {
                                Thread.sleep(500)
                            } catch (ignored: java.lang.Exception) {
                            }
                            makeSynchronizedFileUploadRequest(request, retryRequestCount + 1)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            response.use {
                                try {
                                    // The reply text is normalised to JSON; a missing body becomes
                                    // "{}", and text with no key=value pairs raises JSONException,
                                    // which is reported to the listener with no retry.
                                    val result = encodeResponseToJson(it.body?.string() ?: "")
                                    responseClient.onResponse(result)
                                } catch (e: java.lang.Exception) {
                                    Timber.tag(TAG).e(e, "Upload response Exception :")
                                    responseClient.onErrorResponse(e)
                                }
                            }
                        }
                    }
                )
            } catch (e: java.lang.Exception) {
                // Exceptions raised while building the request, such as a missing URL or a failed
                // nonce fetch, are retried after 500 ms on the calling thread.
                Timber.tag(TAG).e(e, "Upload Exception :")
                try {
                    Thread.sleep(500)
                } catch (ignored: java.lang.Exception) {
                }
                makeSynchronizedFileUploadRequest(
                    request, retryRequestCount + 1
                )
            }
        }

        /**
         * Same multipart upload as makeSynchronizedFileUploadRequest, but with no nonce step. The
         * password is derived without a fetched nonce and no nonce field is added. Queuing,
         * progress, response handling and retries match the regular upload.
         */
        @JvmStatic
        internal fun makeSynchronizedFileUploadRequestKtBilling(
            request: InternalRequestParams,
            retryRequestCount: Int
        ) {
            try {
                OKHttpUtil.acceptAllHttpsCertificate(context)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            Timber.tag(TAG).d(request.toString())
            val header = request.headers
            val formData = request.formDatas
            val uploadFiles = request.uploadingFiles
            val responseClient = request.responseClient

            // Six attempts from a first count of 0, counted across queued failures and errors
            // during setup.
            if (retryRequestCount > 5) {
                responseClient!!.onErrorResponse(
                    java.lang.Exception(
                        "Maximum retry count exceeded for this file = " + retryRequestCount
                    )
                )
                return
            }

            try {
                if (formData != null) {
                    // Stored in the caller's map, so every retry sends the same password.
                    formData["password"] = FileApi.getPassword("")

                    Timber.tag(TAG).i(
                        "makeSynchronizedFileUploadRequestKtBilling: \n%s", request
                    )
                }

                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)

                if (formData != null) {
                    formData.keys.forEach {
                        Timber.tag(TAG)
                            .i("makeStringRequest multipartFormData : %s = %s", it, if (it == "password") "***" else formData[it])
                        if (formData[it]!=null) requestBody.addFormDataPart(it, formData[it]!!)
                    }
                }

                if (uploadFiles != null) {
                    uploadFiles.keys.forEach {
                        val file = uploadFiles[it]
                        var mimeType = determineFileMimeType(file)
                        if (TextUtils.isEmpty(mimeType)) mimeType = "application/octet-stream"

                        if (file != null) {
                            Timber.tag(TAG)
                                .i("name: %s, size: %s, mimeType: %s", file.name, file.length(), mimeType)
                        }

                        requestBody.addFormDataPart(
                            it, Objects.requireNonNull(file!!.name),
                            OKHttpFileRequestBody(
                                Objects.requireNonNull(file), mimeType!!
                            ) { bytesWritten: Long, contentLength: Long ->
                                try {
                                    var progress = 0
                                    if (contentLength != -1L) {
                                        progress = ((100 * bytesWritten) / contentLength).toInt()
                                        responseClient.onProgress(progress)
                                    } else {
                                        Timber.tag(TAG).d("Upload total unknown, uploaded: %s", bytesWritten)
                                    }
                                    if (FileApi.DEBUG) {
                                        Timber.tag(TAG).d(
                                            "Total: " + contentLength + " Uploaded: " + bytesWritten + " Progress: " + progress
                                        )
                                    }
                                } catch (e: java.lang.Exception) {
                                    Timber.tag(TAG).e(e, "Exception")
                                }
                            }
                        )
                    }
                }

                val okHttpClient = OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()

                val okhttpRequest = Request.Builder().url(request.url!!)

                header?.keys?.forEach {
                    Timber.tag(TAG)
                        .i("makeStringRequest header : %s = %s", it, header[it])
                    if (header[it]!=null) okhttpRequest.addHeader(it, header[it]!!)
                }

                okHttpClient.newCall(
                    okhttpRequest
                        .post(requestBody.build()).build()
                ).enqueue(
                    object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            Timber.tag(TAG).e(e, "Upload onFailure :")
                            try {
                                Thread.sleep(500)
                            } catch (ignored: java.lang.Exception) {
                            }
                            makeSynchronizedFileUploadRequestKtBilling(request, retryRequestCount + 1)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            response.use {
                                try {
                                    val result = encodeResponseToJson(it.body?.string() ?: "")
                                    responseClient.onResponse(result)
                                } catch (e: java.lang.Exception) {
                                    Timber.tag(TAG).e(e, "Upload response Exception :")
                                    responseClient.onErrorResponse(e)
                                }
                            }
                        }
                    }
                )
            } catch (e: java.lang.Exception) {
                Timber.tag(TAG).e(e, "Upload Exception :")
                try {
                    Thread.sleep(500)
                } catch (ignored: java.lang.Exception) {
                }
                makeSynchronizedFileUploadRequestKtBilling(
                    request, retryRequestCount + 1
                )
            }
        }

        /**
         * Looks the MIME type up from the file's extension. For "/d/photo.jpg" the URL
         * "file:/d/photo.jpg" gives the extension "jpg", and MimeTypeMap maps that to image/jpeg.
         */
        private fun determineFileMimeType(file: File?): String? {
            try {
                // A null file throws NullPointerException here, which is caught below and gives
                // the generic binary type.
                val fileUrl = file!!.toURI().toURL().toString()
                val extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl)
                // May return null for an unknown or missing extension; callers then replace null
                // with application/octet-stream.
                return MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension)
            } catch (e: MalformedURLException) {
                Timber.tag(TAG).e(e, "MalformedURLException")
            } catch (e: NullPointerException) {
                Timber.tag(TAG).e(e, "NullPointerException")
            }
            return "application/octet-stream"
        }


        /**
         * If the response is a not Json data, convert it to json conversion.
         *
         * @param response
         * @return json converted response
         * @throws JSONException
         */
        @Throws(JSONException::class)
        @JvmStatic
        fun encodeResponseToJson(response: String): String {
            // A text that parses as a JSON object is re-serialised and returned. Any other text is
            // treated as key=value pairs separated by commas, new lines or <br> tags and is
            // collected into a JSON object, with repeated keys gathered into arrays. Empty input
            // yields "{}".
            try {
                // Only a JSON object passes here; a JSON array or plain text throws and goes to
                // the key=value parsing below.
                val responseJson = JSONObject(response)
                return responseJson.toString()
            } catch (e1: Exception) {
                Timber.tag(TAG)
                    .w("Not a json response, trying to parse as CSV")
                var response = response
                // Surrounding whitespace is trimmed first, then new lines and both <br> forms
                // become commas, so "a=1\nb=2<br>c=3" becomes "a=1,b=2,c=3".
                response = response.trim { it <= ' ' }.replace("\n", ",")
                response = response.replace("<br>", ",")
                response = response.replace("<br/>", ",")
                val responses = response.split(",".toRegex())
                    .toTypedArray()
                val responseJson = JSONObject()
                val keyCounts: MutableMap<String, Int> =
                    HashMap()
                for (s in responses) {
                    val data = s.trim { it <= ' ' }
                    // Empty pieces from doubled separators, such as "a=1,,b=2", are skipped.
                    if (data == "") {
                        continue
                    }
                    // Kotlin's split keeps trailing empty parts, so "k=" gives ["k", ""] and is
                    // stored with an empty value; "x=y=z" gives three parts and "flag" gives one,
                    // and both are dropped by the size check.
                    val keyValue = data.split("=".toRegex())
                        .toTypedArray()
                    if (keyValue.size == 2) {
                        val key = keyValue[0].trim { it <= ' ' }
                        val value = keyValue[1].trim { it <= ' ' }

                        // keyCounts records how many values a key has had. The first value is
                        // stored as a string, the second turns the entry into an array holding
                        // both, and later ones are appended. "b=2,b=3,b=4" gives
                        // {"b":["2","3","4"]}.
                        if (keyCounts[key] == null) {
                            responseJson.put(key, value)
                            keyCounts[key] = 1
                        } else if (keyCounts[key] == 1) {
                            val array = JSONArray()
                            val old = responseJson.getString(key)
                            array.put(old)
                            array.put(value)
                            responseJson.put(key, array)
                            keyCounts[key] = keyCounts[key]!! + 1
                        } else {
                            val arr = responseJson.getJSONArray(key)
                            arr.put(value)
                            responseJson.put(key, arr)
                            keyCounts[key] = keyCounts[key]!! + 1
                        }
                    }
                }
                // Non-empty text with no usable pairs is rejected, so callers get JSONException
                // instead of an empty object; only empty input returns "{}".
                if (response.length > 0 && responseJson.length() == 0) throw JSONException("Invalid message format")
                return responseJson.toString()
            }
        }
    }
}
