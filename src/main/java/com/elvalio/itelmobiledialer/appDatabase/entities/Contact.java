/*
 * Carries one contact's data between parsing, storage and screens. Gson fills it from JSON using
 * the SerializedName keys, so processedNumber arrives under actualPin. Android moves it between
 * components as a Parcel, and the constructor that takes a Parcel must read fields in exactly the
 * order writeToParcel writes them. Builder offers a second way in, with two setter families (setX
 * and withX) that write the same fields. sanity() normalises a filled object: it copies
 * processedNumber into number, turns the text "null" into an empty string and, in Pbx mode, keys
 * the contact by its processed number.
 */
package com.elvalio.itelmobiledialer.appDatabase.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;

public class Contact implements Parcelable {

    /**
     * These defaults apply only to the no-argument constructor. The Parcel constructor and the
     * Builder overwrite every field they touch, so isSignedUp is true here but false from a
     * Builder unless withIsSignedUp(true) is called.
     */
    public String number = "";
    public String name;
    public String lookupKey = "";
    public String contactId = "";
    public String photoUri = null;
    @SerializedName(value = "actualPin")
    public String processedNumber = "";
    public boolean isFavorite = false;
    public String publicKey;
    public String seed;
    @SerializedName(value = "designation")
    public String designation = null;
    @SerializedName(value = "officeName")
    public String officeName = null;
    @SerializedName(value = "isDeleted")
    public boolean isDeleted = false;
    @SerializedName(value = "isSignedUp")
    public boolean isSignedUp = true;
    @SerializedName(value = "profilePicture")
    public String profilePicture;
    @SerializedName(value = "profilePictureHash")
    public String profileHash;
    @SerializedName(value = "Email")
    public String email;
    @SerializedName(value = "phone_number")
    public String phoneNumber;
    public String sortOrder;



    /**
     * Parcelable requires this creator; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public Contact() {

    }

    /**
     * Reads fields in the same sequence writeToParcel writes them, and reads each boolean as one
     * byte where non-zero means true. Adding, removing or reordering a field on only one side
     * shifts every later value into the wrong field.
     */
    protected Contact(Parcel in) {
        number = in.readString();
        name = in.readString();
        lookupKey = in.readString();
        contactId = in.readString();
        photoUri = in.readString();
        processedNumber = in.readString();
        isFavorite = in.readByte() != 0;
        publicKey = in.readString();
        seed = in.readString();
        designation = in.readString();
        officeName = in.readString();
        isDeleted = in.readByte() != 0;
        isSignedUp = in.readByte() != 0;
        profilePicture = in.readString();
        profileHash = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        sortOrder = in.readString();
    }

    /**
     * Copies the builder's fields. The builder has no publicKey or seed fields, so those stay null
     * on a built Contact.
     */
    private Contact(Builder builder) {
        this.number = builder.number;
        this.name = builder.name;
        this.lookupKey = builder.lookupKey;
        this.contactId = builder.contactId;
        this.photoUri = builder.photoUri;
        this.processedNumber = builder.precessedNumber;
        this.isFavorite = builder.isFavorite;
        this.designation = builder.designation;
        this.officeName = builder.officeName;
        this.isDeleted = builder.isDeleted;
        this.isSignedUp = builder.isSignedUp;
        this.profilePicture = builder.profilePicture;
        this.profileHash = builder.profileHash;
        this.email = builder.email;
        this.phoneNumber = builder.phoneNumber;
        this.sortOrder = builder.sortOrder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Meant for objects just filled from outside data. number is replaced by processedNumber even
     * when that is empty or null. The six comparisons with "null" match the literal four-letter
     * string; a real null is left as null. In Pbx mode lookupKey and contactId both become
     * processedNumber, so a contact with processedNumber "1001" ends with number, lookupKey and
     * contactId all "1001". A null or empty name becomes "".
     */
    public void sanity() {
        this.number = this.processedNumber;

        if ("null".equals(this.designation))
            this.designation = "";

        if ("null".equals(this.officeName))
            this.officeName = "";

        if ("null".equals(this.profilePicture))
            this.profilePicture = "";

        if ("null".equals(this.profileHash))
            this.profileHash = "";

        if ("null".equals(this.phoneNumber))
            this.phoneNumber = "";

        if ("null".equals(this.email))
            this.email = "";

        if (NatureTypeConfig.getDialerType() == DialerType.Pbx)
            this.lookupKey = this.contactId = this.processedNumber;

        if (TextUtils.isEmpty(name))
            name = "";
    }


    /**
     * Mutable builder. Each setter returns this so calls chain, and every call to build() makes a
     * new Contact from the current values. lookupKey, contactId and the other unset references
     * start null, unlike the Contact field defaults of an empty string.
     */
    public static class Builder {
        private String number = "";
        private String name = "";
        private String lookupKey;
        private String contactId;
        private String photoUri = null;
        private String precessedNumber;
        boolean isFavorite = false;
        private String designation;
        private String officeName;
        private boolean isDeleted;
        private boolean isSignedUp;
        private String profilePicture;
        private String profileHash;
        private String email;
        private String phoneNumber;
        private String sortOrder;

        private Builder() {
        }

        /**
         * setNumber, setName, setLookUpKey, setContact_id, setPhotoUri, setProcessedNumber,
         * setPhoneNumber and setFavorite write the same fields as their with-counterparts. Both
         * styles can be mixed, and the last call wins.
         */
        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLookUpKey(String lookUpKey) {
            this.lookupKey = lookUpKey;
            return this;
        }

        public Builder setContact_id(String contact_id) {
            this.contactId = contact_id;
            return this;
        }

        public Builder setPhotoUri(String photoUri) {
            this.photoUri = photoUri;
            return this;
        }

        /**
         * The value ends up in Contact.processedNumber, which sanity() later copies into number.
         */
        public Builder setProcessedNumber(String processedNumber) {
            this.precessedNumber = processedNumber;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setFavorite(boolean favorite) {
            isFavorite = favorite;
            return this;
        }

        public Contact build() {
            return new Contact(this);
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public Builder withName(String val) {
            name = val;
            return this;
        }

        public Builder withLookupKey(String val) {
            lookupKey = val;
            return this;
        }

        public Builder withContactId(String val) {
            contactId = val;
            return this;
        }

        public Builder withPhotoUri(String val) {
            photoUri = val;
            return this;
        }

        public Builder withPrecessedNumber(String val) {
            precessedNumber = val;
            return this;
        }

        public Builder withIsFavorite(boolean val) {
            isFavorite = val;
            return this;
        }

        public Builder withDesignation(String val) {
            designation = val;
            return this;
        }

        public Builder withOfficeName(String val) {
            officeName = val;
            return this;
        }

        public Builder withIsDeleted(boolean val) {
            isDeleted = val;
            return this;
        }

        public Builder withIsSignedUp(boolean val) {
            isSignedUp = val;
            return this;
        }

        public Builder withProfilePicture(String val) {
            profilePicture = val;
            return this;
        }

        public Builder withProfileHash(String val) {
            profileHash = val;
            return this;
        }

        public Builder withEmail(String val) {
            email = val;
            return this;
        }

        public Builder withPhoneNumber(String val) {
            phoneNumber = val;
            return this;
        }

        public Builder withSortOrder(String val) {
            sortOrder = val;
            return this;
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Builds a debug string of every field except publicKey and seed.
     */
    @Override
    public String toString() {
        return "Contact{" +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", lookupKey='" + lookupKey + '\'' +
                ", contactId='" + contactId + '\'' +
                ", photoUri='" + photoUri + '\'' +
                ", processedNumber='" + processedNumber + '\'' +
                ", isFavorite=" + isFavorite +
                ", designation='" + designation + '\'' +
                ", officeName='" + officeName + '\'' +
                ", isDeleted=" + isDeleted +
                ", isSignedUp=" + isSignedUp +
                ", profilePicture='" + profilePicture + '\'' +
                ", profileHash='" + profileHash + '\'' +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", sortOrder='" + sortOrder + '\'' +
                '}';
    }

    /**
     * The flags argument is not used. Each boolean goes out as a single byte, 1 or 0, and the
     * order here defines the layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(number);
        parcel.writeString(name);
        parcel.writeString(lookupKey);
        parcel.writeString(contactId);
        parcel.writeString(photoUri);
        parcel.writeString(processedNumber);
        parcel.writeByte((byte) (isFavorite ? 1 : 0));
        parcel.writeString(publicKey);
        parcel.writeString(seed);
        parcel.writeString(designation);
        parcel.writeString(officeName);
        parcel.writeByte((byte) (isDeleted ? 1 : 0));
        parcel.writeByte((byte) (isSignedUp ? 1 : 0));
        parcel.writeString(profilePicture);
        parcel.writeString(profileHash);
        parcel.writeString(email);
        parcel.writeString(phoneNumber);
        parcel.writeString(sortOrder);
    }
}
