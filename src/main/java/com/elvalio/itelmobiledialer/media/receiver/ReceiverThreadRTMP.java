package com.elvalio.itelmobiledialer.media.receiver;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.net.PseudoRTMPSocket;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;

import timber.log.Timber;

/**
 * Receives media through a PseudoRTMPSocket. The socket's own read methods do the framing, so
 * buffer is filled directly with one frame.
 */
public class ReceiverThreadRTMP extends Thread {

	private SIPProvider sipProvider;
	/** If true the thread must be running ... otherwise it terminates */
	private volatile boolean running;
	/** If true the receiving must be stopped */
	public volatile boolean paused;

	/**
	 * MediaDataRecv object: when this thread receives a new
	 * packet it calls {@link #receiver }.<code>processMediaData()</code>
	 */
	private MediaDataRecv receiver;
	/**
	 * MediaDataPlayer object; plays the ring-back tone while playRBTFlag is set.
	 */
	private MediaDataPlayer playerThread;

	volatile PseudoRTMPSocket mSocket = null;

	private int receivedPacket = 0;
	public int index =-1;
	private static int threadCount = 0;


	public ReceiverThreadRTMP(SIPProvider sipProvider,
			MediaDataPlayer player, MediaDataRecv mdr, PseudoRTMPSocket soc) {
		// threadCount is pre-incremented, so the first thread ends in _1.
		super("ReceiverThreadRTMP_"+(++threadCount));
		
		
		mSocket = soc;
		try{
			if (mSocket != null)
				mSocket.setSoTimeout(60000);
		}catch(Exception e){Timber.e(e);}
		this.sipProvider = sipProvider;
		this.playerThread = player;
		this.receiver = mdr;
		running = true;
		paused = true;

		if (SIPProvider.DEBUG)
			Timber.d("Receiver created");
	}
	/**
	 * Sets paused for the next pass. The interrupt is also delivered to a thread sitting in wait.
	 */
	public void pauseReceiving(){
		paused = true;
		interrupt();
		if (SIPProvider.DEBUG)
			Timber.i("pauseReceiving()");
	}
	/**
	 * Closes the old socket first so a read blocked on it fails out. The new one gets a 60 s read
	 * timeout before the loop is notified.
	 */
	public void resumeReceiving(PseudoRTMPSocket soc, int index){
		if (SIPProvider.DEBUG)
			Timber.i("resumeReceiving");
		if(mSocket != null){
			try{
				mSocket.close();
			}catch(Exception e){Timber.e(e);}
			mSocket = null;
		}
		try{
			sleep(5);
		}catch(Exception e){}
		mSocket = soc;
		try{
			if(mSocket != null)
				mSocket.setSoTimeout(60000);
		}catch(Exception e){Timber.e(e);}
		this.index = index;
		receivedPacket = 0;
		paused = false;
		synchronized (this) {
			notify();
		}
		if(mSocket != null){
			 if(SIPProvider.DEBUG)
				 Timber.i("resumeReceiving done. socketStatus: "+mSocket.isConnected());
		 }else if(SIPProvider.DEBUG)
			 Timber.i("resumeReceiving done. Socket is null");
		
	}
	@Override
	public void run() {
		byte[] buffer = new byte[1600];
		DatagramPacket dp = new DatagramPacket(buffer,
				1600);
		if (SIPProvider.DEBUG)
			Timber.i("Receiver started : " + this.getName());

		while (running) {


			if (SIPProvider.DEBUG)
				Timber.d("sipProvider.playRBTFlag: "+receiver.mediaInfo.playRBTFlag);
			// While the ring-back flag is set, only playRBT runs and nothing is read.
			if (receiver.mediaInfo.playRBTFlag) {
				if (SIPProvider.DEBUG)
					Timber.i("Play RBT");
				playerThread.playRBT();
			} else {
				if(paused||mSocket == null||mSocket.isClosed()) {
					synchronized (this) {
						while (running && (paused||mSocket == null||mSocket.isClosed())) {
							try{
								if (SIPProvider.DEBUG)
									Timber.i("Going to wait");
								wait();
							}catch(Exception e){
								Timber.e(e);
								if (SIPProvider.DEBUG)
									Timber.e("Receiver crashed while resuming: "+e);
							}
						}
						if (SIPProvider.DEBUG)
							Timber.d("Receiver resumed");
						if (receiver.mediaInfo.playRBTFlag) {
							continue;
						}
					}
				}
				PseudoRTMPSocket readSocket = mSocket;
				try {
					if(mSocket != null && !mSocket.isClosed()) {

						int lengthRead;
						// Relay mode reads through readRandomMediaData instead of read.
						if (receiver.mediaInfo.mediaID > 0)//when tcp relay is used
							lengthRead = mSocket.readRandomMediaData(buffer);
						else
							lengthRead = mSocket.read(buffer);

						// Lengths over 1600 are skipped before dp is sized.
						if (lengthRead > 1600)
							continue;

						receivedPacket++;
						dp.setData(buffer);
						dp.setLength(lengthRead);

						if (SIPProvider.DEBUG)
							Timber.i("Received data length: " + lengthRead + " \tSeq No: "+(int)buffer[lengthRead-1]);

						receiver.processMediaData(dp);
					}
				} catch (SocketTimeoutException e) {

					// A timeout only logs, and reading continues on the same socket while running
					// is set.
					if (running) {
						if (SIPProvider.DEBUG){
							Timber.e("SocketTimeoutException : ReceivedPacket: "
									+ receivedPacket + " Exception reading data: "
									+  " from: "+mSocket.getRemoteSocketAddress());
						}

					} else
						break;
				} catch(ArrayIndexOutOfBoundsException e) {

					if (running) {
						paused = true;
						if (SIPProvider.DEBUG && mSocket != null){
							Timber.e("ArrayIndexOutOfBoundsException : ReceivedPacket: "
									+ receivedPacket + " Exception reading data: "
									+  " from: "+mSocket.getRemoteSocketAddress());
						}
					} else
						break;
				}
                catch (Exception e) {
					Timber.e(e);

					if (running) {
						// Any other failure pauses the receiver until resumeReceiving brings a
						// socket, unless resumeReceiving has already swapped in a new one.
						if (readSocket == mSocket)
							paused = true;
						if (SIPProvider.DEBUG && mSocket != null){
							Timber.e("Exception : ReceivedPacket: "
									+ receivedPacket + " Exception reading data :"+e);
						}

						
					} else
						break;
				}
			}

		}

	}

	public void closeReceiver() {
		if (SIPProvider.DEBUG)
			Timber.d("Requested for closing..");
		running = false;
		interrupt();
		if(mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				Timber.e(e);
			}
		}
	}

}
