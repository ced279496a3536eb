/*
 * Pairs callerId with a Gson JsonObject; the reference is fixed, but its contents stay mutable.
 */
package com.elvalio.itelmobiledialer.eventlistener

import com.google.gson.JsonObject

class SubscriberPacketSendEventData(val callerId: String, val jsonObject: JsonObject) : EventData()
