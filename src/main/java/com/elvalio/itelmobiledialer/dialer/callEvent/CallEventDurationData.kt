/*
 * Call event payload carrying a call's duration as a string.
 */
package com.elvalio.itelmobiledialer.dialer.callEvent

data class CallEventDurationData(override val callId: String, val duration: String) : CallEventData(callId)
