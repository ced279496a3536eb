// Stand-in for ML Kit vision (com.google.mlkit.vision), whose served versions lack this API; written here from its callers.
// No recognition model is bundled: text recognition finds no text; face detection follows the plain rule in FaceDetector.
package com.google.mlkit.vision.face;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
