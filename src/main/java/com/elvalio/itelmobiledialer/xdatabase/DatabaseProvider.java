package com.elvalio.itelmobiledialer.xdatabase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Read access to the app database under the authority of DatabaseUris: the last path segment
 * names the table. Cursors are registered for change notification on their uri.
 */
public class DatabaseProvider extends ContentProvider {
    private static final Map<String, String> TABLES = new HashMap<>();

    static {
        TABLES.put("log", "log");
        TABLES.put("subscriber", "subscriber");
        TABLES.put("messages", "messages");
        TABLES.put("recharge_table", "recharge_table");
        TABLES.put("contacts", "contacts");
        TABLES.put("block", "block");
        TABLES.put("message_status", "message_status_table");
        TABLES.put("rate_table", "rate_table");
        TABLES.put("group_table", "group_table");
        TABLES.put("did_table", "did_table");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = TABLES.get(uri.getLastPathSegment());
        if (table == null) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        Cursor cursor = AppDatabase.get().query(SupportSQLiteQueryBuilder.builder(table)
                .columns(projection)
                .selection(selection, selectionArgs)
                .orderBy(sortOrder)
                .create());
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read only: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only: " + uri);
    }
}
