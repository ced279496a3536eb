/*
 * Supplies looping raw audio for ringback, hold and record-beep sounds. Each instance opens the
 * asset chosen by sound type and sample rate, picking the _16 file for 16000 Hz and the plain file
 * for any other rate. read decodes little-endian 16-bit samples into a caller's short array. When
 * the stream runs short, read takes what is left, reopens the asset and continues from its start,
 * so playback wraps around.
 */
package com.elvalio.itelmobiledialer.media;

import android.content.Context;

import com.elvalio.itelmobiledialer.signalling.call.CallConstants;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import timber.log.Timber;

public class FileDataLoader {


    private final Context context;
    private InputStream fis = null;
    private final CallConstants.AudioSampleRate sampleRate;
    private final FileType fileType;

    public enum FileType {
        RBT,
        HOLD,
        RECORD_BEEP
    }

    /**
     * Every read goes through this 4096-byte buffer, so one call can ask for at most 2048 shorts;
     * more makes the stream read throw IndexOutOfBoundsException.
     */
    byte[] dataReadBuffer = new byte[4096];

    public FileDataLoader(Context context, FileType fileType, CallConstants.AudioSampleRate sampleRate) {
        this.context = context;
        this.sampleRate = sampleRate;
        this.fileType = fileType;

        loadFile(context, fileType, sampleRate);
    }

    /**
     * Errors opening the asset are logged, not thrown, leaving fis as it was; if no stream ever
     * opened, the next read fails with a NullPointerException.
     */
    private void loadFile(Context context, FileType fileType, CallConstants.AudioSampleRate sampleRate) {
        Timber.i("loading file fileType : %s sampleRate : %s ", fileType, sampleRate);
        try {
            switch (fileType) {
                case RBT:
                    if (sampleRate == CallConstants.AudioSampleRate.SAMPLE_RATE_16000) {
                        fis = context.getAssets().open("rbt_16.raw");
                    } else {
                        fis = context.getAssets().open("rbt.raw");
                    }
                    break;
                case HOLD:
                    if (sampleRate == CallConstants.AudioSampleRate.SAMPLE_RATE_16000) {
                        fis = context.getAssets().open("hold_16.raw");
                    } else {
                        fis = context.getAssets().open("hold.raw");
                    }
                    break;
                case RECORD_BEEP:
                    if (sampleRate == CallConstants.AudioSampleRate.SAMPLE_RATE_16000) {
                        fis = context.getAssets().open("RecordBeep_16.raw");
                    } else {
                        fis = context.getAssets().open("RecordBeep.raw");
                    }
                    break;
            }

        } catch (Exception e) {
            Timber.w(e);
        }
    }

    /**
     * Returns a byte count, not a short count. For example, a request for 160 shorts reads 320
     * bytes and returns 320 when the stream supplies them all.
     */
    public int read(short[] data16, int offset, int shortLength) throws Exception {
        long dataReadFromFileStartTime = System.currentTimeMillis();
        int byteLength = shortLength << 1;
        int available = fis.available();
        Timber.d("available %s byteLength %s shortLength %s", available, byteLength, shortLength);

        int byteReadSize;
        // available() is an estimate and read may return fewer bytes than asked. Equality falls to
        // the else branch: with 320 bytes available and 320 wanted, it reads 320, reopens the
        // asset and reads 0 more.
        if (available > byteLength) {
            Timber.d("available > byteLength");
            byteReadSize = fis.read(dataReadBuffer, 0, byteLength);
        } else {
            Timber.d("available < byteLength : reading in two parts");

            // read the rest of the file, then reopen it and fill the buffer from the start
            int firstReadSize = fis.read(dataReadBuffer, 0, available);
            fis.close();
            loadFile(context, fileType, sampleRate);
            // If the reopened file holds fewer bytes than the remainder, the count stays short of
            // byteLength.
            byteReadSize = firstReadSize + fis.read(dataReadBuffer, firstReadSize, byteLength - firstReadSize);
        }

        // Decodes the buffer as little-endian shorts and copies shortLength of them to data16 at
        // offset. Bytes past byteReadSize still hold data from an earlier read.
        ByteBuffer.wrap(dataReadBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data16, offset, shortLength);

        Timber.i("data from file read time: %s", (System.currentTimeMillis() - dataReadFromFileStartTime));
        return byteReadSize;
    }

    public void close() throws Exception {
        if (fis != null) {
            fis.close();
        }
    }
}
