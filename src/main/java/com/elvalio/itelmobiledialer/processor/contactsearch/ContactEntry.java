/*
 * A Parcelable record of one contact's eight text fields. The Parcel constructor must read them in
 * the same order writeToParcel writes them: officerId, name, phoneNumber, designation, officeName,
 * actualPin, profilePicture, profileHash. A mismatch would shift values into the wrong fields.
 * Fields start as empty strings, but both non-default constructors store whatever they are given,
 * including null.
 */
package com.elvalio.itelmobiledialer.processor.contactsearch;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactEntry implements Parcelable
{

    /**
     * Rebuilds entries and arrays of entries from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Creator<ContactEntry> CREATOR = new Creator<ContactEntry>()
    {
        @Override
        public ContactEntry createFromParcel( Parcel source )
        {
            return new ContactEntry( source );
        }

        @Override
        public ContactEntry[] newArray( int size )
        {
            return new ContactEntry[ size ];
        }
    };

    public String officerId = "";
    public String name = "";
    public String phoneNumber = "";
    public String designation = "";
    public String officeName = "";
    public String actualPin = "";
    public String profilePicture = "";
    public String profileHash = "";
    public ContactEntry() { }

    protected ContactEntry( Parcel in )
    {
        this.officerId = in.readString();
        this.name = in.readString();
        this.phoneNumber = in.readString();
        this.designation = in.readString();
        this.officeName = in.readString();
        this.actualPin = in.readString();
        this.profilePicture = in.readString();
        this.profileHash = in.readString();
    }

    /**
     * The parameter order puts phoneNumber before name, unlike the field and Parcel order, so
     * callers must pass arguments in this signature's order.
     */
    public ContactEntry(String officerId, String phoneNumber, String name, String designation, String officeName, String actualPin, String profilePicture, String profileHash) {
        this.officerId = officerId;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.designation = designation;
        this.officeName = officeName;
        this.actualPin = actualPin;
        this.profilePicture = profilePicture;
        this.profileHash = profileHash;
    }



    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( this.officerId );
        dest.writeString( this.name );
        dest.writeString( this.phoneNumber );
        dest.writeString( this.designation );
        dest.writeString( this.officeName );
        dest.writeString( this.actualPin );
        dest.writeString( this.profilePicture );
        dest.writeString( this.profileHash );
    }
}
