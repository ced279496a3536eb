/*
 * Keeps one process-wide registry of live calls keyed by SIP Call-ID. Each entry is a
 * CallParameters built with the SIPProvider given at first initialisation. Signalling code creates
 * an entry the first time it sees a Call-ID, looks it up afterwards, and then removes it or clears
 * every call through reset(). The static helpers read the call type and the call count without the
 * caller holding the instance, and they answer audio or zero when initializeCallManager has not
 * yet run.
 */
package com.elvalio.itelmobiledialer.signalling.call;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager {

    private static CallManager callManager;
    private SIPProvider sipProvider;
    private final Map<String, CallParameters> runningCalls = new ConcurrentHashMap<>();

    private CallManager(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    /**
     * A double-checked lock creates the single instance once. Later calls return that instance and
     * ignore the provider passed in.
     */
    public static CallManager initializeCallManager(SIPProvider sipProvider) {
        if (callManager == null) {
            synchronized (CallManager.class) {
                if (callManager == null)
                    callManager = new CallManager(sipProvider);
            }
        }
        return callManager;
    }
    /**
     * Returns null until initializeCallManager has been called.
     */
    public static CallManager getCallManager() {
        return callManager;
    }


    /**
     * Returns the existing entry for the Call-ID or registers a fresh one, so repeated messages of
     * the same dialog share one CallParameters.
     */
    public CallParameters getCallCreateIfNotExists(String callid){
        if(runningCalls.containsKey(callid)) return runningCalls.get(callid);
        else {
            CallParameters callParameters = new CallParameters(sipProvider, callid);
            runningCalls.put(callid, callParameters);
            return callParameters;
        }
    }

    public CallParameters getCall(String callid){
        if(TextUtils.isEmpty(callid))  return null;
        return runningCalls.get(callid);
    }
    /**
     * Returns the live map field itself, so changes made through it change the registry.
     */
    public Map<String, CallParameters> getAllCalls(){
        return runningCalls;
    }
    public void remove(String callid){
        runningCalls.remove(callid);
    }

    /**
     * For each call with mediaInfo, pauses and then releases the receive handler and then the send
     * handler, skipping any handler that closeMedia has already nulled. After that it drops every
     * entry.
     */
    public void reset(){
        for(CallParameters callParameters : runningCalls.values()){
            if ((callParameters != null) && (callParameters.mediaInfo) != null) {
                if (callParameters.mediaInfo.iMediaDataRecv != null) {
                    callParameters.mediaInfo.iMediaDataRecv.pause();
                    callParameters.mediaInfo.iMediaDataRecv.release();
                }
                if (callParameters.mediaInfo.iMediaDataSend != null) {
                    callParameters.mediaInfo.iMediaDataSend.pause();
                    callParameters.mediaInfo.iMediaDataSend.release();
                }
            }
        }
        runningCalls.clear();
    }

    public boolean isAvailable(String callid){
        return runningCalls.containsKey(callid);
    }

    /**
     * Answers audio when no manager exists or when the Call-ID is not registered.
     */
    public static CallConstants.CallTypes getCallType(String callID){
        if(callManager == null) return CallConstants.CallTypes.CALLTYPE_AUDIO;

        if(!callManager.isAvailable(callID)) return CallConstants.CallTypes.CALLTYPE_AUDIO;

        return callManager.getCall(callID).mediaInfo.callType;
    }
    public static void setCallType(String callID, CallConstants.CallTypes callTypes){
        if(callManager == null || !callManager.isAvailable(callID)) return;

        callManager.getCall(callID).mediaInfo.callType = callTypes;
    }

    public static int getCallCount(){
        if (callManager == null) return 0;
        return callManager.runningCalls.size();
    }

    public Set<String> getCallIDs(){
        return runningCalls.keySet();
    }

}
