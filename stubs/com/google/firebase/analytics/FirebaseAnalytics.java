// A stand-in for Firebase Analytics' FirebaseAnalytics: it sends nothing and reports nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    /** Does nothing: there is no analytics service behind this stand-in. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
