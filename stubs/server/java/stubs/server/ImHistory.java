// Part of the SignallingServer stand-in (see there): the IM history kept per user. The switch records each
// MESSAGE it relays for its sender and its recipients (the members of a group), once per Call-ID; the
// WebSocket IM server's history request (103) hands a user's entries out, newest first, in the form of the
// app's HistoryMessage.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ImHistory {
    private static final int PAGE = 50;

    /** User to (Call-ID to entry). */
    private final Map<String, Map<String, Map<String, Object>>> byUser = new ConcurrentHashMap<>();

    /** Records a MESSAGE from sender to target (a user, or the group groupId) for every one of users. */
    void record(SipSwitch.Msg m, String sender, String target, String groupId, Collection<String> users) {
        long time;
        try {
            time = Long.parseLong(m.header("Timestamp"));
        } catch (NumberFormatException e) {
            time = System.currentTimeMillis();
        }
        Map<String, Object> entry = Json.obj("callID", m.header("Call-ID"), "sender", sender, "rcvr", target,
                "groupID", groupId.matches("\\d+") ? Long.parseLong(groupId) : -1L, "content", new String(m.body, StandardCharsets.UTF_8),
                "time", time, "itelInfo", m.header("X-iTelInfo"), "status", 0, "editCount", 0);
        for (String u : users) byUser.computeIfAbsent(u, k -> new ConcurrentHashMap<>()).putIfAbsent(m.header("Call-ID"), entry);
    }

    /** Entries of user before time, newest first, of the chat with peer or the group gid ("-1"/-1: every chat). */
    List<Map<String, Object>> before(String user, long time, String peer, long gid) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> e : byUser.getOrDefault(user, Map.of()).values()) {
            if ((Long) e.get("time") >= time) continue;
            long group = (Long) e.get("groupID");
            if (gid != -1 && group != gid) continue;
            if (gid == -1 && !"-1".equals(peer) && !peer.isEmpty() && (group != -1 || !(peer.equals(e.get("sender")) || peer.equals(e.get("rcvr"))))) continue;
            found.add(e);
        }
        found.sort((a, b) -> Long.compare((Long) b.get("time"), (Long) a.get("time")));
        return found.size() > PAGE ? new ArrayList<>(found.subList(0, PAGE)) : found;
    }
}
