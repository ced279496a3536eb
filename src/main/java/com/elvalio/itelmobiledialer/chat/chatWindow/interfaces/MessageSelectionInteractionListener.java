package com.elvalio.itelmobiledialer.chat.chatWindow.interfaces;

/**
 * Told when a message is selected or deselected.
 */
public interface MessageSelectionInteractionListener {
    void onSelectOrDeselect();
}
