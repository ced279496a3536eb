/*
 * Holds one pending history-fetch request: the user or group ID, whether it is a group, and a
 * start and end time. The history loader reads the ID, the group flag and the start time from it
 * to send the next request.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

/**
 * Plain holder with no checks; every field can be changed through its setter after construction.
 */
public class IMTimeLineItem {

    private String id;
    private long dateStart;
    private long dateEnd;
    private String userIDorGroupID;
    /**
     * Stays false when the four-argument constructor is used, so a request built that way is
     * treated as one-to-one.
     */
    private boolean isGroup = false;

    public String getUserIDorGroupID() {
        return userIDorGroupID;
    }

    public void setUserIDorGroupID(String userIDorGroupID) {
        this.userIDorGroupID = userIDorGroupID;
    }


    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public IMTimeLineItem(String id, long dateStart, long dateEnd, String userIDorGroupID) {
        this.id = id;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.userIDorGroupID = userIDorGroupID;
    }

    public IMTimeLineItem(String id, long dateStart, long dateEnd, String userIDorGroupID, boolean isGroup) {
        this.id = id;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.userIDorGroupID = userIDorGroupID;
        this.isGroup = isGroup;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDateStart() {
        return dateStart;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public long getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(long dateEnd) {
        this.dateEnd = dateEnd;
    }

}
