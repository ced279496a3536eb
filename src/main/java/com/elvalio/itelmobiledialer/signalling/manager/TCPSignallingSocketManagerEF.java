package com.elvalio.itelmobiledialer.signalling.manager;

import com.elvalio.itelmobiledialer.protocol.ProtocolInfo;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.receiver.EFSignallingType;
import com.elvalio.itelmobiledialer.signalling.receiver.SIPRecvThreadTCP;
import com.elvalio.itelmobiledialer.signalling.receiver.SIPRecvThreadTCPEF;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Base64;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkLogSharingManager;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;

import timber.log.Timber;

public class TCPSignallingSocketManagerEF implements PingSocketRemover
{
	private static final String TAG = "TCPSignalingManagerEF";
	private ArrayBlockingQueue<Socket> signallingSocketQueue = null;
	private SIPRecvThreadTCP[] signallingReceiver = null;
	private SIPRecvThreadTCPEF[] pingReceiver = null;

	byte[] sData = new byte[2000];

	private int signallingSocketCount, pingSocketCount;
	private int signallingpacketSendingLimit;
	private volatile int signallingSocketIndex, sendPacketCount;
	private SIPProvider iSIPProvider;
	private TCPSocketProvider provider;
	private volatile boolean paused;

	public TCPSignallingSocketManagerEF( SIPProvider provider )
	{
		iSIPProvider = provider;
		signallingSocketCount = 3;
		pingSocketCount = 2;
		signallingpacketSendingLimit = 1;

		signallingSocketQueue = new ArrayBlockingQueue<>( signallingSocketCount );
		signallingReceiver = new SIPRecvThreadTCP[ signallingSocketCount ];

		for ( int i = 0; i < signallingSocketCount; i++ )
		{
			signallingReceiver[ i ] = new SIPRecvThreadTCP( iSIPProvider, "SIPRecvThreadTCP_" + i, null, this, false );
			signallingReceiver[ i ].start();
		}

		initializePingReceivers();

		this.signallingSocketIndex = 0;
		this.sendPacketCount = 0;

		this.provider = new TCPSocketProvider();
		// Starts paused. No sockets are produced until resumeSocketManager.
		paused = true;
		Timber.d("TCPSignallingSocketManagerEF: initialized");
	}

	private void initializePingReceivers()
	{
		if ( EFSignallingType.receiveDataUsingTCP() )
		{
			pingReceiver = new SIPRecvThreadTCPEF[ pingSocketCount ];
			for ( int i = 0; i < pingSocketCount; i++ )
			{
				pingReceiver[ i ] = new SIPRecvThreadTCPEF( iSIPProvider, "SIPRecvThreadTCPEF_" + i, this );
				pingReceiver[ i ].start();
			}
		}
	}

	private void notifyPingReceivers()
	{
		if ( EFSignallingType.receiveDataUsingTCP() )
		{
			if ( pingReceiver != null )
			{
				for ( int i = 0; i < pingSocketCount; i++ )
					pingReceiver[ i ].notifyReceiver();
			}
			else
			{
				initializePingReceivers();
			}
		}
	}

	public void send( ByteArray data ) throws Exception
	{
		if ( NetworkLogSharingManager.shouldStopLogSharing() )
			return;

		if ( !EFSignallingType.sendDataUsingTCP() )
			return;
		notifyPingReceivers();

		long timeStart = System.currentTimeMillis();
		Socket socket = signallingSocketQueue.peek();

		if ( SIPProvider.DEBUG )
		{
			Timber.d( "Size of the signalingSocketQueue: " + signallingSocketQueue.size() );
			Timber.d( "Peeked socket from the queue: " + socket );
		}
		// An empty pool means connecting synchronously on the caller's thread, with up to 2000 ms
		// for the connect.
		if ( socket == null )
			socket = createTCPSocket( false );

		// Binds the socket to receiver slot signallingSocketIndex % 3 before writing, so its reply
		// is read on that socket.
		assignNewReceiver( socket, signallingSocketIndex );

		if ( SIPProvider.DEBUG )
			Timber.d( "Going to send data using socket at " + this.signallingSocketIndex + " and sentCount: " + sendPacketCount + " signallingSocketQueue.size(): " + signallingSocketQueue.size() );
		if ( socket != null )
		{
			if ( socket.isClosed() )
			{
				// A closed socket is dropped and a new one requested. This message is not sent,
				// and no exception reaches the caller.
				boolean rem = signallingSocketQueue.remove( socket );
				if ( SIPProvider.DEBUG )
					Timber.e( "Socket is closed! removed:" + rem + ". creating new Socket. Old Soc: " + socket );
				provider.createNewSocket();
				return;
			}
			this.signallingSocketIndex++;
			writeData( socket, data );
		}
		else
		{
			if ( SIPProvider.DEBUG )
				Timber.e( "Socket at " + this.signallingSocketIndex + " is null. " );
			provider.createNewSocket();
		}

		// sendPacketCount only grows when social bypass is on and the limit is positive, so the
		// modulo never sees a zero limit here. With the default limit of 1, every counted send
		// requests a new socket.
		if ( this.sendPacketCount > 0 && ( this.sendPacketCount % signallingpacketSendingLimit ) == 0 )
		{
			if ( SIPProvider.DEBUG )
				Timber.i( "sendPacketCount>0 && (sendPacketCount '%' signallingpacketSendingLimit) == 0 : Going to create new socket" );
			this.sendPacketCount = 0;
			provider.createNewSocket();

			if ( socket != null )
				signallingSocketQueue.remove( socket );
		}

		if ( SIPProvider.DEBUG )
			Timber.d( "Time needed to send over tcp : " + ( System.currentTimeMillis() - timeStart ) );
	}

	private DatagramPacket getDataCopy( DatagramPacket data )
	{
		return new DatagramPacket( data.getData(), data.getLength() );
	}

	private void assignNewReceiver( Socket socket, int changeCount )
	{
		if ( NetworkLogSharingManager.shouldStopLogSharing() )
			return;

		int i = changeCount % signallingSocketCount;
		if ( signallingReceiver[ i ] != null && socket != null )
		{
			// Rebinds when the receiver is paused or still holds another index. Pause and resume
			// set index to -1, which forces a rebind on the next send.
			if ( signallingReceiver[ i ].pause || ( signallingReceiver[ i ].index != changeCount && socket != null && !socket.isClosed() ) )
			{
				if ( SIPProvider.DEBUG )
					Timber.i( "closing old socket at " + i );
				try
				{
					signallingReceiver[ i ].pauseReceiving();
					if ( SIPProvider.DEBUG )
						Timber.i( "Going to change socket of receiver " + signallingReceiver[ i ].getName() + " with new socket :" + socket.getRemoteSocketAddress() + " status :" + socket.isConnected() + " receiver status: " + signallingReceiver[ i ].pause );
					signallingReceiver[ i ].changeSocket( socket, changeCount );
				}
				catch ( Exception e )
				{
					if ( SIPProvider.DEBUG )
						Timber.e( "Could not close old socket : " + e );
					Timber.e( e );
				}
			}
		}
	}

	private void writeData( Socket socket, ByteArray data ) throws Exception
	{
		try
		{
			if ( SIPProvider.DEBUG )
				Timber.d( "Preparing to write data to: " + socket );
			// Frame: connect header, then the 2-byte big-endian length of the Base64 payload
			ByteArray header = new ByteArray( SIPProvider.getStunInfo().getHeaderLength() + 2 );
			byte[] randomData = SIPProvider.getRandomConnectHeaderForSignalling();

			if ( SIPProvider.getStunInfo().getHeaderLength() > 0 )
			{
				// Copies at most getHeaderLength() bytes of the connect header. If that header is
				// shorter, the loop below fills the rest with random bytes.
				System.arraycopy( randomData, 0, header.arr, 0, randomData.length > SIPProvider.getStunInfo().getHeaderLength() ? SIPProvider.getStunInfo().getHeaderLength() : randomData.length );
				for ( int i = randomData.length; i < SIPProvider.getStunInfo().getHeaderLength(); i++ )
					header.arr[ i ] = ( byte ) ( Functions.random() & 0xFF );
			}

			// Encodes in place and mutates the caller's ByteArray. After this and prepend, data
			// holds the full frame, not the original message.
			data.length = Base64.base64Encode( data.arr, data.offset, data.length );

			// Length field is the Base64 payload size as two big-endian bytes, so frames above
			// 65535 bytes cannot be described. For example, a 300-byte payload gives 0x01 then
			// 0x2C.
			header.arr[ SIPProvider.getStunInfo().getHeaderLength() ] = ( byte ) ( ( data.length >> 8 ) & 0xFF );
			header.arr[ SIPProvider.getStunInfo().getHeaderLength() + 1 ] = ( byte ) ( data.length & 0xFF );
			header.length = SIPProvider.getStunInfo().getHeaderLength() + 2;

			data.prepend( header );

			if ( socket != null && !socket.isClosed() )
			{
				if ( SIPProvider.DEBUG )
					Timber.d( "Writing data to: " + socket );
				socket.getOutputStream().write( data.arr, data.offset, data.length );
				socket.getOutputStream().flush();
				if ( SIPProvider.DEBUG )
					Timber.d( "data sent over ip addr: " + socket.getRemoteSocketAddress() + " index: " + signallingSocketIndex );
				if ( SIPProvider.getStunInfo().enableSocialBypass == 1 && signallingpacketSendingLimit > 0 )
				{
					sendPacketCount++;
				}
				try
				{
					// Each pooled socket carries one write. It leaves the queue and a replacement
					// is requested, so the next send takes a fresh connection.
					this.signallingSocketQueue.remove( socket );
				}
				catch ( Exception e )
				{
				}
				this.provider.createNewSocket();
			}
			else
			{
				try
				{
					this.signallingSocketQueue.remove( socket );
				}
				catch ( Exception e )
				{
				}
				this.provider.createNewSocket();
			}
		}
		catch ( Exception ex )
		{
			if ( SIPProvider.DEBUG )
				Timber.e( "SocketProviderTCP: data sent failed. Exception: " + ex );
			try
			{
				// Removes the failed socket from the queue, if it is there.
				this.signallingSocketQueue.remove( socket );
			}
			catch ( Exception e )
			{
			}
			provider.createNewSocket();
			throw ex;
		}
	}

	private class TCPSocketProvider extends Thread
	{
		private boolean pauseSocketCreation = true;
		int socketIndex = 0;
		private int count = 0;
		private boolean running = true;
		private boolean paused;

		public TCPSocketProvider()
		{
			super( "TCPSigSocketProvider" );
			paused = true;
			this.start();
			if ( SIPProvider.DEBUG )
				Timber.d("TCPPingSocketProvider started");
		}

		public void pauseProvider()
		{
			paused = true;
			pauseSocketCreation = true;
			if ( SIPProvider.DEBUG )
				Timber.d("pausing socket provider");
		}

		public void resumeProvider()
		{
			if ( paused && pauseSocketCreation )
			{
				if ( SIPProvider.DEBUG )
					Timber.d("resuming socket provider");
				// Only acts when both flags are set, so repeated resumes do not reset the
				// counters.
				paused = false;
				pauseSocketCreation = false;
				count = 0;
				socketIndex = 0;
				synchronized ( this )
				{
					this.notify();
				}
			}
		}

		public void createNewSocket()
		{
			if ( SIPProvider.DEBUG )
				Timber.d("createNewSocket called");
			// Wakes the provider thread. Any creation is done there and never blocks the sender.
			pauseSocketCreation = false;
			synchronized ( this )
			{
				this.notify();
			}
		}

		@Override
		public void run()
		{
			socketIndex = 0;
			while ( running )
			{
				// Once resumed, pauseSocketCreation stays false until pauseProvider. The loop
				// keeps connecting until put() blocks on a full queue of three sockets.
				synchronized ( this )
				{
					if ( paused || pauseSocketCreation || !EFSignallingType.sendDataUsingTCP() || NetworkLogSharingManager.shouldStopLogSharing() )
					{
						try
						{
							if ( SIPProvider.DEBUG )
								Timber.d("Going to wait: " + ( SIPProvider.socialBypassMediaAddress.size() ));
							this.wait();
						}
						catch ( InterruptedException e )
						{
							if ( SIPProvider.DEBUG )
								Timber.e("exception in wait");
							Timber.e(e);
							continue;
						}
						if ( SIPProvider.DEBUG )
							Timber.d("resumed from waiting");
					}
				}

				try
				{
					if ( SIPProvider.DEBUG )
						Timber.i("Creating new socket at " + socketIndex);
					long s = System.currentTimeMillis();
					Socket sck = createTCPSocket( false );
					if ( sck.isConnected() )
					{
						int idx = socketIndex % signallingSocketCount;
						if ( SIPProvider.DEBUG )
							Timber.d("Putting socket for future use: " + sck.getRemoteSocketAddress());
						// Blocks while three connected sockets are already queued. This caps the
						// number of open idle connections.
						signallingSocketQueue.put( sck );

						if ( SIPProvider.DEBUG )
							Timber.i("New socket creation time : " + ( System.currentTimeMillis() - s ) + " Current index is: " + idx);
						socketIndex++;
						count++;
					}
				}
				catch ( Exception e )
				{
					if ( SIPProvider.DEBUG )
						Timber.e("SIGSocketManagerTCP Could not Create socket to Address: " + iSIPProvider.switchAddress + " Exception: " + e );
					Timber.e(e);
					count++;
				}
			}

			// A put() blocked on a full queue goes through once closeReceivers clears it.
			for ( Socket sck : signallingSocketQueue )
				try { sck.close(); } catch ( Exception e ) { Timber.e(e); }
			signallingSocketQueue.clear();
		}

		public void closeProvider()
		{
			if ( SIPProvider.DEBUG )
				Timber.d("Closing provider");
			this.running = false;
			// Breaks a blocking wait() or put(). Clearing running ends the loop after the current
			// pass.
			this.interrupt();
		}
	}

	public void pauseSocketManager()
	{
		this.paused = true;
		this.sendPacketCount = 0;
		if ( SIPProvider.DEBUG )
			Timber.d("pauseSocketManager called. closing all sockets");
		provider.pauseProvider();
		for ( int i = 0; i < signallingSocketCount; i++ )
		{
			if ( signallingReceiver[ i ] != null )
			{
				signallingReceiver[ i ].pauseReceiving();
				// -1 matches no send index, so the next send rebinds this receiver.
				signallingReceiver[ i ].index = -1;
			}
		}
		for ( Socket sck : signallingSocketQueue )
		{
			if ( sck != null )
			{
				try
				{
					sck.close();
				}
				catch ( Exception e )
				{
					Timber.e(e);
				}
			}
		}
		signallingSocketQueue.clear();
		if ( pingReceiver != null )
		{
			for ( SIPRecvThreadTCPEF eRecv : pingReceiver )
			{
				if ( eRecv != null )
				{
					eRecv.pauseReceiving();
					eRecv.index = -1;
				}
			}
		}
	}

	public void resumeSocketManager()
	{
		this.paused = false;
		this.signallingSocketIndex = 0;
		// The send limit is reread on every resume, so changes to the configuration take effect
		// here.
		this.signallingpacketSendingLimit = SIPProvider.getStunInfo().socialPacketSendingLimit;
		// Drops sockets left from before the pause. pauseSocketManager has already closed them.
		signallingSocketQueue.clear();
		provider.resumeProvider();
		for ( int i = 0; i < signallingSocketCount; i++ )
			if ( signallingReceiver[ i ] != null )
				signallingReceiver[ i ].index = -1;
		Timber.i("SocketManager resume time: " + System.currentTimeMillis() );
	}

	public void closeReceivers()
	{
		this.paused = true;
		for ( int i = 0; i < signallingSocketCount; i++ )
		{
			if ( signallingReceiver[ i ] != null )
			{
				signallingReceiver[ i ].closeReceiver();
				signallingReceiver[ i ].index = -1;
			}
		}
		for ( Socket sck : signallingSocketQueue )
		{
			if ( sck != null )
			{
				try
				{
					sck.close();
				}
				catch ( Exception e )
				{
					Timber.e(e);
				}
			}
		}
		signallingSocketQueue.clear();
		if ( pingReceiver != null )
		{
			for ( SIPRecvThreadTCPEF eRecv : pingReceiver )
			{
				if ( eRecv != null )
				{
					eRecv.closeReceiver();
					eRecv.index = -1;
				}
			}
		}
		// Stops the provider thread last, after receivers and queued sockets are closed.
		provider.closeProvider();
	}

	public boolean isPaused()
	{
		return paused;
	}

	@Override
	public void removePingSocket( Socket socket, String client )
	{

	}

	public Socket createTCPSocket( boolean isAliveSocket ) throws Exception
	{
		InetSocketAddress address = ProtocolInfo.getSocketAddress( SIPProvider.getStunInfo().getCurrentSignalingProtocol().getAddressList().get( 0 ) );
		Socket socket = new Socket();
		boolean connected = false;
		if ( !isAliveSocket )
		{
			// Normal signalling sockets go to the first address of the current protocol. That
			// address is recorded as switchAddress.
			socket.connect( address, 2000 );
			connected = true;
			iSIPProvider.switchAddress = address;
		}
		else
		{
			// Keep-alive sockets prefer the first reply address. With none configured, they fall
			// back to the signalling address below.
			if ( SIPProvider.getStunInfo().signallingReplySendingAddress.size() > 0 )
			{
				InetSocketAddress inetSocketAddress = SIPProvider.getStunInfo().signallingReplySendingAddress.get( 0 );
				socket.connect( inetSocketAddress, 2000 );
				connected = true;
			}
		}
		if ( !connected )
			socket.connect( address, 2000 );
		// Disables Nagle so each small signalling frame is sent at once.
		if ( !socket.getTcpNoDelay() )
			socket.setTcpNoDelay( true );
		if ( SIPProvider.DEBUG )
			Timber.w("Created new Socket : " + socket + " switchAddress: " + address );
		return socket;
	}
}
