/*
 * Holds a referral id and a share URL for each sharing channel, keyed by numeric media ids, plus a
 * media id and two refer URLs kept as plain values. The setters map media id 2 to the email
 * fields, 3 to twitter, 4 to facebook, 5 to linkedIn and 6 to SMS, and accept the id as a string
 * or an int. The share screen reads the results through the per-channel getters.
 */
package com.elvalio.itelmobiledialer.referral;

public class ReferralIdPack {
    private String mediaId;
    private String billingReferURL;
    private String branchReferURL;
    private String emailReferralId, emailUrl;
    private String facebookReferralId, facebookUrl;
    private String twitterReferralId, twitterUrl;
    private String linkedInReferralId, linkedInUrl;
    private String smsReferralId, smsUrl;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setBillingReferURL(String url) {
        this.billingReferURL = url;
    }

    public String getBillingReferURL() {
        return billingReferURL;
    }

    public void setBranchReferURL(String branchReferURL) {
        this.branchReferURL = branchReferURL;
    }

    public String getBranchReferURL() {
        return branchReferURL;
    }

    /**
     * Only the five listed ids are stored, so any other string, such as "7", changes nothing; a
     * null mediaId throws NullPointerException, as switching on a null string does.
     */
    public void setReferralId(String mediaId, String referralId) {
        switch (mediaId) {
            case "2":
                emailReferralId = referralId;
                break;
            case "3":
                twitterReferralId = referralId;
                break;
            case "4":
                facebookReferralId = referralId;
                break;
            case "5":
                linkedInReferralId = referralId;
                break;
            case "6":
                smsReferralId = referralId;
                break;
        }
    }

    /**
     * Unlike the string overload, any id other than 2 to 5, such as 6 or 7, goes to the SMS field.
     */
    public void setReferralId(int mediaId, String referralId) {
        switch (mediaId) {
            case 2:
                emailReferralId = referralId;
                break;
            case 3:
                twitterReferralId = referralId;
                break;
            case 4:
                facebookReferralId = referralId;
                break;
            case 5:
                linkedInReferralId = referralId;
                break;
            default:
                smsReferralId = referralId;
        }
    }

    /**
     * Any string other than "2" to "5" goes to the SMS URL, so "6" and unknown ids alike set
     * smsUrl; a null id throws NullPointerException from the string switch.
     */
    public void setUrl(String mediaId, String url) {
        switch (mediaId) {
            case "2":
                emailUrl = url;
                break;
            case "3":
                twitterUrl = url;
                break;
            case "4":
                facebookUrl = url;
                break;
            case "5":
                linkedInUrl = url;
                break;
            default:
                smsUrl = url;
        }
    }

    /**
     * Uses the same mapping as the string overload, with every other int falling to the SMS URL.
     */
    public void setUrl(int mediaId, String url) {
        switch (mediaId) {
            case 2:
                emailUrl = url;
                break;
            case 3:
                twitterUrl = url;
                break;
            case 4:
                facebookUrl = url;
                break;
            case 5:
                linkedInUrl = url;
                break;
            default:
                smsUrl = url;
        }
    }

    /**
     * These getters return null for a channel that was never set, and the share screen treats a
     * null URL as a failure.
     */
    public String getEmailReferralId() {
        return emailReferralId;
    }

    public String getTwitterReferralId() {
        return twitterReferralId;
    }

    public String getFacebookReferralId() {
        return facebookReferralId;
    }

    public String getLinkedInReferralId() {
        return linkedInReferralId;
    }

    public String getSmsReferralId() {
        return smsReferralId;
    }

    public String getEmailUrl() {
        return emailUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getLinkedInUrl() {
        return linkedInUrl;
    }

    public String getSmsUrl() {
        return smsUrl;
    }
}
