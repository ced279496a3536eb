package com.elvalio.itelmobiledialer.signalling.data;

/** Progress of a call as reported to the call screen. */
public enum CallStatus {
    OnProgress,
    Connected,
    Ended
}
