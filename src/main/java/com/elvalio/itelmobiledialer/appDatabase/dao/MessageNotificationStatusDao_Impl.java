/*
 * Implements the notification-status DAO over a RoomDatabase, turning MessageNotificationStatus
 * objects into SQL on the message_notification_status table. The constructor builds three
 * statement adapters once, for insert-or-replace, delete and update, and each binds entity fields
 * to its placeholders. Each write method wraps a single adapter call in its own transaction. The
 * lookup binds a group id, reads the first column of the first row and falls back to 0 when
 * nothing matches.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.MessageNotificationStatus;

import java.util.List;

public final class MessageNotificationStatusDao_Impl implements MessageNotificationStatusDao {
  /**
   * The database that every adapter and query in this class runs against.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageNotificationStatus> __insertionAdapterOfMessageNotificationStatus;

  private final EntityDeletionOrUpdateAdapter<MessageNotificationStatus> __deletionAdapterOfMessageNotificationStatus;

  private final EntityDeletionOrUpdateAdapter<MessageNotificationStatus> __updateAdapterOfMessageNotificationStatus;

  public MessageNotificationStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes both insert and setNotificationStatus upserts: writing a status for
    // a group id that already has a row overwrites that row.
    this.__insertionAdapterOfMessageNotificationStatus = new EntityInsertionAdapter<MessageNotificationStatus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `message_notification_status` (`number_group_id`,`notification_status`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageNotificationStatus value) {
        // Placeholders are 1-based and follow the column order in the query. A null id is bound as
        // SQL NULL instead of throwing.
        if (value.numberGroupId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.numberGroupId);
        }
        stmt.bindLong(2, value.notificationStatus);
      }
    };
    // Rows are matched only by number_group_id, so the entity's status value has no effect on
    // which row is deleted.
    this.__deletionAdapterOfMessageNotificationStatus = new EntityDeletionOrUpdateAdapter<MessageNotificationStatus>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `message_notification_status` WHERE `number_group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageNotificationStatus value) {
        if (value.numberGroupId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.numberGroupId);
        }
      }
    };
    this.__updateAdapterOfMessageNotificationStatus = new EntityDeletionOrUpdateAdapter<MessageNotificationStatus>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict raise an error instead of replacing rows.
        // Placeholder 3 repeats the id for the WHERE clause, so the id column is rewritten with
        // the value it already holds.
        return "UPDATE OR ABORT `message_notification_status` SET `number_group_id` = ?,`notification_status` = ? WHERE `number_group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageNotificationStatus value) {
        if (value.numberGroupId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.numberGroupId);
        }
        stmt.bindLong(2, value.notificationStatus);
        if (value.numberGroupId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.numberGroupId);
        }
      }
    };
  }

  @Override
  public long insert(final MessageNotificationStatus entity) {
    // Room fails fast here if the caller is inside a suspending transaction, because this blocking
    // call must not run there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMessageNotificationStatus.insertAndReturnId(entity);
      // The transaction commits only if it was marked successful before endTransaction. If the
      // insert throws, finally ends the transaction without that mark and the write is rolled
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<MessageNotificationStatus> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single transaction covers the whole list, so a failure partway leaves none of the rows
      // written. The returned ids follow the order of the list.
      List<Long> _result = __insertionAdapterOfMessageNotificationStatus.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setNotificationStatus(final MessageNotificationStatus messageNotificationStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageNotificationStatus.insert(messageNotificationStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final MessageNotificationStatus entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, so 0 means no row had this id.
      _total +=__deletionAdapterOfMessageNotificationStatus.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final MessageNotificationStatus entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfMessageNotificationStatus.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getNotificationStatus(final String numberGroupId) {
    final String _sql = "SELECT notification_status from message_notification_status where number_group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes the = comparison in the WHERE clause never true, so a null id always
    // yields 0.
    if (numberGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, numberGroupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // If no row matches, the result is 0, so a missing row cannot be told apart from a stored
      // status of 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is released back to Room's pool even if reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
