/*
 * Pairs a callerID with a progress value stored as a String, not a number.
 */
package com.elvalio.itelmobiledialer.eventlistener

class ProgressData(val callerID: String, val progress: String) : EventData()
