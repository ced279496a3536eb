/*
 * Bundles number, HeadsUp, isVideoCall, isGroupCall and an Android Intent; three adjacent Booleans
 * make argument order easy to confuse.
 */
package com.elvalio.itelmobiledialer.eventlistener

import android.content.Intent

class ShowIncomingCallNotificationLowPriority(val number: String, val HeadsUp: Boolean,
                                              val isVideoCall: Boolean,
                                              val isGroupCall: Boolean, val callWindowIntent : Intent) : EventData()
