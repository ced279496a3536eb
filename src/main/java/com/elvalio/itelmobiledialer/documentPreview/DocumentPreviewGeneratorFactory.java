/*
 * Chooses a preview generator from the lower-cased extension of message.filePath. Only "pdf"
 * yields a PdfPreviewGenerator; every other extension returns null, so callers must check for null
 * before calling generator().
 */
package com.elvalio.itelmobiledialer.documentPreview;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.GenericFilePreview;

public class DocumentPreviewGeneratorFactory {
    public static DocumentPreviewGenerator getGeneratorForFile(Message message) {
        String lowerCase = GenericFilePreview.getDocumentExtension(message.filePath).toLowerCase();
        if (lowerCase.equals("pdf")) {
            return new PdfPreviewGenerator(message);
        } else {
            return null;
        }
    }
}
