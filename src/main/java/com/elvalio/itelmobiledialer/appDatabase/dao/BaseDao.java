package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

/**
 * Shared DAO contract of the app database: inserts replace a row with a conflicting key, updates
 * abort on conflict.
 */
public interface BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(T obj);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<T> obj);

    @Delete
    int delete(T obj);

    @Update(onConflict = OnConflictStrategy.ABORT)
    int update(T obj);
}
