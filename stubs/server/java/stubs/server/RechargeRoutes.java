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
        s.route("/api/v2/btclBillPayment.jsp", r -> domainBill(s, r));
    }

    /** {"status", "nonce"} (or "msg") for a failed nonce login, null when it passed. */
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
     * already credited). No store is reachable to confirm a token, so only one marked paid
     * (BillingServer.markPurchasePaid) is credited; others, like other gateways' payments, are refused.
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
        if (!s.store.paidPurchases.contains(token)) return BillingServer.text("120<br/>Payment not received");
        for (Object amount : s.store.creditAmounts) {
            if (r.get("prod_id").equals("credit_" + amount) && !token.isEmpty()) {
                a.balance += BillingStore.num(amount);
                s.store.logRecharge(a, BillingStore.num(amount), "inAppPurchase", token);
                return BillingServer.text("0<br/>Recharged");
            }
        }
        return BillingServer.text("114<br/>Unknown product");
    }

    /**
     * Domain bills of the seed's "domainBills" (by payment token), after a nonce login: requestType
     * tokenCheck shows the bill, billPayment pays its amount from the balance. A bill marked "otp"
     * first answers statusCode 199 and "sends" an OTP (BillingServer.pendingOtp), then wants it back.
     */
    @SuppressWarnings("unchecked")
    private static BillingServer.Reply domainBill(BillingServer s, Request r) {
        BillingServer.Reply failure = nonceLogin(s, r);
        if (failure != null) return failure;
        BillingStore.Account a = s.user(r);
        Map<String, Object> bills = (Map<String, Object>) s.store.settings.get("domainBills");
        Map<String, Object> bill = bills == null ? null : (Map<String, Object>) bills.get(r.get("paymentToken"));
        if (bill == null) return BillingServer.json(Json.obj("errorCode", "404", "msg", "No bill for this token", "errorReason", "No bill for this token"));
        if (bill.get("paidBy") != null) return BillingServer.json(Json.obj("errorCode", "409", "msg", "This bill is already paid", "errorReason", "This bill is already paid"));
        double amount = BillingStore.num(bill.get("amount"));
        if (r.get("requestType").equals("tokenCheck")) {
            return BillingServer.json(Json.obj("errorCode", "200", "totalPayableAmt", BillingStore.money(amount),
                    "vatAmt", BillingStore.money(BillingStore.num(bill.get("vat"))), "serviceName", bill.get("serviceName"),
                    "clientEmail", bill.get("clientEmail")));
        }
        if (BillingStore.num(r.get("amount")) != amount) return BillingServer.json(Json.obj("errorCode", "400", "errorReason", "The amount is not the bill's"));
        if (a.balance < amount) return BillingServer.json(Json.obj("errorCode", "402", "errorReason", "Insufficient balance"));
        if (Boolean.TRUE.equals(bill.get("otp"))) {
            if (r.get("otp").isEmpty()) {
                a.profile.put("pendingOtp", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
                return BillingServer.json(Json.obj("statusCode", "199", "msg", "An OTP was sent to " + a.user));
            }
            if (!r.get("otp").equals(a.profile.remove("pendingOtp"))) return BillingServer.json(Json.obj("errorCode", "403", "errorReason", "Wrong OTP"));
        }
        a.balance -= amount;
        bill.put("paidBy", a.user);
        s.store.logRecharge(a, -amount, "domainBill", r.get("paymentToken"));
        return BillingServer.json(Json.obj("errorCode", "200", "status", "paid", "msg", "Bill payment successful"));
    }
}
