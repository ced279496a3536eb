package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.AudioMessage;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.ChatMediaPlayer;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.ChatMediaUtil;

import java.io.File;

/**
 * A voice message or audio file bubble, played by the shared ChatMediaPlayer.
 */
public class AudioMessageViewHolder extends RetryAndProgressMessageViewHolder {
    private final View audioHolder;
    private final ImageView ivPlay;
    private final SeekBar seekBar;
    private final TextView tvDuration;

    public AudioMessageViewHolder(View itemView) {
        super(itemView);
        audioHolder = itemView.findViewById(R.id.audioHolder);
        ivPlay = itemView.findViewById(R.id.ivAudioPlay);
        seekBar = itemView.findViewById(R.id.audioSeekBar);
        tvDuration = itemView.findViewById(R.id.tvAudioDuration);
    }

    @Override
    public void bindView(Message message) {
        super.bindView(message);
        if (message == null) return;
        audioHolder.setVisibility(View.VISIBLE);
        boolean available = !TextUtils.isEmpty(message.filePathLocal) && new File(message.filePathLocal).exists();
        tvDuration.setText(available ? ChatMediaUtil.getAudioFileDuration(message.filePathLocal) : "--:--");
        ivPlay.setImageResource(android.R.drawable.ic_media_play);
        ivPlay.setEnabled(available);
        ivPlay.setOnClickListener(v -> ChatMediaPlayer.getInstance().handleAudioClick(
                new AudioMessage(message.callerId, message.filePathLocal, seekBar, tvDuration, ivPlay)));
    }
}
