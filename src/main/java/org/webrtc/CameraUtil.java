/*
 * Reports whether a WebRTC capturer is using a front-facing camera by reading the capturer's
 * private enumerator through reflection and asking it about the capturer's current camera name.
 */
package org.webrtc;

import android.util.Log;

import java.lang.reflect.Field;

public class CameraUtil {
    /**
     * Reflection failures are not caught and reach the caller as the declared checked exceptions
     * instead of a false result.
     */
    public static boolean isCameraFrontFacing(VideoCapturer videoCapturer) throws NoSuchFieldException, IllegalAccessException {
            if (videoCapturer instanceof CameraCapturer) {
                CameraCapturer cameraCapturer = (CameraCapturer) videoCapturer;

                // Use reflection to access the private field "cameraEnumerator"
                Field cameraEnumeratorField = CameraCapturer.class.getDeclaredField("cameraEnumerator");
                // The field is private, so without this the get call below throws
                // IllegalAccessException.
                cameraEnumeratorField.setAccessible(true);
                CameraEnumerator cameraEnumerator = (CameraEnumerator) cameraEnumeratorField.get(cameraCapturer);

                // Check if the current camera is front-facing
                boolean isCameraFrontFacing = cameraEnumerator.isFrontFacing(cameraCapturer.getCameraName());
                Log.w("CameraUtil", "isCameraFrontFacing: " + isCameraFrontFacing);

                return isCameraFrontFacing;
            }
            else {
                Log.e("CameraUtil", "videoCapturer is not an instance of CameraCapturer.");
                // False here also covers any capturer that is not a CameraCapturer, so callers
                // cannot tell that case from a back-facing camera.
                return false;
            }
    }
}
