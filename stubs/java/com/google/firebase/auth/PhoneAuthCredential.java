// Stand-in for firebase-auth (com.google.firebase.auth), not served by the registry; written here from its callers.
// No sign-in backend exists in this build: no user is ever signed in, and phone verification reports a failure.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String getProvider() {
        return "phone";
    }
}
