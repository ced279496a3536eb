package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.elvalio.itelmobiledialer.appDatabase.entities.Group;

import java.util.List;

public final class GroupDao_Impl extends DaoSupport implements GroupDao {
  private static final RowMapper<Group> MAPPER = cursor -> {
    Group item = new Group();
    item.groupId = string(cursor, "groupid");
    item.callId = string(cursor, "callerid");
    item.groupName = string(cursor, "groupname");
    item.number = string(cursor, "number");
    item.creatorNumber = string(cursor, "creatorsNumber");
    item.isCreator = (int) number(cursor, "creator");
    item.isMember = number(cursor, "member") == 1;
    item.groupType = (int) number(cursor, "group_type");
    item.isEncryptedGroup = (int) number(cursor, "is_encrypted_group");
    item.isBroadcastGroup = (int) number(cursor, "is_broadcast_group");
    item.groupAdmins = string(cursor, "group_admins");
    item.groupImagePath = string(cursor, "group_image_path");
    item.buddyPublicKey = string(cursor, "buddy_public_key");
    item.buddySeed = string(cursor, "buddy_seed");
    item.groupPrivateKey = string(cursor, "group_private_key");
    return item;
  };

  public GroupDao_Impl(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public long insert(Group entity) {
    return insertRow("INSERT OR REPLACE INTO `group_table` (`groupid`,`callerid`,`groupname`,`number`,`creatorsNumber`,`creator`,`member`,`group_type`,`is_encrypted_group`,`is_broadcast_group`,`group_admins`,`group_image_path`,`buddy_public_key`,`buddy_seed`,`group_private_key`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
        entity.groupId, entity.callId, entity.groupName, entity.number, entity.creatorNumber, entity.isCreator,
        entity.isMember, entity.groupType, entity.isEncryptedGroup, entity.isBroadcastGroup, entity.groupAdmins,
        entity.groupImagePath, entity.buddyPublicKey, entity.buddySeed, entity.groupPrivateKey);
  }

  @Override
  public List<Long> insertAll(List<Group> entities) {
    return insertEach(entities, this::insert);
  }

  @Override
  public int delete(Group entity) {
    return execute("DELETE FROM `group_table` WHERE `groupid` = ?", entity.groupId);
  }

  @Override
  public int update(Group entity) {
    return execute("UPDATE OR ABORT `group_table` SET `callerid` = ?,`groupname` = ?,`number` = ?,`creatorsNumber` = ?,`creator` = ?,`member` = ?,`group_type` = ?,`is_encrypted_group` = ?,`is_broadcast_group` = ?,`group_admins` = ?,`group_image_path` = ?,`buddy_public_key` = ?,`buddy_seed` = ?,`group_private_key` = ? WHERE `groupid` = ?",
        entity.callId, entity.groupName, entity.number, entity.creatorNumber, entity.isCreator, entity.isMember,
        entity.groupType, entity.isEncryptedGroup, entity.isBroadcastGroup, entity.groupAdmins, entity.groupImagePath,
        entity.buddyPublicKey, entity.buddySeed, entity.groupPrivateKey, entity.groupId);
  }

  @Override
  public Group getGroupById(String groupId) {
    return queryFirst(MAPPER, "SELECT * FROM group_table WHERE groupid = ?", groupId);
  }

  @Override
  public LiveData<Group> getGroupLiveById(String groupId) {
    return liveValue(new String[]{"group_table"}, MAPPER, "SELECT * FROM group_table WHERE groupid = ?", groupId);
  }

  @Override
  public List<Group> getAll() {
    return queryList(MAPPER, "SELECT * FROM group_table");
  }

  @Override
  public List<String> getAllGroupIds() {
    return queryStrings("SELECT DISTINCT groupid FROM group_table");
  }

  @Override
  public void updateMembers(String groupId, String members) {
    execute("UPDATE group_table SET number = ? WHERE groupid = ?", members, groupId);
  }

  @Override
  public void updateAdmins(String groupId, String admins) {
    execute("UPDATE group_table SET group_admins = ? WHERE groupid = ?", admins, groupId);
  }

  @Override
  public void updateName(String groupId, String groupName) {
    execute("UPDATE group_table SET groupname = ? WHERE groupid = ?", groupName, groupId);
  }

  @Override
  public void updateMembership(String groupId, boolean isMember) {
    execute("UPDATE group_table SET member = ? WHERE groupid = ?", isMember, groupId);
  }

  @Override
  public void updateKeys(String groupId, String publicKey, String seed, String privateKey) {
    execute("UPDATE group_table SET buddy_public_key = ?, buddy_seed = ?, group_private_key = ? WHERE groupid = ?",
        publicKey, seed, privateKey, groupId);
  }
}
