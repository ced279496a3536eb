// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the billing routes: vouchers (addFundAPI.jsp), balance transfer, rates, caller IDs, voicemail,
// server call history, packages and the recharge history. Payment gateways are not part of it.
package stubs.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class BillingRoutes {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private BillingRoutes() {
    }

    static void register(BillingServer s) {
        s.route("/api/addFundAPI.jsp", r -> addFund(s, r));
        s.route("/api/rechargeByAPI.jsp", r -> rechargeByApi(s, r));
        s.route("/api/checkRate.jsp", r -> rate(s, r));
        s.route("/api/checkRateJSON.jsp", r -> rateJson(s, r));
        s.route("/api/callerIDAPI.jsp", r -> callerId(s, r));
        s.route("/api/v2/callerIDAPI.jsp", r -> callerIdUpdate(s, r));
        s.route("/api/v2/voiceMailHandler.jsp", r -> voiceMail(s, r));
        s.route("/voiceMailFiles/", r -> FileRoutes.seedFile(s, "voicemails", r, "audio/mpeg"));
        s.route("/api/v2/clientCallHistory.jsp", r -> callHistory(s, r));
        s.route("/api/packageHandler.jsp", r -> packages(s, r, true));
        s.route("/api/packageApi.jsp", r -> packages(s, r, false));
        s.route("/api/rechargeHistoryAPI.jsp", r -> rechargeHistory(s, r));
    }

    /** The reply for a failed nonce login in the "status=N[,nonce=X]" or the JSON form; null when it passed. */
    private static BillingServer.Reply gate(BillingServer s, Request r, boolean json) {
        BillingServer.Auth auth = s.auth(r);
        if (auth == BillingServer.Auth.OK) return null;
        if (!json) return FileRoutes.loginFailure(s, r, auth);
        switch (auth) {
            case NO_USER: return BillingServer.json(Json.obj("status", "109", "msg", "Invalid user"));
            case BAD_PASSWORD: return BillingServer.json(Json.obj("status", "108", "msg", "Invalid password"));
            default:
                return BillingServer.json(Json.obj("status", auth == BillingServer.Auth.NO_PASSWORD ? "110" : "106",
                        "nonce", s.store.issueNonce(s.user(r).user)));
        }
    }

    /** type=recharge with paymentType 1 (cardNo[, cardSerial]) or 3 (pinNo, pinPassword); type=balanceTransfer. */
    private static BillingServer.Reply addFund(BillingServer s, Request r) {
        BillingServer.Reply failure = gate(s, r, false);
        if (failure != null) return failure;
        BillingStore.Account a = s.user(r);
        if (r.get("type").equals("balanceTransfer")) {
            return BillingServer.text("status=" + transfer(s, a, r.get("pinNoToRecharge"), r.get("transferAmount")));
        }
        if (!r.get("type").equals("recharge")) return BillingServer.text("status=114");
        boolean card = r.get("paymentType").equals("1");
        String code = card ? r.get("cardNo") : r.get("pinNo");
        if (code.isEmpty()) return BillingServer.text("status=105");
        Map<String, Object> voucher = s.store.vouchers.get(code.trim());
        if (voucher == null) return BillingServer.text(card ? "status=119" : "status=103");
        if (card && !r.get("cardSerial").isEmpty() && !r.get("cardSerial").equals(BillingStore.str(voucher.get("serial")))) {
            return BillingServer.text("status=119");
        }
        if (!card && !r.get("pinPassword").equals(BillingStore.str(voucher.get("password")))) return BillingServer.text("status=103");
        if (voucher.get("usedBy") != null) return BillingServer.text(card ? "status=120<br/>message=This code is already used" : "status=120");
        double amount = BillingStore.num(voucher.get("amount"));
        voucher.put("usedBy", a.user);
        a.balance += amount;
        s.store.logRecharge(a, amount, "voucher", code);
        String currency = s.store.setting("currency", "");
        return BillingServer.text(card ? "status=118<br/>message=Recharged " + BillingStore.money(amount) + " " + currency
                + ". New balance " + BillingStore.money(a.balance) + " " + currency : "status=118");
    }

    /** Moves credit to another account: 118 done, 114 no such receiver or a bad amount, 120 too little balance. */
    private static int transfer(BillingServer s, BillingStore.Account from, String to, String amountText) {
        BillingStore.Account target = s.store.account(to.replaceAll("\\D", ""));
        double amount = BillingStore.num(amountText);
        if (target == null || target == from || amount <= 0) return 114;
        if (from.balance < amount) return 120;
        from.balance -= amount;
        target.balance += amount;
        s.store.logRecharge(from, -amount, "transfer", target.user);
        s.store.logRecharge(target, amount, "transfer", from.user);
        return 118;
    }

    /** paymentType=getPossibleAmount (login with an empty nonce) and type=balanceTransfer (nonce login). */
    private static BillingServer.Reply rechargeByApi(BillingServer s, Request r) {
        BillingStore.Account a = s.user(r);
        if (r.get("paymentType").equals("getPossibleAmount")) {
            if (a == null) return BillingServer.text("status=109");
            if (!BillingStore.md5(r.get("nonce") + a.user + a.password).equalsIgnoreCase(r.get("password"))) {
                return BillingServer.text("status=108");
            }
            StringBuilder b = new StringBuilder("status=0<br/>productID,amount");
            for (Object amount : s.store.creditAmounts) b.append("<br/>credit_").append(amount).append(',').append(amount);
            return BillingServer.text(b.toString());
        }
        BillingServer.Reply failure = gate(s, r, true);
        if (failure != null) return failure;
        if (!r.get("type").equals("balanceTransfer")) {
            return BillingServer.json(Json.obj("status", "114", "msg", "Payment gateways are not available"));
        }
        int code = transfer(s, a, r.get("pinNoToRecharge"), r.get("transferAmount"));
        if (code == 118) return BillingServer.json(Json.obj("status", "0", "msg", "Balance transfer successful",
                "balance", BillingStore.money(a.balance)));
        return BillingServer.json(Json.obj("status", String.valueOf(code),
                "msg", code == 120 ? "Insufficient balance" : "Invalid receiver or amount"));
    }

    /** The rate entry with the longest prefix of the number, among SMS or call rates. */
    static Map<String, Object> rateFor(BillingServer s, String number, boolean sms) {
        Map<String, Object> best = null;
        for (Map<String, Object> e : s.store.rates) {
            if (sms != "sms".equals(e.get("type"))) continue;
            String prefix = BillingStore.str(e.get("prefix"));
            if (number.startsWith(prefix) && (best == null || prefix.length() > BillingStore.str(best.get("prefix")).length())) best = e;
        }
        return best;
    }

    /** dialedNumber (or "SMS" + number): "rate<br/>currency<br/>name"; country: "prefix,name,rate</br>" lines. */
    private static BillingServer.Reply rate(BillingServer s, Request r) {
        String dialed = r.get("dialedNumber");
        if (!dialed.isEmpty()) {
            boolean sms = dialed.startsWith("SMS");
            String number = (sms ? dialed.substring(3) : dialed).replaceAll("\\D", "").replaceFirst("^00", "");
            Map<String, Object> e = rateFor(s, number, sms);
            if (e == null) return BillingServer.text("Not Found");
            return BillingServer.text(BillingStore.str(e.get("rate")) + "<br/>" + s.store.setting("currency", "") + "<br/>" + e.get("name"));
        }
        StringBuilder b = new StringBuilder();
        for (String type : new String[]{"mobile", "fixed"}) {
            for (Map<String, Object> e : countryRates(s, r.get("country"))) {
                if (type.equals(e.get("type"))) b.append(e.get("prefix")).append(',').append(e.get("name")).append(',').append(e.get("rate")).append("</br>");
            }
        }
        return BillingServer.text(b.length() == 0 ? "Not Found" : b.toString());
    }

    private static BillingServer.Reply rateJson(BillingServer s, Request r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : countryRates(s, r.get("country"))) out.add(Json.obj("name", e.get("name"), "rate", BillingStore.str(e.get("rate"))));
        return BillingServer.json(out);
    }

    private static List<Map<String, Object>> countryRates(BillingServer s, String country) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : s.store.rates) if (BillingStore.str(e.get("country")).equalsIgnoreCase(country.trim())) out.add(e);
        return out;
    }

    /** type get / add / remove with callerID. Failures carry status "1" and no digit 0 (the app looks for a "0"). */
    private static BillingServer.Reply callerId(BillingServer s, Request r) {
        BillingServer.Auth auth = s.auth(r);
        if (auth == BillingServer.Auth.NO_PASSWORD || auth == BillingServer.Auth.BAD_NONCE) {
            return BillingServer.json(Json.obj("status", "110", "nonce", s.store.issueNonce(s.user(r).user)));
        }
        if (auth != BillingServer.Auth.OK) return BillingServer.json(Json.obj("status", "1", "description", "Login failed"));
        BillingStore.Account a = s.user(r);
        String id = r.get("callerID").replaceAll("\\D", "");
        switch (r.get("type")) {
            case "get": {
                List<Object> ids = new ArrayList<>();
                for (Map<String, Object> c : a.callerIds) ids.add(BillingStore.str(c.get("callerID")));
                return BillingServer.json(Json.obj("status", "0", "callerID", ids));
            }
            case "add":
                if (id.length() < 6 || indexOfCallerId(a, id) >= 0) return BillingServer.json(Json.obj("status", "1", "description", "Invalid or known caller ID"));
                a.callerIds.add(Json.obj("callerID", id, "status", 1));
                return BillingServer.json(Json.obj("status", "0"));
            case "remove": {
                int k = indexOfCallerId(a, id);
                if (k < 0) return BillingServer.json(Json.obj("status", "1", "description", "Unknown caller ID"));
                a.callerIds.remove(k);
                return BillingServer.json(Json.obj("status", "0"));
            }
            default:
                return BillingServer.json(Json.obj("status", "1", "description", "Unknown type"));
        }
    }

    private static int indexOfCallerId(BillingStore.Account a, String id) {
        for (int k = 0; k < a.callerIds.size(); k++) if (BillingStore.str(a.callerIds.get(k).get("callerID")).equals(id)) return k;
        return -1;
    }

    /** type=update: callerID becomes newCallerID; with updatePhone=1 a missing old ID is added as the new one. */
    private static BillingServer.Reply callerIdUpdate(BillingServer s, Request r) {
        BillingServer.Auth auth = s.auth(r);
        if (auth == BillingServer.Auth.NO_PASSWORD || auth == BillingServer.Auth.BAD_NONCE) {
            return BillingServer.json(Json.obj("statusCode", 110, "nonce", s.store.issueNonce(s.user(r).user)));
        }
        if (auth != BillingServer.Auth.OK) return BillingServer.json(Json.obj("statusCode", auth == BillingServer.Auth.NO_USER ? 109 : 108));
        BillingStore.Account a = s.user(r);
        String old = r.get("callerID").replaceAll("\\D", "");
        String now = r.get("newCallerID").replaceAll("\\D", "");
        if (!r.get("type").equals("update") || now.length() < 6) return BillingServer.json(Json.obj("statusCode", 114));
        int k = indexOfCallerId(a, old);
        if (k >= 0) a.callerIds.get(k).put("callerID", now);
        else if (r.get("updatePhone").equals("1")) a.callerIds.add(Json.obj("callerID", now, "status", 1));
        else return BillingServer.json(Json.obj("statusCode", 114));
        return BillingServer.json(Json.obj("statusCode", 0));
    }

    /** requestType getVoiceMailSettings, setVoiceMailSettings, voiceMailDetails, deleteVoiceMail. */
    private static BillingServer.Reply voiceMail(BillingServer s, Request r) {
        BillingServer.Auth auth = s.auth(r);
        if (auth == BillingServer.Auth.NO_PASSWORD || auth == BillingServer.Auth.BAD_NONCE) {
            return BillingServer.json(Json.obj("statusCode", 110, "nonce", s.store.issueNonce(s.user(r).user)));
        }
        if (auth != BillingServer.Auth.OK) return BillingServer.json(Json.obj("statusCode", auth == BillingServer.Auth.NO_USER ? 109 : 108));
        BillingStore.Account a = s.user(r);
        Map<String, String> v = a.voiceMailSettings;
        switch (r.get("requestType")) {
            case "getVoiceMailSettings":
                return BillingServer.json(Json.obj("statusCode", 0, "VoiceMailSettings", Json.obj(
                        "status", (long) BillingStore.num(v.getOrDefault("status", "0")),
                        "voiceMailCondition", v.getOrDefault("voiceMailCondition", "ALWAYS"),
                        "voiceEmail", v.getOrDefault("voiceEmail", ""),
                        "forwardVoiceMailToEmail", v.getOrDefault("voiceEmail", "").isEmpty() ? 0 : 1)));
            case "setVoiceMailSettings": {
                String status = r.get("voiceMailStatus");
                String condition = r.get("voiceMailCondition").isEmpty() ? "ALWAYS" : r.get("voiceMailCondition");
                if (!status.equals("0") && !status.equals("1")) return BillingServer.json(Json.obj("statusCode", 114));
                if (!condition.matches("ALWAYS|UNAVAILABLE|NO_ANSWER|NOT_REACHABLE|BUSY")) return BillingServer.json(Json.obj("statusCode", 114));
                v.put("status", status);
                v.put("voiceMailCondition", condition);
                v.put("voiceEmail", r.get("voiceEmail"));
                v.put("voiceMailPassword", r.get("voiceMailPassword"));
                return BillingServer.json(Json.obj("statusCode", 0));
            }
            case "voiceMailDetails": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> m : a.voiceMails) {
                    Map<String, Object> row = new java.util.LinkedHashMap<>(m);
                    row.put("Receiver", a.user);
                    row.put("FileURL", r.baseUrl + "/voiceMailFiles/" + BillingStore.str(m.get("FileName")));
                    out.add(row);
                }
                return BillingServer.json(Json.obj("statusCode", 0, "voiceMails", out));
            }
            case "deleteVoiceMail":
                return BillingServer.json(Json.obj("statusCode",
                        a.voiceMails.removeIf(m -> BillingStore.str(m.get("voiceMailID")).equals(r.get("voiceMailID"))) ? 0 : 114));
            default:
                return BillingServer.json(Json.obj("statusCode", 114));
        }
    }

    /** The account's calls between fromTimeStamp and toTimeStamp, callType INCOMING or OUTGOING, as "cdrs". */
    private static BillingServer.Reply callHistory(BillingServer s, Request r) {
        BillingServer.Auth auth = s.auth(r);
        if (auth == BillingServer.Auth.NO_PASSWORD || auth == BillingServer.Auth.BAD_NONCE) {
            return BillingServer.json(Json.obj("status", 110, "nonce", s.store.issueNonce(s.user(r).user)));
        }
        if (auth != BillingServer.Auth.OK) return BillingServer.json(Json.obj("errorCode", auth == BillingServer.Auth.NO_USER ? 109 : 108));
        BillingStore.Account a = s.user(r);
        long from = (long) BillingStore.num(r.get("fromTimeStamp"));
        long to = r.get("toTimeStamp").isEmpty() ? Long.MAX_VALUE : (long) BillingStore.num(r.get("toTimeStamp"));
        String direction = r.get("callType").toLowerCase();
        List<Object> cdrs = new ArrayList<>();
        for (Map<String, Object> c : a.calls) {
            long start = (long) BillingStore.num(c.get("start"));
            if (start < from || start > to || (!direction.isEmpty() && !direction.equals(c.get("direction")))) continue;
            String status = r.get("callStatus");
            long duration = (long) BillingStore.num(c.get("duration"));
            if (status.equals("ANSWERED") && duration == 0 || status.equals("MISSED") && duration > 0) continue;
            boolean incoming = "incoming".equals(c.get("direction"));
            String other = BillingStore.str(c.get("number"));
            cdrs.add(Json.obj("cdrID", BillingStore.str(c.get("callID")), "callID", BillingStore.str(c.get("callID")),
                    "duration", String.valueOf(duration), "call_cost", BillingStore.str(c.get("cost")),
                    "connectTimestamp", String.valueOf(start), "si", "1", "callerID", incoming ? other : a.user,
                    "dialed_no", incoming ? a.user : other, "region", BillingStore.str(c.get("region")),
                    "callType", c.containsKey("callType") ? BillingStore.str(c.get("callType")) : "4"));
        }
        return BillingServer.json(Json.obj("status", 0, "cdrs", cdrs));
    }

    /**
     * type getAvailablePackages, getAvailablePackagesByGroupID (groupID), getSubscribedPackages, subscribePackage
     * (packageID, paid from the balance). packageHandler.jsp lists in JSON, packageApi.jsp in "<br/>" text;
     * subscribing answers "status=N<br/>message" on both.
     */
    private static BillingServer.Reply packages(BillingServer s, Request r, boolean json) {
        BillingServer.Reply failure = gate(s, r, json);
        if (failure != null) return failure;
        BillingStore.Account a = s.user(r);
        String currency = s.store.setting("currency", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (r.get("type")) {
            case "getAvailablePackagesByGroupID":
            case "getAvailablePackages":
                for (Map<String, Object> p : s.store.packages) {
                    if (r.get("type").endsWith("GroupID") && !BillingStore.str(p.get("group")).equals(r.get("groupID"))) continue;
                    rows.add(Json.obj("packageID", BillingStore.str(p.get("id")), "packageName", BillingStore.str(p.get("name")),
                            "packageValue", BillingStore.money(BillingStore.num(p.get("price"))),
                            "validityPeriod", BillingStore.str(p.get("validityDays")), "availableMins", BillingStore.str(p.get("minutes")),
                            "groupID", BillingStore.str(p.get("group")), "groupName", BillingStore.str(p.get("groupName")),
                            "currencySymbol", currency, "packageType", "0"));
                }
                break;
            case "getSubscribedPackages":
                long now = System.currentTimeMillis();
                for (Map<String, Object> p : a.packages) {
                    if (BillingStore.num(p.get("deActivationTime")) < now) continue;
                    String validity = "";
                    for (Map<String, Object> q : s.store.packages) if (BillingStore.str(q.get("id")).equals(BillingStore.str(p.get("packageID")))) validity = BillingStore.str(q.get("validityDays"));
                    rows.add(Json.obj("packageID", BillingStore.str(p.get("packageID")), "packageName", BillingStore.str(p.get("packageName")),
                            "packageValue", BillingStore.str(p.get("packageValue")), "validity", validity,
                            "activationDate", String.valueOf((long) BillingStore.num(p.get("activationTime"))),
                            "deActivationDate", String.valueOf((long) BillingStore.num(p.get("deActivationTime"))),
                            "autoRenew", "0", "unUsedMin", BillingStore.str(p.get("unUsedMin")),
                            "groupID", BillingStore.str(p.get("groupID")), "groupName", BillingStore.str(p.get("groupName"))));
                }
                break;
            case "subscribePackage": {
                Map<String, Object> p = null;
                for (Map<String, Object> q : s.store.packages) if (BillingStore.str(q.get("id")).equals(r.get("packageID"))) p = q;
                if (p == null) return BillingServer.text("status=114<br/>Unknown package");
                double price = BillingStore.num(p.get("price"));
                if (a.balance < price) return BillingServer.text("status=120<br/>Insufficient balance");
                a.balance -= price;
                long start = System.currentTimeMillis();
                a.packages.add(Json.obj("packageID", BillingStore.str(p.get("id")), "packageName", BillingStore.str(p.get("name")),
                        "packageValue", BillingStore.money(price), "activationTime", start,
                        "deActivationTime", start + (long) BillingStore.num(p.get("validityDays")) * DAY_MS,
                        "unUsedMin", BillingStore.str(p.get("minutes")), "groupID", BillingStore.str(p.get("group")),
                        "groupName", BillingStore.str(p.get("groupName"))));
                s.store.logRecharge(a, -price, "package", BillingStore.str(p.get("id")));
                return BillingServer.text("status=0<br/>Package subscribed");
            }
            default:
                return json ? BillingServer.json(Json.obj("status", "114", "msg", "Unknown type")) : BillingServer.text("status=114");
        }
        if (json) return BillingServer.json(Json.obj("status", "0", "response", rows));
        StringBuilder b = new StringBuilder("status=0");
        if (!rows.isEmpty()) b.append("<br/>").append(String.join(",", rows.get(0).keySet()));
        for (Map<String, Object> row : rows) {
            List<String> values = new ArrayList<>();
            for (Object v : row.values()) values.add(BillingStore.str(v).replace(",", " "));
            b.append("<br/>").append(String.join(",", values));
        }
        return BillingServer.text(b.toString());
    }

    /**
     * "Amount,Time,Method<br/>" then one row per credit or debit between fromTime and toTime; for
     * type=rechargeHistory "status=122" then the last historyCount rows, "<br>" apart.
     */
    private static BillingServer.Reply rechargeHistory(BillingServer s, Request r) {
        BillingServer.Reply failure = gate(s, r, false);
        if (failure != null) return failure;
        BillingStore.Account a = s.user(r);
        if (r.get("type").equals("rechargeHistory")) {
            StringBuilder b = new StringBuilder("status=122");
            int count = (int) BillingStore.num(r.get("historyCount"));
            for (Map<String, Object> e : a.recharges.subList(Math.max(0, a.recharges.size() - count), a.recharges.size())) {
                b.append("<br>").append(BillingStore.money(BillingStore.num(e.get("amount")))).append(',')
                        .append(new Date((long) BillingStore.num(e.get("time")))).append(',').append(e.get("method"));
            }
            return BillingServer.text(b.toString());
        }
        long from = (long) BillingStore.num(r.get("fromTime"));
        long to = r.get("toTime").isEmpty() ? Long.MAX_VALUE : (long) BillingStore.num(r.get("toTime"));
        StringBuilder b = new StringBuilder("Amount,Time,Method");
        for (Map<String, Object> e : a.recharges) {
            long time = (long) BillingStore.num(e.get("time"));
            if (time < from || time > to) continue;
            b.append("<br/>").append(BillingStore.money(BillingStore.num(e.get("amount")))).append(',').append(time).append(',').append(e.get("method"));
        }
        return BillingServer.text(b.toString());
    }
}
