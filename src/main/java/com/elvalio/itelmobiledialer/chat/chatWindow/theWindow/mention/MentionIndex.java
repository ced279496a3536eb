/*
 * Start offset and exclusive end offset of a mention within a string.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention;

public class MentionIndex {
    int start;
    int end ;

}
