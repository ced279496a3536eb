/*
 * Callbacks through which a chat attachment popup reports which send, share or burn action was
 * chosen.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

public interface ChatAttachmentPopupWindowActionListener {

    void onOpenCameraClick();

    void onShareFromGalleryClick();

    void onSendDocumentClick();

    void onSendAudioClick();

    void onSendLocationClick();

    void onContactShareClick();

    void onBurnMessageClick();
}
