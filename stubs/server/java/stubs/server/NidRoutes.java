// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of NID capture and verification, notifications and location.
package stubs.server;

final class NidRoutes {
    private NidRoutes() {
    }

    static void register(BillingServer s) {
    }
}
