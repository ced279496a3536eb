package com.elvalio.itelmobiledialer.did.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** States of a country that DIDs are offered in. */
public class StateResponse {
    public List<State> states;

    public static class State {
        @SerializedName("state_code")
        public int stateCode;
        @SerializedName("state_name")
        public String stateName;
    }
}
