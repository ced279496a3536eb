package com.elvalio.itelmobiledialer.chat.chatWindow.media;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An audio file with the views that play it: the seek bar, the time text and the play button.
 * id tells two clips apart (usually the caller id or the file path).
 */
public class AudioMessage {
    public final String id;
    public final String filePath;
    public final SeekBar seekBar;
    public final TextView durationView;
    public final ImageView playButton;

    public AudioMessage(String id, String filePath, SeekBar seekBar, TextView durationView, ImageView playButton) {
        this.id = id;
        this.filePath = filePath;
        this.seekBar = seekBar;
        this.durationView = durationView;
        this.playButton = playButton;
    }
}
