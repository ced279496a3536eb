/*
 * Stores group message eligibility rows (caller id, group id, eligible count) in
 * group_message_eligible_table through Room. The constructor compiles insert, delete and update
 * adapters against one RoomDatabase, and insert, insertAll, delete and update each run their
 * adapter inside a transaction that commits only on normal return. The three reads bind their
 * arguments to a pooled RoomSQLiteQuery, read a cursor through DBUtil and release both in finally
 * blocks. The entity fields callId and groupId map to the columns callerid and groupid.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.GroupMessageEligible;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;

import java.util.ArrayList;
import java.util.List;

public final class GroupMessageEligibleDao_Impl implements GroupMessageEligibleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupMessageEligible> __insertionAdapterOfGroupMessageEligible;

  private final EntityDeletionOrUpdateAdapter<GroupMessageEligible> __deletionAdapterOfGroupMessageEligible;

  private final EntityDeletionOrUpdateAdapter<GroupMessageEligible> __updateAdapterOfGroupMessageEligible;

  public GroupMessageEligibleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupMessageEligible = new EntityInsertionAdapter<GroupMessageEligible>(__db) {
      @Override
      public String createQuery() {
        // _id is bound as given, with no nullif, so an entity left at _id 0 is stored under key 0
        // and a second such insert replaces that row under OR REPLACE.
        return "INSERT OR REPLACE INTO `group_message_eligible_table` (`_id`,`callerid`,`groupid`,`eligibleCount`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMessageEligible value) {
        stmt.bindLong(1, value._id);
        if (value.callId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callId);
        }
        if (value.groupId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupId);
        }
        // eligibleCount is a primitive and is always bound as a number, never NULL.
        stmt.bindLong(4, value.eligibleCount);
      }
    };
    this.__deletionAdapterOfGroupMessageEligible = new EntityDeletionOrUpdateAdapter<GroupMessageEligible>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `group_message_eligible_table` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMessageEligible value) {
        // Only _id decides which row is deleted; the other fields are ignored.
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfGroupMessageEligible = new EntityDeletionOrUpdateAdapter<GroupMessageEligible>(__db) {
      @Override
      public String createQuery() {
        // The key is bound both in SET and in WHERE; an entity whose _id matches no row leaves the
        // table unchanged.
        return "UPDATE OR ABORT `group_message_eligible_table` SET `_id` = ?,`callerid` = ?,`groupid` = ?,`eligibleCount` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMessageEligible value) {
        stmt.bindLong(1, value._id);
        if (value.callId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callId);
        }
        if (value.groupId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupId);
        }
        stmt.bindLong(4, value.eligibleCount);
        // Fifth placeholder is the WHERE key, bound with the same _id as the first.
        stmt.bindLong(5, value._id);
      }
    };
  }

  @Override
  public long insert(final GroupMessageEligible entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction per insert; the returned value is the row id written.
      long _result = __insertionAdapterOfGroupMessageEligible.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<GroupMessageEligible> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so an exception on any entity rolls back
      // every insert of the call.
      List<Long> _result = __insertionAdapterOfGroupMessageEligible.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final GroupMessageEligible entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Adds the count of removed rows, 0 or 1 since _id is the match key.
      _total +=__deletionAdapterOfGroupMessageEligible.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final GroupMessageEligible entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // UPDATE OR ABORT stops the statement on a constraint violation, and the exception then
      // skips setTransactionSuccessful.
      _total +=__updateAdapterOfGroupMessageEligible.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GroupMessageEligible> getAll() {
    final String _sql = "SELECT * from group_message_eligible_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolved by column name; the callerid and groupid names differ from the entity fields they
      // fill.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      final int _cursorIndexOfEligibleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "eligibleCount");
      final List<GroupMessageEligible> _result = new ArrayList<GroupMessageEligible>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMessageEligible _item;
        _item = new GroupMessageEligible();
        // _id is read back with getInt.
        _item._id = _cursor.getInt(_cursorIndexOfUid);
        _item.callId = _cursor.getString(_cursorIndexOfCallId);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.eligibleCount = _cursor.getInt(_cursorIndexOfEligibleCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int eligiblePersonCountByCallId(final String callerId) {
    // Several rows may share a callerid; the query does not order them.
    final String _sql = "SELECT eligibleCount FROM GROUP_MESSAGE_ELIGIBLE_TABLE WHERE callerid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callerId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Only the first row is read, and no matching row gives 0, which cannot be told apart from a
      // stored count of 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean checkIfDataExists(final String groupId, final String callId,
      final int eligibleCount) {
    // All three columns must match; COUNT(*) always returns one row, and its value goes to
    // RoomBoolIntConverter.toBoolean.
    final String _sql = "SELECT COUNT(*) FROM GROUP_MESSAGE_ELIGIBLE_TABLE WHERE groupid=? AND callerid=? AND eligibleCount=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null groupId or callId is bound as NULL, which never equals anything under =, so the count
    // is then 0.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (callId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callId);
    }
    _argIndex = 3;
    // The int count is widened to long for binding.
    _statement.bindLong(_argIndex, eligibleCount);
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
      // Cursor and pooled query are released whether or not reading the count throws.
      _cursor.close();
      _statement.release();
    }
  }
}
