package com.elvalio.itelmobiledialer.signalling.configuration;

/** Thrown when a DialerConfiguration is built without a required value. */
public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
