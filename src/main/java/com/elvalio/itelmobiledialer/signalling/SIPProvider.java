package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallLifecycle;
import com.elvalio.itelmobiledialer.signalling.call.InCallReports;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.data.CallConnectSource;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.encoding.REVECoder;
import com.elvalio.itelmobiledialer.signalling.manager.TCPSignallingSocketManager;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.signalling.receiver.SIPRecvThread;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BalanceEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallForwardActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.MessageProcessorEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ProvisioningInfoListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * The signalling engine. It provisions through {@link STUNProvider} (the reply fills
 * {@link StunInfo}), keeps a SIP REGISTER/PUBLISH alive through {@link SIPRegistration}, subscribes
 * contacts through {@link SubscribeThread}, hands IM traffic to {@link IMMessageProcessor} and runs
 * call signalling for the calls in {@link CallManager}. Outgoing SIP goes over UDP from the local
 * signalling socket, or over the framed TCP of {@link TCPSignallingSocketManager} when the current
 * signalling extension is not a UDP one ("0" or "1xx").
 */
public class SIPProvider {
    public static boolean DEBUG = true;
    public static volatile boolean running;
    public static volatile boolean registrationFlag;
    public static volatile boolean publishFlag;
    public static volatile boolean subsciptionSent;
    public static volatile boolean sendHoldFlag;
    public static volatile boolean voiceRunning;
    public static volatile boolean isCallRecordingEnabled;
    public static volatile boolean gotBalanceFromItelSwitchPlus;
    public static boolean addSilverPrefixtoOpcode;
    public static volatile CallState callState = CallState.INITIATING;
    public static volatile String currentCurrency = "";
    public static volatile String currentBalance = "";
    public static volatile ConnectivityChecker.NetworkType network = ConnectivityChecker.NetworkType.NO_NETWORK;
    public static volatile InetSocketAddress switchAddress;
    public static final List<InetSocketAddress> incomingMediaAddress = new CopyOnWriteArrayList<>();
    public static final List<InetSocketAddress> socialBypassMediaAddress = new CopyOnWriteArrayList<>();
    public static DialerConfiguration dialerConfiguration;

    private static final StunInfo stunInfo = new StunInfo();
    private static SIPProvider sipProvider;

    public enum BalanceSource {ITEL_SWITCH, BALANCE_SERVER, OTHERS}

    public final STUNProvider stunProvider;
    public final Context context;
    public final ByteArray deviceId;
    public final String userAgent;
    public String userName = "";
    public String password = "";
    public String operatorCode = "";
    public volatile String localIP = "127.0.0.1";
    public volatile int localPort;
    public volatile InetSocketAddress autoSignUpAddress;
    public volatile InetSocketAddress topupAddress;
    public volatile int registrationUnrepliedCount;
    /** When the last REGISTER with a positive expiry went out, and the expiry of the last REGISTER. */
    private volatile long registerSentAt;
    private volatile int lastRegisterExpires = 60;
    /** Subscriptions sent and not answered yet: CSeq key to send time. */
    public final Map<Integer, Long> subscriberQueue = new ConcurrentHashMap<>();

    private final List<BalanceEventListener> balanceEventListeners = new CopyOnWriteArrayList<>();
    private final List<CallEventListener> callEventListeners = new CopyOnWriteArrayList<>();
    private final List<CallForwardActionListener> callForwardActionListeners = new CopyOnWriteArrayList<>();
    private final List<ChatEventListener> chatEventListeners = new CopyOnWriteArrayList<>();
    private final List<DialerEventListener> dialerEventListeners = new CopyOnWriteArrayList<>();
    private final List<MessageProcessorEventListener> messageProcessorEventListeners = new CopyOnWriteArrayList<>();
    private final List<GUIActionListener> guiActionListeners = new CopyOnWriteArrayList<>();
    private final List<LoginStateListener> loginStateListeners = new CopyOnWriteArrayList<>();
    private final List<ProvisioningInfoListener> provisioningInfoListeners = new CopyOnWriteArrayList<>();
    private final List<SignUpActionListener> signUpActionListeners = new CopyOnWriteArrayList<>();

    private volatile DatagramSocket signallingSocket;
    private volatile SIPRecvThread signallingReceiver;
    private volatile TCPSignallingSocketManager tcpSignallingSocketManager;
    private volatile SIPRegistration sipRegistration;
    private volatile SubscribeThread subscribeThread;
    private volatile Thread startThread;

    private final String registerCallID;
    private final String registerFromTag;
    private final String publishCallID;
    private final String toTag;
    private int registerCSeq = 1;
    private int publishCSeq = 1;
    private int otherCSeq = 1;
    private String realm = "";
    private String nonce = "";
    private String opaque = "";
    private String publishETag = "";
    private boolean audioRecordEnabled;

    private SIPProvider(Context context, DialerConfiguration configuration) {
        this.context = context;
        dialerConfiguration = configuration;
        DEBUG = configuration.isDebugMode();
        addSilverPrefixtoOpcode = configuration.shouldAddSilverPrefixToOpcode();
        deviceId = new ByteArray(getDeviceId(context));
        userAgent = configuration.getAppName() + " " + configuration.getAppVersion() + " (Android " + Build.VERSION.RELEASE + ")";
        registerCallID = random(10) + "@" + getDeviceId(context);
        registerFromTag = random(8);
        publishCallID = random(10) + "p@" + getDeviceId(context);
        toTag = random(8);
        stunProvider = new STUNProvider(this);
        SDKDatabase.prepareForOperation(context);
        CallManager.initializeCallManager(this);
    }

    /**
     * Builds the provider on the first call. The message processor and call manager keep the
     * provider they were built with, so later calls reuse it: they take the new configuration and
     * drop the listeners, which the caller attaches again.
     */
    public static synchronized SIPProvider getSipProvider(Context context, DialerConfiguration configuration) {
        if (sipProvider == null) {
            sipProvider = new SIPProvider(context.getApplicationContext() == null ? context : context.getApplicationContext(), configuration);
        } else {
            dialerConfiguration = configuration;
            sipProvider.detachAllListeners();
        }
        return sipProvider;
    }

    private void detachAllListeners() {
        balanceEventListeners.clear();
        callEventListeners.clear();
        callForwardActionListeners.clear();
        chatEventListeners.clear();
        dialerEventListeners.clear();
        messageProcessorEventListeners.clear();
        guiActionListeners.clear();
        loginStateListeners.clear();
        provisioningInfoListeners.clear();
        signUpActionListeners.clear();
    }

    public static SIPProvider getSipProvider() {
        return sipProvider;
    }

    /** The running provider, or null before DialerService built one. */
    public static SIPProvider getSipProvider(Context context) {
        return sipProvider;
    }

    public static StunInfo getStunInfo() {
        return stunInfo;
    }

    public static DialerConfiguration getConfiguaration() {
        return dialerConfiguration;
    }

    public static String getVersion() {
        return dialerConfiguration == null ? "" : dialerConfiguration.getAppVersion();
    }

    public static String getDeviceId(Context context) {
        return SipToolbox.getDeviceId(context);
    }

    public static String getDNSIP() {
        return stunInfo.dnsServer.toString();
    }

    public static int getDNSPort() {
        return stunInfo.dnsPort;
    }

    public static byte[] getShortHeadersForSignalling() {
        return stunInfo.HEADER.getBytes();
    }

    public static byte[] getShortHeadersForMedia() {
        return stunInfo.RTP_HEADER.getBytes();
    }

    /** Random bytes of the signalling header length, used as a connect cookie. */
    public static byte[] getRandomConnectHeaderForSignalling() {
        byte[] b = new byte[stunInfo.getHeaderLength()];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (Functions.random() & 0xff);
        return b;
    }

    public static boolean isDeviceRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String p : paths) if (new File(p).exists()) return true;
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    // ---------------------------------------------------------------- listeners

    /** Registers a listener under every listener type it implements. */
    public void attachSIPInterface(Object listener) {
        if (listener instanceof BalanceEventListener) balanceEventListeners.add((BalanceEventListener) listener);
        if (listener instanceof CallEventListener) callEventListeners.add((CallEventListener) listener);
        if (listener instanceof CallForwardActionListener) callForwardActionListeners.add((CallForwardActionListener) listener);
        if (listener instanceof ChatEventListener) chatEventListeners.add((ChatEventListener) listener);
        if (listener instanceof DialerEventListener) dialerEventListeners.add((DialerEventListener) listener);
        if (listener instanceof MessageProcessorEventListener) messageProcessorEventListeners.add((MessageProcessorEventListener) listener);
        if (listener instanceof GUIActionListener) guiActionListeners.add((GUIActionListener) listener);
        if (listener instanceof LoginStateListener) loginStateListeners.add((LoginStateListener) listener);
        if (listener instanceof ProvisioningInfoListener) provisioningInfoListeners.add((ProvisioningInfoListener) listener);
        if (listener instanceof SignUpActionListener) signUpActionListeners.add((SignUpActionListener) listener);
    }

    public List<ChatEventListener> getChatEventListeners() {
        return chatEventListeners;
    }

    public List<CallEventListener> getCallEventListeners() {
        return callEventListeners;
    }

    public List<DialerEventListener> getDialerEventListeners() {
        return dialerEventListeners;
    }

    public List<SignUpActionListener> getSignUpActionListener() {
        return signUpActionListeners;
    }

    public List<GUIActionListener> getGUIActionListener() {
        return guiActionListeners;
    }

    public Context getContext() {
        return context;
    }

    public Context getGUIContext() {
        return context;
    }

    // ---------------------------------------------------------------- user data

    public String getUserName() {
        String u = dialerConfiguration.getDynamicDataHook().getUserConfig().getUserName();
        return u == null ? "" : u;
    }

    public String getUserPassword() {
        String p = dialerConfiguration.getDynamicDataHook().getUserConfig().getUserPassword();
        return p == null ? "" : p;
    }

    public String getDisplayName() {
        String d = dialerConfiguration.getDynamicDataHook().getUserConfig().getUserDisplayName();
        return d == null ? getUserName() : d;
    }

    public String getToTag() {
        return toTag;
    }

    public int getVideoCodecType() {
        return com.elvalio.itelmobiledialer.signalling.call.MediaInfo.videoCodecType;
    }

    private String currentOperatorCode() {
        String op = dialerConfiguration.getOperatorCode();
        if (TextUtils.isEmpty(op)) op = dialerConfiguration.getDynamicDataHook().getOperatorCode();
        if (op == null) op = "";
        return addSilverPrefixtoOpcode ? SipUtil.addSilverPrefixIfNecessary(op) : op;
    }

    private void refreshCredentials() {
        userName = getUserName();
        password = getUserPassword();
        operatorCode = currentOperatorCode();
    }

    // ---------------------------------------------------------------- life cycle

    /**
     * Stops whatever runs, then on a new thread: opens the signalling socket, provisions (a stored
     * reply is used when the server does not answer), picks the transport and starts registration.
     */
    public synchronized void restart() {
        stop(false);
        running = true;
        refreshCredentials();
        startThread = new Thread(this::startEngine, "SIPProviderStart");
        startThread.start();
    }

    private void startEngine() {
        try {
            updateLocalIp();
            network = ConnectivityChecker.getNetworkType(context);
            openSignallingSocket();
            for (GUIActionListener l : guiActionListeners) l.updateDisplayStatus(DisplayStatus.Registering);
            boolean provisioned = stunProvider.provision();
            if (!running) return;
            if (!provisioned) {
                Timber.w("provisioning failed and nothing is stored");
                for (GUIActionListener l : guiActionListeners) l.updateDisplayStatus(DisplayStatus.Unregistered);
                return;
            }
            StartRegistration();
        } catch (Exception e) {
            Timber.e(e, "SIPProvider start failed");
        }
    }

    /** Applies freshly parsed provisioning data; called by STUNProvider. */
    void onProvisioned(boolean fromServer) {
        switchAddress = new InetSocketAddress(stunInfo.SWITCH_IP.toString(), stunInfo.SWITCH_PORT);
        autoSignUpAddress = stunInfo.autoSignUpAddress != null ? stunInfo.autoSignUpAddress : switchAddress;
        topupAddress = stunInfo.topupAddress != null ? stunInfo.topupAddress : switchAddress;
        if (!fromServer) return;
        for (ProvisioningInfoListener l : provisioningInfoListeners) {
            if (!stunInfo.billingUrl.isEmpty()) l.updateBillingURLS(stunInfo.billingUrl.toString());
            l.onResolveSignUpNumbers(stunInfo.signupNumbers);
            if (!stunInfo.accessNumbers.isEmpty()) l.onResolveAccessNumber(stunInfo.accessNumbers.get(0));
            l.onResolveAccessNumber(stunInfo.accessNumbers);
            l.onResolveLanguageId(stunInfo.languageId);
            l.onProvisioningComplete();
        }
        for (DialerEventListener l : dialerEventListeners) l.handleChatFeature(stunInfo.IM);
        if (stunInfo.IM) {
            for (MessageProcessorEventListener l : messageProcessorEventListeners) l.initiateMessageProcessor();
        }
        for (GUIActionListener l : guiActionListeners) l.stopSplashScreen();
    }

    private boolean usesUdp() {
        String ext = stunInfo.getCurrentSignalingExtension();
        return ext.equals("0") || (ext.startsWith("1") && !ext.equals("116"));
    }

    private synchronized void openSignallingSocket() throws Exception {
        if (signallingSocket != null && !signallingSocket.isClosed()) return;
        signallingSocket = new DatagramSocket();
        localPort = signallingSocket.getLocalPort();
        if (signallingReceiver == null || !signallingReceiver.isAlive()) {
            signallingReceiver = new SIPRecvThread(this, "SIPRecvThread", signallingSocket, false);
            signallingReceiver.start();
        } else {
            signallingReceiver.changeSocket(signallingSocket, 0);
        }
    }

    /** The local signalling socket, shared with STUNProvider for UDP provisioning. */
    DatagramSocket getSignallingSocket() {
        return signallingSocket;
    }

    public void updateLocalIp() {
        localIP = SipToolbox.getLocalIpAddress();
    }

    public void StartRegistration() {
        refreshCredentials();
        if (!usesUdp()) {
            if (tcpSignallingSocketManager == null) tcpSignallingSocketManager = new TCPSignallingSocketManager(this);
            tcpSignallingSocketManager.resumeSocketManager();
        }
        SIPRegistration old = sipRegistration;
        if (old != null && old.isAlive()) {
            old.resumeRegistration();
            // registers at once (callers come from the main thread), so that a changed balance shows now
            int expires = SIPRegistration.registrationExpirationTime > 0 ? SIPRegistration.registrationExpirationTime : 60;
            new Thread(() -> registration(expires), "StartRegistration").start();
            return;
        }
        sipRegistration = new SIPRegistration(this, "main");
        sipRegistration.start();
    }

    public void pauseRegistration() {
        if (sipRegistration != null) sipRegistration.pauseRegistration();
    }

    public void resumeRegistration() {
        if (sipRegistration != null) sipRegistration.resumeRegistration();
    }

    public boolean isRegistrationPaused() {
        return sipRegistration != null && sipRegistration.isPaused();
    }

    public boolean isRegistrationAlive() {
        return sipRegistration != null && sipRegistration.isAlive();
    }

    /**
     * Stops registration, subscription and the transports. With exit set the TCP receivers and
     * the message processor are stopped as well.
     */
    public void stop(boolean exit) {
        // outside the lock too: the registration thread, which stopRegistration waits for, may be sending
        SIPRegistration registration = sipRegistration;
        if (registration != null) registration.stopRegistration();
        stopSignalling(exit);
        // outside the lock: the message processor's sender thread, which stop waits for, may need it
        if (exit) for (MessageProcessorEventListener l : messageProcessorEventListeners) l.stopMessageProcessor();
    }

    private synchronized void stopSignalling(boolean exit) {
        running = false;
        if (registrationFlag && dialerConfiguration != null && signallingSocket != null) {
            try {
                registration(0);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        registrationFlag = false;
        publishFlag = false;
        stopSubscription();
        if (sipRegistration != null) {
            sipRegistration.stopRegistration();
            sipRegistration = null;
        }
        if (tcpSignallingSocketManager != null) tcpSignallingSocketManager.pauseSocketManager();
        if (signallingReceiver != null) {
            signallingReceiver.closeReceiver();
            signallingReceiver = null;
        }
        if (signallingSocket != null) {
            signallingSocket.close();
            signallingSocket = null;
        }
        if (exit) {
            if (tcpSignallingSocketManager != null) tcpSignallingSocketManager.closeReceivers();
            tcpSignallingSocketManager = null;
        }
    }

    public void sendStunRequest() {
        try {
            openSignallingSocket();
            if (stunProvider.provision() && !isRegistrationAlive()) StartRegistration();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    // ---------------------------------------------------------------- subscription

    public synchronized void startSubscription() {
        if (subscribeThread == null || (!subscribeThread.isAlive() && !subscribeThread.isReadyToRun())) {
            subscribeThread = new SubscribeThread(this);
        }
        if (subscribeThread.isReadyToRun() && !subscribeThread.isAlive()) {
            subscribeThread.start();
            subsciptionSent = true;
        }
    }

    public synchronized void stopSubscription() {
        if (subscribeThread != null) {
            subscribeThread.stopSubscription();
            subscribeThread = null;
        }
        subsciptionSent = false;
    }

    public boolean isSubscriptionRunning() {
        return subscribeThread != null && subscribeThread.isRunning();
    }

    // ---------------------------------------------------------------- sending

    public void appendSwitchIPPort(ByteArray b) {
        b.append(stunInfo.SWITCH_IP).append(':').append(stunInfo.SWITCH_PORT);
    }

    /** Appends three random digits. */
    public void add3RandomDigit(ByteArray b) {
        b.append(100 + SipUtil.random(900));
    }

    private static String random(int len) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) sb.append(Math.abs(SipUtil.random()));
        return sb.substring(0, len);
    }

    private void appendVia(ByteArray b, String branch) {
        b.append("Via: SIP/2.0/").append(usesUdp() ? "UDP " : "TCP ").append(localIP).append(':').append(localPort)
                .append(";rport;branch=").append(branch).append("\r\n");
    }

    private void appendCommon(ByteArray b) {
        b.append("Max-Forwards: 70\r\n");
        b.append("User-Agent: ").append(userAgent).append("\r\n");
        b.append("X-iTelIMEI: ").append(deviceId).append("\r\n");
    }

    private void appendContact(ByteArray b, int expires) {
        b.append("Contact: <sip:").append(getUserName()).append("@").append(localIP).append(':').append(localPort).append(">");
        if (expires >= 0) b.append(";expires=").append(expires);
        b.append("\r\n");
    }

    /**
     * Sends one SIP message. When the provisioning gave a header, the message is disguised: with
     * useXorEncoding a random header of that length goes in front and the message is XORed with
     * it, otherwise the message is encoded and the provisioned header goes in front. TCP framing
     * is added by the socket manager.
     */
    public synchronized void sendSignal(ByteArray msg) {
        if (switchAddress == null) return;
        ByteArray out = new ByteArray(msg);
        int hl = stunInfo.getHeaderLength();
        if (hl > 0) {
            if (stunInfo.useXorEncoding) {
                ByteArray header = new ByteArray(hl);
                for (int i = 0; i < hl; i++) header.appendByte((Functions.random() % 135) + 1);
                out.prepend(header);
                for (int i = hl; i < out.length; i++) out.arr[out.offset + i] ^= out.arr[out.offset + (i % hl)];
            } else {
                encode(out);
                out.prepend(stunInfo.HEADER);
            }
        }
        if (DEBUG) Timber.d("sendSignal to %s:\n%s", switchAddress, msg);
        try {
            if (usesUdp()) {
                DatagramSocket s = signallingSocket;
                if (s == null || s.isClosed()) return;
                s.send(new DatagramPacket(out.arr, out.offset, out.length, switchAddress));
            } else if (tcpSignallingSocketManager != null) {
                tcpSignallingSocketManager.send(out);
            }
        } catch (Exception e) {
            Timber.e(e, "sendSignal failed");
        }
    }

    /** Sends a sign-up, history, block or E2E packet as it is, to the address it carries. */
    public void sendSignupPacket(DatagramPacket packet) {
        try {
            DatagramSocket s = signallingSocket;
            if (s == null || s.isClosed()) {
                openSignallingSocket();
                s = signallingSocket;
            }
            if (packet.getSocketAddress() == null || ((InetSocketAddress) packet.getSocketAddress()).getPort() == 0) {
                if (autoSignUpAddress == null) return;
                packet.setSocketAddress(autoSignUpAddress);
            }
            s.send(packet);
        } catch (Exception e) {
            Timber.e(e, "sendSignupPacket failed");
        }
    }

    /** Sends a binary SMS request to the sign-up server. */
    public void sendSMSPacket(ByteArray buffer) {
        if (autoSignUpAddress == null) return;
        sendSignupPacket(new DatagramPacket(buffer.arr, buffer.offset, buffer.length, autoSignUpAddress));
    }

    /** Encodes a message body with the native coder (the header is put in front by the caller). */
    public void encode(ByteArray b) {
        byte[] outArr = new byte[b.length * 2 + 64];
        int len = REVECoder.encodeBytes(b.arr, b.offset, b.length, outArr, 0);
        b.reset();
        b.append(outArr, 0, len);
    }

    /** Undoes what sendSignal does to a message: drops the header and decodes the rest. */
    public void stripEncoding(ByteArray b) {
        int hl = stunInfo.getHeaderLength();
        if (hl == 0 || b.length < hl) return;
        if (stunInfo.useXorEncoding) {
            for (int i = hl; i < b.length; i++) b.arr[b.offset + i] ^= b.arr[b.offset + (i % hl)];
            b.forward(hl);
            return;
        }
        b.forward(hl);
        byte[] outArr = new byte[b.length * 2 + 64];
        int len = REVECoder.decodeBytes(b.arr, b.offset, b.length, outArr, 0);
        b.reset();
        b.append(outArr, 0, len);
    }

    // ---------------------------------------------------------------- REGISTER / PUBLISH / SUBSCRIBE

    private String authorization(String method, String uri) {
        if (TextUtils.isEmpty(nonce)) return null;
        String ha1 = MD5.hash(getUserName() + ":" + realm + ":" + getUserPassword());
        String ha2 = MD5.hash(method + ":" + uri);
        String response = MD5.hash(ha1 + ":" + nonce + ":" + ha2);
        return "Authorization: Digest username=\"" + getUserName() + "\",realm=\"" + realm + "\",nonce=\"" + nonce
                + "\",uri=\"" + uri + "\",response=\"" + response + "\",algorithm=MD5"
                + (TextUtils.isEmpty(opaque) ? "" : ",opaque=\"" + opaque + "\"") + "\r\n";
    }

    /**
     * Sends REGISTER with the given expiry; 0 unregisters. A registration sent less than two seconds
     * ago and not answered yet is under way, and no second one is sent beside it.
     */
    public void registration(int expires) {
        if (switchAddress == null) return;
        if (expires > 0 && registrationUnrepliedCount > 0 && System.currentTimeMillis() - registerSentAt < 2000) return;
        String uri = "sip:" + stunInfo.SWITCH_IP + ":" + stunInfo.SWITCH_PORT;
        ByteArray b = new ByteArray(1200);
        b.append("REGISTER ").append(uri).append(" SIP/2.0\r\n");
        appendVia(b, "z9hG4bK" + random(10));
        b.append("From: <sip:").append(getUserName()).append("@");
        appendSwitchIPPort(b);
        b.append(">;tag=").append(registerFromTag).append("\r\n");
        b.append("To: <sip:").append(getUserName()).append("@");
        appendSwitchIPPort(b);
        b.append(">\r\n");
        b.append("Call-ID: ").append(registerCallID).append("\r\n");
        b.append("CSeq: ").append(registerCSeq++).append(" REGISTER\r\n");
        appendContact(b, expires);
        appendCommon(b);
        b.append("X-iTelOpCode: ").append(currentOperatorCode()).append("\r\n");
        b.append("X-iTelVersion: ").append(getVersion()).append("\r\n");
        appendPushToken(b);
        String auth = authorization("REGISTER", uri);
        if (auth != null) b.append(auth);
        b.append("Expires: ").append(expires).append("\r\n");
        b.append("Content-Length: 0\r\n\r\n");
        lastRegisterExpires = expires;
        if (expires > 0) {
            registrationUnrepliedCount++;
            registerSentAt = System.currentTimeMillis();
        }
        sendSignal(b);
    }

    /** The device's push token and its type (GMS or HMS), so that the switch can wake this device. */
    private void appendPushToken(ByteArray b) {
        String id = dialerConfiguration.getDynamicDataHook().getGcmRegistrationId();
        if (TextUtils.isEmpty(id)) return;
        b.append("X-iTelGcmRegistrationId: ").append(id).append("\r\n");
        b.append("X-iTelGcmRegistrationType: ").append(dialerConfiguration.getDynamicDataHook().getGcmRegistrationType()).append("\r\n");
    }

    public void publish(PresenceState state, String note) {
        sendPublish(state, note, 3600);
    }

    public void unPublish() {
        sendPublish(PresenceState.Offline, "", 0);
        publishFlag = false;
    }

    private void sendPublish(PresenceState state, String note, int expires) {
        if (switchAddress == null) return;
        ByteArray body = new ByteArray(500);
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"sip:")
                .append(getUserName()).append("@").append(stunInfo.SWITCH_IP).append("\">\r\n<tuple id=\"t1\"><status><basic>")
                .append(state == PresenceState.Offline || state == PresenceState.Invisible ? "closed" : "open")
                .append("</basic></status><note>").append(note == null ? "" : note).append("</note>")
                .append("<im:im>").append(state.getText()).append("</im:im></tuple>\r\n</presence>\r\n");
        ByteArray b = new ByteArray(1500);
        b.append("PUBLISH sip:").append(getUserName()).append("@");
        appendSwitchIPPort(b);
        b.append(" SIP/2.0\r\n");
        appendVia(b, "z9hG4bK" + random(10));
        b.append("From: <sip:").append(getUserName()).append("@");
        appendSwitchIPPort(b);
        b.append(">;tag=").append(registerFromTag).append("\r\n");
        b.append("To: <sip:").append(getUserName()).append("@");
        appendSwitchIPPort(b);
        b.append(">\r\n");
        b.append("Call-ID: ").append(publishCallID).append("\r\n");
        b.append("CSeq: ").append(publishCSeq++).append(" PUBLISH\r\n");
        appendCommon(b);
        b.append("Event: presence\r\n");
        if (!TextUtils.isEmpty(publishETag)) b.append("SIP-If-Match: ").append(publishETag).append("\r\n");
        b.append("Expires: ").append(expires).append("\r\n");
        b.append("Content-Type: application/pidf+xml\r\n");
        b.append("Content-Length: ").append(body.length).append("\r\n\r\n");
        b.append(body);
        sendSignal(b);
    }

    /** Subscribes (type 0) or unsubscribes (type 1) the presence of number; key goes in CSeq. */
    public void subscription(String number, int type, int key, String callerID) {
        if (switchAddress == null) return;
        ByteArray b = new ByteArray(1000);
        b.append("SUBSCRIBE sip:").append(number).append("@");
        appendSwitchIPPort(b);
        b.append(" SIP/2.0\r\n");
        appendVia(b, "z9hG4bK" + random(10));
        b.append("From: <sip:").append(getUserName()).append("@");
        appendSwitchIPPort(b);
        b.append(">;tag=").append(registerFromTag).append("\r\n");
        b.append("To: <sip:").append(number).append("@");
        appendSwitchIPPort(b);
        b.append(">\r\n");
        b.append("Call-ID: ").append(callerID).append("\r\n");
        b.append("CSeq: ").append(key).append(" SUBSCRIBE\r\n");
        appendContact(b, -1);
        appendCommon(b);
        b.append("Event: presence\r\n");
        b.append("Accept: application/pidf+xml\r\n");
        b.append("Expires: ").append(type == 1 ? 0 : 3600).append("\r\n");
        b.append("Content-Length: 0\r\n\r\n");
        long now = System.currentTimeMillis();
        // unanswered entries are dropped after 10 s so the subscribe thread is not held forever
        for (Map.Entry<Integer, Long> e : subscriberQueue.entrySet()) if (now - e.getValue() > 10000) subscriberQueue.remove(e.getKey());
        subscriberQueue.put(key, now);
        sendSignal(b);
    }

    public void sendPingMessage() {
        if (switchAddress == null) return;
        ByteArray b = new ByteArray(600);
        b.append("OPTIONS sip:");
        appendSwitchIPPort(b);
        b.append(" SIP/2.0\r\n");
        appendVia(b, "z9hG4bK" + random(10));
        b.append("From: <sip:").append(getUserName()).append("@");
        appendSwitchIPPort(b);
        b.append(">;tag=").append(registerFromTag).append("\r\n");
        b.append("To: <sip:");
        appendSwitchIPPort(b);
        b.append(">\r\n");
        b.append("Call-ID: ").append(random(12)).append("\r\n");
        b.append("CSeq: ").append(otherCSeq++).append(" OPTIONS\r\n");
        appendCommon(b);
        b.append("Content-Length: 0\r\n\r\n");
        sendSignal(b);
    }

    /**
     * Sends a request outside any dialog: method to user (or the switch when user is empty), with
     * extra header lines and an optional body.
     */
    private void sendRequest(String method, String user, String callID, String extraHeaders, String contentType, String body) {
        if (switchAddress == null) return;
        byte[] bodyBytes = body == null ? new byte[0] : body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ByteArray b = new ByteArray(1000 + bodyBytes.length);
        b.append(method).append(" sip:");
        if (!TextUtils.isEmpty(user)) b.append(user).append("@");
        appendSwitchIPPort(b);
        b.append(" SIP/2.0\r\n");
        appendVia(b, "z9hG4bK" + random(10));
        b.append("From: <sip:").append(getUserName()).append("@");
        appendSwitchIPPort(b);
        b.append(">;tag=").append(registerFromTag).append("\r\n");
        b.append("To: <sip:");
        if (!TextUtils.isEmpty(user)) b.append(user).append("@");
        appendSwitchIPPort(b);
        b.append(">\r\n");
        b.append("Call-ID: ").append(TextUtils.isEmpty(callID) ? random(12) + "@" + deviceId : callID).append("\r\n");
        b.append("CSeq: ").append(otherCSeq++).append(" ").append(method).append("\r\n");
        appendContact(b, -1);
        appendCommon(b);
        if (extraHeaders != null) b.append(extraHeaders);
        if (bodyBytes.length > 0) b.append("Content-Type: ").append(contentType).append("\r\n");
        b.append("Content-Length: ").append(bodyBytes.length).append("\r\n\r\n");
        b.append(bodyBytes);
        sendSignal(b);
    }

    public void sendBalanceMessage() {
        sendRequest("INFO", "", null, "Event: balance\r\n", null, null);
    }

    public void sendRateTalkTimeGetMessage(String number) {
        sendRequest("INFO", number, null, "Event: rate\r\n", null, null);
    }

    public void sendLoginRequest() {
        registration(60);
    }

    public void sendCallForwardingQueryMessage() {
        sendRequest("INFO", "", null, "Event: call-forward\r\nX-Action: query\r\n", null, null);
    }

    public void sendCallForwardingAddOrChangeMessage(ByteArray target) {
        sendRequest("INFO", "", null, "Event: call-forward\r\nX-Action: set\r\nX-Target: " + target + "\r\n", null, null);
    }

    public void sendCallForwardingDisableMessage() {
        sendRequest("INFO", "", null, "Event: call-forward\r\nX-Action: disable\r\n", null, null);
    }

    public void sendWakeupMessage(String to, String[] additionTo, boolean isGroup) {
        StringBuilder h = new StringBuilder("Event: wakeup\r\n");
        if (additionTo != null && additionTo.length > 0) h.append("X-Members: ").append(TextUtils.join(",", additionTo)).append("\r\n");
        if (isGroup) h.append("X-GroupID: ").append(to).append("\r\n");
        sendRequest("INFO", to, null, h.toString(), null, null);
    }

    /** from is our own user, to the number or group typed to (as DialerService.sendTypingMessage hands them on). */
    public void sendTypingMessage(String from, String to, String messageID, boolean isGroup, int e2e) {
        String h = "Event: IM\r\nX-Status: typing\r\n" + (isGroup ? "X-GroupID: " + to + "\r\n" : "") + "X-iTelInfo: e2e=" + e2e + ";\r\n";
        sendRequest("UPDATE", to, messageID, h, null, null);
    }

    public void sendSeenMessage(String to, String callID, boolean isGroup) {
        IMMessageProcessor.getAccess(context, this).pushIMFeatureRelatedMessage(to, callID, isGroup, MessageType.IM_SEEN_SEND, MessageStatus.IM_SEND_SEEN);
    }

    /** number is our own user, domain the other party of the call (as DialerService.sendP2PInfo hands them on). */
    public void sendP2PMessage(String number, String domain, String callID, String info) {
        sendRequest("INFO", domain, callID, "Event: p2p\r\n", "text/plain", info);
    }

    // ---------------------------------------------------------------- IM (through IMMessageProcessor)

    private IMMessageProcessor im() {
        return IMMessageProcessor.getAccess(context, this);
    }

    private static long now(long date) {
        return date > 0 ? date : System.currentTimeMillis();
    }

    public void message(String to, String msg, String callID, boolean isGroup, int e2e, long burnTime) {
        message(to, msg, callID, isGroup, null, e2e, -1L, burnTime, (short) 0);
    }

    public void message(String to, String msg, String callID, boolean isGroup, int e2e, long burnTime, short multicast) {
        message(to, msg, callID, isGroup, null, e2e, -1L, burnTime, multicast);
    }

    public void message(String to, String msg, String callID, boolean isGroup, String filePath, int e2e, long date, long burnTime) {
        message(to, msg, callID, isGroup, filePath, e2e, date, burnTime, (short) 0);
    }

    public void message(String to, String msg, String callID, boolean isGroup, String filePath, int e2e, long date, long burnTime, short multicast) {
        im().pushFromUI(to, msg, callID, now(date), isGroup, filePath, e2e, 0, null, null, null, null, null, burnTime, multicast);
    }

    public void messageQuote(String to, String msg, String callID, boolean isGroup, int e2e, ByteArray orgMsg, String quoteFrom, String qcid, String qMimeType, long burnTime) {
        messageQuote(to, msg, callID, isGroup, null, e2e, orgMsg, quoteFrom, qcid, qMimeType, burnTime);
    }

    public void messageQuote(String to, String msg, String callID, boolean isGroup, String filePath, int e2e, ByteArray orgMsg, String quoteFrom, String qcid, String qMimeType, long burnTime) {
        im().pushFromUI(to, msg, callID, System.currentTimeMillis(), isGroup, filePath, e2e, 0, orgMsg, quoteFrom, qcid, qMimeType, null, burnTime, (short) 0);
    }

    public void editMessage(String to, String msg, String callID, long timeStamp, int editCount, boolean isGroup, int e2e, String filePath, long burnTime) {
        editMessage(to, msg, callID, timeStamp, editCount, isGroup, e2e, filePath, burnTime, (short) 0);
    }

    public void editMessage(String to, String msg, String callID, long timeStamp, int editCount, boolean isGroup, int e2e, String filePath, long burnTime, short multicast) {
        im().pushEditMessage(to, msg, callID, timeStamp, editCount, isGroup, e2e, 0, null, null, null, null, filePath, null, burnTime, multicast);
    }

    public void editMessageQuote(String to, String msg, String callID, long timeStamp, int editCount, boolean isGroup, int e2e, ByteArray orgMsg, String quoteFrom, String qcid, String qMimeType, String filePath, long burnTime) {
        im().pushEditMessage(to, msg, callID, timeStamp, editCount, isGroup, e2e, 0, orgMsg, quoteFrom, qcid, qMimeType, filePath, null, burnTime, (short) 0);
    }

    public void futureMessage(String to, String msg, String callID, long sendTime, boolean isGroup, short sendOriginalTimestamp, String filePath, int e2e) {
        im().pushSendInFutureMessage(to, msg, callID, sendTime, isGroup, filePath, sendOriginalTimestamp, 0L, e2e);
    }

    public void futureMessage(String to, String msg, String callID, long sendTime, boolean isGroup, short sendOriginalTimestamp, long burnTime, int e2e) {
        im().pushSendInFutureMessage(to, msg, callID, sendTime, isGroup, null, sendOriginalTimestamp, burnTime, e2e);
    }

    public void editFutureMessage(String to, String msg, String callID, long sendTime, long oldTimeStamp, int editCount, boolean isGroup, short sendOriginalTimestamp, long burnTime, int e2e, String filePath) {
        im().pushEditSendInFutureMessage(to, msg, callID, sendTime, oldTimeStamp, editCount, isGroup, sendOriginalTimestamp, burnTime, e2e, filePath);
    }

    public void queryGroupInfo(String groupId, int e2e) {
        im().pushGroupRelatedMessage(groupId, "", groupId, "", "", e2e, MessageStatus.IM_GROUP_QUERY, MessageType.IM_GROUP_INFO_SEND);
    }

    public void createGroup(String groupId, String groupName, String members, int e2e) {
        im().pushGroupRelatedMessage(groupId, groupName, groupId, members, "", e2e, MessageStatus.IM_GROUP_CREATE, MessageType.IM_GROUP_SUBSCRIBE_SEND);
    }

    public void changeGroupName(String groupId, String groupName, String groupType, int e2e) {
        im().pushGroupRelatedMessage(groupId, groupName, groupId, "", groupType, e2e, MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE, MessageType.IM_GROUP_UPDATE_SEND);
    }

    public void addGroupMembers(String groupId, String members, String groupType, int e2e) {
        im().pushGroupRelatedMessage(groupId, "", groupId, members, groupType, e2e, MessageStatus.IM_GROUP_UPDATE_ADD, MessageType.IM_GROUP_UPDATE_SEND);
    }

    public void removeGroupMembers(String groupId, String members, String groupType, int e2e) {
        im().pushGroupRelatedMessage(groupId, "", groupId, members, groupType, e2e, MessageStatus.IM_GROUP_UPDATE_REMOVE, MessageType.IM_GROUP_UPDATE_SEND);
    }

    public void setMessageDeliveryStatus(String callID, MessageDeliveryStatus status, boolean isGroup) {
        for (ChatEventListener l : chatEventListeners) l.setMessageDeliveryStatus(callID, status, isGroup);
    }

    // ---------------------------------------------------------------- calls

    private CallParameters call(String callID) {
        return CallManager.initializeCallManager(this).getCall(callID);
    }

    /** Places a call: creates its CallParameters (and media socket) and sends INVITE with SDP. */
    public void invite(String callID, ByteArray number, CallConstants.CallPaymentTypes paymentType, CallConstants.CallTypes callType, boolean shouldRetryPaid) {
        CallParameters cp = CallManager.initializeCallManager(this).getCallCreateIfNotExists(callID);
        cp.dialedNumber.copy(number);
        cp.callPaymentType = paymentType;
        cp.shouldRetryPaid = shouldRetryPaid;
        cp.mediaInfo.callType = callType;
        cp.inviteFromTag.copy(random(8));
        cp.inviteBranch.copy("z9hG4bK" + random(8));
        cp.inviteCallID = ++CallParameters.inviteSequence;
        cp.callState = CallState.INVITE;
        callState = CallState.INVITE;
        sendInvite(cp);
    }

    private void sendInvite(CallParameters cp) {
        ByteArray sdp = new ByteArray(1000);
        cp.mediaInfo.SDPMessage(sdp, false, false);
        String to = cp.dialedNumber.toString();
        String uri = "sip:" + to + "@" + stunInfo.SWITCH_IP + ":" + stunInfo.SWITCH_PORT;
        ByteArray b = new ByteArray(2000);
        b.append("INVITE ").append(uri).append(" SIP/2.0\r\n");
        appendVia(b, cp.inviteBranch.toString());
        b.append("From: \"").append(cp.inviteDisplayName).append("\" <sip:").append(cp.inviteCallerID).append("@");
        appendSwitchIPPort(b);
        b.append(">;tag=").append(cp.inviteFromTag).append("\r\n");
        b.append("To: <").append(uri).append(">\r\n");
        b.append("Call-ID: ").append(cp.inviteCallIDStr).append("\r\n");
        b.append("CSeq: ").append(cp.inviteCallID).append(" INVITE\r\n");
        appendContact(b, -1);
        appendCommon(b);
        b.append("X-iTelCallType: ").append(cp.mediaInfo.callType == CallConstants.CallTypes.CALLTYPE_VIDEO ? "video" : "audio").append("\r\n");
        b.append("X-iTelPayment: ").append(cp.callPaymentType.name()).append("\r\n");
        String sdpInfo = dialerConfiguration.getDynamicDataHook().getSdpInfo();
        if (!TextUtils.isEmpty(sdpInfo)) b.append("X-iTelIdentity: ").append(sdpInfo).append("\r\n");
        String auth = authorization("INVITE", uri);
        if (auth != null) b.append(auth);
        b.append("Content-Type: application/sdp\r\n");
        b.append("Content-Length: ").append(sdp.length).append("\r\n\r\n");
        b.append(sdp);
        sendSignal(b);
    }

    /** Sends a response to a received request, echoing its dialog headers. */
    private void sendResponse(ByteArray request, int code, String reason, String extraHeaders, String contentType, ByteArray body) {
        ByteArray b = new ByteArray(1500 + (body == null ? 0 : body.length));
        ByteArray v = new ByteArray(600);
        b.append("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        for (String h : new String[]{"Via:", "From:", "To:", "Call-ID:", "CSeq:"}) {
            if (request.getStrValueUptoSlashR("\n" + h, v, 600)) {
                b.append(h).append(v);
                if (h.equals("To:") && v.iTelStrstr("tag=") < 0) b.append(";tag=").append(toTag);
                b.append("\r\n");
            }
        }
        appendContact(b, -1);
        b.append("User-Agent: ").append(userAgent).append("\r\n");
        if (extraHeaders != null) b.append(extraHeaders);
        if (body != null && body.length > 0) b.append("Content-Type: ").append(contentType).append("\r\n");
        b.append("Content-Length: ").append(body == null ? 0 : body.length).append("\r\n\r\n");
        if (body != null) b.append(body);
        sendSignal(b);
    }

    /** Sends an in-dialog request (ACK, BYE, CANCEL, UPDATE, INFO, REFER, re-INVITE) for a call. */
    private void sendInDialog(CallParameters cp, String method, String extraHeaders, String contentType, ByteArray body) {
        boolean incoming = cp.isIncomingCall();
        String remote = cp.dialedNumber.toString();
        ByteArray b = new ByteArray(1500 + (body == null ? 0 : body.length));
        b.append(method).append(" sip:").append(remote).append("@");
        appendSwitchIPPort(b);
        b.append(" SIP/2.0\r\n");
        appendVia(b, method.equals("CANCEL") || method.equals("ACK") && cp.callState != CallState._200_OK ? cp.inviteBranch.toString() : "z9hG4bK" + random(8));
        b.append("From: <sip:").append(incoming ? getUserName() : cp.inviteCallerID.toString()).append("@");
        appendSwitchIPPort(b);
        b.append(">;tag=").append(incoming ? toTag : cp.inviteFromTag.toString()).append("\r\n");
        b.append("To: <sip:").append(remote).append("@");
        appendSwitchIPPort(b);
        b.append(">");
        String remoteTag = incoming ? cp.inviteFromTag.toString() : cp.inviteToTag.toString();
        if (!remoteTag.isEmpty()) b.append(";tag=").append(remoteTag);
        b.append("\r\n");
        b.append("Call-ID: ").append(cp.inviteCallIDStr).append("\r\n");
        int seq = method.equals("ACK") || method.equals("CANCEL") ? cp.inviteCallID : ++CallParameters.inviteSequence;
        b.append("CSeq: ").append(seq).append(' ').append(method).append("\r\n");
        appendContact(b, -1);
        appendCommon(b);
        if (extraHeaders != null) b.append(extraHeaders);
        if (body != null && body.length > 0) b.append("Content-Type: ").append(contentType).append("\r\n");
        b.append("Content-Length: ").append(body == null ? 0 : body.length).append("\r\n\r\n");
        if (body != null) b.append(body);
        sendSignal(b);
    }

    public void acceptCall(String callID) {
        CallParameters cp = call(callID);
        if (cp == null || cp.incomingCallInviteMessage == null) return;
        ByteArray sdp = new ByteArray(1000);
        cp.mediaInfo.SDPMessage(sdp, false, true);
        sendResponse(cp.incomingCallInviteMessage, 200, "OK", null, "application/sdp", sdp);
        cp.callState = CallState._200_OK;
        callState = CallState._200_OK;
        startMedia(cp);
        CallLifecycle.connected(this, cp);
        for (CallEventListener l : callEventListeners) {
            l.stopRinging(true);
            l.callConnected(cp.mediaInfo.audioPayloadType);
            l.callConnectedFrom(CallConnectSource.ACCEPT, callID);
            l.updateCallStatus(callID, CallState._200_OK);
        }
    }

    public void sendSIP183ProgressMessage(String callID, ByteArray inviteMessage) {
        CallParameters cp = call(callID);
        if (cp == null || inviteMessage == null) return;
        ByteArray sdp = new ByteArray(1000);
        cp.mediaInfo.SDPMessage(sdp, true, false);
        sendResponse(inviteMessage, 183, "Session Progress", null, "application/sdp", sdp);
    }

    /** Ends every call: BYE when connected, CANCEL while calling out, 486 for an unanswered one. */
    public void bye() {
        CallManager cm = CallManager.initializeCallManager(this);
        for (String id : new ArrayList<>(cm.getCallIDs())) {
            CallParameters cp = cm.getCall(id);
            if (cp == null) continue;
            if (cp.callState == CallState._200_OK || cp.callState == CallState.ON_HOLD) {
                sendInDialog(cp, "BYE", null, null, null);
            } else if (cp.isIncomingCall()) {
                sendResponse(cp.incomingCallInviteMessage, 486, "Busy Here", null, null, null);
            } else {
                sendInDialog(cp, "CANCEL", null, null, null);
            }
            endCall(cp, true);
        }
        callState = CallState.READY;
    }

    private void endCall(CallParameters cp, boolean notify) {
        String id = cp.inviteCallIDStr.toString();
        cp.callState = CallState.BYE;
        cp.mediaInfo.closeMedia();
        CallLifecycle.ended(this, cp);
        InCallReports.ended(cp);
        CallManager.initializeCallManager(this).remove(id);
        if (CallManager.getCallCount() == 0) callState = CallState.READY;
        for (CallEventListener l : callEventListeners) {
            l.stopRinging(false);
            l.updateCallStatus(id, CallState.BYE);
            if (notify) l.finishCallActivity(id);
        }
    }

    public void sendReferMessage(String callID, ByteArray target) {
        CallParameters cp = call(callID);
        if (cp == null) return;
        sendInDialog(cp, "REFER", "Refer-To: <sip:" + target + "@" + stunInfo.SWITCH_IP + ":" + stunInfo.SWITCH_PORT + ">\r\n", null, null);
    }

    public void sendMergeMessage(CallParameters first, CallParameters second) {
        if (first == null || second == null) return;
        sendInDialog(first, "REFER", "Refer-To: <sip:" + second.dialedNumber + "@" + stunInfo.SWITCH_IP + ":" + stunInfo.SWITCH_PORT
                + "?Replaces=" + second.inviteCallIDStr + ">\r\nX-iTelConference: 1\r\n", null, null);
        first.isConferenceCall = true;
        second.isConferenceCall = true;
    }

    public void sendInviteMessageToSwitchAudioVideo(String callID, ByteArray callee) {
        CallParameters cp = call(callID);
        if (cp == null) return;
        ByteArray sdp = new ByteArray(1000);
        cp.mediaInfo.SDPMessage(sdp, false, true);
        sendInDialog(cp, "INVITE", "X-iTelCallType: " + (cp.mediaInfo.callType == CallConstants.CallTypes.CALLTYPE_VIDEO ? "video" : "audio") + "\r\n", "application/sdp", sdp);
    }

    public void sendAudioVideoSwitchMessage(String callee, String user, String callID, int value) {
        CallParameters cp = call(callID);
        if (cp == null) return;
        sendInDialog(cp, "UPDATE", "X-iTelVideo: " + value + "\r\n", null, null);
    }

    public void sendCallInfoByUpdateMessage(String callee, String user, String callID, String info) {
        CallParameters cp = call(callID);
        if (cp == null) return;
        sendInDialog(cp, "UPDATE", "X-iTelCallInfo: " + info + "\r\n", null, null);
    }

    public void setAudioRecordEnabled() {
        audioRecordEnabled = true;
    }

    public void setAudioRecordDisabled() {
        audioRecordEnabled = false;
    }

    /** Names the recording file of a call when call recording is on. */
    public void initializeMediaRecorder(String callID) {
        CallParameters cp = call(callID);
        if (cp == null || !(isCallRecordingEnabled || audioRecordEnabled)) return;
        File dir = new File(context.getFilesDir(), "CallRecords");
        dir.mkdirs();
        cp.callRecordingFileName = new File(dir, cp.dialedNumber + "_" + System.currentTimeMillis() + ".pcm").getAbsolutePath();
    }

    private void startMedia(CallParameters cp) {
        try {
            cp.mediaInfo.reCreateMediaAddress();
            if (cp.mediaInfo.iMediaDataSend != null) cp.mediaInfo.iMediaDataSend.resume();
            if (cp.mediaInfo.iMediaDataRecv != null) cp.mediaInfo.iMediaDataRecv.resume();
            voiceRunning = true;
        } catch (Exception e) {
            Timber.e(e, "media start failed");
        }
    }

    /** Reads the peer's media address, port and first payload type from an SDP body. */
    private void applySdp(CallParameters cp, ByteArray msg) {
        ByteArray v = new ByteArray(200);
        if (msg.getStrValueUptoSlashR("c=IN IP4 ", v, 60)) cp.mediaInfo.mediaIP.copy(v.toString().trim());
        if (msg.getStrValueUptoSlashR("m=audio ", v, 200)) {
            String[] parts = v.toString().trim().split(" ");
            try {
                cp.mediaInfo.mediaPort = Integer.parseInt(parts[0]);
                // the first payload this client can play decides the codec; Opus has a dynamic number
                for (int i = 2; i < parts.length; i++) {
                    int pt = Integer.parseInt(parts[i]);
                    boolean opus = msg.iTelStrstr("a=rtpmap:" + pt + " opus/") >= 0;
                    if (opus || pt == 18 || pt == 8 || pt == 0 || pt == 9818 || pt == 9018) {
                        cp.mediaInfo.remotePayloadType = pt;
                        cp.mediaInfo.audioPayloadType = opus ? CallConstants.AudioCodecs.CODEC_OPUS.value() : pt;
                        break;
                    }
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (msg.getStrValueUptoSlashR("m=video ", v, 200)) {
            try {
                cp.mediaInfo.videoPort = Integer.parseInt(v.toString().trim().split(" ")[0]);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- receiving

    /**
     * Handles a datagram read from the signalling socket: replies from the sign-up server go to
     * the sign-up and SMS listeners, the rest is SIP.
     */
    public void processReceivedData(ByteArray data, InetSocketAddress from) {
        if (data == null || data.length == 0) return;
        if (from != null && autoSignUpAddress != null && from.equals(autoSignUpAddress) && !autoSignUpAddress.equals(switchAddress)) {
            byte[] copy = data.getBytes();
            for (SignUpActionListener l : signUpActionListeners) l.processAutoSignUp(copy, copy.length);
            for (DialerEventListener l : dialerEventListeners) l.processSmsResponse(new ByteArray(copy));
            return;
        }
        if (!data.startsWith("SIP/2.0") && data.iTelStrstr(" SIP/2.0") < 0) {
            if (stunInfo.getHeaderLength() > 0) stripEncoding(data);
            if (!data.startsWith("SIP/2.0") && data.iTelStrstr(" SIP/2.0") < 0) {
                if (from != null && autoSignUpAddress != null && from.equals(autoSignUpAddress)) {
                    byte[] copy = data.getBytes();
                    for (SignUpActionListener l : signUpActionListeners) l.processAutoSignUp(copy, copy.length);
                    for (DialerEventListener l : dialerEventListeners) l.processSmsResponse(new ByteArray(copy));
                } else if (data.startsWith("STUN2=")) {
                    stunProvider.processStunResponse(data.arr, data.length, 0, "UDP " + from);
                }
                return;
            }
        }
        processSIPResponse(data);
    }

    private static String header(ByteArray msg, String name) {
        ByteArray v = new ByteArray(300);
        if (msg.getStrValueUptoSlashR("\n" + name + ": ", v, 1000)) return v.toString().trim();
        if (msg.getStrValueUptoSlashR("\n" + name + ":", v, 1000)) return v.toString().trim();
        return "";
    }

    private static String userOf(String nameAddr) {
        int s = nameAddr.indexOf("sip:");
        if (s < 0) return "";
        int e = nameAddr.indexOf('@', s);
        return e < 0 ? "" : nameAddr.substring(s + 4, e);
    }

    private static String tagOf(String nameAddr) {
        int t = nameAddr.indexOf("tag=");
        if (t < 0) return "";
        int e = nameAddr.indexOf(';', t);
        return e < 0 ? nameAddr.substring(t + 4).trim() : nameAddr.substring(t + 4, e).trim();
    }

    private static String param(String h, String name) {
        int i = h.indexOf(name + "=\"");
        if (i < 0) return "";
        int e = h.indexOf('"', i + name.length() + 2);
        return e < 0 ? "" : h.substring(i + name.length() + 2, e);
    }

    /** Dispatches one received SIP request or response. */
    public void processSIPResponse(ByteArray msg) {
        try {
            int eol = msg.iTelStrstr("\r\n");
            String first = eol < 0 ? msg.toString() : new String(msg.arr, msg.offset, eol, java.nio.charset.StandardCharsets.UTF_8);
            String cseq = header(msg, "CSeq");
            String[] cs = cseq.split(" ");
            int seq = 0;
            try {
                seq = Integer.parseInt(cs[0].trim());
            } catch (NumberFormatException ignored) {
            }
            String method = cs.length > 1 ? cs[1].trim() : "";
            if (first.startsWith("SIP/2.0")) {
                int code = Integer.parseInt(first.substring(8, 11));
                processResponse(msg, code, first, method, seq, cseq);
            } else {
                processRequest(msg, first.substring(0, Math.max(first.indexOf(' '), 0)), cseq, seq);
            }
        } catch (Exception e) {
            Timber.e(e, "could not process SIP message");
        }
    }

    private void processResponse(ByteArray msg, int code, String first, String method, int seq, String cseq) {
        String callID = header(msg, "Call-ID");
        if (code == 401 || code == 407) {
            String h = header(msg, code == 401 ? "WWW-Authenticate" : "Proxy-Authenticate");
            realm = param(h, "realm");
            nonce = param(h, "nonce");
            opaque = param(h, "opaque");
        }
        switch (method) {
            case "REGISTER":
                onRegisterResponse(msg, code, first);
                return;
            case "PUBLISH":
                if (code == 200) {
                    publishFlag = true;
                    publishETag = header(msg, "SIP-ETag");
                } else if (code == 412) {
                    publishETag = "";
                }
                return;
            case "SUBSCRIBE":
                if (subscriberQueue.containsKey(seq)) {
                    if (code >= 200) {
                        subscriberQueue.remove(seq);
                        if (subscribeThread != null) subscribeThread.remove(seq);
                    }
                    return;
                }
                break;
            case "OPTIONS":
                return;
            case "INVITE": {
                CallParameters cp = call(callID);
                if (cp != null) {
                    onInviteResponse(cp, msg, code);
                    return;
                }
                break;
            }
            case "BYE":
            case "CANCEL":
            case "REFER":
                if (call(callID) != null) return;
                break;
            case "INFO":
                if (onInfoResponse(msg, code)) return;
                break;
            default:
                break;
        }
        if (call(callID) != null) return;
        MessageType type;
        if (code == 100) type = MessageType.IM_100_TRYING;
        else if (code == 404) type = MessageType.IM_404_NOT_FOUND;
        else if (code >= 200 && code < 300) type = MessageType.IM_200_OK_RECV;
        else return;
        im().PushFromRecvThread(new ByteArray(msg), cseq, code, seq, type, MessageStatus.INVALID);
    }

    private void onRegisterResponse(ByteArray msg, int code, String first) {
        registrationUnrepliedCount = 0;
        if (code == 401 || code == 407) {
            // the challenged REGISTER again, with credentials: an unregister stays one
            registration(lastRegisterExpires);
            return;
        }
        if (code == 200) {
            String expires = header(msg, "Expires");
            boolean unregister = expires.equals("0");
            boolean wasRegistered = registrationFlag;
            registrationFlag = !unregister;
            // the currency first, so that the balance is shown with it
            String currency = header(msg, "Currency");
            if (!currency.isEmpty()) currentCurrency = currency;
            String balance = header(msg, "Balance");
            if (!balance.isEmpty()) {
                currentBalance = balance;
                gotBalanceFromItelSwitchPlus = true;
                for (BalanceEventListener l : balanceEventListeners) l.updateBalance(balance, BalanceSource.ITEL_SWITCH);
            }
            String pinStatus = header(msg, "X-PIN-Status");
            if (pinStatus.matches("\\d+")) {
                for (DialerEventListener l : dialerEventListeners) l.updatePINStatus(Integer.parseInt(pinStatus));
            }
            if (unregister) return;
            SDKPrefManager.setLastOnlineTime(System.currentTimeMillis());
            for (GUIActionListener l : guiActionListeners) {
                l.updateRegistrationImage(true);
                l.updateDisplayStatus(DisplayStatus.Registered);
            }
            if (!wasRegistered) {
                callState = callState == CallState.INITIATING ? CallState.READY : callState;
                for (DialerEventListener l : dialerEventListeners) l.fireRegisteredEvent();
                for (LoginStateListener l : loginStateListeners) l.onLoginSuccess();
                if (stunInfo.IM) {
                    for (MessageProcessorEventListener l : messageProcessorEventListeners) l.startMessageProcessor();
                    startSubscription();
                }
            }
            return;
        }
        if (code == 403 || code == 404) {
            registrationFlag = false;
            String reason = first.length() > 12 ? first.substring(12) : "";
            for (GUIActionListener l : guiActionListeners) {
                l.updateRegistrationImage(false);
                l.updateDisplayStatus(DisplayStatus.InvalidLogin);
            }
            for (DialerEventListener l : dialerEventListeners) l.onInvalidLogin(code, reason);
            for (LoginStateListener l : loginStateListeners) l.onLoginFailed();
            pauseRegistration();
        }
    }

    private void onInviteResponse(CallParameters cp, ByteArray msg, int code) {
        String id = cp.inviteCallIDStr.toString();
        String toTagValue = tagOf(header(msg, "To"));
        if (!toTagValue.isEmpty()) cp.inviteToTag.copy(toTagValue);
        if (code == 401 || code == 407) {
            if (!cp.isChallengingInvite) {
                cp.isChallengingInvite = true;
                sendInDialog(cp, "ACK", null, null, null);
                cp.inviteCallID = ++CallParameters.inviteSequence;
                cp.inviteBranch.copy("z9hG4bK" + random(8));
                cp.inviteToTag.reset();
                sendInvite(cp);
            }
            return;
        }
        CallState state;
        switch (code) {
            case 100: state = CallState.TRYING; break;
            case 180: state = CallState._180_RING; break;
            case 181: state = CallState._181_CALL_BEING_FORWARDED; break;
            case 183: state = CallState._183_PROGRESS; cp.didReceived183 = true; break;
            default: state = code >= 200 && code < 300 ? CallState._200_OK : null;
        }
        if (state == CallState._200_OK) {
            applySdp(cp, msg);
            sendInDialog(cp, "ACK", null, null, null);
            if (cp.callState == CallState._200_OK) return;
            cp.callState = state;
            callState = state;
            startMedia(cp);
            CallLifecycle.connected(this, cp);
            InCallReports.answered(this, cp, header(msg, "X-iTelRate"));
            for (CallEventListener l : callEventListeners) {
                l.callConnected(cp.mediaInfo.audioPayloadType);
                l.updateCallStatus(id, state);
            }
            return;
        }
        if (state != null) {
            if (state == CallState._183_PROGRESS) applySdp(cp, msg);
            cp.callState = state;
            callState = state;
            for (CallEventListener l : callEventListeners) l.updateCallStatus(id, state);
            return;
        }
        if (code >= 300) {
            sendInDialog(cp, "ACK", null, null, null);
            endCall(cp, true);
            // the screens read the reason ("Reason: SIP ...;text=") from the response itself
            for (GUIActionListener l : guiActionListeners) l.callDisconnectedWithErrorMessage(code, msg.toString());
        }
    }

    private boolean onInfoResponse(ByteArray msg, int code) {
        String event = header(msg, "Event");
        if (event.isEmpty()) return false;
        String body = bodyOf(msg);
        switch (event) {
            case "balance":
                String balance = header(msg, "Balance");
                if (!balance.isEmpty()) currentBalance = balance;
                for (BalanceEventListener l : balanceEventListeners) l.updateBalance(balance, BalanceSource.ITEL_SWITCH);
                return true;
            case "rate":
                for (BalanceEventListener l : balanceEventListeners) l.processRateTalkTime(body);
                return true;
            case "call-forward":
                String action = header(msg, "X-Action");
                // a refusal hands on no number or status, which the screen shows as failed
                String result = code < 300 ? body : null;
                for (CallForwardActionListener l : callForwardActionListeners) {
                    if (action.equals("query")) l.onCallForwardingQueryCompleted(result);
                    else if (action.equals("set")) l.onCallForwardingAddOrChangeCompleted(result);
                    else l.onCallForwardingDisableCompleted(result);
                }
                return true;
            default:
                return code >= 200 && !event.equalsIgnoreCase("Group Chat");
        }
    }

    private static String bodyOf(ByteArray msg) {
        int i = msg.iTelStrstr("\r\n\r\n");
        if (i < 0) return "";
        int start = i + 4;
        int len = msg.length - start;
        try {
            String cl = header(msg, "Content-Length");
            if (!cl.isEmpty()) len = Math.min(len, Integer.parseInt(cl));
        } catch (NumberFormatException ignored) {
        }
        return new String(msg.arr, msg.offset + start, Math.max(len, 0), java.nio.charset.StandardCharsets.UTF_8);
    }

    private void processRequest(ByteArray msg, String method, String cseq, int seq) {
        String callID = header(msg, "Call-ID");
        CallParameters cp = call(callID);
        switch (method) {
            case "INVITE":
                if (cp == null && refusedAsBlocked(msg)) return;
                onInvite(msg, cp, callID);
                return;
            case "ACK":
                if (cp != null) return;
                im().PushFromRecvThread(new ByteArray(msg), cseq, 0, seq, MessageType.IM_ACK_RECV, MessageStatus.INVALID);
                return;
            case "BYE":
            case "CANCEL":
                sendResponse(msg, 200, "OK", null, null, null);
                if (cp != null) {
                    if (method.equals("CANCEL") && cp.isIncomingCall()) {
                        sendResponse(cp.incomingCallInviteMessage, 487, "Request Terminated", null, null, null);
                        for (CallEventListener l : callEventListeners) l.onMissedCall(cp.dialedNumber.toString(), cp.mediaInfo.callType == CallConstants.CallTypes.CALLTYPE_VIDEO);
                    }
                    endCall(cp, true);
                }
                return;
            case "NOTIFY":
                sendResponse(msg, 200, "OK", null, null, null);
                if (cp != null && header(msg, "Event").equals("conference")) InCallReports.membersReported(this, cp, header(msg, "X-iTelMembers"));
                else onNotify(msg);
                return;
            case "OPTIONS":
                sendResponse(msg, 200, "OK", null, null, null);
                return;
            case "MESSAGE":
                if (refusedAsBlocked(msg)) return;
                im().PushFromRecvThread(new ByteArray(msg), cseq, 0, seq, MessageType.IM_RECEIVE, MessageStatus.IM_RECV);
                return;
            case "SUBSCRIBE":
                if (header(msg, "Event").equalsIgnoreCase("Group Chat")) {
                    MessageStatus st = header(msg, "Expires").equals("0") ? MessageStatus.IM_GROUP_LEAVE : MessageStatus.IM_GROUP_CREATE;
                    im().PushFromRecvThread(new ByteArray(msg), cseq, 0, seq, MessageType.IM_GROUP_SUBSCRIBE_RECV, st);
                } else {
                    sendResponse(msg, 200, "OK", null, null, null);
                }
                return;
            case "UPDATE":
                onUpdate(msg, cp, cseq, seq);
                return;
            case "INFO":
                sendResponse(msg, 200, "OK", null, null, null);
                if (header(msg, "Event").equals("p2p")) {
                    for (CallEventListener l : callEventListeners) l.changePeerToPeerInfo(userOf(header(msg, "From")), callID, bodyOf(msg));
                } else if (cp != null) {
                    for (CallEventListener l : callEventListeners) l.gotInCallInfoByUpdate(cp.dialedNumber.toString(), callID, bodyOf(msg));
                }
                return;
            default:
                sendResponse(msg, 501, "Not Implemented", null, null, null);
        }
    }

    /** A new call or a message from a number the user has blocked is declined. */
    private boolean refusedAsBlocked(ByteArray msg) {
        if (!dialerConfiguration.getDatabaseHook().isBlockedContact(userOf(header(msg, "From")))) return false;
        sendResponse(msg, 603, "Decline", null, null, null);
        return true;
    }

    private void onUpdate(ByteArray msg, CallParameters cp, String cseq, int seq) {
        String event = header(msg, "Event");
        if (cp != null) {
            sendResponse(msg, 200, "OK", null, null, null);
            String video = header(msg, "X-iTelVideo");
            String info = header(msg, "X-iTelCallInfo");
            String from = userOf(header(msg, "From"));
            for (CallEventListener l : callEventListeners) {
                if (!video.isEmpty()) l.changeVideoCallVideoPlayerState(from, cp.inviteCallIDStr.toString(), video.equals("1"));
                if (!info.isEmpty()) l.gotInCallInfoByUpdate(from, cp.inviteCallIDStr.toString(), info);
            }
            return;
        }
        if (event.equalsIgnoreCase("IM") && header(msg, "X-Status").equals("typing")) {
            sendResponse(msg, 200, "OK", null, null, null);
            String groupId = header(msg, "X-GroupID");
            boolean e2e = header(msg, "X-iTelInfo").contains("e2e=1");
            for (ChatEventListener l : chatEventListeners) l.typingMessage(userOf(header(msg, "From")), groupId, e2e);
            return;
        }
        if (event.equalsIgnoreCase("IM")) {
            im().PushFromRecvThread(new ByteArray(msg), cseq, 0, seq, MessageType.IM_SEEN_RECV, MessageStatus.IM_SEND_SEEN);
            return;
        }
        if (event.equalsIgnoreCase("Group Chat")) {
            String member = header(msg, "X-Member-Status");
            MessageStatus st = member.equals("1") ? MessageStatus.IM_GROUP_UPDATE_ADD
                    : member.equals("0") ? MessageStatus.IM_GROUP_UPDATE_REMOVE : MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE;
            im().PushFromRecvThread(new ByteArray(msg), cseq, 0, seq, MessageType.IM_GROUP_UPDATE_RECV, st);
            return;
        }
        sendResponse(msg, 200, "OK", null, null, null);
    }

    private void onInvite(ByteArray msg, CallParameters existing, String callID) {
        if (existing != null) {
            // re-INVITE: audio/video switch or hold
            applySdp(existing, msg);
            boolean video = header(msg, "X-iTelCallType").equals("video");
            existing.mediaInfo.callType = video ? CallConstants.CallTypes.CALLTYPE_VIDEO : CallConstants.CallTypes.CALLTYPE_AUDIO;
            ByteArray sdp = new ByteArray(1000);
            existing.mediaInfo.SDPMessage(sdp, false, true);
            sendResponse(msg, 200, "OK", null, "application/sdp", sdp);
            for (CallEventListener l : callEventListeners) l.switchAudioVideoFromIncomingInvite(video);
            return;
        }
        sendResponse(msg, 100, "Trying", null, null, null);
        if (CallState.isCallRunning(callState) && CallManager.getCallCount() > dialerConfiguration.getDynamicDataHook().allowedConcurrentIncomingCall()) {
            sendResponse(msg, 486, "Busy Here", null, null, null);
            return;
        }
        String refusal = CallLifecycle.refusalOf(userOf(header(msg, "From")));
        if (refusal != null) {
            sendResponse(msg, Integer.parseInt(refusal.substring(0, 3)), refusal.substring(4), null, null, null);
            return;
        }
        CallParameters cp = CallManager.initializeCallManager(this).getCallCreateIfNotExists(callID);
        cp.incomingCallInviteMessage = new ByteArray(msg);
        String from = header(msg, "From");
        cp.dialedNumber.copy(userOf(from));
        cp.inviteFromTag.copy(tagOf(from));
        cp.inviteCallID = 0;
        String cseq = header(msg, "CSeq");
        try {
            cp.inviteCallID = Integer.parseInt(cseq.split(" ")[0].trim());
        } catch (NumberFormatException ignored) {
        }
        boolean video = header(msg, "X-iTelCallType").equals("video");
        cp.mediaInfo.callType = video ? CallConstants.CallTypes.CALLTYPE_VIDEO : CallConstants.CallTypes.CALLTYPE_AUDIO;
        applySdp(cp, msg);
        cp.identity.copy(header(msg, "X-iTelIdentity"));
        for (CallEventListener l : callEventListeners) l.setCallInfo(cp);
        cp.callState = CallState.INCOMING;
        callState = CallState.INCOMING;
        sendResponse(msg, 180, "Ringing", null, null, null);
        for (CallEventListener l : callEventListeners) {
            l.startRinging(cp.dialedNumber.toString(), callID, cp.mediaInfo.callType);
            l.updateCallStatus(callID, CallState.INCOMING);
        }
    }

    /** Presence NOTIFY: pidf basic open/closed and note. */
    private void onNotify(ByteArray msg) {
        String body = bodyOf(msg);
        String user = userOf(header(msg, "From"));
        if (user.isEmpty() || !header(msg, "Event").startsWith("presence")) return;
        String note = between(body, "<note>", "</note>");
        String im = between(body, "<im:im>", "</im:im>");
        PresenceState state = PresenceState.Offline;
        if (body.contains("<basic>open</basic>")) {
            state = PresenceState.Online;
            for (PresenceState p : PresenceState.values()) if (p.getText().equalsIgnoreCase(im)) state = p;
        }
        long lastOnline = System.currentTimeMillis();
        try {
            String t = header(msg, "X-LastOnline");
            if (!t.isEmpty()) lastOnline = Long.parseLong(t);
        } catch (NumberFormatException ignored) {
        }
        for (DialerEventListener l : dialerEventListeners) l.updatePresenceState(user, state, note, lastOnline);
    }

    private static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0) return "";
        int j = s.indexOf(b, i + a.length());
        return j < 0 ? "" : s.substring(i + a.length(), j);
    }
}
