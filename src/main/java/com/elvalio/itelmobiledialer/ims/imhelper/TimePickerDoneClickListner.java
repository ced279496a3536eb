package com.elvalio.itelmobiledialer.ims.imhelper;

/**
 * Told the picked date and time, in milliseconds, when the picker's done button is pressed.
 */
public interface TimePickerDoneClickListner {
    void onDoneClick(long timeInMillis);
}
