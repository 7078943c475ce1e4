/*
 * Requests a payment order from the order URL on a new background thread and reports back on the
 * activity's UI thread. The user id and the PoolPayInfo fields are sent as query parameters
 * through PoolSdkHelper.requestJson. A JSON code of 0 marks success, and the answer's query_id and
 * role_id are copied into a fresh PoolPayOrderInfo. The outcome is logged before it is posted.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the order URL for an order for this payment and user; the answer reaches the listener on
 * the activity's UI thread.
 */
public class PoolPayCreateOrder {
    private final PoolPayInfo payInfo;
    private final String userId;
    private final String orderUrl;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String userId, String orderUrl) {
        this.payInfo = payInfo;
        this.userId = userId;
        this.orderUrl = orderUrl;
    }

    public void createOrder(final Activity activity, final PoolPayOrderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoolPayOrderInfo orderInfo = new PoolPayOrderInfo();
                String error;
                try {
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("user_id", userId);
                    params.put("product_id", payInfo.getProductID());
                    params.put("amount", payInfo.getAmount());
                    params.put("server_id", payInfo.getServerID());
                    params.put("role_id", payInfo.getRoleID());
                    params.put("custom", payInfo.getCustom());
                    JSONObject result = PoolSdkHelper.requestJson(orderUrl, params);
                    // A missing code reads as -1 and fails. The order fields are read with
                    // optString even on failure, so a missing query_id becomes "" rather than an
                    // exception.
                    error = result.optInt("code", -1) == 0 ? null : result.optString("msg");
                    orderInfo.setQueryId(result.optString("query_id"));
                    orderInfo.setRoleID(result.optString("role_id"));
                } catch (Exception e) {
                    error = "create order failed: " + e;
                }
                // error is assigned in both branches and so is not effectively final; this final
                // copy is what the inner Runnable can capture.
                final String msg = error;
                PoolSdkLog.logInfo("createOrder: " + (msg == null ? orderInfo.getQueryId() : msg));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            listener.onCreateOrderSuccess(orderInfo);
                        } else {
                            listener.onCreateOrderFailed(msg);
                        }
                    }
                });
            }
        }).start();
    }
}
