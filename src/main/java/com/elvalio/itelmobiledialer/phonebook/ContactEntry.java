/*
 * Holds one directory entry as plain strings (officer id, name, phone, designation, office, pin,
 * picture, hash) and carries it between Android components through Parcel. The CREATOR rebuilds an
 * entry with the protected Parcel constructor, and writeToParcel is its mirror. Both must read and
 * write the eight strings in the same order.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactEntry implements Parcelable {

    public static final Parcelable.Creator<com.elvalio.itelmobiledialer.phonebook.ContactEntry> CREATOR
            = new Parcelable.Creator<com.elvalio.itelmobiledialer.phonebook.ContactEntry>() {
        @Override
        public com.elvalio.itelmobiledialer.phonebook.ContactEntry createFromParcel(Parcel in) {
            return new com.elvalio.itelmobiledialer.phonebook.ContactEntry(in);
        }

        @Override
        public com.elvalio.itelmobiledialer.phonebook.ContactEntry[] newArray(int size) {
            return new com.elvalio.itelmobiledialer.phonebook.ContactEntry[size];
        }
    };

    /**
     * Fields start as empty strings, so an entry built with the no-argument constructor has no
     * null fields.
     */
    public String officerId = "";
    public String name = "", phoneNumber = "";
    public String designation = "";
    public String officeName = "", actualPin = "";
    public String profilePicture = "";
    public String profileHash = "";


    /**
     * Read order must match writeToParcel exactly. Swapping two lines would silently put one
     * field's value into another.
     */
    protected ContactEntry(Parcel in) {
        officerId = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        designation = in.readString();
        officeName = in.readString();
        actualPin = in.readString();
        profilePicture = in.readString();
        profileHash = in.readString();
    }

    public ContactEntry() {
    }

    /**
     * Takes phoneNumber before name, while the fields and the parcel order list name first, so
     * callers must pass arguments in this constructor's order.
     */
    public ContactEntry(String officerId, String phoneNumber, String name, String designation, String officeName, String actualpin, String profilePicture, String profileHash) {
        this.officerId = officerId;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.designation = designation;
        this.officeName = officeName;
        this.actualPin = actualpin;
        this.profilePicture = profilePicture;
        this.profileHash = profileHash;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(officerId);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(designation);
        dest.writeString(officeName);
        dest.writeString(actualPin);
        dest.writeString(profilePicture);
        dest.writeString(profileHash);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are carried.
        return 0;
    }


}
