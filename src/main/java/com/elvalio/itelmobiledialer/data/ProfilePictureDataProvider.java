package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.util.AppContext;

import java.io.File;

/**
 * Profile pictures as downloaded by ProfilePicUploadDownloadHelper: one file per number, and the
 * user's own picture for a null number.
 */
public class ProfilePictureDataProvider {
    private ProfilePictureDataProvider() {
    }

    /**
     * The picture file's path, or null when none is stored.
     */
    public static String getProfilePicturePath(Context context, String number) {
        File file = ProfilePicUploadDownloadHelper.getProfilePictureFile(context, number);
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    public static String getProfilePicturePath(String number) {
        return getProfilePicturePath(AppContext.getAccess().getContext(), number);
    }

    public static String getProfilePictureAsFilePath(Context context, String number) {
        return getProfilePicturePath(context, number);
    }

    /**
     * The user's own picture path, or "" when none is stored.
     */
    public static String getOwnProfilePicturePath() {
        String path = getProfilePicturePath(AppContext.getAccess().getContext(), null);
        return path == null ? "" : path;
    }

    public static Bitmap getProfilePictureAsBitmap(Context context, String number) {
        String path = getProfilePicturePath(context, number);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
