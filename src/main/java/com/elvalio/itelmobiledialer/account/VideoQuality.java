/*
 * Maps the stored VIDEO_QUALITY preference index to one of three capture presets and to a display
 * label. get() reuses one shared instance and rewrites its height, width, fps and bitRate from the
 * preference on every call. Callers should therefore read the values right after get() rather than
 * keep the object across a settings change. save stores a new index and pushes its label to the
 * shared LiveData that getLiveCurrentVideoQuality returns.
 */
package com.elvalio.itelmobiledialer.account;

import androidx.lifecycle.MutableLiveData;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

public class VideoQuality {
    /**
     * The preference index is used as the enum ordinal: 0 is High, 1 is Medium, 2 is Low.
     */
    private enum Quality {
        High, Medium, Low;
        private final int value;

        Quality() {
            this.value = this.ordinal();
        }
    }

    private static VideoQuality videoQuality;
    private static MutableLiveData<String> data = new MutableLiveData<>();
    /**
     * These defaults equal the High preset and hold only until get() runs.
     */
    private int height = 720;
    private int width = 1280;
    private int fps = 20;
    private int bitRate = 1700;

    private VideoQuality() {

    }

    public int getBitRate() {
        return bitRate;
    }

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }


    public static String getCurrentVideoQuality() {
        // The same preference index selects the label from the videoQuality array, so the array's
        // entries line up with High, Medium and Low by position.
        return Supplier.getResource().getStringArray(R.array.videoQuality)[
                PreferenceDataManager.quickGet("VIDEO_QUALITY", 0)];
    }

    public static VideoQuality get() {
        if (videoQuality == null) {
            videoQuality = new VideoQuality();
        }

        int q = PreferenceDataManager.quickGet("VIDEO_QUALITY", 0);
        // An index outside 0–2 throws ArrayIndexOutOfBoundsException here, before the switch is
        // reached.
        Quality quality = Quality.values()[q];

        switch (quality) {
            case High:
                videoQuality.height = 720;
                videoQuality.width = 1280;
                videoQuality.fps = 20;
                videoQuality.bitRate = 1700;
                break;
            // An index of 1 gives 640x480 at 17 fps with bitRate 1000. Low keeps that size and
            // drops to 10 fps with bitRate 100.
            case Medium:
                videoQuality.height = 480;
                videoQuality.width = 640;
                videoQuality.fps = 17;
                videoQuality.bitRate = 1000;
                break;
            case Low:
                videoQuality.height = 480;
                videoQuality.width = 640;
                videoQuality.fps = 10;
                videoQuality.bitRate = 100;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + q);
        }

        return videoQuality;
    }

    public static void save(int value) {
        PreferenceDataManager.quickPut("VIDEO_QUALITY", value);
        String[] array = Supplier.getResource().getStringArray(R.array.videoQuality);
        // postValue may be called from any thread and delivers the label later, on the main
        // thread.
        data.postValue(array[value]);
    }

    static MutableLiveData<String> getLiveCurrentVideoQuality() {
        String currentVideoQuality = getCurrentVideoQuality();
        // setValue must run on the main thread. It refreshes the label from the preference before
        // the LiveData is handed out.
        data.setValue(currentVideoQuality);
        return data;
    }

}
