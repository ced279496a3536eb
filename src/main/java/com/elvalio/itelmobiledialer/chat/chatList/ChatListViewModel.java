package com.elvalio.itelmobiledialer.chat.chatList;

import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModel;

/**
 * A filterable, paged list of chats; the subclasses choose which chats.
 */
public abstract class ChatListViewModel extends FilterableViewModel<ChatListItem> {
}
