package com.elvalio.itelmobiledialer.data;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import java.io.InputStream;

public class ContentHelper {

    /**
     * Opens an InputStream for the contact's thumbnail photo.
     *
     * @param context the Context
     * @param person  the contact's id
     * @return the photo stream, or null if the contact has no photo
     */
    public static InputStream openThumbnailPhoto(Context context, long person) {
        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, person);
        return Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
    }

    /**
     * The caller owns the returned stream and must close it. The result is null when neither the
     * full-size photo nor the thumbnail exists.
     */
    public static InputStream openPhoto(Context context, long person) {

        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, person);
        Uri photoUri = Uri.withAppendedPath(contactUri, Contacts.Photo.DISPLAY_PHOTO);

        InputStream input = null;

        try {
            // openAssetFileDescriptor throws FileNotFoundException when the contact has no display
            // photo. That sends control to the thumbnail fallback below.
            AssetFileDescriptor fd =
                    context.getContentResolver().openAssetFileDescriptor(photoUri, "r");
            input = fd.createInputStream();
        } catch (Exception e) {
            // fall back to the thumbnail when no full-size photo is available
            input = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
        }

        return input;
    }
}
