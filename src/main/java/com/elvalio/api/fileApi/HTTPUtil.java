/*
 * Static helpers for HTTP work: a keep-alive switch gated on the platform version, a query-string
 * builder for form parameters, and an MD5-to-hex digest, each logging through Timber.
 */
package com.elvalio.api.fileApi;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;

import timber.log.Timber;

public class HTTPUtil {
    private static final char PARAMETER_DELIMITER = '&';
    private static final char PARAMETER_EQUALS_CHAR = '=';

    public static void disableConnectionReuseIfNecessary() {
        // Only on SDK levels below FROYO is the process-wide http.keepAlive system property set to
        // false; newer levels leave connection pooling untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Joins entries as key=value separated by '&', in the map's key iteration order; only values
     * are URL-encoded as UTF-8, so {q: "a b"} gives q=a+b, and a null map gives an empty string.
     */
    public static String createQueryStringForParameters(
            Map<String, String> parameters, String logTag) throws UnsupportedEncodingException {
        StringBuilder parametersAsQueryString = new StringBuilder();
        if (parameters != null) {
            boolean firstParameter = true;
            for (String parameter : parameters.keySet()) {
                String tag = logTag == null ? "URLParameters" : logTag;
                Timber.tag(tag).d("key: " + parameter + " value: " + parameters.get(parameter));
                // The delimiter goes before every entry except the first, so no '&' leads or
                // trails.
                if (!firstParameter) {
                    parametersAsQueryString.append(PARAMETER_DELIMITER);
                }

                parametersAsQueryString.append(parameter)
                        .append(PARAMETER_EQUALS_CHAR)
                        .append(URLEncoder.encode(parameters.get(parameter), "UTF-8"));

                firstParameter = false;
            }
        }
        return parametersAsQueryString.toString();
    }

    public static String getMD5Digest(String toMD5) {
        String TAG = "Util-MD5";

        Timber.tag(TAG).d("String to be md5: " + toMD5);
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(toMD5.getBytes(Charset.forName("UTF-8")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        byte byteData[] = md.digest();
        //convert the byte to hex format
        StringBuffer sb = new StringBuffer();
        for (byte aByteData : byteData) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so byte
            // 0x0A becomes "10a" then "0a", which preserves leading zeros.
            sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
        }

        Timber.tag(TAG).d("String after MD5 Conversion: " + sb.toString());
        return sb.toString();
    }


    public static void acceptSelfSignedCertificate() {
    }
}
