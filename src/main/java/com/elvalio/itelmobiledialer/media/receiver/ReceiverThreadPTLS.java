package com.elvalio.itelmobiledialer.media.receiver;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.net.PseudoTLSSocket;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Receives incoming media through a PseudoTLSSocket; the receiving loop is ReceiverThreadTLSES's.
 */
public class ReceiverThreadPTLS extends ReceiverThreadTLSES {

	public ReceiverThreadPTLS(SIPProvider sipProvider,
			MediaDataPlayer player, MediaDataRecv mdr, PseudoTLSSocket soc) {
		super(sipProvider, player, mdr, soc);
	}
}
