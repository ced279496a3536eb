/*
 * Holds process-wide static video call state: the camera in use, display rotation, orientation,
 * and the send and receive flags. It also sends local broadcasts, by action name, that ask
 * receivers to kill the video activity or to open an FFmpeg encoder, an FFmpeg decoder or a
 * MediaCodec decoder. LocalBroadcastManager delivers these only to receivers registered in this
 * app's process.
 */
package com.elvalio.itelmobiledialer.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VideoParameters {

    public static final boolean PREVIEW_SIZE_SMALL = true;
    public static final boolean PLAYER_SURFACE_SIZE_SMALL = false;
    public static long videoStartTime;
    private static final boolean DEBUG = true;
    public static boolean receiveVideo = false;
    /**
     * Volatile, so a change written on one thread is seen by other threads that read the flag.
     */
    public static volatile boolean sendVideoData = false;

    public static int CURRENT_DISPLAY_ROTATION = 0;
    /**
     * Holds a Camera.CameraInfo facing constant; FFMpegH264Encoder compares it with 0 for the back
     * camera and 1 for the front camera.
     */
    public static int CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public static int CURRENT_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;

    /**
     * The reason travels as the video_crashed extra, so the receiver of kill_video_activity can
     * read why the video was stopped.
     */
    public static void sendVideoKillBroadcast(Context context, String reason) {
        Intent intent = new Intent("kill_video_activity");
        intent.putExtra("video_crashed", reason);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcastToOpenFFMPEGEncoder(Context context) {
        Intent i = new Intent("open_ffmpeg_encoder");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    public static void sendBroadcastToOpenFFMPEGDecoder(Context context, String calledFrom)
    {
        // The caller's label is logged at error level, so each decoder-open request can be traced
        // to where it came from.
        Log.e("VideoParameters", "sendBroadcastToOpenFFMPEGDecoder: called from : " + calledFrom);
        Intent videoIntent = new Intent("open_ffmpeg_decoder");
        LocalBroadcastManager.getInstance(context).sendBroadcast(videoIntent);
    }

    public static void sendBroadcastToOpenMediaCodecDecoder(Context context, String calledFrom)
    {
        Log.e("VideoParameters", "sendBroadcastToOpenMediaCodecDecoder: called from : " + calledFrom);
        Intent videoIntent = new Intent("open_media_codec_decoder");
        LocalBroadcastManager.getInstance(context).sendBroadcast(videoIntent);
    }
}
