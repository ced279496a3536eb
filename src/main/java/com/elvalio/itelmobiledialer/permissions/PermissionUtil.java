/*
 * Static helpers for Android runtime permissions. Each getPermissionsFor method checks a fixed set
 * of permissions against the given Context and returns only those not yet granted, as an array
 * that can be passed straight to a permission request. verifyPermissions then reads the grant
 * results that come back from such a request. An empty array from a getter means nothing needs
 * asking, and no state is kept between calls.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Declared abstract with only static members, so it is used through the class and never
 * instantiated.
 */
public abstract class PermissionUtil {

    /**
     * Returns true only if the array is non-empty and every entry is PERMISSION_GRANTED; for
     * example {GRANTED, DENIED} stops at the second entry and returns false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty results array, as delivered when a permission request is interrupted, counts as
        // not granted rather than as vacuously true.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String[] getStartupPermissions(Context context) {
        ArrayList<String> list = new ArrayList<>();

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + list.size());

        return list.toArray(new String[list.size()]);
    }

    /**
     * Coarse is checked before fine, so if neither is granted the result is
     * {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}; if only fine is missing, it alone is
     * returned.
     */
    public static String[] getPermissionsForLocation(Context context) {
        ArrayList<String> list = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            list.add(ACCESS_COARSE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            list.add(ACCESS_FINE_LOCATION);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + list.size());

        return list.toArray(new String[list.size()]);
    }

    public static String[] getPermissionsForCamera(Context context) {
        ArrayList<String> list = new ArrayList<>();

        // READ_EXTERNAL_STORAGE exists as a permission only from Jelly Bean on, so on older
        // releases it is not requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                list.add(READ_EXTERNAL_STORAGE);
            }
        }

        if (ActivityCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            list.add(WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(context, CAMERA) != PackageManager.PERMISSION_GRANTED) {
            list.add(CAMERA);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + list.size());

        return list.toArray(new String[list.size()]);
    }

    /**
     * Same storage checks as the camera set, without CAMERA.
     */
    public static String[] getPermissionsForGallery(Context context) {
        ArrayList<String> list = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                list.add(READ_EXTERNAL_STORAGE);
            }
        }

        if (ActivityCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            list.add(WRITE_EXTERNAL_STORAGE);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + list.size());

        return list.toArray(new String[list.size()]);
    }

    /**
     * The order is microphone then camera; an empty array means both are already granted.
     */
    public static String[] getPermissionsForVideoCalling(Context context) {
        ArrayList<String> list = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(context, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            list.add(RECORD_AUDIO);
        }
        if (ActivityCompat.checkSelfPermission(context, CAMERA) != PackageManager.PERMISSION_GRANTED) {
            list.add(CAMERA);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + list.size());

        return list.toArray(new String[list.size()]);
    }
}
