// Stand-in for Google sign-in: the account picker's result intent carries the chosen account id.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /**
     * The extra of the picker's result intent that holds the chosen account id.
     */
    public static final String EXTRA_ACCOUNT_ID = "account_id";

    /**
     * The options are ignored here; Google's client signs in with the ones given.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * A result with no account id fails with status 12501 (sign-in cancelled).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ACCOUNT_ID)) {
            return new Task<>(null, new ApiException(12501));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID)), null);
    }
}
