/*
 * Runs ML Kit face detection on camera frames as a blink check. One face must appear, both eyes
 * must close and then reopen, and after a short delay the face region is cropped from the frame
 * and passed to the listener. Progress is kept across frames in currentStage and
 * blinkDetectedTimeStamp. analyze hands each frame that has an image to detectFaces with a
 * completion callback, and that callback closes the ImageProxy once detection finishes. After
 * IMAGE_CAPTURED is reached, later frames are closed without detection.
 */
package com.elvalio.itelmobiledialer.bdNIDRegistration.selfie

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.elvalio.itelmobiledialer.bdNIDRegistration.BitmapUtils
import com.elvalio.itelmobiledialer.util.Log

class FaceAnalyzer(
    private val faceDetectorListener: FaceDetectorListener
) :
    ImageAnalysis.Analyzer {
    /**
     * Stage of the blink sequence, shared across frames. It is reset to NO_FACE on zero faces,
     * several faces, an exception or an empty bitmap.
     */
    var currentStage = FaceDetectionStage.NO_FACE
    /**
     * Wall-clock time in milliseconds when reopened eyes were seen. Capture waits until more than
     * 50 ms have passed since then.
     */
    var blinkDetectedTimeStamp = 0L

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(image: ImageProxy) {
        // A proxy without a media image is closed immediately by the elvis branch at the end.
        image.image?.let { imageData ->
            val inputImage = InputImage.fromMediaImage(imageData, image.imageInfo.rotationDegrees)
            // The proxy is left open while detection runs asynchronously, because the capture step
            // later reads its pixels. It is closed only through the listener.
            if (currentStage != FaceDetectionStage.IMAGE_CAPTURED)
                detectFaces(
                    inputImage,
                    image,
                    object : FaceAnalyzeCompletionListener {
                        override fun onFaceAnalyzeComplete() {
                            image.close()
                        }
                    })
            else image.close()
        } ?: image.close()
    }

    /**
     * Detect faces from [inputImage] and advance the blink detection stage
     * @param inputImage : [InputImage] to be analyzed
     */
    private fun detectFaces(
        inputImage: InputImage,
        imageProxy: ImageProxy,
        faceAnalyzeCompletionListener: FaceAnalyzeCompletionListener
    ) {
        // A new detector is built for every frame and closed in the complete listener. A minimum
        // face size of 0.15 ignores faces smaller than that fraction of the image width.
        val options = FaceDetectorOptions.Builder().setPerformanceMode(
            FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE
        ).setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setMinFaceSize(0.15f)
            .enableTracking().build()
        val detector = FaceDetection.getClient(options)
        Log.d("SelfieX", "current stage = $currentStage")
        // Results arrive asynchronously, so the callbacks below run after analyze has already
        // returned.
        detector.process(inputImage).addOnSuccessListener { faces ->
            if (faces.size == 0) {
                currentStage = FaceDetectionStage.NO_FACE
                faceDetectorListener.onFaceRemoved()
            }
            if (faces.size > 1) {
                currentStage = FaceDetectionStage.NO_FACE
                faceDetectorListener.multipleFaceDetected()
            }
            // The stage only moves from NO_FACE, so onFaceDetected fires once per appearance of a
            // single face, not once per frame.
            if (faces.size == 1 && currentStage == FaceDetectionStage.NO_FACE) {
                currentStage = FaceDetectionStage.FACE_DETECTED
                faceDetectorListener.onFaceDetected()
            }
            // With several faces the stage was just reset, so the loop only reports eye
            // probabilities. With one face, the loop also drives the blink steps.
            for (face in faces) {
                try {
                    // Missing probabilities default to 0, so a face without classification passes
                    // the closed-eye test below.
                    val smilingProbability = face.smilingProbability ?: 0f
                    val rightEyeOpenProbability = face.rightEyeOpenProbability ?: 0f
                    val leftEyeOpenProbability = face.leftEyeOpenProbability ?: 0f
                    faceDetectorListener.eyeProbability(
                        left = leftEyeOpenProbability,
                        right = rightEyeOpenProbability
                    )
                    // The thresholds leave a gap: below 0.4 counts as closed and above 0.7 as
                    // open. For example, 0.5 on both eyes leaves the stage unchanged.
                    if (currentStage == FaceDetectionStage.FACE_DETECTED) {
                        // Detect eye close
                        if (rightEyeOpenProbability < 0.4 && leftEyeOpenProbability < 0.4) {
                            currentStage = FaceDetectionStage.EYE_CLOSED
                        }
                    } else if (currentStage == FaceDetectionStage.EYE_CLOSED) {
                        // Detect eye open after close
                        if (rightEyeOpenProbability > 0.7 && leftEyeOpenProbability > 0.7) {
                            currentStage = FaceDetectionStage.BLINK_DETECTED
                            blinkDetectedTimeStamp = System.currentTimeMillis()
                        }
                    } else if (currentStage == FaceDetectionStage.BLINK_DETECTED) {
                        // Delay between blink and capture
                        if (System.currentTimeMillis() - blinkDetectedTimeStamp > 50) {
                            val bounds = face.boundingBox
                            // Pixels are read while the frame is still open; the proxy is closed
                            // only afterwards, through the completion callback.
                            val source = BitmapUtils.getBitmap(imageProxy)
                            Log.d("SelfieX", "source=${source?.width} ${source?.height}")
                            Log.d("SelfieX", "${bounds.left} ${bounds.top} ${bounds.width()} ${bounds.height()}")
                            if (source != null) {
                                if (source.width > 0 && source.height > 0) {
                                    // The box is clamped to the bitmap. For example, left -10 and
                                    // width 200 on a 180-wide bitmap give left 0 and width 180.
                                    // Left 100 with width 120 gives width 80.
                                    val left = if (bounds.left >= 0) bounds.left else 0
                                    val top = if (bounds.top >= 0) bounds.top else 0
                                    val width =
                                        if ((left + bounds.width()) <= source.width) bounds.width() else (source.width - left)
                                    val height =
                                        if ((top + bounds.height()) <= source.height) bounds.height() else (source.height - top)
                                    // The stage is set before cropping, so frames arriving from
                                    // now on skip detection.
                                    currentStage = FaceDetectionStage.IMAGE_CAPTURED
                                    val crop = Bitmap.createBitmap(source, left, top, width, height)
                                    Log.d("SelfieX", " crop =$crop")
                                    // The completion callback fires before blinkDetected, so the
                                    // frame is already closed when the crop is delivered.
                                    faceAnalyzeCompletionListener.onFaceAnalyzeComplete()
                                    faceDetectorListener.blinkDetected(crop)
                                } else {
                                    // An empty bitmap restarts the sequence from NO_FACE.
                                    currentStage = FaceDetectionStage.NO_FACE
                                    faceAnalyzeCompletionListener.onFaceAnalyzeComplete()
                                    return@addOnSuccessListener
                                }
                            } else faceAnalyzeCompletionListener.onFaceAnalyzeComplete()
                        } else faceAnalyzeCompletionListener.onFaceAnalyzeComplete()
                    }
                } catch (e: Exception) {
                    Log.d("SelfieX", " Exception " + e.message)
                    // Any exception while handling a face restarts the sequence, and the loop
                    // moves on to the next face.
                    currentStage = FaceDetectionStage.NO_FACE
                    e.printStackTrace()
                }
            }
            // This also runs after the loop, so the frame is closed even when no branch above
            // closed it. It can follow an earlier call made inside the loop.
            faceAnalyzeCompletionListener.onFaceAnalyzeComplete() // face[] list complete
        }.addOnFailureListener { e ->
            faceAnalyzeCompletionListener.onFaceAnalyzeComplete()
            e.printStackTrace()
        }.addOnCompleteListener {
            // This runs after either success or failure and releases the detector built for this
            // frame.
            detector.close()
        }
    }
}
