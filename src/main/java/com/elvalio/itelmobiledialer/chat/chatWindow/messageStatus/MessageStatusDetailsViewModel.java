package com.elvalio.itelmobiledialer.chat.chatWindow.messageStatus;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;

import java.util.Collections;
import java.util.List;

/**
 * The delivery and seen times of one sent message per recipient, and the message itself as a
 * one-row list for the bubble on top.
 */
public class MessageStatusDetailsViewModel extends ViewModel {
    private final LiveData<List<MessageStatus>> messageStatuses;
    private final LiveData<PagedList<Message>> messageForCallerId;

    public MessageStatusDetailsViewModel(String callerId) {
        messageStatuses = callerId == null ? new MutableLiveData<>() : AppDatabase.get().messageStatusDao().getMessageStatusesByCallerId(callerId);
        DataSource.Factory<Integer, Message> factory = new DataSource.Factory<Integer, Message>() {
            @Override
            public DataSource<Integer, Message> create() {
                return new PositionalDataSource<Message>() {
                    private List<Message> load() {
                        com.elvalio.itelmobiledialer.appDatabase.entities.Message entity = callerId == null ? null : MessageRepo.get().getMessageByCallId(callerId);
                        return entity == null ? Collections.emptyList() : Collections.singletonList(Message.from(entity));
                    }

                    @Override
                    public void loadInitial(LoadInitialParams params, LoadInitialCallback<Message> callback) {
                        List<Message> list = load();
                        callback.onResult(list, 0, list.size());
                    }

                    @Override
                    public void loadRange(LoadRangeParams params, LoadRangeCallback<Message> callback) {
                        callback.onResult(Collections.emptyList());
                    }
                };
            }
        };
        messageForCallerId = new LivePagedListBuilder<>(factory, 1).build();
    }

    public LiveData<List<MessageStatus>> getMessageStatuses() {
        return messageStatuses;
    }

    public LiveData<PagedList<Message>> getMessageForCallerId() {
        return messageForCallerId;
    }
}
