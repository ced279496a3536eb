package com.elvalio.itelmobiledialer.video.encoding;

import android.content.Context;

import com.elvalio.itelmobiledialer.video.stream.packetizer.H264Packetizer;

import java.net.SocketException;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Base of the video encoders: camera preview frames of previewWidth x previewHeight go in through
 * encode; encoded NAL units go out through queue to the packetizer.
 */
public abstract class Encoder {
    protected final Context context;
    protected final int previewWidth;
    protected final int previewHeight;
    protected ArrayBlockingQueue<Frame> queue;
    protected H264Packetizer packetizer;
    protected byte[] rotatedFrameData;
    protected byte[] planeManagedData;
    protected volatile boolean encoderStarted = false;
    public boolean isFFMPEGEncoder = false;

    public Encoder(int width, int height, Context context) throws SocketException, ColorFormatNotSupportedException {
        this.previewWidth = width;
        this.previewHeight = height;
        this.context = context;
    }

    public abstract void startEncoder();

    public abstract void configureEncoder() throws ColorFormatNotSupportedException;

    public abstract void stopEncoder();

    public abstract void encode(byte[] inputEncodingFrame);

    public abstract void changeConfigure();
}
