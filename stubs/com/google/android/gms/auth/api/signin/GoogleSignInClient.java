// Stand-in for Google Sign-In's GoogleSignInClient: silent sign-in succeeds only once the user has
// signed in; the sign-in intent is the request the user makes.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.lastAccount == null)
            return Tasks.forException(new Exception("Sign in required"));
        return Tasks.forResult(GoogleSignIn.lastAccount);
    }
}
