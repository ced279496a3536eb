/*
 * Supplies the chat window with LiveData: the constructor picks a group query or a number query
 * for the caller ids of unseen messages, and a live burn timer can be looked up for any target on
 * demand.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.jetPack;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;
import com.elvalio.itelmobiledialer.appDatabase.repo.BurnTimerRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.Target;

import java.util.List;

public class ChatWindowSupportingViewModel extends ViewModel {

    LiveData<List<String>> unseenMessageCallerIds;

    public ChatWindowSupportingViewModel() {
        super();

        // The static ChatProperties flags and Target.target are read only here, so they must be
        // set before this ViewModel is created; later changes do not trigger a new query.
        boolean isGroupChat = ChatProperties.isGroupChat;
        boolean isEncryptedChat = ChatProperties.isEncryptedChat;

        if (isGroupChat) unseenMessageCallerIds = MessageRepo.get().getUnseenMessageCallerIdByGroupId(Target.target, isEncryptedChat);
        else
            unseenMessageCallerIds = MessageRepo.get().getUnseenMessageCallerIdByNumber(Target.target, isEncryptedChat);
    }

    public LiveData<List<String>> getUnseenMessageCallerIds() {
        return unseenMessageCallerIds;
    }

    public LiveData<BurnTimer> getLiveBurnData(String target) {
        return BurnTimerRepo.get().getLiveBurnTimer(target);
    }
}
