/*
 * Implements the message-status DAO over message_status_table, which holds a delivery time and a
 * seen time for each caller id and number pair. The constructor builds three statement adapters
 * for writes, and each write runs in its own transaction. Reads take three forms: blocking queries
 * that map rows to MessageStatus objects and release their statement right away, a LiveData query
 * that re-runs whenever the table changes, and raw Cursor queries that return aggregated columns
 * for the caller to read and close. Both seen and delivered are judged by a nonzero time column.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MessageStatusDao_Impl implements MessageStatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageStatus> __insertionAdapterOfMessageStatus;

  private final EntityDeletionOrUpdateAdapter<MessageStatus> __deletionAdapterOfMessageStatus;

  private final EntityDeletionOrUpdateAdapter<MessageStatus> __updateAdapterOfMessageStatus;

  public MessageStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // If an inserted row conflicts with an existing one, the existing row is replaced rather than
    // the insert being rejected. _id is bound from the entity as it stands.
    this.__insertionAdapterOfMessageStatus = new EntityInsertionAdapter<MessageStatus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `message_status_table` (`_id`,`callerid`,`number`,`delivery_time`,`seen_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageStatus value) {
        stmt.bindLong(1, value._id);
        if (value.callerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callerId);
        }
        if (value.number == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.number);
        }
        stmt.bindLong(4, value.deliveryTime);
        stmt.bindLong(5, value.seenTime);
      }
    };
    // Delete and update match on the callerid and number pair, not on _id, so the entity's _id
    // does not decide which row is affected.
    this.__deletionAdapterOfMessageStatus = new EntityDeletionOrUpdateAdapter<MessageStatus>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `message_status_table` WHERE `callerid` = ? AND `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageStatus value) {
        // SQL = never matches NULL, so an entity with a null callerId or number deletes nothing.
        if (value.callerId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.callerId);
        }
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
      }
    };
    this.__updateAdapterOfMessageStatus = new EntityDeletionOrUpdateAdapter<MessageStatus>(__db) {
      @Override
      public String createQuery() {
        // SET rewrites _id from the entity as well, and placeholders 6 and 7 repeat callerid and
        // number for the WHERE clause. A stored row with the same pair but a different _id
        // therefore has its _id changed.
        return "UPDATE OR ABORT `message_status_table` SET `_id` = ?,`callerid` = ?,`number` = ?,`delivery_time` = ?,`seen_time` = ? WHERE `callerid` = ? AND `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageStatus value) {
        stmt.bindLong(1, value._id);
        if (value.callerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callerId);
        }
        if (value.number == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.number);
        }
        stmt.bindLong(4, value.deliveryTime);
        stmt.bindLong(5, value.seenTime);
        if (value.callerId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.callerId);
        }
        if (value.number == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.number);
        }
      }
    };
  }

  @Override
  public long insert(final MessageStatus entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMessageStatus.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<MessageStatus> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows are inserted in one transaction, so a failing row rolls back the whole batch.
      List<Long> _result = __insertionAdapterOfMessageStatus.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final MessageStatus entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfMessageStatus.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final MessageStatus entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns 0 when no stored row has this callerid and number pair.
      _total +=__updateAdapterOfMessageStatus.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MessageStatus> getAll() {
    // The upper-case table name still matches message_status_table because SQLite table names are
    // case-insensitive.
    final String _sql = "SELECT * FROM MESSAGE_STATUS_TABLE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column throws
      // instead of being read into the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfDeliveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_time");
      final int _cursorIndexOfSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_time");
      // getCount pre-sizes the list. An empty table gives an empty list, never null.
      final List<MessageStatus> _result = new ArrayList<MessageStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageStatus _item;
        _item = new MessageStatus();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.callerId = _cursor.getString(_cursorIndexOfCallerId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.deliveryTime = _cursor.getLong(_cursorIndexOfDeliveryTime);
        _item.seenTime = _cursor.getLong(_cursorIndexOfSeenTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MessageStatus getMessageStatusByCallerIdAndNumber(final String cid, final String number) {
    // LIMIT 1 means one row is returned even if several share the pair. If none match, the method
    // returns null.
    final String _sql = "SELECT * FROM message_status_table where callerid = ? AND number = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfDeliveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_time");
      final int _cursorIndexOfSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_time");
      final MessageStatus _result;
      if(_cursor.moveToFirst()) {
        _result = new MessageStatus();
        _result._id = _cursor.getInt(_cursorIndexOfId);
        _result.callerId = _cursor.getString(_cursorIndexOfCallerId);
        _result.number = _cursor.getString(_cursorIndexOfNumber);
        _result.deliveryTime = _cursor.getLong(_cursorIndexOfDeliveryTime);
        _result.seenTime = _cursor.getLong(_cursorIndexOfSeenTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<MessageStatus>> getMessageStatusesByCallerId(final String callerId) {
    final String _sql = "SELECT * FROM MESSAGE_STATUS_TABLE WHERE callerid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callerId);
    }
    // The invalidation tracker watches MESSAGE_STATUS_TABLE and re-runs call() after each change
    // to it, and false means the query runs outside a transaction. The statement is bound only
    // once, here, so this LiveData stays tied to the same caller id for its whole life.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MESSAGE_STATUS_TABLE"}, false, new Callable<List<MessageStatus>>() {
      @Override
      public List<MessageStatus> call() throws Exception {
        // Each re-run opens a fresh cursor and closes only that cursor, because the statement must
        // remain usable for later re-runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfDeliveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_time");
          final int _cursorIndexOfSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_time");
          final List<MessageStatus> _result = new ArrayList<MessageStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageStatus _item;
            _item = new MessageStatus();
            _item._id = _cursor.getInt(_cursorIndexOfId);
            _item.callerId = _cursor.getString(_cursorIndexOfCallerId);
            _item.number = _cursor.getString(_cursorIndexOfNumber);
            _item.deliveryTime = _cursor.getLong(_cursorIndexOfDeliveryTime);
            _item.seenTime = _cursor.getLong(_cursorIndexOfSeenTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement is returned to the pool only when this Callable is
        // garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public Cursor seenDeliveryCountWithGroupMemberCount(final String groupId) {
    // Groups rows by caller id after joining each status row to its eligible-table row for the
    // given group. seenCount counts rows with a nonzero seen_time and deliveryCount counts rows
    // with a nonzero delivery_time. For example, three rows for one caller with seen times 0, 5, 9
    // and delivery times 3, 5, 9 give seenCount 2 and deliveryCount 3. The WHERE test on
    // et.groupid drops status rows that have no eligible match, even though the join is LEFT.
    final String _sql = "SELECT st.callerid AS callerid,et.eligibleCount AS eligibleCount, SUM(CASE WHEN st.seen_time<>0 THEN 1 ELSE 0 END) AS seenCount, SUM(CASE WHEN st.delivery_time<>0 THEN 1 ELSE 0 END) AS deliveryCount FROM MESSAGE_STATUS_TABLE st LEFT JOIN GROUP_MESSAGE_ELIGIBLE_TABLE et  ON st.callerid=et.callerid  WHERE et.groupid=? group by st.callerid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The cursor is returned unread, and the caller owns it and must close it. Its columns are
    // callerid, eligibleCount, seenCount and deliveryCount.
    return __db.query(_statement);
  }

  @Override
  public Cursor lastMessageSeenDeliveryCountWithGroupMemberCount() {
    // For each groupid, q1 takes the callerid of the MESSAGES row with the largest date, since
    // SQLite fills bare columns from the row chosen by MAX. q2 is the per-caller aggregate from
    // the query above, taken across all groups. The inner join keeps only callers that q1 picked,
    // and gives one result row per such caller per group.
    final String _sql = "SELECT q1.callerid, q2.eligibleCount, q2.seenCount, q2.deliveryCount FROM (SELECT gmt.callerid AS callerid, Max(gmt.date) AS date FROM MESSAGES gmt GROUP BY gmt.groupid) AS q1  INNER JOIN (SELECT st.callerid AS callerid,et.eligibleCount AS eligibleCount, SUM(CASE WHEN st.seen_time<>0 THEN 1 ELSE 0 END) AS seenCount, SUM(CASE WHEN st.delivery_time<>0 THEN 1 ELSE 0 END) AS deliveryCount FROM MESSAGE_STATUS_TABLE st LEFT JOIN GROUP_MESSAGE_ELIGIBLE_TABLE et  ON st.callerid=et.callerid GROUP BY st.callerid) AS q2 ON q1.callerid = q2.callerid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  @Override
  public int getMessageSeenCountByCallerId(final String calledId) {
    // Only a positive seen_time counts as seen. COUNT(*) always returns exactly one row, so when
    // nothing matches the 0 comes from the count itself.
    final String _sql = "SELECT COUNT(*) FROM MESSAGE_STATUS_TABLE WHERE callerid = ? AND seen_time > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (calledId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, calledId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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
  public int getMessageDeliverCountByCallerId(final String calledId) {
    // A row counts as delivered if either time is positive, so a row with seen time 7 and delivery
    // time 0 is counted. For the same caller id, this count is therefore never below the seen
    // count.
    final String _sql = "SELECT COUNT(*) FROM MESSAGE_STATUS_TABLE WHERE callerid = ? AND (seen_time > 0 OR delivery_time > 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (calledId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, calledId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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
}
