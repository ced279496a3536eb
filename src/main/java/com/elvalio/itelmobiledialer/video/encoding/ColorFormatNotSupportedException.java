package com.elvalio.itelmobiledialer.video.encoding;

/**
 * Thrown when the encoder cannot take the camera's color format.
 */
public class ColorFormatNotSupportedException extends Exception {
    public ColorFormatNotSupportedException(String message) {
        super(message);
    }
}
