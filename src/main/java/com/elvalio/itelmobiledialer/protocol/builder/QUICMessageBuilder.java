package com.elvalio.itelmobiledialer.protocol.builder;

import java.util.Arrays;

/**
 * Signalling in QUIC-looking datagrams: a short header (flags byte with the fixed bit, an
 * eight-byte connection ID, a two-byte packet number) before the data. The connection ID of the
 * first packet is kept; packets of another connection are dropped.
 */
public class QUICMessageBuilder {
    static final int HEADER_LENGTH = 11;
    private byte[] connectionId;

    public void init() {
        connectionId = null;
    }

    /** Drops the short header, moving the data to offset; returns the data length (0 when dropped). */
    public int receiveQuicPacket(byte[] buffer, int offset, int length) {
        if (length < HEADER_LENGTH || (buffer[offset] & 0x40) == 0) return length;
        byte[] id = Arrays.copyOfRange(buffer, offset + 1, offset + 9);
        if (connectionId == null) connectionId = id;
        else if (!Arrays.equals(connectionId, id)) return 0;
        System.arraycopy(buffer, offset + HEADER_LENGTH, buffer, offset, length - HEADER_LENGTH);
        return length - HEADER_LENGTH;
    }
}
