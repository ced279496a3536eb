package com.elvalio.itelmobiledialer.bdNIDRegistration.selfie;

/**
 * Steps of the selfie blink check, in order.
 */
public enum FaceDetectionStage {
    NO_FACE,
    FACE_DETECTED,
    EYE_CLOSED,
    BLINK_DETECTED,
    IMAGE_CAPTURED
}
