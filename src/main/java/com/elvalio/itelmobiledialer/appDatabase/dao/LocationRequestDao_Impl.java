package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.RoomDatabase;

public final class LocationRequestDao_Impl extends DaoSupport implements LocationRequestDao {
  public LocationRequestDao_Impl(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public long expireTime(String number) {
    Long value = queryFirst(cursor -> cursor.getLong(0), "SELECT location_request_expire_time FROM location_request_table WHERE number = ?", number);
    return value == null ? -1 : value;
  }
}
