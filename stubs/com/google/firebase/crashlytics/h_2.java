// Stand-in for Firebase Crashlytics (h_2 is the shortened name the code uses for its main class;
// b() gives the instance, e(boolean) sets collection on or off). Keeps the setting, sends nothing.
package com.google.firebase.crashlytics;

public class h_2 {
    private static final h_2 instance = new h_2();
    private boolean collectionEnabled;

    public static h_2 b() {
        return instance;
    }

    public void e(boolean enabled) {
        collectionEnabled = enabled;
    }
}
