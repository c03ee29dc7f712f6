// Stand-in for Firebase Analytics' FirebaseAnalytics: keeps the collection setting, sends nothing.
// a(boolean) is the shortened name the code calls (setting collection on or off).
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void a(boolean enabled) {
        collectionEnabled = enabled;
    }
}
