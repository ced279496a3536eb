package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.RoomDatabase;

import com.elvalio.itelmobiledialer.appDatabase.entities.ShortcutEntity;

import java.util.List;

public final class ShortcutEntityDao_Impl extends DaoSupport implements ShortcutEntityDao {
  private static final RowMapper<ShortcutEntity> MAPPER = cursor -> {
    ShortcutEntity item = new ShortcutEntity();
    item.setShortcutId(string(cursor, "shortcut_id"));
    item.setGroupId(string(cursor, "groupid"));
    item.setNumber(string(cursor, "number"));
    return item;
  };

  public ShortcutEntityDao_Impl(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public long insert(ShortcutEntity entity) {
    return insertRow("INSERT OR REPLACE INTO `shortcut_entity` (`shortcut_id`,`groupid`,`number`) VALUES (?,?,?)",
        entity.getShortcutId(), entity.getGroupId(), entity.getNumber());
  }

  @Override
  public List<Long> insertAll(List<ShortcutEntity> entities) {
    return insertEach(entities, this::insert);
  }

  @Override
  public int delete(ShortcutEntity entity) {
    return execute("DELETE FROM `shortcut_entity` WHERE `shortcut_id` = ?", entity.getShortcutId());
  }

  @Override
  public int update(ShortcutEntity entity) {
    return execute("UPDATE OR ABORT `shortcut_entity` SET `groupid` = ?,`number` = ? WHERE `shortcut_id` = ?",
        entity.getGroupId(), entity.getNumber(), entity.getShortcutId());
  }

  @Override
  public ShortcutEntity getShortcutEntityByGroupId(String groupId) {
    return queryFirst(MAPPER, "SELECT * FROM shortcut_entity WHERE groupid = ? LIMIT 1", groupId);
  }

  @Override
  public boolean hasShortcutEntityByGroupId(String groupId) {
    return queryLong("SELECT COUNT(*) FROM shortcut_entity WHERE groupid = ?", groupId) > 0;
  }

  @Override
  public void deleteShortcutEntityByGroupId(String groupId) {
    execute("DELETE FROM shortcut_entity WHERE groupid = ?", groupId);
  }

  @Override
  public ShortcutEntity getShortcutEntityByNumber(String number) {
    return queryFirst(MAPPER, "SELECT * FROM shortcut_entity WHERE number = ? LIMIT 1", number);
  }

  @Override
  public boolean hasShortcutEntityByNumber(String number) {
    return queryLong("SELECT COUNT(*) FROM shortcut_entity WHERE number = ?", number) > 0;
  }

  @Override
  public void deleteShortcutEntityByNumber(String number) {
    execute("DELETE FROM shortcut_entity WHERE number = ?", number);
  }

  @Override
  public ShortcutEntity getShortcutEntityByShortcutId(String shortcutId) {
    return queryFirst(MAPPER, "SELECT * FROM shortcut_entity WHERE shortcut_id = ? LIMIT 1", shortcutId);
  }

  @Override
  public void deleteShortcutEntityByShortcutId(String shortcutId) {
    execute("DELETE FROM shortcut_entity WHERE shortcut_id = ?", shortcutId);
  }
}
