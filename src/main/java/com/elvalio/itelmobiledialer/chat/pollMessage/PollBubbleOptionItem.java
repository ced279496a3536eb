/*
 * Immutable-at-build value object describing one poll option as shown in a chat bubble: its label,
 * its position in the poll, the voter's state toward it and its share of votes. Instances are made
 * through newBuilder(), chained setters and build(), which copies every builder field into the
 * item; the setters on the item can still change it afterward. Fields are package-private so
 * PollBubbleOptionAdapter reads them directly when binding a row and when sending a vote.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

public class PollBubbleOptionItem {
    String optionName;
    /**
     * Index of this option in the poll; castVote sends it as the chosen vote.
     */
    int voteIndex;
    /**
     * Whether the user may vote for this option; enables the cast tap and, when not yet casted,
     * the open-circle icon.
     */
    boolean isCastable;
    /**
     * Whether the user's vote is on this option; selects the checked icon regardless of the other
     * flags.
     */
    boolean isCasted;
    /**
     * Whether a tap should withdraw the vote; checked after isCastable, so it wins when both are
     * set.
     */
    boolean isUndoAble;
    /**
     * Identifier passed with each vote response so it is matched to its poll message.
     */
    String ocid;
    /**
     * Passed unchanged to the row's progress bar.
     */
    int votePct;

    /**
     * Only reachable through Builder.build(); unset builder fields keep Java defaults (null, 0,
     * false).
     */
    private PollBubbleOptionItem(Builder builder) {
        optionName = builder.optionName;
        voteIndex = builder.voteIndex;
        isCastable = builder.isCastable;
        isCasted = builder.isCasted;
        isUndoAble = builder.isUndoAble;
        ocid = builder.ocid;
        votePct = builder.votePct;
    }
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public int getVoteIndex() {
        return voteIndex;
    }

    public void setVoteIndex(int voteIndex) {
        this.voteIndex = voteIndex;
    }

    public boolean isCastable() {
        return isCastable;
    }

    public void setCastable(boolean castable) {
        isCastable = castable;
    }

    public boolean isCasted() {
        return isCasted;
    }

    public void setCasted(boolean casted) {
        isCasted = casted;
    }

    public boolean isUndoAble() {
        return isUndoAble;
    }

    public void setUndoAble(boolean undoAble) {
        isUndoAble = undoAble;
    }

    public String getOcid() {
        return ocid;
    }

    public void setOcid(String ocid) {
        this.ocid = ocid;
    }

    public int getVotePct() {
        return votePct;
    }

    public void setVotePct(int votePct) {
        this.votePct = votePct;
    }

    /**
     * Fluent builder; each setter returns this so calls can be chained before build().
     */
    public static final class Builder {
        private String optionName;
        private int voteIndex;
        private boolean isCastable;
        private boolean isCasted;
        private boolean isUndoAble;
        private String ocid;
        private int votePct;

        /**
         * Private so builders come only from PollBubbleOptionItem.newBuilder().
         */
        private Builder() {
        }

        public Builder setOptionName(String val) {
            optionName = val;
            return this;
        }

        public Builder setVoteIndex(int val) {
            voteIndex = val;
            return this;
        }

        public Builder setIsCastable(boolean val) {
            isCastable = val;
            return this;
        }

        public Builder setIsCasted(boolean val) {
            isCasted = val;
            return this;
        }

        public Builder setIsUndoAble(boolean val) {
            isUndoAble = val;
            return this;
        }

        public Builder setOcid(String val) {
            ocid = val;
            return this;
        }

        public Builder setVotePct(int val) {
            votePct = val;
            return this;
        }

        public PollBubbleOptionItem build() {
            return new PollBubbleOptionItem(this);
        }
    }
}
