/*
 * Base payload for call events, carrying only the id of the call.
 */
package com.elvalio.itelmobiledialer.dialer.callEvent

open class CallEventData(open val callId: String)
