// Stand-in for Firebase Messaging's FirebaseMessaging (f() gives the instance, x(boolean) is the
// shortened name of the auto-init setting). Keeps the setting; no messages arrive here.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private boolean autoInitEnabled;

    public static FirebaseMessaging f() {
        return instance;
    }

    public void x(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
