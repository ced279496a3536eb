/*
 * Keeps a TCP connection to the signalling switch and writes length-prefixed SIP frames onto it,
 * while four receiver threads read from whichever socket each is bound to. A background provider
 * thread connects sockets and puts them into a one-slot queue; send() peeks at the head socket,
 * binds it to a receiver picked by the rotation index, and writes the frame. Closed or failing
 * sockets are removed from the queue and the provider is woken to connect another. The manager
 * starts paused: the provider connects nothing until resumeSocketManager() is called, and
 * closeReceivers() ends the provider thread.
 */
package com.elvalio.itelmobiledialer.signalling.manager;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.receiver.SIPRecvThreadTCP;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;

import timber.log.Timber;

public class TCPSignallingSocketManager implements PingSocketRemover {

	private static final String TAG = "SigSocketManagerTCP";
	private ArrayBlockingQueue<Socket> signallingSocketQueue = null;
	private SIPRecvThreadTCP[] signallingReceiver = null;
	byte[] sData = new byte[2000];
	/**
	 * Rotation counter: starts at 0, is reset on resume and grows each time the send limit forces
	 * a new socket. Modulo the receiver count it picks a receiver, and it is stored in that
	 * receiver to tell whether a rebind is needed.
	 */
	private volatile int signallingSocketIndex;
	private int signallingSocketCount;
	private int signallingReceiverCount;
	/**
	 * Sends per socket before a fresh one is used; 0, as set here, turns rotation off because
	 * sendPacketCount only grows when this is positive.
	 */
	private int signallingpacketSendingLimit;
	private volatile int sendPacketCount;
	private TCPSocketProvider provider;
	private volatile boolean paused;
	private SIPProvider iSIPProvider;

	public TCPSignallingSocketManager(SIPProvider iSIPProvider) {

		this.iSIPProvider = iSIPProvider;

		signallingSocketCount = 1;
		signallingReceiverCount = 4;
		signallingpacketSendingLimit = 0;

		// With a count of 1 the queue holds at most one socket, so the provider's put() blocks
		// until send() or a cleanup removes it.
		signallingSocketQueue = new ArrayBlockingQueue<>(signallingSocketCount);
		signallingReceiver = new SIPRecvThreadTCP[signallingReceiverCount];
		for (int i = 0; i < signallingReceiverCount; i++) {
			// Each receiver starts without a socket; assignNewReceiver gives it one on the first
			// send that maps to its slot.
			signallingReceiver[i] = new SIPRecvThreadTCP(iSIPProvider, "SIPRecvThreadTCP_" + i, null, null, false);
			signallingReceiver[i].start();
		}

		signallingSocketIndex = 0;
		sendPacketCount = 0;
		provider = new TCPSocketProvider();
		paused = true;
	}

	public void send(ByteArray sMessageBuffer) throws Exception {
		long time = System.currentTimeMillis();

		// peek leaves the socket queued, so later sends reuse the same connection.
		Socket soc = signallingSocketQueue.peek();
		assignNewReceiver(soc, signallingSocketIndex);

		if (SIPProvider.DEBUG) Timber.d("Going to send data using socket at " + signallingSocketIndex + " and sentCount: " + sendPacketCount + " signallingSocketQueue.size(): " + signallingSocketQueue.size());
		if (soc != null) {
			if (soc.isClosed()) {
				boolean removed = signallingSocketQueue.remove(soc);
				if (SIPProvider.DEBUG) Timber.e("Socket is closed! removed:" + removed + ". creating new Socket. Old Soc: " + soc);
				provider.createNewSocket();
				// Returns without writing the message and without an exception; the provider is
				// woken to connect a replacement.
				return;
			}
			writeData(soc, sMessageBuffer);
		} else {
			if (SIPProvider.DEBUG) Timber.e("Socket at " + signallingSocketIndex + " is null. ");
			provider.createNewSocket();
		}
		// With a limit of 0 the counter stays 0, so the first test fails and the modulo is never
		// evaluated. Example: with a limit of 50, the 50th counted send gives 50 % 50 == 0, so the
		// counter resets, the index moves on and the old socket leaves the queue, letting the next
		// peek see the provider's new socket.
		if ((sendPacketCount > 0) && (sendPacketCount % signallingpacketSendingLimit == 0)) {
			if (SIPProvider.DEBUG) Timber.i("sendPacketCount>0 && (sendPacketCount '%' signallingpacketSendingLimit) == 0 : Going to create new socket");
			sendPacketCount = 0;
			provider.createNewSocket();
			signallingSocketIndex++;
			if (soc != null) signallingSocketQueue.remove(soc);
		}

		if (SIPProvider.DEBUG)
			Timber.d("Time needed to send over tcp : " + (System.currentTimeMillis() - time));
	}

	private DatagramPacket getDataCopy(DatagramPacket sMessageBuffer) {
		return new DatagramPacket(sMessageBuffer.getData(), sMessageBuffer.getLength());
	}

	private void assignNewReceiver(Socket soc, int index) {
		// For example, index 5 with four receivers selects receiver 1.
		int i = index % signallingReceiverCount;
		SIPRecvThreadTCP signallingReceiver = this.signallingReceiver[i];
		if (signallingReceiver != null && soc != null) {
			// Keeps the binding when the receiver is running on an open socket already tagged with
			// this index; the -1 set on pause and resume never matches, so the next send rebinds.
			if (!signallingReceiver.pause && this.signallingReceiver[i].socket != null && !this.signallingReceiver[i].socket.isClosed() && ((this.signallingReceiver[i].index == index) || (soc == null) || soc.isClosed())) {
				return;
			} else {
				if (SIPProvider.DEBUG) Timber.i("closing old socket at " + i);
				try {
					// Paused first so the receiver stops reading before its socket is swapped.
					this.signallingReceiver[i].pauseReceiving();
					if (SIPProvider.DEBUG) Timber.i("Going to change socket of receiver " + this.signallingReceiver[i].getName() + " with new socket :" + soc.getRemoteSocketAddress() + " status :" + soc.isConnected() + " receiver status: " + this.signallingReceiver[i].pause);
					this.signallingReceiver[i].changeSocket(soc, index);
				} catch (Exception e) {
					if (SIPProvider.DEBUG) Timber.e("Could not close old socket : " + e);
					Timber.e(e);
				}
			}
		}
	}

	private void writeData(Socket soc, ByteArray sMessageBuffer) throws Exception {
		try {
			// frame: optional bypass header padded with random bytes, then 2-byte big-endian length
			ByteArray tcpHeader = new ByteArray(SIPProvider.getStunInfo().getHeaderLength() + 2);
			byte[] bypassHeader = SIPProvider.getShortHeadersForSignalling();
			
			if (SIPProvider.getStunInfo().getHeaderLength() > 0) {
				// Copies at most headerLength bytes of the bypass header; when the bypass header
				// is longer, the loop below starts past the end and adds nothing.
				System.arraycopy(bypassHeader, 0, tcpHeader.arr, 0, bypassHeader.length > SIPProvider.getStunInfo().getHeaderLength() ? SIPProvider.getStunInfo().getHeaderLength() : bypassHeader.length);
				// For example, a header length of 8 and a 5-byte bypass header fill bytes 5 to 7
				// with random values.
				for (int cnt = bypassHeader.length; cnt < SIPProvider.getStunInfo().getHeaderLength(); cnt++) {
					tcpHeader.arr[cnt] = (byte) (Functions.random() & 0xff);
				}
			}

			// Payload length taken before the prepend, written big-endian with only its low 16
			// bits kept; 300 bytes gives 0x01 then 0x2C.
			tcpHeader.arr[SIPProvider.getStunInfo().getHeaderLength()] = (byte) ((sMessageBuffer.length >> 8) & 0xff);
			tcpHeader.arr[SIPProvider.getStunInfo().getHeaderLength() + 1] = (byte) (sMessageBuffer.length & 0xff);
			tcpHeader.length = SIPProvider.getStunInfo().getHeaderLength() + 2;
			sMessageBuffer.prepend(tcpHeader);

			if(soc!=null && !soc.isClosed()) {
				soc.getOutputStream().write(sMessageBuffer.arr, sMessageBuffer.offset, sMessageBuffer.length);
				soc.getOutputStream().flush();
				if (SIPProvider.DEBUG) Timber.d("SocketProviderTCP: data sent over ip addr: " + soc.getRemoteSocketAddress() + " index: " + signallingSocketIndex);
				// Counts only when social bypass is on and rotation is enabled; this count drives
				// the rotation check in send().
				if ((SIPProvider.getStunInfo().enableSocialBypass == 1) && (signallingpacketSendingLimit > 0)) sendPacketCount++;
			} else {
				try {
					signallingSocketQueue.remove(soc);
				}catch (Exception e){}
				provider.createNewSocket();
			}

		}catch(Exception e){
			// On any failure the socket is removed, a new one requested, and the exception
			// rethrown to send()'s caller.
			if (SIPProvider.DEBUG) Timber.e("SocketProviderTCP: data sent failed. Exception: " + e);
			try{
				signallingSocketQueue.remove(soc);
			}catch (Exception e2){}
			provider.createNewSocket();
			throw e;
		}
	}

	public void pauseSocketManager() {
		this.paused = true;
		// Rotation counting restarts from zero after a resume.
		sendPacketCount = 0;
		if(SIPProvider.DEBUG) Timber.d("pauseSocketManager called. closing all sockets");
		provider.pauseProvider();
		for (int i = 0; i < signallingReceiverCount; i++) {
			if (this.signallingReceiver[i] != null) {
				this.signallingReceiver[i].pauseReceiving();
				// The -1 makes assignNewReceiver rebind this receiver on the first send after
				// resuming.
				this.signallingReceiver[i].index = -1;
			}
		}
		for (Socket soc : signallingSocketQueue) {
			if (soc != null) {
				try {
					soc.close();
				} catch (Exception e) {
					Timber.e(e);
				}
			}
		}
		signallingSocketQueue.clear();
	}

	public void resumeSocketManager() {
		this.paused = false;
		signallingSocketIndex = 0;
		// Wakes the provider thread, which then connects a socket and puts it into the queue.
		provider.resumeProvider();
		signallingSocketQueue.clear();
		for (int i = 0; i < signallingReceiverCount; i++) {
			if (this.signallingReceiver[i] != null) {
				this.signallingReceiver[i].index = -1;
			}
		}
		Timber.i("SocketManager resume time: " + System.currentTimeMillis());
	}

	public void closeReceivers() {
		// Sets the flag that isPaused() reports; send() does not check it.
		this.paused = true;
		for (int i = 0; i < signallingReceiverCount; i++) {
			if (this.signallingReceiver[i] != null) {
				this.signallingReceiver[i].closeReceiver();
				this.signallingReceiver[i].index = -1;
			}
		}
		for (Socket soc : signallingSocketQueue) {
			if (soc != null) {
				try {
					soc.close();
				} catch (Exception e) {
					Timber.e(e);
				}
			}
		}
		signallingSocketQueue.clear();
		provider.closeProvider();
	}


	@Override
	public void removePingSocket(Socket socket, String reason) {
		// no op
	}

	private class TCPSocketProvider extends Thread {
		/**
		 * Both flags start true, so the thread waits until resumeProvider clears them;
		 * createNewSocket clears only this one, so the thread stays waiting while paused is true.
		 */
		private boolean pauseSocketCreation = true;
		int socketIndex = 0;
		private int count = 0;
		private boolean running = true;
		private boolean paused = true;

		public TCPSocketProvider() {
			super("UDPSocketProvider");
			// The thread starts here, so it already exists once the manager's constructor returns.
			this.start();
			if(SIPProvider.DEBUG) Timber.d("TCPPingSocketProvider started");
		}

		public void pauseProvider() {
			this.paused = true;
			pauseSocketCreation = true;
			if(SIPProvider.DEBUG) Timber.d("pausing socket provider");
		}

		public void resumeProvider() {
			// Acts only from the fully paused state, so repeated resumes do not reset the
			// counters.
			if (paused && pauseSocketCreation) {
				if(SIPProvider.DEBUG) Timber.d("resuming socket provider");
				this.paused = false;
				pauseSocketCreation = false;
				count = 0;
				socketIndex = 0;
				synchronized (TCPSocketProvider.this) {
					TCPSocketProvider.this.notify();
				}
			}
		}

		public void createNewSocket() {
			if(SIPProvider.DEBUG) Timber.d("createNewSocket called");
			// This flag is not set back after a socket is made, so once woken the loop keeps
			// connecting. Only the blocking put into the one-slot queue holds it, which leaves one
			// spare connected socket waiting to replace the queued one.
			pauseSocketCreation = false;
			synchronized (TCPSocketProvider.this) {
				TCPSocketProvider.this.notify();
			}
		}

		@Override
		public void run() {
			socketIndex = 0;
			while (running) {
				synchronized (TCPSocketProvider.this) {
					if (paused || pauseSocketCreation) {
						try {
							if(SIPProvider.DEBUG) Timber.d("Going to wait: " + SIPProvider.socialBypassMediaAddress.size());
							TCPSocketProvider.this.wait();
						} catch (InterruptedException e) {
							if(SIPProvider.DEBUG) Timber.e("exception in wait");
							Timber.e(e);
						}
						// closeProvider interrupts this wait, so the thread leaves here without
						// connecting.
						if (!running) break;
						if(SIPProvider.DEBUG) Timber.d("resumed from waiting");
					}
				}
				try {
					if(SIPProvider.DEBUG) Timber.i("Creating new socket at " + socketIndex);
					long tm = System.currentTimeMillis();
					Socket soc = createTCPSocket();
					if(soc.isConnected()){
						// Blocks while the queue already holds a socket.
						signallingSocketQueue.put(soc);
						if (SIPProvider.DEBUG) Timber.i("New socket creation time : " + (System.currentTimeMillis() - tm));
						socketIndex++;
						count++;
					}
				} catch (Exception e) {
					if (SIPProvider.DEBUG) Timber.e("MediaSocketManagerTCP Could not Create socket : " + e);
					Timber.e(e);
					// No flag changes after a failure, so the loop retries at once while unpaused.
					count++;
				}
			}
			// A put() blocked on a full queue goes through once closeReceivers clears it.
			for (Socket soc : signallingSocketQueue)
				try { soc.close(); } catch (Exception e) { Timber.e(e); }
			signallingSocketQueue.clear();
		}

		public void closeProvider() {
			if(SIPProvider.DEBUG) Timber.d("Closing provider");
			this.running = false;
			// The interrupt wakes a thread blocked in wait() or put().
			this.interrupt();
		}
	}

	public Socket createTCPSocket() throws Exception {

		// XOR encoding selects SWITCH_PORT + 22, otherwise + 1; a port of 5000 gives 5022 or 5001.
		// The address is stored on iSIPProvider, not only used here.
		if (SIPProvider.getStunInfo().useXorEncoding) {
			iSIPProvider.switchAddress = new InetSocketAddress(SIPProvider.getStunInfo().SWITCH_IP.toString(), SIPProvider.getStunInfo().SWITCH_PORT + 22);
		} else {
			iSIPProvider.switchAddress = new InetSocketAddress(SIPProvider.getStunInfo().SWITCH_IP.toString(), SIPProvider.getStunInfo().SWITCH_PORT + 1);
		}
		Socket newSoc = new Socket();
		if (SIPProvider.DEBUG) Timber.w("Going to connect to " + iSIPProvider.switchAddress);
		// Waits at most 2000 ms and throws otherwise; the provider loop catches it.
		newSoc.connect(iSIPProvider.switchAddress, 2000);
		// Turns off Nagle's algorithm so each small frame goes out at once.
		if (!newSoc.getTcpNoDelay()) newSoc.setTcpNoDelay(true);
		if (SIPProvider.DEBUG) Timber.w("Created new Socket : " + newSoc);

		return newSoc;
	}

	public boolean isPaused() {
		// True from construction until resumeSocketManager; pauseSocketManager and closeReceivers
		// set it again.
		return paused;
	}
}
