/*
 * Supplies the combined chat list: it pages rows from MessageRepo's unrestricted filtered history
 * query, turns each row into a ChatListItem with ChatListItem.from while keeping order, and wraps
 * the factory in LiveData that loads 10 items per page. searchFilter comes from ChatListViewModel.
 */
package com.elvalio.itelmobiledialer.chat.chatList;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;

import java.util.ArrayList;
import java.util.List;

public class ChatListViewModelAll extends ChatListViewModel {

    @Override
    protected LiveData<PagedList<ChatListItem>> prepareFilteredData() {
        DataSource.Factory<Integer, ChatListItem> factory = MessageRepo
                .get()
                .getPagedChatHistoryListWithFilter(searchFilter)
                .mapByPage(input -> {
                    List<ChatListItem> chatListItems = new ArrayList<>();
                    for (int i = 0; i < input.size(); i++) {
                        chatListItems.add(ChatListItem.from(input.get(i)));
                    }
                    return chatListItems;
                });
        // 10 is the page size, so rows load and convert in batches of 10 as the list scrolls.
        return new LivePagedListBuilder<>(factory, 10).build();
    }
}
