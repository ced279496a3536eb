/*
 * Loops a raw 16-bit little-endian PCM asset on the voice-call stream at 8 kHz mono, from a
 * background thread. startPlaying sets the shared flag and starts a worker running run(). The
 * worker loads the asset into rawData, then writes 160-sample chunks every 20 ms until stopPlaying
 * clears the flag and joins it. On exit the worker stops and releases the AudioTrack, so
 * startPlaying rebuilds it when its state is uninitialized.
 */
package com.elvalio.itelmobiledialer.apprtc;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class LocalRawFilePlayerThread implements Runnable {
    private static final String TAG = "RBTPlayerThread";

    private AudioTrack audioTrack;
    /**
     * Static, so clearing it through any instance ends the playback loop of every instance.
     */
    private volatile static boolean playFileData;
    Thread thisThread = null;
    private int currentPlayingPostion = 0;
    private int fileLength = 0;
    private short[] rawData;
    private final String fileName;
    private final Context context;
    /**
     * 160 samples at 8000 Hz is 20 ms of audio, matching the sleep in run().
     */
    private final short[] playBuffer = new short[160];

    protected LocalRawFilePlayerThread(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        audioTrack = createAudioTrack();
        Log.i(TAG, "RBT Player initialized");
    }

    private static AudioTrack createAudioTrack() {
        // The buffer size is in bytes, twice the minimum reported for this format.
        return new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 2 * AudioTrack.getMinBufferSize(8000,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
                AudioTrack.MODE_STREAM);
    }

    protected void startPlaying() {
        Log.i(TAG, "RBT Player started");
        playFileData = true;
        if (thisThread == null || !thisThread.isAlive()) {
            // A track released by a finished run() reports an uninitialized state, so a new one is
            // needed before another start.
            if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED)
                audioTrack = createAudioTrack();
            thisThread = new Thread(this);
            thisThread.start();
        } else {
            Log.e(TAG, "RBT Player is already running. Please stop it first");
        }
    }

    protected void stopPlaying() {
        Log.w(TAG, "RBT Player stopped");
        playFileData = false;
        try {
            if (thisThread != null) {
                // Interrupting cuts the 20 ms sleep short; join returns once the worker has
                // released the track.
                thisThread.interrupt();
                thisThread.join();
                thisThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        rawData = readFileData(fileName);
        Log.i(TAG, "RBT data read.. Going to play rbt");
        while (playFileData && rawData != null) {
            playRBT();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "RBT Playing finished");
        audioTrack.stop();
        audioTrack.release();
    }

    private void playRBT() {
        try {
            if (rawData == null) {
                return;
            }

            // The count is limited to the samples left. With fileLength 400 at position 320, 80
            // samples are copied and the other 80 slots are zeroed as silence.
            int count = Math.min(playBuffer.length, fileLength - currentPlayingPostion);
            System.arraycopy(rawData, currentPlayingPostion, playBuffer, 0, count);
            Arrays.fill(playBuffer, count, playBuffer.length, (short) 0);

            // With fileLength 400, the position goes 0, 160, 320, then back to 0, because 320 is
            // not below 240.
            currentPlayingPostion = currentPlayingPostion < fileLength - playBuffer.length ?
                    currentPlayingPostion + playBuffer.length : 0;
            synchronized (audioTrack) {
                audioTrack.write(playBuffer, 0, playBuffer.length);
            }

            // Playback starts only after the first chunk has been queued.
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                audioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("SameParameterValue")
    private short[] readFileData(String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            int inputSize = inputStream.available();
            byte[] inputData = new byte[inputSize];
            inputStream.read(inputData);

            // Each sample is two bytes, so an odd trailing byte is dropped.
            fileLength = inputSize /2;
            short[] outData = new short[fileLength];
            ByteBuffer.wrap(inputData)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .asShortBuffer()
                    .get(outData);

            return outData;
        } catch (Exception e) {
            e.printStackTrace();
            // A null result keeps run() out of its loop, so the track is stopped and released at
            // once.
            return null;
        }
    }
}
