/*
 * Carries the number of the user in a delete message.
 */
package com.elvalio.itelmobiledialer.chat.jsonMessage

class JsonUserDeleteMessage(val number: String) : JsonMessageData()
