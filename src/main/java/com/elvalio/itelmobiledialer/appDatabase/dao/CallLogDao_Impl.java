/*
 * Stores and reads call entries in the `log` table through Room, using the RoomDatabase handed to
 * the constructor. The constructor sets up an insert adapter, a delete adapter, an update adapter
 * and a set of reusable single-statement writes. Each write method binds its arguments, runs the
 * statement inside a transaction and returns the statement in a finally block. Most "delete"
 * methods only set is_deleted to 1, and most reads filter on is_deleted = 0, so hidden rows stay
 * on disk but drop out of lists. Reads come in three shapes: lists built on the calling thread,
 * LiveData that re-runs when the watched tables change, and paging factories that load by limit
 * and offset.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomDateTypeConverter;
import com.elvalio.itelmobiledialer.callog.callLogList.QueryItemCallLogList;
import com.elvalio.itelmobiledialer.callog.callLogList.TestQueryItemCallLogList;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call.DashboardCallShortCutItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements CallLogDao over one RoomDatabase. Every field is final and built once in the
 * constructor, so a single instance reuses the same adapters and shared statements for all of its
 * calls.
 */
@SuppressWarnings({"unchecked"})
public final class CallLogDao_Impl implements CallLogDao {
  // The database that owns the connection, the transactions and the invalidation tracker. Every
  // adapter and shared statement below is tied to it.
  private final RoomDatabase __db;

  // Writes whole CallLog objects with INSERT OR REPLACE. An insert whose _id collides with an
  // existing row replaces that row instead of failing.
  private final EntityInsertionAdapter<CallLog> __insertionAdapterOfCallLog;

  // Hard-deletes by primary key only. Every other field of the passed CallLog is ignored.
  private final EntityDeletionOrUpdateAdapter<CallLog> __deletionAdapterOfCallLog;

  // Rewrites all fourteen columns of the row whose _id matches. It uses UPDATE OR ABORT, so a
  // constraint violation aborts the statement.
  private final EntityDeletionOrUpdateAdapter<CallLog> __updateAdapterOfCallLog;

  // Each SharedSQLiteStatement holds one SQL string that a single DAO method acquires, binds, runs
  // and releases.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCallLogTypeAndDuration;

  // Soft delete keyed by callId: it sets is_deleted to 1 instead of removing the row.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCallID;

  // Soft delete keyed by the exact number column.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByNumber;

  // Soft delete of a single row chosen by its _id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Soft delete that applies to every row of the table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Unlike the soft deletes, this one physically removes every row.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Clears the recording path on rows and leaves the rows in place.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordingByRecordingFile;

  // Moves rows from one recording path to another.
  private final SharedSQLiteStatement __preparedStmtOfReplaceRecordingFile;

  // Physical delete of the rows that share a consecutive_id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteCallLogByConsecutiveId;

  // Builds every adapter and shared statement up front, all tied to the same database.
  // SharedSQLiteStatement compiles its SQL lazily, on acquire, so no SQL is compiled here.
  public CallLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallLog = new EntityInsertionAdapter<CallLog>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order must match bind indexes 1 to 14 below. nullif(?, 0) turns an _id
        // of 0 into NULL, so SQLite assigns a fresh row id. For example, a new CallLog with _id 0
        // gets a new id, while one with _id 7 replaces row 7 if that row exists.
        return "INSERT OR REPLACE INTO `log` (`_id`,`callId`,`number`,`type`,`call_type`,`call_rate`,`is_video_call`,`date`,`duration`,`processed_number`,`record_file_path`,`groupid`,`is_deleted`,`consecutive_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLog value) {
        // _id is always bound as a number. The nullif in the SQL, not this line, decides whether
        // it is stored as NULL.
        stmt.bindLong(1, value._id);
        // Nullable strings use bindNull instead of bindString, because bindString rejects a null
        // value.
        if (value.callId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callId);
        }
        if (value.number == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.number);
        }
        stmt.bindLong(4, value.callLogType);
        stmt.bindLong(5, value.callType);
        stmt.bindDouble(6, value.callRate);
        // The boolean goes through the project converter and is stored in an integer column.
        stmt.bindLong(7, RoomBoolIntConverter.toInt(value.isVideoCall));
        final Long _tmp_1;
        // The converter may give null for a missing date, which is stored as SQL NULL. Reads turn
        // it back through RoomDateTypeConverter.toDate.
        _tmp_1 = RoomDateTypeConverter.toLong(value.date);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        stmt.bindLong(9, value.duration);
        if (value.processedNumber == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.processedNumber);
        }
        if (value.recorderFilePath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.recorderFilePath);
        }
        if (value.groupId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.groupId);
        }
        // is_deleted is copied from the object. Inserting a CallLog whose isDeleted is 1 therefore
        // stores a row that is already hidden from the filtered reads.
        stmt.bindLong(13, value.isDeleted);
        stmt.bindLong(14, value.consecutiveId);
      }
    };
    this.__deletionAdapterOfCallLog = new EntityDeletionOrUpdateAdapter<CallLog>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is bound. A CallLog whose _id matches no row deletes nothing, and
        // handle returns 0.
        return "DELETE FROM `log` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLog value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfCallLog = new EntityDeletionOrUpdateAdapter<CallLog>(__db) {
      @Override
      public String createQuery() {
        // There are fifteen placeholders: 1 to 14 set the columns in the same order as the insert,
        // and 15 selects the row. _id is both written and matched, so this path cannot move a row
        // to a different _id.
        return "UPDATE OR ABORT `log` SET `_id` = ?,`callId` = ?,`number` = ?,`type` = ?,`call_type` = ?,`call_rate` = ?,`is_video_call` = ?,`date` = ?,`duration` = ?,`processed_number` = ?,`record_file_path` = ?,`groupid` = ?,`is_deleted` = ?,`consecutive_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLog value) {
        stmt.bindLong(1, value._id);
        if (value.callId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callId);
        }
        if (value.number == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.number);
        }
        stmt.bindLong(4, value.callLogType);
        stmt.bindLong(5, value.callType);
        stmt.bindDouble(6, value.callRate);
        stmt.bindLong(7, RoomBoolIntConverter.toInt(value.isVideoCall));
        final Long _tmp_1;
        _tmp_1 = RoomDateTypeConverter.toLong(value.date);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        stmt.bindLong(9, value.duration);
        if (value.processedNumber == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.processedNumber);
        }
        if (value.recorderFilePath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.recorderFilePath);
        }
        if (value.groupId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.groupId);
        }
        stmt.bindLong(13, value.isDeleted);
        stmt.bindLong(14, value.consecutiveId);
        // The WHERE key is the entity's own _id. An object whose row no longer exists updates zero
        // rows and raises no error.
        stmt.bindLong(15, value._id);
      }
    };
    this.__preparedStmtOfUpdateCallLogTypeAndDuration = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LOG and log name the same table, because SQLite table names are case-insensitive. This
        // statement touches every row with the callId, hidden rows included.
        final String _query = "UPDATE LOG SET type=?, duration=? WHERE callId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCallID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Hides every row with the given callId. The rows stay on disk and are still seen by
        // queries that skip the is_deleted filter, such as getLastCallLog.
        final String _query = "UPDATE LOG SET is_deleted=1 WHERE callId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches the raw number column exactly; processed_number is not consulted.
        final String _query = "UPDATE LOG SET is_deleted=1 WHERE number=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Targets the primary key, so at most one row changes.
        final String _query = "UPDATE LOG SET is_deleted=1 WHERE _id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // WHERE 1=1 matches every row, so all entries are hidden, including ones that were already
        // hidden.
        final String _query = "UPDATE LOG SET is_deleted=1 WHERE 1=1";
        return _query;
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Physically removes every row, hidden ones included. Nothing in this class brings them
        // back.
        final String _query = "DELETE FROM LOG WHERE 1=1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecordingByRecordingFile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Detaches a recording from every row that points to the given path. The call entries
        // themselves are kept.
        final String _query = "UPDATE LOG SET record_file_path=NULL WHERE record_file_path=?";
        return _query;
      }
    };
    this.__preparedStmtOfReplaceRecordingFile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new path and placeholder 2 is the old path, matching the parameter
        // order of replaceRecordingFile.
        final String _query = "UPDATE LOG SET record_file_path=? WHERE record_file_path=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCallLogByConsecutiveId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A real DELETE, unlike the is_deleted updates above. Every row sharing the consecutive_id
        // is removed.
        final String _query = "DELETE FROM log where consecutive_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final CallLog entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCallLog.insertAndReturnId(entity);
      // Marking success before endTransaction is what commits. If insertAndReturnId throws, the
      // finally block ends the transaction unmarked and the write rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<CallLog> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfCallLog.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final CallLog entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // _total starts at zero and adds the count from handle. With a single entity, it is just
      // that count.
      _total +=__deletionAdapterOfCallLog.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final CallLog entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfCallLog.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCallLogTypeAndDuration(final String callid, final int type, final long duration) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCallLogTypeAndDuration.acquire();
    // The indexes follow the placeholder order of the SQL: type, then duration, then callId.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, duration);
    _argIndex = 3;
    if (callid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callid);
    }
    // The transaction wraps only the execution. If executeUpdateDelete throws, the change is not
    // committed.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in finally, after endTransaction. Without it the shared statement would stay
      // marked as in use, and later callers would each compile a fresh copy instead of reusing it.
      __preparedStmtOfUpdateCallLogTypeAndDuration.release(_stmt);
    }
  }

  @Override
  public void DeleteByCallID(final String callid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCallID.acquire();
    int _argIndex = 1;
    if (callid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCallID.release(_stmt);
    }
  }

  @Override
  public void deleteByNumber(final String number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByNumber.acquire();
    int _argIndex = 1;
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
      __preparedStmtOfDeleteByNumber.release(_stmt);
    }
  }

  @Override
  public void deleteById(final int callLogId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, callLogId);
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public void deleteRecordingByRecordingFile(final String recordingFile) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordingByRecordingFile.acquire();
    int _argIndex = 1;
    if (recordingFile == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recordingFile);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecordingByRecordingFile.release(_stmt);
    }
  }

  @Override
  public void replaceRecordingFile(final String newFile, final String oldFile) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReplaceRecordingFile.acquire();
    int _argIndex = 1;
    if (newFile == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newFile);
    }
    _argIndex = 2;
    if (oldFile == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldFile);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfReplaceRecordingFile.release(_stmt);
    }
  }

  @Override
  public void deleteCallLogByConsecutiveId(final long consecutiveId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCallLogByConsecutiveId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, consecutiveId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCallLogByConsecutiveId.release(_stmt);
    }
  }

  @Override
  public List<CallLog> getAll() {
    final String _sql = "SELECT * FROM log WHERE is_deleted = 0";
    // acquire takes the SQL and its placeholder count, here 0. The query object comes from a pool
    // and is returned in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for a plain cursor rather than a copied one. The null means there is no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query. The lookup throws if a column is
      // missing, so a renamed column fails here instead of filling the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfCallLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "call_type");
      final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(_cursor, "call_rate");
      final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video_call");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_number");
      final int _cursorIndexOfRecorderFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "record_file_path");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfConsecutiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "consecutive_id");
      // getCount sizes the list up front, so the loop adds items without the list regrowing.
      final List<CallLog> _result = new ArrayList<CallLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallLog _item;
        _item = new CallLog();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.callId = _cursor.getString(_cursorIndexOfCallId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.callLogType = _cursor.getInt(_cursorIndexOfCallLogType);
        _item.callType = _cursor.getInt(_cursorIndexOfCallType);
        _item.callRate = _cursor.getDouble(_cursorIndexOfCallRate);
        _item.isVideoCall = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsVideoCall));
        final Long _tmp_1;
        // NULL is tested explicitly because getLong cannot signal it. The converter then receives
        // null instead of a number.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.date = RoomDateTypeConverter.toDate(_tmp_1);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.processedNumber = _cursor.getString(_cursorIndexOfProcessedNumber);
        _item.recorderFilePath = _cursor.getString(_cursorIndexOfRecorderFilePath);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.consecutiveId = _cursor.getLong(_cursorIndexOfConsecutiveId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CallLog> getAllByNumber(final String number) {
    final String _sql = "SELECT * FROM log WHERE number=? AND is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfCallLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "call_type");
      final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(_cursor, "call_rate");
      final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video_call");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_number");
      final int _cursorIndexOfRecorderFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "record_file_path");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfConsecutiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "consecutive_id");
      final List<CallLog> _result = new ArrayList<CallLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallLog _item;
        _item = new CallLog();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.callId = _cursor.getString(_cursorIndexOfCallId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.callLogType = _cursor.getInt(_cursorIndexOfCallLogType);
        _item.callType = _cursor.getInt(_cursorIndexOfCallType);
        _item.callRate = _cursor.getDouble(_cursorIndexOfCallRate);
        _item.isVideoCall = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsVideoCall));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.date = RoomDateTypeConverter.toDate(_tmp_1);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.processedNumber = _cursor.getString(_cursorIndexOfProcessedNumber);
        _item.recorderFilePath = _cursor.getString(_cursorIndexOfRecorderFilePath);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.consecutiveId = _cursor.getLong(_cursorIndexOfConsecutiveId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<CallLog>> getAllLiveByNumber(final String number) {
    final String _sql = "SELECT * FROM log WHERE number=? AND is_deleted = 0 ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    // The table array tells the invalidation tracker what to watch. false means each re-run is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"log"}, false, new Callable<List<CallLog>>() {
      @Override
      public List<CallLog> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfCallLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "call_type");
          final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(_cursor, "call_rate");
          final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video_call");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_number");
          final int _cursorIndexOfRecorderFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "record_file_path");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
          final int _cursorIndexOfConsecutiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "consecutive_id");
          final List<CallLog> _result = new ArrayList<CallLog>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CallLog _item;
            _item = new CallLog();
            _item._id = _cursor.getInt(_cursorIndexOfId);
            _item.callId = _cursor.getString(_cursorIndexOfCallId);
            _item.number = _cursor.getString(_cursorIndexOfNumber);
            _item.callLogType = _cursor.getInt(_cursorIndexOfCallLogType);
            _item.callType = _cursor.getInt(_cursorIndexOfCallType);
            _item.callRate = _cursor.getDouble(_cursorIndexOfCallRate);
            _item.isVideoCall = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsVideoCall));
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
            }
            _item.date = RoomDateTypeConverter.toDate(_tmp_1);
            _item.duration = _cursor.getInt(_cursorIndexOfDuration);
            _item.processedNumber = _cursor.getString(_cursorIndexOfProcessedNumber);
            _item.recorderFilePath = _cursor.getString(_cursorIndexOfRecorderFilePath);
            _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
            _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            _item.consecutiveId = _cursor.getLong(_cursorIndexOfConsecutiveId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run. The statement has to survive for the next
          // re-run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public DataSource.Factory<Integer, CallLog> getAllLiveByNumber(final String number,
      final String processed_number) {
    final String _sql = "SELECT * FROM log WHERE (number=? OR processed_number=?) AND is_deleted = 0 ORDER BY date DESC";
    // Two placeholders: number at index 1 and processed_number at index 2. If either argument is
    // null, only that side of the OR drops out.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    _argIndex = 2;
    if (processed_number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, processed_number);
    }
    return new DataSource.Factory<Integer, CallLog>() {
      @Override
      public LimitOffsetDataSource<CallLog> create() {
        // LimitOffsetDataSource pages the statement with a limit and an offset and watches the log
        // table. A change there invalidates the source, and the factory's create is called for a
        // fresh one.
        return new LimitOffsetDataSource<CallLog>(__db, _statement, false, "log") {
          @Override
          protected List<CallLog> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(cursor, "callId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfCallLogType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(cursor, "call_type");
            final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(cursor, "call_rate");
            final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(cursor, "is_video_call");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(cursor, "processed_number");
            final int _cursorIndexOfRecorderFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "record_file_path");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "is_deleted");
            final int _cursorIndexOfConsecutiveId = CursorUtil.getColumnIndexOrThrow(cursor, "consecutive_id");
            final List<CallLog> _result = new ArrayList<CallLog>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CallLog _item;
              _item = new CallLog();
              _item._id = cursor.getInt(_cursorIndexOfId);
              _item.callId = cursor.getString(_cursorIndexOfCallId);
              _item.number = cursor.getString(_cursorIndexOfNumber);
              _item.callLogType = cursor.getInt(_cursorIndexOfCallLogType);
              _item.callType = cursor.getInt(_cursorIndexOfCallType);
              _item.callRate = cursor.getDouble(_cursorIndexOfCallRate);
              _item.isVideoCall = RoomBoolIntConverter.toBoolean(cursor.getInt(_cursorIndexOfIsVideoCall));
              final Long _tmp_1;
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfDate);
              }
              _item.date = RoomDateTypeConverter.toDate(_tmp_1);
              _item.duration = cursor.getInt(_cursorIndexOfDuration);
              _item.processedNumber = cursor.getString(_cursorIndexOfProcessedNumber);
              _item.recorderFilePath = cursor.getString(_cursorIndexOfRecorderFilePath);
              _item.groupId = cursor.getString(_cursorIndexOfGroupId);
              _item.isDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
              _item.consecutiveId = cursor.getLong(_cursorIndexOfConsecutiveId);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public List<CallLog> getCallLogByNumber(final String number) {
    final String _sql = "SELECT * FROM LOG WHERE number=? AND is_deleted = 0 ORDER BY _id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfCallLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "call_type");
      final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(_cursor, "call_rate");
      final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video_call");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_number");
      final int _cursorIndexOfRecorderFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "record_file_path");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfConsecutiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "consecutive_id");
      final List<CallLog> _result = new ArrayList<CallLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallLog _item;
        _item = new CallLog();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.callId = _cursor.getString(_cursorIndexOfCallId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.callLogType = _cursor.getInt(_cursorIndexOfCallLogType);
        _item.callType = _cursor.getInt(_cursorIndexOfCallType);
        _item.callRate = _cursor.getDouble(_cursorIndexOfCallRate);
        _item.isVideoCall = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsVideoCall));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.date = RoomDateTypeConverter.toDate(_tmp_1);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.processedNumber = _cursor.getString(_cursorIndexOfProcessedNumber);
        _item.recorderFilePath = _cursor.getString(_cursorIndexOfRecorderFilePath);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.consecutiveId = _cursor.getLong(_cursorIndexOfConsecutiveId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isCallIDPresentInAllCallList(final String callid) {
    // The operands of LIKE are reversed: the bound value is the text tested, and callId plus '%'
    // is the pattern. A row with a NULL callId produces a NULL pattern and never matches. Any % or
    // _ inside a stored callId acts as a wildcard.
    final String _sql = "SELECT count(*) FROM LOG WHERE ? like callId||'%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields exactly one row, so the else branch is only a fallback that reports
      // 0.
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
  public LiveData<List<CallLog>> getAllLive() {
    final String _sql = "SELECT * FROM log WHERE is_deleted = 0 order by date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"log"}, false, new Callable<List<CallLog>>() {
      @Override
      public List<CallLog> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfCallLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "call_type");
          final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(_cursor, "call_rate");
          final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video_call");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_number");
          final int _cursorIndexOfRecorderFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "record_file_path");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
          final int _cursorIndexOfConsecutiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "consecutive_id");
          final List<CallLog> _result = new ArrayList<CallLog>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CallLog _item;
            _item = new CallLog();
            _item._id = _cursor.getInt(_cursorIndexOfId);
            _item.callId = _cursor.getString(_cursorIndexOfCallId);
            _item.number = _cursor.getString(_cursorIndexOfNumber);
            _item.callLogType = _cursor.getInt(_cursorIndexOfCallLogType);
            _item.callType = _cursor.getInt(_cursorIndexOfCallType);
            _item.callRate = _cursor.getDouble(_cursorIndexOfCallRate);
            _item.isVideoCall = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsVideoCall));
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
            }
            _item.date = RoomDateTypeConverter.toDate(_tmp_1);
            _item.duration = _cursor.getInt(_cursorIndexOfDuration);
            _item.processedNumber = _cursor.getString(_cursorIndexOfProcessedNumber);
            _item.recorderFilePath = _cursor.getString(_cursorIndexOfRecorderFilePath);
            _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
            _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            _item.consecutiveId = _cursor.getLong(_cursorIndexOfConsecutiveId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public DataSource.Factory<Integer, CallLog> getAllLivePaged() {
    final String _sql = "SELECT * FROM log WHERE is_deleted = 0 order by date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, CallLog>() {
      @Override
      public LimitOffsetDataSource<CallLog> create() {
        return new LimitOffsetDataSource<CallLog>(__db, _statement, false, "log") {
          @Override
          protected List<CallLog> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(cursor, "callId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfCallLogType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(cursor, "call_type");
            final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(cursor, "call_rate");
            final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(cursor, "is_video_call");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(cursor, "processed_number");
            final int _cursorIndexOfRecorderFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "record_file_path");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "is_deleted");
            final int _cursorIndexOfConsecutiveId = CursorUtil.getColumnIndexOrThrow(cursor, "consecutive_id");
            final List<CallLog> _result = new ArrayList<CallLog>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CallLog _item;
              _item = new CallLog();
              _item._id = cursor.getInt(_cursorIndexOfId);
              _item.callId = cursor.getString(_cursorIndexOfCallId);
              _item.number = cursor.getString(_cursorIndexOfNumber);
              _item.callLogType = cursor.getInt(_cursorIndexOfCallLogType);
              _item.callType = cursor.getInt(_cursorIndexOfCallType);
              _item.callRate = cursor.getDouble(_cursorIndexOfCallRate);
              _item.isVideoCall = RoomBoolIntConverter.toBoolean(cursor.getInt(_cursorIndexOfIsVideoCall));
              final Long _tmp_1;
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfDate);
              }
              _item.date = RoomDateTypeConverter.toDate(_tmp_1);
              _item.duration = cursor.getInt(_cursorIndexOfDuration);
              _item.processedNumber = cursor.getString(_cursorIndexOfProcessedNumber);
              _item.recorderFilePath = cursor.getString(_cursorIndexOfRecorderFilePath);
              _item.groupId = cursor.getString(_cursorIndexOfGroupId);
              _item.isDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
              _item.consecutiveId = cursor.getLong(_cursorIndexOfConsecutiveId);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, QueryItemCallLogList> getAllLivePagedFiltered(
      final String filter) {
    // The left joins keep calls that have no contact or subscriber match; name and onlineStatus
    // then come back NULL. A call matching two contacts would yield two joined rows, and group by
    // callId collapses them into one. The outer limit 200 caps the whole result, so paging never
    // yields more than 200 items.
    final String _sql = "SELECT t.* FROM (SELECT callId, c.number as number, l.processed_number as processedNumber, l.consecutive_id, c.name as name,(select count(*) from block b where b.number=l.processed_number) as isBlocked,type, date, duration, call_type,record_file_path,call_rate,is_video_call,groupid,s.presencestate as 'onlineStatus' FROM log l left join contacts c on (l.processed_number=c.processed_number) or (l.processed_number=c.phoneNumber)left join subscriber s on (l.processed_number=s.number) or (l.processed_number=s.callerid) where l.is_deleted = 0 AND (l.number like ? OR l.processed_number like ? or c.name like ? ) group by callId order by date desc) t  order by t.date desc limit 200";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The SQL adds no wildcards, so the caller supplies them. For example, "%98%" matches any
    // number or contact name containing 98, while "98" alone matches only an exact value. SQLite
    // LIKE ignores ASCII case. A null filter makes every LIKE test NULL and returns no rows.
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    return new DataSource.Factory<Integer, QueryItemCallLogList>() {
      @Override
      public LimitOffsetDataSource<QueryItemCallLogList> create() {
        // Watches all four tables the query reads. Blocking a number, renaming a contact or a
        // presence change therefore invalidates the list too.
        return new LimitOffsetDataSource<QueryItemCallLogList>(__db, _statement, false, "block","log","contacts","subscriber") {
          @Override
          protected List<QueryItemCallLogList> convertRows(Cursor cursor) {
            // These names are the aliases from the SQL (processedNumber, isBlocked, onlineStatus),
            // not the table's column names. Renaming an alias without changing these lookups makes
            // getColumnIndexOrThrow fail.
            final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(cursor, "callId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(cursor, "processedNumber");
            final int _cursorIndexOfConsecutiveId = CursorUtil.getColumnIndexOrThrow(cursor, "consecutive_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfIsBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "isBlocked");
            final int _cursorIndexOfCallLogType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(cursor, "call_type");
            final int _cursorIndexOfRecordFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "record_file_path");
            final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(cursor, "call_rate");
            final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(cursor, "is_video_call");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
            final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(cursor, "onlineStatus");
            final List<QueryItemCallLogList> _result = new ArrayList<QueryItemCallLogList>(cursor.getCount());
            while(cursor.moveToNext()) {
              final QueryItemCallLogList _item;
              _item = new QueryItemCallLogList();
              _item.callId = cursor.getString(_cursorIndexOfCallId);
              _item.number = cursor.getString(_cursorIndexOfNumber);
              _item.processedNumber = cursor.getString(_cursorIndexOfProcessedNumber);
              _item.consecutiveId = cursor.getLong(_cursorIndexOfConsecutiveId);
              _item.name = cursor.getString(_cursorIndexOfName);
              // isBlocked holds the count from the block subquery, 0 when no block row has this
              // processed number, and it is passed through the bool converter.
              _item.isBlocked = RoomBoolIntConverter.toBoolean(cursor.getInt(_cursorIndexOfIsBlocked));
              _item.callLogType = cursor.getInt(_cursorIndexOfCallLogType);
              final Long _tmp_1;
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfDate);
              }
              _item.date = RoomDateTypeConverter.toDate(_tmp_1);
              // Duration is read as a long and call rate as a float, matching this item's field
              // types rather than CallLog's.
              _item.duration = cursor.getLong(_cursorIndexOfDuration);
              _item.callType = cursor.getInt(_cursorIndexOfCallType);
              _item.recordFilePath = cursor.getString(_cursorIndexOfRecordFilePath);
              _item.callRate = cursor.getFloat(_cursorIndexOfCallRate);
              _item.isVideoCall = RoomBoolIntConverter.toBoolean(cursor.getInt(_cursorIndexOfIsVideoCall));
              _item.groupId = cursor.getString(_cursorIndexOfGroupId);
              // onlineStatus comes from the left-joined subscriber row and is NULL in SQL when no
              // subscriber matches.
              _item.onlineStatus = cursor.getInt(_cursorIndexOfOnlineStatus);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, QueryItemCallLogList> getMissedCallLivePagedFiltered(
      final String filter, final int type) {
    final String _sql = "SELECT t.* FROM (SELECT callId, c.number as number, l.processed_number as processedNumber, l.consecutive_id, c.name as name,(select count(*) from block b where b.number=l.processed_number) as isBlocked,type, date, duration, call_type,record_file_path,call_rate,is_video_call,groupid,s.presencestate as 'onlineStatus' FROM log l left join contacts c on (l.processed_number=c.processed_number) or (l.processed_number=c.phoneNumber)left join subscriber s on (l.processed_number=s.number) or (l.processed_number=s.callerid) where  l.is_deleted = 0 AND type=? and (l.number like ? OR l.processed_number like ? or c.name like ? ) group by callId order by date desc) t order by t.date desc limit 200";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // type is bound first because type=? appears before the three LIKE tests in the WHERE clause.
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 4;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    return new DataSource.Factory<Integer, QueryItemCallLogList>() {
      @Override
      public LimitOffsetDataSource<QueryItemCallLogList> create() {
        return new LimitOffsetDataSource<QueryItemCallLogList>(__db, _statement, false, "block","log","contacts","subscriber") {
          @Override
          protected List<QueryItemCallLogList> convertRows(Cursor cursor) {
            final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(cursor, "callId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(cursor, "processedNumber");
            final int _cursorIndexOfConsecutiveId = CursorUtil.getColumnIndexOrThrow(cursor, "consecutive_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfIsBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "isBlocked");
            final int _cursorIndexOfCallLogType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(cursor, "call_type");
            final int _cursorIndexOfRecordFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "record_file_path");
            final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(cursor, "call_rate");
            final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(cursor, "is_video_call");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
            final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(cursor, "onlineStatus");
            final List<QueryItemCallLogList> _result = new ArrayList<QueryItemCallLogList>(cursor.getCount());
            while(cursor.moveToNext()) {
              final QueryItemCallLogList _item;
              _item = new QueryItemCallLogList();
              _item.callId = cursor.getString(_cursorIndexOfCallId);
              _item.number = cursor.getString(_cursorIndexOfNumber);
              _item.processedNumber = cursor.getString(_cursorIndexOfProcessedNumber);
              _item.consecutiveId = cursor.getLong(_cursorIndexOfConsecutiveId);
              _item.name = cursor.getString(_cursorIndexOfName);
              _item.isBlocked = RoomBoolIntConverter.toBoolean(cursor.getInt(_cursorIndexOfIsBlocked));
              _item.callLogType = cursor.getInt(_cursorIndexOfCallLogType);
              final Long _tmp_1;
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfDate);
              }
              _item.date = RoomDateTypeConverter.toDate(_tmp_1);
              _item.duration = cursor.getLong(_cursorIndexOfDuration);
              _item.callType = cursor.getInt(_cursorIndexOfCallType);
              _item.recordFilePath = cursor.getString(_cursorIndexOfRecordFilePath);
              _item.callRate = cursor.getFloat(_cursorIndexOfCallRate);
              _item.isVideoCall = RoomBoolIntConverter.toBoolean(cursor.getInt(_cursorIndexOfIsVideoCall));
              _item.groupId = cursor.getString(_cursorIndexOfGroupId);
              _item.onlineStatus = cursor.getInt(_cursorIndexOfOnlineStatus);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public int callLogCountOverSpecificDuration(final long duration) {
    final String _sql = "SELECT count(*) AS cnt FROM LOG WHERE duration > ? and type = 0 AND is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, duration);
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
  public String lastDialerNumber() {
    final String _sql = "SELECT number FROM LOG WHERE is_deleted = 0 ORDER BY date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
  public List<CallLog> getMissedCall() {
    final String _sql = "SELECT * FROM LOG WHERE is_deleted = 0 AND type=2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfCallLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "call_type");
      final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(_cursor, "call_rate");
      final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video_call");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_number");
      final int _cursorIndexOfRecorderFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "record_file_path");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfConsecutiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "consecutive_id");
      final List<CallLog> _result = new ArrayList<CallLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallLog _item;
        _item = new CallLog();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.callId = _cursor.getString(_cursorIndexOfCallId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.callLogType = _cursor.getInt(_cursorIndexOfCallLogType);
        _item.callType = _cursor.getInt(_cursorIndexOfCallType);
        _item.callRate = _cursor.getDouble(_cursorIndexOfCallRate);
        _item.isVideoCall = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsVideoCall));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.date = RoomDateTypeConverter.toDate(_tmp_1);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.processedNumber = _cursor.getString(_cursorIndexOfProcessedNumber);
        _item.recorderFilePath = _cursor.getString(_cursorIndexOfRecorderFilePath);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.consecutiveId = _cursor.getLong(_cursorIndexOfConsecutiveId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getMostCalledLogs(final int limit) {
    final String _sql = "SELECT  _id,  number, count(number) AS cnt FROM LOG WHERE is_deleted = 0 GROUP BY number ORDER BY cnt DESC LIMIT ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // Runs the query directly. There is no finally block because the cursor is returned still
    // open.
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public LiveData<List<DashboardCallShortCutItem>> getFrequentCaller() {
    final String _sql = "SELECT number AS number,COUNT(*) AS count FROM LOG WHERE is_deleted = 0 GROUP BY number ORDER BY COUNT(*) DESC LIMIT 8";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"LOG"}, false, new Callable<List<DashboardCallShortCutItem>>() {
      @Override
      public List<DashboardCallShortCutItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final List<DashboardCallShortCutItem> _result = new ArrayList<DashboardCallShortCutItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DashboardCallShortCutItem _item;
            _item = new DashboardCallShortCutItem();
            _item.number = _cursor.getString(_cursorIndexOfNumber);
            _item.count = _cursor.getInt(_cursorIndexOfCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<String>> getAllStableIdsFiltered(final String filter) {
    // Only stableId leaves the outer select. The other inner columns shape the grouping but never
    // reach the result, which is why only column 0 is read.
    final String _sql = "select stableId from(SELECT callId as stableId,(select count(*) from block b where b.number=l.processed_number) as isBlocked,type, date, duration, call_type,record_file_path,call_rate,is_video_call,groupid,s.presencestate as 'onlineStatus' FROM log l left join contacts c on (l.processed_number=c.processed_number)left join subscriber s on (l.processed_number=s.number)where l.is_deleted = 0 AND (l.number like ? OR l.processed_number like ? or c.name like ?) group by callId order by date desc)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"block","log","contacts","subscriber"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<String>> getAllStableIdsFilteredWithType(final String filter,
      final int type) {
    final String _sql = "select stableId from(SELECT callId as stableId,(select count(*) from block b where b.number=l.processed_number) as isBlocked,type, date, duration, call_type,record_file_path,call_rate,is_video_call,groupid,s.presencestate as 'onlineStatus' FROM log l left join contacts c on (l.processed_number=c.processed_number)left join subscriber s on (l.processed_number=s.number)where l.is_deleted = 0 AND type=? AND (l.number like ? OR l.processed_number like ? or c.name like ?) group by callId order by date desc)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 4;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"block","log","contacts","subscriber"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public CallLog getLastCallLog() {
    final String _sql = "SELECT * FROM log order by date desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfCallLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "call_type");
      final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(_cursor, "call_rate");
      final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video_call");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_number");
      final int _cursorIndexOfRecorderFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "record_file_path");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfConsecutiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "consecutive_id");
      final CallLog _result;
      // moveToFirst fails only when the result is empty, which is the null case. Otherwise exactly
      // one object is built, because of the limit of 1.
      if(_cursor.moveToFirst()) {
        _result = new CallLog();
        _result._id = _cursor.getInt(_cursorIndexOfId);
        _result.callId = _cursor.getString(_cursorIndexOfCallId);
        _result.number = _cursor.getString(_cursorIndexOfNumber);
        _result.callLogType = _cursor.getInt(_cursorIndexOfCallLogType);
        _result.callType = _cursor.getInt(_cursorIndexOfCallType);
        _result.callRate = _cursor.getDouble(_cursorIndexOfCallRate);
        _result.isVideoCall = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsVideoCall));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _result.date = RoomDateTypeConverter.toDate(_tmp_1);
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
        _result.processedNumber = _cursor.getString(_cursorIndexOfProcessedNumber);
        _result.recorderFilePath = _cursor.getString(_cursorIndexOfRecorderFilePath);
        _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.consecutiveId = _cursor.getLong(_cursorIndexOfConsecutiveId);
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
  public LiveData<List<TestQueryItemCallLogList>> getAllLivePagedFilteredData(
      final SupportSQLiteQuery _internalQuery) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"log"}, false, new Callable<List<TestQueryItemCallLogList>>() {
      @Override
      public List<TestQueryItemCallLogList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<TestQueryItemCallLogList> _result = new ArrayList<TestQueryItemCallLogList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TestQueryItemCallLogList _item;
            _item = __entityCursorConverter_comElvalioItelmobiledialerCallogCallLogListTestQueryItemCallLogList(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Looks up columns with getColumnIndex, which returns -1 for a missing column, so each field is
  // filled only when the query selected it. For example, a query that returns just number and
  // count leaves callId at its default. count is read as a string, so an integer count of 3
  // arrives as "3".
  private TestQueryItemCallLogList __entityCursorConverter_comElvalioItelmobiledialerCallogCallLogListTestQueryItemCallLogList(
      Cursor cursor) {
    final int _cursorIndexOfCallId = cursor.getColumnIndex("callId");
    final int _cursorIndexOfNumber = cursor.getColumnIndex("number");
    final int _cursorIndexOfCount = cursor.getColumnIndex("count");
    final TestQueryItemCallLogList _entity = new TestQueryItemCallLogList();
    if (_cursorIndexOfCallId != -1) {
      final String _tmpCallId;
      _tmpCallId = cursor.getString(_cursorIndexOfCallId);
      _entity.callId = _tmpCallId;
    }
    if (_cursorIndexOfNumber != -1) {
      final String _tmpNumber;
      _tmpNumber = cursor.getString(_cursorIndexOfNumber);
      _entity.number = _tmpNumber;
    }
    if (_cursorIndexOfCount != -1) {
      final String _tmpCount;
      _tmpCount = cursor.getString(_cursorIndexOfCount);
      _entity.count = _tmpCount;
    }
    return _entity;
  }
}
