/*
 * Stores the chat settings given to its constructor and passes them to a new ChatWindowViewModel
 * each time the ViewModelProvider asks this factory for a model.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.jetPack;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;

public class ChatWindowViewModelFactory implements ViewModelProvider.Factory {

    private JetPackChatAdapter.MessageType type = JetPackChatAdapter.MessageType.REGULAR;
    private String target;
    private boolean isGroup = false;
    private boolean isSMSChat = false;
    private boolean isEncrypted = false;

    public ChatWindowViewModelFactory(JetPackChatAdapter.MessageType type, String target, boolean isGroup, boolean isSMSChat, boolean isEncrypted) {
        this.type = type;
        this.target = target;
        this.isGroup = isGroup;
        this.isSMSChat = isSMSChat;
        this.isEncrypted = isEncrypted;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is never consulted, so the result is always a ChatWindowViewModel, cast
        // unchecked to T.
        return (T) new ChatWindowViewModel(type, target, isGroup, isSMSChat, isEncrypted);
    }
}
