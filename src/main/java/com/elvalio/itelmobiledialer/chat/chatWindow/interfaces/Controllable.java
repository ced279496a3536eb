package com.elvalio.itelmobiledialer.chat.chatWindow.interfaces;

/**
 * A screen that panels and helpers can ask to do something.
 */
public interface Controllable {
    enum RequestType {
        AUDIO_CALL,
        VIDEO_CALL,
        PAID_CALL,
        ShowEmojiKeyboard,
        ShowStaticStickers,
        ShowStickers,
        ShowGif
    }

    void onControlRequest(RequestType requestType);
}
