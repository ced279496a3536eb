/*
 * Stores and loads message rows of the `messages` table through a RoomDatabase, mapping every
 * SDKMessageEntry field to one of 39 columns when writing and back again when reading. Each write
 * (single or list insert, delete, update, and three bulk statements) opens a transaction, runs one
 * adapter or shared statement, marks success and ends the transaction in a finally block, so an
 * exception before the success mark rolls the change back. Each read builds a pooled
 * RoomSQLiteQuery, runs it through DBUtil.query, resolves column indexes by name once and copies
 * row values into new entries. Message type and status pass through converter instances held in
 * fields, while flag columns pass through the static RoomBoolIntConverter.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.sdkdb.entities.SDKMessageEntry;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomBoolIntConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageTableDaoSDK_Impl implements MessageTableDaoSDK {
  // Database that every method runs on; its beginTransaction, setTransactionSuccessful and
  // endTransaction calls bracket each write, and it owns the pooled statements the adapters and
  // shared statements compile.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE text and the 39-column binding; both insert and insertAll go
  // through this one adapter, so a column added to the entity must be added to its query and bind
  // together.
  private final EntityInsertionAdapter<SDKMessageEntry> __insertionAdapterOfSDKMessageEntry;

  // Converter instance used both when binding (fromMsgType) and when reading (toMsgType), so the
  // string written for a type is the same one read back.
  private final SDKMessageEntry.MessageTypeConverter __messageTypeConverter = new SDKMessageEntry.MessageTypeConverter();

  // Status counterpart of the type converter: fromMsgStatus on write and toMsgStatus on read,
  // sharing one instance for both directions.
  private final SDKMessageEntry.MessageStatusConverter __messageStatusConverter = new SDKMessageEntry.MessageStatusConverter();

  // Removes a row matched only by callID; every other field of the entity passed to delete is
  // ignored.
  private final EntityDeletionOrUpdateAdapter<SDKMessageEntry> __deletionAdapterOfSDKMessageEntry;

  // Rewrites all 39 columns of the row whose callID equals the entity's callID; it never adds a
  // row.
  private final EntityDeletionOrUpdateAdapter<SDKMessageEntry> __updateAdapterOfSDKMessageEntry;

  // Shared statement that empties the table; acquire and release let repeated deleteAll calls
  // reuse one compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement that trims the table down to its newest rows by timeStamp.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  // Shared statement that sets retransmissionCount to zero on every row in a single pass.
  private final SharedSQLiteStatement __preparedStmtOfResetRetransmissionCount;

  // Only defines query text and bind logic for each adapter and statement; no SQL touches the
  // table until one of the DAO methods runs.
  public MessageTableDaoSDK_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSDKMessageEntry = new EntityInsertionAdapter<SDKMessageEntry>(__db) {
      @Override
      public String createQuery() {
        // The OR REPLACE clause makes a conflicting row on a unique or primary-key constraint get
        // deleted and this one inserted in its place, so insert acts as an upsert instead of
        // failing. Placeholder n binds to the n-th listed column, and the bind method below must
        // fill positions 1 to 39 in exactly this order.
        return "INSERT OR REPLACE INTO `messages` (`callID`,`fromUser`,`user`,`branch`,`fromTag`,`toTag`,`msgContent`,`groupId`,`groupName`,`groupType`,`filePath`,`groupMembers`,`timeStamp`,`sendInFutureTimeStamp`,`oldTimeStamp`,`editCount`,`e2E`,`sequenceNumber`,`successful`,`msgType`,`msgStatus`,`multiPart`,`multiPartNumber`,`decrypted`,`ocid`,`orgmessage`,`qcid`,`qMIMEType`,`msgOriginator`,`lastSentTime`,`multicast`,`broadCastID`,`confideChat`,`confideFileName`,`sendOriginalTimestampFlag`,`retransmissionCount`,`burnTimerMillis`,`fullMessageAvailable`,`isMultipartLong`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SDKMessageEntry value) {
        // A null callID is written as SQL NULL instead of failing at bind time; whether the table
        // accepts it depends on the column's constraints.
        if (value.getCallID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCallID());
        }
        if (value.getFromUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFromUser());
        }
        if (value.getUser() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUser());
        }
        if (value.getBranch() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBranch());
        }
        if (value.getFromTag() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromTag());
        }
        if (value.getToTag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getToTag());
        }
        if (value.getMsgContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMsgContent());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGroupName());
        }
        if (value.getGroupType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroupType());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFilePath());
        }
        if (value.getGroupMembers() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGroupMembers());
        }
        // Numeric getters are bound directly; int and short values widen to long, so no range
        // check happens here.
        stmt.bindLong(13, value.getTimeStamp());
        stmt.bindLong(14, value.getSendInFutureTimeStamp());
        stmt.bindLong(15, value.getOldTimeStamp());
        stmt.bindLong(16, value.getEditCount());
        stmt.bindLong(17, value.getE2E());
        stmt.bindLong(18, value.getSequenceNumber());
        // Flags are stored as integers through RoomBoolIntConverter.toInt and read back with
        // toBoolean, so both directions must agree on the encoding.
        stmt.bindLong(19, RoomBoolIntConverter.toInt(value.isSuccessful()));
        final String _tmp_1;
        // The type converter turns the type into text first; a null from it becomes SQL NULL at
        // position 20.
        _tmp_1 = __messageTypeConverter.fromMsgType(value.getMsgType());
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_1);
        }
        final String _tmp_2;
        // Status goes through its converter the same way; a null result binds NULL at position 21.
        _tmp_2 = __messageStatusConverter.fromMsgStatus(value.getMsgStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_2);
        }
        // The multi-part flag is encoded through the same int converter as the other flags.
        stmt.bindLong(22, RoomBoolIntConverter.toInt(value.isMultiPart()));
        if (value.getMultiPartNumber() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMultiPartNumber());
        }
        // Decrypted flag, stored as an integer like the other booleans.
        stmt.bindLong(24, RoomBoolIntConverter.toInt(value.isDecrypted()));
        if (value.getOcid() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getOcid());
        }
        if (value.getOrgmessage() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getOrgmessage());
        }
        if (value.getQcid() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getQcid());
        }
        if (value.getQMIMEType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getQMIMEType());
        }
        if (value.getMsgOriginator() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getMsgOriginator());
        }
        // Last-sent time, multicast and broadcast id are numeric columns bound without conversion
        // at positions 30 to 32.
        stmt.bindLong(30, value.getLastSentTime());
        stmt.bindLong(31, value.getMulticast());
        stmt.bindLong(32, value.getBroadCastID());
        // Confide-chat flag converted to an integer for position 33.
        stmt.bindLong(33, RoomBoolIntConverter.toInt(value.isConfideChat()));
        if (value.getConfideFileName() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getConfideFileName());
        }
        // Positions 35 to 38 are plain numbers; retransmissionCount here is the value that
        // resetRetransmissionCount later sets back to zero for all rows.
        stmt.bindLong(35, value.getSendOriginalTimestampFlag());
        stmt.bindLong(36, value.getRetransmissionCount());
        stmt.bindLong(37, value.getBurnTimerMillis());
        stmt.bindLong(38, value.getFullMessageAvailable());
        // Position 39 closes the list, matching the 39 placeholders in the INSERT text.
        stmt.bindLong(39, RoomBoolIntConverter.toInt(value.isMultipartLong()));
      }
    };
    this.__deletionAdapterOfSDKMessageEntry = new EntityDeletionOrUpdateAdapter<SDKMessageEntry>(__db) {
      @Override
      public String createQuery() {
        // Matches on callID alone; a null callID binds NULL, and `callID = NULL` is never true in
        // SQL, so such a delete removes nothing and reports 0.
        return "DELETE FROM `messages` WHERE `callID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SDKMessageEntry value) {
        if (value.getCallID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCallID());
        }
      }
    };
    this.__updateAdapterOfSDKMessageEntry = new EntityDeletionOrUpdateAdapter<SDKMessageEntry>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT undoes this statement's change when it violates a constraint and raises an
        // error, which ends the surrounding transaction without the success mark. The WHERE clause
        // uses a 40th placeholder, so an entity with callID "a" writes columns 1 to 39 and matches
        // the row whose callID is "a".
        return "UPDATE OR ABORT `messages` SET `callID` = ?,`fromUser` = ?,`user` = ?,`branch` = ?,`fromTag` = ?,`toTag` = ?,`msgContent` = ?,`groupId` = ?,`groupName` = ?,`groupType` = ?,`filePath` = ?,`groupMembers` = ?,`timeStamp` = ?,`sendInFutureTimeStamp` = ?,`oldTimeStamp` = ?,`editCount` = ?,`e2E` = ?,`sequenceNumber` = ?,`successful` = ?,`msgType` = ?,`msgStatus` = ?,`multiPart` = ?,`multiPartNumber` = ?,`decrypted` = ?,`ocid` = ?,`orgmessage` = ?,`qcid` = ?,`qMIMEType` = ?,`msgOriginator` = ?,`lastSentTime` = ?,`multicast` = ?,`broadCastID` = ?,`confideChat` = ?,`confideFileName` = ?,`sendOriginalTimestampFlag` = ?,`retransmissionCount` = ?,`burnTimerMillis` = ?,`fullMessageAvailable` = ?,`isMultipartLong` = ? WHERE `callID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SDKMessageEntry value) {
        // Position 1 sets callID to the very value used in the WHERE clause, so update can never
        // change a row's callID.
        if (value.getCallID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCallID());
        }
        if (value.getFromUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFromUser());
        }
        if (value.getUser() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUser());
        }
        if (value.getBranch() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBranch());
        }
        if (value.getFromTag() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromTag());
        }
        if (value.getToTag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getToTag());
        }
        if (value.getMsgContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMsgContent());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGroupName());
        }
        if (value.getGroupType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroupType());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFilePath());
        }
        if (value.getGroupMembers() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGroupMembers());
        }
        // Numeric columns bound as longs, mirroring the insertion binding.
        stmt.bindLong(13, value.getTimeStamp());
        stmt.bindLong(14, value.getSendInFutureTimeStamp());
        stmt.bindLong(15, value.getOldTimeStamp());
        stmt.bindLong(16, value.getEditCount());
        stmt.bindLong(17, value.getE2E());
        stmt.bindLong(18, value.getSequenceNumber());
        stmt.bindLong(19, RoomBoolIntConverter.toInt(value.isSuccessful()));
        final String _tmp_1;
        // Same conversion of type and status to text as on insert, keeping stored values identical
        // whether a row was inserted or updated.
        _tmp_1 = __messageTypeConverter.fromMsgType(value.getMsgType());
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __messageStatusConverter.fromMsgStatus(value.getMsgStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_2);
        }
        stmt.bindLong(22, RoomBoolIntConverter.toInt(value.isMultiPart()));
        if (value.getMultiPartNumber() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMultiPartNumber());
        }
        stmt.bindLong(24, RoomBoolIntConverter.toInt(value.isDecrypted()));
        if (value.getOcid() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getOcid());
        }
        if (value.getOrgmessage() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getOrgmessage());
        }
        if (value.getQcid() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getQcid());
        }
        if (value.getQMIMEType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getQMIMEType());
        }
        if (value.getMsgOriginator() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getMsgOriginator());
        }
        stmt.bindLong(30, value.getLastSentTime());
        stmt.bindLong(31, value.getMulticast());
        stmt.bindLong(32, value.getBroadCastID());
        stmt.bindLong(33, RoomBoolIntConverter.toInt(value.isConfideChat()));
        if (value.getConfideFileName() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getConfideFileName());
        }
        stmt.bindLong(35, value.getSendOriginalTimestampFlag());
        stmt.bindLong(36, value.getRetransmissionCount());
        stmt.bindLong(37, value.getBurnTimerMillis());
        stmt.bindLong(38, value.getFullMessageAvailable());
        // The last SET column; after it only the WHERE key remains.
        stmt.bindLong(39, RoomBoolIntConverter.toInt(value.isMultipartLong()));
        // Position 40 feeds the WHERE clause; a null callID here binds NULL and matches no row, so
        // the update reports 0.
        if (value.getCallID() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getCallID());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed.
        final String _query = "DELETE FROM messages";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the 1000 rows with the largest timeStamp and deletes the rest: with 1200 rows the
        // 200 oldest go, with 1000 or fewer nothing is removed. When several rows share the
        // timeStamp at the cut-off, ORDER BY does not fix which of them stay. A row whose callID
        // is NULL makes NOT IN evaluate to NULL rather than true, so that row is not deleted.
        final String _query = "DELETE FROM messages WHERE callID NOT IN (SELECT callID from messages ORDER BY timeStamp DESC LIMIT 1000)";
        return _query;
      }
    };
    this.__preparedStmtOfResetRetransmissionCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // WHERE 1=1 matches every row, so all counters go back to zero in one statement.
        final String _query = "UPDATE messages SET retransmissionCount=0 WHERE 1=1";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SDKMessageEntry entity) {
    // Room throws here when a blocking DAO call is made from inside a coroutine-based transaction,
    // instead of letting the call wait on the connection.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSDKMessageEntry.insertAndReturnId(entity);
      // The success mark comes only after the insert finished; if insertAndReturnId throws,
      // endTransaction in finally runs without it and the insert is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<SDKMessageEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfSDKMessageEntry.insertAndReturnIdsList(entities);
      // Marked successful only after the last entry is written, so a failure partway through
      // discards the rows already written in this call.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SDKMessageEntry entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the bound DELETE and returns the affected row count, which becomes the
      // method's result.
      _total +=__deletionAdapterOfSDKMessageEntry.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SDKMessageEntry entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all 40 placeholders and returns the number of rows changed.
      _total +=__updateAdapterOfSDKMessageEntry.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns a count, which this method drops because it returns void.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction; releasing earlier would let another caller take the
      // statement while this one is still using it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteOld() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOld.release(_stmt);
    }
  }

  @Override
  public void resetRetransmissionCount() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetRetransmissionCount.acquire();
    __db.beginTransaction();
    try {
      // The update count is dropped because the method returns void.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetRetransmissionCount.release(_stmt);
    }
  }

  @Override
  public List<SDKMessageEntry> getAll() {
    final String _sql = "SELECT * FROM messages";
    // Takes a pooled query object with zero arguments; it must be released in the finally block so
    // the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false uses the cursor as returned instead of copying it, and null means the query
    // cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop; getColumnIndexOrThrow throws if
      // the table lacks a column the entity expects, for example after the schema and entity drift
      // apart.
      final int _cursorIndexOfCallID = CursorUtil.getColumnIndexOrThrow(_cursor, "callID");
      final int _cursorIndexOfFromUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUser");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
      final int _cursorIndexOfFromTag = CursorUtil.getColumnIndexOrThrow(_cursor, "fromTag");
      final int _cursorIndexOfToTag = CursorUtil.getColumnIndexOrThrow(_cursor, "toTag");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "groupType");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfGroupMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMembers");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfSendInFutureTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sendInFutureTimeStamp");
      final int _cursorIndexOfOldTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "oldTimeStamp");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "editCount");
      final int _cursorIndexOfE2E = CursorUtil.getColumnIndexOrThrow(_cursor, "e2E");
      final int _cursorIndexOfSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sequenceNumber");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfMsgStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "msgStatus");
      final int _cursorIndexOfMultiPart = CursorUtil.getColumnIndexOrThrow(_cursor, "multiPart");
      final int _cursorIndexOfMultiPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "multiPartNumber");
      final int _cursorIndexOfDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "decrypted");
      final int _cursorIndexOfOcid = CursorUtil.getColumnIndexOrThrow(_cursor, "ocid");
      final int _cursorIndexOfOrgmessage = CursorUtil.getColumnIndexOrThrow(_cursor, "orgmessage");
      final int _cursorIndexOfQcid = CursorUtil.getColumnIndexOrThrow(_cursor, "qcid");
      final int _cursorIndexOfQMIMEType = CursorUtil.getColumnIndexOrThrow(_cursor, "qMIMEType");
      final int _cursorIndexOfMsgOriginator = CursorUtil.getColumnIndexOrThrow(_cursor, "msgOriginator");
      final int _cursorIndexOfLastSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSentTime");
      final int _cursorIndexOfMulticast = CursorUtil.getColumnIndexOrThrow(_cursor, "multicast");
      final int _cursorIndexOfBroadCastID = CursorUtil.getColumnIndexOrThrow(_cursor, "broadCastID");
      final int _cursorIndexOfConfideChat = CursorUtil.getColumnIndexOrThrow(_cursor, "confideChat");
      final int _cursorIndexOfConfideFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "confideFileName");
      final int _cursorIndexOfSendOriginalTimestampFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "sendOriginalTimestampFlag");
      final int _cursorIndexOfRetransmissionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retransmissionCount");
      final int _cursorIndexOfBurnTimerMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "burnTimerMillis");
      final int _cursorIndexOfFullMessageAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "fullMessageAvailable");
      final int _cursorIndexOfIsMultipartLong = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultipartLong");
      // Presized to the cursor's row count so the list does not grow while rows are added.
      final List<SDKMessageEntry> _result = new ArrayList<SDKMessageEntry>(_cursor.getCount());
      // moveToNext starts before the first row and returns false once past the last, so each row
      // is visited exactly once.
      while(_cursor.moveToNext()) {
        final SDKMessageEntry _item;
        _item = new SDKMessageEntry();
        final String _tmpCallID;
        // Text columns are null-checked first so a SQL NULL becomes a Java null instead of relying
        // on what getString returns for NULL.
        if (_cursor.isNull(_cursorIndexOfCallID)) {
          _tmpCallID = null;
        } else {
          _tmpCallID = _cursor.getString(_cursorIndexOfCallID);
        }
        _item.setCallID(_tmpCallID);
        final String _tmpFromUser;
        if (_cursor.isNull(_cursorIndexOfFromUser)) {
          _tmpFromUser = null;
        } else {
          _tmpFromUser = _cursor.getString(_cursorIndexOfFromUser);
        }
        _item.setFromUser(_tmpFromUser);
        final String _tmpUser;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        _item.setUser(_tmpUser);
        final String _tmpBranch;
        if (_cursor.isNull(_cursorIndexOfBranch)) {
          _tmpBranch = null;
        } else {
          _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
        }
        _item.setBranch(_tmpBranch);
        final String _tmpFromTag;
        if (_cursor.isNull(_cursorIndexOfFromTag)) {
          _tmpFromTag = null;
        } else {
          _tmpFromTag = _cursor.getString(_cursorIndexOfFromTag);
        }
        _item.setFromTag(_tmpFromTag);
        final String _tmpToTag;
        if (_cursor.isNull(_cursorIndexOfToTag)) {
          _tmpToTag = null;
        } else {
          _tmpToTag = _cursor.getString(_cursorIndexOfToTag);
        }
        _item.setToTag(_tmpToTag);
        final String _tmpMsgContent;
        if (_cursor.isNull(_cursorIndexOfMsgContent)) {
          _tmpMsgContent = null;
        } else {
          _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
        }
        _item.setMsgContent(_tmpMsgContent);
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        _item.setGroupId(_tmpGroupId);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _item.setGroupName(_tmpGroupName);
        final String _tmpGroupType;
        if (_cursor.isNull(_cursorIndexOfGroupType)) {
          _tmpGroupType = null;
        } else {
          _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
        }
        _item.setGroupType(_tmpGroupType);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpGroupMembers;
        if (_cursor.isNull(_cursorIndexOfGroupMembers)) {
          _tmpGroupMembers = null;
        } else {
          _tmpGroupMembers = _cursor.getString(_cursorIndexOfGroupMembers);
        }
        _item.setGroupMembers(_tmpGroupMembers);
        final long _tmpTimeStamp;
        // Numeric columns are read with the getter matching each setter's type, with no null
        // check.
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTimeStamp);
        final long _tmpSendInFutureTimeStamp;
        _tmpSendInFutureTimeStamp = _cursor.getLong(_cursorIndexOfSendInFutureTimeStamp);
        _item.setSendInFutureTimeStamp(_tmpSendInFutureTimeStamp);
        final long _tmpOldTimeStamp;
        _tmpOldTimeStamp = _cursor.getLong(_cursorIndexOfOldTimeStamp);
        _item.setOldTimeStamp(_tmpOldTimeStamp);
        final int _tmpEditCount;
        _tmpEditCount = _cursor.getInt(_cursorIndexOfEditCount);
        _item.setEditCount(_tmpEditCount);
        final int _tmpE2E;
        _tmpE2E = _cursor.getInt(_cursorIndexOfE2E);
        _item.setE2E(_tmpE2E);
        final int _tmpSequenceNumber;
        _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
        _item.setSequenceNumber(_tmpSequenceNumber);
        final Boolean _tmpSuccessful;
        final int _tmp;
        // The stored integer is turned back into a Boolean through the same converter used when
        // binding.
        _tmp = _cursor.getInt(_cursorIndexOfSuccessful);
        _tmpSuccessful = RoomBoolIntConverter.toBoolean(_tmp);
        _item.setSuccessful(_tmpSuccessful);
        final String _tmp_1;
        // The raw type text, or null for SQL NULL, is handed to the converter, which decides what
        // a null or unknown value becomes.
        if (_cursor.isNull(_cursorIndexOfMsgType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMsgType);
        }
        _item.setMsgType(__messageTypeConverter.toMsgType(_tmp_1));
        final String _tmp_2;
        // Status text goes through its converter the same way as type.
        if (_cursor.isNull(_cursorIndexOfMsgStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMsgStatus);
        }
        _item.setMsgStatus(__messageStatusConverter.toMsgStatus(_tmp_2));
        final Boolean _tmpMultiPart;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMultiPart);
        _tmpMultiPart = RoomBoolIntConverter.toBoolean(_tmp_3);
        _item.setMultiPart(_tmpMultiPart);
        final String _tmpMultiPartNumber;
        if (_cursor.isNull(_cursorIndexOfMultiPartNumber)) {
          _tmpMultiPartNumber = null;
        } else {
          _tmpMultiPartNumber = _cursor.getString(_cursorIndexOfMultiPartNumber);
        }
        _item.setMultiPartNumber(_tmpMultiPartNumber);
        final Boolean _tmpDecrypted;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDecrypted);
        _tmpDecrypted = RoomBoolIntConverter.toBoolean(_tmp_4);
        _item.setDecrypted(_tmpDecrypted);
        final String _tmpOcid;
        if (_cursor.isNull(_cursorIndexOfOcid)) {
          _tmpOcid = null;
        } else {
          _tmpOcid = _cursor.getString(_cursorIndexOfOcid);
        }
        _item.setOcid(_tmpOcid);
        final String _tmpOrgmessage;
        if (_cursor.isNull(_cursorIndexOfOrgmessage)) {
          _tmpOrgmessage = null;
        } else {
          _tmpOrgmessage = _cursor.getString(_cursorIndexOfOrgmessage);
        }
        _item.setOrgmessage(_tmpOrgmessage);
        final String _tmpQcid;
        if (_cursor.isNull(_cursorIndexOfQcid)) {
          _tmpQcid = null;
        } else {
          _tmpQcid = _cursor.getString(_cursorIndexOfQcid);
        }
        _item.setQcid(_tmpQcid);
        final String _tmpQMIMEType;
        if (_cursor.isNull(_cursorIndexOfQMIMEType)) {
          _tmpQMIMEType = null;
        } else {
          _tmpQMIMEType = _cursor.getString(_cursorIndexOfQMIMEType);
        }
        _item.setQMIMEType(_tmpQMIMEType);
        final String _tmpMsgOriginator;
        if (_cursor.isNull(_cursorIndexOfMsgOriginator)) {
          _tmpMsgOriginator = null;
        } else {
          _tmpMsgOriginator = _cursor.getString(_cursorIndexOfMsgOriginator);
        }
        _item.setMsgOriginator(_tmpMsgOriginator);
        final long _tmpLastSentTime;
        _tmpLastSentTime = _cursor.getLong(_cursorIndexOfLastSentTime);
        _item.setLastSentTime(_tmpLastSentTime);
        final short _tmpMulticast;
        // Read with getShort to match the setter, although it was written through bindLong; a
        // stored value outside the short range would not read back unchanged.
        _tmpMulticast = _cursor.getShort(_cursorIndexOfMulticast);
        _item.setMulticast(_tmpMulticast);
        final long _tmpBroadCastID;
        _tmpBroadCastID = _cursor.getLong(_cursorIndexOfBroadCastID);
        _item.setBroadCastID(_tmpBroadCastID);
        final Boolean _tmpConfideChat;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfConfideChat);
        _tmpConfideChat = RoomBoolIntConverter.toBoolean(_tmp_5);
        _item.setConfideChat(_tmpConfideChat);
        final String _tmpConfideFileName;
        if (_cursor.isNull(_cursorIndexOfConfideFileName)) {
          _tmpConfideFileName = null;
        } else {
          _tmpConfideFileName = _cursor.getString(_cursorIndexOfConfideFileName);
        }
        _item.setConfideFileName(_tmpConfideFileName);
        // Same short read as multicast, matching the setter's type.
        final short _tmpSendOriginalTimestampFlag;
        _tmpSendOriginalTimestampFlag = _cursor.getShort(_cursorIndexOfSendOriginalTimestampFlag);
        _item.setSendOriginalTimestampFlag(_tmpSendOriginalTimestampFlag);
        final long _tmpRetransmissionCount;
        _tmpRetransmissionCount = _cursor.getLong(_cursorIndexOfRetransmissionCount);
        _item.setRetransmissionCount(_tmpRetransmissionCount);
        final long _tmpBurnTimerMillis;
        _tmpBurnTimerMillis = _cursor.getLong(_cursorIndexOfBurnTimerMillis);
        _item.setBurnTimerMillis(_tmpBurnTimerMillis);
        final int _tmpFullMessageAvailable;
        _tmpFullMessageAvailable = _cursor.getInt(_cursorIndexOfFullMessageAvailable);
        _item.setFullMessageAvailable(_tmpFullMessageAvailable);
        // Unlike the other flags, which go through a boxed Boolean, this one is kept as a
        // primitive boolean before the setter.
        final boolean _tmpIsMultipartLong;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsMultipartLong);
        _tmpIsMultipartLong = RoomBoolIntConverter.toBoolean(_tmp_6);
        _item.setMultipartLong(_tmpIsMultipartLong);
        // Each row gets its own new entry, so the returned entries share no state.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws partway
      // through.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SDKMessageEntry getMessage(final String callID) {
    final String _sql = "SELECT * FROM messages WHERE callID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null callID binds NULL, and `callID=NULL` never matches in SQL, so the method then returns
    // null.
    if (callID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callID);
    }
    // Same guard as the write methods: blocking reads are refused from inside a coroutine-based
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name before checking for a row, so a missing column throws even
      // when no row matches.
      final int _cursorIndexOfCallID = CursorUtil.getColumnIndexOrThrow(_cursor, "callID");
      final int _cursorIndexOfFromUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUser");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
      final int _cursorIndexOfFromTag = CursorUtil.getColumnIndexOrThrow(_cursor, "fromTag");
      final int _cursorIndexOfToTag = CursorUtil.getColumnIndexOrThrow(_cursor, "toTag");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "groupType");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfGroupMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMembers");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfSendInFutureTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sendInFutureTimeStamp");
      final int _cursorIndexOfOldTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "oldTimeStamp");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "editCount");
      final int _cursorIndexOfE2E = CursorUtil.getColumnIndexOrThrow(_cursor, "e2E");
      final int _cursorIndexOfSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sequenceNumber");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfMsgStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "msgStatus");
      final int _cursorIndexOfMultiPart = CursorUtil.getColumnIndexOrThrow(_cursor, "multiPart");
      final int _cursorIndexOfMultiPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "multiPartNumber");
      final int _cursorIndexOfDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "decrypted");
      final int _cursorIndexOfOcid = CursorUtil.getColumnIndexOrThrow(_cursor, "ocid");
      final int _cursorIndexOfOrgmessage = CursorUtil.getColumnIndexOrThrow(_cursor, "orgmessage");
      final int _cursorIndexOfQcid = CursorUtil.getColumnIndexOrThrow(_cursor, "qcid");
      final int _cursorIndexOfQMIMEType = CursorUtil.getColumnIndexOrThrow(_cursor, "qMIMEType");
      final int _cursorIndexOfMsgOriginator = CursorUtil.getColumnIndexOrThrow(_cursor, "msgOriginator");
      final int _cursorIndexOfLastSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSentTime");
      final int _cursorIndexOfMulticast = CursorUtil.getColumnIndexOrThrow(_cursor, "multicast");
      final int _cursorIndexOfBroadCastID = CursorUtil.getColumnIndexOrThrow(_cursor, "broadCastID");
      final int _cursorIndexOfConfideChat = CursorUtil.getColumnIndexOrThrow(_cursor, "confideChat");
      final int _cursorIndexOfConfideFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "confideFileName");
      final int _cursorIndexOfSendOriginalTimestampFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "sendOriginalTimestampFlag");
      final int _cursorIndexOfRetransmissionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retransmissionCount");
      final int _cursorIndexOfBurnTimerMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "burnTimerMillis");
      final int _cursorIndexOfFullMessageAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "fullMessageAvailable");
      final int _cursorIndexOfIsMultipartLong = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultipartLong");
      final SDKMessageEntry _result;
      // moveToFirst returns false for an empty result, which takes the null branch below.
      if(_cursor.moveToFirst()) {
        // Fields are copied with the same null checks and conversions as in getAll, so both reads
        // produce identical entries for the same row.
        _result = new SDKMessageEntry();
        final String _tmpCallID;
        if (_cursor.isNull(_cursorIndexOfCallID)) {
          _tmpCallID = null;
        } else {
          _tmpCallID = _cursor.getString(_cursorIndexOfCallID);
        }
        _result.setCallID(_tmpCallID);
        final String _tmpFromUser;
        if (_cursor.isNull(_cursorIndexOfFromUser)) {
          _tmpFromUser = null;
        } else {
          _tmpFromUser = _cursor.getString(_cursorIndexOfFromUser);
        }
        _result.setFromUser(_tmpFromUser);
        final String _tmpUser;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        _result.setUser(_tmpUser);
        final String _tmpBranch;
        if (_cursor.isNull(_cursorIndexOfBranch)) {
          _tmpBranch = null;
        } else {
          _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
        }
        _result.setBranch(_tmpBranch);
        final String _tmpFromTag;
        if (_cursor.isNull(_cursorIndexOfFromTag)) {
          _tmpFromTag = null;
        } else {
          _tmpFromTag = _cursor.getString(_cursorIndexOfFromTag);
        }
        _result.setFromTag(_tmpFromTag);
        final String _tmpToTag;
        if (_cursor.isNull(_cursorIndexOfToTag)) {
          _tmpToTag = null;
        } else {
          _tmpToTag = _cursor.getString(_cursorIndexOfToTag);
        }
        _result.setToTag(_tmpToTag);
        final String _tmpMsgContent;
        if (_cursor.isNull(_cursorIndexOfMsgContent)) {
          _tmpMsgContent = null;
        } else {
          _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
        }
        _result.setMsgContent(_tmpMsgContent);
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        _result.setGroupId(_tmpGroupId);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _result.setGroupName(_tmpGroupName);
        final String _tmpGroupType;
        if (_cursor.isNull(_cursorIndexOfGroupType)) {
          _tmpGroupType = null;
        } else {
          _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
        }
        _result.setGroupType(_tmpGroupType);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpGroupMembers;
        if (_cursor.isNull(_cursorIndexOfGroupMembers)) {
          _tmpGroupMembers = null;
        } else {
          _tmpGroupMembers = _cursor.getString(_cursorIndexOfGroupMembers);
        }
        _result.setGroupMembers(_tmpGroupMembers);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.setTimeStamp(_tmpTimeStamp);
        final long _tmpSendInFutureTimeStamp;
        _tmpSendInFutureTimeStamp = _cursor.getLong(_cursorIndexOfSendInFutureTimeStamp);
        _result.setSendInFutureTimeStamp(_tmpSendInFutureTimeStamp);
        final long _tmpOldTimeStamp;
        _tmpOldTimeStamp = _cursor.getLong(_cursorIndexOfOldTimeStamp);
        _result.setOldTimeStamp(_tmpOldTimeStamp);
        final int _tmpEditCount;
        _tmpEditCount = _cursor.getInt(_cursorIndexOfEditCount);
        _result.setEditCount(_tmpEditCount);
        final int _tmpE2E;
        _tmpE2E = _cursor.getInt(_cursorIndexOfE2E);
        _result.setE2E(_tmpE2E);
        final int _tmpSequenceNumber;
        _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
        _result.setSequenceNumber(_tmpSequenceNumber);
        final Boolean _tmpSuccessful;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSuccessful);
        _tmpSuccessful = RoomBoolIntConverter.toBoolean(_tmp);
        _result.setSuccessful(_tmpSuccessful);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMsgType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMsgType);
        }
        // The type text, possibly null, is converted back the same way as in getAll.
        _result.setMsgType(__messageTypeConverter.toMsgType(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMsgStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMsgStatus);
        }
        _result.setMsgStatus(__messageStatusConverter.toMsgStatus(_tmp_2));
        final Boolean _tmpMultiPart;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMultiPart);
        _tmpMultiPart = RoomBoolIntConverter.toBoolean(_tmp_3);
        _result.setMultiPart(_tmpMultiPart);
        final String _tmpMultiPartNumber;
        if (_cursor.isNull(_cursorIndexOfMultiPartNumber)) {
          _tmpMultiPartNumber = null;
        } else {
          _tmpMultiPartNumber = _cursor.getString(_cursorIndexOfMultiPartNumber);
        }
        _result.setMultiPartNumber(_tmpMultiPartNumber);
        final Boolean _tmpDecrypted;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDecrypted);
        _tmpDecrypted = RoomBoolIntConverter.toBoolean(_tmp_4);
        _result.setDecrypted(_tmpDecrypted);
        final String _tmpOcid;
        if (_cursor.isNull(_cursorIndexOfOcid)) {
          _tmpOcid = null;
        } else {
          _tmpOcid = _cursor.getString(_cursorIndexOfOcid);
        }
        _result.setOcid(_tmpOcid);
        final String _tmpOrgmessage;
        if (_cursor.isNull(_cursorIndexOfOrgmessage)) {
          _tmpOrgmessage = null;
        } else {
          _tmpOrgmessage = _cursor.getString(_cursorIndexOfOrgmessage);
        }
        _result.setOrgmessage(_tmpOrgmessage);
        final String _tmpQcid;
        if (_cursor.isNull(_cursorIndexOfQcid)) {
          _tmpQcid = null;
        } else {
          _tmpQcid = _cursor.getString(_cursorIndexOfQcid);
        }
        _result.setQcid(_tmpQcid);
        final String _tmpQMIMEType;
        if (_cursor.isNull(_cursorIndexOfQMIMEType)) {
          _tmpQMIMEType = null;
        } else {
          _tmpQMIMEType = _cursor.getString(_cursorIndexOfQMIMEType);
        }
        _result.setQMIMEType(_tmpQMIMEType);
        final String _tmpMsgOriginator;
        if (_cursor.isNull(_cursorIndexOfMsgOriginator)) {
          _tmpMsgOriginator = null;
        } else {
          _tmpMsgOriginator = _cursor.getString(_cursorIndexOfMsgOriginator);
        }
        _result.setMsgOriginator(_tmpMsgOriginator);
        final long _tmpLastSentTime;
        _tmpLastSentTime = _cursor.getLong(_cursorIndexOfLastSentTime);
        _result.setLastSentTime(_tmpLastSentTime);
        final short _tmpMulticast;
        // Short read of multicast, matching the setter's type as in getAll.
        _tmpMulticast = _cursor.getShort(_cursorIndexOfMulticast);
        _result.setMulticast(_tmpMulticast);
        final long _tmpBroadCastID;
        _tmpBroadCastID = _cursor.getLong(_cursorIndexOfBroadCastID);
        _result.setBroadCastID(_tmpBroadCastID);
        final Boolean _tmpConfideChat;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfConfideChat);
        _tmpConfideChat = RoomBoolIntConverter.toBoolean(_tmp_5);
        _result.setConfideChat(_tmpConfideChat);
        final String _tmpConfideFileName;
        if (_cursor.isNull(_cursorIndexOfConfideFileName)) {
          _tmpConfideFileName = null;
        } else {
          _tmpConfideFileName = _cursor.getString(_cursorIndexOfConfideFileName);
        }
        _result.setConfideFileName(_tmpConfideFileName);
        final short _tmpSendOriginalTimestampFlag;
        _tmpSendOriginalTimestampFlag = _cursor.getShort(_cursorIndexOfSendOriginalTimestampFlag);
        _result.setSendOriginalTimestampFlag(_tmpSendOriginalTimestampFlag);
        final long _tmpRetransmissionCount;
        _tmpRetransmissionCount = _cursor.getLong(_cursorIndexOfRetransmissionCount);
        _result.setRetransmissionCount(_tmpRetransmissionCount);
        final long _tmpBurnTimerMillis;
        _tmpBurnTimerMillis = _cursor.getLong(_cursorIndexOfBurnTimerMillis);
        _result.setBurnTimerMillis(_tmpBurnTimerMillis);
        final int _tmpFullMessageAvailable;
        _tmpFullMessageAvailable = _cursor.getInt(_cursorIndexOfFullMessageAvailable);
        _result.setFullMessageAvailable(_tmpFullMessageAvailable);
        final boolean _tmpIsMultipartLong;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsMultipartLong);
        _tmpIsMultipartLong = RoomBoolIntConverter.toBoolean(_tmp_6);
        // Last column mapped; the filled entry is returned once the cursor and query are cleaned
        // up below.
        _result.setMultipartLong(_tmpIsMultipartLong);
      } else {
        // No matching row: null is returned instead of an empty entry, so callers must check for
        // it.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on both the found and not-found paths and when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, meaning no converter instance has to be supplied from outside; the type
  // and status converters are created in this class's own fields.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
