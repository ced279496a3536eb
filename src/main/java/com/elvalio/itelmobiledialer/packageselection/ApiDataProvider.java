/*
 * Fetches the available and subscribed package lists from the billing server and buys packages,
 * reporting each result to the ApiResponse callback passed in at construction. Every public call
 * first asks the billing URL for a nonce. It then sends the real request with the user name, an
 * MD5 digest of nonce, user name and password, and the nonce itself. A status of 0 means success.
 * Statuses 110 and 106 carry a fresh nonce, and the same request is sent again with it. Other
 * statuses, network errors and parse failures become the matching error callback. All requests go
 * through one Volley queue owned by this instance.
 */
package com.elvalio.itelmobiledialer.packageselection;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiDataProvider {
    private ApiResponse apiResponse;
    private String TAG = "ApiDataProvider";
    private RequestQueue requestQueue;
    private SharedPreferences preferences;
    /**
     * Request kinds passed to getNonce, so that its shared callbacks know which request to send
     * next and which error callback to use.
     */
    final int REQUEST_TYPE_AVAILABLE_PACKAGES = 1;
    final int REQUEST_TYPE_SUBSCRIBED_PACKAGES = 2;
    final int REQUEST_TYPE_PURCHASE_PACKAGE = 3;
    /**
     * Reused across calls: each successful load clears and refills it, and the same list object is
     * handed to the callback, so a later load changes a list the caller may still hold.
     */
    private ArrayList<AvailablePackageItem> availablePackageList;
    private ArrayList<SubscribedPackageItem> subscribedPackageList;
    /**
     * Ends with "?" so the query parameters are appended directly; getNonce requests it with no
     * parameters at all.
     */
    private final String apiLink = "api/packageHandler.jsp?";
    private String userName;
    private String passWord;
    /**
     * Set by purchasePackage and read only when the purchase URL is built after the nonce arrives,
     * so a second purchase started before then sends the newer id.
     */
    private String purchasePackageID = "";
    private Context context;

    /**
     * User name and password are read once here, so a later change in UserDataManager is not seen
     * by this instance.
     */
    public ApiDataProvider(ApiResponse callback, Context context) {
        this.apiResponse = callback;
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
        preferences = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        userName = UserDataManager.getUserName();
        passWord = UserDataManager.getUserPassword();
        availablePackageList = new ArrayList<>();
        subscribedPackageList = new ArrayList<>();
    }

    public void getAvailablePackages() {
        getNonce(REQUEST_TYPE_AVAILABLE_PACKAGES);
    }

    public void getSubscribedPackages() {
        getNonce(REQUEST_TYPE_SUBSCRIBED_PACKAGES);
    }

    public void purchasePackage(String packageID) {
        this.purchasePackageID = packageID;
        getNonce(REQUEST_TYPE_PURCHASE_PACKAGE);
    }

    /**
     * Passing a null body makes this a GET for the nonce. Every failure (empty nonce, a JSON
     * exception, or a network error) is mapped to the same error callback for the given
     * requestType.
     */
    private void getNonce(int requestType) {
        String nonceURL = SIPProvider.getStunInfo().billingUrl + apiLink;
        Log.v(TAG, "nonceURL: " + nonceURL);

        JsonObjectRequest stringRequest = new JsonObjectRequest(nonceURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws when "nonce" is absent, which lands in the catch
                            // below and reports the error for this request type.
                            String nonce = response.getString("nonce");
                            if (nonce != null && nonce.length() != 0) {
                                if (requestType == REQUEST_TYPE_AVAILABLE_PACKAGES)
                                    requestAvailablePackages(nonce);
                                else if (requestType == REQUEST_TYPE_PURCHASE_PACKAGE) {
                                    requestPurchasePackage(nonce);
                                } else if (requestType == REQUEST_TYPE_SUBSCRIBED_PACKAGES) {
                                    requestSubscribedPackage(nonce);
                                }
                            } else {
                                if (requestType == REQUEST_TYPE_AVAILABLE_PACKAGES)
                                    apiResponse.onAvailablePackageError();
                                else if (requestType == REQUEST_TYPE_PURCHASE_PACKAGE) {
                                    apiResponse.onPurchasePackageFailed("Error Occurred. Please try later.");
                                } else if (requestType == REQUEST_TYPE_SUBSCRIBED_PACKAGES) {
                                    apiResponse.onSubscribedPackageError();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (requestType == REQUEST_TYPE_AVAILABLE_PACKAGES)
                                apiResponse.onAvailablePackageError();
                            else if (requestType == REQUEST_TYPE_PURCHASE_PACKAGE) {
                                apiResponse.onPurchasePackageFailed("Error Occurred. Please try later.");
                            } else if (requestType == REQUEST_TYPE_SUBSCRIBED_PACKAGES) {
                                apiResponse.onSubscribedPackageError();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v(TAG, "Error: " + error.getMessage());
                if (requestType == REQUEST_TYPE_AVAILABLE_PACKAGES)
                    apiResponse.onAvailablePackageError();
                else if (requestType == REQUEST_TYPE_PURCHASE_PACKAGE) {
                    apiResponse.onPurchasePackageFailed("Error Occurred. Please try later.");
                } else if (requestType == REQUEST_TYPE_SUBSCRIBED_PACKAGES) {
                    apiResponse.onSubscribedPackageError();
                }
            }
        });

        stringRequest.addMarker("DATA");
        // With caching off, every nonce and data request reaches the server; a cached reply could
        // hand back a nonce already used.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * The digest depends on the nonce, so each call needs the nonce just received rather than a
     * stored one; the password goes into the URL only in digested form.
     */
    private void requestAvailablePackages(String nonce) {
        String url = SIPProvider.getStunInfo().billingUrl + apiLink +
                "user=" + userName +
                "&password=" + createMD5Password(nonce, userName, passWord) +
                "&nonce=" + nonce +
                "&type=getAvailablePackages";
        Log.v(TAG, "getAvailablePackages api: " + url);


        JsonObjectRequest stringRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Status 0 means the package array is under "response"; a missing key
                            // or wrong type throws into the catch and reports an error.
                            if (response.getInt("status") == 0) {
                                JSONArray jResponse = response.getJSONArray("response");
                                loadAndSendAvailablePackages(jResponse);
                            } else {
                                boolean isError = false;
                                // For status 110 or 106 the reply itself carries a new nonce and
                                // the request is resent with it, skipping getNonce; any other
                                // non-zero status is reported as an error.
                                if (response.getInt("status") == 110
                                        | response.getInt("status") == 106)
                                    isError = true;
                                if (isError) {
                                    String nonce = response.getString("nonce");
                                    requestAvailablePackages(nonce);
                                } else
                                    apiResponse.onAvailablePackageError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            apiResponse.onAvailablePackageError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v(TAG, "Error: " + error.getMessage());
                apiResponse.onAvailablePackageError();
            }
        });

        stringRequest.addMarker("DATA");
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Builds one AvailablePackageItem per array element. An element that lacks a field or has the
     * wrong type is skipped on its own, so an array of 3 whose second entry lacks "thumbnail"
     * still reports success with 2 items. An empty array goes to onNoAvailablePackage instead.
     */
    private void loadAndSendAvailablePackages(JSONArray jResponse) {
        try {
            if (jResponse.length() > 0) {
                availablePackageList.clear();
                for (int j = 0; j < jResponse.length(); j++) {
                    try {
                        JSONObject jsonObject = jResponse.getJSONObject(j);
                        AvailablePackageItem temp = new AvailablePackageItem();
                        // Some JSON keys differ from the field names, for example "thumbnail"
                        // fills thumbnailUrl and "destinationCodes" fills destinationCode.
                        temp.packageID = jsonObject.getString("packageID");
                        temp.packageName = jsonObject.getString("packageName");
                        temp.totalPackageValue = jsonObject.getString("totalPackageValue");
                        temp.autoRenew = jsonObject.getInt("autoRenew");
                        temp.activationDate = jsonObject.getLong("activationDate");
                        temp.deactivationDate = jsonObject.getLong("deActivationDate");
                        temp.validityPeriod = jsonObject.getString("validityPeriod");
                        temp.thumbnailUrl = jsonObject.getString("thumbnail");
                        temp.groupID = jsonObject.getString("groupID");
                        temp.groupName = jsonObject.getString("groupName");
                        temp.subtittle = jsonObject.getString("subtitle");
                        temp.packageType = jsonObject.getString("packageType");
                        temp.packageMins = jsonObject.getString("packageMins");
                        temp.packageSMS = jsonObject.getString("packageSms");
                        temp.packageValueInClientCurrency = jsonObject.getString("packageValueInClientCurrency");
                        temp.destinationCode = jsonObject.getString("destinationCodes");
                        temp.currencySymbol = jsonObject.getString("currencySymbol");
                        availablePackageList.add(temp);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                apiResponse.onAvailablePackageSuccess(availablePackageList);
            } else {
                apiResponse.onNoAvailablePackage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.onNoAvailablePackage();
        }
    }

    /**
     * Sends the subscribePackage request for purchasePackageID as the field stands at this moment,
     * not as it was when purchasePackage was called.
     */
    private void requestPurchasePackage(final String nonce) {
        String url = SIPProvider.getStunInfo().billingUrl + apiLink +
                "user=" + userName +
                "&password=" + createMD5Password(nonce, userName, passWord) +
                "&nonce=" + nonce +
                "&type=subscribePackage&packageID=" + purchasePackageID;
        Log.v(TAG, "subscribePackage api: " + url);


        JsonObjectRequest stringRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Status 0 needs no payload; only the outcome is reported.
                            if (response.getInt("status") == 0) {
                                apiResponse.onPackagePurchaseSuccess();
                            } else {
                                boolean isError = false;
                                if (response.getInt("status") == 110
                                        | response.getInt("status") == 106)
                                    isError = true;
                                if (isError) {
                                    String nonce = response.getString("nonce");
                                    requestPurchasePackage(nonce);
                                } else if (response.getInt("status") == 1) {
                                    apiResponse.onPurchasePackageFailed(response.getString("msg"));
                                } else {
                                    apiResponse.onPurchasePackageFailed("Error Occurred. Please try later.");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            apiResponse.onPurchasePackageFailed("Error Occurred. Please try later.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v(TAG, "Error: " + error.getMessage());
                apiResponse.onPurchasePackageFailed("Error Occurred. Please try later.");
            }
        });

        stringRequest.addMarker("DATA");
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Same nonce-and-retry pattern as the other two requests, with type getSubscribedPackages.
     */
    private void requestSubscribedPackage(String nonce) {
        String url = SIPProvider.getStunInfo().billingUrl + apiLink +
                "user=" + userName +
                "&password=" + createMD5Password(nonce, userName, passWord) +
                "&nonce=" + nonce +
                "&type=getSubscribedPackages";
        Log.v(TAG, "getSubscribedPackages api: " + url);


        JsonObjectRequest stringRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("status") == 0) {
                                JSONArray jResponse = response.getJSONArray("response");
                                loadAndSendSubscribedPackages(jResponse);
                            } else {
                                boolean isError = false;
                                if (response.getInt("status") == 110
                                        | response.getInt("status") == 106)
                                    isError = true;
                                if (isError) {
                                    String nonce = response.getString("nonce");
                                    requestSubscribedPackage(nonce);
                                } else
                                    apiResponse.onSubscribedPackageError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            apiResponse.onSubscribedPackageError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v(TAG, "Error: " + error.getMessage());
                apiResponse.onSubscribedPackageError();
            }
        });

        stringRequest.addMarker("DATA");
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Parsing skips bad elements just as the available list does, but an empty array is reported
     * through onSubscribedPackageError because this path has no separate no-packages callback.
     */
    private void loadAndSendSubscribedPackages(JSONArray jResponse) {
        try {
            if (jResponse.length() > 0) {
                subscribedPackageList.clear();
                for (int j = 0; j < jResponse.length(); j++) {
                    try {
                        JSONObject jsonObject = jResponse.getJSONObject(j);
                        SubscribedPackageItem temp = new SubscribedPackageItem();

                        temp.thumbnail = jsonObject.getString("thumbnail");
                        temp.groupID = jsonObject.getString("groupID");
                        temp.packageID = jsonObject.getString("packageID");
                        temp.unUsedMin = jsonObject.getString("unUsedMin");
                        temp.unUsedSMS = jsonObject.getString("unUsedSms");
                        temp.availableMins = jsonObject.getString("availableMins");
                        temp.packageType = jsonObject.getString("packageType");
                        temp.packageMins = jsonObject.getString("packageMins");
                        temp.packageSMS = jsonObject.getString("packageSms");
                        temp.packageValue = jsonObject.getString("packageValue");
                        // Activation and deactivation times are read as longs, so a non-numeric
                        // value drops this element.
                        temp.deActivationTime = jsonObject.getLong("deActivationTime");
                        temp.subtitle = jsonObject.getString("subtitle");
                        temp.packageName = jsonObject.getString("packageName");
                        temp.validity = jsonObject.getString("validity");
                        temp.activationTime = jsonObject.getLong("activationTime");
                        temp.unUsedBalance = jsonObject.getString("unUsedBalance");
                        subscribedPackageList.add(temp);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                apiResponse.onSubscribedPackageSuccess(subscribedPackageList);
            } else {
                apiResponse.onSubscribedPackageError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.onSubscribedPackageError();
        }
    }

    /**
     * Asks the shared queue to cancel pending requests whose tag equals "DATA".
     */
    public void onDestroyActivity() {
        requestQueue.cancelAll("DATA");
    }

    /**
     * Returns the lowercase hex MD5 of nonce, username and password concatenated in that order and
     * encoded as UTF-8, giving 32 characters for the 16-byte digest.
     */
    private String createMD5Password(String nonce, String username, String password) {
        String passwordData = nonce + username + password;
        Log.d(TAG, "Creating md5 password");
        MessageDigest mdEnc = null;

        try {
            mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(passwordData.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] digestedBytes = mdEnc.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digestedBytes.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps exactly two with a
            // leading zero: byte 0x0a gives 266, "10a", then "0a"; byte -1 gives 255+256=511,
            // "1ff", then "ff".
            sb.append(Integer.toString((digestedBytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

}
