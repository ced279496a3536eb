/*
 * Implements VoiceMailDao on a Room database by pairing each write method with a prepared SQL
 * statement that is held in a field and built once in the constructor. Every write runs inside its
 * own transaction, which commits only when the statement completes without throwing. If it throws,
 * the transaction is never marked successful, so endTransaction rolls it back. Rows map to
 * VoiceMail objects by binding nine columns in a fixed order on the way in and reading them by
 * column name on the way out. Reads come either as a paged data source ordered by
 * ReceivedTimeStamp descending or as a single count query.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.VoiceMail;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;

import java.util.ArrayList;
import java.util.List;

public final class VoiceMailDao_Impl implements VoiceMailDao {
    /**
     * Database that every statement and transaction below runs against; the adapters built in the
     * constructor share it.
     */
    private final RoomDatabase __db;

    /**
     * Each adapter holds one compiled statement and binds a VoiceMail into it; insert, insertAll,
     * delete and update go through these.
     */
    private final EntityInsertionAdapter<VoiceMail> __insertionAdapterOfVoiceMail;

    private final EntityDeletionOrUpdateAdapter<VoiceMail> __deletionAdapterOfVoiceMail;

    private final EntityDeletionOrUpdateAdapter<VoiceMail> __updateAdapterOfVoiceMail;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public VoiceMailDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVoiceMail = new EntityInsertionAdapter<VoiceMail>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an _id of 0 into NULL so SQLite assigns a fresh row id. A new
                // VoiceMail with _id 0 therefore gets the next free id, while a nonzero _id that
                // already exists replaces that row under OR REPLACE.
                return "INSERT OR REPLACE INTO `voice_mail` (`_id`,`Sender`,`ReceivedTimeStamp`,`FileName`,`FileURL`,`Receiver`,`ReadTimeStamp`,`status`,`voiceMailID`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoiceMail value) {
                // Binding positions 1 to 9 must follow the column list in createQuery. String
                // fields that are null are bound as SQL NULL rather than passed to bindString.
                stmt.bindLong(1, value._id);
                if (value.getSender() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSender());
                }
                if (value.getReceivedTimeStamp() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getReceivedTimeStamp());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFileName());
                }
                if (value.FileURL == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.FileURL);
                }
                if (value.Receiver == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.Receiver);
                }
                if (value.ReadTimeStamp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.ReadTimeStamp);
                }
                if (value.status == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.status);
                }
                if (value.voiceMailID == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.voiceMailID);
                }
            }
        };
        this.__deletionAdapterOfVoiceMail = new EntityDeletionOrUpdateAdapter<VoiceMail>(__db) {
            @Override
            public String createQuery() {
                // Only _id identifies the row, so the entity's other fields do not affect which
                // row is deleted.
                return "DELETE FROM `voice_mail` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoiceMail value) {
                stmt.bindLong(1, value._id);
            }
        };
        this.__updateAdapterOfVoiceMail = new EntityDeletionOrUpdateAdapter<VoiceMail>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure throw, which leaves the transaction in
                // update unmarked so it rolls back.
                return "UPDATE OR ABORT `voice_mail` SET `_id` = ?,`Sender` = ?,`ReceivedTimeStamp` = ?,`FileName` = ?,`FileURL` = ?,`Receiver` = ?,`ReadTimeStamp` = ?,`status` = ?,`voiceMailID` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoiceMail value) {
                stmt.bindLong(1, value._id);
                if (value.getSender() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSender());
                }
                if (value.getReceivedTimeStamp() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getReceivedTimeStamp());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFileName());
                }
                if (value.FileURL == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.FileURL);
                }
                if (value.Receiver == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.Receiver);
                }
                if (value.ReadTimeStamp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.ReadTimeStamp);
                }
                if (value.status == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.status);
                }
                if (value.voiceMailID == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.voiceMailID);
                }
                // The tenth parameter is the WHERE key, so the same _id is bound both as the new
                // value and as the row to match. An entity whose _id matches no row updates
                // nothing.
                stmt.bindLong(10, value._id);
            }
        };
        // A shared statement is compiled once and handed out through acquire and release, so
        // deleteAll reuses it across calls.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM voice_mail";
            }
        };
    }

    @Override
    public long insert(final VoiceMail entity) {
        // Checks that the call is not made from within a suspending transaction before starting
        // this blocking one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted or replacing row. setTransactionSuccessful comes
            // after this call, so a throwing insert is rolled back.
            long _result = __insertionAdapterOfVoiceMail.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final List<VoiceMail> entities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All entities go in one transaction, so one failure rolls back the whole list; the
            // ids come back in the same order as the input.
            List<Long> _result = __insertionAdapterOfVoiceMail.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final VoiceMail entity) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows removed: 0 when no row has this _id, 1 when one
            // does.
            _total += __deletionAdapterOfVoiceMail.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final VoiceMail entity) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Returns 1 when a row with the entity's _id was updated and 0 otherwise; a throw
            // skips the commit.
            _total += __updateAdapterOfVoiceMail.handle(entity);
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
    public DataSource.Factory<Integer, VoiceMail> getAll() {
        // Rows are sorted by ReceivedTimeStamp descending, and paging applies LIMIT and OFFSET on
        // top of this order.
        final String _sql = "SELECT * from voice_mail order by ReceivedTimeStamp desc";
        // The query has no bound arguments, hence 0. It is acquired once here and shared by every
        // data source the factory creates.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, VoiceMail>() {
            @Override
            public LimitOffsetDataSource<VoiceMail> create() {
                // Passing "voice_mail" registers the source for invalidation whenever that table
                // changes, after which paging asks the factory for a fresh source. The false
                // argument means pages are not loaded inside a transaction.
                return new LimitOffsetDataSource<VoiceMail>(__db, _statement, false, "voice_mail") {
                    @Override
                    protected List<VoiceMail> convertRows(Cursor cursor) {
                        // Column indexes are looked up by name once per page, so the physical
                        // column order does not matter; a missing column throws.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                        final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(cursor, "Sender");
                        final int _cursorIndexOfReceivedTimeStamp = CursorUtil.getColumnIndexOrThrow(cursor, "ReceivedTimeStamp");
                        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "FileName");
                        final int _cursorIndexOfFileURL = CursorUtil.getColumnIndexOrThrow(cursor, "FileURL");
                        final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(cursor, "Receiver");
                        final int _cursorIndexOfReadTimeStamp = CursorUtil.getColumnIndexOrThrow(cursor, "ReadTimeStamp");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                        final int _cursorIndexOfVoiceMailID = CursorUtil.getColumnIndexOrThrow(cursor, "voiceMailID");
                        // Presized to the number of rows in this page's cursor.
                        final List<VoiceMail> _result = new ArrayList<VoiceMail>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final VoiceMail _item;
                            // Each row becomes a new VoiceMail; NULL text columns come back from
                            // getString as null and are stored as such.
                            _item = new VoiceMail();
                            _item._id = cursor.getInt(_cursorIndexOfId);
                            _item.setSender(cursor.getString(_cursorIndexOfSender));
                            _item.setReceivedTimeStamp(cursor.getString(_cursorIndexOfReceivedTimeStamp));
                            _item.setFileName(cursor.getString(_cursorIndexOfFileName));
                            _item.FileURL = cursor.getString(_cursorIndexOfFileURL);
                            _item.Receiver = cursor.getString(_cursorIndexOfReceiver);
                            _item.ReadTimeStamp = cursor.getString(_cursorIndexOfReadTimeStamp);
                            _item.status = cursor.getString(_cursorIndexOfStatus);
                            _item.voiceMailID = cursor.getString(_cursorIndexOfVoiceMailID);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    @Override
    public boolean isVoiceMailExist() {
        // COUNT(*) yields one row, so the else branch below is reached only if the cursor
        // unexpectedly has no row.
        final String _sql = "SELECT COUNT(*) from voice_mail";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // null passes no cancellation signal, so the query runs to completion.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            if(_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                // The count is turned into the result through RoomBoolIntConverter.toBoolean
                // rather than compared with zero here.
                _result = RoomBoolIntConverter.toBoolean(_tmp);
            } else {
                // Falls back to false when the query returned no row.
                _result = false;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released back to Room's pool even when reading
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
