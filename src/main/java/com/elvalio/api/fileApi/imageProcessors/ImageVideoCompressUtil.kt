/*
 * Shrinks an image or video before upload and hands the result to a CompressionCompleteListener,
 * falling back to the untouched file whenever compression is skipped or fails. compressFile picks
 * a path from the MIME type found for the file path. Images are decoded, turned upright from their
 * EXIF orientation, scaled to a fixed width and written as JPEG on the IO dispatcher. Videos go to
 * VideoCompressor, and anything else is returned at once. The companion's mutable width, quality
 * and video settings are shared by every caller and read when each compression runs, so changing
 * them affects only later work.
 */
package com.elvalio.api.fileApi.imageProcessors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.util.Log
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil
import com.lanranix.lightcompressorlibrary.CompressionListener
import com.lanranix.lightcompressorlibrary.VideoCompressor
import com.lanranix.lightcompressorlibrary.VideoQuality
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no instance state; all behavior lives in the companion object.
 */
class ImageVideoCompressUtilKt {
    companion object {
        /** Java callers reach these settings and compressFile through getCompressor(). */
        @JvmStatic
        val compressor get() = this

        /**
         * Target width in pixels: images narrower than this are not re-encoded, and wider ones are
         * scaled to exactly this width.
         */
        var compressedImageMaxWidth: Int = 720
        /**
         * Passed straight to Bitmap.compress as the JPEG quality, which takes 0 to 100.
         */
        var compressedImageQuality: Int = 100 // Max quality by default
        /**
         * Handed to VideoCompressor.start for every video and has no effect on images.
         */
        var videoQuality: VideoQuality = VideoQuality.MEDIUM
        /**
         * Returns immediately for images and videos, since their work runs in GlobalScope. The
         * listener is then called later, from an IO thread for images and from the compressor's
         * callbacks for videos. For other types it is called synchronously before this method
         * returns.
         */
        fun compressFile(applicationContext: Context, uploadingFile: File, tempFileDirectory: File, compressionCompleteListener: CompressionCompleteListener) {
            val mimeType: MimeType? = MimeTypeUtil.getMimeTypeFromFilePath(uploadingFile.absolutePath)
            // A null or unrecognised MIME type matches neither branch and falls through to else.
            when (mimeType) {
                MimeType.Image -> {
                    GlobalScope.launch {
                        withContext(Dispatchers.IO) {
                            try {
                                var orgBitmap: Bitmap?
                                var originalFilePath = uploadingFile.absolutePath
                                /*
                                * Paths like "path1/path2/Group[{#1XXXXXX}].jpg" cannot be read as they are, so the "[{#" marker is stripped
                                *  */
                                if (originalFilePath.contains("[{#")) {
                                    // Only the marker characters are removed and the rest of the
                                    // bracketed part stays, so "Group[{#1XXXXXX}].jpg" is read as
                                    // "Group1XXXXXX}].jpg".
                                    originalFilePath =
                                        originalFilePath.replace("[{#", "")
                                }

                                orgBitmap =
                                    BitmapFactory.decodeFile(originalFilePath)


                                // EXIF data is read from the same cleaned path; a missing tag
                                // defaults to 1, the normal orientation, which maps to no
                                // rotation.
                                val exif = ExifInterface(originalFilePath)
                                val orientation = exif.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION, 1
                                )
                                // Only the three pure rotations are handled; mirrored or
                                // transposed orientations fall to 0 and the pixels stay as stored.
                                val angle = when (orientation) {
                                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                                    else -> 0f
                                }
                                if (angle != 0f) {
                                    val matrix = Matrix()
                                    matrix.postRotate(angle)
                                    // Rotating by 90 or 270 swaps width and height, so the width
                                    // check and ratio below use the upright dimensions.
                                    orgBitmap = Bitmap.createBitmap(
                                        orgBitmap,
                                        0,
                                        0,
                                        orgBitmap.width,
                                        orgBitmap.height,
                                        matrix,
                                        true
                                    )
                                }
                                Log.d("ImageVideoCompress", "rotation angle $angle")
                                // A file the decoder cannot read leaves the bitmap null, and the
                                // original file is passed on unchanged.
                                if (orgBitmap != null) {
                                    Log.d(
                                        "ImageVideoCompress",
                                        "${orgBitmap.height} ${orgBitmap.width}"
                                    )
                                    // Height over width, kept so the scaled copy is not stretched.
                                    val ratio = orgBitmap.height.toFloat() / orgBitmap.width
                                    // Narrow images are returned as the original file, so the
                                    // rotated bitmap is only used for measuring and is never
                                    // written.
                                    if (orgBitmap.width < compressedImageMaxWidth) {
                                        compressionCompleteListener.onCompressionCompleted(uploadingFile)
                                    } else {
                                        // Example: a photo 1080 wide and 1920 tall has ratio
                                        // 1.777…, so with the default width it becomes 720 by
                                        // 1280. The height is truncated, not rounded, and the
                                        // false flag turns off bilinear filtering.
                                        val bitmapCompressed = Bitmap.createScaledBitmap(
                                            orgBitmap,
                                            compressedImageMaxWidth,
                                            (compressedImageMaxWidth * ratio).toInt(),
                                            false
                                        )
                                        //Output is always JPG so change file extension
                                        // The name is changed to carry jpg because the bytes
                                        // written below are JPEG whatever the source format was.
                                        val compressedFileName = uploadingFile.nameWithoutExtension + ".jpg"

                                        // The file is written into tempFileDirectory under the
                                        // source's base name, so two sources sharing a base name
                                        // overwrite the same output.
                                        val uri =
                                            File(tempFileDirectory.absolutePath, compressedFileName)
                                        val fileOutputStream =
                                            FileOutputStream(uri)
                                        // use closes the stream even if compress throws; the
                                        // exception then reaches the catch below.
                                        fileOutputStream.use {
                                            bitmapCompressed.compress(
                                                Bitmap.CompressFormat.JPEG,
                                                compressedImageQuality,
                                                fileOutputStream
                                            )
                                        }
                                        // The listener gets the new JPEG only after the stream has
                                        // been closed.
                                        compressionCompleteListener.onCompressionCompleted(uri)
                                    }
                                } else {
                                    compressionCompleteListener.onCompressionCompleted(uploadingFile)
                                }
                            } catch (e: Exception) {
                                // Any failure while decoding, reading EXIF or writing falls back
                                // to the original file, so the upload can still go ahead
                                // uncompressed.
                                e.printStackTrace()
                                compressionCompleteListener.onCompressionCompleted(uploadingFile)
                            }
                        }
                    }
                }
                MimeType.Video -> {
                    // The same marker stripping as for images is applied before the path is handed
                    // to the compressor.
                    var videoFilePath = uploadingFile.absolutePath
                    /*
                    * Paths like "path1/path2/Group[{#1XXXXXX}].mp4" cannot be read as they are, so the "[{#" marker is stripped
                    *  */
                    if (videoFilePath.contains("[{#")) {
                        videoFilePath =
                            videoFilePath.replace("[{#", "")
                    }
                    val newUploadingFile = File(videoFilePath)
                    Log.d("ImageVideoCompress", "Compressing video : ${newUploadingFile.absoluteFile}")
                    // The output name comes from the unmodified file name, so it keeps any "[{#"
                    // marker and the original extension.
                    val compressedUri = File(tempFileDirectory.absolutePath, uploadingFile.name)
                    GlobalScope.launch {
                        // Completion is reported only through the CompressionListener below, never
                        // as a return value to compressFile.
                        VideoCompressor.start(
                            applicationContext,
                            Uri.fromFile(newUploadingFile),
                            videoFilePath,
                            compressedUri.absolutePath,
                            object : CompressionListener {
                                // Progress is only logged, because CompressionCompleteListener has
                                // no progress callback.
                                override fun onProgress(percent: Float) {
                                    Log.d(
                                        "ImageVideoCompress",
                                        "Compress progress $percent video : ${newUploadingFile.absoluteFile}"
                                    )

                                }

                                override fun onStart() {
                                    Log.d(
                                        "ImageVideoCompress",
                                        "Compress stated video : ${newUploadingFile.absoluteFile}"
                                    )
                                }

                                override fun onSuccess() {
                                    Log.d(
                                        "ImageVideoCompress",
                                        "Compress completed video : ${newUploadingFile.absoluteFile}"
                                    )
                                    // Only success yields the compressed file in
                                    // tempFileDirectory.
                                    compressionCompleteListener.onCompressionCompleted(compressedUri)
                                }

                                override fun onFailure(failureMessage: String) {
                                    Log.d(
                                        "ImageVideoCompress",
                                        "Compress failed $failureMessage video : ${newUploadingFile.absoluteFile}"
                                    )
                                    // On failure the caller gets the original file, matching the
                                    // image path's error handling.
                                    compressionCompleteListener.onCompressionCompleted(uploadingFile)
                                }

                                override fun onCancelled() {
                                    Log.d(
                                        "ImageVideoCompress",
                                        "Compress cancelled video : ${newUploadingFile.absoluteFile}"
                                    )
                                    // Cancellation is treated like failure, so the caller still
                                    // receives a usable file.
                                    compressionCompleteListener.onCompressionCompleted(uploadingFile)
                                }
                            },
                            videoQuality,
                            true,
                            false
                        )
                    }
                }
                else -> {
                    // Files that are neither image nor video are passed back unchanged on the
                    // calling thread.
                    compressionCompleteListener.onCompressionCompleted(uploadingFile)
                }
            }
        }
    }
}
