package com.elvalio.itelmobiledialer.chat.jsonMessage;

/**
 * An event: title, description, start time in milliseconds and a location text.
 */
public class JsonEventMessage extends JsonMessageData {
    private String title;
    private String description;
    private long time;
    private String location;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public static final class Builder {
        private final JsonEventMessage message = new JsonEventMessage();

        public Builder setTitle(String title) {
            message.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            message.description = description;
            return this;
        }

        public Builder setTime(long time) {
            message.time = time;
            return this;
        }

        public Builder setLocation(String location) {
            message.location = location;
            return this;
        }

        public JsonEventMessage build() {
            return message;
        }
    }
}
