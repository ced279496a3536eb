package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.RoomDatabase;

import com.elvalio.itelmobiledialer.appDatabase.entities.HiddenMessage;

import java.util.List;

public final class HiddenMessageDao_Impl extends DaoSupport implements HiddenMessageDao {
  private static final RowMapper<HiddenMessage> MAPPER = cursor -> {
    HiddenMessage item = new HiddenMessage();
    item._id = (int) number(cursor, "_id");
    item.number = string(cursor, "number");
    item.groupId = string(cursor, "groupid");
    item.encryption = (int) number(cursor, "is_encrypted");
    return item;
  };

  public HiddenMessageDao_Impl(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public long insert(HiddenMessage entity) {
    return insertRow("INSERT OR REPLACE INTO `hidden_message` (`_id`,`number`,`groupid`,`is_encrypted`) VALUES (nullif(?, 0),?,?,?)",
        entity._id, entity.number, entity.groupId, entity.encryption);
  }

  @Override
  public List<Long> insertAll(List<HiddenMessage> entities) {
    return insertEach(entities, this::insert);
  }

  @Override
  public int delete(HiddenMessage entity) {
    return execute("DELETE FROM `hidden_message` WHERE `_id` = ?", entity._id);
  }

  @Override
  public int update(HiddenMessage entity) {
    return execute("UPDATE OR ABORT `hidden_message` SET `number` = ?,`groupid` = ?,`is_encrypted` = ? WHERE `_id` = ?",
        entity.number, entity.groupId, entity.encryption, entity._id);
  }

  @Override
  public List<HiddenMessage> getAll() {
    return queryList(MAPPER, "SELECT * FROM hidden_message");
  }

  @Override
  public boolean checkIfHiddenChatByGroupId(String groupId) {
    return queryLong("SELECT COUNT(*) FROM hidden_message WHERE groupid = ?", groupId) > 0;
  }

  @Override
  public void deleteByGroupId(String groupId) {
    execute("DELETE FROM hidden_message WHERE groupid = ?", groupId);
  }

  @Override
  public int checkIfHiddenChatByNumber(String number) {
    return (int) queryLong("SELECT COUNT(*) FROM hidden_message WHERE number = ?", number);
  }

  @Override
  public boolean checkIfHiddenChatByNumberAndEncryption(String number, int encryption) {
    return queryLong("SELECT COUNT(*) FROM hidden_message WHERE number = ? AND is_encrypted = ?", number, encryption) > 0;
  }

  @Override
  public void deleteByNumber(String number) {
    execute("DELETE FROM hidden_message WHERE number = ?", number);
  }

  @Override
  public void deleteAllHiddenMessage() {
    execute("DELETE FROM hidden_message");
  }
}
