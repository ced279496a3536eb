// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// sign-up with a Firebase phone credential, video ads with the credit earned by watching them, and referrals.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(BillingServer s) {
        s.route("/api/signupWithFirebase.jsp", r -> firebaseSignUp(s, r));
        s.route("/api/v2/signupWithFirebase.jsp", r -> firebaseSignUp(s, r));
        s.route("/api/v2/adAPI.jsp", r -> ads(s, r));
        s.route("/api/referralAPI.jsp", r -> referral(s, r));
        s.route("/api/v2/passwordApi.jsp", r -> changePassword(s, r));
        s.route("/api/v2/changePin.jsp", r -> changeNumber(s, r));
        s.route("/api/v2/pinPermanentDeleteAPI.jsp", r -> deleteAccount(s, r));
        s.route("/api/gsmCallForwardingAPI.jsp", r -> gsmForwarding(s, r));
        s.route("/api/smsHistoryAPI.jsp", r -> smsHistory(s, r));
    }

    private static BillingServer.Reply jsonNonce(BillingServer s, Request r, String statusKey) {
        return BillingServer.json(Json.obj(statusKey, "110", "nonce", s.store.issueNonce(s.user(r).user)));
    }

    private static boolean needsNonce(BillingServer.Auth auth) {
        return auth == BillingServer.Auth.NO_PASSWORD || auth == BillingServer.Auth.BAD_NONCE;
    }

    /**
     * type=changePassword: currentPassword = md5(nonce + user + password), newPassword = Base64 of the new
     * password XOR-ed with the nonce (the app's transport form for it). A wrong current password gets no
     * answer: the app takes any answer to this request as a changed password.
     */
    private static BillingServer.Reply changePassword(BillingServer s, Request r) {
        BillingStore.Account a = s.user(r);
        if (a == null) return BillingServer.json(Json.obj("status", "109", "msg", "Invalid user"));
        String nonce = r.get("nonce");
        if (r.get("currentPassword").isEmpty() || !s.store.isNonceValid(nonce, a.user)) return jsonNonce(s, r, "status");
        if (!BillingStore.md5(nonce + a.user + a.password).equalsIgnoreCase(r.get("currentPassword"))) {
            return BillingServer.NO_ANSWER;
        }
        if (!r.get("type").equals("changePassword")) return BillingServer.json(Json.obj("status", "114", "msg", "Unknown type"));
        byte[] sent;
        try {
            sent = java.util.Base64.getMimeDecoder().decode(r.get("newPassword"));
        } catch (IllegalArgumentException e) {
            return BillingServer.json(Json.obj("status", "114", "msg", "Invalid new password"));
        }
        byte[] key = nonce.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (int k = 0; k < sent.length; k++) sent[k] ^= key[k % key.length];
        String password = new String(sent, java.nio.charset.StandardCharsets.UTF_8);
        if (password.isEmpty()) return BillingServer.json(Json.obj("status", "114", "msg", "Invalid new password"));
        a.password = password;
        s.accountChanged(a);
        return BillingServer.json(Json.obj("status", "0", "msg", "Password changed"));
    }

    /**
     * type=update with newPin: an OTP goes to the new number (statusCode 199); with newPin and that otp the
     * account moves to the new number (statusCode 0). The OTP is readable through BillingServer.pendingOtp.
     */
    private static BillingServer.Reply changeNumber(BillingServer s, Request r) {
        BillingServer.Auth auth = s.auth(r);
        if (needsNonce(auth)) return jsonNonce(s, r, "status");
        if (auth != BillingServer.Auth.OK) return BillingServer.json(Json.obj("statusCode", 108, "reason", "Login failed"));
        BillingStore.Account a = s.user(r);
        String number = r.get("newPin").replaceAll("\\D", "");
        if (!r.get("type").equals("update") || number.length() < 6) return BillingServer.json(Json.obj("statusCode", 114, "reason", "Invalid number"));
        if (s.store.account(number) != null) return BillingServer.json(Json.obj("statusCode", 2, "reason", "This number is already registered"));
        if (r.get("otp").isEmpty()) {
            a.profile.put("pendingNumber", number);
            a.profile.put("pendingOtp", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
            return BillingServer.json(Json.obj("statusCode", 199, "reason", "An OTP was sent to " + number));
        }
        if (!number.equals(a.profile.get("pendingNumber")) || !r.get("otp").equals(a.profile.get("pendingOtp"))) {
            return BillingServer.json(Json.obj("statusCode", 1, "reason", "Invalid OTP"));
        }
        a.profile.remove("pendingNumber");
        a.profile.remove("pendingOtp");
        s.store.accounts.remove(a.user);
        a.user = number;
        s.store.accounts.put(number, a);
        s.accountChanged(a);
        return BillingServer.json(Json.obj("statusCode", 0, "reason", "Number changed"));
    }

    private static BillingServer.Reply deleteAccount(BillingServer s, Request r) {
        BillingServer.Auth auth = s.auth(r);
        if (needsNonce(auth)) return jsonNonce(s, r, "status");
        if (auth != BillingServer.Auth.OK) return BillingServer.json(Json.obj("errorCode", auth == BillingServer.Auth.NO_USER ? 109 : 108));
        s.store.accounts.remove(s.user(r).user);
        return BillingServer.json(Json.obj("errorCode", 0));
    }

    /** service_type 1 turns GSM call forwarding on, 2 off. */
    private static BillingServer.Reply gsmForwarding(BillingServer s, Request r) {
        BillingServer.Auth auth = s.auth(r);
        if (needsNonce(auth)) return jsonNonce(s, r, "status");
        if (auth != BillingServer.Auth.OK) return BillingServer.json(Json.obj("status", auth == BillingServer.Auth.NO_USER ? "109" : "108"));
        String type = r.get("service_type");
        if (!type.equals("1") && !type.equals("2")) return BillingServer.json(Json.obj("status", "114"));
        s.user(r).profile.put("gsmCallForwarding", type.equals("1") ? "on" : "off");
        return BillingServer.json(Json.obj("status", "0"));
    }

    /** service_type 1: SMS the user sent, else SMS received; from_time / to_time in milliseconds (whole seconds) when given. */
    private static BillingServer.Reply smsHistory(BillingServer s, Request r) {
        BillingServer.Auth auth = s.auth(r);
        if (needsNonce(auth)) return BillingServer.json(Json.obj("statusCode", 110, "nonce", s.store.issueNonce(s.user(r).user)));
        if (auth != BillingServer.Auth.OK) return BillingServer.json(Json.obj("statusCode", auth == BillingServer.Auth.NO_USER ? 109 : 108));
        BillingStore.Account a = s.user(r);
        boolean sent = r.get("service_type").equals("1");
        long from = r.get("from_time").matches("\\d+") ? Long.parseLong(r.get("from_time")) : 0;
        long to = r.get("to_time").matches("\\d+") ? Long.parseLong(r.get("to_time")) : Long.MAX_VALUE;
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> m : a.sms) {
            long time = (long) BillingStore.num(m.get("time"));
            long second = time - time % 1000; // the app's from_time / to_time carry whole seconds
            if (sent != "sent".equals(m.get("direction")) || second < from || second > to) continue;
            String other = BillingStore.str(m.get("number"));
            data.add(Json.obj("referenceID", BillingStore.str(m.get("referenceID")), "requestTime", String.valueOf(time),
                    "smsContent", BillingStore.str(m.get("content")), "sender", sent ? a.user : other, "receiver", sent ? other : a.user));
        }
        return BillingServer.json(Json.obj("statusCode", "0", "data", data));
    }

    /**
     * mobileNumber, imei, requestID (the Firebase ID token), uid (XOR-ed with the number), osType, model,
     * vendor. A new number gets an account with a fresh password; the password goes back XOR-ed with the
     * Firebase uid and then with the number, as the app undoes it.
     */
    private static BillingServer.Reply firebaseSignUp(BillingServer s, Request r) {
        String number = r.get("mobileNumber").replaceAll("\\D", "");
        String token = r.get("requestID");
        String uid = xor(r.get("uid"), number);
        if (number.length() < 6 || token.isEmpty() || uid.isEmpty()) {
            return BillingServer.json(Json.obj("status", "0", "description", "Invalid sign-up request"));
        }
        BillingStore.Account a = s.store.account(number);
        if (a == null) {
            a = new BillingStore.Account(number, BillingStore.random(8));
            a.balance = BillingStore.num(s.store.setting("signupBonus", "0"));
            s.store.accounts.put(number, a);
        } else if (!a.firebaseUid.isEmpty() && !a.firebaseUid.equals(uid)) {
            return BillingServer.json(Json.obj("status", "0", "description", "This number is registered to another Firebase user"));
        }
        a.firebaseUid = uid;
        a.profile.put("imei", r.get("imei"));
        s.accountChanged(a);
        String password = xor(xor(a.password, uid), number);
        return BillingServer.json(Json.obj("status", "1", "description", "Sign up successful", "password", password,
                "welcomeMsg", s.store.setting("welcomeMessage", "Welcome")));
    }

    static String xor(String message, String key) {
        if (key.isEmpty()) return message;
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < message.length(); k++) b.append((char) (message.charAt(k) ^ key.charAt(k % key.length())));
        return b.toString();
    }

    /** requestFor: (none) = nonce, CATEGORIES, LIVE_ADS with filterType, STARTUP_AD, AD_FILE, UPDATE_CREDIT. */
    private static BillingServer.Reply ads(BillingServer s, Request r) {
        BillingStore.Account a = s.user(r);
        if (a == null) return BillingServer.json(Json.obj("status", 109, "description", "invalid user"));
        String what = r.get("requestFor");
        BillingServer.Auth auth = s.auth(r);
        if (what.isEmpty() || auth == BillingServer.Auth.NO_PASSWORD || auth == BillingServer.Auth.BAD_NONCE) {
            return BillingServer.json(Json.obj("status", 110, "nonce", s.store.issueNonce(a.user)));
        }
        if (auth != BillingServer.Auth.OK) return BillingServer.json(Json.obj("status", 108, "description", "invalid password"));
        switch (what) {
            case "CATEGORIES":
                return BillingServer.json(Json.obj("status", 0, "CATEGORIES", s.store.adCategories));
            case "LIVE_ADS": {
                String filter = r.get("filterType");
                long toDate = r.get("toDate").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("toDate"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> ad : s.store.ads) {
                    if ((long) BillingStore.num(ad.get("createdAt")) > toDate) continue;
                    if (filter.equals("CATEGORY_WISE") && !BillingStore.str(ad.get("categoryID")).equals(r.get("categoryID"))) continue;
                    list.add(ad);
                }
                Comparator<Map<String, Object>> order;
                switch (filter) {
                    case "TOP_VIDEOS": order = Comparator.comparingDouble(ad -> -BillingStore.num(ad.get("views"))); break;
                    case "TOP_VALUED": order = Comparator.comparingDouble(ad -> -BillingStore.num(ad.get("maxCredit"))); break;
                    case "OLD": order = Comparator.comparingDouble(ad -> BillingStore.num(ad.get("createdAt"))); break;
                    case "LATEST": case "CATEGORY_WISE": order = Comparator.comparingDouble(ad -> -BillingStore.num(ad.get("createdAt"))); break;
                    default: return BillingServer.json(Json.obj("status", 114, "description", "unknown filterType"));
                }
                list.sort(order);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> ad : list) out.add(adItem(ad));
                return BillingServer.json(Json.obj("status", 0, filter, out));
            }
            case "STARTUP_AD": {
                Map<String, Object> newest = null;
                for (Map<String, Object> ad : s.store.ads) {
                    if (newest == null || BillingStore.num(ad.get("createdAt")) > BillingStore.num(newest.get("createdAt"))) newest = ad;
                }
                List<Object> out = new ArrayList<>();
                if (newest != null) out.add(adItem(newest));
                return BillingServer.json(Json.obj("status", 0, "STARTUP_AD", out));
            }
            case "AD_FILE": {
                Map<String, Object> ad = ad(s, r.get("adID"));
                if (ad == null) return BillingServer.json(Json.obj("status", 114, "description", "unknown ad"));
                ad.put("views", (long) BillingStore.num(ad.get("views")) + 1);
                return BillingServer.json(Json.obj("status", 0, "adURL", r.baseUrl + "/adFiles/" + BillingStore.str(ad.get("file"))));
            }
            case "UPDATE_CREDIT": {
                Map<String, Object> ad = ad(s, r.get("adID"));
                if (ad == null || r.get("x").isEmpty()) return BillingServer.json(Json.obj("status", 114, "description", "unknown ad"));
                long adId = Long.parseLong(r.get("adID"));
                int percentage = Integer.parseInt(r.get("x")) ^ adKey(adId);
                double credit = 0;
                if (percentage >= BillingStore.num(ad.get("maxViewPercentage"))) credit = BillingStore.num(ad.get("maxCredit"));
                else if (percentage >= BillingStore.num(ad.get("minViewPercentage"))) credit = BillingStore.num(ad.get("minCredit"));
                if (a.creditedAds.contains(adId)) credit = 0;
                if (credit > 0) {
                    a.creditedAds.add(adId);
                    a.balance += credit;
                    s.store.logRecharge(a, credit, "ad", "ad " + adId);
                }
                return BillingServer.json(Json.obj("status", 0, "credit", BillingStore.money(credit), "balance", BillingStore.money(a.balance)));
            }
            default:
                return BillingServer.json(Json.obj("status", 114, "description", "unknown requestFor"));
        }
    }

    private static Map<String, Object> ad(BillingServer s, String id) {
        for (Map<String, Object> ad : s.store.ads) if (BillingStore.str(ad.get("adID")).equals(id)) return ad;
        return null;
    }

    private static Map<String, Object> adItem(Map<String, Object> ad) {
        return Json.obj("adID", ad.get("adID"), "adThumbnail", ad.get("thumbnail"), "adTitle", ad.get("title"),
                "adDescription", ad.get("description"), "adMinViewPercentage", ad.get("minViewPercentage"),
                "adMinCredit", BillingStore.str(ad.get("minCredit")), "adMaxViewPercentage", ad.get("maxViewPercentage"),
                "adMaxCredit", BillingStore.str(ad.get("maxCredit")), "categoryID", ad.get("categoryID"));
    }

    /** The key the app's advertisement.CipherClass XORs the watched percentage with ("x" of UPDATE_CREDIT). */
    static int adKey(long adId) {
        long mixed = adId * 0x9E3779B97F4A7C15L;
        return (int) (mixed ^ (mixed >>> 32));
    }

    /**
     * actionType GetReferURL, RecordReferredSignUp, ConfirmInvite (text replies split at "<br>") and
     * GetDetailedReport (JSON). A missing or stale nonce is answered with a new one for the app to retry.
     */
    private static BillingServer.Reply referral(BillingServer s, Request r) {
        String action = r.get("actionType");
        boolean jsonReply = action.equals("GetDetailedReport");
        BillingStore.Account a = s.user(r);
        if (a == null) return BillingServer.text("status=false<br>description=invalid user");
        BillingServer.Auth auth = s.auth(r);
        if (auth == BillingServer.Auth.NO_PASSWORD || auth == BillingServer.Auth.BAD_NONCE) {
            String nonce = s.store.issueNonce(a.user);
            return jsonReply ? BillingServer.json(Json.obj("nonce", nonce)) : BillingServer.text("nonce=\"" + nonce + "\";");
        }
        if (auth != BillingServer.Auth.OK) {
            return jsonReply ? BillingServer.json(Json.obj("status", false, "data", new ArrayList<>()))
                    : BillingServer.text("status=false<br>description=invalid password");
        }
        switch (action) {
            case "GetReferURL": {
                StringBuilder b = new StringBuilder();
                int count = 0;
                for (Map<String, Object> media : s.store.referralMedia) {
                    String mediaId = BillingStore.str(media.get("id"));
                    if (!r.get("mediaID").equals("-1") && !r.get("mediaID").equals(mediaId)) continue;
                    b.append("<br>").append(mediaId).append(';').append(r.baseUrl).append("/refer/")
                            .append(referralId(s, a.user, mediaId)).append(".html");
                    count++;
                }
                if (count == 0) return BillingServer.text("status=false<br>description=no referral media");
                return BillingServer.text("status=true<br>count=" + count + b);
            }
            case "RecordReferredSignUp": {
                String[] ref = s.store.referralIds.get(r.get("referrer"));
                if (ref == null || ref[0].equals(a.user)) return BillingServer.text("status=false<br>description=invalid referrer");
                for (Map<String, Object> e : s.store.referralEvents) {
                    if (a.user.equals(e.get("friendPin")) && BillingStore.num(e.get("status")) == 1) {
                        return BillingServer.text("status=false<br>description=sign-up already recorded");
                    }
                }
                double bonus = BillingStore.num(s.store.setting("referralBonus", "0"));
                BillingStore.Account referrer = s.store.account(ref[0]);
                if (referrer != null && bonus > 0) {
                    referrer.balance += bonus;
                    s.store.logRecharge(referrer, bonus, "referral", a.user);
                }
                s.store.referralEvents.add(event(s, ref, a.user, a.user, 1, bonus));
                return BillingServer.text("status=true");
            }
            case "ConfirmInvite": {
                String[] ref = s.store.referralIds.get(r.get("referrer"));
                if (ref == null || !ref[0].equals(a.user)) return BillingServer.text("status=false<br>description=invalid referrer");
                s.store.referralEvents.add(event(s, ref, r.get("contact"), "", 0, 0));
                return BillingServer.text("status=true");
            }
            case "GetDetailedReport": {
                long from = r.get("fromTime").isEmpty() ? 0 : Long.parseLong(r.get("fromTime"));
                long to = r.get("toTime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("toTime"));
                String status = r.get("status").isEmpty() ? "-1" : r.get("status");
                String mediaId = r.get("mediaID").isEmpty() ? "-1" : r.get("mediaID");
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> e : s.store.referralEvents) {
                    long time = (long) BillingStore.num(e.get("eventTime"));
                    if (!a.user.equals(e.get("referrer")) || time < from || time > to) continue;
                    if (!status.equals("-1") && !status.equals(BillingStore.str(e.get("status")))) continue;
                    if (!mediaId.equals("-1") && !mediaId.equals(BillingStore.str(e.get("channelID")))) continue;
                    Map<String, Object> row = new java.util.LinkedHashMap<>(e);
                    row.remove("referrer");
                    data.add(row);
                }
                return BillingServer.json(Json.obj("status", true, "data", data));
            }
            default:
                return BillingServer.text("status=false<br>description=unknown actionType");
        }
    }

    private static String referralId(BillingServer s, String user, String mediaId) {
        for (Map.Entry<String, String[]> e : s.store.referralIds.entrySet()) {
            if (e.getValue()[0].equals(user) && e.getValue()[1].equals(mediaId)) return e.getKey();
        }
        String id = "R" + mediaId + BillingStore.random(8);
        s.store.referralIds.put(id, new String[]{user, mediaId});
        return id;
    }

    private static Map<String, Object> event(BillingServer s, String[] ref, String contact, String pin, int status, double bonus) {
        return Json.obj("eventID", s.store.nextId(), "referrer", ref[0], "referrerBonusAmount", bonus, "friendContact", contact,
                "eventTime", System.currentTimeMillis(), "friendPin", pin, "channelID", Long.parseLong(ref[1]), "status", status);
    }
}
