// Stand-in for the AppsFlyer attribution SDK: it logs what the app reports.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init, key: " + key);
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start");
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        // Only logged here; the AppsFlyer SDK sends the event to its servers.
        Log.i(TAG, "logEvent: " + name + " " + values);
    }
}
