package com.elvalio.itelmobiledialer.appDatabase.entities;

/**
 * A key and value pair kept in the app database.
 */
public class Persistent {
    public String key;
    public String value;
}
