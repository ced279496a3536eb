/*
 * Adds a usage count to a catalogue reaction for the reaction summary. getInitialList builds one
 * zero-count entry per ChatReactionList entry, in the same order, ready to be counted.
 */
package com.elvalio.itelmobiledialer.chat.chatReaction;

import java.util.ArrayList;
import java.util.List;

public class ReactionView extends ReactionRaw{

    int count; // default value is 0

    public ReactionView(int drawableId, int index) {
        super(drawableId, index);
        count = 0;
    }

    /**
     * Returns new objects on each call, so counts never leak between messages.
     */
    public static List<ReactionView> getInitialList() {
        List<ReactionRaw> reactionList = ChatReactionList.getInstance().getReactionList();
        List<ReactionView> viewList = new ArrayList<>();
        for (ReactionRaw reactionRaw : reactionList) {
            viewList.add(new ReactionView(reactionRaw.getDrawableId(), reactionRaw.getReactionIndex()));
        }
        return viewList;
    }

    /**
     * Adds one to the count; ChatReactionViewAdapter shows only entries whose count is not zero.
     */
    public void incrementCount() {
        count++;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
