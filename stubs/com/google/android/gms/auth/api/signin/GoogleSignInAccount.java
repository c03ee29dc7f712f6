// Stand-in for Google Sign-In's GoogleSignInAccount: the local account given on sign-in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;

    public GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount(" + id + ", " + displayName + ")";
    }
}
