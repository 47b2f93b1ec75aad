// Stand-in for Google Play services auth (sign-in service): the outcome of a Google sign-in.
package com.google.android.gms.auth.api.signin;

/**
 * Lacks the SDK's getStatus(); success only means a non-null account.
 */
public class GoogleSignInResult {
    private final GoogleSignInAccount mAccount;

    GoogleSignInResult(GoogleSignInAccount account) {
        mAccount = account;
    }

    public boolean isSuccess() {
        return mAccount != null;
    }

    /** null when the sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }
}
