package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.appDatabase.entities.Group;

import java.util.List;

/**
 * The group_table: one row per group chat or broadcast list this user knows.
 */
public interface GroupDao extends BaseDao<Group> {
    Group getGroupById(String groupId);

    /** The group's row, read again whenever the group table changes; null while it is not stored. */
    LiveData<Group> getGroupLiveById(String groupId);

    List<Group> getAll();

    List<String> getAllGroupIds();

    void updateMembers(String groupId, String members);

    void updateAdmins(String groupId, String admins);

    void updateName(String groupId, String groupName);

    void updateMembership(String groupId, boolean isMember);

    void updateKeys(String groupId, String publicKey, String seed, String privateKey);
}
