package com.elvalio.itelmobiledialer.backup.googledrivebackup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.backup.GoogleDriveBackupStatusListener;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import timber.log.Timber;

/**
 * Backs the chats up to the app's folder on Google Drive and restores them: the rows of the chat
 * tables as one JSON document {table: [row, ...]}. Restoring keeps rows already on the device.
 * Both calls block, so run them off the main thread.
 */
public class GoogleDriveChatBackupApi {
    private static final String[] TABLES = {"messages", "group_table", "reaction", "message_status_table"};
    private final DriveServiceHelper driveServiceHelper;

    public GoogleDriveChatBackupApi(DriveServiceHelper driveServiceHelper) {
        this.driveServiceHelper = driveServiceHelper;
    }

    public void backUpChatNow(GoogleDriveBackupStatusListener listener) throws Exception {
        String content = exportTables().toString();
        String fileId = Tasks.await(driveServiceHelper.getChatBackUpFileId());
        if (fileId == null) {
            listener.onComplete(false);
            return;
        }
        BackupFileInfo info = Tasks.await(driveServiceHelper.saveFile(fileId, content, listener));
        listener.onComplete(info != null);
    }

    /**
     * Restores the backup if there is one; true when rows were read back.
     */
    public boolean restoreChatBackup() throws Exception {
        BackupFileInfo info = Tasks.await(driveServiceHelper.checkBackUpExists());
        if (info == null || !info.isExists() || info.getFileId() == null) return false;
        String content = Tasks.await(driveServiceHelper.readFile(info.getFileId())).second;
        if (content == null || content.isEmpty()) return false;
        importTables(new JSONObject(content));
        return true;
    }

    private static JSONObject exportTables() throws Exception {
        SupportSQLiteDatabase db = AppDatabase.get().getOpenHelper().getReadableDatabase();
        JSONObject backup = new JSONObject();
        for (String table : TABLES) {
            JSONArray rows = new JSONArray();
            try (Cursor cursor = db.query("SELECT * FROM `" + table + "`")) {
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER: row.put(cursor.getColumnName(i), cursor.getLong(i)); break;
                            case Cursor.FIELD_TYPE_FLOAT: row.put(cursor.getColumnName(i), cursor.getDouble(i)); break;
                            case Cursor.FIELD_TYPE_STRING: row.put(cursor.getColumnName(i), cursor.getString(i)); break;
                            default: break;
                        }
                    }
                    rows.put(row);
                }
            }
            backup.put(table, rows);
        }
        return backup;
    }

    private static void importTables(JSONObject backup) {
        SupportSQLiteDatabase db = AppDatabase.get().getOpenHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (String table : TABLES) {
                JSONArray rows = backup.optJSONArray(table);
                if (rows == null) continue;
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    Iterator<String> keys = row.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = row.get(key);
                        if (value instanceof Integer || value instanceof Long) values.put(key, ((Number) value).longValue());
                        else if (value instanceof Number) values.put(key, ((Number) value).doubleValue());
                        else values.put(key, String.valueOf(value));
                    }
                    db.insert(table, SQLiteDatabase.CONFLICT_IGNORE, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
        AppDatabase.get().getInvalidationTracker().refreshVersionsAsync();
    }
}
