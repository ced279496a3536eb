package com.elvalio.itelmobiledialer.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * Chat text size and the default chat background.
 */
public class ChatSettingsActivity extends BaseActivity {

    /** By the index that ChatProperties.getTextSize gives the chat window. */
    private static final String[] SIZE_NAMES = {"Small", "Medium", "Large", "Huge"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        ViewSetup.setUpToolbar(this, getString(R.string.chats), true);

        LinearLayout list = findViewById(R.id.settingsList);

        View sizeRow = LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_2, list, false);
        ((TextView) sizeRow.findViewById(android.R.id.text1)).setText(R.string.chat_text_size);
        TextView tvSize = sizeRow.findViewById(android.R.id.text2);
        tvSize.setText(SIZE_NAMES[ChatProperties.getTextSize()]);
        sizeRow.setOnClickListener(v -> DialogFactory.getDialogBuilder(this)
                .setTitle(R.string.chat_text_size)
                .setItems(SIZE_NAMES, (dialog, which) -> {
                    ChatProperties.setTextSize(which);
                    tvSize.setText(SIZE_NAMES[which]);
                })
                .show());
        list.addView(sizeRow);

        View backgroundRow = LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_1, list, false);
        ((TextView) backgroundRow.findViewById(android.R.id.text1)).setText(R.string.chat_background);
        backgroundRow.setOnClickListener(v -> startActivity(new Intent(this, ChatBackgroundSelectionActivity.class)));
        list.addView(backgroundRow);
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
