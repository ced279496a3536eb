/*
 * Shows a system notice that a contact changed number, with a button to add the new number or view
 * its details. The JSON content is parsed for the new number, then replaced by readable text
 * before the system-message base binds it.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.view.View;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageContentProvider;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageParser;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonNumberChangeMessage;
import com.elvalio.itelmobiledialer.data.NameResolver;

public class NumberChangedMessageViewHolder extends SystemMessageViewHolder {
    TextView addNewNumbers;

    public NumberChangedMessageViewHolder(final View itemView) {
        super(itemView);
        addNewNumbers = itemView.findViewById(R.id.addNewNumbers);
    }

    @Override public void bindView(Message message) {
        JsonNumberChangeMessage jsonNumberChangeMessage;

        try {
            jsonNumberChangeMessage = (JsonNumberChangeMessage)JsonMessageParser.parse(message.content);

            // Numbers already in the saved-number map get the view-details label, and all others
            // get the add label.
            if(!NameResolver.inInSavedNumberMap(jsonNumberChangeMessage.getNewNumber()))
                addNewNumbers.setText(R.string.add_new_number_to_your_phone_book);
            else
                addNewNumbers.setText(R.string.view_new_number_details);

            // Overwrites content on the Message object itself, so the base class displays readable
            // text instead of JSON.
            message.content= JsonMessageContentProvider.getReadableMessage(message.content);
            addNewNumbers.setOnClickListener(v->Switcher.switchToContactDetails(itemView.getContext(),jsonNumberChangeMessage.getNewNumber()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.bindView(message);
    }
}
