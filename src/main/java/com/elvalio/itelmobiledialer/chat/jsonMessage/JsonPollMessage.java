package com.elvalio.itelmobiledialer.chat.jsonMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A poll: title, options in order, and the votes cast so far.
 */
public class JsonPollMessage extends JsonMessageData {
    private String pollTitle;
    private List<String> options = new ArrayList<>();
    private List<JsonPollVoteMessage> votes = new ArrayList<>();

    public String getPollTitle() {
        return pollTitle;
    }

    public void setPollTitle(String pollTitle) {
        this.pollTitle = pollTitle;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<JsonPollVoteMessage> getVotes() {
        return votes == null ? new ArrayList<>() : votes;
    }

    public void setVotes(List<JsonPollVoteMessage> votes) {
        this.votes = votes;
    }
}
