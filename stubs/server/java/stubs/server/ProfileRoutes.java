// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of account, profile, settings and privacy.
package stubs.server;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void register(BillingServer s) {
    }
}
