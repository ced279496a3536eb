// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of recharge, payments, packages, balance transfer and bill pay.
package stubs.server;

final class RechargeRoutes {
    private RechargeRoutes() {
    }

    static void register(BillingServer s) {
    }
}
