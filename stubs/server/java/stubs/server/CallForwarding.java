// Part of the SipSwitch stand-in (see there): each user's call-forwarding setting, kept in memory. The app
// asks the switch itself with INFO "Event: call-forward" and "X-Action: query|set|disable" (set names the
// number in "X-Target"); the answer's body is the forwarding number for query and set, and the status for
// disable. A set without a number is refused.
package stubs.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CallForwarding {
    final Map<String, String> targets = new ConcurrentHashMap<>();

    /** The answer's body for user's request, or null when the request is refused. */
    String apply(String user, String action, String target) {
        switch (action) {
            case "set":
                if (target.trim().isEmpty()) return null;
                targets.put(user, target.trim());
                SignallingServer.log("call forwarding of " + user + " set to " + target.trim());
                return target.trim();
            case "disable":
                targets.remove(user);
                SignallingServer.log("call forwarding of " + user + " disabled");
                return "disabled";
            case "query":
                return targets.getOrDefault(user, "");
            default:
                return null;
        }
    }
}
