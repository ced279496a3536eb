/*
 * Maps SubscribedPackage objects to rows of the subscribed_packages table and back, with fourteen
 * columns written and read in the same fixed order everywhere. The constructor builds three entity
 * adapters and one shared statement on the same RoomDatabase. Each adapter pairs an SQL string
 * with a bind routine that copies entity fields into numbered placeholders. Each write method
 * wraps one adapter or statement call in a transaction that commits only when the call returns
 * without an exception. The two reads run a cursor query and copy each row, column by column, into
 * new SubscribedPackage objects, synchronously on the calling thread.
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

import com.elvalio.itelmobiledialer.appDatabase.entities.SubscribedPackage;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscribedPackageDao_Impl implements SubscribedPackageDao {
  // Every adapter and query in this class runs on this database, and its transaction methods frame
  // each write below.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SubscribedPackage> __insertionAdapterOfSubscribedPackage;

  // Deletes by primary key only: just _id is bound, so the entity's other fields play no part in
  // choosing the row.
  private final EntityDeletionOrUpdateAdapter<SubscribedPackage> __deletionAdapterOfSubscribedPackage;

  // Rewrites all fourteen columns of the row whose _id matches; update uses it.
  private final EntityDeletionOrUpdateAdapter<SubscribedPackage> __updateAdapterOfSubscribedPackage;

  // Holds one compiled DELETE for the whole table, acquired and released on each deleteAll call so
  // it can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubscribedPackageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscribedPackage = new EntityInsertionAdapter<SubscribedPackage>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row with a clashing key is replaced by the new one instead of
        // the insert failing. nullif(?, 0) turns an _id of 0 into NULL, so an entity whose _id was
        // never set is written without an explicit key. For example, _id 0 binds as NULL, while
        // _id 7 binds as 7 and replaces any row 7.
        return "INSERT OR REPLACE INTO `subscribed_packages` (`_id`,`package_id`,`package_name`,`package_value`,`package_activation_time`,`package_deactivation_time`,`group_id`,`thumbnail`,`valid_till`,`subtitle`,`unused_balance`,`available_minutes`,`package_type`,`unused_minutes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedPackage value) {
        // Placeholder indexes are 1-based and follow the column list, so index 1 is _id and index
        // 14 is unused_minutes; the SQL and these indexes must change together when a column is
        // added.
        stmt.bindLong(1, value._id);
        // Each nullable String goes through bindNull rather than bindString, because Android's
        // bindString rejects null; the same pattern repeats for every column below.
        if (value.packageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageId);
        }
        if (value.packageName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.packageName);
        }
        if (value.packageValue == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.packageValue);
        }
        if (value.packageActivationTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.packageActivationTime);
        }
        if (value.packageDeactivationTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.packageDeactivationTime);
        }
        if (value.groupId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.groupId);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.thumbnail);
        }
        if (value.validTill == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.validTill);
        }
        if (value.subtitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.subtitle);
        }
        if (value.unusedBalance == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.unusedBalance);
        }
        if (value.availableMinutes == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.availableMinutes);
        }
        if (value.packageType == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.packageType);
        }
        if (value.unusedMinutes == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.unusedMinutes);
        }
      }
    };
    this.__deletionAdapterOfSubscribedPackage = new EntityDeletionOrUpdateAdapter<SubscribedPackage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subscribed_packages` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedPackage value) {
        // _id is the only value bound, which matches the single placeholder in the WHERE clause.
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfSubscribedPackage = new EntityDeletionOrUpdateAdapter<SubscribedPackage>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT throws on a constraint conflict instead of replacing rows, and the
        // update method turns that into a rollback. The SET list writes _id too, with the same
        // value the WHERE clause uses.
        return "UPDATE OR ABORT `subscribed_packages` SET `_id` = ?,`package_id` = ?,`package_name` = ?,`package_value` = ?,`package_activation_time` = ?,`package_deactivation_time` = ?,`group_id` = ?,`thumbnail` = ?,`valid_till` = ?,`subtitle` = ?,`unused_balance` = ?,`available_minutes` = ?,`package_type` = ?,`unused_minutes` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedPackage value) {
        // Indexes 1 to 14 mirror the insert binding exactly; index 15 feeds the WHERE clause.
        stmt.bindLong(1, value._id);
        if (value.packageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageId);
        }
        if (value.packageName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.packageName);
        }
        if (value.packageValue == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.packageValue);
        }
        if (value.packageActivationTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.packageActivationTime);
        }
        if (value.packageDeactivationTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.packageDeactivationTime);
        }
        if (value.groupId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.groupId);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.thumbnail);
        }
        if (value.validTill == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.validTill);
        }
        if (value.subtitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.subtitle);
        }
        if (value.unusedBalance == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.unusedBalance);
        }
        if (value.availableMinutes == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.availableMinutes);
        }
        if (value.packageType == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.packageType);
        }
        if (value.unusedMinutes == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.unusedMinutes);
        }
        // Binding _id at both 1 and 15 keeps the key unchanged: an entity with _id 5 sets _id = 5
        // where _id = 5. If no row has that _id, nothing changes and handle reports 0.
        stmt.bindLong(15, value._id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names regardless of case, so this upper-case name targets the same
        // subscribed_packages table as the other queries.
        final String _query = "DELETE FROM SUBSCRIBED_PACKAGES";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SubscribedPackage entity) {
    // Throws when called inside a suspending transaction; the same check guards every method here.
    __db.assertNotSuspendingTransaction();
    // Because the insert sits in a transaction, an exception skips setTransactionSuccessful, and
    // endTransaction in finally then rolls back.
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the row id of the written row, which is how callers learn the key
      // assigned when _id was 0.
      long _result = __insertionAdapterOfSubscribedPackage.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<SubscribedPackage> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities share one transaction, so either every row is written or, on an exception,
      // none is. The returned ids follow the input order, and an empty list writes nothing and
      // returns an empty list.
      List<Long> _result = __insertionAdapterOfSubscribedPackage.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SubscribedPackage entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is 0 when no row has the entity's _id;
      // since _total starts at 0, it equals that count.
      _total +=__deletionAdapterOfSubscribedPackage.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SubscribedPackage entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Counts the same way as delete: 1 when the row with this _id was rewritten, 0 when none
      // matched.
      _total +=__updateAdapterOfSubscribedPackage.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SubscribedPackage> getAll() {
    final String _sql = "SELECT * FROM subscribed_packages";
    // Takes a pooled query object sized for zero arguments; the finally block releases it after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal; rows are read while the cursor stays open.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, so column order in the table
      // does not matter; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfPackageValue = CursorUtil.getColumnIndexOrThrow(_cursor, "package_value");
      final int _cursorIndexOfPackageActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "package_activation_time");
      final int _cursorIndexOfPackageDeactivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "package_deactivation_time");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfValidTill = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_till");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfUnusedBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "unused_balance");
      final int _cursorIndexOfAvailableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "available_minutes");
      final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_type");
      final int _cursorIndexOfUnusedMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "unused_minutes");
      // Capacity is preset from the row count; an empty table yields an empty list, never null.
      final List<SubscribedPackage> _result = new ArrayList<SubscribedPackage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubscribedPackage _item;
        _item = new SubscribedPackage();
        // _id is read back with getInt, while both adapters write it with bindLong.
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.packageValue = _cursor.getString(_cursorIndexOfPackageValue);
        _item.packageActivationTime = _cursor.getString(_cursorIndexOfPackageActivationTime);
        _item.packageDeactivationTime = _cursor.getString(_cursorIndexOfPackageDeactivationTime);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.validTill = _cursor.getString(_cursorIndexOfValidTill);
        _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _item.unusedBalance = _cursor.getString(_cursorIndexOfUnusedBalance);
        _item.availableMinutes = _cursor.getString(_cursorIndexOfAvailableMinutes);
        _item.packageType = _cursor.getString(_cursorIndexOfPackageType);
        _item.unusedMinutes = _cursor.getString(_cursorIndexOfUnusedMinutes);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SubscribedPackage getSubscribedPackageInfoByID(final String id) {
    // Matches on package_id, not on the _id key, so the argument is the package identifier string.
    final String _sql = "SELECT * FROM SUBSCRIBED_PACKAGES WHERE package_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds SQL NULL; since package_id = NULL is never true in SQLite, that call finds
    // no row and the method returns null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfPackageValue = CursorUtil.getColumnIndexOrThrow(_cursor, "package_value");
      final int _cursorIndexOfPackageActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "package_activation_time");
      final int _cursorIndexOfPackageDeactivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "package_deactivation_time");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfValidTill = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_till");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfUnusedBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "unused_balance");
      final int _cursorIndexOfAvailableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "available_minutes");
      final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_type");
      final int _cursorIndexOfUnusedMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "unused_minutes");
      final SubscribedPackage _result;
      // Only the first matching row is read; when several rows share a package_id and there is no
      // ORDER BY, SQLite decides which comes first.
      if(_cursor.moveToFirst()) {
        _result = new SubscribedPackage();
        _result._id = _cursor.getInt(_cursorIndexOfId);
        _result.packageId = _cursor.getString(_cursorIndexOfPackageId);
        _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.packageValue = _cursor.getString(_cursorIndexOfPackageValue);
        _result.packageActivationTime = _cursor.getString(_cursorIndexOfPackageActivationTime);
        _result.packageDeactivationTime = _cursor.getString(_cursorIndexOfPackageDeactivationTime);
        _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _result.validTill = _cursor.getString(_cursorIndexOfValidTill);
        _result.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _result.unusedBalance = _cursor.getString(_cursorIndexOfUnusedBalance);
        _result.availableMinutes = _cursor.getString(_cursorIndexOfAvailableMinutes);
        _result.packageType = _cursor.getString(_cursorIndexOfPackageType);
        _result.unusedMinutes = _cursor.getString(_cursorIndexOfUnusedMinutes);
      } else {
        // No match gives null rather than an empty object, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, so the pooled query object goes
      // back only once its rows are no longer in use.
      _cursor.close();
      _statement.release();
    }
  }
}
