/*
 * Stores and reads DID records in did_table, keyed by did_id, with every column held as nullable
 * text. Entity writes go through three adapters built once in the constructor, and two reusable
 * statements handle clearing the table and deleting by id. Each write runs in its own transaction
 * that commits only when the statement finishes without throwing. getAll copies the rows into
 * objects and closes its cursor. getUserDIDsCursor instead hands the open cursor back to the
 * caller.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.DID;

import java.util.ArrayList;
import java.util.List;

public final class DIDDao_Impl implements DIDDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DID> __insertionAdapterOfDID;

  private final EntityDeletionOrUpdateAdapter<DID> __deletionAdapterOfDID;

  private final EntityDeletionOrUpdateAdapter<DID> __updateAdapterOfDID;

  /**
   * Holds one compiled statement that is reused across calls. Every acquire must be paired with a
   * release, which returns it to the shared slot.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public DIDDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDID = new EntityInsertionAdapter<DID>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a DID with an existing did_id overwrite the stored row instead of
        // failing.
        return "INSERT OR REPLACE INTO `did_table` (`did_id`,`didOwner`,`didNumber`,`forwardedNumber`,`expiredDate`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DID value) {
        // Each of the five text fields binds NULL when unset, so a DID with no expiredDate stores
        // a NULL column.
        if (value.didId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.didId);
        }
        if (value.didOwner == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.didOwner);
        }
        if (value.didNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.didNumber);
        }
        if (value.forwardedNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.forwardedNumber);
        }
        if (value.expiredDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.expiredDate);
        }
      }
    };
    this.__deletionAdapterOfDID = new EntityDeletionOrUpdateAdapter<DID>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `did_table` WHERE `did_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DID value) {
        if (value.didId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.didId);
        }
      }
    };
    this.__updateAdapterOfDID = new EntityDeletionOrUpdateAdapter<DID>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 5 set the columns, and position 6 selects the row by its current did_id.
        return "UPDATE OR ABORT `did_table` SET `did_id` = ?,`didOwner` = ?,`didNumber` = ?,`forwardedNumber` = ?,`expiredDate` = ? WHERE `did_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DID value) {
        if (value.didId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.didId);
        }
        if (value.didOwner == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.didOwner);
        }
        if (value.didNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.didNumber);
        }
        if (value.forwardedNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.forwardedNumber);
        }
        if (value.expiredDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.expiredDate);
        }
        // did_id is bound a second time for the WHERE clause, so the update targets the row
        // holding the entity's own id.
        if (value.didId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.didId);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM did_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM did_table where did_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final DID didObj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id assigned by SQLite for the inserted or replacing row.
      long _result = __insertionAdapterOfDID.insertAndReturnId(didObj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<DID> didObjs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a single failing element rolls back every insert
      // in it.
      List<Long> _result = __insertionAdapterOfDID.insertAndReturnIdsList(didObjs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DID didObj) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Counts removed rows. A did_id that is not stored, or is null, gives 0.
      _total +=__deletionAdapterOfDID.handle(didObj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final DID didObj) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns 0 when no row has this did_id. A constraint conflict throws and rolls back.
      _total +=__updateAdapterOfDID.handle(didObj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in finally after it
    // ends, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, because the method returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(final String did) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and did_id = NULL matches no row, so nothing is deleted.
    if (did == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, did);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<DID> getAll() {
    final String _sql = "SELECT * from did_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDidId = CursorUtil.getColumnIndexOrThrow(_cursor, "did_id");
      final int _cursorIndexOfDidOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "didOwner");
      final int _cursorIndexOfDidNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "didNumber");
      final int _cursorIndexOfForwardedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardedNumber");
      final int _cursorIndexOfExpiredDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiredDate");
      // Pre-sized to the row count, so an empty table yields an empty list, never null.
      final List<DID> _result = new ArrayList<DID>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, including the
      // first.
      while(_cursor.moveToNext()) {
        final DID _item;
        _item = new DID();
        _item.didId = _cursor.getString(_cursorIndexOfDidId);
        _item.didOwner = _cursor.getString(_cursorIndexOfDidOwner);
        _item.didNumber = _cursor.getString(_cursorIndexOfDidNumber);
        _item.forwardedNumber = _cursor.getString(_cursorIndexOfForwardedNumber);
        _item.expiredDate = _cursor.getString(_cursorIndexOfExpiredDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getUserDIDsCursor() {
    final String _sql = "SELECT * from did_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // No rows are read here. The caller owns the returned cursor and must close it.
    return __db.query(_statement);
  }
}
