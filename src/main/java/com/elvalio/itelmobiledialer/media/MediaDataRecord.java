/*
 * Wraps the capture side of AudioDeviceManager as a process-wide singleton. It remembers the
 * sample rate the devices were set up with, reads microphone samples into caller buffers, and runs
 * echo cancellation on them when the speaker is on or configuration forces it. setSampleRate and
 * reInitializeRecorder release the devices and rebuild them at the stored rate, while read
 * initializes them lazily if needed.
 */
package com.elvalio.itelmobiledialer.media;

import android.os.Build;

import com.elvalio.itelmobiledialer.media.controller.audio.DeviceNotInitializedException;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;

import timber.log.Timber;

public class MediaDataRecord {
    AudioDeviceManager deviceManager;
    CallConstants.AudioSampleRate sampleRate = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;

    private static volatile MediaDataRecord mediaDataRecord = null;

    private MediaDataRecord(SIPProvider sip) {
        deviceManager = AudioDeviceManager.getInstance(sip.getContext());
    }

    /**
     * Unlike MediaDataPlayer, the instance is never replaced, so the SIPProvider from the first
     * call supplies the context used.
     */
    public static MediaDataRecord getMediaRecorder(SIPProvider sipProvider) {
        if (mediaDataRecord == null) {
            synchronized (MediaDataRecord.class) {
                if (mediaDataRecord == null) {
                    mediaDataRecord = new MediaDataRecord(sipProvider);
                }
            }
        }
        return mediaDataRecord;
    }

    /**
     * Setting the same rate does nothing; a new rate releases the devices and rebuilds them before
     * it is stored.
     */
    public synchronized void setSampleRate(CallConstants.AudioSampleRate sampleRate) {
        if (this.sampleRate != sampleRate) {
            if (SIPProvider.DEBUG) {
                Timber.w("setSampleRate: with %s ", sampleRate);
            }
            releaseRecorder();
            deviceManager.initializeDevices(sampleRate);
            this.sampleRate = sampleRate;
        }
    }

    /**
     * Synchronized with setSampleRate and reInitializeRecorder, so devices are not torn down
     * during a read.
     */
    public synchronized int read(short[] audioBuffer, int offsetInShorts, int sizeInShorts) throws DeviceNotInitializedException {
        int noOfReadData = 0;
        if (!deviceManager.isRecorderInitialized()) {
            Timber.e("Recorder is not initialized.. going to initialize devices");
            deviceManager.initializeDevices(sampleRate);
        }
        long t = System.currentTimeMillis();
        noOfReadData = deviceManager.getAudioRecord().read(audioBuffer, offsetInShorts, sizeInShorts);

        if (SIPProvider.DEBUG) {
            Timber.i("read: data read: %s time: %s", noOfReadData, (System.currentTimeMillis() - t));
        }
        if (deviceManager.getAudioManager().isSpeakerphoneOn() || SIPProvider.getConfiguaration().getAlwaysCancelEcho()) {
            // Cancels echo in place over sizeInShorts divided by sampleSize() blocks, based on the
            // requested size rather than noOfReadData.
            deviceManager.getEchoCanceller().cancelEchoDataPJ(audioBuffer, sizeInShorts/sampleRate.sampleSize());
        }
        return noOfReadData;
    }

    /**
     * If the recorder is not initialized, nothing starts and no exception is thrown here.
     */
    public void startRecorder() throws DeviceNotInitializedException {
        if (deviceManager.isRecorderInitialized()) {
            deviceManager.getAudioRecord().startRecording();
            if (SIPProvider.DEBUG) {
                Timber.i("startRecorder: Recorder started ");
            }
        }
    }

    public void stopRecorder() {
        if (deviceManager.isRecorderInitialized()) {
            deviceManager.stopDevices();
            if (SIPProvider.DEBUG) {
                Timber.i("stopRecorder: Recorder stopped ");
            }
        }
    }

    public synchronized void reInitializeRecorder() {
        // Runs only on API levels above Q (29); on older devices the call does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (SIPProvider.DEBUG) {
                Timber.e("reInitializeRecorder: reInitializing... ");
            }
            deviceManager.releaseDevices();
            deviceManager.initializeDevices(sampleRate);
        }
    }

    public void releaseRecorder() {
        deviceManager.releaseDevices();
    }

}
