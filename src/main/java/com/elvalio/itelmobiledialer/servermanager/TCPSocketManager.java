/*
 * Keeps a pool of TCPReceiver connections to a single server address and routes outgoing and
 * incoming data through them. The run loop works in passes, most of them two seconds apart. Each
 * pass retires receivers that can no longer send into a stopped list capped at four, tops the pool
 * back up to the required count, and tears down every receiver when setInfo has flagged a change.
 * sendMessage hands data to the first receiver that accepts it, and processReceivedMessgage
 * forwards receiver input to the ServerMessageProcessor tagged with the protocol name.
 * receiverList's own monitor guards both lists.
 */
package com.elvalio.itelmobiledialer.servermanager;

import com.elvalio.itelmobiledialer.protocol.ProtocolInfo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import timber.log.Timber;

public class TCPSocketManager extends Thread {
	private final ArrayList<TCPReceiver> receiverList = new ArrayList<>();
	private final ArrayList<TCPReceiver> stoppedReceiverList = new ArrayList<>();
	private boolean running;
	private final ServerMessageProcessor processor;
	private ProtocolInfo protocolInfo;
	private InetSocketAddress serverAddress;
	public String domain;
	private ByteArray header;
	private static int ID = 0;
	public boolean runningForMedia;
	private boolean restartReceivers;

	/**
	 * Synchronized and static, so managers built at the same time still get distinct numeric
	 * suffixes (0, 1, 2, ...) in their thread names.
	 */
	private static synchronized int getNewID() {
		return TCPSocketManager.ID++;
	}

	public TCPSocketManager(ServerMessageProcessor processor, ProtocolInfo protocolInfo, String domain, ByteArray header, int addedPort) {
		super("TCPSocketManager_" + protocolInfo.getProtocolName() + "_" + getNewID());

		this.processor = processor;
		this.protocolInfo = protocolInfo;
		serverAddress = null;

		// Only the first entry of the protocol's address list is used, combined with addedPort.
		serverAddress = ProtocolInfo.getSocketAddress(protocolInfo.getAddressList().get(0), addedPort);

		this.domain = domain;
		this.header = header;

		runningForMedia = false;
		restartReceivers = false;
	}

	public InetSocketAddress getServerAddress() {
		return this.serverAddress;
	}

	@Override
	public void run() {

		this.running = true;
		ArrayList<TCPReceiver> scheduledForRemove = new ArrayList<>();

		while(this.running) {
			try {

				// When this returns true, the pass restarts at once, skipping receiver upkeep and
				// the two-second sleep.
				if (processor.playRBTData()) {
					continue;
				}


				// Blocks on this object's monitor until something notifies it; an interrupt or
				// other exception just ends the wait.
				if (serverAddress == null) {
					try {
						Timber.i("Server address is null. Going to wait");
						synchronized (this) {
							wait();
						}
					} catch (Exception e) {

					}
				}

				// * receiver which are not available for sending new message are
				// scheduled for remove
				scheduledForRemove.clear();
				// Candidates are collected in one pass and removed in a second, so receiverList is
				// never changed while it is being iterated.
				synchronized (this.receiverList) {
					for (TCPReceiver rc : this.receiverList) {
						if (!rc.isAvailableForSending()) {
							scheduledForRemove.add(rc);
						}
					}
				}

				// * keep the last few removed receivers in a stopped receiver list,
				// shutting down the oldest ones
				synchronized (this.receiverList) {
					for (TCPReceiver rc : scheduledForRemove) {
						this.receiverList.remove(rc);

						// Caps stopped receivers at four: with four already kept, retiring one
						// more shuts down and drops the oldest, so the list stays at four.
						while (stoppedReceiverList.size() >= 4) {
							TCPReceiver oldest = stoppedReceiverList.get(0);
							this.stoppedReceiverList.remove(0);
							oldest.shutdown();
						}

						stoppedReceiverList.add(rc);
					}
				}

				// One receiver by default; with social bypass on, socialMediaSocketCount is used,
				// falling back to 2 when it is zero or negative.
				int reqReceive = 1;

				if (SIPProvider.getStunInfo().enableSocialBypass == 1) {
					reqReceive = SIPProvider.getStunInfo().socialMediaSocketCount;

					if (reqReceive <= 0) {
						reqReceive = 2;
					}
				}

				synchronized (this.receiverList) {
					// Set by setInfo; every live and stopped receiver is shut down so the refill
					// below builds new ones with the new address, name and header.
					if (restartReceivers) {
						restartReceivers = false;

						for (TCPReceiver rc : receiverList) {
							rc.shutdown();
						}

						for (TCPReceiver rc : stoppedReceiverList) {
							rc.shutdown();
						}

						stoppedReceiverList.clear();
						receiverList.clear();
					}

					while (this.receiverList.size() < reqReceive) {
						TCPReceiver rc;

						if (SIPProvider.getStunInfo().enableSocialBypass == 1) {
							rc = new TCPReceiver(this, serverAddress, protocolInfo.getProtocolName(), header, SIPProvider.getStunInfo().socialPacketSendingLimit, domain);
						} else
							rc = new TCPReceiver(this, serverAddress, protocolInfo.getProtocolName(), header, domain);

						// Copied before start so the receiver's thread sees the media flag from
						// its first run.
						rc.runningForMedia = runningForMedia;

						rc.start();
						this.receiverList.add(rc);
					}
				}
				Thread.sleep(2000);
			} catch (Exception e) {
				if (SIPProvider.DEBUG) {
					Timber.e(e);
				}
			}
		}
	}

	/**
	 * Tries receivers in list order and stops at the first that accepts; returns false when none
	 * does, including when the pool is empty. The run loop's upkeep waits while this holds the
	 * lock.
	 */
	public boolean sendMessage(byte[] data, int offset, int len) throws IOException, InterruptedException {

		synchronized (this.receiverList) {
			for (TCPReceiver rc : this.receiverList) {
				if (rc.sendMessage(data, offset, len)) {
					return true;
				}
			}
		}

		return false;
	}

	public void processReceivedMessgage(ByteArray data) {
		this.processor.processReceivedMessage(data, protocolInfo.getProtocolName());
	}

	public void shutdown() {
		Timber.i("Shutting down TCP Socket manager: %s", getName());

		// The run loop ends at its next check of this flag.
		this.running = false;

		try {
			synchronized (this.receiverList) {
				for (TCPReceiver rc : this.receiverList) {
					rc.shutdown();
				}

				this.receiverList.clear();
			}
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	public boolean sendMessage(ByteArray byr) throws IOException, InterruptedException {
		return this.sendMessage(byr.arr, byr.offset, byr.length);
	}

	public boolean isRunning() {
		return this.running;
	}

	public void setInfo(ProtocolInfo protocolInfo, int addedPort, String domain, ByteArray header) {
		InetSocketAddress address = ProtocolInfo.getSocketAddress(protocolInfo.getAddressList().get(0), addedPort);

		// A restart is needed only when the header differs by equals, the protocol name differs
		// ignoring case, or the address strings differ ignoring case. A domain change alone is
		// applied below without a restart.
		if (!this.header.equals(header) || !this.protocolInfo.getProtocolName().equalsIgnoreCase(protocolInfo.getProtocolName()) || !address.toString().equalsIgnoreCase(serverAddress.toString())) {
			setName("TCPSocketManager_" + protocolInfo.getProtocolName() + "_" + getNewID());
			this.protocolInfo = protocolInfo;
			this.serverAddress = address;
			this.header = header;
			// The receivers are actually rebuilt by the run loop on its next pass, not here.
			restartReceivers = true;
			Timber.i("Info changed. All receiver will restart.");
		}

		this.domain = domain;
	}
}
