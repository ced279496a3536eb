/*
 * Carries a callTime string and an Android Uri as immutable EventData.
 */
package com.elvalio.itelmobiledialer.eventlistener

import android.net.Uri

class EmailCallRecordingData(val callTime : String, val fileUri : Uri) : EventData()
