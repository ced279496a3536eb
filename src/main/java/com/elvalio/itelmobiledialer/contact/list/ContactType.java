package com.elvalio.itelmobiledialer.contact.list;

/**
 * Which contacts a list shows, and what a click on a row opens.
 */
public enum ContactType {
    ALL,
    APP,
    FAVORITE,
    BLOCKED,
    NOT_BLOCKED,
    PBX,
    PBX_FROM_SERVER,
    DIAL_PAD
}
