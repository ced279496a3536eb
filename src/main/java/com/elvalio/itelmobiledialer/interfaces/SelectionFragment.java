/*
 * Contract for a fragment that refreshes its state on request and counts contacts.
 */
package com.elvalio.itelmobiledialer.interfaces;

public interface SelectionFragment {
    void requestUpdateState();

    int getTotalContactCount();
}
