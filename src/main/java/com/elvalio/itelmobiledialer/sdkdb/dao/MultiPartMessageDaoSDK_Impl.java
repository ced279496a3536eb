/*
 * Stores and reads the individual parts of multipart messages in the multipartmessages table,
 * implementing the Room DAO contract by hand. The constructor builds one insert adapter, two
 * adapters keyed on callerid for entity delete and update, and three reusable statements for the
 * custom deletes and the decrypt update. Every write method asserts it is not inside a suspending
 * transaction, runs in its own transaction on the shared database, and commits only if the
 * statement completes. Methods returning a Cursor hand it to the caller open, while the
 * single-value lookups close their cursor before returning.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomDateTypeConverter;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MultiPartMessageDaoSDK_Impl implements MultiPartMessageDaoSDK {
  // Database every adapter and shared statement is bound to; transactions opened here nest inside
  // any transaction the caller already holds.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a row that conflicts on a unique key is replaced instead of making
  // the insert fail.
  private final EntityInsertionAdapter<MultiPartMessage> __insertionAdapterOfMultiPartMessage;

  // Matches rows on callerid rather than _id, so deleting one entity removes every stored part
  // that shares its caller id.
  private final EntityDeletionOrUpdateAdapter<MultiPartMessage> __deletionAdapterOfMultiPartMessage;

  // Also matches on callerid, so one update call overwrites every part with that caller id,
  // including their _id; OR ABORT makes a constraint violation fail the statement.
  private final EntityDeletionOrUpdateAdapter<MultiPartMessage> __updateAdapterOfMultiPartMessage;

  // Prepared once and reused through acquire/release; each holds a fixed SQL text with positional
  // parameters.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMultiPartMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMultiPartMessage_1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMultipartMessageContentToDecrypted;

  public MultiPartMessageDaoSDK_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMultiPartMessage = new EntityInsertionAdapter<MultiPartMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `multipartmessages` (`_id`,`callerid`,`calleridlocal`,`number`,`groupid`,`from_tag`,`date`,`multipart_number`,`is_decrypted`,`total_parts`,`is_outgoing`,`messagecontent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultiPartMessage value) {
        // Bind indexes must follow the column order in the query above (1 for _id through 12 for
        // messagecontent); null strings are bound as SQL NULL.
        stmt.bindLong(1, value._id);
        if (value.callerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callerId);
        }
        if (value.callerIdLocal == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.callerIdLocal);
        }
        if (value.number == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.number);
        }
        if (value.groupId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.groupId);
        }
        if (value.fromTag == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fromTag);
        }
        // The date goes through RoomDateTypeConverter; when that yields null, column 7 is stored
        // as NULL.
        final Long _tmp = RoomDateTypeConverter.toLong(value.date);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        stmt.bindLong(8, value.multipartNumber);
        // Booleans are stored as integers; the queries below treat is_decrypted=0 as not yet
        // decrypted and is_outgoing=0 as incoming, and the decrypt update writes 1.
        final int _tmp_1 = RoomBoolIntConverter.toInt(value.isDecrypted);
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.totalParts);
        final int _tmp_2 = RoomBoolIntConverter.toInt(value.isOutgoing);
        stmt.bindLong(11, _tmp_2);
        if (value.messageContent == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.messageContent);
        }
      }
    };
    this.__deletionAdapterOfMultiPartMessage = new EntityDeletionOrUpdateAdapter<MultiPartMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `multipartmessages` WHERE `callerid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultiPartMessage value) {
        // A null callerId binds NULL, and `callerid = NULL` is never true in SQL, so such an
        // entity deletes nothing.
        if (value.callerId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.callerId);
        }
      }
    };
    this.__updateAdapterOfMultiPartMessage = new EntityDeletionOrUpdateAdapter<MultiPartMessage>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `multipartmessages` SET `_id` = ?,`callerid` = ?,`calleridlocal` = ?,`number` = ?,`groupid` = ?,`from_tag` = ?,`date` = ?,`multipart_number` = ?,`is_decrypted` = ?,`total_parts` = ?,`is_outgoing` = ?,`messagecontent` = ? WHERE `callerid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultiPartMessage value) {
        // Parameters 1 to 12 mirror the insert binding; parameter 13 feeds the WHERE clause with
        // the same callerId, so a null callerId updates no row.
        stmt.bindLong(1, value._id);
        if (value.callerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callerId);
        }
        if (value.callerIdLocal == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.callerIdLocal);
        }
        if (value.number == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.number);
        }
        if (value.groupId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.groupId);
        }
        if (value.fromTag == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fromTag);
        }
        final Long _tmp = RoomDateTypeConverter.toLong(value.date);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        stmt.bindLong(8, value.multipartNumber);
        final int _tmp_1 = RoomBoolIntConverter.toInt(value.isDecrypted);
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.totalParts);
        final int _tmp_2 = RoomBoolIntConverter.toInt(value.isOutgoing);
        stmt.bindLong(11, _tmp_2);
        if (value.messageContent == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.messageContent);
        }
        if (value.callerId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.callerId);
        }
      }
    };
    this.__preparedStmtOfDeleteMultiPartMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every part belonging to one local caller id.
        final String _query = "DELETE FROM MULTIPARTMESSAGES WHERE calleridlocal=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMultiPartMessage_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Drops the parts at or above a given position, e.g. calleridlocal "x" with 3 removes
        // parts 3, 4 and 5 of "x" and keeps parts 1 and 2.
        final String _query = "DELETE FROM MULTIPARTMESSAGES WHERE calleridlocal=? AND multipart_number>=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMultipartMessageContentToDecrypted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the same content into every row with that callerid and marks them decrypted in
        // one statement.
        final String _query = "UPDATE MULTIPARTMESSAGES SET messagecontent=?,is_decrypted=1 WHERE callerid=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MultiPartMessage multiPartMessage) {
    // Room throws here if called from a suspending transaction, since this blocking transaction
    // would not join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row; an exception skips
      // setTransactionSuccessful, so endTransaction rolls the insert back.
      long _result = __insertionAdapterOfMultiPartMessage.insertAndReturnId(multiPartMessage);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<MultiPartMessage> multiPartMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in list order; one failing row rolls back the whole batch because all
      // inserts share this transaction.
      List<Long> _result = __insertionAdapterOfMultiPartMessage.insertAndReturnIdsList(multiPartMessages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final MultiPartMessage multiPartMessage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows removed, which can exceed 1 because the delete matches
      // by callerid.
      _total += __deletionAdapterOfMultiPartMessage.handle(multiPartMessage);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final MultiPartMessage multiPartMessage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns 0 when no row has the entity's callerId, and more than 1 when several parts share
      // it.
      _total += __updateAdapterOfMultiPartMessage.handle(multiPartMessage);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMultiPartMessage(final String localCallId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction starts and released in finally so it
    // returns to reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMultiPartMessage.acquire();
    int _argIndex = 1;
    if (localCallId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, localCallId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMultiPartMessage.release(_stmt);
    }
  }

  @Override
  public void deleteMultiPartMessage(final String callIDLocal, final int multipartNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMultiPartMessage_1.acquire();
    int _argIndex = 1;
    if (callIDLocal == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callIDLocal);
    }
    _argIndex = 2;
    // The part number is bound as a long for the multipart_number>= comparison.
    _stmt.bindLong(_argIndex, multipartNumber);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMultiPartMessage_1.release(_stmt);
    }
  }

  @Override
  public void updateMultipartMessageContentToDecrypted(final String callerId,
      final String decryptedContent) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMultipartMessageContentToDecrypted.acquire();
    int _argIndex = 1;
    // The SQL lists messagecontent before callerid, so the arguments are bound in the reverse of
    // the method's parameter order.
    if (decryptedContent == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, decryptedContent);
    }
    _argIndex = 2;
    if (callerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callerId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMultipartMessageContentToDecrypted.release(_stmt);
    }
  }

  @Override
  public Cursor getUnDecryptedMultiPartMessagesByNumber(final String number) {
    // Selects incoming parts for a number that are not yet decrypted; the caller owns the returned
    // cursor and must close it.
    final String _sql = "SELECT * FROM MULTIPARTMESSAGES WHERE number=? AND is_decrypted=0 AND is_outgoing=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    final Cursor _cursor = __db.query(_statement);
    return _cursor;
  }

  @Override
  public Cursor getUnDecryptedIncomingMultiPartMessagesByGroupID(final String groupID) {
    // Same filter as the number lookup but keyed on groupid, for group messages.
    final String _sql = "SELECT * FROM MULTIPARTMESSAGES WHERE groupid=? AND is_decrypted=0 AND is_outgoing=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupID);
    }
    final Cursor _cursor = __db.query(_statement);
    return _cursor;
  }

  @Override
  public Cursor getMultiPartMessagesByCallerIDLocal(final String callerIdLocal) {
    // Returns every part for the local caller id; the SQL has no ORDER BY, so callers cannot rely
    // on part order.
    final String _sql = "SELECT * FROM MULTIPARTMESSAGES WHERE calleridlocal=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callerIdLocal == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callerIdLocal);
    }
    final Cursor _cursor = __db.query(_statement);
    return _cursor;
  }

  @Override
  public String getlocalCallIDFromTimeStamp(final long timestamp) {
    // The timestamp must be in the same unit RoomDateTypeConverter.toLong stores, or the exact
    // date match finds nothing.
    final String _sql = "SELECT calleridlocal FROM MULTIPARTMESSAGES WHERE date=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Yields null both when no row matches and when the first matching row holds NULL, so
      // callers cannot tell the two apart.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are released here because the result has already been copied out as a
      // String.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getFromTagFromCallid(final String callid) {
    // Reads the from_tag of the first row with this callerid; a null callid binds NULL and
    // therefore always yields null.
    final String _sql = "SELECT from_tag FROM MULTIPARTMESSAGES WHERE callerid=? LIMIT 1";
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
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
