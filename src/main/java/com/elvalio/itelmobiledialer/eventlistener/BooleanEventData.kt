/*
 * Wraps a single Boolean in an EventData subclass, fixed at construction.
 */
package com.elvalio.itelmobiledialer.eventlistener

class BooleanEventData(val data : Boolean) : EventData()
