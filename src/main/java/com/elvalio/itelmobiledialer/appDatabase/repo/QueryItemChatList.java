package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;

/**
 * Row of the paged chat list queries: the latest message of one chat (a number, or a group when
 * message.groupId is not empty), with the chat's display names and its count of unread messages.
 */
public class QueryItemChatList {
    public Message message;
    public String name;
    public String groupName;
    public int unreadCount;
    public boolean isBroadcastGroup;
}
