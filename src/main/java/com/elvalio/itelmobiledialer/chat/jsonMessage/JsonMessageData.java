package com.elvalio.itelmobiledialer.chat.jsonMessage;

/**
 * Base of every payload carried in the "message-data" part of a JSON message.
 */
public class JsonMessageData {
}
