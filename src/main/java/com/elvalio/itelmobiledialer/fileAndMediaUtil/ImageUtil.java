package com.elvalio.itelmobiledialer.fileAndMediaUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Loads pictures into image views with Glide and draws the fallbacks: a default drawable, or a
 * "text image" (the name's initials on a coloured circle) when there is no picture.
 */
public class ImageUtil {

    /**
     * Size of the blurred background: LOW is small and soft, HIGH keeps more detail.
     */
    public enum Quality {
        LOW(16), MEDIUM(64), HIGH(160);

        final int size;

        Quality(int size) {
            this.size = size;
        }
    }

    private ImageUtil() {
    }

    private static RequestManager glide(Context context, ImageView imageView) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return Glide.with(imageView);
        }
        return Glide.with(context != null ? context : imageView.getContext());
    }

    private static boolean hasLocalFileOrUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.contains("://") || new File(path).exists();
    }

    // ---------- picture or default drawable ----------

    public static void setImageButDefaultOnException(Context context, String path, ImageView imageView, int defaultDrawable) {
        if (imageView == null) {
            return;
        }
        if (!hasLocalFileOrUrl(path)) {
            imageView.setImageResource(defaultDrawable);
            return;
        }
        glide(context, imageView).load(path)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .placeholder(defaultDrawable).error(defaultDrawable))
                .into(imageView);
    }

    public static void setImageButDefaultOnException(Context context, Uri uri, ImageView imageView, int defaultDrawable) {
        if (imageView == null) {
            return;
        }
        if (uri == null) {
            imageView.setImageResource(defaultDrawable);
            return;
        }
        glide(context, imageView).load(uri)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .placeholder(defaultDrawable).error(defaultDrawable))
                .into(imageView);
    }

    public static void setImageButDefaultOnException(String url, ImageView imageView, int defaultDrawable) {
        setImageButDefaultOnException(imageView.getContext(), url, imageView, defaultDrawable);
    }

    // ---------- picture or text image ----------

    /**
     * Shows the picture at path, or the name's text image when there is none or it fails to load.
     */
    public static void setImageButTextImageOnException(Context context, String path, ImageView imageView, String name) {
        if (imageView == null) {
            return;
        }
        Drawable textImage = new BitmapDrawable(imageView.getResources(), TextImage.getTextImageBitmap(name, 128));
        if (!hasLocalFileOrUrl(path)) {
            glide(context, imageView).clear(imageView);
            imageView.setImageDrawable(textImage);
            return;
        }
        glide(context, imageView).load(path)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .placeholder(textImage).error(textImage))
                .into(imageView);
    }

    public static void setImageButTextImageOnException(String path, ImageView imageView, String name) {
        if (imageView == null) {
            return;
        }
        setImageButTextImageOnException(imageView.getContext(), path, imageView, name);
    }

    public static void setImageButTextImage(Activity activity, String path, ImageView imageView, String name) {
        setImageButTextImageOnException(activity, path, imageView, name);
    }

    public static void setImage(ImageView imageView, String path, String name) {
        setImageButTextImageOnException(path, imageView, name);
    }

    /**
     * The picture scaled down (by quality) and blurred, for a background; the text image when
     * there is no picture.
     */
    public static void setBlurredImageButTextImageOnException(Context context, String path, String name, ImageView imageView, Quality quality) {
        if (imageView == null) {
            return;
        }
        Bitmap source = null;
        if (hasLocalFileOrUrl(path) && !path.contains("://")) {
            source = android.graphics.BitmapFactory.decodeFile(path);
        }
        if (source == null) {
            source = TextImage.getTextImageBitmap(name, 128);
        }
        int width = Math.max(1, quality.size);
        int height = Math.max(1, source.getHeight() * width / Math.max(1, source.getWidth()));
        // Scaling down and back up with filtering gives a soft blur.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        imageView.setImageBitmap(Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true));
    }

    // ---------- bitmaps ----------

    /**
     * The bitmap cropped to its centre circle, transparent outside.
     */
    public static Bitmap getCircularImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG in the app's picture folder and returns its file Uri.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * The initials of a name drawn on a circle whose colour is picked by the name.
     */
    public static class TextImage {
        private static final int[] COLORS = {0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF7986CB, 0xFF4FC3F7,
                0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE};

        public static Bitmap getTextImageBitmap(String name, int size) {
            String text = initials(name);
            int color = COLORS[Math.abs((name == null ? "" : name).hashCode()) % COLORS.length];
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(color);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, background);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(size * 0.4f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, size / 2f, size / 2f + bounds.height() / 2f, textPaint);
            return bitmap;
        }

        private static String initials(String name) {
            if (TextUtils.isEmpty(name)) {
                return "#";
            }
            String trimmed = name.trim();
            if (trimmed.isEmpty()) {
                return "#";
            }
            String[] words = trimmed.split("\\s+");
            StringBuilder sb = new StringBuilder();
            sb.appendCodePoint(words[0].codePointAt(0));
            if (words.length > 1) {
                sb.appendCodePoint(words[words.length - 1].codePointAt(0));
            }
            return sb.toString().toUpperCase();
        }
    }
}
