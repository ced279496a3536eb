package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared plumbing of the hand-written DAO implementations: every statement takes its values as
 * bound arguments (String, Number, Boolean or null), writes run in a transaction, and live or
 * paged reads are invalidated through the database's tracker on the named tables.
 */
abstract class DaoSupport {
    protected final RoomDatabase __db;

    interface RowMapper<T> {
        T map(Cursor cursor);
    }

    DaoSupport(RoomDatabase __db) {
        this.__db = __db;
    }

    static void bindArgs(androidx.sqlite.db.SupportSQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof Boolean) {
                program.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof Double || arg instanceof Float) {
                program.bindDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                program.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                program.bindString(i + 1, arg.toString());
            }
        }
    }

    /**
     * Expands a "(?)" placeholder list for the given number of values.
     */
    static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    RoomSQLiteQuery statement(String sql, Object... args) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        bindArgs(statement, args);
        return statement;
    }

    int execute(String sql, Object... args) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
        bindArgs(_stmt, args);
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    long insertRow(String sql, Object... args) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
        bindArgs(_stmt, args);
        __db.beginTransaction();
        try {
            long _result = _stmt.executeInsert();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    interface RowInserter<T> {
        long insert(T entity);
    }

    /**
     * Inserts all rows in one transaction, so a failure keeps none of them.
     */
    <T> List<Long> insertEach(List<T> entities, RowInserter<T> inserter) {
        __db.beginTransaction();
        try {
            List<Long> _result = new ArrayList<Long>(entities.size());
            for (T entity : entities) {
                _result.add(inserter.insert(entity));
            }
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    <T> List<T> queryList(RowMapper<T> mapper, String sql, Object... args) {
        final RoomSQLiteQuery _statement = statement(sql, args);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return mapAll(_cursor, mapper);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    <T> T queryFirst(RowMapper<T> mapper, String sql, Object... args) {
        List<T> list = queryList(mapper, sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    long queryLong(String sql, Object... args) {
        Long value = queryFirst(cursor -> cursor.isNull(0) ? null : cursor.getLong(0), sql, args);
        return value == null ? 0 : value;
    }

    String queryString(String sql, Object... args) {
        return queryFirst(cursor -> cursor.getString(0), sql, args);
    }

    List<String> queryStrings(String sql, Object... args) {
        return queryList(cursor -> cursor.getString(0), sql, args);
    }

    /**
     * The caller owns the returned cursor and closes it.
     */
    Cursor queryCursor(String sql, Object... args) {
        return __db.query(statement(sql, args));
    }

    <T> LiveData<List<T>> liveList(String[] tables, RowMapper<T> mapper, String sql, Object... args) {
        final RoomSQLiteQuery _statement = statement(sql, args);
        return __db.getInvalidationTracker().createLiveData(tables, false, () -> {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                return mapAll(_cursor, mapper);
            } finally {
                _cursor.close();
            }
        });
    }

    <T> LiveData<T> liveValue(String[] tables, RowMapper<T> mapper, String sql, Object... args) {
        final RoomSQLiteQuery _statement = statement(sql, args);
        return __db.getInvalidationTracker().createLiveData(tables, false, () -> {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                return _cursor.moveToFirst() ? mapper.map(_cursor) : null;
            } finally {
                _cursor.close();
            }
        });
    }

    <T> DataSource.Factory<Integer, T> paged(String[] tables, RowMapper<T> mapper, String sql, Object... args) {
        final RoomSQLiteQuery _statement = statement(sql, args);
        return new DataSource.Factory<Integer, T>() {
            @Override
            public LimitOffsetDataSource<T> create() {
                return new LimitOffsetDataSource<T>(__db, _statement, false, tables) {
                    @Override
                    protected List<T> convertRows(Cursor cursor) {
                        return mapAll(cursor, mapper);
                    }
                };
            }
        };
    }

    static <T> List<T> mapAll(Cursor cursor, RowMapper<T> mapper) {
        final List<T> _result = new ArrayList<T>(cursor.getCount());
        while (cursor.moveToNext()) {
            _result.add(mapper.map(cursor));
        }
        return _result;
    }

    static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
