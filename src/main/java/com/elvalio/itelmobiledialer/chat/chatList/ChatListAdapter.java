package com.elvalio.itelmobiledialer.chat.chatList;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.Config.ChatListConfiguration;
import com.elvalio.itelmobiledialer.Config.ChatListLongPressOptionsConfigurator;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.MessageNotificationStatus;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageNotificationStatusRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.block.ContactBlocker;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.material.BR;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows chats in the row layout of the configured chat list style. A tap opens the chat; the call
 * buttons of a single chat call its number; a long press offers the configured options.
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
        root.setOnLongClickListener(v -> {
            showOptions(item);
            return true;
        });
        View call = root.findViewById(R.id.ivCall);
        if (call != null) call.setOnClickListener(v -> CallMaker.makeAudioCall(activity, item.number));
        View videoCall = root.findViewById(R.id.ivVideoCall);
        if (videoCall != null) videoCall.setOnClickListener(v -> CallMaker.makeVideoCall(activity, item.number));
    }

    /**
     * The long-press options that ChatListLongPressOptionsConfigurator turns on, of those that
     * this list offers: mute or unmute the chat's notifications, block or unblock its number,
     * delete its messages.
     */
    private void showOptions(ChatListItem item) {
        String target = item.getTarget();
        Executor.ex(() -> {
            boolean muted = MessageNotificationStatusRepo.get().getNotificationStatus(target) != 0;
            boolean blocked = !item.isGroup && BlockRepo.get().isBlockedContact(item.number);
            Gui.get().run(() -> {
                List<String> labels = new ArrayList<>();
                List<Runnable> actions = new ArrayList<>();
                if (ChatListLongPressOptionsConfigurator.hasMute()) {
                    labels.add(activity.getString(muted ? R.string.unmute : R.string.mute));
                    actions.add(() -> Executor.ex(() -> MessageNotificationStatusRepo.get().setNotificationStatus(new MessageNotificationStatus(target, muted ? 0 : 1))));
                }
                if (ChatListLongPressOptionsConfigurator.hasBlock() && !item.isGroup) {
                    labels.add(activity.getString(blocked ? R.string.unblock : R.string.block));
                    actions.add(() -> ContactBlocker.getInstance().toggleContactBlockStatus(activity, item.number));
                }
                if (ChatListLongPressOptionsConfigurator.hasDelete()) {
                    labels.add(activity.getString(R.string.delete));
                    actions.add(() -> Executor.ex(() -> {
                        if (item.isGroup) MessageRepo.get().deleteMessageByGroupId(target);
                        else MessageRepo.get().deleteMessageByNumber(target);
                    }));
                }
                new AlertDialog.Builder(activity).setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run()).show();
            });
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
