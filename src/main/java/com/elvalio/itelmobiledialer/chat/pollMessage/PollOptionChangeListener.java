package com.elvalio.itelmobiledialer.chat.pollMessage;

/**
 * Told when the text of poll option pollIndex changes.
 */
public interface PollOptionChangeListener {
    void onPollOptionChange(int pollIndex, String option);
}
