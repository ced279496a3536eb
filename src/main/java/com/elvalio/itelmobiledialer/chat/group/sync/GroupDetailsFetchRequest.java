package com.elvalio.itelmobiledialer.chat.group.sync;

import java.util.HashMap;

/**
 * Request parameters for the groupInfo API.
 */
public class GroupDetailsFetchRequest extends HashMap<String, String> {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final GroupDetailsFetchRequest request = new GroupDetailsFetchRequest();

        public Builder withGroupID(String groupId) {
            request.put("groupId", groupId);
            return this;
        }

        public Builder withUserName(String userName) {
            request.put("userName", userName);
            return this;
        }

        public Builder withType(String type) {
            request.put("type", type);
            return this;
        }

        public GroupDetailsFetchRequest build() {
            return request;
        }
    }
}
