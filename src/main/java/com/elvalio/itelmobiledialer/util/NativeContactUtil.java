package com.elvalio.itelmobiledialer.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

public class NativeContactUtil {
    private NativeContactUtil() {
    }

    /**
     * Opens the phone's contact editor with the number filled in.
     */
    public static void saveContact(Context context, String number) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            I.toast(e.getMessage());
        }
    }
}
