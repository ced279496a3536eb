/*
 * Process-wide single instance reached through getAccess, whose shouldAcceptMessageBag answers
 * true for any bag without inspecting it.
 */
package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;

import java.util.HashSet;

public class OutGoingMessageMemory {
    private final static OutGoingMessageMemory OUT_GOING_MESSAGE_MEMORY = new OutGoingMessageMemory();
    private final HashSet<String> messageBagIdHashSet;

    private OutGoingMessageMemory() {
        this.messageBagIdHashSet = new HashSet<>();
    }

    public static OutGoingMessageMemory getAccess() {
        return OutGoingMessageMemory.OUT_GOING_MESSAGE_MEMORY;
    }

    public synchronized boolean shouldAcceptMessageBag(MessageBag messageBag) {
        return true;
    }
}
