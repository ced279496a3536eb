/*
 * Pairs a number or group id with an integer notification status; they default to an empty string
 * and 0.
 */
package com.elvalio.itelmobiledialer.appDatabase.entities;

public class MessageNotificationStatus {

    public String numberGroupId = "";

    public int notificationStatus = 0;

    public MessageNotificationStatus() {
    }

    public MessageNotificationStatus(String numberGroupId, int notificationStatus) {
        this.numberGroupId = numberGroupId;
        this.notificationStatus = notificationStatus;
    }
}
