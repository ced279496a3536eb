package com.elvalio.itelmobiledialer.chat.chatReaction;

/**
 * A reaction offered for input, marked when the user has already given it.
 */
public class ReactionInput extends ReactionRaw {
    private boolean selected;

    public ReactionInput(ReactionRaw raw, boolean selected) {
        super(raw.getDrawableId(), raw.getReactionIndex());
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
