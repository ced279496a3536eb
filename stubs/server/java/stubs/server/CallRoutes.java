// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of calls and media, and the billing check of a paid call that the SIP switch asks for.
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

    /** A paid call's rate and currency, and the seconds that user's balance pays for at that rate, as "rate=..;currency=..;talktime=..". */
    static String paidCallCharge(BillingServer s, String user, String number) {
        Map<String, Object> rate = BillingRoutes.rateFor(s, number, false);
        if (rate == null) return null;
        double perMinute = BillingStore.num(rate.get("rate"));
        return "rate=" + BillingStore.str(rate.get("rate")) + ";currency=" + s.store.setting("currency", "") + ";talktime="
                + (long) (s.balanceOf(user) / perMinute * 60);
    }
}
