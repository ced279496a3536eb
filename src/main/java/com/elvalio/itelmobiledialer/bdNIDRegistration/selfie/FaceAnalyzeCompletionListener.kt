/*
 * Callback signalling that analysis of one camera frame has finished.
 */
package com.elvalio.itelmobiledialer.bdNIDRegistration.selfie

interface FaceAnalyzeCompletionListener {
    fun onFaceAnalyzeComplete()
}
