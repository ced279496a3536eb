package com.elvalio.itelmobiledialer.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * Picks the background colour of one chat (extra Constants.IMS.CHAT_BACKGROUND_PICK_FOR), or of
 * all chats when no chat is given. The colour is stored under "<chat>" + Constants.CHAT_BACKGROUND;
 * 0 means the default background.
 */
public class ChatBackgroundSelectionActivity extends BaseActivity {

    private static final String[] NAMES = {"Default", "White", "Light grey", "Light blue", "Light green", "Beige"};
    private static final int[] COLORS = {0, Color.WHITE, 0xFFE0E0E0, 0xFFD6EAF8, 0xFFDFF5E1, 0xFFF5F0E1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        ViewSetup.setUpToolbar(this, getString(R.string.chat_background), true);

        String target = getIntent().getStringExtra(Constants.IMS.CHAT_BACKGROUND_PICK_FOR);
        String key = (target == null ? Constants.IMS.DEFAULT_BACKGROUND_KEY : target) + Constants.CHAT_BACKGROUND;

        LinearLayout list = findViewById(R.id.settingsList);
        for (int i = 0; i < NAMES.length; i++) {
            int color = COLORS[i];
            TextView option = new TextView(this);
            option.setText(NAMES[i]);
            option.setPadding(24, 32, 24, 32);
            if (color != 0) option.setBackgroundColor(color);
            option.setOnClickListener(v -> {
                PreferenceDataManager.quickPut(key, color);
                finish();
            });
            list.addView(option);
        }
    }

    /** The colour chosen for the chat with target, else the one chosen for all chats; 0 for none. */
    public static int backgroundOf(String target) {
        int color = PreferenceDataManager.quickGet(target + Constants.CHAT_BACKGROUND, 0);
        return color != 0 ? color : PreferenceDataManager.quickGet(Constants.IMS.DEFAULT_BACKGROUND_KEY + Constants.CHAT_BACKGROUND, 0);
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
