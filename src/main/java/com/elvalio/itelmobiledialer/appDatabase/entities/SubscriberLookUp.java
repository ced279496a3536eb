package com.elvalio.itelmobiledialer.appDatabase.entities;

public class SubscriberLookUp {
    public int _id;
    public String number;
    public String lookUpKey;
}
