package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Where long messages sent as files are kept, and how they are packed (one zip entry). */
public class FilePathProvider {

    public static File getFileLocationForLongMessage(Context context) {
        File dir = new File(context.getFilesDir(), "LongMessages");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** Writes content as the single entry of name.zip and returns the zip's path (null on error). */
    public static String getCompressedTextFileFromLongMessage(Context context, String name, String content) {
        File zip = new File(getFileLocationForLongMessage(context), name + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name + ".txt"));
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            return zip.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
