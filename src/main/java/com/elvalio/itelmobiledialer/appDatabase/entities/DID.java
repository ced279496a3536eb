/*
 * Stores a DID entry for the app database, with every value held as text. createAppDatabaseDID
 * copies an API model into it, using string concatenation to turn the id and owner into text.
 */
package com.elvalio.itelmobiledialer.appDatabase.entities;

public class DID {

    public String didId;

    public String didNumber;

    public String didOwner;

    public String expiredDate;

    public String forwardedNumber;

    public DID() {
        this.didId = "";
    }

    public static DID createAppDatabaseDID(com.elvalio.itelmobiledialer.did.api.models.DID did) {
        DID newDID = new DID();
        newDID.didId = "" + did.getDidID();
        newDID.didNumber = did.getDidNumber();
        newDID.didOwner = "" + did.getDidOwner();
        newDID.expiredDate = did.getExpireDate();
        newDID.forwardedNumber = did.getForwardedNumber();
        return newDID;
    }
}
