/*
 * Holds audio transport tuning values behind a lazily created singleton whose getMediaID always
 * returns -1.
 */
package com.elvalio.itelmobiledialer.media.controller;

public class Configurations {

    private static Configurations config;
    public static int AUDIO_RETRANSMISSION_TIMEOUT_MILLIS = 100;
    public static final int MAX_QUEUE_SIZE = 75;
    public static final int MAX_NACK_SEND_RANGE = 50;


    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized Configurations getInstance() {
        if (config == null) {
            config = new Configurations();
        }
        return config;
    }

    public int getMediaID() {
        return -1;
    }
}
