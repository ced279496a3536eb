package com.elvalio.itelmobiledialer.bdNIDRegistration.selfie

import android.graphics.Bitmap

/**
 * FaceAnalyzer calls these from its detection success callback; eyeProbability fires for every
 * face on every analyzed frame.
 */
interface FaceDetectorListener {
    /**
     * Called on Multiple face detected.
     */
    fun multipleFaceDetected()

    /**
     * Called on single face detected for the first time.
     */
    fun onFaceDetected()

    /**
     * Called on face removed from the frame.
     */
    fun onFaceRemoved()

    /**
     * Called on Eye blink detected.
     * @param capture Captured image
     */
    fun blinkDetected(capture: Bitmap)

    /**
     * Called on face detection process.
     * @param left: Left eye open probability
     * @param right: Right eye open probability
     */
    fun eyeProbability(left: Float, right: Float)
}
