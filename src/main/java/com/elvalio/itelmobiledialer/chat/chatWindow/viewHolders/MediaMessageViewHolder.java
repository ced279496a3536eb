package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amberit.dialer.R;
import com.bumptech.glide.Glide;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.io.File;

/**
 * A picture or video bubble: a preview of the local file, opened in a viewer when tapped.
 */
public class MediaMessageViewHolder extends RetryAndProgressMessageViewHolder {
    protected View mediaHolder;
    protected ImageView ivImage;

    public MediaMessageViewHolder(View itemView) {
        super(itemView);
        mediaHolder = itemView.findViewById(R.id.mediaHolder);
        ivImage = itemView.findViewById(R.id.ivImage);
    }

    @Override
    public void bindView(Message message) {
        super.bindView(message);
        if (message == null || ivImage == null) return;
        if (mediaHolder != null) mediaHolder.setVisibility(View.VISIBLE);
        boolean available = !TextUtils.isEmpty(message.filePathLocal) && new File(message.filePathLocal).exists();
        if (available) {
            Glide.with(ivImage.getContext()).load(new File(message.filePathLocal)).into(ivImage);
        } else {
            ivImage.setImageResource(android.R.drawable.ic_menu_gallery);
        }
        ivImage.setOnClickListener(v -> {
            if (MessageSelection.isInSelectionMode()) {
                toggleSelection();
            } else if (available) {
                if (message.mimeType == MimeType.Video) Switcher.switchToVideoPreview(message.filePathLocal);
                else Switcher.switchToImageDownloadAndPreview(message.filePathLocal, message.callerId, message.number, message.groupId);
            }
        });
    }
}
