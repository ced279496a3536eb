/*
 * Maps CustomNotificationParam objects to rows of the custom_notification_param table and back,
 * matching rows by their target value. The constructor builds three statement adapters over the
 * shared database handle. insert, insertAll, delete and update each run one adapter inside their
 * own transaction, which commits only when the adapter returns without throwing. The three readers
 * bind the target into a pooled query, read the cursor, then close the cursor and release the
 * query in a finally block. Boolean fields cross the boundary as integers through
 * RoomBoolIntConverter in both directions.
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

import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;

import java.util.List;

public final class CustomNotificationParamsDao_Impl implements CustomNotificationParamsDao {
  private final RoomDatabase __db;

  /**
   * Upsert adapter: with INSERT OR REPLACE, a key or unique conflict on an existing row deletes
   * that row and writes the new one, so a duplicate target replaces the stored settings instead of
   * failing.
   */
  private final EntityInsertionAdapter<CustomNotificationParam> __insertionAdapterOfCustomNotificationParam;

  private final EntityDeletionOrUpdateAdapter<CustomNotificationParam> __deletionAdapterOfCustomNotificationParam;

  /**
   * Keeps the row's target unchanged, because the same field feeds both the SET list and the WHERE
   * clause.
   */
  private final EntityDeletionOrUpdateAdapter<CustomNotificationParam> __updateAdapterOfCustomNotificationParam;

  public CustomNotificationParamsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomNotificationParam = new EntityInsertionAdapter<CustomNotificationParam>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `custom_notification_param` (`target`,`call_ring_tone`,`call_vibration`,`popup_notification`,`message_ring_tone`,`message_vibration`,`notification_id`,`custom_notification_enable`,`group_notification_allowed`,`call_sound`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomNotificationParam value) {
        // Bind positions 1 to 10 follow the column order in the INSERT text, so reordering a
        // column there means renumbering every bind below.
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
        if (value.callRingTone == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callRingTone);
        }
        // Vibration modes are stored as raw ints with no conversion, unlike the boolean flags.
        stmt.bindLong(3, value.callVibrationMode);
        stmt.bindLong(4, RoomBoolIntConverter.toInt(value.popUpNotification));
        if (value.messageRingTone == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.messageRingTone);
        }
        stmt.bindLong(6, value.messageVibrationMode);
        if (value.notificationChannelID == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.notificationChannelID);
        }
        stmt.bindLong(8, RoomBoolIntConverter.toInt(value.isCustomNotificationEnable));
        stmt.bindLong(9, RoomBoolIntConverter.toInt(value.isGroupNotificationEnabled));
        stmt.bindLong(10, RoomBoolIntConverter.toInt(value.isCallSoundEnable));
      }
    };
    this.__deletionAdapterOfCustomNotificationParam = new EntityDeletionOrUpdateAdapter<CustomNotificationParam>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `custom_notification_param` WHERE `target` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomNotificationParam value) {
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
      }
    };
    this.__updateAdapterOfCustomNotificationParam = new EntityDeletionOrUpdateAdapter<CustomNotificationParam>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement and throws on a constraint conflict, and the
        // caller's transaction then rolls back.
        return "UPDATE OR ABORT `custom_notification_param` SET `target` = ?,`call_ring_tone` = ?,`call_vibration` = ?,`popup_notification` = ?,`message_ring_tone` = ?,`message_vibration` = ?,`notification_id` = ?,`custom_notification_enable` = ?,`group_notification_allowed` = ?,`call_sound` = ? WHERE `target` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomNotificationParam value) {
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
        if (value.callRingTone == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callRingTone);
        }
        stmt.bindLong(3, value.callVibrationMode);
        stmt.bindLong(4, RoomBoolIntConverter.toInt(value.popUpNotification));
        if (value.messageRingTone == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.messageRingTone);
        }
        stmt.bindLong(6, value.messageVibrationMode);
        if (value.notificationChannelID == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.notificationChannelID);
        }
        stmt.bindLong(8, RoomBoolIntConverter.toInt(value.isCustomNotificationEnable));
        stmt.bindLong(9, RoomBoolIntConverter.toInt(value.isGroupNotificationEnabled));
        stmt.bindLong(10, RoomBoolIntConverter.toInt(value.isCallSoundEnable));
        // Position 11 is the WHERE value and reuses the entity's target. For example, an entity
        // with target "a" updates only the row stored under "a".
        if (value.target == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.target);
        }
      }
    };
  }

  @Override
  public long insert(final CustomNotificationParam entity) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row, including when it replaced an earlier one.
      long _result = __insertionAdapterOfCustomNotificationParam.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ending without setTransactionSuccessful rolls the write back, so an exception from the
      // adapter leaves the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<CustomNotificationParam> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure on any element keeps none of
      // them. Ids come back in the same order as the input.
      List<Long> _result = __insertionAdapterOfCustomNotificationParam.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final CustomNotificationParam entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed. A target absent from the table gives 0, and so
      // does a null target, because target = NULL never matches in SQL.
      _total +=__deletionAdapterOfCustomNotificationParam.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final CustomNotificationParam entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, either 0 or the count of rows sharing that target.
      _total +=__updateAdapterOfCustomNotificationParam.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CustomNotificationParam getCustomNotificationParam(final String target) {
    // With a null target the WHERE never matches, so the method returns null rather than throwing.
    final String _sql = "SELECT * FROM CUSTOM_NOTIFICATION_PARAM WHERE target=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (target == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, target);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument means the cursor is not copied into memory first, and null means no
    // cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before reading. A column missing from SELECT * throws
      // here instead of returning wrong data.
      final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
      final int _cursorIndexOfCallRingTone = CursorUtil.getColumnIndexOrThrow(_cursor, "call_ring_tone");
      final int _cursorIndexOfCallVibrationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "call_vibration");
      final int _cursorIndexOfPopUpNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_notification");
      final int _cursorIndexOfMessageRingTone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ring_tone");
      final int _cursorIndexOfMessageVibrationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vibration");
      final int _cursorIndexOfNotificationChannelID = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
      final int _cursorIndexOfIsCustomNotificationEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_notification_enable");
      final int _cursorIndexOfIsGroupNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "group_notification_allowed");
      final int _cursorIndexOfIsCallSoundEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "call_sound");
      final CustomNotificationParam _result;
      // Only the first row is read, and any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new CustomNotificationParam();
        _result.target = _cursor.getString(_cursorIndexOfTarget);
        _result.callRingTone = _cursor.getString(_cursorIndexOfCallRingTone);
        _result.callVibrationMode = _cursor.getInt(_cursorIndexOfCallVibrationMode);
        _result.popUpNotification = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfPopUpNotification));
        _result.messageRingTone = _cursor.getString(_cursorIndexOfMessageRingTone);
        _result.messageVibrationMode = _cursor.getInt(_cursorIndexOfMessageVibrationMode);
        _result.notificationChannelID = _cursor.getString(_cursorIndexOfNotificationChannelID);
        _result.isCustomNotificationEnable = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsCustomNotificationEnable));
        _result.isGroupNotificationEnabled = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsGroupNotificationEnabled));
        _result.isCallSoundEnable = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsCallSoundEnable));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to Room's pool, on both the return
      // path and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isCustomNotificationEnable(final String target) {
    // COUNT(*) always yields one row, and that count goes through the converter. For example, an
    // enabled row for "a" counts 1, while a disabled or absent row counts 0.
    final String _sql = "SELECT COUNT(*) FROM CUSTOM_NOTIFICATION_PARAM WHERE target=? AND custom_notification_enable=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (target == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, target);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        _result = RoomBoolIntConverter.toBoolean(_cursor.getInt(0));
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
  public boolean isCustomNotificationExists(final String target) {
    // Same pattern without the enable filter, so any stored row for the target is counted,
    // whatever its flags.
    final String _sql = "SELECT COUNT(*) FROM CUSTOM_NOTIFICATION_PARAM WHERE target=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (target == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, target);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        _result = RoomBoolIntConverter.toBoolean(_cursor.getInt(0));
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
