/*
 * Bundles what a drawable-loading task needs: source path, target view, result listener and
 * placeholder drawable, on top of ITaskParams.
 */
package com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IDrawableLoaderTaskParams<T extends ImageView, R extends Drawable> extends ITaskParams {
    String getPath();

    T getTarget();

    IDrawableLoaderTaskListener<T> getListener();

    R getPlaceholder();
}
