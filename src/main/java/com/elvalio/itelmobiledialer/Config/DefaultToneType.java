package com.elvalio.itelmobiledialer.Config;

/**
 * Where the default ring or message tone comes from: the system's or one shipped with the app.
 */
public enum DefaultToneType {
    SYSTEM,
    APP
}
