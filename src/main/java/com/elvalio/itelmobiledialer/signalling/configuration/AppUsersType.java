package com.elvalio.itelmobiledialer.signalling.configuration;

/** Where the list of possible app users comes from: the phone book or the server. */
public enum AppUsersType {
    USE_PHONE_CONTACT,
    USE_SERVER_CONTACT
}
