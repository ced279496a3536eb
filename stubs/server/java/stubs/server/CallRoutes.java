// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of calls and media, and the billing check and the cost of a paid call that the SIP switch asks for.
package stubs.server;

import java.util.Map;

final class CallRoutes {
    private CallRoutes() {
    }

    static void register(BillingServer s) {
    }

    /**
     * Why a paid call from user to number is refused, in the reason texts of the switch that the
     * app reads, or null: a number without a call rate, or a balance below one minute at its rate.
     */
    static String paidCallRefusal(BillingServer s, String user, String number) {
        Map<String, Object> rate = BillingRoutes.rateFor(s, number, false);
        if (rate == null) return "Client Does Not Have Rate For " + number;
        double balance = s.balanceOf(user);
        if (Double.isNaN(balance) || balance < BillingStore.num(rate.get("rate"))) return "Client Does not have sufficient balance to make call";
        return null;
    }

    /**
     * A paid call's rate and currency, and the seconds it may last: the unused minutes of a talk-time
     * package the user holds (named as package=), else what the balance pays for at the rate.
     */
    static String paidCallCharge(BillingServer s, String user, String number) {
        Map<String, Object> rate = BillingRoutes.rateFor(s, number, false);
        if (rate == null) return null;
        String charge = "rate=" + BillingStore.str(rate.get("rate")) + ";currency=" + s.store.setting("currency", "");
        BillingStore.Account a = s.store.account(user);
        for (Map<String, Object> p : a == null ? java.util.List.<Map<String, Object>>of() : a.packages) {
            if (BillingStore.num(p.get("deActivationTime")) > System.currentTimeMillis() && BillingStore.num(p.get("unUsedMin")) > 0) {
                return charge + ";package=" + BillingStore.str(p.get("packageName")) + ";talktime=" + (long) (BillingStore.num(p.get("unUsedMin")) * 60);
            }
        }
        return charge + ";talktime=" + (long) (s.balanceOf(user) / BillingStore.num(rate.get("rate")) * 60);
    }

    /**
     * What a paid call from user to number that lasted millis costs, charged per started minute: its
     * minutes come first from the user's talk-time packages, as far as their unused minutes go (which
     * they lower), the rest at the number's rate.
     */
    static double paidCallCost(BillingServer s, String user, String number, long millis) {
        Map<String, Object> rate = BillingRoutes.rateFor(s, number, false);
        long minutes = (millis + 59_999) / 60_000;
        synchronized (s.store) {
            BillingStore.Account a = s.store.account(user);
            if (rate == null || a == null) return 0;
            for (Map<String, Object> p : a.packages) {
                long unused = (long) BillingStore.num(p.get("unUsedMin"));
                if (minutes == 0 || BillingStore.num(p.get("deActivationTime")) <= System.currentTimeMillis() || unused <= 0) continue;
                long used = Math.min(minutes, unused);
                p.put("unUsedMin", String.valueOf(unused - used));
                minutes -= used;
            }
        }
        return minutes * BillingStore.num(rate.get("rate"));
    }
}
