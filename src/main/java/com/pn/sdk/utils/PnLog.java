/*
 * Thin wrappers over Android Log, so every SDK log call goes through one place; the one-argument d
 * uses the fixed PnSDK tag.
 */
package com.pn.sdk.utils;

import android.util.Log;

public class PnLog {
    private static final String TAG = "PnSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
