package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where camera captures go: a new, time-stamped file in the app's own picture or movie folder.
 */
public class CameraUtils {
    public enum MediaFileType {
        IMAGE, VIDEO
    }

    private CameraUtils() {
    }

    public static Uri getOutputMediaFileUri(MediaFileType type, Context context) {
        File file = getOutputMediaFile(type, context);
        return file == null ? null : Uri.fromFile(file);
    }

    private static File getOutputMediaFile(MediaFileType type, Context context) {
        String folder = type == MediaFileType.IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
        File dir = context.getExternalFilesDir(folder);
        if (dir == null) {
            dir = new File(context.getFilesDir(), folder);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return type == MediaFileType.IMAGE
                ? new File(dir, "IMG_" + timeStamp + ".jpg")
                : new File(dir, "VID_" + timeStamp + ".mp4");
    }
}
