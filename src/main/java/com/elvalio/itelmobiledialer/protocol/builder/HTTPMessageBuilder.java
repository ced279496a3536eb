package com.elvalio.itelmobiledialer.protocol.builder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Signalling carried as HTTP bodies (extension 504): requests go out as POSTs, replies come back as responses. */
public class HTTPMessageBuilder {

    /** Turns buffer[offset..offset+length) into a POST request in place; returns the new length. */
    public static int getRequest(byte[] buffer, int offset, int length) {
        String head = "POST /" + Functions.getRandomWord() + " HTTP/1.1\r\n"
                + "Host: " + Functions.getRandomWord() + ".com\r\n"
                + "Content-Type: application/octet-stream\r\n"
                + "Connection: keep-alive\r\n"
                + "Content-Length: " + length + "\r\n\r\n";
        byte[] h = head.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(buffer, offset, buffer, offset + h.length, length);
        System.arraycopy(h, 0, buffer, offset, h.length);
        return h.length + length;
    }

    /** Reads one HTTP message and puts its body at offset; returns the body length. */
    public static int receiveData(InputStream in, byte[] buffer, int offset) throws Exception {
        StringBuilder headers = new StringBuilder();
        while (!headers.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) throw new Exception("connection closed");
            headers.append((char) c);
            if (headers.length() > 8192) throw new Exception("header too long");
        }
        int length = 0;
        for (String line : headers.toString().split("\r\n")) {
            if (line.toLowerCase(Locale.US).startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        }
        if (length > buffer.length - offset) throw new Exception("body too long: " + length);
        return Functions.readByte(in, buffer, offset, length);
    }
}
