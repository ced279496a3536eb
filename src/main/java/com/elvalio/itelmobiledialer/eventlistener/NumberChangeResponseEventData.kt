/*
 * Wraps a single isSucceed Boolean as an immutable EventData payload.
 */
package com.elvalio.itelmobiledialer.eventlistener

class NumberChangeResponseEventData(val isSucceed : Boolean) : EventData()
