// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the billing routes: vouchers and funds, rates, caller IDs, voicemail, packages and histories.
package stubs.server;

final class BillingRoutes {
    private BillingRoutes() {
    }

    static void register(BillingServer s) {
    }
}
