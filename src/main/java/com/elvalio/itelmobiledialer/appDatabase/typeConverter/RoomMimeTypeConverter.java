/*
 * Lets Room store a MimeType as the text of its toString() and turn that text back into a MimeType
 * through MimeTypeUtil.getMimeTypeByName.
 */
package com.elvalio.itelmobiledialer.appDatabase.typeConverter;

import androidx.room.TypeConverter;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;

public class RoomMimeTypeConverter {

    @TypeConverter
    public static MimeType toMimeType(String mimeType){
        return MimeTypeUtil.getMimeTypeByName(mimeType);
    }

    @TypeConverter
    public static String toString(MimeType mimeType){
        return mimeType.toString();
    }
}
