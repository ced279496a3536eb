/*
 * Wraps one server route that lists, adds and removes caller IDs for the current user. Each public
 * method builds its own parameter map, where "type" picks the operation and "callerID" carries the
 * value for add and remove. It sends that map together with the shared nonce map through
 * API.getAccess().makeRequest and turns the string reply into a listener callback. get parses the
 * reply into a list, while add and remove reduce the reply to success or an exception through
 * isStatusZero. One lazily created instance is shared through double-checked locking.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId.api;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallerIdApi {
    private static final TaggedLogger logger = new TaggedLogger("CallerIdApi");
    /**
     * volatile makes the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile CallerIdApi instance;
    /**
     * Static, so every request on every instance shares this one map.
     */
    private static final HashMap<String, String> nonceParams = new HashMap<>();
    public static CallerIdApi getInstance(){
        // The outer check skips locking after the first call, and the inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null){
            synchronized (CallerIdApi.class){
                if (instance == null)instance = new CallerIdApi();}
        }
        return instance;
    }
    private HashMap<String, String> getNonceFetchParams(){
        // Returns the shared static map itself, not a copy. "user" is set to the current user
        // name on every call, so every request passes the same map instance.
        HashMap<String, String> nonceFetchHashMap = nonceParams;
        nonceFetchHashMap.put("user", UserDataManager.getUserName());
        return nonceFetchHashMap;
    }
    public void get(CallerIdFetchListener listener){
        // get sends no "callerID" entry, only the operation type.
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("type", "get");
        API.getAccess().makeRequest(getRoute(), getParams, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String s) {
                logger.log("get onSuccess s " + s);
                // The error argument is null even when parseCallerIds returns null, so the
                // listener can get (null, null) for a reply that is not JSON or has a non-zero
                // status.
                listener.onFetchCallerId(null, parseCallerIds(s));
            }

            @Override
            public void onFailed(String s) {
                logger.log("get onFailed s " + s);
                // On transport failure the list is null and the exception message is the raw
                // failure text.
                listener.onFetchCallerId(new Exception(s), null);
                logger.log(s);
            }
        });
    }

    /**
     * Returns null when the text is not JSON, when "status" is not "0", or when "callerID" is
     * absent. A "callerID" that is a JSON array selects the array path.
     * {"status":"0","callerID":["a","b"]} gives [a, b], and {"status":"0","callerID":"a"} gives
     * [a].
     */
    private static ArrayList<String> parseCallerIds(String s) {
        logger.log("parseCallerIds = " + s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            if(jsonObject.has("status") && jsonObject.getString("status").equals("0") && jsonObject.has("callerID")) {
                ArrayList<String> callerIdList = new ArrayList<>();
                // optJSONArray returns null instead of throwing when the value is not an array,
                // which sends a plain value to the else branch.
                if(jsonObject.optJSONArray("callerID") != null)
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("callerID");
                    if(jsonArray != null)
                    {
                        for(int i=0; i < jsonArray.length(); i++)
                            callerIdList.add(jsonArray.optString(i));
                    }
                }
                else
                {
                    String calledID = jsonObject.getString("callerID");
                    callerIdList.add(calledID);
                }
                return callerIdList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void remove(String callerId,CallerIdAddRemoveRequestListener listener){
        HashMap<String, String> removeParams = new HashMap<>();
        removeParams.put("type", "remove");
        removeParams.put("callerID", callerId);
        API.getAccess().makeRequest(getRoute(),
                removeParams,
                getNonceFetchParams(),
                new ApiResponseListener() {
                    @Override
                    public void onSuccess(String s) {
                        logger.log("remove onSuccess " + s);
                        // A "status" of "0" in the response counts as success. For
                        // example, {"status":"0"} passes and {"status":"1"} fails.
                        if (isStatusZero(s)){
                            listener.onDone(null);
                        }else {
                            listener.onDone(new Exception("Unsuccessful"));
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        logger.log("remove onFailed " + s);
                        listener.onDone(new Exception(s));
                        logger.log(s);
                    }
                });

    }
    /**
     * Same request shape as remove, with type "add".
     */
    public void add(String callerId, CallerIdAddRemoveRequestListener listener){
        HashMap<String, String> addParams = new HashMap<>();
        addParams.put("type", "add");
        addParams.put("callerID", callerId);
        API.getAccess().makeRequest(getRoute(),
                addParams, getNonceFetchParams(),
                new ApiResponseListener() {
                    @Override
                    public void onSuccess(String s) {
                        logger.log("add onSuccess s " + s);
                        if (isStatusZero(s)){
                            listener.onDone(null);
                        }else {
                            listener.onDone(new Exception("Unsuccessful"));
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        logger.log("add onFailed s " + s);
                        // Unlike remove, a transport failure reaches the listener as the localized
                        // "unsuccessful" text, and the raw text only goes to the log.
                        listener.onDone(new Exception(Supplier.getString(R.string.unsuccessful)));
                        logger.log(s);
                    }
                });
    }

    /**
     * Any parse failure, such as a non-JSON body, yields false. A missing "status" gives "" and
     * also fails. optString turns a number into text, so {"status":0} passes just like
     * {"status":"0"}.
     */
    private static boolean isStatusZero(String s) {
        try {
            return "0".equals(new JSONObject(s).optString("status"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * All three operations post to this single path and differ only by their parameters.
     */
    private String getRoute(){
        return "/api/callerIDAPI.jsp";
    }
}
