/*
 * Models call progress as constants carrying integer codes, maps a code back to a constant, and
 * classifies which states count as an active call.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum CallState {
    INITIATING(0),
    READY(1),
    INVITE(2),
    TRYING(100),
    _180_RING(180),
    _181_CALL_BEING_FORWARDED(181),
    _183_PROGRESS(183),
    _200_OK(200),
    BYE(4),
    INCOMING(5),
    ON_HOLD(6),
    BAD_REQUEST(400);

    private int value;
    CallState(int value) {
        this.value = value;
    }
    public int getValue(){
        return value;
    }

    /**
     * Scans values() in order. Any unmatched code, e.g. 302, falls back to BAD_REQUEST, and so
     * does 400 itself.
     */
    public static CallState getCallState(int value){
        for (CallState callState: values()) {
            if(value == callState.getValue()){
                return callState;
            }
        }
        return BAD_REQUEST;
    }

    /**
     * INITIATING, READY, BYE, ON_HOLD, BAD_REQUEST and null all give false.
     */
    public static boolean isCallRunning(CallState callState){
        return callState == CallState.INVITE || callState == CallState.TRYING
                ||callState == CallState._180_RING||callState == CallState._181_CALL_BEING_FORWARDED
                || callState == CallState._200_OK || callState == CallState._183_PROGRESS
                || callState == CallState.INCOMING;
    }
}
