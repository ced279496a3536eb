package com.elvalio.api.fileApi

import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Multipart body part that streams a file and reports (bytesWritten, contentLength) after each
 * chunk written.
 */
class OKHttpFileRequestBody(
    private val file: File,
    private val mimeType: String,
    private val progressListener: (Long, Long) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? = mimeType.toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        file.source().use { source ->
            while (true) {
                val read = source.read(sink.buffer, 8192)
                if (read == -1L) break
                written += read
                sink.flush()
                progressListener(written, total)
            }
        }
    }
}
