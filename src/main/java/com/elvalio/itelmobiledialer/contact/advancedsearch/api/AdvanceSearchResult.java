/*
 * Holds one parsed response of the advanced contact search request, which AdvancedContactSearchApi
 * builds from the server's JSON with Gson and passes to its listener. Each field takes the JSON
 * key of the same name; the list fields start as null and stay null when the key is absent from
 * the reply.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.google.gson.annotations.Expose;

import java.util.List;

public class AdvanceSearchResult {

    @Expose
    private List<Contact> contact = null;
    /**
     * Kept as a boxed Long, so it is null rather than 0 when the reply has no isLastLevel key.
     */
    @Expose
    private Long isLastLevel;
    @Expose
    private List<Level> level = null;
    @Expose
    private String levelID;
    @Expose
    private String levelName;
    @Expose
    private Long status;
    /**
     * Kept as text as received, not parsed into a number.
     */
    @Expose
    private String totalNumberOfContact;

    @Expose
    private String showOthers;

    public List<Contact> getContact() {
        return contact;
    }

    public void setContact(List<Contact> contact) {
        this.contact = contact;
    }

    public Long getIsLastLevel() {
        return isLastLevel;
    }

    public void setIsLastLevel(Long isLastLevel) {
        this.isLastLevel = isLastLevel;
    }

    public List<Level> getLevel() {
        return level;
    }

    public void setLevel(List<Level> level) {
        this.level = level;
    }

    public String getLevelID() {
        return levelID;
    }

    public void setLevelID(String levelID) {
        this.levelID = levelID;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public String getTotalNumberOfContact() {
        return totalNumberOfContact;
    }

    public void setTotalNumberOfContact(String totalNumberOfContact) {
        this.totalNumberOfContact = totalNumberOfContact;
    }

    public String getShowOthers() {
        return showOthers;
    }

    public void setShowOthers(String showOthers) {
        this.showOthers = showOthers;
    }

    /**
     * Lists every field except showOthers.
     */
    @Override
    public String toString() {
        return "AdvanceSearchResult{" +
                "contact=" + contact +
                ", isLastLevel=" + isLastLevel +
                ", level=" + level +
                ", levelID='" + levelID + '\'' +
                ", levelName='" + levelName + '\'' +
                ", status=" + status +
                ", totalNumberOfContact='" + totalNumberOfContact + '\'' +
                '}';
    }
}
