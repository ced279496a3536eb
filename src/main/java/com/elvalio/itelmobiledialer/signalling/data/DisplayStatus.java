package com.elvalio.itelmobiledialer.signalling.data;

/** Registration state shown to the user. */
public enum DisplayStatus {
    Registered,
    Unregistered,
    Registering,
    InvalidCode,
    InvalidLogin
}
