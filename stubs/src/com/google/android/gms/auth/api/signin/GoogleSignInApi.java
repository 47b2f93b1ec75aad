// Stand-in for Google Play services auth (sign-in service): Google sign-in through an activity result.
// Nobody is signed in: every result reports failure, unless a test has called the test hook
//     GoogleSignInApi.setTestAccount(id, displayName, email, photoUrl)
// whose account the next result read from a returned Intent (not null) then holds, once. Under
// Robolectric the test answers the activity started with getSignInIntent (RESULT_OK and any Intent).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static GoogleSignInAccount sTestAccount;

    /** Test hook: the account that the next sign-in returns (photoUrl may be null). */
    public static void setTestAccount(String id, String displayName, String email, String photoUrl) {
        sTestAccount = new GoogleSignInAccount(id, displayName, email, photoUrl == null ? null : Uri.parse(photoUrl));
    }

    /**
     * The client is ignored; the SDK builds the intent from the client's sign-in options.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /** A cancelled sign-in returns no Intent: it fails, as does any sign-in without a test account. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // The Intent's extras are never read, though the SDK takes the result from them.
        GoogleSignInAccount account = sTestAccount;
        sTestAccount = null;
        return new GoogleSignInResult(data == null ? null : account);
    }
}
