package com.elvalio.itelmobiledialer.chat.chatWindow.memory;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The messages the open chat window has loaded, in list order: their contents and ocids as two
 * parallel lists for in-chat search.
 */
public class MessageMemory {
    private static final MessageMemory instance = new MessageMemory();
    private List<String> contents = Collections.emptyList();
    private List<String> ocids = Collections.emptyList();

    public static MessageMemory getInstance() {
        return instance;
    }

    public synchronized void remember(List<Message> messages) {
        List<String> newContents = new ArrayList<>();
        List<String> newOcids = new ArrayList<>();
        for (Message message : messages) {
            if (message == null) continue;
            newContents.add(message.content == null ? "" : message.content);
            newOcids.add(message.ocid);
        }
        contents = newContents;
        ocids = newOcids;
    }

    public synchronized void clear() {
        contents = Collections.emptyList();
        ocids = Collections.emptyList();
    }

    public synchronized List<String> getAllMessageContents() {
        return contents;
    }

    public synchronized List<String> getAllOCIDList() {
        return ocids;
    }
}
