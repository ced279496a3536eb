package com.elvalio.itelmobiledialer.signalling.data;

/** What connected a call: the local user accepting it, or the far end answering. */
public enum CallConnectSource {
    ACCEPT,
    ANSWER
}
