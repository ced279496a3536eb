/*
 * Maps booleans to integers for Room storage: true is stored as 1, false as 0, and any nonzero int
 * (for example 2) reads back as true.
 */
package com.elvalio.itelmobiledialer.appDatabase.typeConverter;

import androidx.room.TypeConverter;

public class RoomBoolIntConverter {

        @TypeConverter
        public static boolean toBoolean(int value) {
            return value != 0;
        }

        @TypeConverter
        public static int toInt(boolean value) {
            return value?1:0;
        }
}
