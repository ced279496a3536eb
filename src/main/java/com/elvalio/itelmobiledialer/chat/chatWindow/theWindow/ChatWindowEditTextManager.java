/*
 * Turns a chat input box into a mention editor: typing a lone '@' in a group chat opens a member
 * picker, and the chosen member is written into the text as a display token stored in a map.
 * getCoreString later swaps each stored token for its core form, so the map and counter must stay
 * in step with the text.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention.GroupMemberMentionFragment;

import java.util.HashMap;

public class ChatWindowEditTextManager {

    public static char RECORD_SEPARATOR;
    public static char UNIT_SEPARATOR;

    EditText editText;
    /**
     * Maps each inserted display token to its core form "@(number)"; keys stay distinct because
     * each token gets a different separator count.
     */
    HashMap<String, String> mentionStringMap = new HashMap<>();
    /**
     * Number of separator characters the next mention gets on each side: 1 for the first, 2 for
     * the second, and so on.
     */
    int nextMentionCount = 1;

    public ChatWindowEditTextManager(ChatWindowActivity chatWindowActivity, EditText editText, boolean isGroupText) {
        this.editText = editText;

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) return;
                // An emptied box drops every stored mention and restarts numbering, since no token
                // can remain in the text.
                if (s.toString().length() == 0) {
                    nextMentionCount = 1;
                    mentionStringMap.clear();
                    return;
                }
                // Opens the picker only when exactly one '@' was typed at start, with a space or a
                // text boundary on each side, e.g. typing '@' into "hi " at index 3.
                boolean launchFragment = Features.hasMentionInGroupChat() && isGroupText && start < s.toString().length() && s.toString().charAt(start) == '@' && count == 1;
                if (start > 0) {
                    launchFragment = launchFragment && s.toString().charAt(start - 1) == ' ';
                }
                if (start < s.toString().length() - 1) {
                    launchFragment = launchFragment && s.toString().charAt(start + 1) == ' ';
                }
                if (launchFragment) {
                    final GroupMemberMentionFragment fragment = GroupMemberMentionFragment.getFragment();
                    fragment.setMemberClickListener(member -> {
                        String originalString = editText.getText().toString();
                        String firstPart = originalString.substring(0, start);
                        char[] recordSeparators = new char[nextMentionCount];
                        char[] unitSeparators = new char[nextMentionCount];
                        for (int i = 0; i < nextMentionCount; i++) {
                            recordSeparators[i] = RECORD_SEPARATOR;
                            unitSeparators[i] = UNIT_SEPARATOR;
                        }
                        nextMentionCount++;
                        String RECORD_SEPARATOR_STRING = new String(recordSeparators);
                        String UNIT_SEPARATOR_STRING = new String(unitSeparators);
                        // For a second mention of Ann the token is '@', two record separators,
                        // 'Ann', then two unit separators, so equal names still give distinct
                        // keys.
                        String mentionNamePart = "@" + RECORD_SEPARATOR_STRING + member.getName() + UNIT_SEPARATOR_STRING;
                        System.out.println("Chat mention name part: " + mentionNamePart + " " + mentionNamePart.length());
                        String corePart = "@(" + member.getProcessedNumber() + ")";
                        mentionStringMap.put(mentionNamePart, corePart);
                        // Skips the typed '@' itself, which the token replaces; a space is added
                        // after the token.
                        String lastPart = originalString.length() > start + 1 ? originalString.substring(start + 1) : "";
                        editText.setText(firstPart + mentionNamePart + " " + lastPart);
                        // Places the cursor just after the token, before the added space.
                        editText.setSelection(start + mentionNamePart.length());
                        fragment.dismiss();
                    });
                    fragment.show(chatWindowActivity.getSupportFragmentManager(), "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public String getCoreString() {
        String coreString = editText.getText().toString();
        // Each stored token is replaced wherever it appears; tokens the user has since deleted are
        // simply not found.
        for (String mentionName : mentionStringMap.keySet()) {
            coreString = coreString.replace(mentionName, mentionStringMap.get(mentionName));
        }
        return coreString;
    }
}
