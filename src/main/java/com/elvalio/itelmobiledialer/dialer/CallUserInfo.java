/*
 * Parses a semicolon-separated caller descriptor (name, designation, office, latitude, longitude,
 * SDP) into fields and carries them between Android components as a Parcelable. The constructor
 * strips surrounding quotes and tolerates a missing sixth field, but leaves the fields unset when
 * the token count is still not six. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.Parcel;
import android.os.Parcelable;

public class CallUserInfo implements Parcelable {
    private String fullName;
    private String designation;
    private String officeName;
    private String locationInfo = "Dhaka";
    private String sdp;
    private long lat;
    private long lon;


    public CallUserInfo(String initializeString) {
        initializeString = getRawInfo(initializeString);
        String[] initializeStringTokens = initializeString.split(";");

        // Example: "A;B;C;1;2" has five tokens, so ";sdp=" is appended and sdp becomes "sdp=". A
        // trailing ";" is dropped by split, so "A;B;C;1;2;" has seven tokens after appending, and
        // no field is set.
        if (initializeStringTokens.length != 6) {
            initializeString += ";sdp=";
        }


        initializeStringTokens = initializeString.split(";");

        if (initializeStringTokens.length == 6) {
            this.fullName = initializeStringTokens[0];
            this.designation = initializeStringTokens[1];
            this.officeName = initializeStringTokens[2];
            this.sdp = initializeStringTokens[5];

            // A non-numeric coordinate empties locationInfo; lat may already hold a parsed value
            // when only lon fails.
            try {
                this.lat = Long.parseLong(initializeStringTokens[3]);
                this.lon = Long.parseLong(initializeStringTokens[4]);
            }
            catch (Exception e) {
                e.printStackTrace();
                locationInfo = "";
            }
        }
    }

    /**
     * Removes at most one quote character from each end.
     */
    private String getRawInfo(String str) {
        if(str.startsWith("\"")) {
            str = str.substring(1);
        }
        if(str.endsWith("\"")) {
            str = str.substring(0, str.length()-1);
        }

        return str;
    }

    public String getFullName()
    {
        return fullName;
    }

    public String getDesignation()
    {
        return designation;
    }

    public String getOfficeName()
    {
        return officeName;
    }

    public String getLocationInfo()
    {
        return this.locationInfo;
    }

    public String getSdp()
    {
        return sdp;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fullName);
        dest.writeString(this.designation);
        dest.writeString(this.officeName);
        dest.writeString(this.locationInfo);
        dest.writeLong(this.lat);
        dest.writeLong(this.lon);
        dest.writeString(this.sdp);
    }

    /**
     * Must read in the same order writeToParcel writes, or the fields shift.
     */
    protected CallUserInfo(Parcel in) {
        this.fullName = in.readString();
        this.designation = in.readString();
        this.officeName = in.readString();
        this.locationInfo = in.readString();
        this.lat = in.readLong();
        this.lon = in.readLong();
        this.sdp = in.readString();
    }

    public static final Parcelable.Creator<CallUserInfo> CREATOR = new Parcelable.Creator<CallUserInfo>() {
        @Override
        public CallUserInfo createFromParcel(Parcel source) {
            return new CallUserInfo(source);
        }

        @Override
        public CallUserInfo[] newArray(int size) {
            return new CallUserInfo[size];
        }
    };
}
