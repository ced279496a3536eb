package com.elvalio.itelmobiledialer.chat.jsonMessage;

/**
 * One vote on a poll; voteIndex -1 undoes the sender's vote.
 */
public class JsonPollVoteMessage extends JsonMessageData {
    private String sender;
    private long castingTime;
    private int voteIndex = -1;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getCastingTime() {
        return castingTime;
    }

    public void setCastingTime(long castingTime) {
        this.castingTime = castingTime;
    }

    public int getVoteIndex() {
        return voteIndex;
    }

    public void setVoteIndex(int voteIndex) {
        this.voteIndex = voteIndex;
    }
}
