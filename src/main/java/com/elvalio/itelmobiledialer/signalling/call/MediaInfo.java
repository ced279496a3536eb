/*
 * Owns the media transport of one call: the local UDP audio socket, the local and remote RTP ports
 * and addresses, payload types, hold and ringback flags, and the send and receive media handlers.
 * The constructor picks the local ports and binds the socket. SDPMessage then writes the session
 * description for an offer or an answer from those ports and from the negotiated or configured
 * codecs, and closeMedia tears the socket and handlers down. reCreateMediaAddress turns the stored
 * remote IP and port into mediaAddress. For incoming media paths, keep-alive datagrams go to each
 * listed address, often at first and at longer intervals once incomingChannelAlreadyCreated has
 * seen a matching sender.
 */
package com.elvalio.itelmobiledialer.signalling.call;

import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioTransmissionHandler;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.itelmobiledialer.signalling.sipUtil.UniqueArrayList;
import com.elvalio.itelmobiledialer.signalling.video.VideoConfiguration;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

public class MediaInfo {

    private SIPProvider sipProvider;
    public CallParameters callParameters;
    //information related to media
    public int videoPort;
    public int mediaPort;
    public int localVideoPort;
    public int localMediaPort;
    public ByteArray mediaIP;
    /**
     * Starts as the wildcard address with port 0 and is replaced by reCreateMediaAddress. It is
     * volatile, so other threads reading it see a replacement.
     */
    public volatile InetSocketAddress mediaAddress;
    /**
     * Static, so there is one video address for all calls, and every new MediaInfo resets it to
     * the wildcard address.
     */
    public static volatile InetSocketAddress videoAddress;
    public volatile DatagramSocket mediaSocket;
    public AudioTransmissionHandler audioTransmissionHandler;

    public volatile boolean recvHoldFlag;
    public volatile boolean playRBTFlag;
    public volatile boolean sendRBTFlag;
    public int dtmfPayloadType;
    public volatile int audioPayloadType;
    public volatile int remotePayloadType;
    private volatile boolean sendHoldFlag;
    public static volatile int videoCodecType = 264;

    /**
     * These counters are static and zeroed in every constructor, so creating a second call clears
     * the counts of the first.
     */
    public static volatile int sentDataCount;
    public static volatile int receivedDataCount;
    public static volatile int playedRawDataCount;
    public static volatile DatagramSocket videoSocket;
    /**
     * Used as a flag. It stays 0 until incomingChannelAlreadyCreated matches a sender against
     * incomingMediaAddress, then becomes 1, which lengthens the keep-alive interval.
     */
    public volatile int isAlreadySentChannelOpeningPackets;

    public List<InetSocketAddress> socialBypassMediaAddress;
    public List<InetSocketAddress> incomingMediaAddress;
    public int incomingMediaDicIndex;
    public long lastKeepAliveMessageSentToMedia;
    /**
     * Upper bound on the length of a keep-alive datagram, so lengths run from 1 to 200 bytes.
     */
    int MAX_RANDOM_INCOMING_MEDIA = 200;

    /**
     * Filled with payload numbers by getCodecALines while an outgoing offer is built.
     */
    public UniqueArrayList<Integer> sentCodecs;

    public int mediaID;
    public boolean switchedToVideo;

    public CallConstants.CallTypes callType;

    public MediaDataSend iMediaDataSend;
    public MediaDataRecv iMediaDataRecv;

    public MediaInfo(SIPProvider sProvider, CallParameters callParameters){
        this.socialBypassMediaAddress = new ArrayList<>();
        this.incomingMediaAddress = new ArrayList<>();
        this.sentCodecs = new UniqueArrayList<>();
        
        this.callParameters = callParameters;
        videoPort = 0;
        mediaPort = 0;
        recvHoldFlag = false;
        playRBTFlag = false;
        sendRBTFlag = false;
        localVideoPort = 0;
        localMediaPort = 0;
        mediaIP = new ByteArray(16);
        mediaSocket = null;
        sipProvider = sProvider;
        callType = CallConstants.CallTypes.CALLTYPE_AUDIO;
        switchedToVideo = false;
        audioTransmissionHandler = new AudioTransmissionHandler(this);

        // 101 is the telephone-event payload that SDPMessage always advertises for DTMF.
        dtmfPayloadType = 101;
        // Stays G.729 (payload 18) until something assigns another codec.
        audioPayloadType = CallConstants.AudioCodecs.CODEC_G729.value();

        // Picks 4000 plus SipUtil.random()%1000, retrying while the result equals the SIP
        // signalling port.
        do{
            localMediaPort = (SipUtil.random()%1000)+4000;
        } while(localMediaPort == sipProvider.localPort);

        // Picks the video port as 20000 plus random%10000, kept apart from both the SIP port and
        // the audio port chosen above.
        do{
            localVideoPort = (SipUtil.random() % 10000)+20000;
        } while((localVideoPort == sipProvider.localPort)||(localVideoPort == localMediaPort));

        // Binds the first free port counting upward: if 4321 is busy it tries 4322, and it keeps
        // looping until a bind succeeds.
        while(mediaSocket == null){
            try {
                mediaSocket = new DatagramSocket(localMediaPort);
            } catch (SocketException e) {
                localMediaPort++;
            }
        }

        sentDataCount = 0;
        receivedDataCount = 0;
        mediaAddress = new InetSocketAddress(0);
        videoAddress = new InetSocketAddress(0);
        isAlreadySentChannelOpeningPackets = 0;

        incomingMediaDicIndex = 0;
        lastKeepAliveMessageSentToMedia = 0;
        mediaID = -1;

        // The handlers receive this object with its socket, ports and addresses already set.
        iMediaDataSend = new MediaDataSend(sipProvider, this);
        iMediaDataRecv = new MediaDataRecv(sipProvider, this);
    }
    /**
     * Closes the socket before stopping the handlers and nulls each field it releases. A second
     * call therefore does nothing, and CallManager.reset skips handlers that are already null.
     */
    public void closeMedia(){
        if (mediaSocket != null) {
            mediaSocket.close();
            mediaSocket = null;
        }

        if(iMediaDataSend != null){
            iMediaDataSend.pause();
            iMediaDataSend.release();
            iMediaDataSend = null;
        }
        if(iMediaDataRecv != null){
            iMediaDataRecv.pause();
            iMediaDataRecv.release();
            iMediaDataRecv = null;
        }
    }

    /**
     * Appends an SDP body to message. The origin line uses sipProvider.localIP, and the connection
     * line does too except for ringback (isRBT), which advertises 0.0.0.0. Direction is recvonly
     * for ringback with isOk, sendonly for ringback without it, and sendrecv for a normal call.
     */
    public void SDPMessage(ByteArray message, boolean isRBT, boolean isOk){
        message.append("v=0\r\n");
        message.append("o=- 22469580 22469580 IN IP4 ").append(sipProvider.localIP).append("\r\n");
        message.append("s=").append(sipProvider.userAgent).append("\r\n");
        message.append("c=IN IP4 ");
        if (isRBT) {
            message.append("0.0.0.0").append("\r\n");
        }
        else message.append(sipProvider.localIP).append("\r\n");
        message.append("t=0 0\r\n");

        message.append("m=audio ");
        // The default frame count per packet comes from the STUN info. Only an Opus choice below
        // replaces it.
        int outgoingFramePerPacket =  sipProvider.getStunInfo().OUTGOING_FRAME_PER_PACKET;
        message.append(localMediaPort);
        // When answering an incoming INVITE, only the already chosen audioPayloadType plus 101 is
        // advertised. Outgoing offers below list every configured codec instead.
        if (callParameters.incomingCallInviteMessage != null) {
            if (audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value()) {
                // Opus keeps the dynamic payload number the remote side used, remotePayloadType,
                // rather than 120.
                message.append(" RTP/AVP ").append(remotePayloadType).append(" 101").append("\r\n");
                message.append("a=rtpmap:").append(remotePayloadType).append(" opus/48000/2").append("\r\n");
                // A positive configured Opus frame count wins over the STUN value. Either one is
                // rounded by getOpusFramePerPacket, so a configured 3 becomes 4 and gives ptime
                // 40.
                outgoingFramePerPacket = sipProvider.getConfiguaration().getOpusOutgoingFramePerPacket() > 0 ?
                        getOpusFramePerPacket(sipProvider.getConfiguaration().getOpusOutgoingFramePerPacket()) :
                        getOpusFramePerPacket(sipProvider.getStunInfo().OUTGOING_FRAME_PER_PACKET);
            }
            else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW.value()) {
                message.append(" RTP/AVP 9818 101").append("\r\n");
                message.append("a=rtpmap:9818 PCMAG729/8000").append("\r\n");
            }
            else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW.value()) {
                message.append(" RTP/AVP 9018 101").append("\r\n");
                message.append("a=rtpmap:9018 PCMUG729/8000").append("\r\n");
            }
            else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ALAW.value()) {
                message.append(" RTP/AVP 8 101").append("\r\n");
                message.append("a=rtpmap:8 PCMA/8000").append("\r\n");
            }
            else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ULAW.value()) {
                message.append(" RTP/AVP 0 101").append("\r\n");
                message.append("a=rtpmap:0 PCMU/8000").append("\r\n");
            }
            else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_G729.value()) {
                message.append(" RTP/AVP 18 101").append("\r\n");
                message.append("a=rtpmap:18 G729/8000").append("\r\n");
                message.append("a=fmtp:18 annexb=no").append("\r\n");
            }
        }
        else if (callParameters.callPaymentType == CallConstants.CallPaymentTypes.PAID_CALL || callParameters.callPaymentType == CallConstants.CallPaymentTypes.UNDEFINED) {
            // This branch runs for outgoing calls that are PAID_CALL or UNDEFINED. FREE_CALL falls
            // through to the last branch, which uses the free-call list.
            message.append(" RTP/AVP");
            // Payload numbers go on the m= line in configured order. Opus anywhere in the list
            // switches ptime to the Opus frame count.
            for (CallConstants.AudioCodecs codec : sipProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForPaidCall()) {
                message.append(" ").append(codec.value());
                if (codec == CallConstants.AudioCodecs.CODEC_OPUS) {
                    outgoingFramePerPacket = sipProvider.getConfiguaration().getOpusOutgoingFramePerPacket() > 0 ?
                            getOpusFramePerPacket(sipProvider.getConfiguaration().getOpusOutgoingFramePerPacket()) :
                            getOpusFramePerPacket(sipProvider.getStunInfo().OUTGOING_FRAME_PER_PACKET);
                }
            }
            message.append(" 101").append("\r\n");
            // As a side effect, this also records each offered codec in sentCodecs.
            message.append(getCodecALines(sipProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForPaidCall()));
        }
        else {
            message.append(" RTP/AVP");
            for (CallConstants.AudioCodecs codec : sipProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForFreeCall()) {
                message.append(" ").append(codec.value());
                if (codec == CallConstants.AudioCodecs.CODEC_OPUS) {
                    outgoingFramePerPacket = sipProvider.getConfiguaration().getOpusOutgoingFramePerPacket() > 0 ?
                            getOpusFramePerPacket(sipProvider.getConfiguaration().getOpusOutgoingFramePerPacket()) :
                            getOpusFramePerPacket(sipProvider.getStunInfo().OUTGOING_FRAME_PER_PACKET);
                }
            }
            message.append(" 101").append("\r\n");
            message.append(getCodecALines(sipProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForFreeCall()));
        }
        message.append("a=rtpmap:101 telephone-event/8000\r\n");
        message.append("a=fmtp:101 0-15").append("\r\n");
        // ptime is frames times 10, so 2 frames per packet gives a=ptime:20.
        message.append("a=ptime:").append(outgoingFramePerPacket * 10).append("\r\n");
        message.append("a=mid:audio").append("\r\n");
        if (isRBT) {
            if (isOk) message.append("a=recvonly").append("\r\n");
            else message.append("a=sendonly").append("\r\n");
        } else message.append("a=sendrecv").append("\r\n");

        Timber.i("video callType == CALLTYPE_VIDEO = " + (callType == CallConstants.CallTypes.CALLTYPE_VIDEO) + " " + videoCodecType);
        // The video line is added only when the device supports video and this call is a video
        // call. It uses localVideoPort and H.264 with payload 99.
        if (VideoConfiguration.IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE && callType == CallConstants.CallTypes.CALLTYPE_VIDEO) {
            message.append("m=video ").append(localVideoPort).append(" RTP/AVP 99").append("\r\n");
            message.append("a=rtpmap:99 h264/90000").append("\r\n");
        }
    }
    /**
     * Builds the a=rtpmap lines, plus the annexb=no fmtp line for G.729, for each codec in array
     * order, adding each payload number to sentCodecs. Here Opus is always written as payload 120.
     */
    public ByteArray getCodecALines(CallConstants.AudioCodecs[] audioCodecsArray) {
        ByteArray byteArray = new ByteArray(1000);
        for (CallConstants.AudioCodecs audioCodec : audioCodecsArray) {
            sentCodecs.add(audioCodec.value());
            if (audioCodec == CallConstants.AudioCodecs.CODEC_OPUS) {
                byteArray.append("a=rtpmap:120 opus/48000/2").append("\r\n");
            }
            else if (audioCodec == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW) {
                byteArray.append("a=rtpmap:9818 PCMAG729/8000").append("\r\n"); // G711_ALAW to G729 compressed audio
            }
            else if (audioCodec == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW) {
                byteArray.append("a=rtpmap:9018 PCMUG729/8000").append("\r\n"); // G711_ULAW to G729 compressed audio
            }
            else if (audioCodec == CallConstants.AudioCodecs.CODEC_G711_ALAW) {
                byteArray.append("a=rtpmap:8 PCMA/8000").append("\r\n");
            }
            else if (audioCodec == CallConstants.AudioCodecs.CODEC_G711_ULAW) {
                byteArray.append("a=rtpmap:0 PCMU/8000").append("\r\n");
            }
            else if (audioCodec == CallConstants.AudioCodecs.CODEC_G729) {
                byteArray.append("a=rtpmap:18 G729/8000").append("\r\n");
                byteArray.append("a=fmtp:18 annexb=no").append("\r\n");
            }
        }
        return byteArray;
    }

    /**
     * Resolves mediaIP and mediaPort into mediaAddress. If construction throws, for example for a
     * port above 65535, the previous address is kept.
     */
    public void reCreateMediaAddress(){
        InetSocketAddress oldAddress = mediaAddress;
        try {
            mediaAddress = new InetSocketAddress(mediaIP.toString(), mediaPort);
        } catch (Exception e){
            mediaAddress = oldAddress;
        }
    }

    /**
     * Marks the channel as confirmed when socketAddress equals any stored incoming media address.
     * It does nothing once the flag is already 1 or when no address matches.
     */
    public void incomingChannelAlreadyCreated(SocketAddress socketAddress){
        if (isAlreadySentChannelOpeningPackets == 0) {
            for (int i = 0; i < incomingMediaAddress.size(); i++) {//check if it is already created
                if (socketAddress.equals(incomingMediaAddress.get(i))) {
                    isAlreadySentChannelOpeningPackets = 1;
                    return;
                }
            }
        }
    }
    /**
     * Rate-limits the channel opening packets. Before confirmation the interval is 1000 ms. After
     * confirmation it is picked anew on each call as 30000, 45000 or 60000 ms, because nextInt(3)
     * gives 0 to 2. A send happens only when that much time has passed since
     * lastKeepAliveMessageSentToMedia, which starts at 0, so the first call sends at once.
     */
    public void sendKeepAlivePacketToMedia(){
        if(incomingMediaAddress.size() > 0)
        {
            long numberOfMeliseconds = 1000;
            if (isAlreadySentChannelOpeningPackets == 1) {
                int twoToFive = 2 + (new Random()).nextInt(3);
                numberOfMeliseconds = twoToFive * 15000;
            }
            if((System.currentTimeMillis() - lastKeepAliveMessageSentToMedia - numberOfMeliseconds) >= 0)
            {
                sendChannelOpeningPacketForIncomingMedia();
                lastKeepAliveMessageSentToMedia = System.currentTimeMillis();
            }
        }
    }
    /**
     * Sends one datagram to each incoming media address, each 1 to 200 bytes long and holding byte
     * values 0 to 9. Send failures are swallowed, so one failing address does not stop the rest.
     */
    public void sendChannelOpeningPacketForIncomingMedia(){
        Timber.d("sending keep alive messages");
        for(int i = 0; i < incomingMediaAddress.size(); i++){
            int randomPacketLength = 1 + (new Random()).nextInt(MAX_RANDOM_INCOMING_MEDIA);
            byte[] data = new byte[randomPacketLength];
            for(int j = 0; j < data.length; j++){
                data[j] = (byte)((new Random()).nextInt(10));
            }
            DatagramPacket sendPacket = new DatagramPacket(data, data.length);
            sendPacket.setSocketAddress(incomingMediaAddress.get(i));
            try {
                mediaSocket.send(sendPacket);
            } catch (Exception e) {
            }
        }
    }

    public boolean getSendHoldFlag(){ return sendHoldFlag; }
    public void setSendHoldFlag(boolean flag){ sendHoldFlag = flag; }

    /**
     * Rounds a frame count up to 2, 4 or 6: 1 gives 2, 3 gives 4, and 5 or more gives 6.
     */
    public int getOpusFramePerPacket(int outgoingFramePerPacket) {
        if (outgoingFramePerPacket <= 2) {
            return 2;
        }
        else if (outgoingFramePerPacket <= 4) {
            return 4;
        }
        else {
            return 6;
        }
    }

}
