package com.elvalio.itelmobiledialer.linkPreview.url;

import com.elvalio.itelmobiledialer.linkPreview.SearchUrls;
import com.elvalio.itelmobiledialer.linkPreview.TextCrawler;

import java.util.List;

/**
 * Extracts the urls from the passed in bodyText
 */
public class DefaultUrlExtractionStrategy implements UrlExtractionStrategy {

    @Override
    public List<String> extractUrls(String textPassedToTextCrawler) {
        final List<String> urls = SearchUrls.matches(textPassedToTextCrawler);

        // only the first url from the body text gets trimmed
        if (urls.size() > 0) {
            String firstUrl = urls.get(0);

            firstUrl = TextCrawler.extendedTrim(firstUrl);
            urls.set(0, firstUrl);
        }
        return urls;
    }
}
