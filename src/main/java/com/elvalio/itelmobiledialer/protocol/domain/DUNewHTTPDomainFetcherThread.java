package com.elvalio.itelmobiledialer.protocol.domain;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

/**
 * Reads a ";"-separated domain list from a DNS TXT record over HTTPS. It then sends one plain HTTP
 * GET to a randomly chosen entry and logs the response lines.
 */
public class DUNewHTTPDomainFetcherThread implements Runnable {
    private static final String TAG = "DUNewHTTPDomainFetcherThread";

    @Override
    public void run() {
        try {
            String[] domainList = getNewdomainList();

            Timber.w("Domain List : " + (domainList != null ? domainList.length : 0));
            if (domainList != null && domainList.length > 0) {
                // This changes the process-wide http.agent property, which every later
                // HttpURLConnection uses. getNewdomainList has already rewritten it, and running
                // the rewrite again on its own output gives the same string.
                String agentNameOrignal = System.getProperty("http.agent");
                if (!TextUtils.isEmpty(agentNameOrignal)) {
                    String newAgentName = agentNameOrignal;
                    // indexOf("(") + 1 is 0 when there is no "(", so an agent without brackets is
                    // wrapped whole. For example, "Dalvik/2.1.0 (Linux; U; Android 9)" keeps
                    // "Linux; U; Android 9".
                    int startIndex = agentNameOrignal.indexOf("(") + 1;
                    int endIndex = agentNameOrignal.indexOf(")");

                    if (startIndex >= 0 && endIndex > 0 && endIndex > startIndex) {
                        newAgentName = agentNameOrignal.substring(startIndex, endIndex);
                    }
                    if (!TextUtils.isEmpty(newAgentName)) {
                        String newAgent = "Mozilla/5.0 (" + newAgentName + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.158 Mobile Safari/537.36";
                        System.setProperty("http.agent", newAgent);
                    }
                }

                // The length > 0 check above means this modulo never divides by zero.
                int randIndex = SipUtil.random() % (domainList.length);
                String useDomain = domainList[randIndex];
                // Entries of one character or less are skipped. This covers the empty pieces left
                // by consecutive ";" separators.
                if (useDomain != null && useDomain.length() > 1) {

                    String insertUrl = "http://" + useDomain;
                    URL url = new URL(insertUrl);
                    Timber.w("Sending req to  : " + url);

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream is = new BufferedInputStream(urlConnection.getInputStream());

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

                    String line;
                    try {
                        while ((line = bufferedReader.readLine()) != null)
                            Timber.w("response: " + line);
                    } catch (IOException e) {
                        // A read failure is rethrown unchecked and reaches the outer catch, which
                        // only logs it.
                        throw new RuntimeException(e);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException ex) {
                                Timber.e(ex);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Timber.e(ex, "Exception : ");
        }
    }

    /**
     * Returns null if the request or the parsing fails. run treats null the same as an empty list.
     */
    private String[] getNewdomainList() {
        String agentNameOrignal = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(agentNameOrignal)) {
            String newAgentName = agentNameOrignal;
            int startIndex = agentNameOrignal.indexOf("(") + 1;
            int endIndex = agentNameOrignal.indexOf(")");

            if (startIndex >= 0 && endIndex > 0 && endIndex > startIndex) {
                newAgentName = agentNameOrignal.substring(startIndex, endIndex);
            }
            if (!TextUtils.isEmpty(newAgentName)) {
                String newAgent = "Mozilla/5.0 (" + newAgentName + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.158 Mobile Safari/537.36";
                System.setProperty("http.agent", newAgent);
            }
        }

        HttpsURLConnection urlConnection = null;
        String[] domains = null;
        try {
            String apiUrlDomain = "dns.google.com";
            String apiUrl = "https://" + apiUrlDomain + "/resolve?name=txt.provider.example&type=TXT";
            URL url = new URL(apiUrl);
            urlConnection = (HttpsURLConnection) url.openConnection();
            InputStream is = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder entityStr = new StringBuilder();
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    entityStr.append(line).append("\n");
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                if (is != null) {
                    try {

                        is.close();
                    } catch (IOException ex) {
                        Timber.e(ex);
                    }
                }

            }
            // Multiple TXT strings are joined with nothing between them, so each one must carry
            // its own ";" separators.
            String data = dataFromJsonString(entityStr.toString());

            domains = data.split(";");

            Timber.w("DOMAIN_LIST: " + data);
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }


        return domains;
    }

    // Joins the TXT record "data" values found in the DNS-over-HTTPS JSON response
    private String dataFromJsonString(String json) {
        String result = "";
        // Splits at each "" pair that closes a quoted TXT value. The last piece, after the final
        // pair, holds no value and is skipped.
        String[] data = json.split("\\\"\"");
        for (int i = 0; i < data.length - 1; i++) {
            // 11 is the length of "data": "\" so the value starts right after it. Dropping the
            // last character removes the backslash left before the split point. For example,
            // "data": "\"a_b;c_d\"" yields a_b;c_d.
            result += data[i].substring(data[i].indexOf("\"data\": \"\\\"") + 11, data[i].length() - 1);
        }
        return result;
    }
}
