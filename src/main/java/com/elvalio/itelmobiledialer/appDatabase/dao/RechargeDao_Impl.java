/*
 * Stores and reads Recharge rows in recharge_table through a RoomDatabase. Adapters built once in
 * the constructor bind a Recharge's seven columns for insert-or-replace, delete by _id and update
 * by _id. insert, insertAll, delete and update each wrap their adapter call in a transaction that
 * commits only if the call returns without throwing. getAll reads every row back. It passes
 * amount, currency code, transaction id, payment method and status to the Recharge constructor,
 * then assigns _id and refundText on the new object.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.Recharge;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RechargeDao_Impl implements RechargeDao {
    /**
     * Database that every statement here is compiled against and on which each transaction is
     * begun and ended.
     */
    private final RoomDatabase __db;

    /**
     * Insert adapter; INSERT OR REPLACE makes a Recharge with an existing _id overwrite that row.
     */
    private final EntityInsertionAdapter<Recharge> __insertionAdapterOfRecharge;

    private final EntityDeletionOrUpdateAdapter<Recharge> __deletionAdapterOfRecharge;

    private final EntityDeletionOrUpdateAdapter<Recharge> __updateAdapterOfRecharge;

    public RechargeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecharge = new EntityInsertionAdapter<Recharge>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes an _id of 0 as NULL instead of as key 0; a nonzero _id such
                // as 7 is written as given and replaces row 7 if it exists.
                return "INSERT OR REPLACE INTO `recharge_table` (`_id`,`amount`,`currency_code`,`transaction_id`,`payment_method`,`status`,`refund_text`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Recharge value) {
                // Bind positions follow the column order in createQuery; nullable strings go
                // through bindNull because bindString does not accept null.
                stmt.bindLong(1, value._id);
                if (value.amount == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.amount);
                }
                if (value.currencyCode == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.currencyCode);
                }
                if (value.transactionId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.transactionId);
                }
                if (value.paymentMethod == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.paymentMethod);
                }
                // status is a primitive, so it is bound as a long with no null check.
                stmt.bindLong(6, value.status);
                if (value.refundText == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.refundText);
                }
            }
        };
        this.__deletionAdapterOfRecharge = new EntityDeletionOrUpdateAdapter<Recharge>(__db) {
            @Override
            public String createQuery() {
                // Only _id is bound, so the other fields of the passed Recharge do not affect
                // which row goes.
                return "DELETE FROM `recharge_table` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Recharge value) {
                stmt.bindLong(1, value._id);
            }
        };
        this.__updateAdapterOfRecharge = new EntityDeletionOrUpdateAdapter<Recharge>(__db) {
            @Override
            public String createQuery() {
                // _id appears twice, as the new value at position 1 and in the WHERE clause at 8;
                // both come from the same field, so the key never changes. OR ABORT makes a
                // constraint violation throw.
                return "UPDATE OR ABORT `recharge_table` SET `_id` = ?,`amount` = ?,`currency_code` = ?,`transaction_id` = ?,`payment_method` = ?,`status` = ?,`refund_text` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Recharge value) {
                stmt.bindLong(1, value._id);
                if (value.amount == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.amount);
                }
                if (value.currencyCode == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.currencyCode);
                }
                if (value.transactionId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.transactionId);
                }
                if (value.paymentMethod == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.paymentMethod);
                }
                stmt.bindLong(6, value.status);
                if (value.refundText == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.refundText);
                }
                // A Recharge whose _id matches no row updates nothing, and update returns 0.
                stmt.bindLong(8, value._id);
            }
        };
    }

    @Override
    public long insert(final Recharge entity) {
        // Throws if a suspending transaction is active, before the blocking transaction starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfRecharge.insertAndReturnId(entity);
            // Reached only if the insert did not throw; endTransaction then commits, otherwise it
            // rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final List<Recharge> entities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All entities share one transaction, so a failure on a later item also undoes the
            // earlier inserts; returned ids follow list order.
            final List<Long> _result = __insertionAdapterOfRecharge.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final Recharge entity) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted, 1 or 0, which becomes the result.
            _total +=__deletionAdapterOfRecharge.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final Recharge entity) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The count returned is the number of rows the update changed.
            _total +=__updateAdapterOfRecharge.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Recharge> getAll() {
        final String _sql = "SELECT * FROM recharge_table";
        // No placeholders, hence an argument count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column is looked up by name, so SELECT * column order does not matter; a
            // missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
            final int _cursorIndexOfCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_code");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
            final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_method");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfRefundText = CursorUtil.getColumnIndexOrThrow(_cursor, "refund_text");
            // Sized to the row count, so the list needs no resizing while rows are added.
            final List<Recharge> _result = new ArrayList<Recharge>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Recharge _item;
                // The five constructor arguments are read into locals first because the object
                // cannot be built until all of them are known.
                final String _tmpAmount;
                _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
                final String _tmpCurrencyCode;
                _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
                final String _tmpTransactionId;
                _tmpTransactionId = _cursor.getString(_cursorIndexOfTransactionId);
                final String _tmpPaymentMethod;
                _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item = new Recharge(_tmpAmount,_tmpCurrencyCode,_tmpTransactionId,_tmpPaymentMethod,_tmpStatus);
                // _id and refund_text are not constructor arguments, so they are assigned on the
                // built object.
                _item._id = _cursor.getInt(_cursorIndexOfId);
                _item.refundText = _cursor.getString(_cursorIndexOfRefundText);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs in finally, so the cursor is closed and the query released even when mapping a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
