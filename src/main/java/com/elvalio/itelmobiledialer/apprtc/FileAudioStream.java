/*
 * A MediaStream subclass that wraps an existing native stream handle and adds no behavior.
 */
package com.elvalio.itelmobiledialer.apprtc;

import org.webrtc.MediaStream;

public class FileAudioStream extends MediaStream {
    public FileAudioStream(long nativeStream) {
        super(nativeStream);
    }
}
