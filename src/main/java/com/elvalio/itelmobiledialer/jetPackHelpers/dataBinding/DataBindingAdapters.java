/*
 * Data binding adapters that let layout attributes set the picture of an ImageView from drawables,
 * resource ids, URL strings, Uri objects or a URI paired with a name. The binding framework picks
 * the static method by attribute name and by the type of the bound expression, so methods that
 * share an attribute coexist as overloads.
 */
package com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;

public class DataBindingAdapters {
    /**
     * Used when the bound expression for android:src is a Drawable; the int overload below handles
     * resource ids.
     */
    @BindingAdapter("android:src")
    public static void setImageViewResource(ImageView imageView, Drawable imageResource) {
        imageView.setImageDrawable(imageResource);
    }

    @BindingAdapter("android:src")
    public static void setImageViewResource(ImageView imageView, int imageResource) {
        imageView.setImageResource(imageResource);
    }

    /**
     * Glide loads the URL asynchronously with a centre crop, showing a 20% size thumbnail first,
     * so the view may briefly show a low-resolution image.
     */
    @BindingAdapter({"android:imageUrl"})
    public static void setImageUri(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).centerCrop().thumbnail(0.2f).into(imageView);

        // Clipping to the outline (available from Lollipop) keeps the picture inside the view's
        // outline shape; older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            imageView.setClipToOutline(true);
    }

    /**
     * Both attributes must be set on the view for this adapter to apply, since requireAll defaults
     * to true; the URI and name go to ImageUtil.
     */
    @BindingAdapter({"android:loadImage", "android:username"})
    public static void loadImage(ImageView imageView, String imageUri, String nameString) {
        ImageUtil.setImageButTextImageOnException(imageUri, imageView, nameString);
    }

    /**
     * Same name as the URL-string method, but bound through android:imageUri to an actual Uri and
     * set directly without Glide.
     */
    @BindingAdapter("android:imageUri")
    public static void setImageUri(ImageView imageView, Uri imageUri) {
        imageView.setImageURI(imageUri);
    }

    @BindingAdapter("android:imageDrawable")
    public static void setImageDrawable(ImageView imageView, Drawable imageDrawable) {
        imageView.setImageDrawable(imageDrawable);
    }

    @BindingAdapter("android:animatedImage")
    public static void setImageResource(ImageView imageView, int imageId) {
        imageView.setImageResource(imageId);
    }
}
