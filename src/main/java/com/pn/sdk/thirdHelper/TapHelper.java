/*
 * Wraps TapBootstrap login and is gated on the "tap_clientid" config value. Every other public
 * method first calls isConfigTap and does nothing, or returns false, when that id is empty.
 * initTapTap passes the client id and region type 1 to TapBootstrap.init. login registers the
 * caller's ILoginListener and starts TapBootstrap login on the UI thread, and the result comes
 * back through that listener. isLogining checks for a current token, and logout forwards to
 * TapBootstrap.logout.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.text.TextUtils;

import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TapLoginResultListener;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tds.common.entities.AccessToken;
import com.tds.common.entities.TapConfig;

public class TapHelper {
    private static final String TAG = "PnSDK TapTapHelper";

    public static void initTapTap(Activity activity) {
        PnLog.d(TAG, "initTapTap()");
        if (isConfigTap()) {
            String tapClientId = PnConfigParameterUtil.getConfig("tap_clientid");
            TapConfig tapConfig = new TapConfig.Builder()
                    .withAppContext(activity.getApplicationContext()) // 传入上下文
                    .withClientId(tapClientId) // Client ID
                    .withRegionType(1) // region type
                    .build();
            TapBootstrap.init(activity, tapConfig);
        }
    }

    /**
     * Adapts the three TapBootstrap outcomes to ILoginListener. Success passes the token JSON as
     * the second argument, where GoogleHelper passes an account id. Failure passes the error JSON
     * in that slot with an empty message. Cancel passes empty strings in both.
     */
    private static void registerLoginResult(ILoginListener listener) {
        PnLog.d(TAG, "registerLoginResult()");
        if (isConfigTap()) {
            TapBootstrap.registerLoginResultListener(new TapLoginResultListener() {
                @Override
                public void loginSuccess(AccessToken accessToken) {
                    // 登录成功，accessToken 是当前登录成功的 Token
                    String resuStr = accessToken.toJSON();
                    PnLog.d(TAG, "onLoginSuccess: " + resuStr);
                    listener.onLoginResult(true, resuStr, "");
                }

                @Override
                public void loginFail(TapError error) {
                    PnLog.d(TAG, "loginFail: " + error.toJSON());
                    listener.onLoginResult(false, error.toJSON(), "");
                }

                @Override
                public void loginCancel() {
                    PnLog.d(TAG, "loginCancel");
                    listener.onLoginResult(false, "", "");
                }
            });
        }


    }

    /**
     * Returns false whenever tap is not configured, without asking TapBootstrap for a token.
     */
    public static boolean isLogining() {
        PnLog.d(TAG, "isLogining()");
        boolean result = false;
        if (isConfigTap()) {
            if (TapBootstrap.getCurrentToken() == null) {
                PnLog.d(TAG, "tap not login");
                result = false;
            } else {
                PnLog.d(TAG, "tap is loging");
                result = true;
            }
        }
        return result;
    }


    public static void login(Activity activity, ILoginListener listener) {
        PnLog.d(TAG, "login()");
        if (isConfigTap()) {
            // Registration and login run together on the UI thread, with the listener registered
            // before the login starts, so the result has somewhere to go.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    registerLoginResult(listener);
                    TapBootstrap.login(activity, 0);
                }
            });
        }

    }

    public static void logout() {
        PnLog.d(TAG, "logout()");
        if (isConfigTap()) {
            TapBootstrap.logout();
        }

    }

    /**
     * Reads the config on every call rather than caching it, so each public method sees the
     * current value.
     */
    public static boolean isConfigTap() {
        PnLog.d(TAG, "isConfigTap()");
        boolean isConfig = false;
        String tapClientId = PnConfigParameterUtil.getConfig("tap_clientid");
        if (TextUtils.isEmpty(tapClientId)) {
            PnLog.d(TAG, "tapClientId is empty, not config tap");
            isConfig = false;
        } else {
            PnLog.d(TAG, "has tapClientId , config tap");
            isConfig = true;
        }
        return isConfig;
    }
}
