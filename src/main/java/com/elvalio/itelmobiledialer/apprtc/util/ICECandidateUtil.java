/*
 * Converts WebRTC ICE candidates to and from JSON objects with the keys id, label, candidate and
 * type, one at a time or as arrays. Encoding writes the media stream id, the media line index and
 * the candidate line, plus the fixed type "candidate". Decoding reads back only the first three
 * keys, so the type value is never checked.
 */
package com.elvalio.itelmobiledialer.apprtc.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

public class ICECandidateUtil {
    public static JSONObject getJSONFromICECandidate(IceCandidate candidate) {
        Map<String, Object> json = new HashMap<>();
        json.put("id", candidate.sdpMid);
        json.put("label", candidate.sdpMLineIndex);
        json.put("candidate", candidate.sdp);
        json.put("type", "candidate");
        return new JSONObject(json);
    }

    public static JSONArray getJSONArrayFromICECandidates(IceCandidate[] candidates) {
        List<JSONObject> jsonList = new ArrayList<>();
        for (IceCandidate candidate: candidates) {
            Map<String, Object> json = new HashMap<>();
            json.put("id", candidate.sdpMid);
            json.put("label", candidate.sdpMLineIndex);
            json.put("candidate", candidate.sdp);
            json.put("type", "candidate");
            jsonList.add(new JSONObject(json));
        }
        return new JSONArray(jsonList);

    }

    public static IceCandidate getICECandidateFromJSON(String jsonString) throws Exception {
        JSONObject json = new JSONObject(jsonString);
        // A missing key or a non-integer label makes the org.json getters throw, and the throws
        // clause passes that to the caller.
        return new IceCandidate(json.getString("id"), json.getInt("label"), json.getString("candidate"));
    }

    public static IceCandidate[] getICECandidatesFromJSONArray(String jsonArrayString) throws Exception {
        JSONArray jsonArray = new JSONArray(jsonArrayString);
        IceCandidate[] candidates = new IceCandidate[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is turned back into text and parsed again by getICECandidateFromJSON,
            // so single and array input share one decoding rule.
            candidates[i] = getICECandidateFromJSON(jsonArray.getJSONObject(i).toString());
        }
        return candidates;
    }

}
