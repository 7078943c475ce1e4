/*
 * Runs Google Sign-In with the games default options plus email and account id, and reports the
 * result to a caller-supplied ILoginListener. signIn builds a shared static GoogleSignInClient on
 * first use, stores the listener in static state and launches the sign-in intent under RC_SIGN_IN.
 * The host Activity must forward its onActivityResult here, where the account is read from the
 * returned Intent and the listener is called with success and the id, or with failure and a
 * message. signOut reuses or builds the same client and only logs the outcome. Because the
 * listener is static, a second signIn before a result arrives replaces the first listener.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pn.sdk.utils.PnLog;

public class GoogleHelper {
    private static final String TAG = "PnSDK GoogleHelper";

    /**
     * Request code that ties the launched sign-in intent to its result; onActivityResult ignores
     * any other code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Built by the first signIn or signOut and shared by every later call; it is created with the
     * application context rather than the passed Activity.
     */
    private static GoogleSignInClient mGoogleSignInClient;

    /**
     * Listener of the most recent signIn; onActivityResult returns without reporting anything
     * while it is still null.
     */
    private static ILoginListener loginListener;

    private static void initGoogleSignInClient(Activity ctx) {
        // The games default options are the base; email and id are requested on top, and the id
        // becomes the openid passed to the listener.
        GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(options)
                .requestEmail()
                .requestId()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(ctx.getApplicationContext(), gso);
    }

    public static void signIn(Activity ctx, @NonNull ILoginListener listener) {
        PnLog.d(TAG, "GooglHelper-->login");
        if (mGoogleSignInClient == null) {
            initGoogleSignInClient(ctx);
        }
        // Stored before the intent is launched so the result handler can find it.
        loginListener = listener;

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back to the Activity's own onActivityResult, which has to call
        // GoogleHelper.onActivityResult for the listener to be reached.
        ctx.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public static void signOut(Activity activity) {
        if (mGoogleSignInClient == null) {
            initGoogleSignInClient(activity);
        }
        // The outcome is only logged; callers get no notice of success or failure.
        mGoogleSignInClient.signOut().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        PnLog.d(TAG, "Google signOut+++++" + task.isSuccessful());
                    }
                });
    }

    public static void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data) {
        PnLog.d(TAG, "requestCode:" + requestCode);

        if (requestCode != RC_SIGN_IN) {
            PnLog.d("not google login return");
            return;
        } else if (loginListener == null) {
            PnLog.e(TAG, "loginListener is null, return!");
            return;
        }

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Parses the returned Intent; a failed or cancelled sign-in shows up as an
            // unsuccessful task rather than as a thrown exception here.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                if (task.isSuccessful()) {
                    Log.d(TAG, "Google Sign In was successful ");
                    // The task is already known to be successful, so this returns the account;
                    // anything thrown here falls to the catch below.
                    GoogleSignInAccount account = task.getResult(ApiException.class);

                    String openid = account.getId();
                    // An empty account id is reported as a failure, so a success always carries a
                    // non-empty id.
                    if (!TextUtils.isEmpty(openid)) {
                        loginListener.onLoginResult(true, openid, "");
                    } else {
                        loginListener.onLoginResult(false, "", "Google登录获取openid失败！");
                    }
                    PnLog.d(TAG, "GoogleHelper--------personId:" + openid);
                } else {
                    PnLog.e(TAG, "task is failed! Google sign in failed ");

                    Exception exception = task.getException();
                    if (exception != null) {
                        PnLog.e(TAG, "task is failed! Google sign in failed toString: " + exception.toString());
                        String msg = exception.getMessage();

                        // Only a message exactly equal to "4: " or "4:" gets the extra text
                        // appended; a null or any other message is passed on unchanged.
                        if (!TextUtils.isEmpty(msg) && (msg.equals("4: ") || msg.equals("4:"))) {
                            PnLog.d(TAG, "exception.getMessage() is  4: ");
                            // Play Game Service unavailable.
                            loginListener.onLoginResult(false, "", exception.getMessage() + "Play Game Service unavailable");
                        } else {
                            // Google sign in failed
                            loginListener.onLoginResult(false, "", exception.getMessage());
                        }
                    } else {
                        // Failure without an exception still produces one failure callback with a
                        // fixed message.
                        PnLog.e(TAG, "task is failed! Google sign in failed exception is null! ");
                        // Google sign in failed
                        loginListener.onLoginResult(false, "", "Google登录发生未知异常.");
                    }
                }
            } catch (Exception e) {
                // Any exception from the try block, including one thrown by a listener callback,
                // ends up here and is reported as a failure with its message.
                Log.e(TAG, "Google sign in failed");
                if (e != null) {
                    loginListener.onLoginResult(false, "", e.getMessage());
                } else {
                    loginListener.onLoginResult(false, "", "Google登录发生未知异常！");
                }
            }
        }
    }
}
