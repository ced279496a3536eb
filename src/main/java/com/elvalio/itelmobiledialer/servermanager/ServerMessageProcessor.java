package com.elvalio.itelmobiledialer.servermanager;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

/**
 * Callback for messages received from a server, tagged with the extension that carried them.
 */
public interface ServerMessageProcessor {
    void processReceivedMessage(ByteArray receivedData, String extension);
    boolean playRBTData();
}
