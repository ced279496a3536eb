/*
 * Holds the fixed catalogue of reactions as one eagerly created instance, pairing each drawable
 * with its reaction index. ReactionInputDialog and ReactionView.getInitialList both build their
 * lists from it, so its order is the order reactions appear in both places.
 */
package com.elvalio.itelmobiledialer.chat.chatReaction;

import com.amberit.dialer.R;

import java.util.ArrayList;
import java.util.List;

public class ChatReactionList {
    private static final ChatReactionList ourInstance = new ChatReactionList();
    /**
     * Filled once in the constructor. getReactionList hands out this same list object, so any
     * change a caller makes is seen by every later caller.
     */
    private List<ReactionRaw> reactionList = new ArrayList<>();
    private ChatReactionList() {
        // The second argument is the reaction index compared with Reaction.reactionIndex and sent
        // in reaction messages. List order differs from index order, and each index must stay
        // unique for the selected-state match to find one entry.
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_like, 107));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_love, 108));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_dislike, 109));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_happy, 101));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_laughing, 102));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_faint, 103));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_crying, 104));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_fall_in_love, 105));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_anxious, 106));

        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_grinning, 110));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_laughing_with_mouth_hide, 111));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_screaming, 112));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_unamused, 113));
    }

    public static ChatReactionList getInstance() {
        return ourInstance;
    }

    public List<ReactionRaw> getReactionList() {
        return reactionList;
    }
}
