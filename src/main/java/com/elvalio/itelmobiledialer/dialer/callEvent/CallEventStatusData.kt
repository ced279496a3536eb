/*
 * Call event payload carrying a call's status text, which the dispatcher compares without regard
 * to letter case.
 */
package com.elvalio.itelmobiledialer.dialer.callEvent

data class CallEventStatusData(override val callId: String, val status: String) : CallEventData(callId)
