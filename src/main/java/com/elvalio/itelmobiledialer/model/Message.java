/*
 * Maps one row of the message table onto public fields, one column per field. The mime type is
 * resolved from its stored name through MimeTypeUtil, and the edited flag is derived from the edit
 * count. toString gives a multi-line dump of the fields for logging.
 */
package com.elvalio.itelmobiledialer.model;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;

public class Message {
    public String phoneNumber, content, filePath;
    /**
     * Read with getLong from the date column; the unit is whatever that column stores.
     */
    public long time;
    public int status, type;
    public String groupId;
    public String callId;
    public MimeType mimeType;
    public boolean isEdited;
    public String ocid;
    public String qcid;
    public String quoteFromUser,quoteData,quoteFilePath,longMessage;

    /**
     * Reads the cursor's current row without moving it, so the caller must position it first;
     * getColumnIndex returns -1 for any column missing from the projection, so every name below
     * must be selected.
     */
    public Message(Cursor cursor) {
        this.content = cursor.getString(cursor.getColumnIndex("content"));
        this.filePath = cursor.getString(cursor.getColumnIndex("filepath"));
        this.time = cursor.getLong(cursor.getColumnIndex("date"));
        this.status = cursor.getInt(cursor.getColumnIndex("deliverystatus"));
        this.type = cursor.getInt(cursor.getColumnIndex("messagetype"));
        this.groupId = cursor.getString(cursor.getColumnIndex("groupid"));
        this.callId = cursor.getString(cursor.getColumnIndex("callerid"));
        // Only the name string is read here; turning it into a MimeType is left to MimeTypeUtil.
        this.mimeType = MimeTypeUtil.getMimeTypeByName(cursor.getString(cursor.getColumnIndex("mime_type")));
        // An edit count of 0 gives false, while 1 or 2 gives true.
        this.isEdited = cursor.getInt(cursor.getColumnIndex("editcount")) > 0;
        this.phoneNumber = cursor.getString(cursor.getColumnIndex("number"));
        this.ocid = cursor.getString(cursor.getColumnIndex("ocid"));
        this.qcid = cursor.getString(cursor.getColumnIndex("qcid"));
        this.quoteFromUser = cursor.getString(cursor.getColumnIndex("quote_from_user"));
        this.quoteData = cursor.getString(cursor.getColumnIndex("quote_preview_content"));
        this.quoteFilePath = cursor.getString(cursor.getColumnIndex("quote_file_path"));
        this.longMessage = cursor.getString(cursor.getColumnIndex("long_message"));
    }

    @Override
    public String toString() {
        return "model.Message{" +
                "phoneNumber=" + phoneNumber +
                "\n, content=" + content +
                "\n, filePath=" + filePath +
                "\n, time=" + time +
                "\n, status=" + status +
                "\n, type=" + type +
                "\n, groupId=" + groupId +
                "\n, callId=" + callId +
                "\n, mimeType=" + mimeType +
                "\n, isEdited=" + isEdited +
                "\n, ocid=" + ocid +
                "\n, qcid=" + qcid +
                "\n, quoteFromUser=" + quoteFromUser +
                "\n, quoteData=" + quoteData +
                "\n, quoteFilePath=" + quoteFilePath +
                "\n}";
    }
}
