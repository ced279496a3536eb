package com.elvalio.itelmobiledialer.eventlistener;

/**
 * Base of the data objects that travel with a DialerEvent.
 */
public class EventData {
}
