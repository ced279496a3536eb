package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.GroupDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;

import java.util.List;

/**
 * Group chats and broadcast lists. Member and admin numbers are stored joined by ";". A group
 * type of 0 is end-to-end encrypted.
 */
public class GroupRepo {
    private static final GroupRepo ourInstance = new GroupRepo();

    private GroupRepo() {
    }

    public static GroupRepo get() {
        return ourInstance;
    }

    private static GroupDao dao() {
        return AppDatabase.get().groupDao();
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean isMember(String numbers) {
        return TextUtils.isEmpty(numbers) || (";" + numbers + ";").contains(";" + UserDataManager.getUserName() + ";");
    }

    private static int isBroadcast(String groupName) {
        return groupName != null && groupName.contains(ChatConstants.GROUP_MULTICAST_INDICATOR) ? 1 : 0;
    }

    public void createGroup(String callId, String groupId, String groupName, String numbers, String creator, int isCreator, String groupType, int e2e) {
        Group group = dao().getGroupById(groupId);
        if (group == null) group = new Group();
        group.callId = callId;
        group.groupId = groupId;
        group.groupName = groupName;
        group.number = numbers;
        group.creatorNumber = creator;
        group.isCreator = isCreator;
        group.isMember = isMember(numbers);
        group.groupType = parseInt(groupType);
        group.isEncryptedGroup = e2e;
        group.isBroadcastGroup = isBroadcast(groupName);
        dao().insert(group);
    }

    public void updateGroup(String groupId, String groupName, String numbers, String creator, int isCreator, int isMember, String groupType, int e2e) {
        Group group = dao().getGroupById(groupId);
        if (group == null) {
            group = new Group();
            group.groupId = groupId;
        }
        group.groupName = groupName;
        group.number = numbers;
        group.creatorNumber = creator;
        group.isCreator = isCreator;
        group.isMember = isMember == 1;
        group.groupType = parseInt(groupType);
        group.isEncryptedGroup = e2e;
        group.isBroadcastGroup = isBroadcast(groupName);
        dao().insert(group);
    }

    public void createOrUpdateGroup(String groupId, String groupName, String groupImagePath, String members, String admins,
                                    String creator, int groupType, int e2e, String seed, String publicKey, String privateKey) {
        Group group = dao().getGroupById(groupId);
        if (group == null) {
            group = new Group();
            group.groupId = groupId;
        }
        group.groupName = groupName;
        group.groupImagePath = groupImagePath;
        group.number = members;
        group.groupAdmins = admins;
        group.creatorNumber = creator;
        group.isCreator = UserDataManager.getUserName().equals(creator) ? 1 : 0;
        group.isMember = isMember(members);
        group.groupType = groupType;
        group.isEncryptedGroup = e2e;
        group.isBroadcastGroup = isBroadcast(groupName);
        group.buddySeed = seed;
        group.buddyPublicKey = publicKey;
        group.groupPrivateKey = privateKey;
        dao().insert(group);
    }

    public Group getGroupById(String groupId) {
        return dao().getGroupById(groupId);
    }

    public LiveData<Group> getGroupLiveById(String groupId) {
        return dao().getGroupLiveById(groupId);
    }

    public List<Group> getAll() {
        return dao().getAll();
    }

    public List<String> allUniqueGroupIds() {
        return dao().getAllGroupIds();
    }

    public boolean checkForGroup(String groupId) {
        return dao().getGroupById(groupId) != null;
    }

    /**
     * 1 while this user is a member, 0 otherwise (also for an unknown group).
     */
    public int checkIfMember(String groupId) {
        Group group = dao().getGroupById(groupId);
        return group != null && group.isMember ? 1 : 0;
    }

    public boolean hasLeftGroup(String groupId) {
        return checkIfMember(groupId) == 0;
    }

    public boolean isBroadCastGroup(String groupId) {
        Group group = dao().getGroupById(groupId);
        return group != null && group.isBroadcastGroup == 1;
    }

    public String getGroupName(String groupId) {
        Group group = dao().getGroupById(groupId);
        return group == null ? null : group.groupName;
    }

    public String[] getGroupNumbers(String groupId) {
        Group group = dao().getGroupById(groupId);
        if (group == null || TextUtils.isEmpty(group.number)) return new String[0];
        return group.number.split(";");
    }

    public int getGroupE2EValue(String groupId) {
        Group group = dao().getGroupById(groupId);
        return group == null ? 0 : group.isEncryptedGroup;
    }

    public void updateGroupMembers(String groupId, String members) {
        dao().updateMembers(groupId, members);
    }

    public void updateGroupAdmin(String groupId, String admins) {
        dao().updateAdmins(groupId, admins);
    }

    public void updateGroupName(String groupId, String groupName) {
        dao().updateName(groupId, groupName);
    }

    public void changeGroupMemberShipStatus(String groupId, int isMember) {
        dao().updateMembership(groupId, isMember == 1);
    }

    public void updateE2EPublicKeySeedAndPrivateKeyForGroup(String groupId, String publicKey, String seed, String privateKey) {
        dao().updateKeys(groupId, publicKey, seed, privateKey);
    }

    public boolean isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(String groupId) {
        Group group = dao().getGroupById(groupId);
        return group != null && !TextUtils.isEmpty(group.buddyPublicKey) && !TextUtils.isEmpty(group.buddySeed)
                && !TextUtils.isEmpty(group.groupPrivateKey);
    }

    public E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForGroup(String groupId) {
        Group group = dao().getGroupById(groupId);
        if (group == null) return new E2EPublicKeySeedAndPrivateKeyHolder();
        return new E2EPublicKeySeedAndPrivateKeyHolder(group.buddyPublicKey, group.buddySeed, group.groupPrivateKey);
    }
}
