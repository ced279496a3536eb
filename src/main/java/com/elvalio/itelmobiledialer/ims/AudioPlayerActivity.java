package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.chat.chatWindow.media.AudioMessage;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.ChatMediaPlayer;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.ChatMediaUtil;

import java.io.File;

/**
 * Plays the audio file at the AUDIO_FILE_PATH extra, with play/pause, a seek bar and the time.
 */
public class AudioPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("AUDIO_FILE_PATH");
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            finish();
            return;
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(new File(path).getName());
        ImageView play = new ImageView(this);
        play.setImageResource(android.R.drawable.ic_media_play);
        SeekBar seekBar = new SeekBar(this);
        TextView time = new TextView(this);
        time.setText(ChatMediaUtil.getAudioFileDuration(path));
        root.addView(title);
        root.addView(play);
        root.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(time);
        setContentView(root);
        AudioMessage message = new AudioMessage(path, path, seekBar, time, play);
        play.setOnClickListener(v -> ChatMediaPlayer.getInstance().handleAudioClick(message));
        ChatMediaPlayer.getInstance().handleAudioClick(message);
    }

    @Override
    protected void onPause() {
        ChatMediaPlayer.getInstance().finish();
        super.onPause();
    }
}
