package com.elvalio.itelmobiledialer.appDatabase.entities;

/**
 * Delivery and seen time of one message for one recipient; 0 means not yet.
 */
public class MessageStatus {
    public int _id;
    public String callerId;
    public String number;
    public long deliveryTime;
    public long seenTime;
}
