package com.elvalio.itelmobiledialer.chat.tenor.tools.params;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces.IDrawableLoaderTaskListener;
import com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces.IDrawableLoaderTaskParams;
import com.elvalio.itelmobiledialer.chat.tenor.tools.model.Media;

/**
 * What GifLoader needs to load one GIF into a view.
 */
public class GlideTaskParams<T extends ImageView> implements IDrawableLoaderTaskParams<T, Drawable> {
    private final T target;
    private final String path;
    private IDrawableLoaderTaskListener<T> listener;
    private Drawable placeholder;
    private Media media;
    private boolean thumbnail;
    private float thumbnailMultiplier = 0.1f;

    public GlideTaskParams(T target, String path) {
        this.target = target;
        this.path = path;
    }

    @Override public String getPath() { return path; }
    @Override public T getTarget() { return target; }
    @Override public IDrawableLoaderTaskListener<T> getListener() { return listener; }
    @Override public Drawable getPlaceholder() { return placeholder; }
    public Media getMedia() { return media; }
    public boolean isThumbnail() { return thumbnail; }
    public float getThumbnailMultiplier() { return thumbnailMultiplier; }

    public void setListener(IDrawableLoaderTaskListener<T> listener) { this.listener = listener; }
    public void setPlaceholder(Drawable placeholder) { this.placeholder = placeholder; }
    public void setMedia(Media media) { this.media = media; }

    public void setThumbnailMultiplier(float multiplier) {
        this.thumbnail = true;
        this.thumbnailMultiplier = multiplier;
    }
}
