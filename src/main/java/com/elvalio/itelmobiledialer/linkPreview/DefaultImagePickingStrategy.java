/*
 * Picks preview image URLs for a parsed page: meta-tag images come first, and img tags are scanned
 * only when the meta tags give none.
 */
package com.elvalio.itelmobiledialer.linkPreview;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;

class DefaultImagePickingStrategy extends BaseImagePickingStrategy {
    DefaultImagePickingStrategy() {
    }

    @Override
    public List<String> getImages(AsyncTask sourceContentHandler, Document doc, HashMap<String, String> metaTags) {
        List<String> images = getMetaImage(metaTags);
        if (images.isEmpty()) {
            // The img-tag scan uses the AsyncTask handed in by the caller, and its results are
            // appended to the same list object returned by getMetaImage.
            images.addAll(getImagesFromImgTags(sourceContentHandler, doc));
        }

        return images;
    }
}
