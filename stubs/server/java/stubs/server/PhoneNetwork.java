// Part of the SIP switch stand-in (SipSwitch): the phone network behind the switch, written from the app's
// SIPProvider, for a paid call (X-iTelPayment: PAID_CALL) to a number that no app user holds and that has a
// call rate (the switch refuses the others first). The line answers as an echo test line does: the INVITE
// gets 100 Trying and 180 Ringing, and after RING_MS a 200 OK (with the call's X-iTelRate) whose SDP names
// the caller's own media relay port, so that the caller's audio comes back to it. ACK is taken, BYE and
// CANCEL end the call (a CANCEL before the answer also gets 487 for its INVITE), any other request in the
// call gets 200 OK. The calls are told to SwitchCalls as the switch's other calls are, which has them
// charged at their end.
package stubs.server;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PhoneNetwork {
    private static final long RING_MS = 1500;

    private static final class Line {
        final SipSwitch.Msg invite;
        final InetSocketAddress caller;
        volatile boolean answered;

        Line(SipSwitch.Msg invite, InetSocketAddress caller) {
            this.invite = invite;
            this.caller = caller;
        }
    }

    private final SipSwitch sw;
    private final SwitchCallControl control;
    private final MediaRelay relay;
    /** Call-ID to the call the network holds. */
    private final Map<String, Line> lines = new ConcurrentHashMap<>();

    PhoneNetwork(SipSwitch sw, SwitchCallControl control, MediaRelay relay) {
        this.sw = sw;
        this.control = control;
        this.relay = relay;
    }

    /** A request to a number that no user holds: true when the network takes it, false for the switch's 404. */
    boolean onRequest(SipSwitch.Msg m, InetSocketAddress from, String fromUser) {
        String method = m.method(), callId = m.header("Call-ID");
        Line line = lines.get(callId);
        if (line == null) {
            if (!method.equals("INVITE") || !m.header("X-iTelPayment").equals("PAID_CALL") || m.header("To").contains("tag=")) return false;
            Line call = new Line(m, from);
            lines.put(callId, call);
            sw.calls.request("INVITE", callId, fromUser, m.targetUser());
            sw.respond(m, from, 100, "Trying", null, null, null);
            sw.respond(m, from, 180, "Ringing", null, null, null);
            SignallingServer.daemon("phone-network", () -> {
                try {
                    Thread.sleep(RING_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (lines.get(callId) != call) return;
                call.answered = true;
                sw.calls.answered(callId, 200);
                answer(m, from, fromUser, control.rateHeader(callId));
            });
            return true;
        }
        switch (method) {
            case "ACK":
                return true;
            case "INVITE":
                answer(m, from, fromUser, null);
                return true;
            case "BYE":
            case "CANCEL":
                lines.remove(callId);
                sw.respond(m, from, 200, "OK", null, null, null);
                if (method.equals("CANCEL") && !line.answered) sw.respond(line.invite, line.caller, 487, "Request Terminated", null, null, null);
                relay.passOn(m, fromUser);
                sw.calls.request(method, callId, fromUser, m.targetUser());
                return true;
            default:
                sw.respond(m, from, 200, "OK", null, null, null);
                return true;
        }
    }

    /** 200 OK to an INVITE of the call, with an SDP that names the caller's relay port: what it sends comes back. */
    private void answer(SipSwitch.Msg invite, InetSocketAddress to, String caller, String extraHeaders) {
        byte[] echo = relay.passOn(invite, caller);
        byte[] sdp = new SipSwitch.Msg(echo, echo.length).body;
        sw.respond(invite, to, 200, "OK", extraHeaders, "application/sdp", sdp);
    }
}
