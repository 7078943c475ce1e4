/*
 * Abstract base for a channel integration. It receives the app's lifecycle events and the account,
 * payment, role and exit calls. Its few concrete methods take defaults from PoolSdkConfig, so
 * PoolSdkConfig.init must run first or the URLs come back null. The public fields are mutable
 * state shared between the caller and the subclass, with no synchronisation.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Map;

/**
 * The base of a channel: the SDK facade calls these methods and hands its listeners in through
 * the fields; the channel answers through them.
 */
public abstract class PoolProxy {

    public interface CallBackListener {
        void poolSdkCallBack(int code, String msg);
    }

    public interface PayListener {
        void onPaySuccess(String msg);

        void onPayFailed(String custom, String msg);
    }

    public interface LogoutListener {
        void onLogoutSuccess();
    }

    public interface ExitDialogListener {
        void onDialogResult(int code, String msg);
    }

    public CallBackListener callBackListener;
    public PoolLoginListener loginListener;
    public PayListener payListenter;
    public LogoutListener logoutListener;
    public ExitDialogListener exitDialogListener;
    /**
     * loginCustomString and sdkUserId start as empty strings rather than null, so they can be
     * concatenated or sent before any login fills them.
     */
    public String loginCustomString = "";
    public String sdkUserId = "";

    /**
     * Returns a PoolLoginInfo carrying only the check URL; token, timestamp, openid and custom are
     * left null for the subclass to set.
     */
    public PoolLoginInfo createLoginInfo() {
        PoolLoginInfo info = new PoolLoginInfo();
        info.setCheckUrl(PoolSdkConfig.getConfigByKey("login_check_url"));
        return info;
    }

    public String createPayCreateOrderUrl() {
        return PoolSdkConfig.getConfigByKey("create_order_url");
    }

    /**
     * The default only logs the event name and the map's toString; a channel that forwards events
     * overrides it.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        PoolSdkLog.logInfo("trackEvent: " + eventName + " " + eventValues);
    }

    public abstract void applicationStart(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void getChannelParams();

    public abstract void login(Activity activity, String custom);

    /**
     * Each has* query lets a caller check whether the channel offers logout, account switching, a
     * channel centre or an exit dialog before calling the matching action.
     */
    public abstract boolean hasLogout();

    public abstract void logout(Activity activity);

    public abstract boolean hasSwitchAccount();

    public abstract void switchAccount(Activity activity);

    public abstract void pay(Activity activity, PoolPayInfo poolPayInfo);

    public abstract void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo);

    public abstract boolean hasChannelCenter(Activity activity);

    public abstract void openChannelCenter(Activity activity);

    public abstract boolean hasExitDialog();

    public abstract void showExitDialog(Activity activity);
}
