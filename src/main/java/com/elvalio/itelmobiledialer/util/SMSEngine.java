package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import java.util.ArrayList;

/**
 * Reads the phone's own SMS store (needs READ_SMS; without it the list is empty).
 */
public class SMSEngine {

    /**
     * One stored SMS. type is Telephony.Sms.MESSAGE_TYPE_INBOX (1) for received, _SENT (2) for
     * sent; date is in milliseconds.
     */
    public static class SimpleSMS {
        public final String address;
        public final String body;
        public final long date;
        public final int type;
        public final boolean read;

        public SimpleSMS(String address, String body, long date, int type, boolean read) {
            this.address = address;
            this.body = body;
            this.date = date;
            this.type = type;
            this.read = read;
        }
    }

    private SMSEngine() {
    }

    public static ArrayList<SimpleSMS> getAllSMS(Context context) {
        ArrayList<SimpleSMS> list = new ArrayList<>();
        String[] projection = {Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony.Sms.TYPE, Telephony.Sms.READ};
        try (Cursor cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, projection, null, null, Telephony.Sms.DATE + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(new SimpleSMS(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3), cursor.getInt(4) != 0));
            }
        } catch (SecurityException e) {
            Log.e("SMSEngine", "no permission to read SMS", e);
        }
        return list;
    }
}
