package com.elvalio.api.fileApi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Form-posting client for the billing server's API routes (relative to the configured url).
 * Requests with a nonce first post the nonce-fetch parameters to the same route, then send the
 * request parameters with user, nonce and password = md5(nonce + user + password); their reply
 * goes to onFailed when its statusCode is not 0. Requests without a nonce hand every reply to onSuccess.
 * Listeners are called on the main thread.
 */
public class API {
    private static final String TAG = "API";
    public static final String X_AUTH_TOKEN = "X-Auth-Token";
    private static final String RATE_ROUTE = "/api/checkRate.jsp";

    /** Last nonce fetched for file transfers, shared with FileApi and OKHttpRequest. */
    public static volatile String lastNonce = "";
    public static volatile long nonceFetchTime;

    private static final API instance = new API();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String baseUrl;
    private static String userName;
    private static String password;
    private static String authToken;

    private API() {
    }

    public static API getAccess() {
        return instance;
    }

    public static void configureWith(ApiConfig config) {
        baseUrl = config.getUrl();
        userName = config.getUserName();
        password = config.getPassword();
        authToken = config.getAuthToken();
        OKHttpRequest.access().setShouldPrintResponse(config.isPrintResponse());
    }

    /** Fetches a nonce from the route; onSuccess receives the nonce itself. */
    public void getNonceAsync(String route, Map<String, String> nonceFetchParams, ApiResponseListener listener) {
        String url = fullUrl(route);
        if (url == null) {
            fail(listener, "Api configured with invalid billing url");
            return;
        }
        fetchNonce(url, nonceFetchParams, nonce -> {
            if (TextUtils.isEmpty(nonce)) fail(listener, "Nonce cannot be fetched");
            else handler.post(() -> listener.onSuccess(nonce));
        });
    }

    public void makeRequest(Map<String, String> params, ApiResponseListener listener) {
        makeRequest("", params, null, listener, true);
    }

    public void makeRequest(String route, Map<String, String> params, Map<String, String> nonceFetchParams,
                            ApiResponseListener listener) {
        makeRequest(route, params, nonceFetchParams, listener, true);
    }

    /**
     * @param shouldConvertToJson when true a "key=value<br>" reply is turned into JSON before it is
     *                            handed over; when false the reply is handed over as it came.
     */
    public void makeRequest(String route, Map<String, String> params, Map<String, String> nonceFetchParams,
                            ApiResponseListener listener, boolean shouldConvertToJson) {
        String url = fullUrl(route);
        if (url == null) {
            fail(listener, "Api configured with invalid billing url");
            return;
        }
        fetchNonce(url, nonceFetchParams, nonce -> {
            if (TextUtils.isEmpty(nonce)) {
                fail(listener, "Nonce cannot be fetched");
                return;
            }
            Map<String, String> requestParams = params == null ? new HashMap<>() : new HashMap<>(params);
            if (!requestParams.containsKey("user")) requestParams.put("user", userName);
            if (!requestParams.containsKey("username")) requestParams.put("username", userName);
            requestParams.put("nonce", nonce);
            requestParams.put("password", md5(nonce + userName + password));
            post(url, requestParams, refusalsToOnFailed(listener), shouldConvertToJson);
        });
    }

    /** A reply whose statusCode is not 0 is a refusal: it goes to onFailed with the reply itself. */
    private static ApiResponseListener refusalsToOnFailed(ApiResponseListener listener) {
        return new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                int statusCode;
                try {
                    statusCode = new JSONObject(response).optInt("statusCode", 0);
                } catch (JSONException e) {
                    statusCode = 0;
                }
                if (statusCode == 0) listener.onSuccess(response);
                else listener.onFailed(response);
            }

            @Override
            public void onFailed(String errorMessage) {
                listener.onFailed(errorMessage);
            }
        };
    }

    /** Posts the parameters as they are; the caller has put in any nonce and password itself. */
    public void makeRequestWithoutNonce(String route, Map<String, String> params, ApiResponseListener listener,
                                        boolean shouldConvertToJson) {
        String url = fullUrl(route);
        if (url == null) {
            fail(listener, "Api configured with invalid billing url");
            return;
        }
        post(url, params == null ? new HashMap<>() : new HashMap<>(params), listener, shouldConvertToJson);
    }

    /** Asks the rate route for the rate of a dialed number or country; the reply is passed on as it came. */
    public void getRate(Map<String, String> params, ApiResponseListener listener) {
        Map<String, String> rateParams = params == null ? new HashMap<>() : new HashMap<>(params);
        if (!rateParams.containsKey("username")) rateParams.put("username", userName);
        makeRequestWithoutNonce(RATE_ROUTE, rateParams, listener, false);
    }

    private void post(String url, Map<String, String> params, ApiResponseListener listener, boolean shouldConvertToJson) {
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(authToken)) {
            headers = new HashMap<>();
            headers.put(X_AUTH_TOKEN, authToken);
        }
        try {
            OKHttpRequest.makeStringRequest(url, headers, params, null, shouldConvertToJson, FormDataType.BODY_FORM_DATA,
                    new InternalResponseClient() {
                        @Override
                        void onResponse(String response) {
                            handler.post(() -> listener.onSuccess(response));
                        }

                        @Override
                        void onErrorResponse(Exception e) {
                            Timber.tag(TAG).w(e, "request to %s failed", url);
                            fail(listener, e.getMessage());
                        }
                    });
        } catch (Exception e) {
            Timber.tag(TAG).w(e, "request to %s failed", url);
            fail(listener, e.getMessage());
        }
    }

    private static void fetchNonce(String url, Map<String, String> nonceFetchParams, Nonce.NonceListener listener) {
        try {
            Nonce.getNonce(url, nonceParams(nonceFetchParams), null, listener);
        } catch (Exception e) {
            Timber.tag(TAG).w(e, "nonce request to %s failed", url);
            listener.onNonceReceived(null);
        }
    }

    private static Map<String, String> nonceParams(Map<String, String> nonceFetchParams) {
        if (nonceFetchParams != null) return nonceFetchParams;
        Map<String, String> params = new HashMap<>();
        params.put("user", userName);
        params.put("username", userName);
        params.put("nonce", "");
        return params;
    }

    private static String fullUrl(String route) {
        if (TextUtils.isEmpty(baseUrl) || baseUrl.equals("null")) return null;
        if (TextUtils.isEmpty(route)) return baseUrl;
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return base + (route.startsWith("/") ? route.substring(1) : route);
    }

    private static void fail(ApiResponseListener listener, String message) {
        handler.post(() -> listener.onFailed(message));
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
            return "";
        }
    }
}
