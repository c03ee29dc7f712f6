// Stand-in for Google Sign-In's GoogleSignIn: there is no Google account here; the account given
// when the user has asked to sign in (see GoogleSignInApi) is the last signed-in one until the
// process ends.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
