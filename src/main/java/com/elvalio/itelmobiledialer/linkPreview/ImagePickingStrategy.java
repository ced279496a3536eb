/*
 * Strategy for choosing preview image URLs from a parsed jsoup document and its meta tags, with a
 * configurable image count.
 */
package com.elvalio.itelmobiledialer.linkPreview;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;

public interface ImagePickingStrategy {
    int getImageQuantity();

    List<String> getImages(AsyncTask sourceContentHandler, Document document, HashMap<String, String> metaTags);

    void setImageQuantity(int imageQuantity);
}
