/*
 * Provides the Room database for three tables: `messages`, `multipartmessages` and
 * `messageHistoryTimeline`. It also hands out one DAO object per table. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops and validates those tables and forwards lifecycle
 * events to registered callbacks; the configured factory then builds the actual SQLite helper
 * around it. The invalidation tracker and clearAllTables name the same three tables, so a table
 * rename must be made in the create and drop statements, validation, tracker and delete statements
 * together. Each DAO accessor builds its object on the first call and returns that same object
 * afterwards.
 */
package com.elvalio.itelmobiledialer.sdkdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvalio.itelmobiledialer.sdkdb.dao.MessageHistoryTimeDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MessageHistoryTimeDaoSDK_Impl;
import com.elvalio.itelmobiledialer.sdkdb.dao.MessageTableDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MessageTableDaoSDK_Impl;
import com.elvalio.itelmobiledialer.sdkdb.dao.MultiPartMessageDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MultiPartMessageDaoSDK_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the Room hooks and DAO accessors that SDKDatabase declares, with one lazily built DAO
 * per table.
 */
public final class SDKDatabase_Impl extends SDKDatabase {
  /**
   * The three cached DAO fields stay null until their accessor first runs; volatile lets the
   * unlocked null check in each accessor see a fully constructed object.
   */
  private volatile MessageHistoryTimeDaoSDK _messageHistoryTimeDaoSDK;

  private volatile MessageTableDaoSDK _messageTableDaoSDK;

  private volatile MultiPartMessageDaoSDK _multiPartMessageDaoSDK;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 passed to Delegate is the schema version Room compares with the file's stored version
    // to choose between creating and migrating. The two trailing strings are the identity values
    // RoomOpenHelper checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // callID is the only key column. Each DEFAULT here must match the default string given for
        // that column in onValidateSchema, or validation fails on a freshly created file; for
        // example, broadCastID is -1 in both places and decrypted is 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`callID` TEXT NOT NULL, `fromUser` TEXT DEFAULT '', `user` TEXT DEFAULT '', `branch` TEXT DEFAULT '', `fromTag` TEXT DEFAULT '', `toTag` TEXT DEFAULT '', `msgContent` TEXT DEFAULT '', `groupId` TEXT DEFAULT '', `groupName` TEXT DEFAULT '', `groupType` TEXT DEFAULT '', `filePath` TEXT DEFAULT '', `groupMembers` TEXT DEFAULT '', `timeStamp` INTEGER NOT NULL DEFAULT 0, `sendInFutureTimeStamp` INTEGER NOT NULL DEFAULT 0, `oldTimeStamp` INTEGER NOT NULL DEFAULT 0, `editCount` INTEGER NOT NULL DEFAULT 0, `e2E` INTEGER NOT NULL DEFAULT 0, `sequenceNumber` INTEGER NOT NULL DEFAULT 0, `successful` INTEGER NOT NULL DEFAULT 0, `msgType` TEXT NOT NULL DEFAULT '', `msgStatus` TEXT NOT NULL DEFAULT '', `multiPart` INTEGER NOT NULL DEFAULT 0, `multiPartNumber` TEXT DEFAULT '0', `decrypted` INTEGER NOT NULL DEFAULT 1, `ocid` TEXT DEFAULT '', `orgmessage` TEXT DEFAULT '', `qcid` TEXT DEFAULT '', `qMIMEType` TEXT DEFAULT '', `msgOriginator` TEXT DEFAULT '', `lastSentTime` INTEGER NOT NULL DEFAULT 0, `multicast` INTEGER NOT NULL DEFAULT 0, `broadCastID` INTEGER NOT NULL DEFAULT -1, `confideChat` INTEGER NOT NULL DEFAULT 0, `confideFileName` TEXT DEFAULT '', `sendOriginalTimestampFlag` INTEGER NOT NULL DEFAULT 0, `retransmissionCount` INTEGER NOT NULL DEFAULT 0, `burnTimerMillis` INTEGER NOT NULL DEFAULT -1, `fullMessageAvailable` INTEGER NOT NULL DEFAULT 1, `isMultipartLong` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`callID`))");
        // The key is callerid, not _id. _id is a required integer with no default, so inserts must
        // supply it, and rows are unique per callerid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `multipartmessages` (`_id` INTEGER NOT NULL, `callerid` TEXT NOT NULL, `calleridlocal` TEXT, `number` TEXT NOT NULL, `groupid` TEXT NOT NULL, `from_tag` TEXT, `date` INTEGER NOT NULL, `multipart_number` INTEGER NOT NULL, `is_decrypted` INTEGER NOT NULL, `total_parts` INTEGER NOT NULL, `is_outgoing` INTEGER NOT NULL, `messagecontent` TEXT NOT NULL, PRIMARY KEY(`callerid`))");
        // id is the key; from_date and to_date are the only nullable columns here besides none in
        // the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messageHistoryTimeline` (`id` INTEGER NOT NULL, `group_or_user` TEXT NOT NULL, `from_date` INTEGER, `to_date` INTEGER, `is_group_chat` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds Room's stored schema identity and is not an entity table, so
        // dropAllTables and clearAllTables leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row. The string written must equal
        // the first string passed after the delegate, or the next open reports an identity
        // mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e3aa81feae00563c2bc6c5d446958503')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; callbacks are then told a destructive migration
        // happened so they can react to the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `multipartmessages`");
        _db.execSQL("DROP TABLE IF EXISTS `messageHistoryTimeline`");
        // mCallbacks is null when no callbacks were registered. The index loop then visits each
        // callback in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables has built the schema, so each callback sees all three tables
        // already present.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and tracking is set up before user callbacks run, so writes made
        // inside onOpen callbacks are seen by the invalidation tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears Room's FTS sync triggers before any migration step changes tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each table in turn: it builds the expected TableInfo, reads the real one with
      // TableInfo.read and compares them. The first mismatch returns a failure naming the table
      // and entity class with expected and found text. Later tables are not checked once one
      // fails.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity 39 equals the column count. Column arguments are name, type, not-null flag,
        // key position (0 means not in the key) and default text; for example, callID is required
        // with key position 1 and no default, while fromUser is nullable with default ''.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(39);
        _columnsMessages.put("callID", new TableInfo.Column("callID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("fromUser", new TableInfo.Column("fromUser", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("user", new TableInfo.Column("user", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("branch", new TableInfo.Column("branch", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("fromTag", new TableInfo.Column("fromTag", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("toTag", new TableInfo.Column("toTag", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("msgContent", new TableInfo.Column("msgContent", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("groupType", new TableInfo.Column("groupType", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("groupMembers", new TableInfo.Column("groupMembers", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sendInFutureTimeStamp", new TableInfo.Column("sendInFutureTimeStamp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("oldTimeStamp", new TableInfo.Column("oldTimeStamp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("editCount", new TableInfo.Column("editCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("e2E", new TableInfo.Column("e2E", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sequenceNumber", new TableInfo.Column("sequenceNumber", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("successful", new TableInfo.Column("successful", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("msgType", new TableInfo.Column("msgType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("msgStatus", new TableInfo.Column("msgStatus", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("multiPart", new TableInfo.Column("multiPart", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // This default is the quoted text '0', unlike the bare 0 of integer columns, because
        // multiPartNumber is a TEXT column.
        _columnsMessages.put("multiPartNumber", new TableInfo.Column("multiPartNumber", "TEXT", false, 0, "'0'", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("decrypted", new TableInfo.Column("decrypted", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("ocid", new TableInfo.Column("ocid", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("orgmessage", new TableInfo.Column("orgmessage", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("qcid", new TableInfo.Column("qcid", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("qMIMEType", new TableInfo.Column("qMIMEType", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("msgOriginator", new TableInfo.Column("msgOriginator", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("lastSentTime", new TableInfo.Column("lastSentTime", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("multicast", new TableInfo.Column("multicast", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("broadCastID", new TableInfo.Column("broadCastID", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("confideChat", new TableInfo.Column("confideChat", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("confideFileName", new TableInfo.Column("confideFileName", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sendOriginalTimestampFlag", new TableInfo.Column("sendOriginalTimestampFlag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("retransmissionCount", new TableInfo.Column("retransmissionCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("burnTimerMillis", new TableInfo.Column("burnTimerMillis", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("fullMessageAvailable", new TableInfo.Column("fullMessageAvailable", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("isMultipartLong", new TableInfo.Column("isMultipartLong", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // Empty sets declare that this table has no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        // A column whose type, nullability, key position or default differs from the SQL above
        // makes the tables unequal.
        if (!_infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(com.elvalio.itelmobiledialer.sdkdb.entities.SDKMessageEntry).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        final HashMap<String, TableInfo.Column> _columnsMultipartmessages = new HashMap<String, TableInfo.Column>(12);
        // _id is required but has key position 0; callerid at position 1 is the sole key, matching
        // the CREATE statement.
        _columnsMultipartmessages.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("calleridlocal", new TableInfo.Column("calleridlocal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("groupid", new TableInfo.Column("groupid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("from_tag", new TableInfo.Column("from_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("multipart_number", new TableInfo.Column("multipart_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("is_decrypted", new TableInfo.Column("is_decrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("total_parts", new TableInfo.Column("total_parts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("is_outgoing", new TableInfo.Column("is_outgoing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("messagecontent", new TableInfo.Column("messagecontent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMultipartmessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMultipartmessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultipartmessages = new TableInfo("multipartmessages", _columnsMultipartmessages, _foreignKeysMultipartmessages, _indicesMultipartmessages);
        final TableInfo _existingMultipartmessages = TableInfo.read(_db, "multipartmessages");
        // Reached only when `messages` already matched.
        if (!_infoMultipartmessages.equals(_existingMultipartmessages)) {
          return new RoomOpenHelper.ValidationResult(false, "multipartmessages(com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage).\n"
                  + " Expected:\n" + _infoMultipartmessages + "\n"
                  + " Found:\n" + _existingMultipartmessages);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageHistoryTimeline = new HashMap<String, TableInfo.Column>(5);
        // id is the key at position 1; from_date and to_date are nullable and have no default.
        _columnsMessageHistoryTimeline.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistoryTimeline.put("group_or_user", new TableInfo.Column("group_or_user", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistoryTimeline.put("from_date", new TableInfo.Column("from_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistoryTimeline.put("to_date", new TableInfo.Column("to_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistoryTimeline.put("is_group_chat", new TableInfo.Column("is_group_chat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageHistoryTimeline = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageHistoryTimeline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageHistoryTimeline = new TableInfo("messageHistoryTimeline", _columnsMessageHistoryTimeline, _foreignKeysMessageHistoryTimeline, _indicesMessageHistoryTimeline);
        final TableInfo _existingMessageHistoryTimeline = TableInfo.read(_db, "messageHistoryTimeline");
        if (!_infoMessageHistoryTimeline.equals(_existingMessageHistoryTimeline)) {
          return new RoomOpenHelper.ValidationResult(false, "messageHistoryTimeline(com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime).\n"
                  + " Expected:\n" + _infoMessageHistoryTimeline + "\n"
                  + " Found:\n" + _existingMessageHistoryTimeline);
        }
        // All three tables matched, so no message is needed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e3aa81feae00563c2bc6c5d446958503", "0e8a428a804cbfd6b77b2069c81704b8");
    // The database file name comes from the Room configuration; a null name gives an in-memory
    // database under SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the builder decides which SQLite implementation
    // opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. The tracker watches
    // exactly the three entity table names, which must match the created tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages","multipartmessages","messageHistoryTimeline");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless the configuration allows main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or, if one
      // statement throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `multipartmessages`");
      _db.execSQL("DELETE FROM `messageHistoryTimeline`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is closed even when a DELETE throws; the
      // checkpoint and VACUUM below then run in both cases.
      super.endTransaction();
      // A full WAL checkpoint writes logged pages back into the main file. The cursor is closed at
      // once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // endTransaction closed only the inner level, so the file is left unshrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs. Here those lists
    // come from the three DAO implementations.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MultiPartMessageDaoSDK.class, MultiPartMessageDaoSDK_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageHistoryTimeDaoSDK.class, MessageHistoryTimeDaoSDK_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageTableDaoSDK.class, MessageTableDaoSDK_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so the list is empty.
    return Arrays.asList();
  }

  @Override
  public MultiPartMessageDaoSDK multiPartMessageDao() {
    // Fast path without locking once the DAO exists. Inside the lock the null check is repeated
    // because another thread may have created the DAO between the two checks; this keeps one
    // instance per database.
    if (_multiPartMessageDaoSDK != null) {
      return _multiPartMessageDaoSDK;
    } else {
      synchronized(this) {
        if(_multiPartMessageDaoSDK == null) {
          _multiPartMessageDaoSDK = new MultiPartMessageDaoSDK_Impl(this);
        }
        return _multiPartMessageDaoSDK;
      }
    }
  }

  @Override
  public MessageHistoryTimeDaoSDK messageHistoryTimeDao() {
    // Same double-checked creation as multiPartMessageDao, for the history timeline DAO.
    if (_messageHistoryTimeDaoSDK != null) {
      return _messageHistoryTimeDaoSDK;
    } else {
      synchronized(this) {
        if(_messageHistoryTimeDaoSDK == null) {
          _messageHistoryTimeDaoSDK = new MessageHistoryTimeDaoSDK_Impl(this);
        }
        return _messageHistoryTimeDaoSDK;
      }
    }
  }

  @Override
  public MessageTableDaoSDK messageTableDao() {
    // Same double-checked creation, for the `messages` table DAO.
    if (_messageTableDaoSDK != null) {
      return _messageTableDaoSDK;
    } else {
      synchronized(this) {
        if(_messageTableDaoSDK == null) {
          _messageTableDaoSDK = new MessageTableDaoSDK_Impl(this);
        }
        return _messageTableDaoSDK;
      }
    }
  }
}
