package com.elvalio.itelmobiledialer.chat.jsonMessage;

/**
 * A reaction to a message; reactionIndex -1 takes the sender's reaction back.
 */
public class JsonReactionMessage extends JsonMessageData {
    private String sender;
    private int reactionIndex;
    private long reactionTime;

    public JsonReactionMessage(String sender, int reactionIndex, long reactionTime) {
        this.sender = sender;
        this.reactionIndex = reactionIndex;
        this.reactionTime = reactionTime;
    }

    public String getSender() {
        return sender;
    }

    public int getReactionIndex() {
        return reactionIndex;
    }

    public long getReactionTime() {
        return reactionTime;
    }
}
