/*
 * Binds chat storage items to list rows showing the chat name, a picture and the formatted size. A
 * row click opens ChatStorageDetailsActivity for that item. Group rows take their picture from
 * imageURL, while one-to-one rows look one up by number. setItems stores the given list reference,
 * so the caller decides when the contents change.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.material.databinding.ChatStorageListSingleItemBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatStorageListAdapter extends RecyclerView.Adapter<ChatStorageListAdapter.ChatStorageListViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private List<ChatStorageListSingleItem> items = new ArrayList<>();

    public List<ChatStorageListSingleItem> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list rather than copying it, so later changes to that list appear after
     * the adapter is notified.
     */
    public void setItems(List<ChatStorageListSingleItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ChatStorageListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChatStorageListSingleItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.chat_storage_list_single_item, parent, false);
        return new ChatStorageListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatStorageListViewHolder holder, int position) {
        ChatStorageListSingleItem item = items.get(position);
        if (item != null) {
            holder.binding.name.setText(item.getName());

            if (item.isGroup) {
                // Both a real null and the text "null" mean no picture, and a text image built
                // from the name is used instead.
                if (item.imageURL == null || item.imageURL.equals("null")) {
                    ImageUtil.setImageButTextImageOnException(null, holder.binding.profileImage, item.getName());
                } else {
                    // A relative imageURL is joined to the received-media directory as a child path.
                    File imageFile = new File(item.imageURL).isAbsolute() ? new File(item.imageURL)
                            : new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), item.imageURL);
                    ImageUtil.setImageButTextImageOnException(imageFile.getPath(), holder.binding.profileImage, item.getName());
                }
            } else {
                // One-to-one rows ignore imageURL and look up the picture path by the chat's
                // number.
                String filePath = ProfilePictureDataProvider.getProfilePicturePath(item.getTarget());
                ImageUtil.setImageButTextImageOnException(filePath, holder.binding.profileImage, item.getName());
            }

            holder.binding.size.setText(item.getSize());
            // The item for this position is captured, so a click opens the details for the chat
            // shown when the row was bound.
            holder.binding.getRoot().setOnClickListener(v -> {
                ChatStorageDetailsActivity.showActivity(holder.itemView.getContext(), item);
            });
        } else {
            // A null entry gets no data, and the binding is only marked for refresh.
            holder.binding.invalidateAll();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Holds the row binding so onBindViewHolder can reach the row's views without looking them up
     * again.
     */
    class ChatStorageListViewHolder extends RecyclerView.ViewHolder {
        ChatStorageListSingleItemBinding binding;

        public ChatStorageListViewHolder(ChatStorageListSingleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


}
