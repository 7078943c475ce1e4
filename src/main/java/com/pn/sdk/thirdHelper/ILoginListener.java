/*
 * Callback through which a sign-in provider reports one result: a success flag plus data and a
 * message.
 */
package com.pn.sdk.thirdHelper;

/**
 * On success data is the account (Google: the account id; Tap: the token JSON). On failure msg is
 * the message (Tap: the error JSON in data); a Tap cancel leaves both empty.
 */
public interface ILoginListener {
    void onLoginResult(boolean success, String data, String msg);
}
