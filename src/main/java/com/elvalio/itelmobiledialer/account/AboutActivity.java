package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.BuildConfig;

/**
 * App name and version, with links to the terms and the FAQ.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        ViewSetup.setUpToolbar(this, getString(R.string.about), true);

        LinearLayout list = findViewById(R.id.settingsList);
        addText(list, getString(R.string.app_name));
        addText(list, getString(R.string.version) + " " + BuildConfig.VERSION_NAME);
        addText(list, getString(R.string.term_and_conditions)).setOnClickListener(v ->
                WebViewActivity.start(this, getString(R.string.termsAndConditionLink), null, getString(R.string.term_and_conditions), true));
        addText(list, getString(R.string.help_faq)).setOnClickListener(v ->
                WebViewActivity.start(this, getString(R.string.faqLink), null, getString(R.string.help_faq), true));
    }

    private TextView addText(LinearLayout list, String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setPadding(0, 24, 0, 24);
        list.addView(textView);
        return textView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
