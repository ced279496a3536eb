package com.elvalio.itelmobiledialer.signalling.data;

/**
 * Delivery state of a sent message; the value is what the message table stores in
 * delivery_status.
 */
public enum MessageDeliveryStatus {
    Pending(100),
    Successful(200),
    Failed(404),
    Seen(3210);

    private final int value;

    MessageDeliveryStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
