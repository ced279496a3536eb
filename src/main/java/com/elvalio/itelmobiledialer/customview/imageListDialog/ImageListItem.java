/*
 * Holds one row's label, drawable resource id and subscriber flag for ImageListAdapter, which
 * grays out the free-call and video-call rows when the flag is false.
 */
package com.elvalio.itelmobiledialer.customview.imageListDialog;

public class ImageListItem {

    String itemName;
    int imageDrawableId;
    boolean isSubscriber;


    /**
     * The flag defaults to false, so these rows count as non-subscriber rows.
     */
    public ImageListItem(String itemName, int imageDrawable) {
        this.itemName = itemName;
        this.imageDrawableId = imageDrawable;
        this.isSubscriber = false;
    }

    public ImageListItem(String itemName, int imageDrawable, boolean isSubscriber) {
        this.itemName = itemName;
        this.imageDrawableId = imageDrawable;
        this.isSubscriber = isSubscriber;
    }
}
