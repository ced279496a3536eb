package com.elvalio.itelmobiledialer.signalling.configuration;

/** What a presence subscription names: the SIP user only, or the SIP user and the number. */
public enum SubscriptionType {
    ONLY_SIP_USERNAME,
    SIP_USERNAME_WITH_NUMBER
}
