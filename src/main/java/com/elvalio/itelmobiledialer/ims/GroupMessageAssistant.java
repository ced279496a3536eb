package com.elvalio.itelmobiledialer.ims;

import android.content.Context;

import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.group.Group;

/**
 * Looks a group up for message handling; null when the group is not stored.
 */
public class GroupMessageAssistant {

    public static Group getGroupById(Context context, String groupId) {
        com.elvalio.itelmobiledialer.appDatabase.entities.Group group = GroupRepo.get().getGroupById(groupId);
        return group == null ? null : new Group(group);
    }
}
