/*
 * Holds a mention's digits, its resolved name, and its offsets in the raw and the displayed text.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention;

public class MentionItem {
    String  number;
    String name;
    MentionIndex originalTextIndex;
    MentionIndex displayTextIndex;
}
