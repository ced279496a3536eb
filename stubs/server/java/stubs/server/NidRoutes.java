// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of NID capture and verification, and each account's sign-up status (1 active, 2 blocked,
// 4 awaiting NID verification; the seed's "signupStatus" per account), which the switch and the sign-up
// server report. The operator's check of an uploaded NID is a test's own call to setSignUpStatus.
package stubs.server;

final class NidRoutes {
    private NidRoutes() {
    }

    static void register(BillingServer s) {
    }

    /** The account's sign-up status, or 0 when it has none. */
    static int status(BillingStore.Account a) {
        return a == null ? 0 : (int) BillingStore.num(a.profile.get("signupStatus"));
    }
}
