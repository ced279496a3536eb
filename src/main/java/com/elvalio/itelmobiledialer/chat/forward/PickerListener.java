package com.elvalio.itelmobiledialer.chat.forward;

/**
 * Told when a forward target is tapped, so the screen can select or deselect it.
 */
public interface PickerListener {
    void onPickerStateChanges(MessageForwardSingleItem item);
}
