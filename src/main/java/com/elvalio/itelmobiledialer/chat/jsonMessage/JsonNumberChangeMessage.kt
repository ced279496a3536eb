/*
 * Carries the new and old number for a number-change message.
 */
package com.elvalio.itelmobiledialer.chat.jsonMessage

class JsonNumberChangeMessage(val newNumber: String, val oldNumber: String) : JsonMessageData()
