/*
 * Verifies a channel login against the check URL on a new background thread, then reports on the
 * main thread. startCheck sends openid, token, timestamp and custom from the PoolLoginInfo through
 * PoolSdkHelper.requestJson. A JSON code of 0 means success; the server's openid and token then
 * overwrite those in the same info object before it reaches onLoginSuccess. Any other code, or any
 * exception, becomes the message passed to onLoginFailed, which is also logged as an error.
 */
package com.sybevio.app.sdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the login info to the channel's login-check URL; the answer reaches the listener on the
 * main thread.
 */
public class PoolLoginChecker {
    private final PoolLoginInfo loginInfo;
    private final PoolLoginListener listener;

    public PoolLoginChecker(PoolLoginInfo loginInfo, PoolLoginListener listener) {
        this.loginInfo = loginInfo;
        this.listener = listener;
    }

    public void startCheck() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    // LinkedHashMap keeps the query parameters in the order they are put, so the
                    // URL always lists openid, token, timestamp, custom.
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("openid", loginInfo.getOpenId());
                    params.put("token", loginInfo.getToken());
                    params.put("timestamp", loginInfo.getTimestamp());
                    params.put("custom", loginInfo.getCustom());
                    JSONObject result = PoolSdkHelper.requestJson(loginInfo.getCheckUrl(), params);
                    // A missing code reads as -1 and counts as failure. If code is 0 but openid or
                    // token is absent, getString throws and the catch reports it as a failure.
                    if (result.optInt("code", -1) == 0) {
                        loginInfo.setOpenId(result.getString("openid"));
                        loginInfo.setToken(result.getString("token"));
                        answer(null);
                        return;
                    }
                    error = result.optString("msg");
                } catch (Exception e) {
                    error = "login check failed: " + e;
                }
                answer(error);
            }
        }).start();
    }

    private void answer(final String error) {
        if (error != null) {
            PoolSdkLog.logError("loginCheck: " + error);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onLoginSuccess(loginInfo);
                } else {
                    listener.onLoginFailed(error);
                }
            }
        });
    }
}
