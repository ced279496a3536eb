package com.elvalio.itelmobiledialer.appDatabase.entities;

/**
 * One row of group_table. number holds the member numbers separated by ";", groupAdmins the admin
 * numbers the same way.
 */
public class Group {
    public String groupId = "";
    public String callId = "";
    public String groupName = "";
    public String number = "";
    public String creatorNumber = "";
    public int isCreator;
    public boolean isMember = true;
    /**
     * 0 for an end-to-end encrypted group.
     */
    public int groupType;
    public int isEncryptedGroup;
    public int isBroadcastGroup;
    public String groupAdmins = "";
    public String groupImagePath = "";
    public String buddyPublicKey = "";
    public String buddySeed = "";
    public String groupPrivateKey = "";
}
