/*
 * One shared file of a chat: its path, MIME type and byte size; size starts at 0 until
 * calculateSize reads the file length.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

public class SharedFileInfo {

    long size = 0;
    public String filePath;
    public MimeType mimeType;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    public void setMimeType(MimeType mimeType) {
        this.mimeType = mimeType;
    }
}
