/*
 * Callbacks through which U8Platform reports the channel's init, login, logout, payment and
 * function results to the game. U8Platform never calls the switch-account, forced-relogin or
 * product-query callbacks.
 */
package com.raldeto.sdk.platform;

import com.raldeto.sdk.ProductQueryResult;
import com.raldeto.sdk.verify.UToken;

import java.util.List;

public interface U8InitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken data);

    void onSwitchAccount(UToken data);

    void onLogout();

    void onForceRelogin();

    void onPayResult(int code, String msg);

    void onProductQueryResult(List<ProductQueryResult> result);

    void onCallFuncResult(int code, String msg);
}
