/*
 * Builds a contact from one of three sources: a database entity, a cursor row from either the
 * app's own contact table or the phone book, or a bare phone number. The cursor constructor picks
 * its columns by the given ContactType, and for app rows a name found in the CommonData
 * number-to-name map wins over the stored one. Equality needs a matching lookup key, plus a
 * matching processed number unless either side is a phone-book contact, and hashing follows the
 * lookup key alone.
 */
package com.elvalio.itelmobiledialer.model;

import android.database.Cursor;
import android.database.SQLException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Log;

import java.io.Serializable;

public class Contact implements Serializable {
    public String name;
    public String phoneNumber;
    public String lookUpKey = null, imageUri, processedNumber;
    private ContactType contactType;

    public enum ContactType {
        CONTACTS_CONTACTS_CONTACT,
        DATABASE_CONTACT_APP,
        DATABASE_CONTACT_NON_APP,
        ONLY_NUMBER
    }


    /**
     * Copies the entity's fields; contactType stays null, so equals will also demand a matching
     * processed number unless the other contact came from the phone book.
     */
    public Contact(com.elvalio.itelmobiledialer.appDatabase.entities.Contact contact) {

        name = contact.name;
        imageUri = contact.photoUri;
        lookUpKey = contact.lookupKey;
        phoneNumber = contact.phoneNumber;
        processedNumber = contact.processedNumber;
    }

    /**
     * A null cursor leaves every field null, contactType included; ONLY_NUMBER and
     * DATABASE_CONTACT_NON_APP rows set only contactType.
     */
    public Contact(ContactType type, Cursor cursor) {
        if (cursor == null) return;
        contactType = type;
        if (type == ContactType.DATABASE_CONTACT_APP) {
            try {
                phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
                // For example, a row with number 555 and stored name Bob shows as Ann if the map
                // holds 555 to Ann.
                if (CommonData.contactNumberToContactName.containsKey(phoneNumber)) {
                    name =CommonData.contactNumberToContactName.get(phoneNumber);
                } else {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                }
                // Empty or null names fall back to the number, so a row with no name displays as
                // its number.
                if (TextUtils.isEmpty(name)) name = phoneNumber;
                imageUri = cursor.getString(cursor.getColumnIndex("photo_uri"));
                lookUpKey = cursor.getString(cursor.getColumnIndex("lookup_key"));
                processedNumber = cursor.getString(cursor.getColumnIndex("processed_number"));
                Log.i("contact-test", "[Contact] phoneNumber " + phoneNumber);
                Log.i("contact-test", "[Contact] " + "imageUri " + imageUri);
                Log.i("contact-test", "[Contact] " + "lookUpKey " + lookUpKey);
                Log.i("contact-test", "[Contact] " + "processedNumber " + processedNumber);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else if (type == ContactType.CONTACTS_CONTACTS_CONTACT) {
            // Phone-book rows get an empty number rather than null and no processed number, which
            // is why equals skips the number check for them.
            phoneNumber = "";
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            imageUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            lookUpKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
        }
    }

    public Contact(String phoneNumber) {
        // A null number throws NullPointerException here.
        if(phoneNumber.equals(UserDataManager.getUserName())){
            this.name = "Myself";
        }else {
            this.name = phoneNumber;
        }
        this.phoneNumber = phoneNumber;
        // contactType and processedNumber also stay null, so with a null lookup key such a contact
        // equals no other contact.
        this.imageUri = null;
        this.lookUpKey = null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Contact)) return false;
        Contact contact = (Contact) obj;
        boolean sameLookupKey = false, sameNumber = false;
        // Example: A and B both have key k; A has processed number +1, B has null, and neither is
        // a phone-book contact, so the result is false.
        if (lookUpKey != null && contact.lookUpKey != null && lookUpKey.equals(contact.lookUpKey)) {
            sameLookupKey = true;
        }
        if (processedNumber != null && contact.processedNumber != null && processedNumber.equals(contact.processedNumber)) {
            sameNumber = true;
        }
        // Phone-book contacts carry no processed number, so only the lookup key is compared
        if (contactType == ContactType.CONTACTS_CONTACTS_CONTACT || contact.contactType == ContactType.CONTACTS_CONTACTS_CONTACT) {
            sameNumber = true;
        }
        return sameLookupKey && sameNumber;
    }

    @Override
    public int hashCode() {
        // Equal contacts always share a non-null lookup key, so only that key is hashed.
        return lookUpKey == null ? 0 : lookUpKey.hashCode();
    }

    @Override
    public String toString() {
        return "Name : " + name + "\n" +
                "Phone No : " + phoneNumber + "\n" +
                "Look Up Key : " + lookUpKey + "\n" +
                "Image Uri : " + imageUri;
    }
}
