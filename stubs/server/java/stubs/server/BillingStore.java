// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the server's data, loaded from the seed file and kept in memory: accounts with their PIN passwords,
// balances and profiles, nonces, stored files, vouchers, packages, rates, video ads and referrals.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BillingStore {
    static final long NONCE_LIFETIME_MS = 10 * 60 * 1000;
    private static final String ALPHANUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One subscriber account (the user name is the phone number, the password its PIN password). */
    static final class Account {
        String user;
        String password;
        double balance;
        final Map<String, String> profile = new LinkedHashMap<>();
        /** Stored pictures by kind ("profile", "nid", "nidBack", "selfie") and the profile picture's hash. */
        final Map<String, byte[]> pictures = new HashMap<>();
        String pictureHash = "";
        String firebaseUid = "";
        final List<Map<String, Object>> callerIds = new ArrayList<>();
        final List<Map<String, Object>> calls = new ArrayList<>();
        final List<Map<String, Object>> sms = new ArrayList<>();
        final List<Map<String, Object>> recharges = new ArrayList<>();
        final List<Map<String, Object>> packages = new ArrayList<>();
        final List<Map<String, Object>> voiceMails = new ArrayList<>();
        final Map<String, String> voiceMailSettings = new LinkedHashMap<>();
        final List<Object> creditedAds = new ArrayList<>();

        Account(String user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    /** A file kept by the file API, under the name the server gave it. */
    static final class StoredFile {
        final String owner;
        final byte[] data;

        StoredFile(String owner, byte[] data) {
            this.owner = owner;
            this.data = data;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String[]> nonces = new HashMap<>(); // nonce -> {user, expiry}
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, Map<String, Object>> vouchers = new LinkedHashMap<>();
    final List<Map<String, Object>> packages = new ArrayList<>();
    final List<Map<String, Object>> rates = new ArrayList<>();
    final List<Map<String, Object>> adCategories = new ArrayList<>();
    final List<Map<String, Object>> ads = new ArrayList<>();
    final List<Map<String, Object>> referralMedia = new ArrayList<>();
    final List<Object> creditAmounts = new ArrayList<>();
    final java.util.Set<String> paidPurchases = new java.util.HashSet<>(); // store purchase tokens a test marked paid
    final Map<String, String[]> referralIds = new HashMap<>(); // referral id -> {user, media id}
    final List<Map<String, Object>> referralEvents = new ArrayList<>();
    final Map<String, Object> settings = new HashMap<>();
    private long sequence = 1000;

    @SuppressWarnings("unchecked")
    BillingStore(String seedJson) {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(seedJson);
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (!(e.getValue() instanceof List)) settings.put(e.getKey(), e.getValue());
        }
        for (Object o : list(seed, "accounts")) {
            Map<String, Object> a = (Map<String, Object>) o;
            Account acct = new Account(str(a.get("user")), str(a.get("password")));
            acct.balance = num(a.get("balance"));
            for (Map.Entry<String, Object> f : a.entrySet()) {
                if (f.getValue() instanceof List) {
                    List<Map<String, Object>> target = listOf(acct, f.getKey());
                    if (target != null) for (Object item : (List<Object>) f.getValue()) target.add((Map<String, Object>) item);
                } else if (f.getValue() instanceof Map) {
                    if (f.getKey().equals("voiceMailSettings"))
                        for (Map.Entry<String, Object> s : ((Map<String, Object>) f.getValue()).entrySet())
                            acct.voiceMailSettings.put(s.getKey(), str(s.getValue()));
                } else if (!f.getKey().equals("user") && !f.getKey().equals("password") && !f.getKey().equals("balance")) {
                    acct.profile.put(f.getKey(), str(f.getValue()));
                }
            }
            accounts.put(acct.user, acct);
        }
        for (Object o : list(seed, "vouchers")) {
            Map<String, Object> v = new LinkedHashMap<>((Map<String, Object>) o);
            vouchers.put(str(v.get("pin")), v);
        }
        for (Object o : list(seed, "packages")) packages.add((Map<String, Object>) o);
        for (Object o : list(seed, "rates")) rates.add((Map<String, Object>) o);
        for (Object o : list(seed, "adCategories")) adCategories.add((Map<String, Object>) o);
        for (Object o : list(seed, "ads")) ads.add(new LinkedHashMap<>((Map<String, Object>) o));
        for (Object o : list(seed, "referralMedia")) referralMedia.add((Map<String, Object>) o);
        creditAmounts.addAll(list(seed, "creditAmounts"));
    }

    private static List<Map<String, Object>> listOf(Account a, String key) {
        switch (key) {
            case "callerIds": return a.callerIds;
            case "calls": return a.calls;
            case "sms": return a.sms;
            case "recharges": return a.recharges;
            case "packages": return a.packages;
            case "voiceMails": return a.voiceMails;
            default: return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> seed, String key) {
        Object v = seed.get(key);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    Account account(String user) {
        return user == null ? null : accounts.get(user);
    }

    String setting(String key, String fallback) {
        Object v = settings.get(key);
        return v == null ? fallback : str(v);
    }

    /** Gives the user a new nonce, valid for NONCE_LIFETIME_MS and usable more than once in that time. */
    String issueNonce(String user) {
        long now = System.currentTimeMillis();
        nonces.values().removeIf(n -> Long.parseLong(n[1]) < now);
        String nonce = random(8);
        nonces.put(nonce, new String[]{user, Long.toString(now + NONCE_LIFETIME_MS)});
        return nonce;
    }

    boolean isNonceValid(String nonce, String user) {
        String[] n = nonces.get(nonce);
        return n != null && n[0].equals(user) && Long.parseLong(n[1]) >= System.currentTimeMillis();
    }

    long nextId() {
        return ++sequence;
    }

    /** Adds an entry to the user's recharge history. */
    void logRecharge(Account a, double amount, String method, String reference) {
        a.recharges.add(Json.obj("id", nextId(), "amount", amount, "method", method, "reference", reference,
                "balance", a.balance, "time", System.currentTimeMillis()));
    }

    static String random(int length) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < length; k++) b.append(ALPHANUM.charAt(RANDOM.nextInt(ALPHANUM.length())));
        return b.toString();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount as the replies write it: two decimals. */
    static String money(double amount) {
        return String.format(java.util.Locale.US, "%.2f", amount);
    }
}
