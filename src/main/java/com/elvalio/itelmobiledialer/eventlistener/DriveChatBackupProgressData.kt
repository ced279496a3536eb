/*
 * Carries isFailed, completed and an Int progress as read-only EventData values.
 */
package com.elvalio.itelmobiledialer.eventlistener

class DriveChatBackupProgressData(val isFailed : Boolean, val completed : Boolean, val progress : Int) : EventData()
