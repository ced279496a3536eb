package com.elvalio.itelmobiledialer.eventlistener;

/**
 * The image of the message with this caller id has been downloaded.
 */
public class ImageDownloadData extends EventData {
    private final String callerId;

    public ImageDownloadData(String callerId) {
        this.callerId = callerId;
    }

    public String getCallerId() {
        return callerId;
    }
}
