package com.elvalio.itelmobiledialer.protocol.builder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Signalling dressed as IMAP (extension 509): after a greeting and a LOGIN exchange every message
 * is a 41-byte FETCH line, a two-byte length and the data.
 */
public class IMAPMessageBuilder {
    static final int PREFIX_LENGTH = 41;
    private int sequence = 1;

    private static String readLine(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') sb.append((char) c);
        if (c < 0) throw new Exception("connection closed");
        return sb.toString();
    }

    /** Reads the "* OK" greeting, logs in with a random user and waits for the tagged OK. */
    public static boolean performHandShake(Socket socket, byte[] buffer) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            if (!readLine(in).startsWith("* OK")) return false;
            String login = "a001 LOGIN " + Functions.getRandomWord() + " " + Functions.getRandomWord(12) + "\r\n";
            out.write(login.getBytes(StandardCharsets.US_ASCII));
            out.flush();
            String line;
            do {
                line = readLine(in);
            } while (line.startsWith("*"));
            return line.startsWith("a001 OK");
        } catch (Exception e) {
            Timber.e(e, "IMAP handshake failed");
            return false;
        }
    }

    /** Puts the FETCH line and the two-byte length in front of the data; returns the new length. */
    public int createPacket(byte[] buffer, int offset, int length) {
        String line = String.format("* %d FETCH (BODY[TEXT] {%d}", sequence++ % 100000, length);
        StringBuilder sb = new StringBuilder(line);
        while (sb.length() < PREFIX_LENGTH - 2) sb.append(' ');
        sb.setLength(PREFIX_LENGTH - 2);
        sb.append("\r\n");
        byte[] prefix = sb.toString().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(buffer, offset, buffer, offset + PREFIX_LENGTH + 2, length);
        System.arraycopy(prefix, 0, buffer, offset, PREFIX_LENGTH);
        Functions.putInt(buffer, offset + PREFIX_LENGTH, length);
        return length + PREFIX_LENGTH + 2;
    }
}
