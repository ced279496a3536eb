package com.elvalio.itelmobiledialer.appDatabase.entities;

/**
 * A sender's reaction to the message with the original caller id ocid.
 */
public class Reaction {
    public int id;
    public String ocid;
    public String sender;
    public long reactionTime;
    public int reactionIndex;
}
