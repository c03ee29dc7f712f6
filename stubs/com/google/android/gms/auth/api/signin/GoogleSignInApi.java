// Stand-in for Google Sign-In's GoogleSignInApi: reads the result of the sign-in intent. The intent
// that the sign-in client gave, handed back, signs the user in with a local account; no data (the
// user backed out) fails.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !GoogleSignInClient.ACTION_SIGN_IN.equals(data.getAction()))
            return new GoogleSignInResult(null, new Status(12501, "Sign-in cancelled"));
        GoogleSignIn.lastAccount = new GoogleSignInAccount("local_player", "Player");
        return new GoogleSignInResult(GoogleSignIn.lastAccount, new Status(0, null));
    }
}
