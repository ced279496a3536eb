/*
 * Call event payload reporting whether the call with this id is connected.
 */
package com.elvalio.itelmobiledialer.dialer.callEvent

data class CallEventConnectionStatusData(override val callId: String, val isConnected: Boolean) : CallEventData(callId)
