/*
 * Returns the "app/files" folder inside the context's private files directory, creating any
 * missing folders first.
 */
package com.elvalio.api.fileApi;

import android.content.Context;

import java.io.File;

public class FilePathProvider {

    public static File getFilesDirectory(Context context) {
        File file = new File(context.getFilesDir(), "app" + File.separator + "files");
        if (!file.exists()) file.mkdirs();
        return file;
    }
}
