/*
 * Pops up the reaction picker for one message at given screen coordinates. onCreate copies the
 * shared reaction catalogue into ReactionInput rows, marks those whose index matches a reaction
 * the current user already sent on this message, and hands them to ChatReactionInputAdapter along
 * with this dialog, which the adapter dismisses after a choice.
 */
package com.elvalio.itelmobiledialer.chat.chatReaction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import java.util.ArrayList;
import java.util.List;

public class ReactionInputDialog extends Dialog {

    /**
     * Window offsets from the top-left corner, applied in onCreate.
     */
    private int x;
    private int y;
    private Message message;

    public ReactionInputDialog(Context context, int x, int y, Message message) {
        super(context);
        this.x = x;
        this.y = y;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_reaction_common);

        List<ReactionRaw> reactionList = ChatReactionList.getInstance().getReactionList();
        List<ReactionInput> reactionInputs = new ArrayList<>();
        // Each row starts unselected, and the loop below then marks the user's existing reactions.
        for (ReactionRaw reactionRaw : reactionList) {
            reactionInputs.add(new ReactionInput(reactionRaw, false));
        }

        if (message.reactions != null) {
            for (Reaction reaction : message.reactions) {
                // Only reactions whose sender equals the current user name count. Null entries in
                // message.reactions are skipped.
                if (reaction != null && reaction.sender.equals(UserDataManager.getUserName())) {
                    for (ReactionInput reactionInput : reactionInputs) {
                        // Matching is by reaction index, so every catalogue entry sharing that
                        // index would be marked.
                        if (reactionInput.getReactionIndex() == reaction.reactionIndex) {
                            reactionInput.setSelected(true);
                        }
                    }
                }
            }
        }

        ChatReactionInputAdapter adapter = new ChatReactionInputAdapter(reactionInputs, this, message);
        RecyclerView recyclerView = findViewById(R.id.inputList);
        recyclerView.setAdapter(adapter);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // TOP | LEFT makes x and y offsets from the top-left corner, so x = 40 and y = 200 place
        // the dialog 40 pixels right of and 200 below that corner.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = x;
        wmlp.y = y;

    }
}
