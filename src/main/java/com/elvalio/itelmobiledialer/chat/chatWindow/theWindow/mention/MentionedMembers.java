/*
 * Keeps one process-wide list of mentioned numbers that is shared by every caller. refresh
 * rebuilds the list from text by taking the digits inside each @( ) token. The other methods add
 * to, clear, query or expose that same list.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionedMembers {
    private static ArrayList<String> mentionedMembers;

    static {
        mentionedMembers = new ArrayList<>();
    }

    /**
     * Duplicates are kept; nothing checks for an existing entry.
     */
    public static void add(String processedNumber) {
        mentionedMembers.add(processedNumber);
    }
    public static void clear() {
        mentionedMembers.clear();
    }
    /**
     * Returns the shared list object itself, so changes made by the caller alter the static state.
     */
    public static ArrayList<String> getMentionedMembers() {
        return mentionedMembers;
    }
    public static boolean contains(String number) {return mentionedMembers.contains(number);}
    public static void refresh(String text){
        mentionedMembers.clear();
        // Unlike the pattern in MentionText, this one allows zero digits, so "@()" adds an empty
        // string.
        Pattern pattern = Pattern.compile("@\\([0-9]*\\)");
        Matcher mentionedNumbersMatcher = pattern.matcher(text);
        while (mentionedNumbersMatcher.find()){
            String mention = text.substring(mentionedNumbersMatcher.start(), mentionedNumbersMatcher.end());
            add(mention.substring(2,mention.length()-1));
        }
    }
}
