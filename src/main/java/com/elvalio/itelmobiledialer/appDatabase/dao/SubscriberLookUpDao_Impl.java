/*
 * Stores and queries rows of subscriber_lookup_table, each pairing a number with a lookup key,
 * over one RoomDatabase. The constructor builds reusable insert, delete and update adapters and
 * two shared delete statements. Each write method runs Room's suspending-transaction check, opens
 * a transaction, runs one adapter or statement, marks the transaction successful and ends it in a
 * finally block, so an exception before the success mark rolls the write back. Reads either count
 * rows matching a lookup key or return an open cursor over the whole table.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.SubscriberLookUp;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;

import java.util.List;

public final class SubscriberLookUpDao_Impl implements SubscriberLookUpDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SubscriberLookUp> __insertionAdapterOfSubscriberLookUp;

  private final EntityDeletionOrUpdateAdapter<SubscriberLookUp> __deletionAdapterOfSubscriberLookUp;

  private final EntityDeletionOrUpdateAdapter<SubscriberLookUp> __updateAdapterOfSubscriberLookUp;

  /**
   * Shared statements are compiled once and reused: each call acquires one and releases it
   * afterwards, so a call must not keep it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSubscribers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSubscriberLookup;

  public SubscriberLookUpDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriberLookUp = new EntityInsertionAdapter<SubscriberLookUp>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so SQLite assigns a fresh row id; any other
        // _id replaces the row with that id because of OR REPLACE. For example, _id 0 adds a new
        // row, while _id 5 overwrites row 5.
        return "INSERT OR REPLACE INTO `subscriber_lookup_table` (`_id`,`number`,`lookup_key`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriberLookUp value) {
        stmt.bindLong(1, value._id);
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        if (value.lookUpKey == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lookUpKey);
        }
      }
    };
    this.__deletionAdapterOfSubscriberLookUp = new EntityDeletionOrUpdateAdapter<SubscriberLookUp>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subscriber_lookup_table` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriberLookUp value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfSubscriberLookUp = new EntityDeletionOrUpdateAdapter<SubscriberLookUp>(__db) {
      @Override
      public String createQuery() {
        // _id is bound both as the new value and, at index 4, in the WHERE clause, so a matched
        // row keeps its key; OR ABORT stops the statement on a constraint violation.
        return "UPDATE OR ABORT `subscriber_lookup_table` SET `_id` = ?,`number` = ?,`lookup_key` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriberLookUp value) {
        stmt.bindLong(1, value._id);
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        if (value.lookUpKey == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lookUpKey);
        }
        stmt.bindLong(4, value._id);
      }
    };
    this.__preparedStmtOfDeleteAllSubscribers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SUBSCRIBER_LOOKUP_TABLE";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSubscriberLookup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SUBSCRIBER_LOOKUP_TABLE WHERE number=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SubscriberLookUp entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replaced row, which for an _id of 0 is the id SQLite
      // just assigned.
      final long _result = __insertionAdapterOfSubscriberLookUp.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<SubscriberLookUp> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity is written inside this single transaction, so an exception partway rolls back
      // all of them; ids come back in input order.
      final List<Long> _result = __insertionAdapterOfSubscriberLookUp.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SubscriberLookUp entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle reports how many rows were affected, which is 0 when no row has the entity's _id.
      _total +=__deletionAdapterOfSubscriberLookUp.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SubscriberLookUp entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfSubscriberLookUp.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSubscribers() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSubscribers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSubscribers.release(_stmt);
    }
  }

  @Override
  public void deleteSubscriberLookup(final String number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubscriberLookup.acquire();
    int _argIndex = 1;
    // A null number binds NULL, and number=NULL is never true in SQL, so that call deletes
    // nothing.
    if (number == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, number);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSubscriberLookup.release(_stmt);
    }
  }

  @Override
  public boolean checkIfSubscriberLookExists(final String lookup) {
    // COUNT(*) yields exactly one row even when nothing matches; a null lookup binds NULL and so
    // counts 0.
    final String _sql = "SELECT COUNT(*) FROM SUBSCRIBER_LOOKUP_TABLE WHERE lookup_key=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lookup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lookup);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The loop body returns on its first pass, so this acts as a single if; the count, e.g. 2
      // for two matching rows, goes to RoomBoolIntConverter.toBoolean, and the final false is
      // reached only if no row came back.
      while(_cursor.moveToFirst()) {
        final Boolean _result = RoomBoolIntConverter.toBoolean(_cursor.getInt(0));
        return _result;
      }
    } finally {
      // Closing the cursor before releasing the statement returns the pooled query object only
      // after the read is finished.
      _cursor.close();
      _statement.release();
    }
    return false;
  }

  @Override
  public Cursor getSubscriberLookUpCursor() {
    final String _sql = "SELECT * FROM SUBSCRIBER_LOOKUP_TABLE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor is returned open and unread, so the caller owns it and must close it.
    return __db.query(_statement);
  }
}
