package com.elvalio.itelmobiledialer.sdkdb.typeConverter;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Dates are stored as epoch milliseconds, and null passes through unchanged in both directions.
 */
public class RoomDateTypeConverter {
    @TypeConverter
    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long date) {
        return date == null ? null : new Date(date);
    }
}
