/*
 * Holds default values as interface constants, which Java makes implicitly public, static and
 * final, including the database version and a text MIME type.
 */
package com.elvalio.itelmobiledialer.appDatabase;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.Date;

public interface AppDatabaseDefault {
    String groupId = null;
    String callerId = "defaultCallerId";
    String lookUpKey = "";
    String number = "";
    int DATABASE_VERSION = 13;
    String DEFAULT_CUSTOM_NOTIFICATION_TARGET = "default";
    MimeType mimeType = MimeType.Text;
    /**
     * Evaluated once when the interface is initialized, so every use sees that same fixed instant.
     */
    Date date = new Date(System.currentTimeMillis());
    String messageContent = "";
}
