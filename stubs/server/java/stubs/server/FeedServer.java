// Stand-in for the outside news feed hosts that the app's news feed reads (RSS 2.0 over HTTPS), written
// from the app's feed reader (newsfeed/ReadRss: rss > channel > title, item > title, link, description,
// pubDate). Test runs resolve the feed host names to this machine (stubs/hosts); this server answers
// every path of every name with one small feed of that host, over TLS with a certificate that keytool
// makes for those names at start. Start it in-process with FeedServer.start(port, hostNames...).
// It also serves MapQuest's reverse geocoding host (see ReverseGeocoder).
// The operator's web site (SITE: the terms, FAQ, recharge and home links of the app's strings) is
// answered the same way, with a plain page that names the path asked for.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class FeedServer {
    public static final String SITE = "www.provider.example";
    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final HttpsServer https;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final SSLContext clientContext;

    private FeedServer(int port, String[] hosts) throws IOException, GeneralSecurityException, InterruptedException {
        KeyStore keys = makeKeyStore(hosts);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);

        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        https.createContext("/", this::serve);
        https.setExecutor(executor);
        https.start();
    }

    /** Serves the feeds of the given host names on 127.0.0.1 (the feed URLs use port 443). */
    public static FeedServer start(int port, String... hosts) throws IOException {
        try {
            return new FeedServer(port, hosts);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** A TLS context for clients that trusts this server's certificate. */
    public SSLContext clientContext() {
        return clientContext;
    }

    public void stop() {
        https.stop(0);
        executor.shutdownNow();
    }

    /** A self-signed certificate for all host names, made by the JDK's keytool. */
    private static KeyStore makeKeyStore(String[] hosts) throws IOException, GeneralSecurityException, InterruptedException {
        Path dir = Files.createTempDirectory("feed-stand-in");
        Path file = dir.resolve("feeds.p12");
        StringBuilder names = new StringBuilder();
        for (String host : hosts) names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "feeds", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + hosts[0], "-ext", names.toString(), "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file.toFile())) {
            keys.load(in, PASSWORD);
        }
        Files.delete(file);
        Files.delete(dir);
        return keys;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "localhost";
        host = host.replaceFirst(":\\d+$", "");
        if (host.equals(ReverseGeocoder.HOST)) {
            ReverseGeocoder.serve(exchange);
            return;
        }
        String feed = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>" + host + "</title>"
                + "<item><title>Story from " + host + "</title>"
                + "<link>https://" + host + "/story</link>"
                + "<description><![CDATA[<p>A story of " + host + ".</p>]]></description>"
                + "<pubDate>Tue, 15 Dec 2026 03:00:00 GMT</pubDate></item>"
                + "</channel></rss>\n";
        boolean site = host.equals(SITE);
        if (site) feed = "<!DOCTYPE html>\n<html><head><title>AmberIT</title></head><body><h1>AmberIT</h1><p>"
                + exchange.getRequestURI().getPath() + "</p></body></html>\n";
        byte[] body = feed.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (site ? "text/html" : "application/rss+xml") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
