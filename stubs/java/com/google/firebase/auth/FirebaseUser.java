// Stand-in for firebase-auth (com.google.firebase.auth), not served by the registry; written here from its callers.
// No sign-in backend exists in this build: no user is ever signed in, and phone verification reports a failure.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);

    public abstract String getUid();

    public abstract String getPhoneNumber();

    public abstract String getDisplayName();

    public abstract String getEmail();
}
