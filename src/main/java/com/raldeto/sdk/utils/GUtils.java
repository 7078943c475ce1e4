/*
 * Returns a device id that stays the same: the system's Android id when there is one, otherwise a
 * random UUID made on first need. That UUID is stored in a private preferences file, so later
 * calls return it until the app's data is cleared.
 */
package com.raldeto.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class GUtils {
    private static final String PREFS_NAME = "u8_device";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * The device's ANDROID_ID; where there is none, an id made once and kept in the app's
     * preferences.
     */
    public static String getDeviceID(Context ctx) {
        String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        deviceId = prefs.getString(KEY_DEVICE_ID, null);
        // Example: the first call with no Android id stores a new UUID, and the second call finds
        // it and returns it.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
