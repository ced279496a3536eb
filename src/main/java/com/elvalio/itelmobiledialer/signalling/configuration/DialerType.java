/*
 * Lists the named dialer variants as plain constants with no fields or behaviour.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public enum DialerType{
    EXPRESS_GOLD,
    EXPRESS_PLATINUM,
    PLUS_GOLD,
    PLUS_PLATINUM,
    APP_SPECIFIC,
    TEST,
    BABILON_M,
    KLOUDTALK,
    BTCL,
    AMBERIT_KT,
}
