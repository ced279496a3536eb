/*
 * Stores and reads Reaction rows in the reaction table through a RoomDatabase. Adapters built in
 * the constructor bind a Reaction for insert-or-replace, delete by id and update by id. A shared
 * statement supports updateValues, which rewrites the index and time of the rows matching one ocid
 * and sender. getReactionsByOCID returns one ocid's reactions ordered by reaction_time, largest
 * first. Every write runs in its own transaction, which commits only if the statement returns
 * without throwing.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ReactionDao_Impl implements ReactionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Reaction> __insertionAdapterOfReaction;

  private final EntityDeletionOrUpdateAdapter<Reaction> __deletionAdapterOfReaction;

  private final EntityDeletionOrUpdateAdapter<Reaction> __updateAdapterOfReaction;

  /**
   * Compiled once and lent to updateValues through acquire/release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateValues;

  public ReactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReaction = new EntityInsertionAdapter<Reaction>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL rather than as key 0. A row with a matching id is
        // replaced, not rejected.
        return "INSERT OR REPLACE INTO `reaction` (`id`,`ocid`,`sender`,`reaction_time`,`reaction_index`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reaction value) {
        stmt.bindLong(1, value.id);
        if (value.ocid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.ocid);
        }
        if (value.sender == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sender);
        }
        // reactionTime and reactionIndex are bound with bindLong and no null check, unlike the
        // string columns.
        stmt.bindLong(4, value.reactionTime);
        stmt.bindLong(5, value.reactionIndex);
      }
    };
    this.__deletionAdapterOfReaction = new EntityDeletionOrUpdateAdapter<Reaction>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `reaction` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reaction value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfReaction = new EntityDeletionOrUpdateAdapter<Reaction>(__db) {
      @Override
      public String createQuery() {
        // id is bound twice, at position 1 as the new value and at 6 to find the row, so the key
        // stays the same.
        return "UPDATE OR ABORT `reaction` SET `id` = ?,`ocid` = ?,`sender` = ?,`reaction_time` = ?,`reaction_index` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reaction value) {
        stmt.bindLong(1, value.id);
        if (value.ocid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.ocid);
        }
        if (value.sender == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sender);
        }
        stmt.bindLong(4, value.reactionTime);
        stmt.bindLong(5, value.reactionIndex);
        stmt.bindLong(6, value.id);
      }
    };
    this.__preparedStmtOfUpdateValues = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes every row that matches both ocid and sender. Its placeholders take the index,
        // time, ocid and sender in that order.
        final String _query = "UPDATE reaction SET reaction_index=?,reaction_time=? WHERE ocid=? and sender=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Reaction entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfReaction.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<Reaction> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfReaction.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Reaction entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfReaction.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Reaction entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfReaction.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateValues(final String ocid, final String sender, final int reactionIndex,
      final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateValues.acquire();
    // Positions must follow the placeholder order in the query. If ocid or sender is null, NULL is
    // bound, and "= NULL" is never true in SQL, so no row is updated.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, reactionIndex);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, time);
    _argIndex = 3;
    if (ocid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ocid);
    }
    _argIndex = 4;
    if (sender == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sender);
    }
    // Binding happens before the transaction begins. The statement is released in finally, so it
    // returns to the shared slot even when the update throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateValues.release(_stmt);
    }
  }

  @Override
  public List<Reaction> getReactionsByOCID(final String ocid) {
    // desc puts the largest reaction_time first; for times 300, 100 and 200 the list comes back as
    // 300, 200, 100.
    final String _sql = "SELECT * FROM REACTION WHERE ocid=? order by reaction_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null ocid binds NULL, which matches no row and gives an empty list.
    if (ocid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ocid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name once, before the loop; a missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOcid = CursorUtil.getColumnIndexOrThrow(_cursor, "ocid");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfReactionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_time");
      final int _cursorIndexOfReactionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_index");
      final List<Reaction> _result = new ArrayList<Reaction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Reaction _item;
        _item = new Reaction();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.ocid = _cursor.getString(_cursorIndexOfOcid);
        _item.sender = _cursor.getString(_cursorIndexOfSender);
        // reaction_time is read as a long and reaction_index as an int, matching how they were
        // bound.
        _item.reactionTime = _cursor.getLong(_cursorIndexOfReactionTime);
        _item.reactionIndex = _cursor.getInt(_cursorIndexOfReactionIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally also runs when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
