/*
 * Lets Room store a Date as a Long of epoch milliseconds and read it back, passing null through
 * unchanged in both directions.
 */
package com.elvalio.itelmobiledialer.appDatabase.typeConverter;

import androidx.room.TypeConverter;

import java.util.Date;

public class RoomDateTypeConverter {

        @TypeConverter
        public static Date toDate(Long dateLong) {
            return dateLong == null ? null : new Date(dateLong);
        }

        @TypeConverter
        public static Long toLong(Date date) {
            return date == null ? null : date.getTime();
        }

}
