/*
 * Shows a page in a WebView with a toolbar title and a progress bar. Callers launch it through one
 * of the start methods. These put the url, title, zoom flag, an optional query suffix and a
 * form-encoded POST body into the Intent. onCreate reads them back in readData, then builds the
 * layout, toolbar and WebView. The page is loaded by POST when a body was supplied; otherwise it
 * uses GET, with the query suffix appended when present.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;
import com.elvalio.http.util.EncodingUtils;
import com.elvalio.itelmobiledialer.service.DialerService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class WebViewActivity extends AppCompatActivity {
    private static final TaggedLogger logger = new TaggedLogger("WebViewActivity");
    /**
     * Static and starting as the billing address; readData overwrites it from the Intent, so the
     * value carries over to later launches that pass no url.
     */
    public static String URL =
            DialerService.BILLING_URL;
    private String title;
    private boolean zoomEnable;
    private byte[] postData = null;
    private String urlParameters = null;
    ProgressBar progressBar;

    /**
     * A null parameter map produces no postData extra, so the page is fetched with GET.
     */
    public static void start(Context context, String url, HashMap<String, String> postPerameters,
                             String title, boolean zoomEnable) {

        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("title", title);
        starter.putExtra("zoomEnable", zoomEnable);
        byte[] postData = getPostData(postPerameters);
        if (postData != null) {
            starter.putExtra("postData", postData);
        }
        context.startActivity(starter);
    }

    /**
     * Also passes urlParameters, which is appended to the url only when no POST body is present.
     */
    public static void start(Context context, String url, HashMap<String, String> postPerameters,
                             String urlParameters, String title, boolean zoomEnable) {

        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("title", title);
        starter.putExtra("zoomEnable", zoomEnable);
        starter.putExtra("urlParameters", urlParameters);
        byte[] postData = getPostData(postPerameters);
        if (postData != null) {
            starter.putExtra("postData", postData);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // readData runs first because the toolbar uses its title and handleWebView uses its url,
        // body and zoom flag. initProgress must come before handleWebView because the clients
        // installed there use progressBar.
        readData();
        setContentView(R.layout.activity_web_view);
        initProgress();
        ViewSetup.setUpToolbar(this, title, true);

        handleWebView();

    }

    private void readData() {
        if (getIntent().hasExtra("url")) {
            URL = getIntent().getStringExtra("url");
        }
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        } else {
            // Without a title extra, the app_name string from com.alphabetik.R is used.
            title = getString(com.alphabetik.R.string.app_name);
        }
        if (getIntent().hasExtra("zoomEnable")) {
            // Read only when the extra exists; otherwise zoomEnable keeps its default of false.
            zoomEnable = getIntent().getBooleanExtra("zoomEnable", true);
        }
        if (getIntent().hasExtra("postData")) {
            postData = getIntent().getByteArrayExtra("postData");
        }
        if (getIntent().hasExtra("urlParameters")) {
            urlParameters = getIntent().getStringExtra("urlParameters");
        }

        logger.log("url = " + URL);
        logger.log("post data size " + (postData != null ? postData.length : "post data is null"));
    }

    private void initProgress() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);
    }

    private void handleWebView() {
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(zoomEnable);
        // JavaScript and DOM storage are on and scripts may open windows, while file URLs get no
        // access.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden when loading ends; onProgressChanged makes it visible again if another
                // load starts.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps web links inside this WebView; other schemes are handed to the app that
                // handles them.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the explicit component and selector leaves the parsed intent to
                    // resolve only by its action, data and the BROWSABLE category.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    // Parse errors and a missing handler activity are both only logged; returning
                    // true still keeps the WebView from loading the url itself.
                    logger.log("Cannot open url " + url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                // At 100 the bar switches to indeterminate until onPageFinished hides it.
                if (progress == 100) {
                    progressBar.setIndeterminate(true);
                }
            }
        });

        if (postData == null) {
            if (urlParameters != null) {
                logger.log("Loading url " + URL + urlParameters);
                webView.loadUrl(URL + urlParameters);
            } else {
                webView.loadUrl(URL);
            }

        } else {
            // The POST goes to URL alone; urlParameters are not used on this path.
            webView.postUrl(URL, postData);
        }


        // Disable long click
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            // Returning true consumes every long press, so the WebView's own long-press handling
            // does not run.
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the activity.
        if(id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private static byte[] getPostData(HashMap<String, String> postPerameters) {
        if (postPerameters == null) {
            return null;
        }
        String paramsAsString = getParamsAsString(postPerameters);
        // The body bytes are the UTF-8 encoding of the key=value string built below.
        return EncodingUtils.getBytes(paramsAsString, "UTF8");
    }

    private static String getParamsAsString(HashMap<String, String> postPerameters) {
        StringBuilder result = new StringBuilder();
        for (String key : postPerameters.keySet()) {
            // Keys and values are URL-encoded and joined as key=value&..., with spaces
            // becoming %20 below: {a: "x y"} gives "a=x%20y". HashMap order is unspecified,
            // and an empty map gives an empty body.
            result.append(encode(String.valueOf(key))).append("=")
                    .append(encode(String.valueOf(postPerameters.get(key)))).append("&");
        }
        // drop the trailing '&'
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        // URLEncoder writes spaces as '+', and a literal '+' in the data has already become %2B,
        // so this replacement only changes spaces.
        return result.toString().replace("+", "%20");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform, so this only turns the checked
            // exception into an unchecked one.
            throw new RuntimeException(e);
        }
    }
}
