package com.elvalio.itelmobiledialer.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lookup tables shared by lists, filled by NameResolver.initialize from the app database.
 */
public class CommonData {
    public static final Map<String, String> contactNumberToContactName = new ConcurrentHashMap<>();
    public static final Map<String, String> contactNumberToContactImageUri = new ConcurrentHashMap<>();
    public static final Map<String, String> groupIdToProcessedGroupName = new ConcurrentHashMap<>();
    public static final Map<String, String> subscriberPhoneNumberToLookUpKey = new ConcurrentHashMap<>();

    private CommonData() {
    }
}
