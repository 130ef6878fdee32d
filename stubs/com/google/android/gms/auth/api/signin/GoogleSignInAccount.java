// Stand-in for a Google sign-in account: only its presence matters to the app.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
