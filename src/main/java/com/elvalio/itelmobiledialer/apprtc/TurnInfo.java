package com.elvalio.itelmobiledialer.apprtc;

/**
 * TURN server address and credentials for the WebRTC calls, built from the STUN info.
 */
public class TurnInfo {
    private final String turnIp;
    private final int turnPort;
    private final String turnUsername;
    private final String turnPassword;
    private final String sipUsername;

    private TurnInfo(Builder builder) {
        turnIp = builder.turnIp;
        turnPort = builder.turnPort;
        turnUsername = builder.turnUsername;
        turnPassword = builder.turnPassword;
        sipUsername = builder.sipUsername;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** host:port, as used after "turn:" and "stun:" in ICE server URLs. */
    public String getTurnAddress() {
        return turnIp + ":" + turnPort;
    }

    public String getTurnUsername() {
        return turnUsername;
    }

    public String getTurnPassword() {
        return turnPassword;
    }

    public String getSipUsername() {
        return sipUsername;
    }

    public static class Builder {
        private String turnIp = "";
        private int turnPort;
        private String turnUsername = "";
        private String turnPassword = "";
        private String sipUsername = "";

        public Builder turnIp(String turnIp) {
            this.turnIp = turnIp;
            return this;
        }

        public Builder turnPort(int turnPort) {
            this.turnPort = turnPort;
            return this;
        }

        public Builder turnUsername(String turnUsername) {
            this.turnUsername = turnUsername;
            return this;
        }

        public Builder turnPassword(String turnPassword) {
            this.turnPassword = turnPassword;
            return this;
        }

        public Builder sipUsername(String sipUsername) {
            this.sipUsername = sipUsername;
            return this;
        }

        public TurnInfo build() {
            return new TurnInfo(this);
        }
    }
}
