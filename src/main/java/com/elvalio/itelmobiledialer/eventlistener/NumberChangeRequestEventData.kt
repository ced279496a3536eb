/*
 * Holds newNumber then oldNumber; both are Strings, so a swapped positional call still compiles.
 */
package com.elvalio.itelmobiledialer.eventlistener

class NumberChangeRequestEventData (val newNumber : String, val oldNumber : String) : EventData()
