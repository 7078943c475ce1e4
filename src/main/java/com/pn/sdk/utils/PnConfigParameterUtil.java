/*
 * Loads the SDK's properties file from assets when init is called and serves its values by key.
 * Before init runs, or when the file can't be read, every lookup returns an empty string rather
 * than null.
 */
package com.pn.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's config, assets/pnsdk.properties.
 */
public class PnConfigParameterUtil {
    private static final String TAG = "PnSDK ConfigParameterUtil";
    private static final Properties config = new Properties();

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("pnsdk.properties")) {
            // Calling init again loads the file over the existing values rather than clearing them
            // first.
            config.load(in);
        } catch (IOException e) {
            PnLog.e(TAG, "pnsdk.properties not read: " + e);
        }
    }

    /**
     * Returns an empty string for a missing key.
     */
    public static String getConfig(String key) {
        return config.getProperty(key, "");
    }
}
