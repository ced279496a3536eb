package com.elvalio.itelmobiledialer.chat.chatList;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.Config.ChatListConfiguration;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.material.BR;
import com.elvalio.material.R;

/**
 * Shows chats in the row layout of the configured chat list style. A tap opens the chat; the call
 * buttons of a single chat call its number.
 */
public class ChatListAdapter extends PagedListAdapter<ChatListItem, ChatListAdapter.ViewHolder> {
    private static final DiffUtil.ItemCallback<ChatListItem> DIFF = new DiffUtil.ItemCallback<ChatListItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
            return oldItem.isSameChat(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
            return oldItem.isSameContent(newItem);
        }
    };

    private final Activity activity;
    private final boolean isSMSList;
    private String searchString = "";

    public ChatListAdapter(Activity activity, boolean isSMSList) {
        super(DIFF);
        this.activity = activity;
        this.isSMSList = isSMSList;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString == null ? "" : searchString;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ChatListConfiguration.getListLayout(), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatListItem item = getItem(position);
        if (item == null) return;
        holder.binding.setVariable(BR.chatListItem, item);
        holder.binding.executePendingBindings();
        View root = holder.binding.getRoot();
        ImageView profileImage = root.findViewById(R.id.ivProfileImage);
        if (profileImage != null) {
            String path = item.isGroup ? item.groupImagePath : ProfilePictureDataProvider.getProfilePicturePath(item.number);
            ImageUtil.setImageButTextImageOnException(activity, TextUtils.isEmpty(path) ? null : path, profileImage, item.name);
        }
        root.setOnClickListener(v -> Switcher.switchToChatWindow(activity, item.getTarget(), item.isGroup, item.isBroadcast, isSMSList || item.isSMS, item.isEncrypted));
        View call = root.findViewById(R.id.ivCall);
        if (call != null) call.setOnClickListener(v -> CallMaker.makeAudioCall(activity, item.number));
        View videoCall = root.findViewById(R.id.ivVideoCall);
        if (videoCall != null) videoCall.setOnClickListener(v -> CallMaker.makeVideoCall(activity, item.number));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
