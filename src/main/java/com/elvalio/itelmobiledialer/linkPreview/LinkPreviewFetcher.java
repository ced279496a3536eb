package com.elvalio.itelmobiledialer.linkPreview;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Makes the link preview of a text message once: crawls its first URL and stores
 * {title, description, url, image} as the message's link preview info. Call on the main thread.
 */
public class LinkPreviewFetcher {
    private static final Set<String> attempted = Collections.synchronizedSet(new HashSet<>());

    public static void fetchIfNeeded(String callerId, String content, String linkPreviewInfo) {
        if (callerId == null || content == null || !TextUtils.isEmpty(linkPreviewInfo)) return;
        if (SearchUrls.matches(content, SearchUrls.FIRST).isEmpty() || !attempted.add(callerId)) return;
        new TextCrawler().makePreview(new LinkPreviewCallback() {
            @Override
            public void onPre() {
            }

            @Override
            public void onPos(SourceContent sourceContent, boolean isNull) {
                if (isNull || sourceContent == null) return;
                try {
                    JSONObject preview = new JSONObject();
                    preview.put("title", sourceContent.getTitle());
                    preview.put("description", sourceContent.getDescription());
                    preview.put("url", TextUtils.isEmpty(sourceContent.getFinalUrl()) ? sourceContent.getUrl() : sourceContent.getFinalUrl());
                    List<String> images = sourceContent.getImages();
                    preview.put("image", images == null || images.isEmpty() ? JSONObject.NULL : images.get(0));
                    String json = preview.toString();
                    Executor.ex(() -> MessageRepo.get().updateLinkPreviewInfo(callerId, json));
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }, content);
    }
}
