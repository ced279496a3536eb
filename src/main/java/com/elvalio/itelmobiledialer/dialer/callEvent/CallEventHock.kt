/*
 * Shared dispatcher for call events, built through a private constructor and reached through
 * access. dispatchEvent first updates the current call-state holder for status and duration
 * events, then forwards every event to each listener in registration order.
 */
package com.elvalio.itelmobiledialer.dialer.callEvent

import com.elvalio.itelmobiledialer.dialer.CallStates
import com.elvalio.itelmobiledialer.util.SOUT

class CallEventHock private constructor() {

    private val callEventListenerList = ArrayList<CallEventListener>()

    fun addListener(callEventListener: CallEventListener){
        callEventListenerList.add(callEventListener)
    }

    fun removeListener(callEventListener: CallEventListener){
        callEventListenerList.remove(callEventListener)
    }

    fun dispatchEvent(callEventType: CallEventType, callEventData: CallEventData){
        SOUT.Log("Call Event Hock Duration "+callEventType)
        // A status event must carry CallEventStatusData. Only the status CONNECTED, in any letter
        // case, reaches onCallConnected; other statuses go only to listeners.
        if(callEventType == CallEventType.BROADCAST_MESSAGE_DISPLAY_STATUS_CALLID){
            val status=(callEventData as CallEventStatusData).status
            if(CallStates.callStates != null)
            {
                when(status.uppercase())
                {
                    "CONNECTED"-> CallStates.callStates.onCallConnected()
                }
            }
        }
        if(callEventType == CallEventType.BROADCAST_MESSAGE_DISPLAY_DURATION_CALLID){
            val duration=(callEventData as CallEventDurationData).duration
            if(CallStates.callStates != null){
                CallStates.callStates.updateCallStateDuration(duration)
            }
        }

        for(callEventListener in callEventListenerList)
            callEventListener.performOnEvent(callEventType,callEventData)
    }

    companion object{
        var callEventHock = CallEventHock()

        val access: CallEventHock
            get() = callEventHock

    }
}
