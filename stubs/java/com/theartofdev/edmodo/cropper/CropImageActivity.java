// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), not served by the registry; written here from its callers.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Crops the source image without user interaction and returns the output uri as its result. */
public class CropImageActivity extends Activity {
    static final String OUTPUT_URI = "CROP_IMAGE_EXTRA_OUTPUT_URI";
    static final String QUALITY = "CROP_IMAGE_EXTRA_QUALITY";
    static final String FORMAT = "CROP_IMAGE_EXTRA_FORMAT";
    static final String REQ_WIDTH = "CROP_IMAGE_EXTRA_REQ_WIDTH";
    static final String REQ_HEIGHT = "CROP_IMAGE_EXTRA_REQ_HEIGHT";
    static final String ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String FIX_ASPECT = "CROP_IMAGE_EXTRA_FIX_ASPECT";
    static final String TITLE = "CROP_IMAGE_EXTRA_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = getIntent().getCharSequenceExtra(TITLE);
        if (title != null) setTitle(title);
        Intent options = getIntent();
        new Thread(() -> {
            Intent result = new Intent();
            int code;
            try {
                result.putExtra(CropImage.EXTRA_RESULT, crop(options));
                code = RESULT_OK;
            } catch (Exception e) {
                code = RESULT_CANCELED;
            }
            int resultCode = code;
            runOnUiThread(() -> {
                setResult(resultCode, result);
                finish();
            });
        }).start();
    }

    private Uri crop(Intent options) throws Exception {
        Uri source = options.getParcelableExtra(CropImage.EXTRA_SOURCE);
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IllegalArgumentException("Cannot decode image " + source);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int aspectX = options.getIntExtra(ASPECT_X, 1);
        int aspectY = options.getIntExtra(ASPECT_Y, 1);
        if (options.getBooleanExtra(FIX_ASPECT, false) && aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) width = height * aspectX / aspectY;
            else height = width * aspectY / aspectX;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));

        int reqWidth = options.getIntExtra(REQ_WIDTH, 0);
        int reqHeight = options.getIntExtra(REQ_HEIGHT, 0);
        if (reqWidth > 0 && reqHeight > 0 && (cropped.getWidth() > reqWidth || cropped.getHeight() > reqHeight)) {
            float scale = Math.min(reqWidth / (float) cropped.getWidth(), reqHeight / (float) cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                options.getStringExtra(FORMAT) != null ? options.getStringExtra(FORMAT) : "JPEG");
        Uri output = options.getParcelableExtra(OUTPUT_URI);
        if (output == null) {
            output = Uri.fromFile(File.createTempFile("cropped", format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg", getCacheDir()));
        }
        // A file is written straight to disk: the resolver's stream for a file uri closes through
        // JDK internals that JDK 17 keeps closed.
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : getContentResolver().openOutputStream(output)) {
            cropped.compress(format, options.getIntExtra(QUALITY, 90), out);
        }
        return output;
    }
}
