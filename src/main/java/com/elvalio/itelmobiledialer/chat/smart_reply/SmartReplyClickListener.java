/*
 * Callback that receives the text of a smart reply suggestion chip when it is tapped.
 */
package com.elvalio.itelmobiledialer.chat.smart_reply;

public interface SmartReplyClickListener {
    void onChipClick(String suggestion);
}
