/*
 * Maps MessageHistoryTime objects to rows of the messageHistoryTimeline table and back through a
 * RoomDatabase. The constructor builds the insert, delete and update adapters and one shared
 * update statement, all bound to that database. Each write method runs its statement between
 * beginTransaction and endTransaction and marks success only after the statement runs, so an
 * exception leaves nothing committed. Each list read acquires a pooled query, binds its arguments,
 * copies every cursor row into a new object, and closes the cursor and releases the query in
 * finally. Dates and the group flag go through RoomDateTypeConverter and RoomBoolIntConverter on
 * both the write path and the read path.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomDateTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageHistoryTimeDaoSDK_Impl implements MessageHistoryTimeDaoSDK {
  // The adapters and the shared statement are all built on this database, so it must be assigned
  // before they are created.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageHistoryTime> __insertionAdapterOfMessageHistoryTime;

  private final EntityDeletionOrUpdateAdapter<MessageHistoryTime> __deletionAdapterOfMessageHistoryTime;

  private final EntityDeletionOrUpdateAdapter<MessageHistoryTime> __updateAdapterOfMessageHistoryTime;

  // Compiled once and reused across calls; every acquire must be paired with a release so that the
  // statement returns to the pool.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTimeForTimelineByID;

  public MessageHistoryTimeDaoSDK_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders 1 to 5 follow the column list in the SQL: id, group_or_user, from_date,
    // to_date, is_group_chat. With OR REPLACE, a row that clashes with an existing row on a unique
    // constraint replaces that row instead of failing.
    this.__insertionAdapterOfMessageHistoryTime = new EntityInsertionAdapter<MessageHistoryTime>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `messageHistoryTimeline` (`id`,`group_or_user`,`from_date`,`to_date`,`is_group_chat`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageHistoryTime value) {
        stmt.bindLong(1, value.id);
        // A null groupOrUser is bound as SQL NULL rather than passed to bindString.
        if (value.groupOrUser == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupOrUser);
        }
        final Long _tmp;
        // Dates are stored as longs; when the converter returns null, placeholder 3 is bound to
        // NULL, so a missing date stays NULL in the table.
        _tmp = RoomDateTypeConverter.toLong(value.fromDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = RoomDateTypeConverter.toLong(value.toDate);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = RoomBoolIntConverter.toInt(value.isGroupChat);
        stmt.bindLong(5, _tmp_2);
      }
    };
    // The DELETE matches on id alone, so only the id field of the object passed in affects which
    // row is removed.
    this.__deletionAdapterOfMessageHistoryTime = new EntityDeletionOrUpdateAdapter<MessageHistoryTime>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `messageHistoryTimeline` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageHistoryTime value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Placeholders 1 to 5 set every column and placeholder 6 is the id in the WHERE clause, so the
    // row is located and rewritten by the same id. OR ABORT makes a constraint clash fail this
    // statement and throw.
    this.__updateAdapterOfMessageHistoryTime = new EntityDeletionOrUpdateAdapter<MessageHistoryTime>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `messageHistoryTimeline` SET `id` = ?,`group_or_user` = ?,`from_date` = ?,`to_date` = ?,`is_group_chat` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageHistoryTime value) {
        stmt.bindLong(1, value.id);
        if (value.groupOrUser == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupOrUser);
        }
        final Long _tmp;
        _tmp = RoomDateTypeConverter.toLong(value.fromDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = RoomDateTypeConverter.toLong(value.toDate);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = RoomBoolIntConverter.toInt(value.isGroupChat);
        stmt.bindLong(5, _tmp_2);
        stmt.bindLong(6, value.id);
      }
    };
    // Sets only to_date: placeholder 1 takes the new to_date and placeholder 2 takes the row id.
    this.__preparedStmtOfUpdateTimeForTimelineByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE messageHistoryTimeline SET to_date = ? WHERE id=?";
        return _query;
      }
    };
  }

  // Returns the row id from insertAndReturnId; the insert commits only if setTransactionSuccessful
  // runs before endTransaction, so an exception rolls it back.
  @Override
  public long insert(final MessageHistoryTime entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMessageHistoryTime.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All entities are inserted under one transaction, so a failure part way through keeps none of
  // them; the returned ids follow the order of the list.
  @Override
  public List<Long> insertAll(final List<MessageHistoryTime> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfMessageHistoryTime.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // handle returns the number of rows the DELETE removed, which is 0 when no row has that id, and
  // that count is returned.
  @Override
  public int delete(final MessageHistoryTime entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfMessageHistoryTime.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows changed, which is 0 when the id matches no row; a constraint clash
  // throws because of OR ABORT.
  @Override
  public int update(final MessageHistoryTime entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfMessageHistoryTime.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes the raw newToDate long straight into to_date without passing it through
  // RoomDateTypeConverter.
  @Override
  public void updateTimeForTimelineByID(final String id, final long newToDate) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding, and the matching release sits in finally so the
    // shared statement is returned even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeForTimelineByID.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newToDate);
    _argIndex = 2;
    // A null id is bound as NULL, and id=NULL is never true in SQL, so in that case no row is
    // updated.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTimeForTimelineByID.release(_stmt);
    }
  }

  @Override
  public List<MessageHistoryTime> getAll() {
    // No ORDER BY, so the list keeps whatever row order SQLite returns.
    final String _sql = "SELECT * FROM messageHistoryTimeline";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the result lacks one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupOrUser = CursorUtil.getColumnIndexOrThrow(_cursor, "group_or_user");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "from_date");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "to_date");
      final int _cursorIndexOfIsGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group_chat");
      // Sized from getCount; an empty table gives an empty list, never null.
      final List<MessageHistoryTime> _result = new ArrayList<MessageHistoryTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageHistoryTime _item;
        _item = new MessageHistoryTime();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        if (_cursor.isNull(_cursorIndexOfGroupOrUser)) {
          _item.groupOrUser = null;
        } else {
          _item.groupOrUser = _cursor.getString(_cursorIndexOfGroupOrUser);
        }
        // A NULL from_date reaches the converter as a null Long instead of being read as a number
        // with getLong.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfFromDate);
        }
        _item.fromDate = RoomDateTypeConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _item.toDate = RoomDateTypeConverter.toDate(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsGroupChat);
        // The stored int is turned back into a boolean, mirroring the toInt call on the write
        // path.
        _item.isGroupChat = RoomBoolIntConverter.toBoolean(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageHistoryTime> getEntriesGroupByGroupOrUser() {
    // With SELECT * and GROUP BY group_or_user, SQLite returns one row per distinct group_or_user
    // value and takes the other columns from one row of that group. For example, three rows for
    // "a" and one row for "b" give two objects, and all rows with a NULL group_or_user form a
    // single group.
    final String _sql = "SELECT * FROM messageHistoryTimeline group by group_or_user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupOrUser = CursorUtil.getColumnIndexOrThrow(_cursor, "group_or_user");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "from_date");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "to_date");
      final int _cursorIndexOfIsGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group_chat");
      final List<MessageHistoryTime> _result = new ArrayList<MessageHistoryTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageHistoryTime _item;
        _item = new MessageHistoryTime();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        if (_cursor.isNull(_cursorIndexOfGroupOrUser)) {
          _item.groupOrUser = null;
        } else {
          _item.groupOrUser = _cursor.getString(_cursorIndexOfGroupOrUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfFromDate);
        }
        _item.fromDate = RoomDateTypeConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _item.toDate = RoomDateTypeConverter.toDate(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsGroupChat);
        _item.isGroupChat = RoomBoolIntConverter.toBoolean(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllGroupOrNumber() {
    // DISTINCT returns each group_or_user value once, and it is the only column in the result,
    // which is why the loop reads index 0.
    final String _sql = "SELECT DISTINCT group_or_user FROM messageHistoryTimeline";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // A NULL group_or_user shows up in the list as a null element.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageHistoryTime> getTimeLineItemOrderByUserOrGroupIDAndStartDate(
      final List<String> groupOrUserIDs) {
    // The IN list is built at run time with one placeholder per ID; for 3 IDs the SQL ends "IN
    // (?,?,?)" and needs 3 arguments.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM messageHistoryTimeline WHERE group_or_user IN (");
    final int _inputSize = groupOrUserIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The argument count must match the number of placeholders appended above, or the bindings
    // will not line up.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Arguments are numbered from 1 in list order; a null ID is bound as NULL, which IN never
    // matches.
    int _argIndex = 1;
    for (String _item : groupOrUserIDs) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupOrUser = CursorUtil.getColumnIndexOrThrow(_cursor, "group_or_user");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "from_date");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "to_date");
      final int _cursorIndexOfIsGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group_chat");
      final List<MessageHistoryTime> _result = new ArrayList<MessageHistoryTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageHistoryTime _item_1;
        _item_1 = new MessageHistoryTime();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.id = _tmpId;
        if (_cursor.isNull(_cursorIndexOfGroupOrUser)) {
          _item_1.groupOrUser = null;
        } else {
          _item_1.groupOrUser = _cursor.getString(_cursorIndexOfGroupOrUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfFromDate);
        }
        _item_1.fromDate = RoomDateTypeConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _item_1.toDate = RoomDateTypeConverter.toDate(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsGroupChat);
        _item_1.isGroupChat = RoomBoolIntConverter.toBoolean(_tmp_2);
        _result.add(_item_1);
      }
      // Ordered by user or group, then start date (a missing date first), as the callers merge them.
      Collections.sort(_result, (a, b) -> {
        // The sort runs in Java after all rows are read, not through an ORDER BY; String.compareTo
        // orders by UTF-16 code units, so "B" comes before "a".
        int byGroupOrUser = a.groupOrUser.compareTo(b.groupOrUser);
        if (byGroupOrUser != 0) {
          return byGroupOrUser;
        }
        // A null fromDate becomes Long.MIN_VALUE, and Long.compare is used because subtracting
        // from that value could overflow. Example: rows ("b", 100), ("a", 200), ("a", null) come
        // back as ("a", null), ("a", 200), ("b", 100). Collections.sort is stable, so rows equal
        // on both keys keep their cursor order.
        long aFrom = a.fromDate == null ? Long.MIN_VALUE : a.fromDate.getTime();
        long bFrom = b.fromDate == null ? Long.MIN_VALUE : b.fromDate.getTime();
        return Long.compare(aFrom, bFrom);
      });
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getTimeLineItemByUserOrGroupID(final String userOrGroupID) {
    final String _sql = "SELECT * FROM messageHistoryTimeline WHERE group_or_user=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null ID is bound as NULL, and group_or_user=NULL matches no row, so the cursor comes back
    // empty.
    if (userOrGroupID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userOrGroupID);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public void deleteSelectedTimeLineEntries(final List<String> groupOrUserIDs) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM messageHistoryTimeline WHERE group_or_user IN (");
    final int _inputSize = groupOrUserIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled anew on each call because the SQL text depends on the size of the
    // list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : groupOrUserIDs) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Lists no converter classes; the converters above are called only through static methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
