package com.elvalio.itelmobiledialer.linkPreview;

import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.linkPreview.url.DefaultUrlExtractionStrategy;
import com.elvalio.itelmobiledialer.linkPreview.url.UrlExtractionStrategy;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.HashMap;
import java.util.List;

/**
 * Fetches the first URL of a text with Jsoup and hands its title, description and images to a
 * LinkPreviewCallback.
 */
public class TextCrawler {
    private static final int TIMEOUT_MILLIS = 15000;
    private final UrlExtractionStrategy urlExtractionStrategy = new DefaultUrlExtractionStrategy();
    private final ImagePickingStrategy imagePickingStrategy = new DefaultImagePickingStrategy();
    private GetCode task;

    public void makePreview(LinkPreviewCallback callback, String text) {
        cancel();
        task = new GetCode(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text);
    }

    public void cancel() {
        if (task != null) task.cancel(true);
    }

    /**
     * Trims spaces, including the no-break space, from both ends.
     */
    public static String extendedTrim(String content) {
        return content.replaceAll("\\s+", " ").replace("\n", " ").replace("\r", " ").replace("\u00a0", " ").trim();
    }

    private class GetCode extends AsyncTask<String, Void, SourceContent> {
        private final LinkPreviewCallback callback;

        GetCode(LinkPreviewCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) callback.onPre();
        }

        @Override
        protected SourceContent doInBackground(String... params) {
            SourceContent content = new SourceContent();
            List<String> urls = urlExtractionStrategy.extractUrls(params[0]);
            if (urls.isEmpty()) return content;
            content.setUrl(urls.get(0));
            try {
                Document doc = Jsoup.connect(content.getUrl()).userAgent("Mozilla").timeout(TIMEOUT_MILLIS).get();
                HashMap<String, String> metaTags = getMetaTags(doc);
                content.setMetaTags(metaTags);
                content.setFinalUrl(doc.location());
                String title = metaTags.get("title");
                content.setTitle(title == null || title.isEmpty() ? extendedTrim(doc.title()) : title);
                String description = metaTags.get("description");
                content.setDescription(description == null ? "" : description);
                content.setImages(imagePickingStrategy.getImages(this, doc, metaTags));
                content.setSuccess(true);
            } catch (Throwable e) {
                content.setSuccess(false);
            }
            return content;
        }

        @Override
        protected void onPostExecute(SourceContent result) {
            if (callback != null) callback.onPos(result, !result.isSuccess());
        }
    }

    private static HashMap<String, String> getMetaTags(Document doc) {
        HashMap<String, String> metaTags = new HashMap<>();
        for (Element meta : doc.select("meta")) {
            String key = meta.hasAttr("property") ? meta.attr("property") : meta.attr("name");
            String value = meta.attr("content");
            if (key.isEmpty() || value.isEmpty()) continue;
            if (key.startsWith("og:")) key = key.substring(3);
            else if (key.startsWith("twitter:")) key = key.substring(8);
            if (!metaTags.containsKey(key)) metaTags.put(key, value);
        }
        return metaTags;
    }
}
