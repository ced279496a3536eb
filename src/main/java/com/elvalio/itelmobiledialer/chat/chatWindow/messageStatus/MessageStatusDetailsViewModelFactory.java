package com.elvalio.itelmobiledialer.chat.chatWindow.messageStatus;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the MessageStatusDetailsViewModel for one caller id.
 */
public class MessageStatusDetailsViewModelFactory implements ViewModelProvider.Factory {
    private final String callerId;

    public MessageStatusDetailsViewModelFactory(String callerId) {
        this.callerId = callerId;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new MessageStatusDetailsViewModel(callerId);
    }
}
