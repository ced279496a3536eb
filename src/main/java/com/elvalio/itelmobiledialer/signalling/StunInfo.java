package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.protocol.ProtocolInfo;
import com.elvalio.itelmobiledialer.signalling.receiver.EFSignallingType;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the provisioning server told this client. STUNProvider fills it from the provisioning
 * reply, a text of "KEY=value" lines (keys are listed in {@link #parse}); lists are comma
 * separated, addresses are "host:port".
 */
public class StunInfo implements java.io.Serializable {
    public ByteArray SWITCH_IP = new ByteArray();
    public int SWITCH_PORT;
    /** Config's billing URL until the provisioning reply names one. */
    public ByteArray billingUrl = new ByteArray(Config.getBillingUrl());
    public boolean IM;
    public boolean VOIP = true;
    public boolean CALLTHROUGH;
    public boolean AUTO_PROVISION;
    public ByteArray imServerInfo = new ByteArray();
    public ByteArray turnServerIP = new ByteArray();
    public int turnServerPort;
    public ByteArray turnServerUserName = new ByteArray();
    public ByteArray turnServerPassword = new ByteArray();
    public ArrayList<String> signallingDomain = new ArrayList<>();
    public ArrayList<String> mediaDomain = new ArrayList<>();
    public ArrayList<String> signupNumbers = new ArrayList<>();
    public ArrayList<String> accessNumbers = new ArrayList<>();
    public List<String> rawAccessNumber = new ArrayList<>();
    public ArrayList<String> languageId = new ArrayList<>();
    public ByteArray SUPPORT_EXTENSION = new ByteArray();
    public ByteArray IVR_EXTENSION = new ByteArray();
    public ByteArray dialerVersion = new ByteArray();
    public boolean mandatoryAutoUpdate;
    public ByteArray mandatoryUpdateReason = new ByteArray();
    public ByteArray autoUpdateUrl = new ByteArray();
    public ByteArray autoSignupSMSContent = new ByteArray();
    public ByteArray HEADER = new ByteArray();
    public ByteArray RTP_HEADER = new ByteArray();
    public ByteArray mediaEncodeExtension = new ByteArray();
    public boolean useXorEncoding;
    public int enableSocialBypass;
    public int socialMediaSocketCount = 1;
    public int socialPacketSendingLimit;
    public int signallingPacketSendingLimit;
    public int redundantMediaPacketCount;
    public int dialerMinRandomLength = 4;
    public int dialerMaxRandomLength = 8;
    public int e2eSupport;
    public int OUTGOING_FRAME_PER_PACKET = 6;
    public int maxConferenceCallParticipants = 8;
    public int maxNumberOfTCPConnection = 4;
    public int maxNumberOfTLSConnection = 4;
    public int jitterBufferLength = 10;
    public int mobileTopUpServerPort;
    public float orgVoiceGain = 1f;
    public float terVoiceGain = 1f;
    public boolean webSocketIMEnabled;
    public boolean appRTCVideoEnabled;
    public List<InetSocketAddress> signallingReplySendingAddress = new ArrayList<>();
    public InetSocketAddress autoSignUpAddress;
    public InetSocketAddress topupAddress;
    public ByteArray dnsServer = new ByteArray();
    public int dnsPort = 53;
    public List<ProtocolInfo> protocols = new ArrayList<>();
    public int currentProtocolIndex;
    /** True once a provisioning reply with a switch address was applied. */
    public boolean provisioned;

    public int getHeaderLength() {
        return HEADER.length;
    }

    public int getRtpHeaderLength() {
        return RTP_HEADER.length;
    }

    public boolean isWebSocketIMEnabled() {
        return webSocketIMEnabled && imServerInfo.length > 0;
    }

    public boolean isAppRTCVideoEnabled() {
        return appRTCVideoEnabled;
    }

    public boolean isSwitchIpIntAndPortInvalid() {
        return SWITCH_IP.isEmpty() || SWITCH_PORT <= 0;
    }

    public ProtocolInfo getCurrentSignalingProtocol() {
        if (protocols.isEmpty()) {
            ArrayList<String> address = new ArrayList<>();
            address.add(SWITCH_IP + ":" + SWITCH_PORT);
            return new ProtocolInfo("0", address);
        }
        return protocols.get(currentProtocolIndex % protocols.size());
    }

    public String getCurrentSignalingExtension() {
        return getCurrentSignalingProtocol().getProtocolName();
    }

    public synchronized void updateMediaDomainListDUFree(String domain) {
        if (!mediaDomain.contains(domain)) mediaDomain.add(domain);
    }

    /**
     * Applies a provisioning reply. Keys: SWITCH, BILLING, IM, IMSERVER, WSIM, VOIP, CALLTHROUGH,
     * AUTOPROV, TURN, TURNUSER, TURNPASS, SIGDOMAIN, MEDIADOMAIN, SIGNUP, ACCESS, LANGID, SUPPORT,
     * IVR, VERSION, MANDATORY, UPDATEURL, UPDATEREASON, SMSCONTENT, SIGNUPSERVER, TOPUPSERVER, DNS,
     * HEADER, RTPHEADER, MEDIAEXT, XOR, EFTYPE, BYPASS, SOCIALSOCKETS, SOCIALLIMIT, SIGLIMIT, REDUNDANT,
     * RANDMIN, RANDMAX, E2E, FRAMES, CONFMAX, TCPCONN, TLSCONN, JITTER, TOPUPPORT, ORGGAIN,
     * TERGAIN, APPRTC, REPLYADDR, PROTOCOLS ("ext@host:port|host:port;ext@...").
     * Unknown keys are skipped. Returns the number of keys applied.
     */
    public synchronized int parse(String text) {
        int applied = 0;
        for (String line : text.split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq <= 0) continue;
            String key = line.substring(0, eq).trim().toUpperCase();
            String v = line.substring(eq + 1).trim();
            try {
                if (apply(key, v)) applied++;
            } catch (RuntimeException e) {
                // a malformed value leaves the field as it was
            }
        }
        return applied;
    }

    private boolean apply(String key, String v) {
        switch (key) {
            case "SWITCH": {
                InetSocketAddress a = ProtocolInfo.getSocketAddress(v);
                SWITCH_IP = new ByteArray(a.getHostString());
                SWITCH_PORT = a.getPort();
                provisioned = true;
                return true;
            }
            case "BILLING": billingUrl = new ByteArray(v); return true;
            case "IM": IM = flag(v); return true;
            case "IMSERVER": imServerInfo = new ByteArray(v); return true;
            case "WSIM": webSocketIMEnabled = flag(v); return true;
            case "VOIP": VOIP = flag(v); return true;
            case "CALLTHROUGH": CALLTHROUGH = flag(v); return true;
            case "AUTOPROV": AUTO_PROVISION = flag(v); return true;
            case "TURN": {
                InetSocketAddress a = ProtocolInfo.getSocketAddress(v);
                turnServerIP = new ByteArray(a.getHostString());
                turnServerPort = a.getPort();
                return true;
            }
            case "TURNUSER": turnServerUserName = new ByteArray(v); return true;
            case "TURNPASS": turnServerPassword = new ByteArray(v); return true;
            case "SIGDOMAIN": signallingDomain = list(v); return true;
            case "MEDIADOMAIN": mediaDomain = list(v); return true;
            case "SIGNUP": signupNumbers = list(v); return true;
            case "ACCESS": accessNumbers = list(v); rawAccessNumber = list(v); return true;
            case "LANGID": languageId = list(v); return true;
            case "SUPPORT": SUPPORT_EXTENSION = new ByteArray(v); return true;
            case "IVR": IVR_EXTENSION = new ByteArray(v); return true;
            case "VERSION": dialerVersion = new ByteArray(v); return true;
            case "MANDATORY": mandatoryAutoUpdate = flag(v); return true;
            case "UPDATEURL": autoUpdateUrl = new ByteArray(v); return true;
            case "UPDATEREASON": mandatoryUpdateReason = new ByteArray(v); return true;
            case "SMSCONTENT": autoSignupSMSContent = new ByteArray(v); return true;
            case "SIGNUPSERVER": autoSignUpAddress = ProtocolInfo.getSocketAddress(v); return true;
            case "TOPUPSERVER": topupAddress = ProtocolInfo.getSocketAddress(v); return true;
            case "DNS": {
                InetSocketAddress a = ProtocolInfo.getSocketAddress(v.contains(":") ? v : v + ":53");
                dnsServer = new ByteArray(a.getHostString());
                dnsPort = a.getPort();
                return true;
            }
            case "HEADER": HEADER = new ByteArray(v); return true;
            case "RTPHEADER": RTP_HEADER = new ByteArray(v); return true;
            case "MEDIAEXT": mediaEncodeExtension = new ByteArray(v); return true;
            case "XOR": useXorEncoding = flag(v); return true;
            case "EFTYPE": EFSignallingType.setType(Integer.parseInt(v)); return true;
            case "BYPASS": enableSocialBypass = Integer.parseInt(v); return true;
            case "SOCIALSOCKETS": socialMediaSocketCount = Integer.parseInt(v); return true;
            case "SOCIALLIMIT": socialPacketSendingLimit = Integer.parseInt(v); return true;
            case "SIGLIMIT": signallingPacketSendingLimit = Integer.parseInt(v); return true;
            case "REDUNDANT": redundantMediaPacketCount = Integer.parseInt(v); return true;
            case "RANDMIN": dialerMinRandomLength = Integer.parseInt(v); return true;
            case "RANDMAX": dialerMaxRandomLength = Integer.parseInt(v); return true;
            case "E2E": e2eSupport = Integer.parseInt(v); return true;
            case "FRAMES": OUTGOING_FRAME_PER_PACKET = Integer.parseInt(v); return true;
            case "CONFMAX": maxConferenceCallParticipants = Integer.parseInt(v); return true;
            case "TCPCONN": maxNumberOfTCPConnection = Integer.parseInt(v); return true;
            case "TLSCONN": maxNumberOfTLSConnection = Integer.parseInt(v); return true;
            case "JITTER": jitterBufferLength = Integer.parseInt(v); return true;
            case "TOPUPPORT": mobileTopUpServerPort = Integer.parseInt(v); return true;
            case "ORGGAIN": orgVoiceGain = Float.parseFloat(v); return true;
            case "TERGAIN": terVoiceGain = Float.parseFloat(v); return true;
            case "APPRTC": appRTCVideoEnabled = flag(v); return true;
            case "REPLYADDR": {
                List<InetSocketAddress> l = new ArrayList<>();
                for (String s : list(v)) l.add(ProtocolInfo.getSocketAddress(s));
                signallingReplySendingAddress = l;
                return true;
            }
            case "PROTOCOLS": {
                List<ProtocolInfo> l = new ArrayList<>();
                for (String p : v.split(";")) {
                    int at = p.indexOf('@');
                    if (at <= 0) continue;
                    l.add(new ProtocolInfo(p.substring(0, at).trim(), Arrays.asList(p.substring(at + 1).trim().split("\\|"))));
                }
                protocols = l;
                currentProtocolIndex = 0;
                return true;
            }
            default:
                return false;
        }
    }

    private static boolean flag(String v) {
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    private static ArrayList<String> list(String v) {
        ArrayList<String> l = new ArrayList<>();
        for (String s : v.split(",")) if (!s.trim().isEmpty()) l.add(s.trim());
        return l;
    }
}
