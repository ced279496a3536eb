package com.elvalio.itelmobiledialer.newsfeed;

/**
 * One item of an RSS feed.
 */
public class FeedItem {
    private String title;
    private String description;
    private String pubDate;
    private String link;
    private String thumbnailUrl;
    private String sourcename;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPubDate() { return pubDate; }
    public void setPubDate(String pubDate) { this.pubDate = pubDate; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getSourcename() { return sourcename; }
    public void setSourcename(String sourcename) { this.sourcename = sourcename; }
}
