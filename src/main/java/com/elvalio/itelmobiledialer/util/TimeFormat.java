/*
 * Formats dates, times and durations for list headers, chat rows and call records. Several methods
 * format both now and the input with the same DateFormat and compare the strings, so "today" means
 * the same date as rendered by that format in the default time zone. "Yesterday" is now minus 24
 * hours, formatted the same way. Labels for today and yesterday come from string resources through
 * Supplier. isDifferentDate reuses two static Calendar objects across calls.
 */
package com.elvalio.itelmobiledialer.util;

import android.util.Log;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.arch.Supplier;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormat {

    /**
     * Created on first use by isDifferentDate and reused, so each call overwrites their time.
     */
    private static Calendar calendar1, calendar2;

    public static boolean isDifferentDate(Date date1, Date date2) {
        if (calendar1 == null) {
            calendar1 = Calendar.getInstance();
        }
        if (calendar2 == null) {
            calendar2 = Calendar.getInstance();
        }
        calendar1.setTime(date1);
        calendar2.setTime(date2);
        // Dates count as the same only when day of year, year and era all agree; DAY_OF_YEAR alone
        // would treat the same day in different years as equal.
        return !(
                calendar1.get(Calendar.DAY_OF_YEAR) ==
                calendar2.get(Calendar.DAY_OF_YEAR) &&
                calendar1.get(Calendar.YEAR) ==
                calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA)
        );
    }

    public static String getFormattedTime(Date inDate) {
        Date currentDate = new Date();
        // Elapsed time under 24 hours shows only the 12-hour clock, e.g. "09:05 PM", even if it
        // fell on the previous calendar day; older dates show the locale's default date format.
        if (currentDate.getTime() - inDate.getTime() < 24 * 3600 * 1000) {
            String timeHour = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(inDate);
            return timeHour;
        } else {
            DateFormat f = SimpleDateFormat.getDateInstance();
            return f.format(inDate);
        }
    }

    public static String getDateHeader(long inDate) {

        DateFormat f = SimpleDateFormat.getDateInstance();
        // Comparing formatted strings instead of millis ignores the time of day, so any moment on
        // the current date matches.
        String currentDate = f.format(System.currentTimeMillis());
        String inDateFormatted = f.format(inDate);

        if (currentDate.equals(inDateFormatted)) {
            return Supplier.getString(R.string.today);
        }

        // 24 * 3600 * 1000 = 86,400,000 fits in an int before it is subtracted from the long
        // millis.
        String yesterday = f.format(System.currentTimeMillis() - 24 * 3600 * 1000); // currentDate
        // - 24 hrs
        if (yesterday.equals(inDateFormatted)) {
            return Supplier.getString(R.string.yesterday);
        }

        return inDateFormatted;
    }

    /**
     * Same steps as the long overload, taking a Date.
     */
    public static String getDateHeader(Date inDate) {

        DateFormat f = SimpleDateFormat.getDateInstance();
        String currentDate = f.format(System.currentTimeMillis());
        String inDateFormatted = f.format(inDate);

        if (currentDate.equals(inDateFormatted)) {
            return Supplier.getString(R.string.today);
        }

        String yesterday = f.format(System.currentTimeMillis() - 24 * 3600 * 1000); // currentDate
        // - 24 hrs
        if (yesterday.equals(inDateFormatted)) {
            return Supplier.getString(R.string.yesterday);
        }

        return inDateFormatted;
    }

    public static String getChatHistoryDate(long inDate) {

        // The Alaap chat list shows today as a 12-hour time and older dates as dd/MM/yyyy. Other
        // list styles show today as a 24-hour time and older dates as day and full month name,
        // e.g. "05 March", with no year.
        if (ViewConfig.getChatList() == GuiType.Alaap) {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", new Locale("en", "US"));
            String currentDate = f.format(System.currentTimeMillis());
            String inDateFormatted = f.format(inDate);

            if (currentDate.equals(inDateFormatted)) {
                return new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(inDate);
            }

            String oneDayAgo = f.format(System.currentTimeMillis() - 24 * 3600 * 1000); // currentDate
            // - 24 hrs
            if (oneDayAgo.equals(inDateFormatted)) {
                return Supplier.getString(R.string.yesterday);
            }

            return inDateFormatted;
        }

        SimpleDateFormat f = new SimpleDateFormat("dd MMMM", new Locale("en", "US"));
        String todayDate = f.format(System.currentTimeMillis());
        String inDateField = f.format(inDate);

        if (todayDate.equals(inDateField)) {
            return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(inDate);
        }

        String yesterdayDate = f.format(System.currentTimeMillis() - 24 * 3600 * 1000);
        if (yesterdayDate.equals(inDateField)) {
            return Supplier.getString(R.string.yesterday);
        }

        return inDateField;
    }

    public static String getDateButTimeIfToday(long inDate) {
        DateFormat f = SimpleDateFormat.getDateInstance();
        String currentDate = f.format(System.currentTimeMillis());
        String inDateFormatted = f.format(inDate);

        if (currentDate.equals(inDateFormatted)) {
            // Today's entries show HH:mm through getTime; other days show the default date format.
            return getTime(inDate);
        }
        return inDateFormatted;
    }

    public static String getTime(long inDate) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(inDate);
    }

    public static String getFormattedDuration(Date startDate, Date endDate) {
        long durationInMillis = endDate.getTime() - startDate.getTime();
        // Example: 3,725,000 ms gives second 5, minute 2 and hour 1, formatted as "01:02:05".
        // Under one hour the hour is dropped, so 125,000 ms gives "02:05". Hours are not wrapped
        // at 24.
        long second = (durationInMillis / 1000) % 60;
        long minute = (durationInMillis / (1000 * 60)) % 60;
        long hour = durationInMillis / (1000 * 60 * 60);

        String time;
        if (hour > 0)
            time = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
        else
            time = String.format(Locale.ENGLISH, "%02d:%02d", minute, second);

        return time;
    }

    /**
     * Same arithmetic as getFormattedDuration, taking the duration directly.
     */
    public static String formatDuration(long durationInMillis) {

        long second = (durationInMillis / 1000) % 60;
        long minute = (durationInMillis / (1000 * 60)) % 60;
        long hour = durationInMillis / (1000 * 60 * 60);

        String time;
        if (hour > 0)
            time = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
        else
            time = String.format(Locale.ENGLISH, "%02d:%02d", minute, second);

        return time;
    }

    /**
     * Expects "dd-MM-yyyy HH:mm:ss" in the default time zone; unparseable text throws
     * ParseException. The three log lines echo the input, the millis and the reformatted value.
     */
    public static long getTimeInLong(String inDateS) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        long time = f.parse(inDateS).getTime();
        Log.v("TImeFormat", "inDate: " + inDateS);
        Log.v("TImeFormat", "time: " + time);
        Log.v("TImeFormat", "date: " + f.format(new Date(time)));
        return time;
    }

    public static String getTimeInSeconds(long milliSeconds) {
        // Whole seconds, truncated and padded to at least two digits: 1500 ms gives "01s" and
        // 125000 ms gives "125s".
        return String.format(Locale.ENGLISH, "%02ds", TimeUnit.MILLISECONDS.toSeconds(milliSeconds));
    }

    public static String getDateHeaderANDFormattedTime(Date date) {
        // Joins the date header (the today or yesterday label, or the date) with a 12-hour time
        // separated by a space, e.g. "<today label> 09:05 PM".
        return (getDateHeader(date) + " ") + new SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                .format(date);
    }
}
