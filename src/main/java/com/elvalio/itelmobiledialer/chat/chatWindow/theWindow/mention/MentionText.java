/*
 * Turns raw chat text with mentions written as @(digits) into display text, replacing each mention
 * with "@" plus the contact name that NameResolver gives for the digits. getMentionSpannable also
 * adds a coloured clickable span over each replaced name. Tapping the span shows a toast when the
 * digits equal the user's own name, and otherwise opens contact details. getMentionText returns
 * only the rewritten string. Both methods walk the matches in the original string and keep a
 * running length shift that maps each match into the rewritten text.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention;

import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionText {

    public static SpannableString getMentionSpannable (String mentionMessage){

        // At least one digit is required, so "@()" is left as plain text.
        Pattern pattern = Pattern.compile("@\\([0-9]+\\)");
        Matcher matcher = pattern.matcher(mentionMessage);
        String displayText = mentionMessage;
        List<MentionItem> mentions  = new ArrayList<>();
        // shift between positions in the original text and in the display text
        int replaceWhiteSpace = 0;
        while (matcher.find()){
            MentionIndex index = new MentionIndex();
            index.start = matcher.start();
            index.end = matcher.end();
            String originalText = mentionMessage.substring(index.start, index.end);
            // Drops the leading "@(" and the trailing ")", so "@(123)" yields "123".
            String mentionText = mentionMessage.substring(index.start + 2, index.end -1);
            String displayNameForMention = getNameFromMention(mentionText);
            MentionItem mention = new MentionItem();
            mention.number = mentionText;
            mention.name = displayNameForMention;
            mention.originalTextIndex = index;

            System.out.println(mentionText);
            // Matcher offsets refer to the unchanged mentionMessage, so the accumulated shift maps
            // them into displayText. For example, in "@(12) hi @(34)" the first mention becomes
            // "@Ann", which is 4 characters in place of 5, so the shift becomes -1. The second
            // match, at 9..14, is then replaced at 8..13.
            displayText = displayText.substring(0, index.start + replaceWhiteSpace) + displayNameForMention + displayText.substring(index.end + replaceWhiteSpace);
            System.out.println(displayText);
            MentionIndex displayTextIndex = new MentionIndex();
            displayTextIndex.start = index.start + replaceWhiteSpace;
            displayTextIndex.end = displayTextIndex.start +displayNameForMention.length();
            // This update must come after displayTextIndex is computed, because the current
            // mention starts at the old shift.
            replaceWhiteSpace += displayNameForMention.length() -originalText.length();
            mention.displayTextIndex = displayTextIndex;
            mentions.add(mention);
        }
        SpannableString spannable = new SpannableString(displayText);

        // Spans are applied to the final string only, using display offsets; matches never
        // overlap, so neither do the span ranges.
        for(MentionItem mentionItem: mentions){
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The mention's digits are compared with the value from
                    // UserDataManager.getUserName().
                    if(mentionItem.number.equals(UserDataManager.getUserName())){
                        Toast.makeText(widget.getContext(), "You are mentioned in this message", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Switcher.switchToContactDetails(widget.getContext(), mentionItem.number);
                    }
                }
            };
            spannable.setSpan(span, mentionItem.displayTextIndex.start, mentionItem.displayTextIndex.end, 0);
            // The colour is resolved through the application context on each pass of the loop, not
            // through the clicked view.
            int mentionColor = ContextCompat.getColor(AppContext.getAccess().getContext(), R.color.mentionColor);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mentionColor);

            spannable.setSpan(foregroundColorSpan, mentionItem.displayTextIndex.start, mentionItem.displayTextIndex.end, 0);
        }
        return spannable;
    }

    /**
     * Runs the same replacement loop as getMentionSpannable but returns only the rewritten string,
     * without spans.
     */
    public static String getMentionText (String mentionMessage){
        Pattern pattern = Pattern.compile("@\\([0-9]+\\)");
        Matcher matcher = pattern.matcher(mentionMessage);
        String displayText = mentionMessage;
        int replaceWhiteSpace = 0;
        while (matcher.find()){
            MentionIndex index = new MentionIndex();
            index.start = matcher.start();
            index.end = matcher.end();
            String originalText = mentionMessage.substring(index.start, index.end);
            String mentionText = mentionMessage.substring(index.start + 2, index.end -1);
            String displayNameForMention = getNameFromMention(mentionText);
            System.out.println(mentionText);
            displayText = displayText.substring(0, index.start + replaceWhiteSpace) + displayNameForMention + displayText.substring(index.end + replaceWhiteSpace);
            System.out.println(displayText);
            MentionIndex displayTextIndex = new MentionIndex();
            displayTextIndex.start = index.start + replaceWhiteSpace;
            displayTextIndex.end = displayTextIndex.start +displayNameForMention.length();
            replaceWhiteSpace += displayNameForMention.length() -originalText.length();
        }
        return displayText;
    }

    private static String getNameFromMention(String mention){
        String name = "";
        name = NameResolver.getContactNameFromNumberOrEmail(mention);
        // The "@" is part of the returned name, so both the span length and the shift count it.
        return "@"+ name;
    }
}
