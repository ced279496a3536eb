package com.elvalio.itelmobiledialer.chat.chatReaction;

/**
 * A reaction: its picture and the index that is sent and stored for it.
 */
public class ReactionRaw {
    private final int drawableId;
    private final int reactionIndex;

    public ReactionRaw(int drawableId, int reactionIndex) {
        this.drawableId = drawableId;
        this.reactionIndex = reactionIndex;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getReactionIndex() {
        return reactionIndex;
    }
}
