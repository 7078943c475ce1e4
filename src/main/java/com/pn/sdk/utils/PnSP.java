/*
 * Stores the SDK's values as strings in a private preferences file named pnsdk.
 */
package com.pn.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values in one SharedPreferences file.
 */
public class PnSP {
    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences("pnsdk", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        // Values are cast to String, so an argument that is not a String throws
        // ClassCastException, and any call before init throws NullPointerException.
        return sharedPreferences.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        // apply writes to disk in the background, but get sees the new value at once.
        sharedPreferences.edit().putString(key, (String) value).apply();
    }
}
