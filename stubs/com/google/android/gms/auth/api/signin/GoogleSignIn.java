// Stand-in for Google sign-in: the sign-in service is not rebuilt, so nobody is signed in unless a
// test sets an account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.util.Log;

public class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Log.i("GoogleSignIn", "getLastSignedInAccount: " + lastSignedInAccount);
        return lastSignedInAccount;
    }

    /** For tests only: signs the given account in (null signs out). */
    public static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }
}
