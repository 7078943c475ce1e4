/*
 * Connects the game to the channel proxy held by U8SDK. init installs four listeners on the proxy
 * that turn its callbacks into U8InitListener calls, and the other methods turn the game's
 * parameters into the proxy's info objects. init must run before initSDK and the other calls,
 * since it stores the activity that logout, switchLogin, submitExtraData, trackEvent and
 * showAccountCenter pass to the channel. callFunc reaches channel methods by name through
 * reflection, with an optional has-check.
 */
package com.raldeto.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.raldeto.sdk.PayParams;
import com.raldeto.sdk.ReportParams;
import com.raldeto.sdk.U8SDK;
import com.raldeto.sdk.UserExtraData;
import com.raldeto.sdk.verify.UToken;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The game's side of the SDK: passes the game's calls on to the channel and the channel's
 * answers on to the U8InitListener.
 */
public class U8Platform {
    private static final String TAG = "U8SDK";

    /** the channel's init callback code; every other code is a function result */
    public static final int CODE_INIT = 11;
    /**
     * Codes passed to onLoginResult and onPayResult.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = 1;

    private static U8Platform instance;

    /**
     * The same proxy U8SDK holds, so the listeners set here are the ones the channel calls.
     */
    private final PoolProxy channel = U8SDK.getInstance().getChannel();

    public static U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    private Activity getContext() {
        return U8SDK.getInstance().getContext();
    }

    public void init(Activity activity, final U8InitListener listener) {
        U8SDK.getInstance().setContext(activity);
        // Each init replaces all four listeners, so only the latest U8InitListener receives
        // callbacks.
        channel.callBackListener = new PoolProxy.CallBackListener() {
            @Override
            public void poolSdkCallBack(int code, String msg) {
                // Example: code 11 goes to onInitResult, while code 1000 goes to onCallFuncResult.
                if (code == CODE_INIT) {
                    listener.onInitResult(code, msg);
                } else {
                    listener.onCallFuncResult(code, msg);
                }
            }
        };
        channel.loginListener = new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo loginInfo) {
                // The open id is stored on the proxy before the game is told; logout clears it.
                channel.sdkUserId = loginInfo.getOpenId();
                listener.onLoginResult(CODE_SUCCESS, new UToken(loginInfo.getOpenId(), loginInfo.getToken(),
                        loginInfo.getTimestamp(), loginInfo.getCustom()));
            }

            @Override
            public void onLoginFailed(String msg) {
                // A failed login is only logged; the listener is not called, so the game gets no
                // login result.
                Log.e(TAG, "login failed: " + msg);
            }
        };
        channel.logoutListener = new PoolProxy.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                channel.sdkUserId = "";
                listener.onLogout();
            }
        };
        channel.payListenter = new PoolProxy.PayListener() {
            @Override
            public void onPaySuccess(String msg) {
                listener.onPayResult(CODE_SUCCESS, msg);
            }

            @Override
            public void onPayFailed(String custom, String msg) {
                // The custom value of a failed payment is dropped; only the message reaches the
                // game.
                listener.onPayResult(CODE_FAILED, msg);
            }
        };
    }

    public void initSDK(Activity activity) {
        // Call after init, so the channel's init callback finds a listener in place.
        channel.onCreate(activity);
    }

    public void login(Activity activity) {
        channel.login(activity, "");
    }

    public void logout() {
        // When the channel offers no logout, nothing happens and onLogout is never called.
        if (channel.hasLogout()) {
            channel.logout(getContext());
        }
    }

    /** Where the channel can't switch accounts, switching is a logout (and the game logs in again). */
    public void switchLogin() {
        if (channel.hasSwitchAccount()) {
            channel.switchAccount(getContext());
        } else {
            logout();
        }
    }

    public void pay(Activity activity, PayParams params) {
        PoolPayInfo payInfo = new PoolPayInfo();
        payInfo.setProductID(params.getProductId());
        // Only these five fields reach the channel.
        payInfo.setAmount(params.getPostAmount());
        payInfo.setServerID(params.getServerId());
        payInfo.setRoleID(params.getPlayerId());
        payInfo.setCustom(params.getCustom());
        channel.pay(activity, payInfo);
    }

    /** The role info's call type is the data type. */
    public void submitExtraData(UserExtraData data) {
        PoolRoleInfo roleInfo = new PoolRoleInfo();
        roleInfo.setCallType(String.valueOf(data.getDataType()));
        roleInfo.setRoleID(data.getRoleID());
        roleInfo.setRoleName(data.getRoleName());
        roleInfo.setRoleLevel(data.getRoleLevel());
        roleInfo.setServerID(data.getServerID());
        channel.submitRoleData(getContext(), roleInfo);
    }

    public void trackEvent(ReportParams params) {
        channel.trackEvent(getContext(), params.getEventName(), params.getEventValues());
    }

    public void showAccountCenter() {
        // Does nothing when the channel has no account center.
        if (channel.hasChannelCenter(getContext())) {
            channel.openChannelCenter(getContext());
        }
    }

    public String getGameSubKey() {
        // Read from the channel config; whatever getConfigByKey returns for a missing key is
        // passed through unchanged.
        return PoolSdkConfig.getConfigByKey("gameSubKey");
    }

    /**
     * Calls the channel's public method of that name taking a Map, unless the channel's
     * has-method for it (has + the name without a leading open/show) answers false.
     * @return the method's answer as a String; null where the channel has no such method
     */
    public String callFunc(String name, Map params) {
        try {
            // Needs a public method whose one parameter is declared exactly as Map; getMethod also
            // finds inherited public methods.
            Method func = channel.getClass().getMethod(name, Map.class);
            // Example: openWebView is checked with hasWebView, showRank with hasRank, and share
            // with hasShare. A name of just open or show leaves an empty feature, so charAt throws
            // and the general catch below returns null.
            String feature = name.replaceFirst("^(open|show)", "");
            Method has = findMethod("has" + Character.toUpperCase(feature.charAt(0)) + feature.substring(1));
            // With no has-method the call goes ahead. A has-method returning null fails on
            // unboxing and is caught below.
            if (has != null && !((Boolean) has.invoke(channel))) {
                Log.i(TAG, "callFunc " + name + ": not supported by the channel");
                return null;
            }
            Object result = func.invoke(channel, params);
            // A void method or a null answer also gives null, just like an unsupported name, so a
            // caller can't tell these cases apart.
            return result == null ? null : result.toString();
        } catch (NoSuchMethodException e) {
            Log.i(TAG, "callFunc " + name + ": the channel has no such function");
        } catch (Exception e) {
            // Exceptions thrown inside the channel method arrive here wrapped in
            // InvocationTargetException.
            Log.e(TAG, "callFunc " + name + " failed", e);
        }
        return null;
    }

    private Method findMethod(String name) {
        try {
            // Only a public method with no arguments counts as a has-check.
            return channel.getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
