package com.elvalio.itelmobiledialer.appDatabase.entities;

public class Rate {
    public int _id;
    public String country;
    public String operator;
    public String callRate;
}
