// Stand-in for the operator's billing and API HTTP server, written from the app's callers (the routes,
// parameters and reply forms that the app sends and parses). It listens on loopback only; its data starts
// from a seed file (stubs/server/billing-seed.json) and lives in memory. Start it in-process with
// BillingServer.start(port, seedFile), or from the command line: java stubs.server.BillingServer [port] [seed].
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public final class BillingServer {
    /** Outcome of the nonce login: password = md5(nonce + user + account password). */
    enum Auth { OK, NO_USER, NO_PASSWORD, BAD_NONCE, BAD_PASSWORD }

    /** A reply: HTTP status, content type and body. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** A refusal without an answer: the connection is closed unanswered, which the app's HTTP client reports as a failure. */
    static final Reply NO_ANSWER = new Reply(0, "", new byte[0]);

    interface Route {
        Reply handle(Request r) throws Exception;
    }

    final BillingStore store;
    final Path dataDir;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Route> routes = new LinkedHashMap<>();

    private BillingServer(int port, Path seedFile) throws IOException {
        store = new BillingStore(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        dataDir = seedFile.toAbsolutePath().getParent();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        FileRoutes.register(this);
        AccountRoutes.register(this);
        BillingRoutes.register(this);
        CallRoutes.register(this);
        RechargeRoutes.register(this);
        NidRoutes.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BillingServer start(int port, Path seedFile) throws IOException {
        return new BillingServer(port, seedFile);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * The billing URL to hand to the app (provisioning's billing URL). Like the app's default it has a
     * path and ends with "/": some callers append "api/..." and others "/api/...", and the routes are
     * matched by the end of the path.
     */
    public String url() {
        return "http://127.0.0.1:" + port() + "/billing/";
    }

    private volatile BiConsumer<String, String> accountListener;

    /**
     * Opens an account for a number signed up elsewhere (the sign-up server stand-in) with the seed's
     * sign-up bonus, or sets the password of the account the number already has.
     */
    public void openAccount(String user, String password) {
        synchronized (store) {
            BillingStore.Account a = store.account(user);
            if (a == null) {
                a = new BillingStore.Account(user, password);
                a.balance = BillingStore.num(store.setting("signupBonus", "0"));
                store.accounts.put(user, a);
            }
            a.password = password;
        }
    }

    /** Told (user, password) when this server creates an account or changes its number or password. */
    public void setAccountListener(BiConsumer<String, String> listener) {
        accountListener = listener;
    }

    /** Every account's user name and password. */
    public Map<String, String> accounts() {
        Map<String, String> out = new LinkedHashMap<>();
        synchronized (store) {
            for (BillingStore.Account a : store.accounts.values()) out.put(a.user, a.password);
        }
        return out;
    }

    void accountChanged(BillingStore.Account a) {
        BiConsumer<String, String> l = accountListener;
        if (l != null) l.accept(a.user, a.password);
    }

    /** The account's sign-up status (see NidRoutes), or 0 when it has none. */
    public int signUpStatusOf(String user) {
        synchronized (store) {
            return NidRoutes.status(store.account(user));
        }
    }

    /** Sets the sign-up status of the number's account, opening one (without password) for a number not yet signed up. */
    public void setSignUpStatus(String user, int status) {
        synchronized (store) {
            store.accounts.computeIfAbsent(user, u -> new BillingStore.Account(u, "")).profile.put("signupStatus", String.valueOf(status));
        }
    }

    /** A copy of the account's profile fields with "picture.<kind>" = byte count for each picture it holds, or null. */
    public Map<String, String> profileOf(String user) {
        synchronized (store) {
            BillingStore.Account a = store.account(user);
            if (a == null) return null;
            Map<String, String> out = new LinkedHashMap<>(a.profile);
            for (Map.Entry<String, byte[]> p : a.pictures.entrySet()) out.put("picture." + p.getKey(), String.valueOf(p.getValue().length));
            return out;
        }
    }

    /** The account's balance, or NaN when there is no such account. */
    public double balanceOf(String user) {
        synchronized (store) {
            BillingStore.Account a = store.account(user);
            return a == null ? Double.NaN : a.balance;
        }
    }

    /** Marks a store purchase (its purchase token) as paid, as the store's check would confirm it; for tests only. */
    public void markPurchasePaid(String purchaseToken) {
        synchronized (store) {
            store.paidPurchases.add(purchaseToken);
        }
    }

    /** The OTP the server "sent" to the new number of a pending number change (api/v2/changePin.jsp), or null. */
    public String pendingOtp(String user) {
        synchronized (store) {
            BillingStore.Account a = store.account(user);
            return a == null ? null : a.profile.get("pendingOtp");
        }
    }

    /**
     * Records a finished call for the server call history (api/v2/clientCallHistory.jsp) and charges
     * its cost, e.g. from the switch stand-in. direction is "incoming" or "outgoing"; a null callID gets one.
     */
    public void recordCall(String callID, String user, String direction, String number, long start, long durationSeconds, double cost) {
        synchronized (store) {
            BillingStore.Account a = store.account(user);
            if (a == null) return;
            a.balance -= cost;
            a.calls.add(Json.obj("callID", callID != null ? callID : "c" + store.nextId(), "direction", direction, "number", number,
                    "start", start, "duration", durationSeconds, "cost", cost));
        }
    }

    /** Records an SMS for the SMS history (api/smsHistoryAPI.jsp) and charges its cost. */
    public void recordSms(String user, boolean sent, String number, String content, double cost) {
        synchronized (store) {
            BillingStore.Account a = store.account(user);
            if (a == null) return;
            a.balance -= cost;
            a.sms.add(Json.obj("referenceID", store.nextId(), "direction", sent ? "sent" : "received", "number", number,
                    "content", content, "time", System.currentTimeMillis()));
        }
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request(ex);
            Route route = null;
            int best = -1;
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                String p = e.getKey();
                boolean match = p.endsWith("/") ? r.path.contains(p) : r.path.endsWith(p);
                if (match && p.length() > best) {
                    best = p.length();
                    route = e.getValue();
                }
            }
            if (route == null) {
                reply = new Reply(404, "text/plain", ("no route " + r.path).getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (store) {
                    reply = route.handle(r);
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == NO_ANSWER) {
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    /** The nonce login of a request: user (or username), nonce and password parameters. */
    Auth auth(Request r) {
        BillingStore.Account a = store.account(r.first("user", "username"));
        if (a == null) return Auth.NO_USER;
        String password = r.get("password");
        if (password.isEmpty()) return Auth.NO_PASSWORD;
        String nonce = r.get("nonce");
        if (!store.isNonceValid(nonce, a.user)) return Auth.BAD_NONCE;
        return BillingStore.md5(nonce + a.user + a.password).equalsIgnoreCase(password) ? Auth.OK : Auth.BAD_PASSWORD;
    }

    BillingStore.Account user(Request r) {
        return store.account(r.first("user", "username"));
    }

    static Reply text(String body) {
        return new Reply(200, "text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(Object body) {
        return new Reply(200, "application/json; charset=UTF-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(byte[] body, String type) {
        return new Reply(200, type, body);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/billing-seed.json");
        BillingServer server = start(port, seed);
        System.out.println("billing server at " + server.url());
    }
}
