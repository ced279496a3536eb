package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.jetPack;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat, newest first, paged and kept up to date by the database.
 */
public class ChatWindowViewModel extends ViewModel {
    private static final int PAGE_SIZE = 30;
    private final LiveData<PagedList<Message>> messages;
    private final JetPackChatAdapter.MessageType type;
    private final String target;
    private final boolean isGroup;
    private final boolean isSMSChat;
    private final boolean isEncrypted;

    public ChatWindowViewModel(JetPackChatAdapter.MessageType type, String target, boolean isGroup, boolean isSMSChat, boolean isEncrypted) {
        this.type = type;
        this.target = target;
        this.isGroup = isGroup;
        this.isSMSChat = isSMSChat;
        this.isEncrypted = isEncrypted;
        DataSource.Factory<Integer, Message> factory = MessageRepo.get()
                .getPagedChatWindowMessages(target, isGroup, isEncrypted)
                .mapByPage(entities -> {
                    List<Message> page = new ArrayList<>(entities.size());
                    for (com.elvalio.itelmobiledialer.appDatabase.entities.Message entity : entities) {
                        page.add(Message.from(entity));
                    }
                    return page;
                });
        messages = new LivePagedListBuilder<>(factory, new PagedList.Config.Builder()
                .setPageSize(PAGE_SIZE)
                .setEnablePlaceholders(false)
                .build()).build();
    }

    public LiveData<PagedList<Message>> getMessages() {
        return messages;
    }

    public String getTarget() {
        return target;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isSMSChat() {
        return isSMSChat;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public JetPackChatAdapter.MessageType getType() {
        return type;
    }
}
