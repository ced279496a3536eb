/*
 * Contract for components that register themselves and handle dialer events with data.
 */
package com.elvalio.itelmobiledialer.eventlistener;

public interface DialerListener {
    boolean performOnEvent(DialerEvent event, EventData data);

    void registerDialerListener();
}
