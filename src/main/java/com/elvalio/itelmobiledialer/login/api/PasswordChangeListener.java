package com.elvalio.itelmobiledialer.login.api;

/**
 * Result of a password change or reset: whether it succeeded, with the error if one was thrown.
 */
public interface PasswordChangeListener {
    void onDone(Exception e, boolean state);
}
