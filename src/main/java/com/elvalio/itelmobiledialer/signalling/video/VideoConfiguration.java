/*
 * Probes the device's MediaCodec encoders for H.264 and H.263 and records in SharedPreferences,
 * for each type, the chosen encoder name and a preferred YUV color format, or NOT_FOUND.
 * executeVideoCodecInfoFetchingTask runs the probe in an AsyncTask. Its background step reuses
 * earlier results when an encoder name is already saved; otherwise it calls setCodecAndColorFormat
 * for both types on API levels above 16. onPostExecute then derives the static availability flags
 * from the saved names. A list of device models decides when the H.264 library choice for the next
 * run is set to the FFmpeg value.
 */
package com.elvalio.itelmobiledialer.signalling.video;

import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;

import timber.log.Timber;

public class VideoConfiguration {


    /**
     * Starts true and is only recomputed by onPostExecute after a fresh probe ("Executed"); the
     * cached "Old" path leaves it at its current value.
     */
    public static boolean IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = true;
    /**
     * Both flags are set from the saved encoder names in doInBackground, and again in
     * onPostExecute after a fresh probe; true means the saved name is not NOT_FOUND.
     */
    public static boolean IS_H264_CODEC_AVAILABLE;
    public static boolean IS_H263_1998_CODEC_AVAILABLE;

    /**
     * Filled only by populateFFMPEGDeviceList, which appends without clearing, so repeated calls
     * add duplicates; the membership loops are unaffected because every match writes the same
     * value.
     */
    public static ArrayList<String> devicesManagedViaFFMPEG = new ArrayList<>();

    /**
     * Scans every codec but considers only encoders, and returns true on the first supported type
     * that equals mimeType exactly; it returns false when nothing matches or there are no codecs.
     * setCodecAndColorFormat uses a substring test instead.
     */
    public static boolean isCodecAvailableForMimeType(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            Timber.i("SupportedCodec name : " + codecInfo.getName() + " isEncoder = " + codecInfo.isEncoder());
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    Timber.i("SupportedCodec supports type : " + types[j]);
                    if (types[j].equals(mimeType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks the first encoder whose supported type contains MIME_TYPE and saves its name, then
     * saves the first color format found in a fixed preference order. Keys are chosen by whether
     * MIME_TYPE contains "video/avc" or "video/3gpp", so any other MIME type writes nothing.
     */
    public static void setCodecAndColorFormat(String MIME_TYPE, SharedPreferences preferences) {
        MediaCodecInfo codecInfo = null;
        // Fills the FFmpeg model list as a side effect; the model loop in doInBackground after the
        // two probe calls reads the list without filling it itself.
        populateFFMPEGDeviceList();

        int numCodecs = MediaCodecList.getCodecCount();
        // The codecInfo == null test ends the scan at the first matching encoder, so codec list
        // order decides which one is saved.
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);

            Timber.i("SupportedCodec name : " + mci.getName() + " isEncoder = " + mci.isEncoder());
            if (mci.isEncoder()) {
                String[] types = mci.getSupportedTypes();
                boolean found = false;
                for (int j = 0; j < types.length && !found; j++) {
                    // Substring match, so a type string that merely contains MIME_TYPE also counts
                    // as a match.
                    if (types[j].contains(MIME_TYPE)) {
                        found = true;
                    }
                }
                if (found) {
                    codecInfo = mci;
                }
            }
        }

        // With no matching encoder, only the name key is set to NOT_FOUND and the method returns;
        // the color format key keeps whatever value it had before.
        if (codecInfo == null) {
            Timber.e("codecInfo null");
            if (MIME_TYPE.contains("video/avc")) {
                // commit writes synchronously, which is acceptable here because the task calls
                // this method off the main thread.
                preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME, VideoConstants.NOT_FOUND).commit();
                Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME : NOT_FOUND");
            } else if (MIME_TYPE.contains("video/3gpp")) {
                preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME, VideoConstants.NOT_FOUND).commit();
                Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME : NOT_FOUND");
            }
            return;
        } else {


            if (MIME_TYPE.contains("video/avc")) {
                preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME, codecInfo.getName()).commit();
                Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME : " + codecInfo.getName());
            } else if (MIME_TYPE.contains("video/3gpp")) {
                preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME, codecInfo.getName()).commit();
                Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME : " + codecInfo.getName());
            }
        }

        try {
            // If this lookup throws, the catch below falls back to probing formats by actually
            // configuring an encoder.
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MIME_TYPE);

            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                Timber.i(capabilities.colorFormats[i] + "");
            }
            int i;
            // Each loop scans the whole list for one format, so the loop order is the preference.
            // For example, colorFormats [Planar, SemiPlanar] saves SemiPlanar, because its loop
            // runs first.
            for (i = 0; i < capabilities.colorFormats.length; i++) {
                if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    Timber.i("COLOR_FormatYUV420SemiPlanar found!");
                    if (MIME_TYPE.contains("video/avc")) {
                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420SemiPlanar");
                    } else if (MIME_TYPE.contains("video/3gpp")) {
                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420SemiPlanar");
                    }
                    // Returning here skips the NOT_FOUND write at the end of the method; every
                    // format loop ends the same way.
                    return;
                }
            }
            for (i = 0; i < capabilities.colorFormats.length; i++) {
                if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
                    Timber.i("COLOR_FormatYUV420PackedSemiPlanar found!");
                    if (MIME_TYPE.contains("video/avc")) {
                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420PackedSemiPlanar");
                    } else if (MIME_TYPE.contains("video/3gpp")) {
                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420PackedSemiPlanar");
                    }
                    return;
                }
            }
            for (i = 0; i < capabilities.colorFormats.length; i++) {
                if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                    Timber.i("COLOR_TI_FormatYUV420PackedSemiPlanar found!");
                    if (MIME_TYPE.contains("video/avc")) {
                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "" + MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_TI_FormatYUV420PackedSemiPlanar");
                    } else if (MIME_TYPE.contains("video/3gpp")) {
                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, "" + MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_TI_FormatYUV420PackedSemiPlanar");
                    }
                    return;
                }

            }
            for (i = 0; i < capabilities.colorFormats.length; i++) {
                if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    Timber.i("COLOR_FormatYUV420SemiPlanar found!");
                    if (MIME_TYPE.contains("video/avc")) {
                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420Planar");
                    } else if (MIME_TYPE.contains("video/3gpp")) {
                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420Planar");
                    }
                    return;
                }
            }
            for (i = 0; i < capabilities.colorFormats.length; i++) {
                if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
                    Timber.i("COLOR_FormatYUV420PackedPlanar found!");
                    if (MIME_TYPE.contains("video/avc")) {
                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420PackedPlanar");
                    } else if (MIME_TYPE.contains("video/3gpp")) {
                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420PackedPlanar");
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The fallback always creates and configures an H.264 encoder and saves only the
                // H.264 color key, whatever MIME_TYPE was.
                MediaCodec testingMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                // A small 320x240 test format at 125000 bit/s and 15 fps, with a key frame every
                // second, is enough for configure to accept or reject a color format.
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);

                // video-related
                format.setInteger(MediaFormat.KEY_BIT_RATE, 125000);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                // audio-related
                format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
                format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);


                // The finally clause releases the test encoder on every exit from this try,
                // including both successful returns.
                try {

                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                    // Reaching the next line means the encoder accepted SemiPlanar; a rejection
                    // throws and control moves to the Planar attempt.
                    testingMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);


                    // The format is stored as the decimal string of the Android constant, matching
                    // how the capability loops store it.
                    preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar).commit();
                    Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420SemiPlanar");
                    return;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Timber.e("Exception while trying to configureWith mediacodec with COLOR_FormatYUV420SemiPlanar");
                    try {
                        // Second attempt on the same encoder instance with Planar; if this also
                        // throws, control falls through to the NOT_FOUND write below.
                        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                        testingMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420Planar");
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Timber.e("Exception while trying to configureWith mediacodec with COLOR_FormatYUV420Planar", e2);
                    }
                } finally {
                    testingMediaCodec.release();
                }

            } catch (Exception e1) {
                // Reached when the test encoder cannot be created; control continues to the
                // NOT_FOUND write.
                e1.printStackTrace();
                Timber.e("Error while creating the testing mediacodec", e1);
            }
        }

        // Reached when no preferred format was in the capability list or both fallback attempts
        // failed; the color key for the detected MIME family is set to NOT_FOUND.
        if (MIME_TYPE.contains("video/avc")) {
            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, VideoConstants.NOT_FOUND).commit();
            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : NOT_FOUND");
        } else if (MIME_TYPE.contains("video/3gpp")) {
            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, VideoConstants.NOT_FOUND).commit();
            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : NOT_FOUND");
        }
    }

    /**
     * The "" argument is ignored by doInBackground. AsyncTask requires execute to be called on the
     * main thread, and onPostExecute also runs there.
     */
    public static void executeVideoCodecInfoFetchingTask(SharedPreferences pref) {
        VideoCodecConfigureTask task = new VideoCodecConfigureTask(pref);
        task.execute("");

    }

    /**
     * startsWith is case-sensitive. With manufacturer "samsung" and model "SM-G900F" the result is
     * "Samsung SM-G900F"; with "LGE" and "LG-P716" it is "LGE LG-P716".
     */
    static public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns "" for null or empty input and changes only the first character, leaving the rest
     * untouched; "sony" becomes "Sony".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * True for API level 10 and above.
     */
    public static boolean isVideoCallingSupportedInThisDevice() {
        if (Build.VERSION.SDK_INT >= 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends twelve model strings on each call. A fresh probe calls it twice through
     * setCodecAndColorFormat and the cached path calls it once, so the list grows with duplicates.
     */
    private static void populateFFMPEGDeviceList() {
        devicesManagedViaFFMPEG.add("SM-G900F");
        devicesManagedViaFFMPEG.add("SM-N915G");
        devicesManagedViaFFMPEG.add("SM-G7102");
        devicesManagedViaFFMPEG.add("SGH-T599N");
        devicesManagedViaFFMPEG.add("LG-P716");
        devicesManagedViaFFMPEG.add("SM-G355H");
        devicesManagedViaFFMPEG.add("GT-18262");
        devicesManagedViaFFMPEG.add("Symphony C6086");
        devicesManagedViaFFMPEG.add("C6086");
        devicesManagedViaFFMPEG.add("MediaPad 10 Link+");
        devicesManagedViaFFMPEG.add("GT-I9082");
        devicesManagedViaFFMPEG.add("SM-G531H");
    }

    /**
     * Runs the codec probe off the main thread and then publishes availability flags from the
     * saved preferences.
     */
    private static class VideoCodecConfigureTask extends AsyncTask<String, Void, String> {

        SharedPreferences preferences;

        VideoCodecConfigureTask(SharedPreferences pref){
            this.preferences = pref;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            // NOT_FOUND is the default, so on a first run with nothing saved both encoders read as
            // unavailable and the probe runs.
            String currentApiH264EncoderName = preferences.getString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME, VideoConstants.NOT_FOUND);
            String currentApiH263EncoderName = preferences.getString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME, VideoConstants.NOT_FOUND);

            IS_H264_CODEC_AVAILABLE = !currentApiH264EncoderName.equals(VideoConstants.NOT_FOUND);
            IS_H263_1998_CODEC_AVAILABLE = !currentApiH263EncoderName.equals(VideoConstants.NOT_FOUND);

            // Cached path: if either encoder name was saved earlier, the probe is skipped and
            // "Old" is returned, so onPostExecute leaves the flags as set above. If both were
            // saved as NOT_FOUND, the probe runs again on every launch.
            if (IS_H264_CODEC_AVAILABLE || IS_H263_1998_CODEC_AVAILABLE) {
                Timber.i("Device Model: " + Build.MODEL.toUpperCase());
                populateFFMPEGDeviceList();
                for (String ffmpegDeviceModel : devicesManagedViaFFMPEG) {
                    // Comparison ignores case on both sides; several matching entries just repeat
                    // the same write.
                    if (ffmpegDeviceModel.toUpperCase().equals(Build.MODEL.toUpperCase())) {
                        preferences.edit().putString(VideoConstants.VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264, VideoConstants.VIDEO_CODEC_LIBRARY_FFMPEG).commit();
                    }
                }
                return "Old";
            }

            // On API 16 or below no encoder names are written, so onPostExecute reads NOT_FOUND
            // for both, leaving both codec flags and IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE
            // false.
            if (Build.VERSION.SDK_INT > 16) {
                // H.264 is probed before H.263; each call also appends to the FFmpeg model list
                // used by the loop below.
                setCodecAndColorFormat(MediaFormat.MIMETYPE_VIDEO_AVC, preferences);
                setCodecAndColorFormat(MediaFormat.MIMETYPE_VIDEO_H263, preferences);

                Timber.i("Device Model: " + Build.MODEL.toUpperCase());
                for (String ffmpegDeviceModel : devicesManagedViaFFMPEG) {
                    if (ffmpegDeviceModel.toUpperCase().equals(Build.MODEL.toUpperCase())) {
                        preferences.edit().putString(VideoConstants.VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264, VideoConstants.VIDEO_CODEC_LIBRARY_FFMPEG).commit();
                    }
                }
            } else {
                preferences.edit().putString(VideoConstants.VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264, VideoConstants.VIDEO_CODEC_LIBRARY_FFMPEG).commit();
            }

            return "Executed";
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {

            // Only a fresh probe refreshes the flags here; for "Old" they were already set in
            // doInBackground.
            if (result.equals("Executed")) {
                String currentApiH264EncoderName = preferences.getString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME, VideoConstants.NOT_FOUND);
                String currentApiH263EncoderName = preferences.getString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME, VideoConstants.NOT_FOUND);

                IS_H264_CODEC_AVAILABLE = !currentApiH264EncoderName.equals(VideoConstants.NOT_FOUND);
                IS_H263_1998_CODEC_AVAILABLE = !currentApiH263EncoderName.equals(VideoConstants.NOT_FOUND);
                // For example, a saved H.264 name with H.263 at NOT_FOUND gives true, and both at
                // NOT_FOUND gives false.
                IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = IS_H264_CODEC_AVAILABLE || IS_H263_1998_CODEC_AVAILABLE;
            }

        }
    }

}
