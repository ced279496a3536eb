/*
 * Receives the server password, number, uid and optional welcome message after a successful
 * sign-up.
 */
package com.elvalio.itelmobiledialer.signup;

public interface OnFirebaseVerifyListener {
    void onVerifySuccess(String password, String phoneNumber, String uid, String welcomeMessage);
}
