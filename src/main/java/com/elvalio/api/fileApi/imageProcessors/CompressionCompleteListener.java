package com.elvalio.api.fileApi.imageProcessors;

import java.io.File;

/**
 * Receives the file to upload after compression: the compressed copy, or the original when
 * compression was not needed or failed.
 */
public interface CompressionCompleteListener {
    void onCompressionCompleted(File file);
}
