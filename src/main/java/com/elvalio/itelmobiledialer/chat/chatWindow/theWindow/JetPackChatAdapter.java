package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.AudioMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.DocumentMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.EventMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.ImageAndVideoMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.LocationMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.NumberChangedMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.PollMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.SystemMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.TextMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.UserAccountDeleteViewHolder;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

/**
 * The message list of a chat: one bubble kind per message kind. Poll votes and reactions are
 * answers to other messages and take no row of their own.
 */
public class JetPackChatAdapter extends PagedListAdapter<Message, RecyclerView.ViewHolder> {

    /** REGULAR: a chat's messages; INFO: one message shown on its details screen. */
    public enum MessageType {
        REGULAR,
        INFO
    }

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_MEDIA = 1;
    private static final int TYPE_DOCUMENT = 2;
    private static final int TYPE_AUDIO = 3;
    private static final int TYPE_LOCATION = 4;
    private static final int TYPE_EVENT = 5;
    private static final int TYPE_POLL = 6;
    private static final int TYPE_SYSTEM = 7;
    private static final int TYPE_NUMBER_CHANGE = 8;
    private static final int TYPE_USER_DELETED = 9;
    private static final int TYPE_HIDDEN = 10;

    private static final DiffUtil.ItemCallback<Message> DIFF = new DiffUtil.ItemCallback<Message>() {
        @Override
        public boolean areItemsTheSame(@NonNull Message oldItem, @NonNull Message newItem) {
            return oldItem.callerId != null && oldItem.callerId.equals(newItem.callerId);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Message oldItem, @NonNull Message newItem) {
            return oldItem.sameContentAs(newItem);
        }
    };

    private final boolean isSMSChat;
    private final MessageType messageType;

    public JetPackChatAdapter(boolean isSMSChat, MessageType messageType) {
        super(DIFF);
        this.isSMSChat = isSMSChat;
        this.messageType = messageType;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    @Override
    public int getItemViewType(int position) {
        Message message = getItem(position);
        if (message == null || message.mimeType == null) return TYPE_TEXT;
        if (isSMSChat) return TYPE_TEXT;
        switch (message.mimeType) {
            case Image:
            case Video:
                return TYPE_MEDIA;
            case Document:
                return TYPE_DOCUMENT;
            case Audio:
                return TYPE_AUDIO;
            case Event:
                return TYPE_EVENT;
            case Poll:
                return TYPE_POLL;
            case System:
                return TYPE_SYSTEM;
            case NumberChange:
                return TYPE_NUMBER_CHANGE;
            case UserDeleted:
                return TYPE_USER_DELETED;
            case PollVote:
            case Reaction:
                return TYPE_HIDDEN;
            default:
                return message.content != null && message.content.startsWith(ChatContentParser.LOCATION_PREFIX) ? TYPE_LOCATION : TYPE_TEXT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_MEDIA:
                return new ImageAndVideoMessageViewHolder(inflater.inflate(R.layout.chat_window_media_item, parent, false));
            case TYPE_DOCUMENT:
                return new DocumentMessageViewHolder(inflater.inflate(R.layout.chat_window_document_item, parent, false));
            case TYPE_AUDIO:
                return new AudioMessageViewHolder(inflater.inflate(R.layout.chat_window_audio_item, parent, false));
            case TYPE_LOCATION:
                return new LocationMessageViewHolder(inflater.inflate(R.layout.chat_window_location_item, parent, false));
            case TYPE_EVENT:
                return new EventMessageViewHolder(inflater.inflate(R.layout.chat_window_event_item, parent, false));
            case TYPE_POLL:
                return new PollMessageViewHolder(inflater.inflate(R.layout.chat_window_poll_item, parent, false));
            case TYPE_SYSTEM:
                return new SystemMessageViewHolder(inflater.inflate(R.layout.chat_window_system_item, parent, false));
            case TYPE_NUMBER_CHANGE:
                return new NumberChangedMessageViewHolder(inflater.inflate(R.layout.chat_window_system_item, parent, false));
            case TYPE_USER_DELETED:
                return new UserAccountDeleteViewHolder(inflater.inflate(R.layout.chat_window_system_item, parent, false));
            case TYPE_HIDDEN:
                View empty = new View(parent.getContext());
                empty.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                return new RecyclerView.ViewHolder(empty) {
                };
            default:
                return new TextMessageViewHolder(inflater.inflate(R.layout.chat_window_text_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = getItem(position);
        if (holder instanceof TextMessageViewHolder) ((TextMessageViewHolder) holder).bindView(message);
        else if (holder instanceof SystemMessageViewHolder) ((SystemMessageViewHolder) holder).bindView(message);
        else if (holder instanceof UserAccountDeleteViewHolder) ((UserAccountDeleteViewHolder) holder).bindView(message);
    }

    /**
     * Position of the message with the ocid in the loaded list, or -1.
     */
    public int getPositionOfOcid(String ocid) {
        if (ocid == null || getCurrentList() == null) return -1;
        for (int i = 0; i < getCurrentList().size(); i++) {
            Message message = getCurrentList().get(i);
            if (message != null && ocid.equals(message.ocid)) return i;
        }
        return -1;
    }
}
