/*
 * Encodes camera preview frames to H.264 through a native FFmpeg wrapper and splits the output
 * into NAL units queued for an H264Packetizer. Each YV12 frame is converted to YUV420 planar,
 * rotated for the camera and display orientation, encoded, then scanned for 0x000001 start codes.
 * Each unit, stripped of its start code, becomes a Frame put on a queue of capacity 100 that the
 * packetizer reads. SPS and PPS units are also kept in public static fields, which stopEncoder
 * clears. pushNativeNALU queues units that arrive already split.
 */
package com.elvalio.itelmobiledialer.video.encoding;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;
import android.os.Environment;
import android.util.Log;

import com.elvalio.itelmobiledialer.chat.cameraAndImage.CameraUtil;
import com.elvalio.itelmobiledialer.ffmpeg.FFMPEGInterface;
import com.elvalio.itelmobiledialer.video.VideoParameters;
import com.elvalio.itelmobiledialer.video.stream.packetizer.H264Packetizer;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;

import java.io.FileOutputStream;
import java.net.SocketException;
import java.util.concurrent.ArrayBlockingQueue;

public class FFMpegH264Encoder extends Encoder {
    /**
     * Static counter shared by every instance; the constructor resets it to 0, and encode and
     * pushNativeNALU both increment it for each queued Frame.
     */
    public static int frameID = 0;
    FFMPEGInterface mFFMPEGCodec;
    /**
     * Set false while encode runs; a frame passed to encode during that time is dropped.
     */
    public boolean encodingDone = true;
    private byte[] encodedData = null;
    private FileOutputStream fos = null;
    private boolean writeToFile = false;
    public static byte[] SPS = null;
    public static byte[] PPS = null;

    public FFMpegH264Encoder(int width, int height, Context context) throws SocketException, ColorFormatNotSupportedException {
        super(width, height, context);

        isFFMPEGEncoder = true;
        // put blocks while the queue holds 100 frames, so encode waits until the packetizer takes
        // some.
        queue = new ArrayBlockingQueue<Frame>(100);
        packetizer = new H264Packetizer(queue);

        mFFMPEGCodec = FFMPEGInterface.getInstance();
        ColorFormatAndRotationHandler.setCodecColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);

        configureEncoder();
        frameID = 0;
        // YV12 is 12 bits per pixel, so a 640x480 preview gives 640*480*12/8 = 460800 bytes for
        // each of the three buffers, and the encoded output must fit in that size.
        encodedData = new byte[(width * height * ImageFormat.getBitsPerPixel(ImageFormat.YV12)) / 8];
        rotatedFrameData = new byte[(width * height * ImageFormat.getBitsPerPixel(ImageFormat.YV12)) / 8];
        planeManagedData = new byte[(width * height * ImageFormat.getBitsPerPixel(ImageFormat.YV12)) / 8];
        startEncoder();

        if (writeToFile) {
            try {
                fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/encoded_data.h264");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startEncoder() {
        encoderStarted = true;
    }

    @Override
    public void configureEncoder() throws ColorFormatNotSupportedException {
        try {
            // Any exception is only printed, so the constructor carries on and still marks the
            // encoder started.
            mFFMPEGCodec.initencoder(2, previewHeight, previewWidth, 20, 256000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseEncoder() {
        encoderStarted = false;
    }

    @Override
    public void stopEncoder() {
        // The native close and the SPS/PPS reset run only while encoderStarted is true, so a
        // second call does not close the native encoder again.
        if (encoderStarted) {
            SPS = null;
            PPS = null;
            encoderStarted = false;
            mFFMPEGCodec.closeencoder();
        }

        if (writeToFile) {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a unit without a start code, since its type is read from byte 0; only the first
     * length bytes are copied, and the mark and timestamp come from the caller.
     */
    public void pushNativeNALU(byte[] data, int length, long time, boolean isFrame) {
        Frame frame = new Frame(frameID++);
        frame.frameData = new byte[length];
        System.arraycopy(data, 0, frame.frameData, 0, length);
        frame.mark = isFrame;
        frame.timestamp = time;

        // The low five bits of a NAL header byte are the H.264 nal_unit_type; for example, 0x67 &
        // 0x1F = 7 (SPS) and 0x68 & 0x1F = 8 (PPS).
        byte nalUnitType = (byte) (frame.frameData[0] & 0x1F);
        if (nalUnitType == 7) {
            Log.i("FFMPEG_ENCODER", "SPS found (type : 0x07)");
            SPS = frame.frameData;
        } else if (nalUnitType == 8) {
            Log.i("FFMPEG_ENCODER", "PPS found (type : 0x08)");
            PPS = frame.frameData;
        }
        try {
            queue.put(frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encode(byte[] inputEncodingFrame) {
        if (!encodingDone)
            return;
        else
            encodingDone = false;

        int rotation = CameraUtil.getCameraDisplayOrientation(VideoParameters.CURRENT_CAMERA, VideoParameters.CURRENT_DISPLAY_ROTATION);

        ColorFormatAndRotationHandler.YV12toYUV420Planar(inputEncodingFrame, planeManagedData, previewWidth, previewHeight);

        // The back camera (0) turns the frame by the display rotation with a last argument of 1.
        // The front camera (1) uses the opposite quarter turn for 90 and 270, swaps 0 and 180, and
        // passes 0.
        if(VideoParameters.CURRENT_CAMERA == 0) {      //back camera
            if (rotation == 90) {
                ColorFormatAndRotationHandler.libyuvInterface.RotateBy90(planeManagedData, rotatedFrameData, previewWidth, previewHeight, 1);
            } else if (rotation == 270) {
                ColorFormatAndRotationHandler.libyuvInterface.RotateBy270(planeManagedData, rotatedFrameData, previewWidth, previewHeight, 1);
            } else if (rotation == 0) {
                ColorFormatAndRotationHandler.libyuvInterface.RotateBy0(planeManagedData, rotatedFrameData, previewWidth, previewHeight, 1);
            } else if (rotation == 180) {
                ColorFormatAndRotationHandler.libyuvInterface.RotateBy180(planeManagedData, rotatedFrameData, previewWidth, previewHeight, 1);
            }
        }
        else if(VideoParameters.CURRENT_CAMERA == 1) {     //front camera
            if (rotation == 90) {
                ColorFormatAndRotationHandler.libyuvInterface.RotateBy270(planeManagedData, rotatedFrameData, previewWidth, previewHeight, 0);
            } else if (rotation == 270) {
                ColorFormatAndRotationHandler.libyuvInterface.RotateBy90(planeManagedData, rotatedFrameData, previewWidth, previewHeight, 0);
            } else if (rotation == 0) {
                ColorFormatAndRotationHandler.libyuvInterface.RotateBy180(planeManagedData, rotatedFrameData, previewWidth, previewHeight, 0);
            } else if (rotation == 180) {
                ColorFormatAndRotationHandler.libyuvInterface.RotateBy0(planeManagedData, rotatedFrameData, previewWidth, previewHeight, 0);
            }
        }

        int encodedLength;
        // A quarter turn swaps the frame's sides, so height is passed as width; a 640x480 preview
        // is encoded as 480x640.
        if (rotation == 90 || rotation == 270) {
            encodedLength = mFFMPEGCodec.encode(rotatedFrameData, rotatedFrameData.length, encodedData, previewHeight, previewWidth);
        } else {
            encodedLength = mFFMPEGCodec.encode(rotatedFrameData, rotatedFrameData.length, encodedData, previewWidth, previewHeight);
        }

        // With no encoded bytes there is nothing to split, and the flag is reset so the next frame
        // is accepted.
        if (encodedLength == 0) {
            encodingDone = true;
            return;
        }

        if (writeToFile) {
            try {
                fos.write(encodedData, 0, encodedLength);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // TODO : later seek for better implementation
        int nal_header_len = 3; // start code 0x000001
        // Holds the offsets of up to 50 start codes found in one encoded frame.
        int[] nalu_index = new int[50];

            long startTime = System.currentTimeMillis();
        int nindex = 0;
        // Every 0x000001 is recorded; a four-byte 0x00000001 code is found at its last three
        // bytes.
        for (int index = 0; index < encodedLength - 3; index++) {
            if (encodedData[index] == 0 && encodedData[index + 1] == 0 && encodedData[index + 2] == 1)  // Find 0x000001  
            {
                nalu_index[nindex++] = index;
            }
        }
        Log.d("FFMPEG_ENCODER", "Number of NAL units: " + nindex);
        for (int index = 0; index < nindex; index++) {

            // For example, with start codes at 0 and 30 and a zero at 29, dataLen = 30 - 0 - 1 - 3
            // = 26, which covers bytes 3 to 28.
            int dataLen = 0;
            if (index == nindex - 1) // last nalu
            {
                // The last unit runs to the end of the encoded output.
                dataLen = encodedLength - nalu_index[index];
            } else {
                dataLen = nalu_index[index + 1] - nalu_index[index];
                // The zero that opens a four-byte start code belongs to that code, not this unit.
                if (encodedData[nalu_index[index + 1] - 1] == 0)
                    dataLen--;
            }
            dataLen = dataLen - nal_header_len; //removing header

            // The type comes from the first byte after the three-byte start code.
            byte nalTypeOfTheData = (byte) (encodedData[nalu_index[index] + nal_header_len] & 0x1F);
            // The SEI unit is only logged here and is still queued below like the other units.
            if (nalTypeOfTheData == 6) {
                Log.i("FFMPEG_ENCODER", "Discard SEI (type : 0x06)");
            }

            Frame frame = new Frame(frameID++);
            frame.frameData = new byte[dataLen];
            System.arraycopy(encodedData, nalu_index[index] + nal_header_len, frame.frameData, 0, dataLen);
            // Only the last unit of an encoded frame is marked, except that SPS and PPS are always
            // marked below.
            frame.mark = (index == nindex - 1);
            // The timestamp is the wall-clock time of queueing, not the capture time of the
            // preview frame.
            frame.timestamp = System.currentTimeMillis();
            frame.ffmpeg = true;

            if (nalTypeOfTheData == 7) {
                Log.i("FFMPEG_ENCODER", "SPS found (type : 0x07)");
                SPS = frame.frameData;
                frame.mark = true; // setting mark = true for SPS frame
            } else if (nalTypeOfTheData == 8) {
                Log.i("FFMPEG_ENCODER", "PPS found (type : 0x08)");
                PPS = frame.frameData;
                frame.mark = true; // setting mark = true for PPS frame
            }
            try {
                // If interrupted while blocked on a full queue, this unit is skipped and the loop
                // goes on with the next one.
                queue.put(frame);
            } catch (InterruptedException e) {
                encodingDone = true;
                e.printStackTrace();
            }
        }
        // Reset so the next call to encode accepts a frame.
        encodingDone = true;
    }

    @Override
    public void changeConfigure() {

    }
}
