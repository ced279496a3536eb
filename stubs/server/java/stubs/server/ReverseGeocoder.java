// Stand-in for MapQuest's reverse geocoding host (open.mapquestapi.com, /geocoding/v1/reverse?location=lat,lng),
// written from the app's ReverseGeoCodingRequestApi, served by FeedServer over TLS when test runs resolve
// the name to this machine (stubs/hosts). It finds the country from a small table of country boxes
// (coarse rectangles, searched in order, so Bangladesh wins over the India box around it) and answers
// in MapQuest's form: info.statuscode and results[].locations[].adminArea1 (the country code).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class ReverseGeocoder {
    static final String HOST = "open.mapquestapi.com";
    /** code, south, north, west, east */
    private static final Object[][] COUNTRIES = {
            {"BD", 20.6, 26.7, 88.0, 92.7},
            {"IN", 6.5, 35.7, 68.1, 97.4},
            {"NP", 26.3, 30.5, 80.0, 88.2},
            {"MM", 9.8, 28.6, 92.2, 101.2},
            {"GB", 49.9, 58.7, -8.2, 1.8},
            {"US", 24.5, 49.4, -124.8, -66.9},
    };

    private ReverseGeocoder() {
    }

    static void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try {
            String[] at = query.replaceFirst(".*(?:^|&)location=([^&]*).*", "$1").split(",");
            String code = countryAt(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
            body = "{\"info\":{\"statuscode\":0},\"results\":[{\"locations\":[{\"adminArea1\":\"" + code + "\"}]}]}";
        } catch (RuntimeException e) {
            body = "{\"info\":{\"statuscode\":400},\"results\":[]}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The code of the first country whose box holds the point, or "" (open sea and the rest of the world). */
    static String countryAt(double lat, double lng) {
        for (Object[] c : COUNTRIES) {
            if (lat >= (double) c[1] && lat <= (double) c[2] && lng >= (double) c[3] && lng <= (double) c[4]) return (String) c[0];
        }
        return "";
    }
}
