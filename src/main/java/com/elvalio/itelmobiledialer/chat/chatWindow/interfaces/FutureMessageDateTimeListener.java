package com.elvalio.itelmobiledialer.chat.chatWindow.interfaces;

import java.util.Date;

/**
 * Told the date and time picked for a future message or event.
 */
public interface FutureMessageDateTimeListener {
    void onDateTimePicked(Date dateTime, boolean isCurrentTimeStamp);
}
