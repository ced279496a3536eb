// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), not served by the registry; written here from its callers.
// The crop is done by CropImageActivity without an interactive window: the largest centred area of
// the requested aspect ratio is kept, scaled down to the requested size and written to the output uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {
        private final Intent options = new Intent();

        private ActivityBuilder(Uri source) {
            options.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setOutputUri(Uri outputUri) {
            options.putExtra(CropImageActivity.OUTPUT_URI, outputUri);
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            options.putExtra(CropImageActivity.QUALITY, quality);
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            options.putExtra(CropImageActivity.FORMAT, format.name());
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            options.putExtra(CropImageActivity.REQ_WIDTH, width);
            options.putExtra(CropImageActivity.REQ_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            options.putExtra(CropImageActivity.ASPECT_X, x);
            options.putExtra(CropImageActivity.ASPECT_Y, y);
            options.putExtra(CropImageActivity.FIX_ASPECT, true);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putExtra(CropImageActivity.FIX_ASPECT, fixAspectRatio);
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            options.putExtra(CropImageActivity.TITLE, title);
            return this;
        }

        public ActivityBuilder setActivityMenuIconColor(int color) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(options);
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
