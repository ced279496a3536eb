/*
 * Holds the fields of one video ad, which TopViewedFragment fills from JSON and reads to build
 * rows, search and play intents.
 */
package com.elvalio.itelmobiledialer.videoAdvertisement.ListObjects;

public class VideoObject {

    /**
     * Credits are kept as text because the fragment searches them and splits them on spaces;
     * AdTItle keeps this exact casing in the field and its accessors.
     */
    String adThumbnail, AdTItle, adDescription, adMinCredit, adMaxCredit, adURL;
    /**
     * View percentages and the ad id are ints, filled by getInt from the JSON reply.
     */
    int adId, adMinViewPercentage, adMaxViewPercentage;


    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    /**
     * The getter spells Minview with a lowercase v while the setter uses MinView; both read or
     * write adMinViewPercentage.
     */
    public int getAdMinviewPercentage() {
        return adMinViewPercentage;
    }

    public void setAdMinViewPercentage(int adMinviewPercentage) {
        this.adMinViewPercentage = adMinviewPercentage;
    }

    public int getAdMaxViewPercentage() {
        return adMaxViewPercentage;
    }

    public void setAdMaxViewPercentage(int adMaxviewPercentage) {
        this.adMaxViewPercentage = adMaxviewPercentage;
    }

    public String getAdThumbnail() {
        return adThumbnail;
    }

    public void setAdThumbnail(String adThumbnail) {
        this.adThumbnail = adThumbnail;
    }

    /**
     * adURL has no matching key in the fragment's parser, so it stays null unless setAdURL is
     * called.
     */
    public String getAdURL() {
        return adURL;
    }

    public void setAdURL(String adURL) {
        this.adURL = adURL;
    }


    public String getAdTItle() {
        return AdTItle;
    }

    public void setAdTItle(String AdTItle) {
        this.AdTItle = AdTItle;
    }


    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }


    public String getAdMinCredit() {
        return adMinCredit;
    }

    public void setAdMinCredit(String adMinCredit) {
        this.adMinCredit = adMinCredit;
    }


    public String getAdMaxCredit() {
        return adMaxCredit;
    }

    public void setAdMaxCredit(String adMaxCredit) {
        this.adMaxCredit = adMaxCredit;
    }
}
