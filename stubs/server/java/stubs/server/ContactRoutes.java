// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of contacts, presence, blocking and call history.
package stubs.server;

final class ContactRoutes {
    private ContactRoutes() {
    }

    static void register(BillingServer s) {
    }
}
