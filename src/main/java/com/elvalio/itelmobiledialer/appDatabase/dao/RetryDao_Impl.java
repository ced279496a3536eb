package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.RoomDatabase;

public final class RetryDao_Impl extends DaoSupport implements RetryDao {
  public RetryDao_Impl(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public void createRetryEntry(String callerId, int retryTimeGap, String groupId, boolean isGroup, int retryCount) {
    execute("INSERT OR REPLACE INTO retry_table (callerid, retry_time_gap, groupid, is_group, retry_count) VALUES (?,?,?,?,?)",
        callerId, retryTimeGap, groupId, isGroup, retryCount);
  }

  @Override
  public void deleteRetryByCallerId(String callerId) {
    execute("DELETE FROM retry_table WHERE callerid = ?", callerId);
  }

  @Override
  public boolean checkRetryExists(String callerId) {
    return queryLong("SELECT COUNT(*) FROM retry_table WHERE callerid = ?", callerId) > 0;
  }

  @Override
  public int getRetryCountByCallerId(String callerId) {
    return (int) queryLong("SELECT retry_count FROM retry_table WHERE callerid = ?", callerId);
  }
}
