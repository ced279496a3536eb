/*
 * Supplies the SMS chat list: it pages MessageRepo's SMS-filtered history query, converts each row
 * to a ChatListItem in the same order, and wraps the result in LiveData with a page size of 10.
 * searchFilter is inherited from ChatListViewModel.
 */
package com.elvalio.itelmobiledialer.chat.chatList;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;

import java.util.ArrayList;
import java.util.List;

public class ChatListViewModelSMS extends ChatListViewModel {

    @Override
    protected LiveData<PagedList<ChatListItem>> prepareFilteredData() {
        // Each loaded page is mapped as a batch, so ChatListItem.from runs once per row of that
        // page.
        DataSource.Factory<Integer, ChatListItem> factory = MessageRepo.get().getPagedChatHistoryListWithFilterSMS(searchFilter)
                .mapByPage(input -> {
                    List<ChatListItem> chatListItems = new ArrayList<>();
                    for (int i = 0; i < input.size(); i++) {
                        chatListItems.add(ChatListItem.from(input.get(i)));
                    }
                    return chatListItems;
                });
        return new LivePagedListBuilder<>(factory, 10).build();
    }
}
