// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of rates, caller ID, access numbers, voicemail and GSM forwarding.
package stubs.server;

final class TelephonyRoutes {
    private TelephonyRoutes() {
    }

    static void register(BillingServer s) {
    }
}
