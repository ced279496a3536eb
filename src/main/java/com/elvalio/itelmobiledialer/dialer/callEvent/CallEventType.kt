package com.elvalio.itelmobiledialer.dialer.callEvent

/**
 * Events that CallEventHock passes to its listeners; the data class of each is named beside it.
 */
enum class CallEventType {
    /** CallEventStatusData: new status text of a call. */
    BROADCAST_MESSAGE_DISPLAY_STATUS_CALLID,

    /** CallEventDurationData: the running call's duration as mm:ss. */
    BROADCAST_MESSAGE_DISPLAY_DURATION_CALLID,

    /** CallEventConnectionStatusData: whether the network is up during the call. */
    CONNECTION_STATUS,

    /** CallEventData: the call ended. */
    CALL_END
}
