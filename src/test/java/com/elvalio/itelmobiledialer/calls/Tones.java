package com.elvalio.itelmobiledialer.calls;

import com.elvalio.itelmobiledialer.media.codec.opus.OPUSDecoder;
import com.elvalio.itelmobiledialer.media.codec.opus.OPUSEncoder;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/** Tones at 8 kHz: made for the microphone, sent and received as the peer's Opus media packets, and measured. */
final class Tones {
    private static final int RATE = 8000;
    private static final int FRAME = 160;

    private Tones() {
    }

    static short sample(int hz, long n) {
        return (short) (8000 * Math.sin(2 * Math.PI * hz * n / RATE));
    }

    /** A microphone that hears the tone, in real time. */
    static ShadowAudioRecord.AudioRecordSource microphone(int hz) {
        return new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++) buf[off + i] = sample(hz, n++);
                try {
                    Thread.sleep(len * 1000L / RATE);
                } catch (InterruptedException ignored) {
                }
                return len;
            }
        };
    }

    /** The port of the audio line of an SDP. */
    static int portOf(String sdp) {
        String m = sdp.substring(sdp.indexOf("m=audio ") + 8);
        return Integer.parseInt(m.substring(0, m.indexOf(' ')));
    }

    /** Decodes the Opus frames of the media packets that arrive for ms. */
    static short[] receive(DatagramSocket media, long ms) throws Exception {
        OPUSDecoder decoder = new OPUSDecoder(RATE);
        short[] out = new short[RATE * 4];
        int n = 0;
        byte[] b = new byte[2048];
        short[] pcm = new short[RATE / 10 * 6];
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            DatagramPacket p = new DatagramPacket(b, b.length);
            try {
                media.receive(p);
            } catch (SocketTimeoutException e) {
                continue;
            }
            int at = SIPProvider.getStunInfo().getRtpHeaderLength();
            int frames = p.getLength() - at >= 4 && b[at + 2] == 0 ? b[at + 3] & 0xFF : 0;
            at += 4;
            // newest frame first; the others are redundant copies
            if (frames > 0) {
                int len = Functions.getInt2(b, at);
                int samples = decoder.decode(b, at + 12, len - 12, pcm, 0);
                if (samples > 0 && n + samples <= out.length) {
                    System.arraycopy(pcm, 0, out, n, samples);
                    n += samples;
                }
            }
        }
        return Arrays.copyOf(out, n);
    }

    /** Sends the tone for ms as 20 ms Opus frames in the app's media packets to port on loopback. */
    static void send(DatagramSocket media, int port, int hz, long ms) throws Exception {
        OPUSEncoder encoder = new OPUSEncoder(RATE, 24000, false);
        byte[] b = new byte[1500];
        short[] pcm = new short[FRAME * 2];
        long start = System.currentTimeMillis();
        InetSocketAddress to = new InetSocketAddress("127.0.0.1", port);
        for (int seq = 1; seq * 20L <= ms; seq++) {
            for (int i = 0; i < pcm.length; i++) pcm[i] = sample(hz, (long) (seq - 1) * pcm.length + i);
            int at = SIPProvider.getStunInfo().getRtpHeaderLength();
            b[at + 2] = 0;
            b[at + 3] = 1;
            int frame = at + 4;
            int len = encoder.encode(pcm, 0, pcm.length, b, frame + 12);
            Functions.putInt2(b, frame, len + 12);
            b[frame + 2] = 0;
            b[frame + 3] = (byte) 120;
            Functions.putInt2(b, frame + 4, seq);
            Functions.putInt2(b, frame + 6, 0);
            Functions.putLong4(b, frame + 8, System.currentTimeMillis() - start);
            media.send(new DatagramPacket(b, frame + 12 + len, to));
            Thread.sleep(20);
        }
        encoder.close();
    }

    /** 16-bit little-endian PCM from a file. */
    static short[] read(File f) throws Exception {
        short[] out = new short[(int) (f.length() / 2)];
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            for (int i = 0; i < out.length; i++) out[i] = Short.reverseBytes(in.readShort());
        }
        return out;
    }

    /** The power of one frequency in the samples (Goertzel). */
    static double power(short[] x, int hz) {
        double w = 2 * Math.cos(2 * Math.PI * hz / RATE), s1 = 0, s2 = 0;
        for (short v : x) {
            double s = v + w * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return s1 * s1 + s2 * s2 - w * s1 * s2;
    }
}
