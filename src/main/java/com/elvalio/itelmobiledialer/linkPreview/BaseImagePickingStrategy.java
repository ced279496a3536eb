package com.elvalio.itelmobiledialer.linkPreview;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Image picking helpers: the page's og/meta image, or the img tags of its body.
 */
abstract class BaseImagePickingStrategy implements ImagePickingStrategy {
    private int imageQuantity = 1;

    @Override
    public int getImageQuantity() {
        return imageQuantity;
    }

    @Override
    public void setImageQuantity(int imageQuantity) {
        this.imageQuantity = imageQuantity;
    }

    List<String> getMetaImage(HashMap<String, String> metaTags) {
        List<String> images = new ArrayList<>();
        String image = metaTags.get("image");
        if (!TextUtils.isEmpty(image)) images.add(image);
        return images;
    }

    List<String> getImagesFromImgTags(AsyncTask sourceContentHandler, Document doc) {
        List<String> images = new ArrayList<>();
        for (Element img : doc.select("img[src]")) {
            if (sourceContentHandler != null && sourceContentHandler.isCancelled()) break;
            if (images.size() >= imageQuantity) break;
            String src = img.absUrl("src");
            if (!TextUtils.isEmpty(src)) images.add(src);
        }
        return images;
    }
}
