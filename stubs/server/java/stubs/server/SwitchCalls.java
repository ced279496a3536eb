// Part of the SIP switch stand-in (SipSwitch): the calls it connects between its users, told to a recorder
// when they end, with the SIP Call-ID as their call ID: an answered call at its BYE with its length in
// milliseconds, one that is cancelled or refused with length 0, and whether it is a paid call (its caller's
// record). A call the callee declines with 603 (the app's answer to a caller it blocked) is told for its
// caller alone. StandInServers records them on the billing stand-in in whole seconds, which charges the paid
// ones from their exact length and serves them as the call history.
package stubs.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SwitchCalls {
    interface Recorder {
        void record(String callId, String user, String direction, String number, long start, long millis, boolean paid);
    }

    private static final class Call {
        final String caller, callee;
        final long start = System.currentTimeMillis();
        volatile long answered;
        volatile boolean declined;

        Call(String caller, String callee) {
            this.caller = caller;
            this.callee = callee;
        }
    }

    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    /** Call-IDs of the paid calls, from the switch's paid-call check to their end. */
    private final java.util.Set<String> paid = ConcurrentHashMap.newKeySet();
    volatile Recorder recorder;

    /** A request relayed from one user to another. */
    void request(String method, String callId, String from, String to) {
        if (method.equals("INVITE")) calls.putIfAbsent(callId, new Call(from, to));
        else if (method.equals("BYE") || method.equals("CANCEL")) end(callId);
    }

    /** A call that passed the switch's paid-call check. */
    void paid(String callId) {
        paid.add(callId);
    }

    /** A final response to an INVITE relayed back to the caller. */
    void answered(String callId, int code) {
        Call c = calls.get(callId);
        if (c == null) return;
        c.declined = code == 603;
        if (code >= 300) end(callId);
        else if (c.answered == 0) c.answered = System.currentTimeMillis();
    }

    private void end(String callId) {
        Call c = calls.remove(callId);
        boolean charged = paid.remove(callId);
        Recorder r = recorder;
        if (c == null || r == null) return;
        long millis = c.answered == 0 ? 0 : System.currentTimeMillis() - c.answered;
        r.record(callId, c.caller, "outgoing", c.callee, c.start, millis, charged);
        if (!c.declined) r.record(callId, c.callee, "incoming", c.caller, c.start, millis, false);
    }
}
