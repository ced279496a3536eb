/*
 * Owns one process-wide set of call audio devices: a mono 16-bit PCM recorder, a mono 16-bit
 * player on the voice-call stream, and the echo, noise and loudness effects attached to the
 * recorder's session. A call starts with initializeDevices, which builds whatever is missing and
 * starts recording. Other code then reaches the devices through the getters, which throw
 * DeviceNotInitializedException if a device is missing or uninitialized. stopDevices halts both
 * devices but keeps them for reuse. releaseDevices frees everything and nulls the fields, so the
 * next initializeDevices builds fresh objects.
 */
package com.elvalio.itelmobiledialer.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.elvalio.itelmobiledialer.media.codec.WebRTCEchoCanceller;
import com.elvalio.itelmobiledialer.media.controller.audio.DeviceNotInitializedException;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class AudioDeviceManager {
    /**
     * LoudnessEnhancer.setTargetGain takes millibels, so 90 here is a 0.9 dB boost.
     */
    private static final int AUDIO_LOUDNESS_IN_MDB = 90;
    private static volatile AudioDeviceManager deviceManager;
    /**
     * AudioTrack.getMaxVolume() is the full-scale gain, applied to both channels when the player
     * is built.
     */
    private final float audioVolume = AudioTrack.getMaxVolume();
    private AudioManager am;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    private WeakReference<Context> context;
    private WebRTCEchoCanceller echoCanceller;
    /**
     * Stays at 8000 Hz until initializeDevices stores the rate the caller asks for.
     */
    private CallConstants.AudioSampleRate sampleRate = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
    /**
     * Taken from the recorder and passed to the AudioTrack, so the player joins the recorder's
     * audio session rather than getting its own.
     */
    private int audioSessionID;

    private LoudnessEnhancer le;
    private AcousticEchoCanceler aec;
    private NoiseSuppressor ns;

    /**
     * The AudioManager comes from the application context, so it stays usable even if the weakly
     * held context is collected.
     */
    private AudioDeviceManager(Context c) {
        context = new WeakReference<>(c);
        am = (AudioManager) c.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The context is used only by the first call that creates the instance; later calls ignore
     * their argument, so setContext is the way to switch contexts.
     */
    public static AudioDeviceManager getInstance(final Context c) {
        if (deviceManager == null) {
            synchronized (AudioDeviceManager.class) {
                if (deviceManager == null) {
                    deviceManager = new AudioDeviceManager(c);
                }
            }
        }
        return deviceManager;
    }

    public void setContext(Context c) {
        context = new WeakReference<>(c);
        am = (AudioManager) c.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Recreates the echo canceller on every call, creates the recorder only when it is missing or
     * uninitialized, then starts recording. It rebuilds the player when it is missing,
     * uninitialized or at another sample rate. Every exception is logged and swallowed, so callers
     * learn of failure only through isRecorderInitialized, isPlayerInitialized or the throwing
     * getters.
     */
    public void initializeDevices(CallConstants.AudioSampleRate sampleRate) {
        long initializeStartTime = System.currentTimeMillis();

        int minimumBufferSize;

        if (context == null) {
            throw new IllegalArgumentException("Context not initialized");
        }

        this.sampleRate = sampleRate;
        // The previous canceller is released before getInstance is asked for one at the new rate.
        if (echoCanceller != null) {
            echoCanceller.release();
            echoCanceller = null;
        }
        Timber.i("initializeDevices called with: %s", sampleRate);
        echoCanceller = WebRTCEchoCanceller.getInstance(am, sampleRate.value());

        int audioSource;
        try {
            // The outer check skips locking when a usable recorder exists; the repeat inside the
            // class lock stops two threads from each building one.
            if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                synchronized (AudioDeviceManager.class) {

                    if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                        // API 11 and later record from the voice-communication source; older
                        // versions fall back to the plain microphone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                        } else {
                            audioSource = MediaRecorder.AudioSource.MIC;
                        }

                        // The recorder is first tried with twice the minimum buffer and, if it
                        // comes up uninitialized, with four times. For example, a 640-byte minimum
                        // gives 1280 bytes, then 2560 bytes.
                        minimumBufferSize = AudioRecord.getMinBufferSize(sampleRate.value(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        Timber.i("AudioRecord Min buff size: %s", minimumBufferSize);
                        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                            audioRecord = new AudioRecord(audioSource, sampleRate.value(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minimumBufferSize * 2);
                        }

                        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                            audioRecord = new AudioRecord(audioSource, sampleRate.value(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minimumBufferSize * 4);
                        }
                        // Read after construction so the effects below and the player built later
                        // all attach to this session.
                        audioSessionID = audioRecord.getAudioSessionId();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Echo cancellation and noise suppression are enabled only where the
                            // platform reports them and create() returns an object; missing echo
                            // cancellation is logged only in debug builds.
                            if (AcousticEchoCanceler.isAvailable()) {
                                aec = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                                if (aec != null) {
                                    if (!aec.getEnabled()) {
                                        aec.setEnabled(true);
                                    }
                                }
                            } else {
                                if (SIPProvider.DEBUG) {
                                    Timber.e("AcousticEchoCanceler or AEC is not available for Manufacturer: " + Build.MANUFACTURER + " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
                                }
                            }

                            if (NoiseSuppressor.isAvailable()) {
                                ns = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                                if (ns != null) {
                                    if (!ns.getEnabled()) {
                                        ns.setEnabled(true);
                                    }
                                }
                            }
                        }
                        // A failing LoudnessEnhancer constructor is swallowed. The error log below
                        // also fires when an enhancer exists but is already enabled, in which case
                        // its gain is left unchanged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            try {
                                le = new LoudnessEnhancer(audioRecord.getAudioSessionId());
                            } catch (Exception e) {
                            }
                            if (le != null && !le.getEnabled()) {
                                le.setEnabled(true);
                                le.setTargetGain(AUDIO_LOUDNESS_IN_MDB);
                            } else {
                                Timber.e("LoudnessEnhancer or LE is not available for Manufacturer: " + Build.MANUFACTURER + " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
                            }
                        }

                        if (SIPProvider.DEBUG) {
                            Timber.i("initializeRecorder: Recorder initialized ");
                        }
                    }
                }
            }
            // Runs on every call, including when the recorder already existed, so an existing
            // recorder is restarted here.
            audioRecord.startRecording();
            long recorderInitializeEndTime = System.currentTimeMillis();
            Timber.w("AudioRecord initialization time: %s", (recorderInitializeEndTime - initializeStartTime));
            if (SIPProvider.DEBUG) {
                Timber.i("initializeRecorder: Recorder started ");
            }

            // Unlike the recorder, the player is also rebuilt when its rate differs from the
            // requested one, for example a track at 8000 Hz and a request for 16000 Hz. An
            // existing recorder keeps its old rate.
            if (this.audioTrack == null || this.audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED || sampleRate.value() != this.audioTrack.getSampleRate()) {
                this.sampleRate = sampleRate;

                try {
                    if (this.audioTrack != null) {
                        audioTrack.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Timber.w("Initializing AudioTrack");

                minimumBufferSize = AudioTrack.getMinBufferSize(sampleRate.value(), AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                Timber.i("AudioTrack Min buff size: %s", minimumBufferSize);
                // Streams on the voice-call stream with twice the minimum buffer, in the session
                // taken from the recorder.
                audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate.value(), AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minimumBufferSize * 2, AudioTrack.MODE_STREAM, audioSessionID);
                audioTrack.setStereoVolume(audioVolume, audioVolume);
                Timber.i("initializePlayer: player initialized ");


                Timber.w("AudioTrack initialization time: %s", System.currentTimeMillis() - recorderInitializeEndTime);
                Timber.w("Device initialization time: %s", System.currentTimeMillis() - initializeStartTime);
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public boolean isRecorderInitialized() {
        return audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    /**
     * Throws instead of returning an unusable object, so callers can tell a missing recorder from
     * a working one.
     */
    public AudioRecord getAudioRecord() throws DeviceNotInitializedException {
        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            throw new DeviceNotInitializedException("AudioRecord not initialized");
        }

        return audioRecord;
    }

    public boolean isPlayerInitialized() {
        return audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED;
    }

    public AudioTrack getAudioTrack() throws DeviceNotInitializedException {
        if (audioTrack == null || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            throw new DeviceNotInitializedException("AudioTrack not initialized");
        }

        return audioTrack;
    }

    public CallConstants.AudioSampleRate getSampleRate() {
        return sampleRate;
    }

    public AudioManager getAudioManager() {
        return am;
    }

    public WebRTCEchoCanceller getEchoCanceller() {
        return echoCanceller;
    }

    /**
     * Stops both devices without releasing them, so a later initializeDevices can restart them.
     * flush drops queued playback before stop, so no leftover audio plays on the next start.
     */
    public void stopDevices() {
        long devicesStoppingStartTime = System.currentTimeMillis();
        try {
            Timber.w("stopping devices ");
            if (isRecorderInitialized()) {
                audioRecord.stop();
                Timber.w("stopped audioRecord ");
            }
            if (isPlayerInitialized()) {
                audioTrack.flush();
                audioTrack.stop();
                Timber.w("stopped audioTrack ");
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        Timber.w("Device stopping time: %s", System.currentTimeMillis() - devicesStoppingStartTime);
    }


    /**
     * Releases and nulls every device and effect so the next initializeDevices creates new ones.
     * All steps share one try, so an exception from one release skips the ones after it.
     */
    public void releaseDevices() {
        long devicesReleasingStartTime = System.currentTimeMillis();
        try {
            Timber.w("releasing devices ");
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
                Timber.w("released audioRecord ");
            }
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
                Timber.w("released audioTrack ");
            }

            if (echoCanceller != null) {
                echoCanceller.release();
                echoCanceller = null;
                Timber.w("released echoCanceller ");
            }
            if (aec != null) {
                aec.release();
                aec = null;
            }
            if (ns != null) {
                ns.release();
                ns = null;
            }
            if (le != null) {
                le.release();
                le = null;
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        Timber.w("Device releasing time: %s", System.currentTimeMillis() - devicesReleasingStartTime);
    }
}
