package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.protocol.ProtocolInfo;
import com.elvalio.itelmobiledialer.servermanager.ProvisioningResponseReceiver;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Provisioning ("STUN") client. The request is a UTF-8 text of lines
 * <pre>
 * STUN2=&lt;operator code&gt;
 * U=&lt;sip user name&gt;
 * V=&lt;app version&gt;
 * IMEI=&lt;device id&gt;
 * OS=ANDROID
 * </pre>
 * sent over UDP (or TCP, framed by a two-byte length, when the configuration asks for TCP
 * provisioning) to the provisioning server. The reply starts with "STUN2=OK" and carries the
 * "KEY=value" lines that {@link StunInfo#parse} reads. A good reply is stored per operator code and
 * used when the server cannot be reached.
 * <p>
 * The server address is the setting {@link #PREF_PROVISIONING_SERVER} ("host:port") in the shared
 * preferences file {@link #PREFERENCES}; without it {@link #DEFAULT_PROVISIONING_SERVER} is used.
 */
public class STUNProvider {
    public static final String PREFERENCES = "SignallingPreference";
    public static final String PREF_PROVISIONING_SERVER = "provisioning_server";
    public static final String DEFAULT_PROVISIONING_SERVER = "provisioning.provider.example:3478";
    private static final int ATTEMPTS = 3;
    private static final String UDP_EXTENSION = "100";
    private static final String TCP_EXTENSION = "200";

    private final SIPProvider sipProvider;
    private volatile boolean replied;

    public STUNProvider(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    public static String getProvisioningServer(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return p.getString(PREF_PROVISIONING_SERVER, DEFAULT_PROVISIONING_SERVER);
    }

    public static void setProvisioningServer(Context context, String hostAndPort) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PREF_PROVISIONING_SERVER, hostAndPort).apply();
    }

    private String stunFileName() {
        return SipToolbox.getStunFileName(sipProvider.operatorCode, 0);
    }

    private byte[] buildRequest() {
        String r = "STUN2=" + sipProvider.operatorCode + "\r\n"
                + "U=" + sipProvider.getUserName() + "\r\n"
                + "V=" + SIPProvider.getVersion() + "\r\n"
                + "IMEI=" + sipProvider.deviceId + "\r\n"
                + "OS=ANDROID\r\n";
        return r.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Asks the provisioning server (a few attempts), falling back to the stored reply. Returns
     * true when StunInfo holds a switch address afterwards.
     */
    public boolean provision() {
        replied = false;
        try {
            InetSocketAddress server = ProtocolInfo.getSocketAddress(getProvisioningServer(sipProvider.getContext()));
            boolean tcp = SIPProvider.getConfiguaration().shouldSendTCPProvisioning();
            byte[] request = buildRequest();
            for (int i = 0; i < ATTEMPTS && !replied && SIPProvider.running; i++) {
                ProvisioningResponseReceiver receiver = new ProvisioningResponseReceiver(this, 0, tcp ? TCP_EXTENSION : UDP_EXTENSION,
                        server.getHostString(), server.getPort(), false);
                receiver.sendProvisioningRequestion(request, 0, request.length);
            }
        } catch (Exception e) {
            Timber.e(e, "provisioning request failed");
        }
        if (!replied) loadStoredReply();
        return SIPProvider.getStunInfo().provisioned;
    }

    private void loadStoredReply() {
        byte[] buffer = new byte[8192];
        int len = SipToolbox.readFromFile(sipProvider.getContext(), stunFileName(), buffer);
        if (len > 0 && SIPProvider.getStunInfo().parse(new String(buffer, 0, len, StandardCharsets.UTF_8)) > 0
                && SIPProvider.getStunInfo().provisioned) {
            Timber.i("using stored provisioning reply");
            sipProvider.onProvisioned(true);
        }
    }

    /** Applies a provisioning reply received by any of the receivers. */
    public synchronized void processStunResponse(byte[] data, int length, int mode, String source) {
        String text = new String(data, 0, length, StandardCharsets.UTF_8);
        if (!text.startsWith("STUN2=OK")) {
            Timber.w("provisioning reply refused from %s: %s", source, text.split("\r?\n")[0]);
            return;
        }
        if (SIPProvider.DEBUG) Timber.d("provisioning reply (mode %d) from %s", mode, source);
        if (SIPProvider.getStunInfo().parse(text) == 0 || !SIPProvider.getStunInfo().provisioned) return;
        replied = true;
        SipToolbox.saveToFile(sipProvider.getContext(), stunFileName(), data, 0, length);
        sipProvider.onProvisioned(true);
    }
}
