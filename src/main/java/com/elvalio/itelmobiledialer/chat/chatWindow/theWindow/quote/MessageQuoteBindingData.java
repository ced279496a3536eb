package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote;

import android.text.TextUtils;
import android.view.View;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

/**
 * What the quote box of a message shows: who is quoted, the quoted text, and a preview of a quoted
 * picture or video.
 */
public class MessageQuoteBindingData {
    public String name;
    public String message;
    public String filePath;
    public int previewVisibility = View.GONE;
    public int videoIconVisibility = View.GONE;

    public static MessageQuoteBindingData from(Message quoted) {
        MessageQuoteBindingData data = new MessageQuoteBindingData();
        data.name = quoted.name;
        boolean media = quoted.mimeType == MimeType.Image || quoted.mimeType == MimeType.Video;
        data.message = quoted.mimeType == MimeType.Text ? quoted.content : ChatContentParser.parseCaption(quoted.content);
        if (media && !TextUtils.isEmpty(quoted.filePathLocal)) {
            data.filePath = quoted.filePathLocal;
            data.previewVisibility = View.VISIBLE;
            data.videoIconVisibility = quoted.mimeType == MimeType.Video ? View.VISIBLE : View.GONE;
        }
        return data;
    }
}
