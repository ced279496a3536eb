/*
 * Sends each shared-message query to MessageRepo, looking the chat up by group id when isGroup is
 * true and by number otherwise. Three methods return the repository's LiveData lists for links,
 * documents and image/video/audio messages, which the UI observes. getAllSharedMedia instead
 * returns a plain list and converts each entity into the chat window's Message type.
 */
package com.elvalio.itelmobiledialer.chat.mediaDetails;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;

import java.util.ArrayList;
import java.util.List;

public class SharedMediaMessageViewModel extends ViewModel {

    LiveData<List<Message>> getSharedLinkedMessages(boolean isGroup, String target) {
        if (isGroup) {
            return MessageRepo.get().getSharedLinkedMessagesByGroupId(target);
        } else {
            return MessageRepo.get().getSharedLinkedMessagesByNumber(target);
        }
    }

    LiveData<List<Message>> getSharedDocumentMessages(boolean isGroup, String target) {
        if (isGroup) {
            return MessageRepo.get().getSharedDocumentMessagesByGroupId(target);
        } else {
            return MessageRepo.get().getSharedDocumentMessagesByNumber(target);
        }
    }

    /**
     * MediaFragment.loadData observes this list to fill its grid.
     */
    LiveData<List<Message>> getSharedImageVideoAudioMessages(boolean isGroup, String target) {
        if (isGroup) {
            return MessageRepo.get().getSharedImageVideoAudioByGroupId(target);
        } else {
            return MessageRepo.get().getSharedImageVideoAudioByNumber(target);
        }
    }

    /**
     * The return type is a plain List, so the result is a one-time snapshot with no later updates.
     * Entities are converted in repository order into a new list, and an empty query result gives
     * an empty list.
     */
    public List<com.elvalio.itelmobiledialer.chat.chatWindow.Message> getAllSharedMedia(boolean isGroup, String target) {
        List<Message> sharedMessages;
        List<com.elvalio.itelmobiledialer.chat.chatWindow.Message> sharedMedia = new ArrayList<>();

        if (isGroup) {
            sharedMessages = MessageRepo.get().getAllSharedMediaByGroupId(target);
        } else {
            sharedMessages = MessageRepo.get().getAllSharedMediaByNumber(target);
        }

        for (Message msg : sharedMessages)
            sharedMedia.add(com.elvalio.itelmobiledialer.chat.chatWindow.Message.from(msg));

        return sharedMedia;
    }
}
