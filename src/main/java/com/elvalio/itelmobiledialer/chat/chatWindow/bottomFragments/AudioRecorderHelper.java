/*
 * Records mono 16-bit PCM from the microphone with AudioRecord and encodes it to an MP3 file
 * through LAME inside a task handed to Executor.ex. That task loops, reading and encoding, while
 * the volatile keepRecording flag is set; it also records the loudest sample into maxAmplitude. A
 * ten-minute CountDownTimer ticks every 500 ms and reports elapsed mm:ss plus that peak to the
 * listener through a Handler. stopRecording stops the timer and recorder, closes the stream and
 * hands the file to onRecordComplete. sendAudio and cancelRecodring both build on stopRecording,
 * and isStoppedRecording makes repeated start or stop calls return early. prepareWAVFile and the
 * byte helpers write a 44-byte little-endian WAV header in front of raw data already in a file.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.bottomFragments;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alphabetik.R;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.ChatMediaUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.SOUT;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class AudioRecorderHelper {
    private static final String LOG_TAG = "AudioRecorderHelper";
    /**
     * True while idle: startRecording proceeds only when it is true, and stopRecording returns at
     * once when it is true.
     */
    private boolean isStoppedRecording = true;

    private Context context;
    private MediaRecorder mRecorder = null;
    private File mAudioFile = null;
    private CountDownTimer timer = null;
    private AudioTimerListener audioTimerListener;
    private String audioPath = "";
    private String recordDir;

    private Handler handler = null;


    /**
     * Floor for AUDIO_BUF_SIZE in startRecording, applied when the scaled platform minimum is
     * smaller or is a negative error code.
     */
    private static final int AUDIO_RECORD_MIN_BUF = 1280 * 3;
    boolean isCancelled = false;


    public AudioRecorderHelper(Context context, AudioTimerListener audioTimerListener) {
        this.context = context;
        // The directory path starts with "/", and createAudioFile appends it to the external
        // storage root.
        recordDir = "/" + context.getString(R.string.app_name) + "/" + "Media";
        File outFile = new File(recordDir);
        if (!outFile.exists()) {
            outFile.mkdir();
        }
        this.audioTimerListener = audioTimerListener;
        // Timer ticks post onto this Handler, so the AudioTimerListener callbacks run on the
        // thread that built this helper.
        handler = new Handler();
    }

    AudioRecord audioRecord;
    AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };
    AudioFocusRequest audioFocusRequest;
    AudioManager audioManager;
    int sampleRate;

    AndroidLame androidLame;

    public void startRecording() {
        if (!isStoppedRecording) {
            return;
        }

        int audioMinBuffSize = 1280;

        try {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On API 26 and above, transient focus is requested on the music stream;
                // stopRecording abandons it under the same version check.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // Query the device's native output buffer size and sample rate
            try {
                // Reads the output frames-per-buffer and sample-rate properties by reflection, and
                // both come back as strings to be parsed. A failure at any step is caught and
                // printed, leaving sampleRate at its earlier value, which is 0 on a new helper.
                Method method = AudioManager.class.getMethod("getProperty", String.class);
                Field propertyFramesPerBuffer = AudioManager.class.getField("PROPERTY_OUTPUT_FRAMES_PER_BUFFER");
                Field propertyOutputSampleRate = AudioManager.class.getField("PROPERTY_OUTPUT_SAMPLE_RATE");
                audioMinBuffSize = Integer.parseInt((String) method.invoke(audioManager, (String) propertyFramesPerBuffer.get(audioManager)));
                sampleRate = Integer.parseInt((String) method.invoke(audioManager, (String) propertyOutputSampleRate.get(audioManager)));

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Eight times the platform minimum: a 1920-byte minimum gives 15360. An error code is
        // negative, so multiplying it by 8 still falls below the floor and is replaced by 3840.
        int AUDIO_BUF_SIZE = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 8;
        if (AUDIO_BUF_SIZE < AUDIO_RECORD_MIN_BUF)
            AUDIO_BUF_SIZE = AUDIO_RECORD_MIN_BUF;

        // State 0 is AudioRecord.STATE_UNINITIALIZED.
        if (audioRecord == null || audioRecord.getState() == 0)
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    AUDIO_BUF_SIZE);

        // This instance is the one started and read from. It uses the DEFAULT source and the
        // same buffer size as above, at least eight times the platform minimum. The one it
        // replaces is released first.
        audioRecord.release();
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, AUDIO_BUF_SIZE);
        audioRecord.startRecording();

        // An effectively final copy, so the worker lambda can capture the size.
        int finalAudioMinBuffSize = AUDIO_BUF_SIZE;
        // Both flags change before the task starts, so a stop or cancel that comes before the
        // task has opened the file still ends the loop and releases the recorder. A cancel or
        // path left from an earlier recording does not apply to this one.
        keepRecording = true;
        isStoppedRecording = false;
        isCancelled = false;
        audioPath = "";
        // The task opens the output file and keeps reading and encoding until stopRecording,
        // sendAudio or cancelRecodring clears keepRecording. An IOException ends the loop and is
        // only printed.
        Executor.ex(() -> {
            mAudioFile = createAudioFile();

            // Mono output at 32 kbps, with the input and output sample rates both equal to
            // sampleRate, so LAME does not resample.
            androidLame = new LameBuilder()
                    .setInSampleRate(sampleRate)
                    .setOutChannels(1)
                    .setOutBitrate(32)
                    .setOutSampleRate(sampleRate)
                    .build();

            try {
                fileOutputStream = new FileOutputStream(mAudioFile);
                SOUT.Log("Audio File Recording: Started " + mAudioFile.getName());
                SOUT.Log("Audio File Recording: State " + audioRecord.getState());

                // Holds twice the read length; each read fills only the first
                // finalAudioMinBuffSize shorts.
                final short[] buffer = new short[finalAudioMinBuffSize * 2];
                // Sized as 1.25 bytes per input sample plus 7200: a 7680-short buffer gives 2 *
                // 7680 * 1.25 + 7200 = 26400 bytes.
                final byte[] mp3buf = new byte[(int) (2 * buffer.length * 1.25 + 7200)];

                int bytesRead = 0;

                while (keepRecording) {
                    // Returns the number of shorts read, or a negative error code, which skips
                    // both the peak scan and the encode.
                    bytesRead = audioRecord.read(buffer, 0, finalAudioMinBuffSize);
                    // Track the peak sample for the amplitude indicator
                    for (int i = 0; i < bytesRead; i++) {
                        // Only positive peaks count; the timer tick resets maxAmplitude to 0 after
                        // reporting it, so each report covers about the last 500 ms.
                        if (maxAmplitude < buffer[i])
                            maxAmplitude = buffer[i];
                    }

                    if (bytesRead > 0) {
                        // The same buffer is passed as both left and right input, and the encoder
                        // is set to one output channel.
                        int bytesEncoded = androidLame.encode(buffer, buffer, bytesRead, mp3buf);
                        fileOutputStream.write(mp3buf, 0, bytesEncoded);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        });


        // Runs 600000 ms with a tick every 500 ms. onFinish is empty, so reaching ten minutes
        // stops only the display and not the recording.
        timer = new CountDownTimer(1000 * 60 * 10, 500) {
            int count = 0;

            @Override
            public void onTick(final long l) {
                handler.post(() -> {
                    try {
                        count++;
                        // Elapsed time is 600000 minus the remaining l, shown as minutes within
                        // the hour and seconds within the minute: l = 525000 gives 75000 ms, which
                        // prints "01:15".
                        String hms = String.format(Locale.ENGLISH, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(((1000 * 60 * 10) - l)) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(((1000 * 60 * 10) - l))), TimeUnit.MILLISECONDS.toSeconds(((1000 * 60 * 10) - l)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((1000 * 60 * 10) - l)));
                        audioTimerListener.onAudioTimeTick(hms);

                        audioTimerListener.onMaxAmplitude(maxAmplitude);
                        maxAmplitude = 0;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Opened by the worker task and flushed and closed by stopRecording; it stays null until the
     * task has opened the file.
     */
    FileOutputStream fileOutputStream = null;
    /**
     * Volatile, so the worker loop sees a stop or cancel set from another thread.
     */
    volatile boolean keepRecording = false;
    /**
     * Written by the worker loop and read and reset on the Handler thread.
     */
    volatile int maxAmplitude = 0;

    /**
     * Steps run in a set order: cancel the timer, mark stopped and end the loop, stop and release
     * the recorder, drop audio focus, close the stream, then check the file. Any exception is
     * logged, and the remaining steps are skipped.
     */
    private void stopRecording() {
        Log.d(LOG_TAG, "Stop recording. isStoppedRecording: " + isStoppedRecording);
        if (isStoppedRecording)
            return;
        try {
            if (timer != null) {
                timer.cancel();
            }
            isStoppedRecording = true;
            keepRecording = false;
            audioRecord.stop();
            audioRecord.release();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocus(null);
            }
            SOUT.Log("Audio File Recording: stopped ");
            // Null when the worker task has not yet opened the file.
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
                SOUT.Log("Audio File Recording: File LENGTH = " + mAudioFile.length());
            }
            onRecordComplete(mAudioFile.getAbsolutePath());

            Log.d(LOG_TAG, "Recording Stopped");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "stopRecording failed: " + e.getMessage());
        }
    }

    /*
     * Create audio file in external storage
     */
    private File createAudioFile() {
        // Names look like RECORDING_yyyyMMdd_HHmmss.mp3, so two recordings started in the same
        // second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String audioFileName = "RECORDING_" + timeStamp + ".mp3";
        // mkdirs also creates any missing parent directories under the external storage root.
        File outFile = new File(Environment.getExternalStorageDirectory() + recordDir);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }

        Log.i(LOG_TAG, "file created: " + audioFileName);
        return new File(outFile, audioFileName);
    }

    /**
     * Shows a dialog with a single OK button that has no action; nothing is shown when context is
     * null.
     */
    private void alert(String message, String title) {
        if (context != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setMessage(message)
                    .setTitle(title)
                    .setNeutralButton(android.R.string.ok, null);
            Log.d(LOG_TAG, "Showing alert dialog: " + message);
            AlertDialog dialog = alert.create();
            dialog.show();

        }
    }

    /**
     * An empty file is deleted and audioPath is left unchanged, so it stays empty for this
     * recording.
     */
    private void onRecordComplete(String mFileName) {
        File file = new File(mFileName);
        long fileLength = file.length();
        if (fileLength <= 0) {
            I.toast("Can not send empty file.", true);
            Log.w(LOG_TAG, "Can not send empty file.");
            if (mAudioFile != null && mAudioFile.exists()) {
                mAudioFile.delete();
            }
            return;
        }
        audioPath = mFileName;
    }

    /**
     * Inside the task, a cancel already made ends it before anything is stopped or sent. Otherwise
     * recording stops, and a file shorter than 1000 ms by ChatMediaUtil only triggers a toast on
     * the Gui runner. Only a longer file is passed to Sender.
     */
    public void sendAudio() {
        Executor.ex(() -> {
            keepRecording = false;
            if (isCancelled)
                return;
            stopRecording();
            if (ChatMediaUtil.getAudioFileDurationInMs(audioPath) < 1000) {
                Gui.get().run(() -> Toast.makeText(context, com.amberit.dialer.R.string.audio_recording_duration_too_small_to_send, Toast.LENGTH_LONG).show());
                return;
            }
            Sender.getAccess().sendFile(mAudioFile.getAbsolutePath());
        });
    }

    /**
     * isCancelled is set first, so a sendAudio task that runs later returns without sending. The
     * file at audioPath is deleted, and onRecordComplete sets that path only for a non-empty file.
     */
    public void cancelRecodring() {
        isCancelled = true;
        keepRecording = false;
        stopRecording();
        new File(audioPath).delete();
    }


    /**
     * Moves the file to a temporary name with a random suffix, writes a WAV header back under the
     * original name, then copies the temp file's bytes after it and deletes the temp file. The
     * header is 44 bytes: 12 for RIFF/WAVE, 24 for the fmt chunk and 8 for the data chunk header.
     * At 48000 Hz mono 16-bit, byteRate is 96000 and blockAlign is 2.
     */
    private void prepareWAVFile(File file) {

        SOUT.Log("Audio File Recording: writing headers");
        try {

            File rawTempFile = new File(file.getAbsolutePath() + "_temp_" + random());
            File wavOutputFile = new File(file.getAbsolutePath());
            file.renameTo(rawTempFile);

            long longSampleRate = sampleRate;
            long channels = 1;
            long byteRate = 1L * 16 * longSampleRate * channels / 8;
            int blockAlign = (int) ((1L * 16 * channels) / 8);
            int bitsPerSample = 16;

            long totalAudioLen = rawTempFile.length();
            long totalDataLen = totalAudioLen * channels * bitsPerSample / 8 + 36;

            FileOutputStream fileOutputStream = new FileOutputStream(wavOutputFile);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

            DataOutputStream dataOutputStream = new DataOutputStream(bufferedOutputStream);
            dataOutputStream.writeBytes("RIFF");
            dataOutputStream.write(intToByteArray((int) totalDataLen), 0, 4);
            dataOutputStream.writeBytes("WAVE");
            dataOutputStream.writeBytes("fmt ");
            dataOutputStream.write(intToByteArray(16), 0, 4);

            dataOutputStream.write(shortToByteArray((short) 1), 0, 2);
            dataOutputStream.write(shortToByteArray((short) channels), 0, 2);
            dataOutputStream.write(intToByteArray(sampleRate), 0, 4);
            dataOutputStream.write(intToByteArray((int) byteRate), 0, 4);
            dataOutputStream.write(shortToByteArray((short) blockAlign), 0, 2);
            dataOutputStream.write(shortToByteArray((short) bitsPerSample), 0, 2);

            dataOutputStream.writeBytes("data");
            dataOutputStream.write(intToByteArray((int) totalAudioLen), 0, 4);

            byte[] byteBuffer = new byte[1024];
            FileInputStream fileInputStream = new FileInputStream(rawTempFile);


            int rd;
            while ((rd = fileInputStream.read(byteBuffer)) > 0) {
                dataOutputStream.write(byteBuffer, 0, rd);
            }

            fileInputStream.close();

            dataOutputStream.flush();
            dataOutputStream.close();
            rawTempFile.delete();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a value from 0 up to Integer.MAX_VALUE - 1; it is used only to make the temporary
     * file name distinct.
     */
    public static int random() {
        return (int) (Math.random() * Integer.MAX_VALUE);
    }

    /**
     * Little-endian, as WAV requires: 16 becomes {0x10, 0, 0, 0}.
     */
    private static byte[] intToByteArray(int value) {
        return new byte[]{
                (byte) (value & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 24) & 0xFF)};
    }

    /**
     * Little-endian: 1 becomes {1, 0}.
     */
    public static byte[] shortToByteArray(short data) {
        return new byte[]{(byte) (data & 0xff), (byte) ((data >>> 8) & 0xff)};
    }

    /**
     * Both callbacks arrive on the helper's Handler thread, once every 500 ms tick.
     */
    public interface AudioTimerListener {
        void onAudioTimeTick(String time);

        void onMaxAmplitude(int amp);
    }
}
