package com.elvalio.api.fileApi;

/**
 * Error handed to upload and download listeners; the message says what went wrong.
 */
public class FileApiError extends Exception {
    public FileApiError(String message) {
        super(message);
    }
}
