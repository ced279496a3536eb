// Part of the SIP switch stand-in (SipSwitch): what it does itself, written from the app's SIPProvider,
// for the in-call controls and charging of its users' calls.
// - Merge: a REFER with "X-iTelConference: 1" in the dialog of one call, naming the other call of the same
//   user in its Refer-To (<sip:other@switch?Replaces=its Call-ID>), is accepted (202) and joins the three
//   parties: the media relay hands every party's packets on to both others (no mixing: each hears the
//   others' packets as they come), and the merging user gets a NOTIFY "Event: conference" in the kept
//   call's dialog listing the members (X-iTelMembers: a;b;c). When the member of the merged-away call hangs
//   up, the switch answers its BYE and tells the rest in the same way; when the kept call ends, the switch
//   ends the merged-away call's other party's call with a BYE.
// - Transfer: a REFER without it, in a call of the user with another party, naming a registered user in its
//   Refer-To, is accepted (202): the switch calls the named user on the other party's behalf, with the
//   other party's SDP; once answered, the other party's audio goes to the named user, and the switch
//   ends the transferring user's call with a BYE. A later BYE of either of the two is handed on to the
//   other by the switch.
// - Charging: the 200 OK of a paid call gets "X-iTelRate: rate=..;currency=..;talktime=<seconds>", with
//   ";package=<name>" when a talk-time package pays, that the billing stand-in works out for the caller
//   (SignallingServer.setPaidCallCharge); the call is told to SwitchCalls as paid, which has it charged at its end.
package stubs.server;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SwitchCallControl {
    private static final class Conference {
        final String user, keptCallId, mergedCallId, mergedParty;
        final List<String> members = new ArrayList<>();

        Conference(String user, String keptCallId, String mergedCallId, String mergedParty) {
            this.user = user;
            this.keptCallId = keptCallId;
            this.mergedCallId = mergedCallId;
            this.mergedParty = mergedParty;
        }
    }

    private final SipSwitch sw;
    private final MediaRelay relay;
    /** Call-ID of either merged call to its conference. */
    private final Map<String, Conference> conferences = new ConcurrentHashMap<>();
    /** Call-ID of a paid call to its X-iTelRate header. */
    private final Map<String, String> charges = new ConcurrentHashMap<>();
    /** The last SDP body a party of a call sent, by "Call-ID party". */
    private final Map<String, byte[]> sdps = new ConcurrentHashMap<>();
    /** A transfer, {the switch's call to the target, transferring user, transferee, target, the transferee's call}, by either Call-ID. */
    private final Map<String, String[]> transfers = new ConcurrentHashMap<>();
    /** Transaction keys of the requests the switch sent itself: their responses end here. */
    private final java.util.Set<String> own = ConcurrentHashMap.newKeySet();
    private int seq = 1;

    SwitchCallControl(SipSwitch sw, MediaRelay relay) {
        this.sw = sw;
        this.relay = relay;
    }

    /** A request the switch handles itself rather than passing it on; false to pass it on. */
    boolean onRequest(SipSwitch.Msg m, InetSocketAddress from, String fromUser) {
        String callId = m.header("Call-ID");
        if (m.method().equals("INVITE") && m.body.length > 0) sdps.put(callId + " " + fromUser, m.body);
        if (m.method().equals("BYE")) sdps.keySet().removeIf(k -> k.startsWith(callId + " "));
        if (m.method().equals("REFER") && m.header("X-iTelConference").equals("1")) {
            merge(m, from, fromUser);
            return true;
        }
        if (m.method().equals("REFER")) {
            transfer(m, from, fromUser);
            return true;
        }
        String[] t = transfers.get(callId);
        if (t != null && m.method().equals("BYE")) {
            sw.respond(m, from, 200, "OK", null, null, null);
            boolean fromTransferee = callId.equals(t[4]);
            request("BYE", fromTransferee ? t[0] : t[4], fromTransferee ? t[2] : t[1], fromTransferee ? t[3] : t[2], null, null);
            transfers.remove(t[0]);
            transfers.remove(t[4]);
            return true;
        }
        Conference c = conferences.get(callId);
        if (c == null || !m.method().equals("BYE")) return false;
        if (callId.equals(c.mergedCallId) && !fromUser.equals(c.user)) {
            // the member of the merged-away call leaves; the merging user has no such call any more
            sw.respond(m, from, 200, "OK", null, null, null);
            relay.passOn(m, fromUser);
            sw.calls.request("BYE", callId, fromUser, c.user);
            relay.unbridge(c.keptCallId);
            conferences.remove(callId);
            synchronized (c) {
                c.members.remove(fromUser);
            }
            tellMembers(c);
            return true;
        }
        // the kept call ends: so does the merged call's other party's
        conferences.remove(c.keptCallId);
        if (conferences.remove(c.mergedCallId) != null && callId.equals(c.keptCallId)) request("BYE", c.mergedCallId, c.user, c.mergedParty, null, null);
        return false;
    }

    private void merge(SipSwitch.Msg m, InetSocketAddress from, String user) {
        String referTo = m.header("Refer-To");
        int r = referTo.indexOf("?Replaces=");
        if (r < 0) {
            sw.respond(m, from, 400, "Bad Request", null, null, null);
            return;
        }
        String kept = m.header("Call-ID"), merged = referTo.substring(r + 10, referTo.indexOf('>', r) < 0 ? referTo.length() : referTo.indexOf('>', r));
        if (!relay.bridge(kept, merged, user)) {
            sw.respond(m, from, 481, "Call/Transaction Does Not Exist", null, null, null);
            return;
        }
        Conference c = new Conference(user, kept, merged, SipSwitch.userOf(referTo));
        c.members.add(user);
        c.members.add(m.targetUser());
        c.members.add(c.mergedParty);
        conferences.put(kept, c);
        conferences.put(merged, c);
        sw.respond(m, from, 202, "Accepted", null, null, null);
        tellMembers(c);
    }

    private void transfer(SipSwitch.Msg m, InetSocketAddress from, String user) {
        String callId = m.header("Call-ID"), transferee = m.targetUser(), target = SipSwitch.userOf(m.header("Refer-To"));
        byte[] sdp = sdps.get(callId + " " + transferee);
        if (sdp == null || sw.addressOf(target) == null) {
            sw.respond(m, from, 404, "Not Found", null, null, null);
            return;
        }
        sw.respond(m, from, 202, "Accepted", null, null, null);
        String id = "xfer" + SignallingServer.randomToken(16, "0123456789abcdef");
        transfers.put(callId, new String[]{id, user, transferee, target, callId});
        transfers.put(id, transfers.get(callId));
        request("INVITE", id, transferee, target, null, sdp);
    }

    /** The answer of the transfer's target: its audio is joined with the transferee's, and the transferring user's call ends. */
    private void transferAnswered(SipSwitch.Msg m, String[] t) {
        if (m.code() >= 300) return;
        request("ACK", t[0], t[2], t[3], null, null);
        relay.redirect(t[4], t[1], m);
        request("BYE", t[4], t[2], t[1], null, null);
    }

    /** A request of the switch's own from one user to another in a call, through the media relay when it has an SDP. */
    private void request(String method, String callId, String fromUser, String toUser, String extraHeaders, byte[] sdp) {
        InetSocketAddress to = sw.addressOf(toUser);
        if (to == null) return;
        String hostPort = SignallingServer.host() + ":" + sw.port();
        int n;
        synchronized (this) {
            n = seq++;
        }
        String head = method + " sip:" + toUser + "@" + hostPort + " SIP/2.0\r\n"
                + "Via: SIP/2.0/UDP " + hostPort + ";branch=z9hG4bK" + SignallingServer.randomToken(10, "0123456789") + "\r\n"
                + "From: <sip:" + fromUser + "@" + hostPort + ">;tag=sw\r\nTo: <sip:" + toUser + "@" + hostPort + ">\r\n"
                + "Call-ID: " + callId + "\r\nCSeq: " + n + " " + method + "\r\n" + (extraHeaders == null ? "" : extraHeaders)
                + (sdp == null ? "" : "Content-Type: application/sdp\r\n") + "Content-Length: " + (sdp == null ? 0 : sdp.length) + "\r\n\r\n";
        byte[] h = head.getBytes(StandardCharsets.ISO_8859_1);
        byte[] out = java.util.Arrays.copyOf(h, h.length + (sdp == null ? 0 : sdp.length));
        if (sdp != null) System.arraycopy(sdp, 0, out, h.length, sdp.length);
        own.add(callId + " " + n + " " + method);
        sw.send(sdp == null ? out : relay.passOn(new SipSwitch.Msg(out, out.length), fromUser), to);
    }

    /** A response to a request the switch sent itself ends here; false for any other. */
    boolean consumes(SipSwitch.Msg m) {
        if (!own.remove(m.transactionKey())) return false;
        if (m.code() < 200) own.add(m.transactionKey());
        String[] t = transfers.get(m.header("Call-ID"));
        if (t != null && m.cseqMethod().equals("INVITE") && m.code() >= 200) transferAnswered(m, t);
        return true;
    }

    /** NOTIFY "Event: conference" with the members, to the merging user in the kept call's dialog. */
    private void tellMembers(Conference c) {
        String members;
        synchronized (c) {
            members = String.join(";", c.members);
        }
        request("NOTIFY", c.keptCallId, c.mergedParty, c.user, "Event: conference\r\nX-iTelMembers: " + members + "\r\n", null);
    }

    /** A paid call passes the switch with what it costs the caller, as header text, or null. */
    void paid(String callId, String charge) {
        if (charge == null) return;
        charges.put(callId, charge);
        sw.calls.paid(callId);
    }

    /** The X-iTelRate header line for the answer of a paid call that the switch answers itself, or null. */
    String rateHeader(String callId) {
        String charge = charges.remove(callId);
        return charge == null ? null : "X-iTelRate: " + charge + "\r\n";
    }

    /** A response as it goes on: the answer of a paid call tells the caller its rate. */
    byte[] onResponse(SipSwitch.Msg m, byte[] out) {
        if (m.cseqMethod().equals("INVITE") && m.body.length > 0) sdps.put(m.header("Call-ID") + " " + SipSwitch.userOf(m.header("To")), m.body);
        if (!m.cseqMethod().equals("INVITE") || m.code() < 200) return out;
        String charge = charges.remove(m.header("Call-ID"));
        if (charge == null || m.code() >= 300) return out;
        byte[] add = ("X-iTelRate: " + charge + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
        int eol = m.first.length() + 2;
        byte[] b = new byte[out.length + add.length];
        System.arraycopy(out, 0, b, 0, eol);
        System.arraycopy(add, 0, b, eol, add.length);
        System.arraycopy(out, eol, b, eol + add.length, out.length - eol);
        return b;
    }
}
