/*
 * Turns the current row of a contacts cursor into a list item, reading fixed column names such as
 * "number", "name" and "processed_number". It also works out whether the row starts a new
 * first-letter section by reading the previous row and then moving the cursor back. Subscriber
 * status is a lookup of the translated processed number in the shared CommonData map. Equality and
 * hashing use only contactId, so two rows for the same contact compare equal.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.util.Util;

public class Contact {

    int id;
    long contactId;
    public String phoneNumberOrEmail;
    public String name;
    String lookupKey;
    public String photoUri;
    public String processedNumber;
    boolean isFavourite;
    boolean isHeader;
    boolean isSubscriber = false;

    public int getId() {
        return id;
    }

    public long getContactId() {
        return contactId;
    }

    public String getPhoneNumberOrEmail() {
        return phoneNumberOrEmail;
    }

    public String getName() {
        return name;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getProcessedNumber() {
        return processedNumber;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isSubscriber() {
        return isSubscriber;
    }

    public Contact(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
        phoneNumberOrEmail = cursor.getString(cursor.getColumnIndex("number"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        lookupKey = cursor.getString(cursor.getColumnIndex("lookup_key"));
        photoUri = cursor.getString(cursor.getColumnIndex("photo_uri"));
        processedNumber = cursor.getString(cursor.getColumnIndex("processed_number"));
        isFavourite = cursor.getInt(cursor.getColumnIndex("is_favourite")) == 1;
        // Runs after name is read because the section check compares this name with the previous
        // row's.
        isHeader = isHeader(name, cursor);

        // True only when the map already holds the number as translated by Util.translateNumber,
        // so the map must be filled before contacts are built.
        isSubscriber = CommonData.subscriberPhoneNumberToLookUpKey.containsKey(Util.translateNumber(processedNumber));
    }

    /**
     * The first row is always a header. Otherwise the cursor steps back, and each branch steps
     * forward again so the caller's row is unchanged. Example: previous "alice", current "Bob":
     * "alice" does not start with "b", so this is a header. Previous "Anna", current "adam": same
     * letter, so not a header. An empty current name after a named row is a header. An empty
     * previous name never makes a header.
     */
    private boolean isHeader(String currentName, Cursor cursor) {
        boolean isHeader = false;
        if (cursor.getPosition() == 0) {
            isHeader = true;
        } else if (cursor.moveToPrevious()) {
            String previousName = cursor.getString(cursor.getColumnIndex("name"));
            if (!TextUtils.isEmpty(previousName) && !TextUtils.isEmpty(currentName)) {
                isHeader = !previousName.toLowerCase().startsWith(currentName.toLowerCase().substring(0, 1));
                cursor.moveToNext();
            } else if (!TextUtils.isEmpty(previousName) && TextUtils.isEmpty(currentName)) {
                isHeader = true;
                cursor.moveToNext();
            }
            else {
                cursor.moveToNext();
            }
        }
        return isHeader;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Contact){
            return ((Contact) obj).contactId == contactId;
        }
        // Any object that is not a Contact falls back to Object identity.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit contactId into 32 bits, so contacts that are equal by contactId share a
        // hash.
        return (int) (contactId ^ (contactId >>> 32));
    }
}
