/*
 * Generic DAO contract for entities: inserts replace conflicting rows and return row ids, updates
 * abort on conflict, and writes return affected-row counts.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

public interface SDKBaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(T obj);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<T> obj);

    @Delete
    int delete(T obj);

    @Update(onConflict = OnConflictStrategy.ABORT)
    int update(T obj);
}
