/*
 * Renders a poll bubble with a title and a list of options showing vote percentages, sorted
 * most-voted first. Votes carried in the poll's JSON are tallied per option. The current user's
 * own vote decides whether options can still be cast and which one can be undone. Each bind builds
 * a fresh adapter of option items.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageParser;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonPollMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonPollVoteMessage;
import com.elvalio.itelmobiledialer.chat.pollMessage.PollBubbleOptionAdapter;
import com.elvalio.itelmobiledialer.chat.pollMessage.PollBubbleOptionItem;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class PollMessageViewHolder extends TextMessageViewHolder {
    TextView title;
    TextView voteCnt;
    RecyclerView list;

    public PollMessageViewHolder(final View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.pollTile);
        list = itemView.findViewById(R.id.list);
        voteCnt = itemView.findViewById(R.id.voteCnt);
        // Title size grows with the chat text-size setting; a setting of 2 gives 12 + 6 = 18 sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + 3 * ChatProperties.getTextSize());
    }

    @Override public void bindView(final Message message) {
        super.bindView(message);

        try {
            final JsonPollMessage pollMessage = (JsonPollMessage)JsonMessageParser.parse(message.content);
            if (pollMessage == null) return;

            title.setText(pollMessage.getPollTitle());

            int totalOptions = pollMessage.getOptions().size();

            int[] votePositions = new int[totalOptions];
            for (int i = 0; i < totalOptions; i++) votePositions[i] = 0;

            // -1 marks a vote that has not been cast
            int votedIndex = -1;
            for (JsonPollVoteMessage vote : pollMessage.getVotes()) {
                if (vote.getVoteIndex() == -1) continue;
                // Indices outside the option list are skipped, so the array access cannot go out
                // of bounds.
                if (vote.getVoteIndex() < 0 || vote.getVoteIndex() >= totalOptions) continue;
                votePositions[vote.getVoteIndex()] += 1;
                if (vote.getSender().equals(UserDataManager.getUserName())) {
                    // If the user appears more than once, the last in-range vote wins.
                    votedIndex = vote.getVoteIndex();
                }
            }

            int totalVotes = 0;
            for (int i = 0; i < totalOptions; i++) totalVotes += votePositions[i];

            // The user may cast only when none of their votes was counted.
            final boolean isCastable = votedIndex == -1;

            List<PollBubbleOptionItem> options = new ArrayList<>();
            for (int position = 0; position < pollMessage.getOptions().size(); position++) {
                String option = pollMessage.getOptions().get(position);
                // Integer division truncates, so votes of 2 and 1 give 66 and 33, and percentages
                // can total under 100. With no votes, every option gets 0.
                int votePct = (totalVotes == 0) ? 0 : (votePositions[position] * 100) / totalVotes;
                // Each item keeps its original option position as voteIndex, so the later sort
                // does not change which option a vote targets. Only the user's own option is
                // marked as cast and undoable.
                options.add(PollBubbleOptionItem.newBuilder().setIsCastable(isCastable).setIsCasted(position == votedIndex).setIsUndoAble(position == votedIndex).setOcid(message.ocid).setOptionName(option).setVoteIndex(position).setVotePct(votePct).build());
            }

            // Sorts by percentage, highest first. Collections.sort is stable, so tied options keep
            // their original order.
            Collections.sort(options, (o1, o2) -> o2.getVotePct() - o1.getVotePct());
            PollBubbleOptionAdapter pollBubbleOptionAdapter = new PollBubbleOptionAdapter(options);
            list.setAdapter(pollBubbleOptionAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
