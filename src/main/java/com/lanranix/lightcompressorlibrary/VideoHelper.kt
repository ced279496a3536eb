/*
 * Turns a content Uri into a file path for a video. It first reads MediaStore's DATA column from
 * the first row, or returns an empty string when the query gives no cursor. If the query or the
 * read throws, it copies the stream into a file under the app's data directory, named by the
 * current time in milliseconds, and returns that path.
 */
package com.lanranix.lightcompressorlibrary

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

object VideoHelper {
    fun getMediaPath(context: Context, uri: Uri): String {

        val resolver = context.contentResolver
        val projection = arrayOf(MediaStore.Video.Media.DATA)
        var cursor: Cursor? = null
        try {
            cursor = resolver.query(uri, projection, null, null, null)
            return if (cursor != null) {
                val column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                // On an empty cursor, getString throws, which sends control to the copy fallback
                // below.
                cursor.moveToFirst()
                cursor.getString(column_index)
            } else ""
        } catch (e: Exception) {

            //creating file
            val file = File(context.applicationInfo.dataDir + File.separator + System.currentTimeMillis())
            // If openInputStream returns null, nothing is written and the returned path names a
            // file that was never created.
            resolver.openInputStream(uri)?.use {  inputStream->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(4 * 1024) // or other buffer size
                    var read: Int
                    while (inputStream.read(buffer).also { read = it } > 0) {
                        output.write(buffer, 0, read)
                    }
                }
            }
            return file.absolutePath

        } finally {
            // This runs on both the return path and the fallback path, so the cursor is closed
            // even after a copy.
            cursor?.close()
        }
    }


}
