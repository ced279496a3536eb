package com.elvalio.itelmobiledialer.appDatabase.entities;

/**
 * A native contact number waiting to be sent, batched under a caller id, in a subscribe or
 * unsubscribe packet. disableStatus 1 marks a number no longer in the native contacts.
 */
public class SubscriberSenderEntity {
    public String processedNumber = "";
    public String name = "";
    public String callerId;
    public boolean isNumberInNativeContact;
    public long lastSendTime;
    public int subscriberSendingStatus;
    public int unSubscriberSendingStatus;
    public int disableStatus;
}
