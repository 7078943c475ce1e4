// Stand-in for the Tap sign-in SDK: login answers at once with a new token for the configured client.
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tapsdk.bootstrap.account.TapLoginResultListener;
import com.tds.common.entities.AccessToken;
import com.tds.common.entities.TapConfig;

public class TapBootstrap {
    private static TapConfig config;
    private static TapLoginResultListener loginResultListener;
    private static AccessToken currentToken;

    public static void init(Activity activity, TapConfig tapConfig) {
        config = tapConfig;
    }

    public static void registerLoginResultListener(TapLoginResultListener listener) {
        loginResultListener = listener;
    }

    /**
     * The token of the last login, or null after logout.
     */
    public static AccessToken getCurrentToken() {
        return currentToken;
    }

    /**
     * Always succeeds at once here, with no Tap login screen, failure or cancel.
     */
    public static void login(Activity activity, int loginType) {
        currentToken = new AccessToken(config.getClientId());
        loginResultListener.loginSuccess(currentToken);
    }

    public static void logout() {
        currentToken = null;
    }
}
