package com.elvalio.itelmobiledialer.net;

/**
 * The TLS-looking socket used for social-bypass media: the same handshake, records and framing as
 * PseudoTLSSocket, kept as its own type so media sockets and signalling sockets stay apart.
 */
public class PseudoTLSSocketSocial extends PseudoTLSSocket {
    public PseudoTLSSocketSocial() {
        TAG = "PseudoTLSSocketSocial";
    }
}
