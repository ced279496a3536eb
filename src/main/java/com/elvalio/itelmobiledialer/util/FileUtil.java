/*
 * Takes the extension off a URL or path string and turns files into content Uris through the app's
 * file provider.
 */
package com.elvalio.itelmobiledialer.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static String getFileExtensionFromUrl(String url) {

        if (!TextUtils.isEmpty(url)) {
            final int fragment = url.lastIndexOf('#');
            if (fragment > 0) {
                url = url.substring(0, fragment);
            }

            final int query = url.lastIndexOf('?');
            if (query > 0) {
                url = url.substring(0, query);
            }

            final int filenamePos = url.lastIndexOf('/');
            final String filename =
                    0 <= filenamePos ? url.substring(filenamePos + 1) : url;

            if (!filename.isEmpty()) {
                final int dotPos = filename.lastIndexOf('.');
                if (0 <= dotPos) {
                    return filename.substring(dotPos + 1);
                }
            }

        }

        return "";
    }

    public static Uri getContentUri(File file) {

        // Both overloads build the authority as the package name plus ".provider" and must stay in
        // step.
        String providerName = AppContext.getAccess().getContext().getPackageName() + ".provider";
        Uri fileUri = GenericFileProvider.getUriForFile(AppContext.getAccess().getContext(), providerName, file);

        return fileUri;
    }

    public static Uri getContentUri(String filePath) {

        String providerName = AppContext.getAccess().getContext().getPackageName() + ".provider";
        Uri fileUri = GenericFileProvider.getUriForFile(AppContext.getAccess().getContext(), providerName, new File(filePath));

        return fileUri;
    }
}
