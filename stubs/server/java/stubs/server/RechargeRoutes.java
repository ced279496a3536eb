// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of recharge, payments, packages, balance transfer and bill pay.
package stubs.server;

import java.util.Map;

final class RechargeRoutes {
    private RechargeRoutes() {
    }

    static void register(BillingServer s) {
        s.route("/api/v2/rechargeByAPI.jsp", r -> rechargeByApi(s, r));
        s.route("/api/v2/paymentAPI.jsp", r -> paymentPage(s, r));
    }

    /** {"status","nonce"} for a failed nonce login, null when it passed. */
    private static BillingServer.Reply nonceLogin(BillingServer s, Request r) {
        BillingServer.Auth auth = s.auth(r);
        if (auth == BillingServer.Auth.OK) return null;
        if (auth == BillingServer.Auth.NO_USER) return BillingServer.json(Json.obj("status", "109", "msg", "Invalid user"));
        if (auth == BillingServer.Auth.BAD_PASSWORD) return BillingServer.json(Json.obj("status", "108", "msg", "Invalid password"));
        return BillingServer.json(Json.obj("status", "106", "nonce", s.store.issueNonce(s.user(r).user)));
    }

    /**
     * The payment page of a gateway (type paypal, stripe, ...) for an amount, after a nonce login. No
     * gateway is reachable from here, so the page answers that the payment was not received.
     */
    private static BillingServer.Reply paymentPage(BillingServer s, Request r) {
        BillingServer.Reply failure = nonceLogin(s, r);
        if (failure != null) return failure;
        return BillingServer.text("<html><body><h3>" + r.get("type") + "</h3><p>Payment of " + r.get("amount")
                + " not received: the gateway is not reachable.</p></body></html>");
    }

    /**
     * paymentType=getPossibleAmount lists the store's products ("productID,amount" rows); inAppPurchase
     * credits a purchase token once with its product's amount ("0<br/>..."; "138<br/>..." for a token
     * already credited). Other gateways' payments can't be confirmed here and are refused.
     */
    private static BillingServer.Reply rechargeByApi(BillingServer s, Request r) {
        if (r.get("paymentType").equals("getPossibleAmount")) {
            StringBuilder b = new StringBuilder("productID,amount");
            for (Object amount : s.store.creditAmounts) b.append("<br/>credit_").append(amount).append(',').append(amount);
            return BillingServer.text(b.toString());
        }
        BillingStore.Account a = s.store.account(r.get("CustomerID"));
        if (a == null) return BillingServer.text("109<br/>Invalid user");
        if (!r.get("paymentType").equals("inAppPurchase")) return BillingServer.text("120<br/>Payment not received");
        String token = r.get("Transaction_Ref");
        for (BillingStore.Account other : s.store.accounts.values()) {
            for (Map<String, Object> e : other.recharges) {
                if (token.equals(e.get("reference"))) return BillingServer.text("138<br/>Already received payment request");
            }
        }
        for (Object amount : s.store.creditAmounts) {
            if (r.get("prod_id").equals("credit_" + amount) && !token.isEmpty()) {
                a.balance += BillingStore.num(amount);
                s.store.logRecharge(a, BillingStore.num(amount), "inAppPurchase", token);
                return BillingServer.text("0<br/>Recharged");
            }
        }
        return BillingServer.text("114<br/>Unknown product");
    }
}
