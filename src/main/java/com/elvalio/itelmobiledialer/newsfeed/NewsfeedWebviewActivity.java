package com.elvalio.itelmobiledialer.newsfeed;

import android.content.Context;

import com.elvalio.itelmobiledialer.util.WebViewActivity;

/**
 * Opens a news article in the app's web view screen.
 */
public class NewsfeedWebviewActivity {

    private NewsfeedWebviewActivity() {
    }

    public static void start(Context context, String url, String title, boolean zoomEnable) {
        WebViewActivity.start(context, url, null, title, zoomEnable);
    }
}
