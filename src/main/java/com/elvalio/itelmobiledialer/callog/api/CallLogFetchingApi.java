/*
 * Pulls the signed-in user's call history from the server and merges it into the local call log.
 * Each run of fetchCallLog sends two requests to the same endpoint, one for incoming calls and one
 * for outgoing calls. Each request starts from its own watermark stored in preferences. Each
 * reply's records become call log entries inside tasks passed to Executor.ex. A callID not yet
 * stored creates a new entry, and a known one only gets its type and duration updated. A watermark
 * advances only when its reply has a cdrs array or fails to parse as JSON.
 */
package com.elvalio.itelmobiledialer.callog.api;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.util.I;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLogFetchingApi {
    /**
     * Values of a record's callType field. Only the video value changes anything here, by setting
     * isVideoCall.
     */
    public static final int CALL_ACCT_TYPE_FREE_AUDIO_CALL = 1;
    public static final int CALL_ACCT_TYPE_FREE_VIDEO_CALL = 2;
    public static final int CALL_ACCT_TYPE_CALLBACK_CALL = 3;
    public static final int CALL_ACCT_TYPE_CALLING_CARD_CALL = 4;
    public static final String TAG = "CallLogFetchingApi";
    private static final String callLogApiEndPoint = "api/v2/clientCallHistory.jsp";
    /**
     * Preference keys holding the toTime of the last accepted incoming and outgoing reply. Keeping
     * them separate lets one direction advance while the other stays behind.
     */
    private static final String LAST_REQUEST_TIME_IN = "last_call_history_req_time_in";
    private static final String LAST_REQUEST_TIME_OUT = "last_call_history_req_time_out";
    /**
     * Start time of the latest request. It throttles repeat calls. The reply handlers store their
     * own request's start time as the watermark, not this field, since a later fetch may have
     * changed it by the time they run.
     */
    private static long finalLastReqTime;

    /**
     * Returns at once when called within 1000 ms of the previous request start. finalLastReqTime
     * starts at 0, so the first call always goes through. Otherwise it fires both requests one
     * after the other and returns, and the results arrive later through the listeners.
     */
    public static void fetchCallLog() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - finalLastReqTime < 1000) {
            return;
        }

        // A stored value of 0 or less means no reply has been accepted yet.
        long lastInReqTime = PreferenceDataManager.quickGet(LAST_REQUEST_TIME_IN, 0l);
        // no previous request: look back about two months
        if (lastInReqTime <= 0)
            lastInReqTime = System.currentTimeMillis() - 5259492000L;

        // toTime also becomes the new throttle base. It is set before the requests go out, so a
        // second call within a second is dropped even while the replies are still pending.
        long toTime = (finalLastReqTime = System.currentTimeMillis());
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("service_type", "1");
        // The window is widened by 120000 ms before the watermark and 10000 ms after now. For
        // example, watermark 5,000,000 and now 9,000,000 give from 4,880,000 to 9,010,000. The
        // overlap can return records already stored, and the callID check below turns those into
        // updates.
        requestParams.put("fromTimeStamp", lastInReqTime - 120000 + "");
        requestParams.put("toTimeStamp", toTime + 10000 + "");
        requestParams.put("currentTimeStamp", System.currentTimeMillis()+"");
        requestParams.put("callType", "INCOMING");
        requestParams.put("callStatus", "ALL");

        HashMap<String, String> headerFields = new HashMap<String, String>();
        headerFields.put("user", UserDataManager.getUserName());
        headerFields.put("nonce", "");

        I.log("CallLogFetchingApi URL: " + callLogApiEndPoint);
        I.log("CallLogFetchingApi params: " + requestParams);
        API.getAccess().makeRequest(callLogApiEndPoint,
                requestParams,
                headerFields,
                new ApiResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        I.log("CallLogFetchingApi incoming onSuccess: " + result);
                        // Any reply text containing errorCode is dropped whole. The watermark
                        // stays where it was, so the next call asks for the same range again.
                        if (!result.contains("errorCode")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("cdrs")) {
                                    // Saved before the records are processed, so a record that
                                    // fails does not hold the watermark back.
                                    PreferenceDataManager.quickPut(LAST_REQUEST_TIME_IN, toTime);
                                    JSONArray jsonArray = jsonObject.getJSONArray("cdrs");
                                    ArrayList<ServerCallLogInfo> serverCallLogInfoArrayList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // A record missing any required key makes getString throw
                                        // JSONException. Only that record is skipped, and the rest
                                        // are still processed.
                                        try {
                                            JSONObject eachObject = jsonArray.getJSONObject(i);
                                            ServerCallLogInfo serverCallLogInfo = new ServerCallLogInfo();
                                            serverCallLogInfo.setDuration(eachObject.getString("duration"));
                                            serverCallLogInfo.setCall_cost(eachObject.getString("call_cost"));
                                            serverCallLogInfo.setConnectTimestamp(eachObject.getString("connectTimestamp"));
                                            serverCallLogInfo.setSi(eachObject.getString("si"));
                                            serverCallLogInfo.setCallerID(eachObject.getString("callerID"));
                                            serverCallLogInfo.setRegion(eachObject.getString("region"));
                                            serverCallLogInfo.setDialed_no(eachObject.getString("dialed_no"));
                                            serverCallLogInfo.setCdrID(eachObject.getString("cdrID"));
                                            serverCallLogInfo.setCallType(eachObject.getString("callType"));
                                            // callID is the key used for duplicate detection, and
                                            // cdrID stands in when it is absent.
                                            if (eachObject.has("callID")) {
                                                serverCallLogInfo.setCallID(eachObject.getString("callID"));
                                            } else serverCallLogInfo.setCallID(eachObject.getString("cdrID"));
                                            // The lookup and the write run inside a task handed to
                                            // Executor.ex rather than in the handler itself, with
                                            // one task per record.
                                            Executor.ex(() -> {
                                                boolean isCallIDPresent = CallLogRepo.get().isCallIDPresentInAllCallList(serverCallLogInfo.getCallID());
                                                if (!isCallIDPresent) {
                                                    CallLogEntry newCallLog = new CallLogEntry();
                                                    newCallLog.callID = serverCallLogInfo.getCallID();
                                                    newCallLog.callRate = 0;
                                                    newCallLog.callStarted = false;
                                                    newCallLog.callType = 0;
                                                    // The server duration is multiplied by 1000. For
                                                    // example, "45" gives 45000 and so type 1, while "0"
                                                    // gives 0 and so type 2.
                                                    newCallLog.duration = Integer.parseInt(serverCallLogInfo.getDuration()) * 1000;
                                                    newCallLog.isVideoCall = false;
                                                    newCallLog.number = serverCallLogInfo.getCallerID();
                                                    newCallLog.time = Long.parseLong(serverCallLogInfo.getConnectTimestamp());
                                                    // 2 = missed, 1 = incoming
                                                    if (newCallLog.duration == 0) newCallLog.type = 2;
                                                    else newCallLog.type = 1;

                                                    try {
                                                        // Only value 2, CALL_ACCT_TYPE_FREE_VIDEO_CALL,
                                                        // marks a video call. A non-numeric callType is
                                                        // logged and leaves isVideoCall false.
                                                        if (Integer.parseInt(serverCallLogInfo.callType) == CALL_ACCT_TYPE_FREE_VIDEO_CALL) {
                                                            newCallLog.isVideoCall = true;
                                                        } else newCallLog.isVideoCall = false;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        // callType becomes 1 for any positive cost such as
                                                        // "0.05". A cost of "0" or unparsable text keeps it
                                                        // at 0.
                                                        if (Double.parseDouble(serverCallLogInfo.call_cost) > 0) {
                                                            newCallLog.callType = 1;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    CallLogRepo.get().createCallLog(newCallLog);
                                                    serverCallLogInfoArrayList.add(serverCallLogInfo);
                                                } else {
                                                    // A record already stored only has its type and
                                                    // duration refreshed, using the same zero-duration
                                                    // rule as a new entry. The overlapping windows can
                                                    // return the same call again.
                                                    long duration = Integer.parseInt(serverCallLogInfo.getDuration()) * 1000;
                                                    int type = duration != 0 ? 1 : 2;
                                                    CallLogRepo.get().updateCallLogTypeAndDuration(serverCallLogInfo.getCallID(), type, duration);
                                                    serverCallLogInfoArrayList.add(serverCallLogInfo);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not valid JSON still advances the watermark to
                                // toTime, so that range is not requested again.
                                PreferenceDataManager.quickPut(LAST_REQUEST_TIME_IN, toTime);
                            }
                        }

                    }

                    @Override
                    public void onFailed(String errorDescription) {
                        I.log("CallLogFetchingApi onFailed :" + errorDescription);

                    }
                },
                false);
        // Copy of the incoming parameters. Only the window and callType are replaced, and
        // service_type, currentTimeStamp and callStatus carry over as they were.
        HashMap<String, String> outboundRequestParams = (HashMap<String, String>) requestParams.clone();
        long lastOutReqTime = PreferenceDataManager.quickGet(LAST_REQUEST_TIME_OUT, 0l);
        if (lastOutReqTime <= 0)
            lastOutReqTime = System.currentTimeMillis() - 5259492000L;
        // Same 120000 ms widening as the incoming request, but measured from the outgoing
        // watermark.
        outboundRequestParams.put("fromTimeStamp", (lastOutReqTime - 120000) + "");
        // finalLastReqTime was set to toTime above, so both requests share the same upper bound of
        // toTime plus 10000.
        outboundRequestParams.put("toTimeStamp", (finalLastReqTime + 10000) + "");
        outboundRequestParams.put("callType", "OUTGOING");
        I.log("CallLogFetchingApi params: " + outboundRequestParams);
        API.getAccess().makeRequest(callLogApiEndPoint,
                outboundRequestParams,
                headerFields,
                new ApiResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        I.log("CallLogFetchingApi outgoing onSuccess: " + result);
                        if (!result.contains("errorCode")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("cdrs")) {
                                    // The outgoing watermark advances independently of the
                                    // incoming one.
                                    PreferenceDataManager.quickPut(LAST_REQUEST_TIME_OUT, toTime);

                                    JSONArray jsonArray = jsonObject.getJSONArray("cdrs");

                                    ArrayList<ServerCallLogInfo> serverCallLogInfoArrayList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            JSONObject eachObject = jsonArray.getJSONObject(i);
                                            ServerCallLogInfo serverCallLogInfo = new ServerCallLogInfo();
                                            serverCallLogInfo.setDuration(eachObject.getString("duration"));
                                            serverCallLogInfo.setCall_cost(eachObject.getString("call_cost"));
                                            serverCallLogInfo.setConnectTimestamp(eachObject.getString("connectTimestamp"));
                                            serverCallLogInfo.setSi(eachObject.getString("si"));
                                            serverCallLogInfo.setCallerID(eachObject.getString("callerID"));
                                            serverCallLogInfo.setRegion(eachObject.getString("region"));
                                            serverCallLogInfo.setDialed_no(eachObject.getString("dialed_no"));
                                            serverCallLogInfo.setCdrID(eachObject.getString("cdrID"));

                                            serverCallLogInfo.setCallType(eachObject.getString("callType"));

                                            // Same fallback to cdrID as in the incoming handler.
                                            if (eachObject.has("callID")) {
                                                serverCallLogInfo.setCallID(eachObject.getString("callID"));
                                            } else serverCallLogInfo.setCallID(eachObject.getString("cdrID"));

                                            Executor.ex(() -> {
                                                boolean isCallIdPresent = CallLogRepo.get().isCallIDPresentInAllCallList(serverCallLogInfo.getCallID());
                                                if (!isCallIdPresent) {
                                                    CallLogEntry newCallLog = new CallLogEntry();
                                                    newCallLog.callID = serverCallLogInfo.getCallID();
                                                    newCallLog.callRate = 0;
                                                    newCallLog.callStarted = false;
                                                    newCallLog.callType = 0;
                                                    newCallLog.duration = Integer.parseInt(serverCallLogInfo.getDuration()) * 1000;
                                                    newCallLog.isVideoCall = false;
                                                    // Outgoing entries record the dialed number, while
                                                    // incoming ones record the caller ID.
                                                    newCallLog.number = serverCallLogInfo.getDialed_no();
                                                    newCallLog.time = Long.parseLong(serverCallLogInfo.getConnectTimestamp());
                                                    // 0 = outgoing
                                                    newCallLog.type = 0;

                                                    try {
                                                        if (Integer.parseInt(serverCallLogInfo.callType) == CALL_ACCT_TYPE_FREE_VIDEO_CALL) {
                                                            newCallLog.isVideoCall = true;
                                                        } else newCallLog.isVideoCall = false;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        if (Double.parseDouble(serverCallLogInfo.call_cost) > 0) {
                                                            newCallLog.callType = 1;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    CallLogRepo.get().createCallLog(newCallLog);
                                                    serverCallLogInfoArrayList.add(serverCallLogInfo);
                                                } else {
                                                    long duration = Integer.parseInt(serverCallLogInfo.getDuration()) * 1000;
                                                    // Known outgoing calls stay type 0 whatever their
                                                    // duration. For incoming calls, by contrast, a zero
                                                    // duration means missed.
                                                    CallLogRepo.get().updateCallLogTypeAndDuration(serverCallLogInfo.getCallID(), 0, duration);
                                                    serverCallLogInfoArrayList.add(serverCallLogInfo);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // As in the incoming handler, unparsable JSON still moves this
                                // watermark to toTime.
                                PreferenceDataManager.quickPut(LAST_REQUEST_TIME_OUT, toTime);

                            }
                        }

                    }

                    @Override
                    public void onFailed(String errorDescription) {
                        // Unlike the incoming handler, this one does not log the error text.
                        I.log("CallLogFetchingApi  onFailed");
                    }
                },
                false);


    }


}
