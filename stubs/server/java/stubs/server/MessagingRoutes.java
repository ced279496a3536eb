// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of messaging: chats, groups, attachments and SMS.
package stubs.server;

final class MessagingRoutes {
    private MessagingRoutes() {
    }

    static void register(BillingServer s) {
    }
}
