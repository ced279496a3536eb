package com.elvalio.itelmobiledialer.linkPreview.url;

import java.util.List;

/**
 * Finds the URLs in a text handed to the TextCrawler.
 */
public interface UrlExtractionStrategy {
    List<String> extractUrls(String textPassedToTextCrawler);
}
