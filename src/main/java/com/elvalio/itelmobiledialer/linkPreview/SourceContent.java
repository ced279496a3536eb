package com.elvalio.itelmobiledialer.linkPreview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What a crawled page offers for a preview.
 */
public class SourceContent {
    private boolean success = false;
    private String url = "";
    private String finalUrl = "";
    private String title = "";
    private String description = "";
    private List<String> images = new ArrayList<>();
    private HashMap<String, String> metaTags = new HashMap<>();

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getFinalUrl() { return finalUrl; }
    public void setFinalUrl(String finalUrl) { this.finalUrl = finalUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public List<String> getImages() { return images; }
    public void setImages(List<String> images) { this.images = images; }
    public HashMap<String, String> getMetaTags() { return metaTags; }
    public void setMetaTags(HashMap<String, String> metaTags) { this.metaTags = metaTags; }
}
