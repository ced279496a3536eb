/*
 * Names the two signalling transports, SIP and web socket, as constants.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public enum TransportType{
    SIP,
    WEB_SOCKET,
}
