package com.elvalio.itelmobiledialer.chat.chatWindow.futureMessage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;

import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.FutureMessageDateTimeListener;

import java.util.Calendar;

/**
 * Asks for a date, then a time, and tells the listener the result.
 */
public class FutureMessageTimeDialogs {

    public static void showDateTimePicker(Activity activity, FutureMessageDateTimeListener listener) {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(activity, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            new TimePickerDialog(activity, (timeView, hour, minute) -> {
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                picked.set(Calendar.SECOND, 0);
                picked.set(Calendar.MILLISECOND, 0);
                listener.onDateTimePicked(picked.getTime(), false);
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(activity)).show();
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }
}
