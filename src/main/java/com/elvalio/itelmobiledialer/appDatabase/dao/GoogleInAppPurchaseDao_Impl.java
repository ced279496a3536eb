/*
 * Stores purchase log rows (amount, token, product id) in the googleinapppurchase table through
 * Room. The constructor compiles insert, delete and update adapters and a shared delete-by-token
 * statement, all tied to the same RoomDatabase. Each write method runs its adapter inside a
 * transaction that commits only if the adapter returns normally. The two reads run fixed queries
 * through DBUtil and close the cursor and release the query in finally blocks.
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

import com.elvalio.itelmobiledialer.appDatabase.entities.GoogleInAppPurchaseLog;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;

import java.util.ArrayList;
import java.util.List;

public final class GoogleInAppPurchaseDao_Impl implements GoogleInAppPurchaseDao {
  /**
   * Every adapter and statement below is built on this database, and it also supplies the
   * begin/commit/end transaction calls used by each method.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GoogleInAppPurchaseLog> __insertionAdapterOfGoogleInAppPurchaseLog;

  private final EntityDeletionOrUpdateAdapter<GoogleInAppPurchaseLog> __deletionAdapterOfGoogleInAppPurchaseLog;

  private final EntityDeletionOrUpdateAdapter<GoogleInAppPurchaseLog> __updateAdapterOfGoogleInAppPurchaseLog;

  /**
   * Compiled once and reused across calls, so each acquire in deleteGoogleInAppPurchase must be
   * paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteGoogleInAppPurchase;

  public GoogleInAppPurchaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoogleInAppPurchaseLog = new EntityInsertionAdapter<GoogleInAppPurchaseLog>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an _id of 0 into NULL, so a fresh entity left at 0 gets a key chosen by
        // SQLite instead of being stored under 0; OR REPLACE deletes any row whose key conflicts
        // before writing.
        return "INSERT OR REPLACE INTO `googleinapppurchase` (`_id`,`amount`,`token`,`product_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoogleInAppPurchaseLog value) {
        // Placeholders follow the column list: 1 is _id, 2 amount, 3 token, 4 product_id; a null
        // string field is bound as SQL NULL.
        stmt.bindLong(1, value._id);
        if (value.amount == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.amount);
        }
        if (value.token == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.token);
        }
        if (value.product_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.product_id);
        }
      }
    };
    this.__deletionAdapterOfGoogleInAppPurchaseLog = new EntityDeletionOrUpdateAdapter<GoogleInAppPurchaseLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `googleinapppurchase` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoogleInAppPurchaseLog value) {
        // Only the key is bound, so the other fields of the passed entity play no part in which
        // row is removed.
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfGoogleInAppPurchaseLog = new EntityDeletionOrUpdateAdapter<GoogleInAppPurchaseLog>(__db) {
      @Override
      public String createQuery() {
        // _id is bound twice, in SET and in WHERE, so the key is rewritten to its own value; if no
        // row has that _id nothing changes and handle reports 0.
        return "UPDATE OR ABORT `googleinapppurchase` SET `_id` = ?,`amount` = ?,`token` = ?,`product_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoogleInAppPurchaseLog value) {
        stmt.bindLong(1, value._id);
        if (value.amount == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.amount);
        }
        if (value.token == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.token);
        }
        if (value.product_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.product_id);
        }
        stmt.bindLong(5, value._id);
      }
    };
    this.__preparedStmtOfDeleteGoogleInAppPurchase = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null token is bound as NULL, and token = NULL is never true in SQL, so that call
        // removes no rows.
        final String _query = "DELETE FROM GOOGLEINAPPPURCHASE WHERE token =?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final GoogleInAppPurchaseLog entity) {
    // Room's guard against being called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row; with OR REPLACE a conflicting row is removed first.
      long _result = __insertionAdapterOfGoogleInAppPurchaseLog.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Reached also when the adapter throws; without setTransactionSuccessful the transaction
      // rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<GoogleInAppPurchaseLog> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities share one transaction, so a failure on any of them undoes the whole batch;
      // the list holds one id per entity.
      List<Long> _result = __insertionAdapterOfGoogleInAppPurchaseLog.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final GoogleInAppPurchaseLog entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, 1 when the _id exists and 0 otherwise.
      _total +=__deletionAdapterOfGoogleInAppPurchaseLog.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final GoogleInAppPurchaseLog entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfGoogleInAppPurchaseLog.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGoogleInAppPurchase(final String token) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound outside the transaction and released only after
    // endTransaction, in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGoogleInAppPurchase.acquire();
    int _argIndex = 1;
    if (token == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, token);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGoogleInAppPurchase.release(_stmt);
    }
  }

  @Override
  public boolean hasGoogleInAppPurchase() {
    // count(*) yields exactly one row even on an empty table, where it is 0; that count is handed
    // to RoomBoolIntConverter.toBoolean.
    final String _sql = "select count(*) from GOOGLEINAPPPURCHASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = RoomBoolIntConverter.toBoolean(_tmp);
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GoogleInAppPurchaseLog> getAllGoogleInAppPurchase() {
    final String _sql = "SELECT * FROM GOOGLEINAPPPURCHASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, and throw if the table lacks a
      // column.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      // Presized to the row count so the list does not grow while filling.
      final List<GoogleInAppPurchaseLog> _result = new ArrayList<GoogleInAppPurchaseLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoogleInAppPurchaseLog _item;
        _item = new GoogleInAppPurchaseLog();
        _item._id = _cursor.getInt(_cursorIndexOfUid);
        _item.amount = _cursor.getString(_cursorIndexOfAmount);
        _item.token = _cursor.getString(_cursorIndexOfToken);
        _item.product_id = _cursor.getString(_cursorIndexOfProductId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
