/*
 * Requests rates from the billing server: SMS and call-rate lookups go to the getRoute endpoint
 * through API.getAccess(), while country rate lists go to the JSON route, either raw through API
 * or by an Ion GET whose JSON array is reduced to the lowest fixed, mobile and SMS prices.
 * Instances come from a double-checked lazy singleton, though getAllRates and the country lookup
 * are static. Text responses are split on HTML line breaks. The JSON path parses inside
 * Executor.ex and hands each result to its listener through Gui.get().run.
 */
package com.elvalio.itelmobiledialer.rates.api;

import com.amberit.dialer.R;
import com.koushikdutta.ion.Ion;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.rates.RateDataFetchResponseListener;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateApi {
    private static final TaggedLogger logger = new TaggedLogger("RateApi");
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RateApi instance;

    /**
     * JSON rate endpoint used by getAllRates and the country lookup; getRoute supplies a different
     * endpoint for the SMS and call-rate requests.
     */
    private static String route = "/api/checkRateJSON.jsp";


    /**
     * The unsynchronized null test skips the lock once the instance exists, and the second test
     * inside the lock stops two racing threads from both creating one.
     */
    public static RateApi getInstance() {
        if (instance == null) {
            synchronized (RateApi.class) {
                if (instance == null) {
                    instance = new RateApi();
                }
            }
        }
        return instance;
    }

    public void getSMSRate(String phnNumber, SMSRateListener smsRateListener) {
        HashMap<String, String> params = new HashMap<>();
        // The number is sent with an SMS prefix, e.g. "12345" becomes "SMS12345".
        params.put("dialedNumber", "SMS" + phnNumber);
        params.put("username", UserDataManager.getUserName());
        API.getAccess().makeRequestWithoutNonce(getRoute(), params, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                // On success the listener gets a null exception and only the first line of the
                // response.
                smsRateListener.onSMSRateReceived(null, parseSMSRate(response));
                System.out.println("Rate " + response);
            }

            @Override
            public void onFailed(String error) {
                // On failure the listener gets the error text wrapped in an Exception and a null
                // rate.
                smsRateListener.onSMSRateReceived(new Exception(error), null);
                logger.log(error);
            }
        }, false);
    }


    /**
     * Splits a response into lines. A response containing "Not Found", or any exception (a null
     * response throws inside the try), yields a single-element array holding an empty string.
     */
    private static String[] perseCallRate(String response) {
        logger.log(response);
        String[] HandledCallRateResponse = new String[]{""};
        try {
            if (response.contains("Not Found")) {
                return HandledCallRateResponse;
            }
            // All three break spellings are reduced to <br> so one split handles them:
            // "a</br>b<br/>c" gives ["a", "b", "c"].
            response = response.replace("</br>", "<br>").replace("<br/>", "<br>");
            String[] lines = response.split("<br>");
            if (lines.length >= 1) {
                return lines;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return HandledCallRateResponse;
    }

    /**
     * Same normalization and split as perseCallRate, but keeps only the first line; "Not Found" or
     * an exception yields the unknown string resource.
     */
    private static String parseSMSRate(String response) {
        logger.log(response);
        String handledReason = Supplier.getString(R.string.unknown);
        try {
            if (response.contains("Not Found")) {
                return Supplier.getString(R.string.unknown);
            }
            response = response.replace("</br>", "<br>").replace("<br/>", "<br>");
            String[] lines = response.split("<br>");
            if (lines.length >= 1) {
                return lines[0];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return handledReason;
    }


    /**
     * Passes the raw response, success or failure, straight to the caller's listener without
     * parsing.
     */
    public static void getAllRates(String countryName, ApiResponseListener apiResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("country", countryName);
        params.put("username", UserDataManager.getUserName());
        System.out.println("Params " + params.toString());
        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }

    /**
     * Sends the number under the country key; the response is only printed and the failure
     * callback does nothing.
     */
    public void getCallRate(String phnNumber) {
        HashMap<String, String> params = new HashMap<>();

        params.put("username", UserDataManager.getUserName());
        params.put("country", phnNumber);
        System.out.println("Call Rate " + phnNumber);
        API.getAccess().makeRequestWithoutNonce(getRoute(), params, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                System.out.println("Call Rate " + response);
            }

            @Override
            public void onFailed(String error) {

            }
        }, false);
    }

    /**
     * Reports either success with formatted fixed, mobile and SMS price strings, or failure with
     * three empty strings. Only the country is URL-encoded into the query; the username is
     * appended as is.
     */
    public static void getRateWithCountryNameAndUsernameWithOutNonce(String country, RateDataFetchResponseListener rateDataFetchResponseListener) {
        HashMap<String, String> params = new HashMap<>();

        String url = DialerService.BILLING_URL + route + "?" + "username=" + UserDataManager.getUserName() + "&country=" + URLEncoder.encode(country);
        SOUT.Log("Rate Api url " + url);

        Ion.with(AppContext.getAccess().getContext())
                .load(url)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    // A network error or empty result reports the failure to the listener.
                    if (e != null || result == null) {
                        Gui.get().run(() -> rateDataFetchResponseListener.rateDataReceived(false, country, "", "", ""));
                        return;
                    }
                    // Parsing and formatting run inside Executor.ex, and each listener call in
                    // here is again routed through Gui.get().run.
                    Executor.ex(() -> {
                        try {
                            SOUT.Log("Rate Api : " + result.getResult());
                            JSONArray array = new JSONArray(result.getResult());
                            SOUT.Log("Rate Api Values : " + result.getResult());
                            // 100000 marks a rate that was not found
                            double fixedData = 100000.0, mobileData = 100000.0, smsData = 100000.0, otherData = 100000.0, minPrice = 100000;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String name = object.getString("name");
                                double rate = object.getDouble("rate");

                                SOUT.Log("Rate Api Values : " + name + " " + rate);
                                // SMS is tested before MOBILE and FIXED, so a name holding both
                                // counts as SMS. A repeated name keeps the lowest rate within
                                // its own category.
                                if (name.toUpperCase().contains("SMS")) {
                                    smsData = Math.min(smsData, rate);
                                } else if (name.toUpperCase().contains("MOBILE")) {
                                    mobileData = Math.min(mobileData, rate);
                                } else if (name.toUpperCase().contains("FIXED")) {
                                    fixedData = Math.min(fixedData, rate);
                                } else {
                                    otherData = Math.min(otherData, rate);
                                }
                                // minPrice tracks the lowest rate across every category, so it
                                // keeps the marker only when no entry is below it, e.g. for an
                                // empty array.
                                if (rate < minPrice) {
                                    minPrice = rate;
                                }
                            }

                            SOUT.Log("Rate Api Values : " + fixedData + " " + mobileData + " " + smsData + " " + otherData + " " + minPrice);
                            // Any entry below the marker counts, even an SMS one; an empty array
                            // reports success with "n/a" in all three fields.
                            boolean hasFixedMobilePrice = minPrice != 100000;
                            if (!hasFixedMobilePrice) {
                                Gui.get().run(() -> rateDataFetchResponseListener.rateDataReceived(true, country, "n/a", "n/a", "n/a"));
                                return;
                            }
                            SOUT.Log("Rate Api Values : " + fixedData + " " + mobileData + " " + smsData + " " + otherData + " " + minPrice);
                            // Unmatched names fill in for a missing mobile rate:
                            // [{"name":"Landline","rate":0.03}] gives mobile 0.03 and fixed "n/a".
                            // Otherwise otherData is never reported.
                            if (mobileData == 100000) {
                                mobileData = otherData;
                            }

                            SOUT.Log("Rate Api Values : " + fixedData + " " + mobileData + " " + smsData + " " + otherData + " " + minPrice);
                            // %f gives six decimals with a '.' point, e.g. 0.05 becomes
                            // "0.050000", then "0.05" plus the currency.
                            String fixedDataString = fixedData == 100000 ? "n/a" : String.format("%s %s", removeTailingZero(String.format(Locale.US, "%f", fixedData)), Util.getCurrency());
                            String mobileDataString = mobileData == 100000 ? "n/a" : String.format("%s %s", removeTailingZero(String.format(Locale.US, "%f", mobileData)), Util.getCurrency());
                            String smsDataString = smsData == 100000 ? "n/a" : String.format("%s %s", removeTailingZero(String.format(Locale.US, "%f", smsData)), Util.getCurrency());

                            Gui.get().run(() -> rateDataFetchResponseListener.rateDataReceived(true, country, fixedDataString, mobileDataString, smsDataString));

                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            Gui.get().run(() -> rateDataFetchResponseListener.rateDataReceived(false, country, "", "", ""));
                        }
                    });
                });


    }

    /**
     * Strips trailing zeros only when a '.' is present, and the point when nothing follows it:
     * "0.050000" gives "0.05", "2.000000" gives "2", and "100" stays "100".
     */
    private static String removeTailingZero(String in) {
        if (!in.contains(".")) {
            return in;
        }
        if (in.charAt(in.length() - 1) == '0') {
            // The loop stops at the '.' at the latest, since the check above ensures one is
            // present.
            while (in.charAt(in.length() - 1) == '0') {
                in = in.substring(0, in.length() - 1);
            }
        }
        if (in.endsWith(".")) {
            in = in.substring(0, in.length() - 1);
        }
        return in;
    }

    private static String getRoute() {
        return "/api/checkRate.jsp";
    }

}
