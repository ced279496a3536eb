// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of calls and media.
package stubs.server;

final class CallRoutes {
    private CallRoutes() {
    }

    static void register(BillingServer s) {
    }
}
