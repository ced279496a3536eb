package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.Group;

/**
 * Told by the message processor of chat, group, seen, typing and delivery events.
 */
public interface ChatEventListener extends BaseSipInterface {
    void onSMSStatusChanged(String result, String request_id, String destination, boolean success, String failureMessage);
    void onMessageSeenReceived(String callerId, String number, long time);
    void onMessage200OKReceived(String callerId, String number, long time);
    void updateMessageSeenStatus(String groupId, String callerId);
    void fetchE2EInfo(String target, boolean isGroup);
    void onGroupMembersAdded(Message message);
    void onGroupLeft(Message message);
    void onGroupMembersRemoved(Message message);
    void onGroupNameUpdated(Message message);
    void onGroupInfoUpdated(Group group);
    void onGroupCreated(Group group);
    void setMessageDeliveryStatus(String callerId, MessageDeliveryStatus messageDeliveryStatus, boolean isGroup);
    void onMessageReceived(String callerId, Message message);
    void onMessageSend(String messageContent, Message message);
    void typingMessage(String from, String groupId);
    void typingMessage(String from, String groupId, boolean isEncrypted);
}
