/*
 * Maps a WebRTC session description to a JSON object holding a lower-case type name and the SDP
 * text, and back again.
 */
package com.elvalio.itelmobiledialer.apprtc.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.webrtc.SessionDescription;

public class SDPUtil {
    public static JSONObject getJSONFromSDP(SessionDescription sdp){
        Map<String, Object> json = new HashMap<>();
        // Only offer, answer and pranswer get a type key; any other type produces an object with
        // the sdp key alone.
        if(sdp.type == SessionDescription.Type.OFFER) {
            json.put("type", "offer");
        } else if (sdp.type == SessionDescription.Type.ANSWER) {
            json.put("type", "answer");
        } else if (sdp.type == SessionDescription.Type.PRANSWER) {
            json.put("type", "pranswer");
        }
        json.put("sdp", sdp.description);
        return new JSONObject(json);
    }

    public static SessionDescription getSDPFromJSON(String jsonString) throws Exception {
        JSONObject json = new JSONObject(jsonString);
        // OFFER is the fallback: a type string other than the three known names is decoded as an
        // offer, while a missing type key throws.
        SessionDescription.Type type = SessionDescription.Type.OFFER;
        if(json.getString("type").equals("offer")) {
            type = SessionDescription.Type.OFFER;
        } else if(json.getString("type").equals("answer")) {
            type = SessionDescription.Type.ANSWER;
        } else if(json.getString("type").equals("pranswer")) {
            type = SessionDescription.Type.PRANSWER;
        }
        return new SessionDescription(type, json.getString("sdp"));
    }
}
