package com.elvalio.itelmobiledialer.dialogues;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.data.NameResolver;

/**
 * Pops up an incoming chat message (extras "number", "message", optional "groupid") over the
 * current screen. Reply opens the chat window of the sender, or of the group.
 */
public class IMPopupDialog extends AppCompatActivity {
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        show(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        show(intent);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void show(Intent intent) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final String number = intent.getStringExtra("number");
        final String groupId = intent.getStringExtra("groupid");
        final boolean isGroup = !TextUtils.isEmpty(groupId);
        final String target = isGroup ? groupId : number;
        if (TextUtils.isEmpty(target)) {
            finish();
            return;
        }
        dialog = new AlertDialog.Builder(this)
                .setTitle(NameResolver.getContactNameFromNumberOrEmail(number))
                .setMessage(intent.getStringExtra("message"))
                .setPositiveButton(R.string.reply, (d, w) -> {
                    Switcher.switchToChatWindow(this, target, isGroup, false, false, false);
                    finish();
                })
                .setNegativeButton(R.string.close, (d, w) -> finish())
                .setOnCancelListener(d -> finish())
                .show();
    }
}
