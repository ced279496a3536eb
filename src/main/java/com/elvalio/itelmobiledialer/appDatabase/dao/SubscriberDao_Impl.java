/*
 * Implements SubscriberDao on top of a Room database: it stores, updates, deletes and looks up
 * rows of the subscriber table and reads contacts that have no matching subscriber. The
 * constructor builds one insertion adapter, two delete/update adapters and a set of reusable
 * compiled statements; the write methods borrow one of these, bind the arguments in SQL
 * placeholder order, run it inside a transaction and hand it back. Read methods build a
 * RoomSQLiteQuery per call and either map cursor rows onto Subscriber objects or return the open
 * Cursor itself. The LiveData methods re-run their query whenever the invalidation tracker reports
 * a change to the subscriber table.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomDateTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SubscriberDao_Impl implements SubscriberDao {
  /**
   * Database every adapter, statement and query in this class runs against; it also supplies the
   * transactions and the invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole Subscriber with INSERT OR REPLACE, so a row that collides on a uniqueness
   * constraint is removed and the new one takes its place.
   */
  private final EntityInsertionAdapter<Subscriber> __insertionAdapterOfSubscriber;

  /**
   * Deletes one row chosen only by the entity's _id; no other field of the passed Subscriber is
   * read.
   */
  private final EntityDeletionOrUpdateAdapter<Subscriber> __deletionAdapterOfSubscriber;

  /**
   * Rewrites all twelve columns of the row whose _id matches; UPDATE OR ABORT makes a constraint
   * failure cancel the statement instead of replacing another row.
   */
  private final EntityDeletionOrUpdateAdapter<Subscriber> __updateAdapterOfSubscriber;

  /**
   * Reused statement that writes the key and seed columns of rows matched by number; the same
   * cached statement serves every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateE2EPublicKeyAndSeedForBuddy;

  /**
   * Reused statement behind deleteSubscriberHash; despite the name it updates rows, clearing the
   * image hash column rather than deleting anything.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSubscriberHash;

  /**
   * Reused DELETE-by-number statement; both deleteSubscriberByNumber and _deleteSubscriber borrow
   * this one field.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSubscriberByNumber;

  /**
   * Statement for the four-argument presence update that sets state, note and last-online time
   * together.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubscriber;

  /**
   * Statement for the presence update that leaves presencenote untouched and writes only state and
   * last-online time.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubscriber_1;

  /**
   * Statement for the update that resets presencenote to a single space while writing lookup_key
   * and the image hash.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubscriber_2;

  /**
   * Same as the previous statement plus an _id column, so the row's key is rewritten as well.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubscriber_3;

  /**
   * Statement that writes lookup_key and name for rows matched by number.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubscriberName;

  /**
   * Unconditional DELETE that empties the subscriber table.
   */
  private final SharedSQLiteStatement __preparedStmtOf_deleteAllSubscribers;

  /**
   * Sets presencestate to 1 on every row; makeAllUserOffline's statement runs the same SQL against
   * the same table.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetSubscriber;

  /**
   * Second statement with the same effect as the reset statement, kept in its own field so each
   * method releases only the statement it acquired.
   */
  private final SharedSQLiteStatement __preparedStmtOfMakeAllUserOffline;

  /**
   * Only creates the adapter and statement objects; none of them touches the database until a DAO
   * method first acquires or uses it.
   */
  public SubscriberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriber = new EntityInsertionAdapter<Subscriber>(__db) {
      @Override
      public String createQuery() {
        // The VALUES order must match the bind positions below one for one; nullif turns an _id of
        // 0 into NULL, so a Subscriber whose _id is 0 never reaches the table with key 0.
        return "INSERT OR REPLACE INTO `subscriber` (`_id`,`number`,`name`,`lookup_key`,`presencestate`,`presencenote`,`subscriberimagehash`,`last_online_time`,`isfavourite`,`buddy_public_key`,`buddy_seed`,`callerid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subscriber value) {
        // _id is a primitive and always bound as a long; a value of 0 is then mapped to NULL by
        // the nullif in the SQL.
        stmt.bindLong(1, value._id);
        // Each nullable string column gets an explicit bindNull, because binding a Java null with
        // bindString is not allowed by the SQLite statement API.
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.lookUpKey == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lookUpKey);
        }
        // presencesState is an int and so can never be null; it is bound directly into the
        // presencestate column.
        stmt.bindLong(5, value.presencesState);
        if (value.presenceNote == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.presenceNote);
        }
        if (value.subscriberImageHash == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.subscriberImageHash);
        }
        final Long _tmp;
        // The date is converted to a nullable Long first, so a missing lastOnlineTime is stored as
        // SQL NULL rather than as 0.
        _tmp = RoomDateTypeConverter.toLong(value.lastOnlineTime);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        // The favourite flag always goes in as an integer through RoomBoolIntConverter; there is
        // no null branch for this column.
        stmt.bindLong(9, RoomBoolIntConverter.toInt(value.isFavorite));
        if (value.buddyPublicKey == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.buddyPublicKey);
        }
        if (value.buddySeed == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.buddySeed);
        }
        if (value.callerId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.callerId);
        }
      }
    };
    this.__deletionAdapterOfSubscriber = new EntityDeletionOrUpdateAdapter<Subscriber>(__db) {
      @Override
      public String createQuery() {
        // Matches on _id alone, so a Subscriber with an _id that is absent from the table deletes
        // nothing and the count returned by handle is 0.
        return "DELETE FROM `subscriber` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subscriber value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfSubscriber = new EntityDeletionOrUpdateAdapter<Subscriber>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders: the first twelve mirror the insert column list and the
        // thirteenth, the WHERE key, repeats the same _id so the key itself stays unchanged.
        return "UPDATE OR ABORT `subscriber` SET `_id` = ?,`number` = ?,`name` = ?,`lookup_key` = ?,`presencestate` = ?,`presencenote` = ?,`subscriberimagehash` = ?,`last_online_time` = ?,`isfavourite` = ?,`buddy_public_key` = ?,`buddy_seed` = ?,`callerid` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subscriber value) {
        // Positions 1 to 12 bind exactly as in the insertion adapter, so a column added to one
        // binder must be added at the same position in the other.
        stmt.bindLong(1, value._id);
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.lookUpKey == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lookUpKey);
        }
        stmt.bindLong(5, value.presencesState);
        if (value.presenceNote == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.presenceNote);
        }
        if (value.subscriberImageHash == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.subscriberImageHash);
        }
        final Long _tmp;
        _tmp = RoomDateTypeConverter.toLong(value.lastOnlineTime);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        stmt.bindLong(9, RoomBoolIntConverter.toInt(value.isFavorite));
        if (value.buddyPublicKey == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.buddyPublicKey);
        }
        if (value.buddySeed == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.buddySeed);
        }
        if (value.callerId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.callerId);
        }
        // Binds the WHERE placeholder; because it equals position 1, only a row that already has
        // this _id is updated and a new _id updates no row.
        stmt.bindLong(13, value._id);
      }
    };
    this.__preparedStmtOfUpdateE2EPublicKeyAndSeedForBuddy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Argument order in this SQL is key, seed, then number, which differs from the Java
        // parameter order of the matching method.
        final String _query = "UPDATE SUBSCRIBER SET buddy_public_key=?, buddy_seed=? WHERE number=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSubscriberHash = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder writes number back with the same value bound to the WHERE clause,
        // so only the image hash column actually changes.
        final String _query = "UPDATE SUBSCRIBER SET number=?,subscriberimagehash='' WHERE number=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSubscriberByNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SUBSCRIBER WHERE number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSubscriber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SUBSCRIBER SET presencestate=?,presencenote=?,last_online_time=? WHERE number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSubscriber_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SUBSCRIBER SET presencestate=?,last_online_time=? WHERE number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSubscriber_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The literal ' ' is written into presencenote for every matched row regardless of the
        // arguments passed.
        final String _query = "UPDATE SUBSCRIBER SET presencenote=' ',lookup_key=?,subscriberimagehash=? WHERE number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSubscriber_3 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder targets the _id column, so whatever int the caller supplies
        // becomes the row's key.
        final String _query = "UPDATE SUBSCRIBER SET _id=?,presencenote=' ',lookup_key=?,subscriberimagehash=? WHERE number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSubscriberName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SUBSCRIBER SET lookup_key=?,name=? WHERE number=?";
        return _query;
      }
    };
    this.__preparedStmtOf_deleteAllSubscribers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SUBSCRIBER";
        return _query;
      }
    };
    this.__preparedStmtOfResetSubscriber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row in the table receives presencestate 1.
        final String _query = "UPDATE SUBSCRIBER SET presencestate=1";
        return _query;
      }
    };
    this.__preparedStmtOfMakeAllUserOffline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE subscriber set presencestate=1";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Subscriber subscriberData) {
    // Room refuses to run this blocking call inside a suspending transaction; the check throws
    // before any work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the SQLite rowid of the inserted row; with OR REPLACE a
      // conflicting row is removed first and the id returned belongs to the new row.
      long _result = __insertionAdapterOfSubscriber.insertAndReturnId(subscriberData);
      // Marking success before endTransaction is what commits the write; an exception from the
      // insert skips this line and the finally block rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<Subscriber> subscriberDataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfSubscriber.insertAndReturnIdsList(subscriberDataList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Subscriber subscriberData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfSubscriber.handle(subscriberData);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Subscriber subscriberData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfSubscriber.handle(subscriberData);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateE2EPublicKeyAndSeedForBuddy(final String buddyId, final String publicKey,
      final String buddySeed) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the compiled statement, which must be given back by release in the finally
    // block whether or not the update succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateE2EPublicKeyAndSeedForBuddy.acquire();
    int _argIndex = 1;
    if (publicKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, publicKey);
    }
    _argIndex = 2;
    if (buddySeed == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, buddySeed);
    }
    _argIndex = 3;
    // A null buddyId binds NULL, and number=NULL is never true in SQL, so such a call updates no
    // row.
    if (buddyId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, buddyId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement is returned only once the transaction
      // has finished, also on failure.
      __preparedStmtOfUpdateE2EPublicKeyAndSeedForBuddy.release(_stmt);
    }
  }

  @Override
  public void deleteSubscriberHash(final String number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubscriberHash.acquire();
    int _argIndex = 1;
    if (number == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, number);
    }
    _argIndex = 2;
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
      __preparedStmtOfDeleteSubscriberHash.release(_stmt);
    }
  }

  @Override
  public void deleteSubscriberByNumber(final String unumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubscriberByNumber.acquire();
    int _argIndex = 1;
    if (unumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, unumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSubscriberByNumber.release(_stmt);
    }
  }

  @Override
  public void updateSubscriber(final String unumber, final int pState, final String pNote,
      final Long lastOnline) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubscriber.acquire();
    int _argIndex = 1;
    // pState is a primitive int, so the presence state column always receives a value on this
    // path.
    _stmt.bindLong(_argIndex, pState);
    _argIndex = 2;
    if (pNote == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pNote);
    }
    _argIndex = 3;
    if (lastOnline == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, lastOnline);
    }
    _argIndex = 4;
    if (unumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, unumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSubscriber.release(_stmt);
    }
  }

  @Override
  public void updateSubscriber(final String unumber, final int pState, final Long lastOnline) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubscriber_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pState);
    _argIndex = 2;
    if (lastOnline == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, lastOnline);
    }
    _argIndex = 3;
    if (unumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, unumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSubscriber_1.release(_stmt);
    }
  }

  @Override
  public void updateSubscriber(final String unumber, final String lookUp,
      final String subscriberImageHash) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubscriber_2.acquire();
    int _argIndex = 1;
    if (lookUp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lookUp);
    }
    _argIndex = 2;
    if (subscriberImageHash == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subscriberImageHash);
    }
    _argIndex = 3;
    if (unumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, unumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSubscriber_2.release(_stmt);
    }
  }

  @Override
  public void updateSubscriber(final String unumber, final int presenceId,
      final String lookUpKey, final String subscriberImageHash) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubscriber_3.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, presenceId);
    _argIndex = 2;
    if (lookUpKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lookUpKey);
    }
    _argIndex = 3;
    if (subscriberImageHash == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subscriberImageHash);
    }
    _argIndex = 4;
    if (unumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, unumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSubscriber_3.release(_stmt);
    }
  }

  @Override
  public void updateSubscriberName(final String unumber, final String name, final String lookUp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubscriberName.acquire();
    int _argIndex = 1;
    if (lookUp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lookUp);
    }
    _argIndex = 2;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (unumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, unumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSubscriberName.release(_stmt);
    }
  }

  @Override
  public void _deleteAllSubscribers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOf_deleteAllSubscribers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOf_deleteAllSubscribers.release(_stmt);
    }
  }

  @Override
  public void _deleteSubscriber(final String number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubscriberByNumber.acquire();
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
      __preparedStmtOfDeleteSubscriberByNumber.release(_stmt);
    }
  }

  @Override
  public void resetSubscriber() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetSubscriber.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetSubscriber.release(_stmt);
    }
  }

  @Override
  public void makeAllUserOffline() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMakeAllUserOffline.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMakeAllUserOffline.release(_stmt);
    }
  }

  @Override
  public List<Subscriber> getSubscriber() {
    // Sorted first by presencestate, then by name with the default binary collation, so upper-case
    // names sort before lower-case ones.
    final String _sql = "SELECT * FROM SUBSCRIBER ORDER BY presencestate ASC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument tells DBUtil not to wrap the query in a cancellation signal-aware
    // transaction; the cursor is closed and the query released in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // if the table lacks any of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookup_key");
      final int _cursorIndexOfPresencesState = CursorUtil.getColumnIndexOrThrow(_cursor, "presencestate");
      final int _cursorIndexOfPresenceNote = CursorUtil.getColumnIndexOrThrow(_cursor, "presencenote");
      final int _cursorIndexOfSubscriberImageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriberimagehash");
      final int _cursorIndexOfLastOnlineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_online_time");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isfavourite");
      final int _cursorIndexOfBuddyPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_public_key");
      final int _cursorIndexOfBuddySeed = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_seed");
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      // getCount sizes the list up front, so an empty table gives an empty list rather than null.
      final List<Subscriber> _result = new ArrayList<Subscriber>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Subscriber _item;
        _item = new Subscriber();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
        _item.presencesState = _cursor.getInt(_cursorIndexOfPresencesState);
        _item.presenceNote = _cursor.getString(_cursorIndexOfPresenceNote);
        _item.subscriberImageHash = _cursor.getString(_cursorIndexOfSubscriberImageHash);
        final Long _tmp;
        // The NULL check keeps a missing last-online time as a null Long instead of the 0 a plain
        // getLong would produce, so the converter can return a null date.
        if (_cursor.isNull(_cursorIndexOfLastOnlineTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastOnlineTime);
        }
        _item.lastOnlineTime = RoomDateTypeConverter.toDate(_tmp);
        // isfavourite is read as an int and passed through RoomBoolIntConverter to rebuild the
        // boolean.
        _item.isFavorite = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsFavorite));
        _item.buddyPublicKey = _cursor.getString(_cursorIndexOfBuddyPublicKey);
        _item.buddySeed = _cursor.getString(_cursorIndexOfBuddySeed);
        _item.callerId = _cursor.getString(_cursorIndexOfCallerId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Subscriber getSubscriberByNumber(final String num) {
    // LIKE with a bound pattern: any % or _ in num act as wildcards, and SQLite's LIKE ignores
    // case for ASCII letters; with no ORDER BY, which of several matches is returned is
    // unspecified.
    final String _sql = "SELECT * FROM SUBSCRIBER WHERE number LIKE ? OR callerid LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same value is bound to both placeholders, so num is tested against number and against
    // callerid.
    if (num == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, num);
    }
    _argIndex = 2;
    if (num == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, num);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookup_key");
      final int _cursorIndexOfPresencesState = CursorUtil.getColumnIndexOrThrow(_cursor, "presencestate");
      final int _cursorIndexOfPresenceNote = CursorUtil.getColumnIndexOrThrow(_cursor, "presencenote");
      final int _cursorIndexOfSubscriberImageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriberimagehash");
      final int _cursorIndexOfLastOnlineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_online_time");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isfavourite");
      final int _cursorIndexOfBuddyPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_public_key");
      final int _cursorIndexOfBuddySeed = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_seed");
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final Subscriber _result;
      // No matching row leaves the cursor empty and the method returns null instead of an empty
      // Subscriber.
      if(_cursor.moveToFirst()) {
        _result = new Subscriber();
        _result._id = _cursor.getInt(_cursorIndexOfId);
        _result.number = _cursor.getString(_cursorIndexOfNumber);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
        _result.presencesState = _cursor.getInt(_cursorIndexOfPresencesState);
        _result.presenceNote = _cursor.getString(_cursorIndexOfPresenceNote);
        _result.subscriberImageHash = _cursor.getString(_cursorIndexOfSubscriberImageHash);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastOnlineTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastOnlineTime);
        }
        _result.lastOnlineTime = RoomDateTypeConverter.toDate(_tmp);
        _result.isFavorite = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsFavorite));
        _result.buddyPublicKey = _cursor.getString(_cursorIndexOfBuddyPublicKey);
        _result.buddySeed = _cursor.getString(_cursorIndexOfBuddySeed);
        _result.callerId = _cursor.getString(_cursorIndexOfCallerId);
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
  public String getSubscriberNumber(final String num) {
    // Exact comparisons, not LIKE, and no LIMIT: when several rows match, only the first row the
    // cursor yields is returned.
    final String _sql = "SELECT number FROM SUBSCRIBER WHERE callerid=? OR number=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (num == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, num);
    }
    _argIndex = 2;
    if (num == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, num);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Column index 0 is the single selected column; a row whose number is NULL also yields
        // null here.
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
  public String getSubscriberCallerId(final String num) {
    // Same matching rule as getSubscriberNumber but returns the callerid column of the first
    // matching row, or null when none matches.
    final String _sql = "SELECT callerid FROM SUBSCRIBER WHERE callerid=? OR number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (num == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, num);
    }
    _argIndex = 2;
    if (num == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, num);
    }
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
  public Subscriber getSubscriberByCallerId(final String cid) {
    // Matches on callerid only, with cid treated as a LIKE pattern; LIMIT 1 returns at most one
    // row, or null when nothing matches.
    final String _sql = "SELECT * FROM SUBSCRIBER WHERE callerid LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookup_key");
      final int _cursorIndexOfPresencesState = CursorUtil.getColumnIndexOrThrow(_cursor, "presencestate");
      final int _cursorIndexOfPresenceNote = CursorUtil.getColumnIndexOrThrow(_cursor, "presencenote");
      final int _cursorIndexOfSubscriberImageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriberimagehash");
      final int _cursorIndexOfLastOnlineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_online_time");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isfavourite");
      final int _cursorIndexOfBuddyPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_public_key");
      final int _cursorIndexOfBuddySeed = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_seed");
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final Subscriber _result;
      if(_cursor.moveToFirst()) {
        _result = new Subscriber();
        _result._id = _cursor.getInt(_cursorIndexOfId);
        _result.number = _cursor.getString(_cursorIndexOfNumber);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
        _result.presencesState = _cursor.getInt(_cursorIndexOfPresencesState);
        _result.presenceNote = _cursor.getString(_cursorIndexOfPresenceNote);
        _result.subscriberImageHash = _cursor.getString(_cursorIndexOfSubscriberImageHash);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastOnlineTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastOnlineTime);
        }
        _result.lastOnlineTime = RoomDateTypeConverter.toDate(_tmp);
        _result.isFavorite = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsFavorite));
        _result.buddyPublicKey = _cursor.getString(_cursorIndexOfBuddyPublicKey);
        _result.buddySeed = _cursor.getString(_cursorIndexOfBuddySeed);
        _result.callerId = _cursor.getString(_cursorIndexOfCallerId);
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
  public String getSubscriberHash(final String number) {
    // Exact match on number; returns the first row's hash, null if no row matches and also null
    // when the stored hash is NULL.
    final String _sql = "SELECT subscriberimagehash FROM SUBSCRIBER WHERE number=?";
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
  public LiveData<Boolean> isSubscriberLiveData(final String unumber) {
    final String _sql = "SELECT COUNT(*) FROM SUBSCRIBER WHERE number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (unumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, unumber);
    }
    // The table array tells the invalidation tracker which table changes trigger a re-run; false
    // means the callable is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SUBSCRIBER"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // COUNT(*) always returns exactly one row, so in practice the result is non-null; a
          // count of 2 gives true and a count of 0 gives false.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp == null ? null : _tmp != 0;
          } else {
            _result = null;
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
  public String presenceNoteByNumber(final String subscriberNumber) {
    // Returns presencenote of the first row whose number matches exactly, or null; getPresenceNote
    // runs the identical query.
    final String _sql = "SELECT presencenote FROM SUBSCRIBER WHERE number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subscriberNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subscriberNumber);
    }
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
  public Subscriber checkForSubscriberNumberAndKey(final String unumber, final String lookUp) {
    // lookup_key is compared exactly while number is a LIKE pattern, so wildcards in unumber widen
    // the match; a null lookUp matches no row.
    final String _sql = "SELECT * FROM SUBSCRIBER WHERE lookup_key=? AND number LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (lookUp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lookUp);
    }
    _argIndex = 2;
    if (unumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, unumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookup_key");
      final int _cursorIndexOfPresencesState = CursorUtil.getColumnIndexOrThrow(_cursor, "presencestate");
      final int _cursorIndexOfPresenceNote = CursorUtil.getColumnIndexOrThrow(_cursor, "presencenote");
      final int _cursorIndexOfSubscriberImageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriberimagehash");
      final int _cursorIndexOfLastOnlineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_online_time");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isfavourite");
      final int _cursorIndexOfBuddyPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_public_key");
      final int _cursorIndexOfBuddySeed = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_seed");
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final Subscriber _result;
      // Several matching rows are possible since there is no LIMIT; only the first one the cursor
      // returns is mapped.
      if(_cursor.moveToFirst()) {
        _result = new Subscriber();
        _result._id = _cursor.getInt(_cursorIndexOfId);
        _result.number = _cursor.getString(_cursorIndexOfNumber);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
        _result.presencesState = _cursor.getInt(_cursorIndexOfPresencesState);
        _result.presenceNote = _cursor.getString(_cursorIndexOfPresenceNote);
        _result.subscriberImageHash = _cursor.getString(_cursorIndexOfSubscriberImageHash);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastOnlineTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastOnlineTime);
        }
        _result.lastOnlineTime = RoomDateTypeConverter.toDate(_tmp);
        _result.isFavorite = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsFavorite));
        _result.buddyPublicKey = _cursor.getString(_cursorIndexOfBuddyPublicKey);
        _result.buddySeed = _cursor.getString(_cursorIndexOfBuddySeed);
        _result.callerId = _cursor.getString(_cursorIndexOfCallerId);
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
  public Cursor getSubscriberCursor() {
    final String _sql = "SELECT * FROM SUBSCRIBER ORDER BY presencestate ASC, name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the list readers, no assertNotSuspendingTransaction and no release of the query
    // object happen here.
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public Cursor _searchSubscriberCursor(final String searchItem) {
    final String _sql = "SELECT * FROM SUBSCRIBER WHERE number LIKE ? OR name LIKE ? ORDER BY presencestate ASC, name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (searchItem == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchItem);
    }
    _argIndex = 2;
    if (searchItem == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchItem);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public List<String> getSubscriberNumbers() {
    final String _sql = "SELECT number FROM SUBSCRIBER";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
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
      _statement.release();
    }
  }

  @Override
  public List<Subscriber> getSubscribersHavingSpecifiedNumbers(final String[] subscriberNumberList
      ) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM SUBSCRIBER WHERE number IN (");
    final int _inputSize = subscriberNumberList.length;
    // appendPlaceholders writes one ? per element joined by commas: for three numbers the SQL ends
    // with IN (?,?,?) and the arguments bind at positions 1 to 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY presencestate ASC, name ASC");
    final String _sql = _stringBuilder.toString();
    // One bound argument per array element; a very long array can exceed SQLite's limit on host
    // parameters and make the query fail.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds elements in array order starting at position 1; a null element binds NULL, which
    // matches no row under IN.
    for (String _item : subscriberNumberList) {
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookup_key");
      final int _cursorIndexOfPresencesState = CursorUtil.getColumnIndexOrThrow(_cursor, "presencestate");
      final int _cursorIndexOfPresenceNote = CursorUtil.getColumnIndexOrThrow(_cursor, "presencenote");
      final int _cursorIndexOfSubscriberImageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriberimagehash");
      final int _cursorIndexOfLastOnlineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_online_time");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isfavourite");
      final int _cursorIndexOfBuddyPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_public_key");
      final int _cursorIndexOfBuddySeed = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_seed");
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      // Rows come back sorted by presencestate then name, not in the order of the input array, and
      // numbers not in the table are silently absent.
      final List<Subscriber> _result = new ArrayList<Subscriber>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Subscriber _item_1;
        _item_1 = new Subscriber();
        _item_1._id = _cursor.getInt(_cursorIndexOfId);
        _item_1.number = _cursor.getString(_cursorIndexOfNumber);
        _item_1.name = _cursor.getString(_cursorIndexOfName);
        _item_1.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
        _item_1.presencesState = _cursor.getInt(_cursorIndexOfPresencesState);
        _item_1.presenceNote = _cursor.getString(_cursorIndexOfPresenceNote);
        _item_1.subscriberImageHash = _cursor.getString(_cursorIndexOfSubscriberImageHash);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastOnlineTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastOnlineTime);
        }
        _item_1.lastOnlineTime = RoomDateTypeConverter.toDate(_tmp);
        _item_1.isFavorite = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsFavorite));
        _item_1.buddyPublicKey = _cursor.getString(_cursorIndexOfBuddyPublicKey);
        _item_1.buddySeed = _cursor.getString(_cursorIndexOfBuddySeed);
        _item_1.callerId = _cursor.getString(_cursorIndexOfCallerId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getSubscribersExcludingSpecifiedNumbers(final String[] subscriberNumberList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM SUBSCRIBER WHERE number NOT IN (");
    final int _inputSize = subscriberNumberList.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY presencestate ASC, name ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element makes NOT IN never true in SQL, so an array containing null yields no rows at
    // all.
    for (String _item : subscriberNumberList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public Cursor getNonSubscriberContacts() {
    // Reads the contacts table, keeping contacts whose processed_number is not a subscriber
    // number; GROUP BY number leaves one row per raw number and COLLATE LOCALIZED sorts names by
    // the device locale.
    final String _sql = "SELECT DISTINCT  name,  number, is_favourite, contact_id, lookup_key, photo_uri, processed_number FROM contacts WHERE processed_number not in (SELECT number from subscriber) GROUP BY number ORDER BY name COLLATE LOCALIZED ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The caller receives and must close this cursor; a NULL in subscriber.number makes the NOT IN
    // subquery exclude every contact.
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public Cursor _getNonSubscriberContacts(final String searchStr) {
    // Same filter as getNonSubscriberContacts plus a LIKE test of searchStr against name or
    // number; the parentheses keep the OR from escaping the AND.
    final String _sql = "SELECT DISTINCT  name,  number, is_favourite, contact_id, lookup_key, photo_uri, processed_number FROM contacts WHERE (name LIKE ? OR number LIKE ?) AND processed_number not in (SELECT number from subscriber) GROUP BY number ORDER BY name COLLATE LOCALIZED ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (searchStr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchStr);
    }
    _argIndex = 2;
    if (searchStr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchStr);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public long getLastOnlineTime(final String unumber) {
    final String _sql = "SELECT last_online_time FROM SUBSCRIBER WHERE number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (unumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, unumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // Reads the raw stored long without the date converter; the caller gets the same number
        // written by updateSubscriber.
        _result = _cursor.getLong(0);
      } else {
        // No matching number yields 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getPresenceNote(final String unumber) {
    final String _sql = "SELECT presencenote FROM SUBSCRIBER WHERE number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (unumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, unumber);
    }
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
  public List<String> isSubscriber(final List<String> unumberList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT number FROM SUBSCRIBER WHERE number IN (");
    // The list size decides the placeholder count, so a null list throws before any SQL is built.
    final int _inputSize = unumberList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : unumberList) {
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
      // Output order follows the table scan, not the input list order.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item_1;
        _item_1 = _cursor.getString(0);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Subscriber>> getSubscriberLive() {
    final String _sql = "SELECT * FROM SUBSCRIBER ORDER BY presencestate ASC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs the same bound query on every invalidation and builds a fresh list each
    // time.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SUBSCRIBER"}, false, new Callable<List<Subscriber>>() {
      @Override
      public List<Subscriber> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookup_key");
          final int _cursorIndexOfPresencesState = CursorUtil.getColumnIndexOrThrow(_cursor, "presencestate");
          final int _cursorIndexOfPresenceNote = CursorUtil.getColumnIndexOrThrow(_cursor, "presencenote");
          final int _cursorIndexOfSubscriberImageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriberimagehash");
          final int _cursorIndexOfLastOnlineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_online_time");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isfavourite");
          final int _cursorIndexOfBuddyPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_public_key");
          final int _cursorIndexOfBuddySeed = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_seed");
          final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
          final List<Subscriber> _result = new ArrayList<Subscriber>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Subscriber _item;
            _item = new Subscriber();
            _item._id = _cursor.getInt(_cursorIndexOfId);
            _item.number = _cursor.getString(_cursorIndexOfNumber);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
            _item.presencesState = _cursor.getInt(_cursorIndexOfPresencesState);
            _item.presenceNote = _cursor.getString(_cursorIndexOfPresenceNote);
            _item.subscriberImageHash = _cursor.getString(_cursorIndexOfSubscriberImageHash);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastOnlineTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastOnlineTime);
            }
            _item.lastOnlineTime = RoomDateTypeConverter.toDate(_tmp);
            _item.isFavorite = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsFavorite));
            _item.buddyPublicKey = _cursor.getString(_cursorIndexOfBuddyPublicKey);
            _item.buddySeed = _cursor.getString(_cursorIndexOfBuddySeed);
            _item.callerId = _cursor.getString(_cursorIndexOfCallerId);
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
  public LiveData<List<Subscriber>> getLiveSubscriberRawDevTools() {
    final String _sql = "SELECT * FROM subscriber";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"subscriber"}, false, new Callable<List<Subscriber>>() {
      @Override
      public List<Subscriber> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookup_key");
          final int _cursorIndexOfPresencesState = CursorUtil.getColumnIndexOrThrow(_cursor, "presencestate");
          final int _cursorIndexOfPresenceNote = CursorUtil.getColumnIndexOrThrow(_cursor, "presencenote");
          final int _cursorIndexOfSubscriberImageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriberimagehash");
          final int _cursorIndexOfLastOnlineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_online_time");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isfavourite");
          final int _cursorIndexOfBuddyPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_public_key");
          final int _cursorIndexOfBuddySeed = CursorUtil.getColumnIndexOrThrow(_cursor, "buddy_seed");
          final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
          final List<Subscriber> _result = new ArrayList<Subscriber>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Subscriber _item;
            _item = new Subscriber();
            _item._id = _cursor.getInt(_cursorIndexOfId);
            _item.number = _cursor.getString(_cursorIndexOfNumber);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
            _item.presencesState = _cursor.getInt(_cursorIndexOfPresencesState);
            _item.presenceNote = _cursor.getString(_cursorIndexOfPresenceNote);
            _item.subscriberImageHash = _cursor.getString(_cursorIndexOfSubscriberImageHash);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastOnlineTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastOnlineTime);
            }
            _item.lastOnlineTime = RoomDateTypeConverter.toDate(_tmp);
            _item.isFavorite = RoomBoolIntConverter.toBoolean(_cursor.getInt(_cursorIndexOfIsFavorite));
            _item.buddyPublicKey = _cursor.getString(_cursorIndexOfBuddyPublicKey);
            _item.buddySeed = _cursor.getString(_cursorIndexOfBuddySeed);
            _item.callerId = _cursor.getString(_cursorIndexOfCallerId);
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
}
