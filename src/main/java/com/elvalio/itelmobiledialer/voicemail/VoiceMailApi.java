/*
 * Talks to the voicemail handler endpoint in two steps: each public operation first asks the
 * server for a nonce through getNonceAsync, then sends the real request with that nonce and a
 * password hash built from it, the stored user name and the stored password. The set and disable
 * operations and getCurrentVoiceMailStatus read the reply's statusCode themselves, update the
 * voicemail flags held in UserDataManager and report a plain outcome. The remaining operations
 * pass the raw reply string on to the caller. A failure at either step is reported to the same
 * caller listener, so a caller never has to watch the nonce step separately.
 */
package com.elvalio.itelmobiledialer.voicemail;

import android.util.Log;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMailApi {
    private static final String TAG = "VoiceMailApi";
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built object. The
     * class keeps no per-instance state, only static fields, so the single instance just gives
     * access to the methods.
     */
    private static volatile VoiceMailApi instance;
    private static final TaggedLogger logger = new TaggedLogger("VoicemailApi");

    /**
     * Checks once without the lock for the common case, then again inside the lock, so two threads
     * racing past the first check still create only one instance.
     */
    public static VoiceMailApi getInstance() {
        if (instance == null) {
            synchronized (VoiceMailApi.class) {
                if (instance == null) {
                    instance = new VoiceMailApi();
                }
            }
        }
        return instance;
    }

    /**
     * Parameters for the first step: the stored user name and the request type of the operation
     * that will follow. The nonce key is sent with no value at this stage.
     */
    private HashMap<String, String> getNonceFetchParams(String requestType) {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("user", UserDataManager.getUserName());
        hashMap.put("nonce", "");
        hashMap.put("requestType", requestType);
        return hashMap;
    }

    /**
     * Turns voicemail on for every call by sending status "1" with condition ALWAYS. It reports
     * true only when the reply parses as JSON with statusCode 0, and then also sets the local
     * enabled flag. A nonce failure, a send failure, a non-zero code or an unparseable reply all
     * report false and leave the local flag untouched.
     */
    public void setVoiceMailAlways(VoiceMailSetRequestListener listener) {
        String route = getRoute();
        API.getAccess().getNonceAsync(route, this.getNonceFetchParams("setVoiceMailSettings"), new ApiResponseListener() {
            public void onSuccess(String s) {
                VoiceMailApi.logger.log("got nonce success = " + s);
                // Here s is the nonce string from the first step, not a JSON reply, and it goes
                // straight into the change request.
                sendRequestToChangeVoiceMailSettings("1", "ALWAYS", s, new VoicemailApiListener() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A reply without a statusCode key throws JSONException and ends in
                            // the catch, so the caller sees false.
                            int statusCode = jsonObject.getInt("statusCode");
                            // Only code 0 counts as success. For example, {"statusCode":0} sets
                            // the enabled flag and reports true, while {"statusCode":3} reports
                            // false and changes nothing locally.
                            if (statusCode == 0) {
                                UserDataManager.setVoicemailEnabled(true);
                                listener.onResponse(true);
                            } else {
                                listener.onResponse(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onResponse(false);
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        listener.onResponse(false);
                    }
                });
            }


            public void onFailed(String s) {
                VoiceMailApi.logger.log("got nonce failed s= " + s);
                listener.onResponse(false);
            }
        });
    }

    /**
     * Same flow as setVoiceMailAlways; only the condition differs, here UNAVAILABLE.
     */
    public void setVoiceMailUnreachable(VoiceMailSetRequestListener listener) {
        String route = getRoute();
        API.getAccess().getNonceAsync(route, this.getNonceFetchParams("setVoiceMailSettings"), new ApiResponseListener() {
            public void onSuccess(String s) {
                VoiceMailApi.logger.log("got nonce success = " + s);
                sendRequestToChangeVoiceMailSettings("1", "UNAVAILABLE", s, new VoicemailApiListener() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int statusCode = jsonObject.getInt("statusCode");
                            if (statusCode == 0) {
                                UserDataManager.setVoicemailEnabled(true);
                                listener.onResponse(true);
                            } else {
                                listener.onResponse(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onResponse(false);
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        listener.onResponse(false);
                    }
                });
            }


            public void onFailed(String s) {
                VoiceMailApi.logger.log("got nonce failed s= " + s);
                listener.onResponse(false);
            }
        });
    }

    /**
     * Same flow again, with the condition NO_ANSWER.
     */
    public void setVoiceMailNoAnswer(VoiceMailSetRequestListener listener) {
        String route = getRoute();
        API.getAccess().getNonceAsync(route, this.getNonceFetchParams("setVoiceMailSettings"), new ApiResponseListener() {
            public void onSuccess(String s) {
                VoiceMailApi.logger.log("got nonce success = " + s);
                sendRequestToChangeVoiceMailSettings("1", "NO_ANSWER", s, new VoicemailApiListener() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int statusCode = jsonObject.getInt("statusCode");
                            if (statusCode == 0) {
                                UserDataManager.setVoicemailEnabled(true);
                                listener.onResponse(true);
                            } else {
                                listener.onResponse(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onResponse(false);
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        listener.onResponse(false);
                    }
                });
            }


            public void onFailed(String s) {
                VoiceMailApi.logger.log("got nonce failed s= " + s);
                listener.onResponse(false);
            }
        });

    }

    /**
     * Sends status "0"; a condition still has to be supplied, and ALWAYS is used. On statusCode 0
     * the local enabled flag is cleared rather than set. Here true means the request succeeded,
     * not that voicemail is on.
     */
    public void disableVoiceMail(VoiceMailSetRequestListener listener) {
        String route = getRoute();
        API.getAccess().getNonceAsync(route, this.getNonceFetchParams("setVoiceMailSettings"), new ApiResponseListener() {
            public void onSuccess(String s) {
                VoiceMailApi.logger.log("got nonce success = " + s);
                sendRequestToChangeVoiceMailSettings("0", "ALWAYS", s, new VoicemailApiListener() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int statusCode = jsonObject.getInt("statusCode");
                            if (statusCode == 0) {
                                UserDataManager.setVoicemailEnabled(false);
                                listener.onResponse(true);
                            } else {
                                listener.onResponse(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onResponse(false);
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        listener.onResponse(false);
                    }
                });
            }


            public void onFailed(String s) {
                VoiceMailApi.logger.log("got nonce failed s= " + s);
                listener.onResponse(false);
            }
        });
    }

    /**
     * Reads the server's voicemail settings and reports three flags: whether the request
     * succeeded, whether voicemail is enabled, and whether forwarding to email is on. On success
     * it also writes the enabled and email flags into UserDataManager. Later change requests take
     * their voiceEmail value from that stored email flag.
     */
    public void getCurrentVoiceMailStatus(VoiceMailCurrentStatusListener listener) {
        String route = getRoute();
        // The nonce is requested for getVoiceMailSettings, the same request type that the
        // follow-up request sends.
        HashMap<String, String> params = getNonceFetchParams("getVoiceMailSettings");
        API.getAccess().getNonceAsync(route, params, new ApiResponseListener() {
            @Override
            public void onSuccess(String nonce) {
                sendRequestToGetVoicemailSettings(nonce, new VoicemailApiListener() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int statusCode = jsonObject.getInt("statusCode");
                            // For a reply
                            // {"statusCode":0,"VoiceMailSettings":{"status":1,"forwardVoiceMailToEmail":0}},
                            // enabled is stored as true and the email flag as false, and the
                            // listener gets (true, true, false).
                            if (statusCode == 0) {
                                JSONObject voiceMailSettingsJsonObject = jsonObject.getJSONObject("VoiceMailSettings");
                                Log.i(TAG, "getVoicemailDetails VoiceMailSettings " + voiceMailSettingsJsonObject.toString());
                                int status = voiceMailSettingsJsonObject.getInt("status");
                                Log.i(TAG, "getVoicemailDetails status " + status);
                                if (status == 1) {
                                    UserDataManager.setVoicemailEnabled(true);
                                    // forwardVoiceMailToEmail is read only when status is 1. If
                                    // that key is missing, the read throws after the enabled flag
                                    // was already stored as true, and the listener then gets
                                    // (false, false, false).
                                    int voicemailToEmailEnabled = voiceMailSettingsJsonObject.getInt("forwardVoiceMailToEmail");
                                    Log.i(TAG, "getVoicemailDetails forwardVoiceMailToEmail " + voicemailToEmailEnabled);
                                    // The stored email flag follows the value the server reports.
                                    if (voicemailToEmailEnabled == 1) {
                                        UserDataManager.setVoicemailToEmailEnabled(true);
                                    } else {
                                        UserDataManager.setVoicemailToEmailEnabled(false);
                                    }
                                    listener.voiceMailStatus(true, true, voicemailToEmailEnabled == 1);
                                } else {
                                    // A status other than 1 clears the stored enabled flag.
                                    UserDataManager.setVoicemailEnabled(false);
                                    // The email flag is neither read nor changed when voicemail is
                                    // off, so any earlier stored value remains.
                                    listener.voiceMailStatus(true, false, false);
                                }
                            } else {
                                // A non-zero statusCode is handled like a transport failure: all
                                // three flags are false and nothing is stored.
                                listener.voiceMailStatus(false, false, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.voiceMailStatus(false, false, false);
                        }
                    }

                    @Override
                    public void onFailed(String response) {
                        listener.voiceMailStatus(false, false, false);
                    }
                });
            }


            public void onFailed(String s) {
                listener.voiceMailStatus(false, false, false);
            }
        });
    }


    /**
     * Second step of the settings read: the nonce from the first step goes back to the server,
     * along with the request type.
     */
    private void sendRequestToGetVoicemailSettings(String nonce, VoicemailApiListener listener) {
        String route = getRoute();
        HashMap<String, String> params = new HashMap<>();
        params.put("user", UserDataManager.getUserName());
        params.put("nonce", nonce);
        // The password parameter is the result of Util.createMD5Password over the nonce, the user
        // name and the stored password, so the stored password itself is not a parameter of this
        // request.
        params.put("password", Util.createMD5Password(nonce, UserDataManager.getUserName(), UserDataManager.getUserPassword()));
        params.put("requestType", "getVoiceMailSettings");
        API.getAccess().makeRequestWithoutNonce(route, params, new ApiResponseListener() {
            public void onSuccess(String s) {
                VoiceMailApi.logger.log("sendRequestToGetVoicemailSettings onSuccess " + s);
                listener.onSuccess(s);
            }

            public void onFailed(String s) {
                VoiceMailApi.logger.log("sendRequestToGetVoicemailSettings onFailed " + s);
                listener.onFailed(s);
            }
        }, false);

    }

    /**
     * Builds the full settings write. Status and condition come from the caller, while the
     * forwarding address comes from local state: the stored email when the stored email-forwarding
     * flag is on, and a blank value otherwise. That flag is written only by
     * getCurrentVoiceMailStatus, so calling that first keeps the forwarding value sent here in
     * line with the server.
     */
    private void sendRequestToChangeVoiceMailSettings(String voiceMailStatus, String condition, String nonce, VoicemailApiListener listener) {
        String route = this.getRoute();
        HashMap<String, String> params = new HashMap();
        params.put("user", UserDataManager.getUserName());
        params.put("nonce", nonce);
        params.put("password", Util.createMD5Password(nonce, UserDataManager.getUserName(), UserDataManager.getUserPassword()));
        params.put("requestType", "setVoiceMailSettings");
        params.put("voiceMailStatus", voiceMailStatus);
        if (UserDataManager.isVoicemailToEmailEnabled()) {
            params.put("voiceEmail", UserDataManager.getEmail());
        } else {
            params.put("voiceEmail", "");
        }
        params.put("voiceMailPassword", "123");
        params.put("voiceMailCondition", condition);
        API.getAccess().makeRequestWithoutNonce(route, params, new ApiResponseListener() {
            public void onSuccess(String s) {
                VoiceMailApi.logger.log("sendRequestToChangeVoicemailSettings onSuccess " + s);
                listener.onSuccess(s);
            }

            public void onFailed(String s) {
                VoiceMailApi.logger.log("changePasswordRequestWithNonce onFailed " + s);
                listener.onFailed(s);
            }
        }, false);
    }

    /**
     * Unlike getCurrentVoiceMailStatus, this hands the raw settings reply to the caller without
     * parsing it or touching stored flags. A nonce failure is passed on through onFailed.
     */
    public void getVoicemailSettings(VoicemailApiListener listener) {
        String route = getRoute();
        HashMap<String, String> params = getNonceFetchParams("getVoiceMailSettings");
        API.getAccess().getNonceAsync(route, params, new ApiResponseListener() {
            @Override
            public void onSuccess(String nonce) {
                logger.log("getVoicemailSettings  nonce success = " + nonce);
                sendRequestToGetVoiceMailSettings(nonce, listener);
            }

            @Override
            public void onFailed(String s) {
                logger.log("got nonce failed s= " + s);
                listener.onFailed(s);
            }
        });
    }

    /**
     * Builds the same parameters as sendRequestToGetVoicemailSettings; this is the one that
     * getVoicemailSettings calls.
     */
    private void sendRequestToGetVoiceMailSettings(String nonce, VoicemailApiListener listener) {
        String route = getRoute();
        HashMap<String, String> params = new HashMap<>();
        params.put("user", UserDataManager.getUserName());
        params.put("nonce", nonce);
        params.put("password", Util.createMD5Password(nonce, UserDataManager.getUserName(), UserDataManager.getUserPassword()));
        params.put("requestType", "getVoiceMailSettings");
        API.getAccess().makeRequestWithoutNonce(route, params, new ApiResponseListener() {
            public void onSuccess(String s) {
                VoiceMailApi.logger.log("sendRequestToGetVoicemailSettings onSuccess " + s);
                listener.onSuccess(s);
            }

            public void onFailed(String s) {
                VoiceMailApi.logger.log("sendRequestToGetVoicemailSettings onFailed " + s);
                listener.onFailed(s);
            }
        }, false);

    }

    /**
     * Deletes one voicemail on the server by its ID: the nonce comes first, then the signed
     * request. The raw reply goes to the caller, since no statusCode check is done here.
     */
    public void deleteVoicemail(String voiceMailID, VoicemailApiListener listener) {
        String route = getRoute();
        HashMap<String, String> params = getNonceFetchParams("deleteVoiceMail");
        API.getAccess().getNonceAsync(route, params, new ApiResponseListener() {
            @Override
            public void onSuccess(String nonce) {
                logger.log("got nonce success = " + nonce);
                sendRequestToDeleteVoicemail(voiceMailID, nonce, listener);
            }

            @Override
            public void onFailed(String s) {
                logger.log("got nonce failed s= " + s);
                listener.onFailed(s);
            }
        });
    }

    private void sendRequestToDeleteVoicemail(String voiceMailID, String nonce, VoicemailApiListener listener) {
        String route = getRoute();
        HashMap<String, String> params = new HashMap();
        params.put("user", UserDataManager.getUserName());
        params.put("nonce", nonce);
        params.put("password", Util.createMD5Password(nonce, UserDataManager.getUserName(), UserDataManager.getUserPassword()));
        params.put("requestType", "deleteVoiceMail");
        params.put("voiceMailID", voiceMailID);
        API.getAccess().makeRequestWithoutNonce(route, params, new ApiResponseListener() {
            public void onSuccess(String s) {
                VoiceMailApi.logger.log("sendRequestToChangeVoicemailSettings onSuccess " + s);
                listener.onSuccess(s);
            }

            public void onFailed(String s) {
                VoiceMailApi.logger.log("changePasswordRequestWithNonce onFailed " + s);
                listener.onFailed(s);
            }
        }, false);
    }

    /**
     * Fetches the voicemail list. VoiceMailViewModel parses the reply into VoiceResponseData and
     * replaces the local table with it.
     */
    public void getVoicemailDetails(VoicemailApiListener listener) {
        String route = getRoute();
        HashMap<String, String> params = getNonceFetchParams("voiceMailDetails");
        API.getAccess().getNonceAsync(route, params, new ApiResponseListener() {
            @Override
            public void onSuccess(String nonce) {
                logger.log("got nonce success = " + nonce);
                sendRequestToGetVoicemailDetails(nonce, listener);
            }

            @Override
            public void onFailed(String s) {
                logger.log("got nonce failed s= " + s);
                listener.onFailed(s);
            }
        });
    }

    private void sendRequestToGetVoicemailDetails(String nonce, VoicemailApiListener listener) {
        String route = getRoute();
        HashMap<String, String> params = new HashMap();
        params.put("user", UserDataManager.getUserName());
        params.put("nonce", nonce);
        params.put("password", Util.createMD5Password(nonce, UserDataManager.getUserName(), UserDataManager.getUserPassword()));
        params.put("requestType", "voiceMailDetails");
        API.getAccess().makeRequestWithoutNonce(route, params, new ApiResponseListener() {
            public void onSuccess(String s) {
                VoiceMailApi.logger.log("sendRequestToChangeVoicemailSettings onSuccess " + s);
                listener.onSuccess(s);
            }

            public void onFailed(String s) {
                VoiceMailApi.logger.log("changePasswordRequestWithNonce onFailed " + s);
                listener.onFailed(s);
            }
        }, false);
    }

    /**
     * Outcome of a set or disable call: true only for a reply with statusCode 0.
     */
    public interface VoiceMailSetRequestListener {
        void onResponse(boolean success);
    }

    /**
     * Raw-reply callback. It is used between the two internal steps and by callers of the
     * operations that pass replies on; onFailed receives whatever string the lower API layer
     * reports.
     */
    public interface VoicemailApiListener {
        void onSuccess(String response);

        void onFailed(String response);
    }

    /**
     * The calls in this class pass only (true, true, x), (true, false, false) or (false, false,
     * false). So whenever success is false the other two flags are false as well, and
     * sendEmailEnabled is true only when voiceMailEnabled is.
     */
    public interface VoiceMailCurrentStatusListener {
        void voiceMailStatus(boolean success, boolean voiceMailEnabled, boolean sendEmailEnabled);
    }

    /**
     * Every request, both nonce fetches and follow-ups, goes to this one relative path; the
     * requestType parameter selects the operation.
     */
    private String getRoute() {
        return "api/v2/voiceMailHandler.jsp?";
    }
}
