/*
 * Finds URL-like words in text by splitting on single spaces and keeping each word java.net.URL
 * accepts.
 */
package com.elvalio.itelmobiledialer.linkPreview;

import java.net.URL;
import java.util.ArrayList;

public class SearchUrls {
    public static final int ALL = 0;
    public static final int FIRST = 1;

    public SearchUrls() {
    }

    public static ArrayList<String> matches(String content) {
        return matches(content, ALL);
    }

    public static ArrayList<String> matches(String content, int limit) {
        ArrayList<String> totalMatches = new ArrayList();
        // Splitting on single spaces leaves other whitespace inside words and yields empty words
        // for repeated spaces; such words fail parsing.
        String[] urlArr = content.split(" ");
        int wordCount = urlArr.length;

        for(int i = 0; i < wordCount; ++i) {
            String url = urlArr[i];

            try {
                URL mURL = new URL(url);
                totalMatches.add(mURL.toString());
            } catch (Exception e) {
            }

            if (limit == FIRST && totalMatches.size() > 0) {
                break;
            }
        }

        return totalMatches;
    }
}
