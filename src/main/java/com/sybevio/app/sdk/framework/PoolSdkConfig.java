/*
 * Loads assets/poolsdk.properties into one static Properties table and answers lookups by key.
 * init must run before getConfigByKey. A failed load is only logged, which leaves every lookup
 * null. Calling init again loads the file over the existing entries.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The channel config, read once from assets/poolsdk.properties.
 */
public class PoolSdkConfig {
    private static final String CONFIG_FILE = "poolsdk.properties";
    private static final Properties config = new Properties();

    public static void init(Context context) {
        try {
            config.load(new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8"));
        } catch (Exception e) {
            PoolSdkLog.logError("read " + CONFIG_FILE + " failed: " + e.getMessage());
        }
    }

    /** null when the config has no such key */
    public static String getConfigByKey(String key) {
        return config.getProperty(key);
    }
}
