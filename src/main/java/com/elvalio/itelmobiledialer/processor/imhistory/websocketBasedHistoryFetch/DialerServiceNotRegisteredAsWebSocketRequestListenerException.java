package com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch;

/**
 * Thrown when history is requested over the WebSocket before the dialer service has registered
 * itself to send such requests.
 */
public class DialerServiceNotRegisteredAsWebSocketRequestListenerException extends Exception {
    public DialerServiceNotRegisteredAsWebSocketRequestListenerException() {
        super("DialerService is not registered as WebSocketHistoryFetchRequestListener");
    }
}
