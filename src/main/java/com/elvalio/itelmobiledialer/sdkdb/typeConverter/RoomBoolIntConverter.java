package com.elvalio.itelmobiledialer.sdkdb.typeConverter;

import androidx.room.TypeConverter;

/**
 * Room stores booleans as integers, and any nonzero value reads back as true.
 */
public class RoomBoolIntConverter {
    @TypeConverter
    public static int toInt(boolean bool) {
        return bool ? 1 : 0;
    }

    @TypeConverter
    public static boolean toBoolean(int i) {
        return i != 0;
    }
}
