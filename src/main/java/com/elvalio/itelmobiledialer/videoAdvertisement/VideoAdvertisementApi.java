/*
 * Requests video advertisement data from one server route, using two requests per call. Each
 * public method first sends a request carrying only the user name and cuts a nonce from the end of
 * that reply. It then sends the real request with the user name, the nonce and a password field
 * built by Util.createMD5Password from the nonce, user name and stored password. The static user
 * and pass fields are shared by both steps: makeNonceRequest refreshes them and the second-step
 * builders read them, so the builders are only called from the nonce callbacks. A first-step
 * failure is logged and passed to the caller's listener, while the second step hands the caller's
 * listener straight to the API layer.
 */
package com.elvalio.itelmobiledialer.videoAdvertisement;

import advertisement.CipherClass;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;

public class VideoAdvertisementApi {

    private static String TAG = "AdvertisementApi";

    /**
     * Nonce requests and second-step requests all go to this one route and differ only in their
     * parameters.
     */
    private static String route = "api/v2/adAPI.jsp";

    /**
     * These values are set when the class loads, and each request chain overwrites both before any
     * second-step builder reads them.
     */
    private static String user = UserDataManager.getUserName();
    private static String pass = UserDataManager.getUserPassword();

    private static void makeNonceRequest(final ApiResponseListener apiResponseListener) {
        // Every request starts here; the account is read now, as it may have signed up or changed
        // since this class loaded.
        user = UserDataManager.getUserName();
        pass = UserDataManager.getUserPassword();
        HashMap<String, String> params = new HashMap<>();
        // Only the user name goes into the first request, with no password or requestFor. Its
        // reply goes to the listener passed in, which is always one of the anonymous callbacks in
        // the public methods below.
        params.put("user", user);

        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }

    /**
     * Takes the eight characters ending two characters before the end of the reply; for a
     * 30-character reply that is substring(20, 28). A reply shorter than 10 characters makes
     * substring throw StringIndexOutOfBoundsException inside onSuccess.
     */
    private static String getNonce(String nonceResponse) {
        return nonceResponse.substring(nonceResponse.length() - 10, nonceResponse.length() - 2);
    }



    /**
     * Every public method follows this pattern. The nonce reply's onSuccess builds and sends the
     * second request, and onFailed logs and forwards the message, so the caller hears about either
     * stage through one listener.
     */
    public static void getCategories(final ApiResponseListener apiResponseListener) {
        makeNonceRequest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                String nonce = getNonce(response);
                makeCategoriesRequest(nonce, apiResponseListener);
            }

            @Override
            public void onFailed(String errorMEssage) {
                Log.e(TAG, "error advertisement :" + errorMEssage);
                apiResponseListener.onFailed(errorMEssage);
            }
        });


    }

    /**
     * The categories request carries a fixed countryCode literal and, unlike the LIVE_ADS
     * requests, no filterType or toDate.
     */
    private static void makeCategoriesRequest(String nonce, ApiResponseListener apiResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestFor", "CATEGORIES");
        params.put("user", user);
        // The password field depends on the nonce just received, so each nonce reply signs exactly
        // one second request.
        params.put("password", Util.createMD5Password(nonce, user, pass));
        params.put("nonce", nonce);
        params.put("countryCode", "880");

        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }


    public static void getTopViewed(final ApiResponseListener apiResponseListener) {

        makeNonceRequest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                String nonce = getNonce(response);
                makeTopViewedRequest(nonce, apiResponseListener);
            }

            @Override
            public void onFailed(String errorMEssage) {
                Log.e(TAG, "error advertisement :" + errorMEssage);
                apiResponseListener.onFailed(errorMEssage);
            }
        });


    }

    /**
     * The five LIVE_ADS builders share this shape and differ in filterType, with the category-wise
     * one also sending categoryID. toDate is the current epoch-millisecond time as a decimal
     * string, taken when the second request is built rather than when the caller asked.
     */
    private static void makeTopViewedRequest(String nonce, ApiResponseListener apiResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestFor", "LIVE_ADS");
        params.put("user", user);
        params.put("password", Util.createMD5Password(nonce, user, pass));
        params.put("nonce", nonce);
        params.put("filterType", "TOP_VIDEOS");
        params.put("toDate", Long.toString(System.currentTimeMillis()));
        params.put("countryCode", "880");

        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }


    public static void getTopValued(final ApiResponseListener apiResponseListener) {

        makeNonceRequest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                String nonce = getNonce(response);
                makeTopValuedRequest(nonce, apiResponseListener);
            }

            @Override
            public void onFailed(String errorMEssage) {
                Log.e(TAG, "error advertisement :" + errorMEssage);
                apiResponseListener.onFailed(errorMEssage);
            }
        });
    }

    private static void makeTopValuedRequest(String nonce, ApiResponseListener apiResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestFor", "LIVE_ADS");
        params.put("user", user);
        params.put("password", Util.createMD5Password(nonce, user, pass));
        params.put("nonce", nonce);
        params.put("filterType", "TOP_VALUED");
        params.put("toDate", Long.toString(System.currentTimeMillis()));
        params.put("countryCode", "880");

        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }


    public static void getLatest(final ApiResponseListener apiResponseListener) {

        makeNonceRequest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                String nonce = getNonce(response);
                makeLatestRequest(nonce, apiResponseListener);
            }

            @Override
            public void onFailed(String errorMEssage) {
                Log.e(TAG, "error advertisement :" + errorMEssage);
                apiResponseListener.onFailed(errorMEssage);
            }
        });
    }

    private static void makeLatestRequest(String nonce, ApiResponseListener apiResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestFor", "LIVE_ADS");
        params.put("user", user);
        params.put("password", Util.createMD5Password(nonce, user, pass));
        params.put("nonce", nonce);
        params.put("filterType", "LATEST");
        params.put("toDate", Long.toString(System.currentTimeMillis()));
        params.put("countryCode", "880");

        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }


    public static void getOld(final ApiResponseListener apiResponseListener) {

        makeNonceRequest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                String nonce = getNonce(response);
                makeOldRequest(nonce, apiResponseListener);
            }

            @Override
            public void onFailed(String errorMEssage) {
                Log.e(TAG, "error advertisement :" + errorMEssage);
                apiResponseListener.onFailed(errorMEssage);
            }
        });
    }

    private static void makeOldRequest(String nonce, ApiResponseListener apiResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestFor", "LIVE_ADS");
        params.put("user", user);
        params.put("password", Util.createMD5Password(nonce, user, pass));
        params.put("nonce", nonce);
        params.put("filterType", "OLD");
        params.put("toDate", Long.toString(System.currentTimeMillis()));
        params.put("countryCode", "880");

        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }


    /**
     * ID is captured by the callback and sent unchanged as categoryID, only in the second request.
     */
    public static void getCategoryWise(final String ID, final ApiResponseListener apiResponseListener) {

        makeNonceRequest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                String nonce = getNonce(response);
                makeCategoryWiseRequest(ID, nonce, apiResponseListener);
            }

            @Override
            public void onFailed(String errorMEssage) {
                Log.e(TAG, "error advertisement :" + errorMEssage);
                apiResponseListener.onFailed(errorMEssage);
            }
        });
    }

    private static void makeCategoryWiseRequest(String ID, String nonce, ApiResponseListener apiResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestFor", "LIVE_ADS");
        params.put("user", user);
        params.put("password", Util.createMD5Password(nonce, user, pass));
        params.put("nonce", nonce);
        params.put("filterType", "CATEGORY_WISE");
        params.put("categoryID", ID);
        params.put("toDate", Long.toString(System.currentTimeMillis()));
        params.put("countryCode", "880");

        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }


    /**
     * Unlike the list getters above, this one also logs the whole nonce reply at info level before
     * extracting the nonce.
     */
    public static void getStartUpAd(final ApiResponseListener apiResponseListener) {
        makeNonceRequest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {

                Log.i(TAG, "onSuccess ad :" + response);
                String nonce = getNonce(response);
                makeStartupAdRequest(nonce, apiResponseListener);
            }

            @Override
            public void onFailed(String errorMEssage) {
                Log.e(TAG, "error advertisement :" + errorMEssage);
                apiResponseListener.onFailed(errorMEssage);
            }
        });

    }

    /**
     * The start-up ad request sends only the signing fields, countryCode and requestFor, with no
     * filterType or toDate.
     */
    private static void makeStartupAdRequest(String nonce, ApiResponseListener apiResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user", user);
        params.put("password", Util.createMD5Password(nonce, user, pass));
        params.put("nonce", nonce);
        params.put("countryCode", "880");
        params.put("requestFor", "STARTUP_AD");


        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }


    public static void getAdURL(final String adID, final ApiResponseListener apiResponseListener) {
        makeNonceRequest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "onSuccess ad :" + response);
                String nonce = getNonce(response);
                makeAdURLRequest(adID, nonce, apiResponseListener);
            }

            @Override
            public void onFailed(String errorMEssage) {
                Log.e(TAG, "error advertisement :" + errorMEssage);
                apiResponseListener.onFailed(errorMEssage);
            }
        });

    }

    /**
     * The ad file request names the ad by adID and, like the credit update, sends no countryCode.
     */
    private static void makeAdURLRequest(String adID, String nonce, ApiResponseListener apiResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user", user);
        params.put("password", Util.createMD5Password(nonce, user, pass));
        params.put("nonce", nonce);
        params.put("requestFor", "AD_FILE");
        params.put("adID", adID);


        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }


    /**
     * adID and adViewPercentage arrive as strings and are parsed only in the second step. A
     * non-numeric value therefore fails after the nonce round trip, as a NumberFormatException
     * thrown inside the callback rather than through onFailed.
     */
    public static void updateEarnCredit(final String adID, final String adViewPercentage, final ApiResponseListener apiResponseListener) {
        makeNonceRequest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "onSuccess ad :" + response);
                String nonce = getNonce(response);
                makeEarnCreditRequest(adID, adViewPercentage, nonce, apiResponseListener);
            }

            @Override
            public void onFailed(String errorMEssage) {
                Log.e(TAG, "error advertisement :" + errorMEssage);
                apiResponseListener.onFailed(errorMEssage);
            }
        });


    }

    private static void makeEarnCreditRequest(String adID, String adViewPercentage, String nonce, ApiResponseListener apiResponseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user", user);
        params.put("password", Util.createMD5Password(nonce, user, pass));
        params.put("nonce", nonce);
        params.put("requestFor", "UPDATE_CREDIT");

        long adID_long = Long.parseLong(adID);
        Log.i("xThread", "adID " + adID_long);

        int percentageInt = Integer.parseInt(adViewPercentage);
        Log.i("xThread", "percentage " + percentageInt);

        // The view percentage goes through CipherClass.getEncryptedValue with the numeric ad id as
        // the second argument. For example, adID "42" and percentage "75" give
        // getEncryptedValue(75, 42L), and the resulting int is sent as the x parameter.
        int retInt = CipherClass.getEncryptedValue(percentageInt, adID_long);
        String retString = String.valueOf(retInt);
        // Logs the value decrypted back from retInt with the same ad id, so the log line can be
        // compared with the percentage logged above.
        Log.i("xThread", "ret " + CipherClass.getDecryptedValue(retInt, adID_long));

        // The original adID string is sent alongside the encrypted value, so the request carries
        // both the id and the value derived from it.
        params.put("adID", adID);
        params.put("x", retString);

        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }

}
