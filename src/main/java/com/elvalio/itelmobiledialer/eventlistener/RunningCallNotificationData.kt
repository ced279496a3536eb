/*
 * Carries NumberOrGroupId together with an isGroupCall flag as immutable EventData.
 */
package com.elvalio.itelmobiledialer.eventlistener

class RunningCallNotificationData(val NumberOrGroupId: String, val isGroupCall: Boolean) : EventData()
