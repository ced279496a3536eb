/*
 * Runs one urgent-priority audio thread that takes mixed frames from a SynchronizedMixer and
 * writes them to the AudioTrack held by AudioDeviceManager. Depending on configuration, it writes
 * them directly or passes them through a bounded queue that an inner PlayerThread drains. The loop
 * waits while paused. initPlayer picks the call's sample rate, loads the ringback file, unpauses
 * the loop and notifies it. pausePlayer and releasePlayer idle or end the loop. Each written frame
 * can also feed the echo canceller, a debug raw PCM file and the static recordQueue.
 */
package com.elvalio.itelmobiledialer.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrameShort;
import com.elvalio.itelmobiledialer.media.controller.audio.DeviceNotInitializedException;
import com.elvalio.itelmobiledialer.media.controller.audio.SynchronizedMixer;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;

import timber.log.Timber;

/**
 * The instance itself is the mixing loop; the constructor starts it, so run() may begin before
 * getMediaPlayer returns.
 */
public class MediaDataPlayer extends Thread {

    /**
     * Clip bounds for applyGain: scaled samples beyond the 16-bit range are pinned to these
     * values.
     */
    private static final int MAX_LENGHT_POSITIVE = Short.MAX_VALUE;
    private static final int MAX_LENGHT_NEGATIVE = Short.MIN_VALUE;
    private static final int PLAY_MAX_BUFFER_SIZE = 1024 * 2;
    private static final Boolean DEBUG = false;
    /**
     * playAudioData appends chunks of sampleSize() shorts while holding this list's lock, so any
     * reader must lock on the same list.
     */
    public static LinkedList<short[]> recordQueue = new LinkedList<short[]>();
    /**
     * Declared volatile so the double-checked locking in getMediaPlayer publishes a fully built
     * instance.
     */
    private static volatile MediaDataPlayer instance = null;
    /**
     * applyGain adds one for every sample it clips, in either direction.
     */
    public static int clippingToOrgVoice;
    private final SIPProvider mSipProvider;
    /**
     * Holds up to 100 frames and is used only in separate-thread mode; run() drops the oldest
     * frame when the queue is full.
     */
    private final ArrayBlockingQueue<short[]> playerQueue;
    boolean sendHoldFlag;
    AudioDeviceManager deviceManager;
    SynchronizedMixer synchronizedMixer;
    CallManager callManager;
    boolean echoProblem;
    FileDataLoader rbtFile = null;
    String lastCallID = "";
    private AudioManager am;
    private volatile boolean running = false;
    /**
     * Starts true, so the loop blocks in wait() until initPlayer clears it and calls notify().
     */
    private volatile boolean paused = true;
    private File pcm = null;
    private OutputStream pcmOS = null;
    /**
     * Byte copy of a frame for the debug file, at two bytes per sample; it is reallocated whenever
     * the frame length changes.
     */
    byte[] writeBuffer = new byte[160];
    PlayerThread playerThread = null;
    private CallConstants.AudioSampleRate sampleRate = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
    private final short[] playBuffer = new short[PLAY_MAX_BUFFER_SIZE];

    private MediaDataPlayer(SIPProvider sipProvider) {
        super("MediaDataPlayer");
        mSipProvider = sipProvider;
        am = (AudioManager) mSipProvider.getGUIContext().getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        deviceManager = AudioDeviceManager.getInstance(mSipProvider.getContext());
        playerQueue = new ArrayBlockingQueue<short[]>(100);
        callManager = CallManager.initializeCallManager(mSipProvider);
        // Always false, because echoGeneratedByGainforDevice returns false.
        echoProblem = echoGeneratedByGainforDevice();

        synchronizedMixer = new SynchronizedMixer();
        running = true;
        this.start();
        Timber.i("player thread started");
    }

    public static MediaDataPlayer getMediaPlayer(SIPProvider sipProvider) {
        // A Thread that has left run(), as after releasePlayer, cannot be started again, so a dead
        // instance is replaced by a new one.
        if (instance == null || !instance.isAlive()) {
            synchronized (MediaDataPlayer.class) {
                if (instance == null || !instance.isAlive()) {
                    instance = new MediaDataPlayer(sipProvider);
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        Timber.i("run() player thread started");

        // Debug capture: every frame written to the track is also appended to
        // record/audio_played.raw in the app's external files directory.
        if (SIPProvider.getConfiguaration().shouldRecordDebugVoiceCall()) {
            try {
                File dir = new File(mSipProvider.getContext().getExternalFilesDir(null), "/record");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                pcm = new File(dir, "audio_played.raw");
                pcmOS = new FileOutputStream(pcm);
                Timber.e("pcm data will be saved to file: %s", pcm.getAbsolutePath());
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        while (running) {
            //Allow pausing when necessary
            if (paused) {
                synchronized (this) {
                    try {
                        // Checks both flags, so releasePlayer during a pause (running cleared plus
                        // interrupt) ends the wait and lets the outer loop exit.
                        while (paused && running) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            long mixStartTime = System.currentTimeMillis();
            AudioFrameShort mixedFrame = null;
            try {
                // If doMixing throws, the exception is logged and the frame stays null, which is
                // treated the same as no frame.
                mixedFrame = synchronizedMixer.doMixing();
            } catch (Exception e) {
                Timber.e(e);
            }
            if (DEBUG) {
                Timber.w("Data Popping time : %s", (System.currentTimeMillis() - mixStartTime));
            }
            if (mixedFrame == null) {
                if (DEBUG) {
                    Timber.w("No data to play. sleeping for one ms and continuing..");
                }
                try {
                    // With no frame available, the loop polls again after 1 ms instead of
                    // blocking.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            try {
                if (SIPProvider.getConfiguaration().shouldUseDifferentThreadForPlayingDecodedMedia()) {
                    // Copies exactly len shorts, so PlayerThread can use data.length as the frame
                    // length.
                    short[] data = new short[mixedFrame.len];
                    System.arraycopy(mixedFrame.data, 0, data, 0, mixedFrame.len);
                    // When all 100 slots are full, take() removes the oldest frame first, so the
                    // newest audio wins and the backlog stays bounded.
                    if (playerQueue.remainingCapacity() == 0) {
                        playerQueue.take();
                    }
                    playerQueue.offer(data);
                } else {
                    playAudioData(mixedFrame.data, mixedFrame.len);
                }
            } catch (Exception e) {
                Timber.w(e);
            }
        }
        Timber.e("OUT OF WHILE");
        // Closes the debug file only after the loop has ended, so it contains everything played
        // during this thread's life.
        if (SIPProvider.getConfiguaration().shouldRecordDebugVoiceCall()) {
            try {
                if (pcmOS != null) {
                    pcmOS.flush();
                    pcmOS.close();
                }
                Timber.e("pcm data saved to file!! %s", pcm.getAbsolutePath());
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Creates a PlayerThread, which starts itself, if none exists or the previous one has
     * finished.
     */
    private void restartPlayerThreadIfNeeded() {
        if (playerThread == null) {
            playerThread = new PlayerThread();
        } else {
            if (!playerThread.isAlive()) {
                playerThread = new PlayerThread();
            }
        }
    }

    /**
     * Returns without doing anything until the device manager has an initialized player.
     */
    private void playAudioData( short[] data, int len ) throws DeviceNotInitializedException {
        if (!deviceManager.isPlayerInitialized()) {
            return;
        }
        AudioTrack player = deviceManager.getAudioTrack();
        // Writes only while the track is already playing and no hold is flagged. A frame arriving
        // while the track is stopped is not written; the play() call at the end starts the track
        // for later frames.
        if (player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && sendHoldFlag == false) {
            long t = System.currentTimeMillis();
            // The echo canceller receives the frame as len divided by sampleSize() blocks. This is
            // gated by the same speaker/always-cancel test that MediaDataRecord.read uses before
            // cancelling.
            if (am.isSpeakerphoneOn() || SIPProvider.getConfiguaration().getAlwaysCancelEcho()) {
                deviceManager.getEchoCanceller().feedPlayerDataPJ(data, len/sampleRate.sampleSize());
            }
            // Locking the track serializes these writes with playRBT, which locks the same object.
            synchronized (player) {
                player.write(data, 0, len);
                Timber.i("audioTrack.write data size: %s", len);
            }
            if (SIPProvider.DEBUG) {
                Timber.i("decode data play time: %s", (System.currentTimeMillis() - t));
            }

            if (SIPProvider.getConfiguaration().shouldRecordDebugVoiceCall()) {
                // For example, len 160 needs 320 bytes, with each short stored little-endian.
                if (writeBuffer.length != len << 1) {
                    writeBuffer = new byte[len << 1];
                }
                try {

                    if (pcmOS != null) {
                        ShortBuffer shortBuffer = ByteBuffer.wrap(writeBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                        shortBuffer.put(data, 0, len);
                        pcmOS.write(writeBuffer, 0, len << 1);
                        if (SIPProvider.DEBUG) {
                            Timber.w("%s data written to file", writeBuffer.length);
                        }
                    }
                } catch (Exception e) {

                    Timber.e(e);
                }
            }

        }
        // Runs even during hold or before the track plays. The frame is cut into sampleSize()
        // chunks and any tail is dropped: if sampleSize() were 160, len 400 would give two chunks
        // and lose 80 shorts.
        if (SIPProvider.isCallRecordingEnabled) {
            for (int i = 0; i <= len - sampleRate.sampleSize(); i+=sampleRate.sampleSize()) {
                short[] queueshort = new short[sampleRate.sampleSize()];
                System.arraycopy(data, i, queueshort, 0, sampleRate.sampleSize());
                synchronized (recordQueue) {
                    recordQueue.add(queueshort);
                }
            }
        }
        if (player.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            player.play();
        }
    }

    /**
     * Closes any previous ringback loader, then opens a new one at the current sampleRate;
     * failures are only logged.
     */
    private void loadLocalSoundFiles() {
        //load rbt
        try {
            if (rbtFile != null) {
                rbtFile.close();
            }
            Timber.i("Load local rbt file for sampleRate : %s", sampleRate);
            rbtFile = new FileDataLoader(mSipProvider.getContext(), FileDataLoader.FileType.RBT, sampleRate);
        } catch (Exception ex) {
            Timber.w(ex);
        }

    }

    /**
     * Writes one block of sampleSize() shorts from the ringback file per call, so it must be
     * called repeatedly to sustain the tone. It does nothing until initPlayer has loaded the file.
     */
    public void playRBT() {
        try {
            if (rbtFile == null) {
                return;
            }
            if (!deviceManager.isPlayerInitialized()) {
                return;
            }

            AudioTrack player = deviceManager.getAudioTrack();
            Timber.i("play local rbt : %s", sampleRate.sampleSize());
            rbtFile.read(playBuffer, 0, sampleRate.sampleSize());
            synchronized (player) {
                player.write(playBuffer, 0, sampleRate.sampleSize());
            }
            if (player.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                player.play();
            }
            Timber.i("Local RBT Played");
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    public void initPlayer(String callID) {
        // Reset to 8000 for every call; only an OPUS call with the custom-rate option gets a
        // different rate.
        sampleRate = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
        CallParameters call = CallManager.getCallManager().getCall(callID);
        if (call != null) {
            // For an answered video call without audio-record-for-video, this returns before
            // unpausing, so the loop stays idle.
            if (!SIPProvider.getConfiguaration().shouldStartAudioRecordForVideoCall() &&
                    call.mediaInfo.callType == CallConstants.CallTypes.CALLTYPE_VIDEO &&
                    call.callState == CallState._200_OK) {
                Timber.e("This is a video call using webrtc audio.. so returning without playing data...");
                return;
            }

            if (call.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value() &&
                    SIPProvider.getConfiguaration().shouldUseCustomSampleRateForOPUS()) {
                sampleRate = SIPProvider.getConfiguaration().getCustomAudioSampleRateForOPUS();
            }
            loadLocalSoundFiles();
        }
        paused = false;
        if (SIPProvider.DEBUG) {
            Timber.w("init player called Recv SeqNo");
        }

        if (!callID.equals(lastCallID)) {
            lastCallID = callID;
        }
        // Stops and replaces the old PlayerThread so that only one consumer takes from
        // playerQueue.
        if (SIPProvider.getConfiguaration().shouldUseDifferentThreadForPlayingDecodedMedia()) {
            if (playerThread != null) {
                playerThread.stopPlayer();
                playerThread = null;
            }
            playerThread = new PlayerThread();
        }

        // Wakes the wait() in run(); notify must be called while holding this object's monitor.
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * Repeated calls do nothing. The loop blocks at the top of its next iteration, and
     * PlayerThread is stopped so it leaves the queue.
     */
    public void pausePlayer() {
        if (paused) {
            return;
        }
        paused = true;
        if (SIPProvider.DEBUG) {
            Timber.w("pause player called");
        }
        if (playerThread != null) {
            playerThread.stopPlayer();
            playerThread = null;
        }
    }

    /**
     * Only makes sure a live PlayerThread exists in separate-thread mode; the pause state and
     * sample rate are unchanged.
     */
    public void resetPlayer() {
        if (SIPProvider.DEBUG) {
            Timber.w("reset player called Recv SeqNo");
        }
        if (SIPProvider.getConfiguaration().shouldUseDifferentThreadForPlayingDecodedMedia()) {
            restartPlayerThreadIfNeeded();
        }

    }

    /**
     * Ends this thread for good; the next getMediaPlayer call builds a fresh instance because this
     * one is no longer alive.
     */
    public void releasePlayer() {
        if (SIPProvider.DEBUG) {
            Timber.w("release player called Recv SeqNo");
        }
        try {
            running = false;
            interrupt();
        } catch ( Exception ex ) {}
        try {
            if (rbtFile != null) {
                rbtFile.close();
            }
        } catch (Exception ex) {
            Timber.w(ex);
        }
        if (playerThread != null) {
            playerThread.stopPlayer();
            playerThread = null;
        }
    }

    /**
     * Starts the SCO link before routing audio to it; stopBluetooth undoes the two steps in
     * reverse order.
     */
    public void startBluetooth() {
        am.startBluetoothSco();
        am.setBluetoothScoOn(true);
    }

    public void stopBluetooth() {
        am.setBluetoothScoOn(false);
        am.stopBluetoothSco();
    }

    /**
     * Resets the echo canceller whenever the speaker route changes, since cancellation in
     * playAudioData and read depends on isSpeakerphoneOn.
     */
    public void startSpeaker() {
        am.setSpeakerphoneOn(true);
        if (deviceManager.getEchoCanceller() != null) {
            deviceManager.getEchoCanceller().resetEchoCancellerPJ();
        }
    }

    public void stopSpeaker() {
        am.setSpeakerphoneOn(false);
        if (deviceManager.getEchoCanceller() != null) {
            deviceManager.getEchoCanceller().resetEchoCancellerPJ();
        }
    }

    //apply gain to the audio signal
    public static void applyGain(short[] lin, int off, int len, double gain) {
        //new gain that will be a log10 value gain
        double newGain = 2.0 * gain;

        // The factor is 10^(2*gain/20). For gain 3 it is 10^0.3 ≈ 1.995, so a sample of 20000
        // becomes about 39905, which is clipped to 32767 and adds one to clippingToOrgVoice.
        double newFactor = newGain / 20.0;

        //linear factor 10^newFactor
        float newGainFactor = (float) Math.pow(10, newFactor);

        //scale each sample, clipping to the 16-bit range
        for (int i = 0; i < len; i++) {
            float sampleValue = lin[off + i] * newGainFactor;
            if (sampleValue > MAX_LENGHT_POSITIVE) {
                clippingToOrgVoice++;
                lin[off + i] = MAX_LENGHT_POSITIVE;
            } else if (sampleValue < MAX_LENGHT_NEGATIVE) {
                clippingToOrgVoice++;
                lin[off + i] = MAX_LENGHT_NEGATIVE;
            } else {
                // Adding 0.5 before the int cast, which truncates toward zero, rounds positive
                // values to the nearest integer, but -10.7 becomes -10.2 and then -10.
                int mutiplySample = (int) (sampleValue + (0.5f));
                lin[off + i] = (short) mutiplySample;
            }
        }
    }


    //echoGeneratedByGainforDevice just return true or false
    public static boolean echoGeneratedByGainforDevice() {
        // Always false, so echoProblem is false for every instance.
        return false;
    }

    //generate comfort noise from this method
    public void generateCNG(short[] plcData, int plcLen) {
        //make shortarray at plcData[] with 0 value for that count
        Arrays.fill(plcData, (short) 0x00);

        // The whole array is zeroed, not just plcLen shorts. Then plcLen/2 random slots below
        // min(plcLen, length) are set to +8 or -8. For example, plcLen 160 makes 80 picks, and
        // repeats can leave fewer than 80 nonzero samples.
        int numNoise = (plcLen >> 1);

        //noise amplitude
        final int noise_peak = 8;

        int pos = 0;
        byte[] randomByte = new byte[1];
        for (int i = 0; i < numNoise; i++) {
            //random position inside the buffer
            pos = (int) (Math.random() * Math.min(plcLen, plcData.length));
            //random sign bit
            randomByte[0] = (byte) ((int) (Math.random() * 2) & 0x01);
            if (randomByte[0] == 0x00) {
                plcData[pos] = noise_peak;
            } else {
                plcData[pos] = -noise_peak;
            }
        }
    }

    /**
     * Mean of the squares over len samples, then the square root; len 0 gives NaN.
     */
    private void logRMS(short[] input, int len) {
        double rms = 0;
        for (int i = 0; i < len; i++) {
            rms += ((double) input[i] * input[i]);
        }
        rms = rms / len;
        rms = Math.sqrt(rms);
        Timber.e("RMS of last played data %s", rms);
    }

    /**
     * Consumer for playerQueue in separate-thread mode; it plays each queued copy with its full
     * array length.
     */
    class PlayerThread extends Thread {
        public boolean isCallRunning = true;


        public PlayerThread() {
            this.start();
        }

        @Override
        public void run() {
            while (isCallRunning) {
                try {
                    // Blocks until a frame arrives. stopPlayer's interrupt breaks the wait, the
                    // exception is caught, and the loop then sees isCallRunning is false.
                    short[] data = playerQueue.take();
                    if (data != null) {
                        Timber.w("playing data of length: %s and playerQueue size: %s", data.length, playerQueue.size());
                        playAudioData(data, data.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears the flag before interrupting, so a take() woken by the interrupt ends the loop
         * instead of waiting again.
         */
        public void stopPlayer() {
            try {
                isCallRunning = false;
                interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
