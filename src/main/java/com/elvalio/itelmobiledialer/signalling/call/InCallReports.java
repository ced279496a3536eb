package com.elvalio.itelmobiledialer.signalling.call;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the switch reports about a running call: the members of a merged call (a NOTIFY "Event:
 * conference" in its dialog with "X-iTelMembers: a;b;c"), told to the CallEventListeners as
 * participants added and removed, the first report accepting the merge; and what a paid call
 * costs (its answer's "X-iTelRate: rate=..;currency=..;talktime=<seconds>[;package=..]"), told to
 * the GUIActionListeners as the rate, package and talk time during the call.
 */
public final class InCallReports {
    private static final Map<String, Set<String>> members = new ConcurrentHashMap<>();

    private InCallReports() {
    }

    public static void membersReported(SIPProvider sp, CallParameters cp, String list) {
        String id = cp.inviteCallIDStr.toString();
        Set<String> now = new LinkedHashSet<>();
        for (String n : list.split(";")) if (!n.trim().isEmpty()) now.add(n.trim());
        Set<String> before = members.put(id, now);
        for (CallEventListener l : sp.getCallEventListeners()) {
            if (before != null) for (String n : before) if (!now.contains(n)) l.removeCallParticipants(n);
            for (String n : now) l.addCallParticipants(n);
            if (before == null) l.sendConferenceAcceptedMessage(id);
        }
    }

    public static void ended(CallParameters cp) {
        members.remove(cp.inviteCallIDStr.toString());
    }

    public static void answered(SIPProvider sp, CallParameters cp, String rateReport) {
        if (rateReport.isEmpty()) return;
        String rate = param(rateReport, "rate"), pkg = param(rateReport, "package"), talkTime = param(rateReport, "talktime");
        long seconds = talkTime.matches("\\d+") ? Long.parseLong(talkTime) : 0;
        for (GUIActionListener l : sp.getGUIActionListener()) {
            l.updateCallRateDuringCall(rate + " " + param(rateReport, "currency") + "/min");
            if (!pkg.isEmpty()) l.updateCallPackageDuringCall(pkg);
            l.updateCallPackageTalktimeRateDuration(cp.inviteCallIDStr.toString(), pkg, talkTime, rate, seconds, "", "");
        }
    }

    private static String param(String report, String name) {
        for (String p : report.split(";")) if (p.trim().startsWith(name + "=")) return p.trim().substring(name.length() + 1);
        return "";
    }
}
