/*
 * Builds a message record from the row a database cursor currently points at. Each column is read
 * through a static cache of column indices keyed by name. Content that is not plain text is
 * reduced to its caption. The media type comes from the file path when one is present. The cache
 * is shared by every cursor, so indices found on one cursor are reused on later ones until clear
 * is called.
 */
package com.elvalio.itelmobiledialer.confide;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;

public class ConfideMessage {
    String callerId;

    String number;

    int messageType;

    int deliveryStatus;

    long receivedTime;

    String content;

    int notification;

    String filepath;

    boolean isDecrypted;

    MimeType mimeType;


    /**
     * The cursor must already be positioned on a row.
     */
    public ConfideMessage(Cursor msgListCursor){
        callerId = msgListCursor.getString(ColumnIndexCache.getColumnIndex(msgListCursor, "callerid"));
        number = msgListCursor.getString(ColumnIndexCache.getColumnIndex(msgListCursor, "number"));
        messageType = msgListCursor.getInt(ColumnIndexCache.getColumnIndex(msgListCursor, "messagetype"));
        deliveryStatus = msgListCursor.getInt(ColumnIndexCache.getColumnIndex(msgListCursor, "deliverystatus"));

        receivedTime = msgListCursor.getLong(ColumnIndexCache.getColumnIndex(msgListCursor, "received_time"));

        content = msgListCursor.getString(ColumnIndexCache.getColumnIndex(msgListCursor, "messagecontent"));

        // The type is detected from the raw content string. Anything but plain text has its stored
        // content replaced by the parsed caption.
        MimeType contentMimeType = MimeTypeUtil.getMimeType(content);
        if (contentMimeType != MimeType.Text) {
            content = ChatContentParser.parseCaption(content);
        }

        notification = msgListCursor.getInt(ColumnIndexCache.getColumnIndex(msgListCursor, "notification"));

        filepath = msgListCursor.getString(ColumnIndexCache.getColumnIndex(msgListCursor, "filepath"));
        // The column holds an integer, and only 1 counts as decrypted.
        isDecrypted = msgListCursor.getInt(ColumnIndexCache.getColumnIndex(msgListCursor, "is_decrypted")) == 1;

        // The media type is taken from the file path rather than the content; an empty or null
        // path means text.
        mimeType = TextUtils.isEmpty(filepath) ? MimeType.Text : MimeTypeUtil.getMimeTypeFromFilePath(filepath);
    }

    // Caches column indices by name; shared across all cursors
    public static class ColumnIndexCache {
        private static ArrayMap<String, Integer> cache = new ArrayMap<>();

        /**
         * The first lookup of a name stores the index from whichever cursor is passed. Later calls
         * return that index for any cursor, so cursors with other column layouts need clear first.
         * A missing column is cached as -1.
         */
        public static int getColumnIndex(Cursor cursor, String columnName) {
            if (!cache.containsKey(columnName)) {
                cache.put(columnName, cursor.getColumnIndex(columnName));
            }
            return cache.get(columnName);
        }

        public static void clear() {
            cache.clear();
        }
    }

}
