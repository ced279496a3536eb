/*
 * Holds a callerID plus mute, video and hold statuses as Int values in EventData.
 */
package com.elvalio.itelmobiledialer.eventlistener

class SendCallActionStatusUpdateEventData(val callerID: String, val muteStatus: Int, val videoStatus: Int, val holdStatus: Int) : EventData()
