// Stand-in for Google sign-in: the client that opens the account picker.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /**
     * Opens the account picker; its result goes to GoogleSignIn.getSignedInAccountFromIntent.
     */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.api.signin.PICK_ACCOUNT");
    }

    /**
     * Finishes at once, unlike Google's asynchronous signOut.
     */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
