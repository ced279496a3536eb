package com.elvalio.itelmobiledialer.Config;

/**
 * Whether this build is a regular dialer or a PBX extension client.
 */
public enum DialerType {
    Regular,
    Pbx
}
