/*
 * Implements a string key-value store over the persistent table, writing the entity's key field to
 * the id column and its value field to the value column. The constructor builds three statement
 * adapters, and each write method runs a single adapter call in its own transaction. No read query
 * is defined here. Inserting an existing key replaces its value, while update only changes keys
 * that are already stored.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.Persistent;

import java.util.List;

public final class PersistentDao_Impl implements PersistentDao {
  /**
   * The database whose transactions every write method opens and ends.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Persistent> __insertionAdapterOfPersistent;

  private final EntityDeletionOrUpdateAdapter<Persistent> __deletionAdapterOfPersistent;

  private final EntityDeletionOrUpdateAdapter<Persistent> __updateAdapterOfPersistent;

  public PersistentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPersistent = new EntityInsertionAdapter<Persistent>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes insert an upsert: writing a key that already exists replaces
        // that row's value. A null value is stored as SQL NULL.
        return "INSERT OR REPLACE INTO `persistent` (`id`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Persistent value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
      }
    };
    this.__deletionAdapterOfPersistent = new EntityDeletionOrUpdateAdapter<Persistent>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by key alone, so the entity's value does not matter. A null key deletes
        // nothing, because = NULL is never true in SQL.
        return "DELETE FROM `persistent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Persistent value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
      }
    };
    this.__updateAdapterOfPersistent = new EntityDeletionOrUpdateAdapter<Persistent>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 3 repeats the key for the WHERE clause, so update can change only the value
        // of a key that is already stored. OR ABORT makes a conflict raise an error instead of
        // replacing.
        return "UPDATE OR ABORT `persistent` SET `id` = ?,`value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Persistent value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
        if (value.key == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.key);
        }
      }
    };
  }

  @Override
  public long insert(final Persistent entity) {
    // Room rejects this blocking call if the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPersistent.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      // Without this mark, endTransaction in finally rolls back. So an insert that throws leaves
      // the table unchanged.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<Persistent> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so either every entity is written or none is. The
      // returned row ids follow the list order.
      List<Long> _result = __insertionAdapterOfPersistent.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Persistent entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns 1 if the key existed and 0 if it did not.
      _total +=__deletionAdapterOfPersistent.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Persistent entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns 0 when the key is absent. Unlike insert, update never adds a new key.
      _total +=__updateAdapterOfPersistent.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
