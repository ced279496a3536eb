package com.elvalio.itelmobiledialer.contact.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.databinding.ContactDetailsSharedMediaSingleItemBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media shared in a chat, one thumbnail each; a click opens the image or plays the video.
 */
public class ContactDetailsSharedMediaAdapter extends RecyclerView.Adapter<ContactDetailsSharedMediaAdapter.ViewHolder> {
    private List<Message> messageList = new ArrayList<>();
    private final String groupId;

    public ContactDetailsSharedMediaAdapter(List<Message> messageList, String groupId) {
        setMessageList(messageList);
        this.groupId = groupId;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList == null ? new ArrayList<>() : messageList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.contact_details_shared_media_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Message message = messageList.get(position);
        boolean isVideo = message.mimeType == MimeType.Video;
        boolean hasFile = message.filePathLocal != null && new File(message.filePathLocal).exists();
        holder.binding.videoIconOverlay.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        holder.binding.tvInfo.setVisibility(hasFile ? View.GONE : View.VISIBLE);
        if (hasFile && !isVideo) {
            ImageUtil.setImageButDefaultOnException(holder.itemView.getContext(), message.filePathLocal,
                    holder.binding.imageViewItem, R.drawable.invalid_image_file);
        } else {
            holder.binding.imageViewItem.setImageResource(R.drawable.invalid_image_file);
        }
        holder.itemView.setOnClickListener(v -> {
            if (!hasFile) return;
            if (isVideo) {
                Switcher.switchToVideoPreview(message.filePathLocal);
            } else {
                Switcher.switchToImageDownloadAndPreview(message.filePathLocal, message.callerId, message.number, groupId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ContactDetailsSharedMediaSingleItemBinding binding;

        ViewHolder(ContactDetailsSharedMediaSingleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
