package com.elvalio.itelmobiledialer.did.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * One DID number as the DID route lists it.
 */
public class DID {
    @SerializedName("did_id")
    private int didID;
    @SerializedName("did")
    private String didNumber;
    @SerializedName("did_owner")
    private int didOwner;
    @SerializedName("expire_date")
    private String expireDate;
    @SerializedName("forwarded_number")
    private String forwardedNumber;

    public int getDidID() {
        return didID;
    }

    public String getDidNumber() {
        return didNumber;
    }

    public int getDidOwner() {
        return didOwner;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getForwardedNumber() {
        return forwardedNumber;
    }
}
