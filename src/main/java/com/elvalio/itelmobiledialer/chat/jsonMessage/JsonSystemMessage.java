package com.elvalio.itelmobiledialer.chat.jsonMessage;

/**
 * Group/system notice: who made the change, what kind of change (systemMessageType) and its value.
 */
public class JsonSystemMessage extends JsonMessageData {
    public String modifier;
    public int systemMessageType;
    public String modification;
}
