/*
 * Builds requests for a domain bill payment endpoint; every request method sends a full parameter
 * map through makeRequestWithoutNonce. Two methods send blank nonce, password and token fields,
 * one for a token check and one for a payment. getNonce pulls the nonce out of a JSON reply. The
 * WithNonce methods repeat the same request types with a given nonce and an MD5 password built
 * from it, and the OTP variant adds an otp field.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainBillPayApi {

    private static String route = "api/v2/btclBillPayment.jsp";
    private static String TAG = "DomainBillPayApi";

    /**
     * This uses the same requestType as fetchDomainBillInfoWithNonce, but leaves nonce, password
     * and paymentToken blank.
     */
    public static void makeNonceRequest(ApiResponseListener apiResponseListener) {

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("user", UserDataManager.getUserName());
        apiParams.put("nonce", "");
        apiParams.put("password", "");
        apiParams.put("billType", "domainBill");
        apiParams.put("requestType", "tokenCheck");
        apiParams.put("paymentToken", "");

        API.getAccess().makeRequestWithoutNonce(route, apiParams, apiResponseListener, false);
    }

    /**
     * Payment-type counterpart of makeNonceRequest, which also sends a blank amount.
     */
    public static void makeNonceRequestForBillPay(ApiResponseListener apiResponseListener) {

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("user", UserDataManager.getUserName());
        apiParams.put("nonce", "");
        apiParams.put("password", "");
        apiParams.put("billType", "domainBill");
        apiParams.put("requestType", "billPayment");
        apiParams.put("paymentToken", "");
        apiParams.put("amount", "");

        API.getAccess().makeRequestWithoutNonce(route, apiParams, apiResponseListener, false);
    }

    /**
     * Returns the string under "nonce", or null when the key is absent or the text is not valid
     * JSON. For example, {"nonce":"abc"} gives "abc" and {} gives null. A parse error prints the
     * stack trace and also returns null.
     */
    public static String getNonce(String response) {

        String nonce = null;
        try {
            JSONObject obj = new JSONObject(response);

            if (obj.has("nonce")) {
                nonce = obj.getString("nonce");
                return nonce;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nonce;
    }

    public static void fetchDomainBillInfoWithNonce(ApiResponseListener apiResponseListener,
                                                    String paymentToken, String nonce) {

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("user", UserDataManager.getUserName());
        apiParams.put("nonce", nonce);

        // The password is an MD5 digest of the nonce with the stored user name and password, so
        // its value changes with each nonce.
        apiParams.put("password", Util.createMD5Password(nonce,
                UserDataManager.getUserName(), UserDataManager.getUserPassword()));

        apiParams.put("billType", "domainBill");
        apiParams.put("requestType", "tokenCheck");
        apiParams.put("paymentToken", paymentToken);

        // A tokenCheck request that carries the real paymentToken and is authenticated by the
        // nonce and the hashed password.
        API.getAccess().makeRequestWithoutNonce(route, apiParams, apiResponseListener, false);
    }

    public static void billPaymentRequestWithNonce(ApiResponseListener apiResponseListener, String paymentToken,
                                                   String amount, String nonce) {

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("user", UserDataManager.getUserName());
        apiParams.put("nonce", nonce);

        apiParams.put("password", Util.createMD5Password(nonce,
                UserDataManager.getUserName(), UserDataManager.getUserPassword()));

        apiParams.put("billType", "domainBill");
        apiParams.put("requestType", "billPayment");
        apiParams.put("paymentToken", paymentToken);
        // amount is sent exactly as the caller's string.
        apiParams.put("amount", amount);

        API.getAccess().makeRequestWithoutNonce(route, apiParams, apiResponseListener, false);
    }

    public static void billPaymentRequestWithNonceAndOTP(ApiResponseListener apiResponseListener, String paymentToken,
                                                         String amount, String nonce, String otp) {

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("user", UserDataManager.getUserName());
        apiParams.put("nonce", nonce);

        apiParams.put("password", Util.createMD5Password(nonce,
                UserDataManager.getUserName(), UserDataManager.getUserPassword()));

        apiParams.put("billType", "domainBill");
        apiParams.put("requestType", "billPayment");
        apiParams.put("paymentToken", paymentToken);
        apiParams.put("amount", amount);
        // Identical to billPaymentRequestWithNonce except for this extra otp field.
        apiParams.put("otp", otp);

        API.getAccess().makeRequestWithoutNonce(route, apiParams, apiResponseListener, false);
    }
}
