package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.Collection;

public final class BlockDao_Impl extends DaoSupport implements BlockDao {
  public BlockDao_Impl(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public void addBlockContact(String number) {
    execute("INSERT OR REPLACE INTO block (number) VALUES (?)", number);
  }

  @Override
  public void deleteBlockContact(String number) {
    execute("DELETE FROM block WHERE number = ?", number);
  }

  @Override
  public void deleteBlockContactsNotIn(Collection<String> numbers) {
    execute("DELETE FROM block WHERE number NOT IN (" + placeholders(numbers.size()) + ")", numbers.toArray());
  }

  @Override
  public boolean isBlockedContact(String number) {
    return queryLong("SELECT COUNT(*) FROM block WHERE number = ?", number) > 0;
  }

  @Override
  public LiveData<Boolean> isBlockedContactLive(String number) {
    return liveValue(new String[]{"block"}, cursor -> cursor.getInt(0) > 0, "SELECT COUNT(*) FROM block WHERE number = ?", number);
  }
}
