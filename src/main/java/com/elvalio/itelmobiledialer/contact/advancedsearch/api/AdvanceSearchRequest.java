package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * The form parameters of an organogram request; the level path travels as a JSON array.
 */
public class AdvanceSearchRequest extends HashMap<String, String> {

    private AdvanceSearchRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AdvanceSearchRequest request = new AdvanceSearchRequest();

        private Builder() {
        }

        public Builder withType(String type) {
            request.put("type", type);
            return this;
        }

        public Builder withUserName(String userName) {
            request.put("username", userName);
            return this;
        }

        public Builder withLevel(List<Level> level) {
            request.put("level", new Gson().toJson(level));
            return this;
        }

        public Builder withIsProfileUpdate(String isProfileUpdate) {
            request.put("isProfileUpdate", isProfileUpdate);
            return this;
        }

        public AdvanceSearchRequest build() {
            return request;
        }
    }
}
