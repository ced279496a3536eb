/*
 * Loads an animated GIF from a path into an ImageView through Glide, reporting the outcome to the
 * listener in the params. The request is built in steps: the listener and full disk caching first,
 * then an optional resize to the media's dimensions, then an optional low-resolution thumbnail.
 * into() is called last and starts the load, so every option must be set before it.
 */
package com.elvalio.itelmobiledialer.chat.tenor.tools.loaders;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvalio.itelmobiledialer.chat.tenor.tools.model.Media;
import com.elvalio.itelmobiledialer.chat.tenor.tools.params.GlideTaskParams;
import com.elvalio.itelmobiledialer.util.Log;

public abstract class GifLoader {

    public static void loadGif(Context context, GlideTaskParams<ImageView> params) {
        RequestBuilder<GifDrawable> glideRequest = Glide.with(context)
                .asGif()
                .load(params.getPath())
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target after the listener is told.
                        params.getListener().failure(params.getTarget());

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide still put the GIF into the ImageView; the
                        // listener only observes the result.
                        params.getListener().success(params.getTarget());

                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Media media = params.getMedia();
        // With media known, the decoded size is forced to its width and height; without it, Glide
        // sizes the image to the target view.
        if (media != null) {
            Log.i("robinnnnnn", media.getWidth()+"   "+media.getHeight());
            glideRequest.override(media.getWidth(), media.getHeight());
        }

        if (params.isThumbnail()) {
            // A thumbnail multiplier such as 0.1 makes Glide first show a copy at one tenth of the
            // full size while the full GIF loads.
            glideRequest.thumbnail(params.getThumbnailMultiplier());
        }

        glideRequest.into(params.getTarget());
    }
}
