// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// messaging: SMS reach it from the sign-up server's SMS
// requests (SignUpService), and go into the sender's SMS history (api/smsHistoryAPI.jsp).
package stubs.server;

final class MessagingRoutes {
    private MessagingRoutes() {
    }

    /** Sends an SMS of a billing account: recorded in its SMS history; false for an unknown account. */
    static boolean sendSms(BillingServer s, String user, String to, String text) {
        if (Double.isNaN(s.balanceOf(user))) return false;
        s.recordSms(user, true, to, text, 0);
        return true;
    }
}
