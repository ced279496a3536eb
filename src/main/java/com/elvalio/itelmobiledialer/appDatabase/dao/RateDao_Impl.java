/*
 * Stores and reads Rate rows in rate_table through a RoomDatabase. Three adapters built once in
 * the constructor bind a Rate's fields to SQL: one for insert-or-replace, one for delete by _id
 * and one for update by _id. A shared statement empties the table. Every write runs in its own
 * transaction, which commits only if the statement returns without throwing. getAll maps every row
 * into a list and closes its cursor itself, while getRates returns an open cursor.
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

import com.elvalio.itelmobiledialer.appDatabase.entities.Rate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RateDao_Impl implements RateDao {
    /**
     * Database that every statement here is compiled against; all transactions below are begun and
     * ended on it.
     */
    private final RoomDatabase __db;

    /**
     * Uses INSERT OR REPLACE, so a Rate whose _id matches an existing row overwrites that row
     * instead of failing.
     */
    private final EntityInsertionAdapter<Rate> __insertionAdapterOfRate;

    private final EntityDeletionOrUpdateAdapter<Rate> __deletionAdapterOfRate;

    private final EntityDeletionOrUpdateAdapter<Rate> __updateAdapterOfRate;

    /**
     * Compiled once and lent out by acquire/release, so repeated deleteAllRates calls reuse one
     * statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllRates;

    public RateDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRate = new EntityInsertionAdapter<Rate>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes a bound _id of 0 as NULL rather than as key 0; any other id,
                // such as 5, is written as given and replaces row 5 if it exists.
                return "INSERT OR REPLACE INTO `rate_table` (`_id`,`country`,`operator`,`call_rate`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Rate value) {
                // Placeholder positions follow the column list in createQuery. Null strings go
                // through bindNull because bindString does not accept null.
                stmt.bindLong(1, value._id);
                if (value.country == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.country);
                }
                if (value.operator == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.operator);
                }
                if (value.callRate == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.callRate);
                }
            }
        };
        // Only _id is bound, so the other fields of the passed Rate play no part; handle reports 0
        // when no row has that id.
        this.__deletionAdapterOfRate = new EntityDeletionOrUpdateAdapter<Rate>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `rate_table` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Rate value) {
                stmt.bindLong(1, value._id);
            }
        };
        this.__updateAdapterOfRate = new EntityDeletionOrUpdateAdapter<Rate>(__db) {
            @Override
            public String createQuery() {
                // The WHERE clause locates the row by _id. OR ABORT makes a constraint violation
                // throw and undo this statement.
                return "UPDATE OR ABORT `rate_table` SET `_id` = ?,`country` = ?,`operator` = ?,`call_rate` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Rate value) {
                stmt.bindLong(1, value._id);
                if (value.country == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.country);
                }
                if (value.operator == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.operator);
                }
                if (value.callRate == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.callRate);
                }
                // Same _id as position 1, so the key never changes; a Rate whose _id is absent
                // updates 0 rows.
                stmt.bindLong(5, value._id);
            }
        };
        this.__preparedStmtOfDeleteAllRates = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it removes every row.
                final String _query = "DELETE FROM RATE_TABLE";
                return _query;
            }
        };
    }

    @Override
    public long insert(final Rate entity) {
        // Throws if a suspending transaction is in progress, before this blocking transaction
        // starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfRate.insertAndReturnId(entity);
            // Reached only if the insert did not throw; endTransaction in finally then commits,
            // otherwise it rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final List<Rate> entities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list shares one transaction, so a failure partway rolls back every earlier
            // insert; ids come back in list order.
            final List<Long> _result = __insertionAdapterOfRate.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final Rate entity) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // _total starts at 0 and takes the count handle returns: 1 when the row existed, 0
            // when it did not.
            _total +=__deletionAdapterOfRate.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final Rate entity) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfRate.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllRates() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after endTransaction, so the
        // shared statement is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRates.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllRates.release(_stmt);
        }
    }

    @Override
    public List<Rate> getAll() {
        final String _sql = "SELECT * FROM RATE_TABLE";
        // The query has no placeholders, hence an argument count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so the order of SELECT * does not matter; a missing
            // column throws here before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
            final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(_cursor, "call_rate");
            // Sized to the row count, so the list needs no resizing while rows are added.
            final List<Rate> _result = new ArrayList<Rate>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Rate _item;
                _item = new Rate();
                _item._id = _cursor.getInt(_cursorIndexOfId);
                // getString yields null for a NULL column, matching the null checks used when
                // binding.
                _item.country = _cursor.getString(_cursorIndexOfCountry);
                _item.operator = _cursor.getString(_cursorIndexOfOperator);
                _item.callRate = _cursor.getString(_cursorIndexOfCallRate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Cursor getRates() {
        final String _sql = "SELECT * FROM RATE_TABLE";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Nothing here closes the cursor, so the caller must close it.
        final Cursor _result = __db.query(_statement);
        return _result;
    }
}
