package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat;

/**
 * Row of the frequent-messenger query: a single chat (number) or a group chat (groupId, groupName)
 * with its count of unread messages.
 */
public class DashboardChatShortCutItem {
    public String number;
    public String groupId;
    public String groupName;
    public int notificationCount;
}
