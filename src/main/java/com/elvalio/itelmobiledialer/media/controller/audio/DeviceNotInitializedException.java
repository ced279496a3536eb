package com.elvalio.itelmobiledialer.media.controller.audio;

/**
 * Thrown when the AudioRecord or AudioTrack is asked for before it has been initialized.
 */
public class DeviceNotInitializedException extends Exception {
    public DeviceNotInitializedException(String message) {
        super(message);
    }
}
