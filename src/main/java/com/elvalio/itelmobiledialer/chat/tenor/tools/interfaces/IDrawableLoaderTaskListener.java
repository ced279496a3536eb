/*
 * Callback told whether loading an image into a given ImageView succeeded or failed.
 */
package com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces;

import android.widget.ImageView;

public interface IDrawableLoaderTaskListener<T extends ImageView> {
    void success(T target);

    void failure(T target);
}
