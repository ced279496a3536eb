package com.elvalio.itelmobiledialer.chat.chatWindow.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.elvalio.itelmobiledialer.chat.chatWindow.ChatDateTimeFormatter;

import timber.log.Timber;

/**
 * One shared player for audio in chats and call logs. A click on the playing clip pauses or
 * resumes it; a click on another clip stops the first and plays the new one. The clip's seek bar
 * and time text follow the playback, and the seek bar seeks.
 */
public class ChatMediaPlayer {
    private static final ChatMediaPlayer instance = new ChatMediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private AudioMessage current;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player == null || current == null) return;
            try {
                int position = player.getCurrentPosition();
                if (current.seekBar != null) current.seekBar.setProgress(position);
                if (current.durationView != null) current.durationView.setText(ChatDateTimeFormatter.getDuration(position));
                if (player.isPlaying()) handler.postDelayed(this, 200);
            } catch (IllegalStateException ignored) {
            }
        }
    };

    public static ChatMediaPlayer getInstance() {
        return instance;
    }

    public void handleAudioClick(AudioMessage message) {
        if (message == null || message.filePath == null) return;
        if (current != null && player != null && current.id.equals(message.id)) {
            if (player.isPlaying()) {
                player.pause();
                setPlaying(false);
            } else {
                player.start();
                setPlaying(true);
                handler.post(progressUpdater);
            }
            return;
        }
        finish();
        current = message;
        try {
            player = new MediaPlayer();
            player.setDataSource(message.filePath);
            player.setOnCompletionListener(mp -> finish());
            player.prepare();
            if (message.seekBar != null) {
                message.seekBar.setMax(player.getDuration());
                message.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && player != null && current == message) player.seekTo(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
            player.start();
            setPlaying(true);
            handler.post(progressUpdater);
        } catch (Exception e) {
            Timber.e(e);
            finish();
        }
    }

    /**
     * Stops playback and puts the clip's views back to their start.
     */
    public void finish() {
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        if (current != null) {
            setPlaying(false);
            if (current.seekBar != null) current.seekBar.setProgress(0);
            if (current.durationView != null) current.durationView.setText(ChatMediaUtil.getAudioFileDuration(current.filePath));
            current = null;
        }
    }

    private void setPlaying(boolean playing) {
        if (current != null && current.playButton != null) {
            current.playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }
}
