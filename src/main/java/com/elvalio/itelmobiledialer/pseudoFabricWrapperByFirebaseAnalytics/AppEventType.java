/*
 * Adds app-specific event names, rating and invite, to the Firebase Analytics event names this
 * class inherits.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import com.google.firebase.analytics.FirebaseAnalytics;

class AppEventType extends FirebaseAnalytics.Event {
    static final String RATING = "rating";
    static final String INVITE = "invite";
}
