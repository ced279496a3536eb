/*
 * Callback that receives each call event type with its payload from the dispatcher.
 */
package com.elvalio.itelmobiledialer.dialer.callEvent

interface CallEventListener {
    fun performOnEvent( callEventType: CallEventType ,callEventData: CallEventData)
}
