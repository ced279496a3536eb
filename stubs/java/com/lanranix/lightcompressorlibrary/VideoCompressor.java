// Stand-in for the LightCompressor video library (com.lanranix.lightcompressorlibrary), not served by any registry; written here from its callers.
// This stand-in carries no transcoder: the video is copied unchanged to the destination on a
// background thread, with progress reported as the bytes go.
package com.lanranix.lightcompressorlibrary;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoCompressor {
    private VideoCompressor() {
    }

    public static void start(Context context, Uri srcUri, String srcPath, String destPath, CompressionListener listener,
                             VideoQuality quality, Boolean isMinBitRateEnabled, Boolean keepOriginalResolution) {
        new Thread(() -> {
            listener.onStart();
            File source = srcPath != null ? new File(srcPath) : null;
            long total = source != null && source.exists() ? source.length() : -1;
            try (InputStream in = source != null && source.exists() ? new FileInputStream(source)
                    : context.getContentResolver().openInputStream(srcUri);
                 OutputStream out = new FileOutputStream(destPath)) {
                if (in == null) throw new java.io.FileNotFoundException(String.valueOf(srcUri));
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) listener.onProgress(done * 100f / total);
                }
            } catch (Exception e) {
                listener.onFailure(String.valueOf(e.getMessage()));
                return;
            }
            listener.onSuccess();
        }, "VideoCompressor").start();
    }
}
