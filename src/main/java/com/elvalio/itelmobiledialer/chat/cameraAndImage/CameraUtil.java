package com.elvalio.itelmobiledialer.chat.cameraAndImage;

import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera orientation helpers.
 */
public class CameraUtil {

    /**
     * Degrees a frame of the camera with the given facing (Camera.CameraInfo.CAMERA_FACING_*) must
     * turn to show upright at the display rotation (a Surface.ROTATION_* value, or degrees).
     */
    @SuppressWarnings("deprecation")
    public static int getCameraDisplayOrientation(int cameraFacing, int displayRotation) {
        int degrees;
        switch (displayRotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = ((displayRotation % 360) + 360) % 360;
        }
        int sensorOrientation = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing) {
                    sensorOrientation = info.orientation;
                    break;
                }
            }
        } catch (RuntimeException ignored) {
        }
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (sensorOrientation + degrees) % 360) % 360;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }
}
