package com.elvalio.itelmobiledialer.interfaces;

/**
 * A dashboard page that its host can send control requests to.
 */
public interface Controllable {
    enum ControlRequestType {
    }

    void onControlRequest(ControlRequestType requestType);
}
