// Stand-in for Google Sign-In's GoogleSignInOptions (b is the shortened name of the games sign-in
// options the code asks for).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions b = new GoogleSignInOptions();
}
