/*
 * Lazily created singleton that owns the channel proxy and the current game activity. setContext
 * must run before any lifecycle method, because each one passes the stored activity to the
 * channel; U8Platform.init sets it. The game's activity hands its own lifecycle and result
 * callbacks here one for one.
 */
package com.raldeto.sdk;

import android.app.Activity;
import android.content.Intent;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.PoolProxy;

/**
 * Holds the channel and the game's activity, and hands the activity's lifecycle on to the channel.
 */
public class U8SDK {
    private static U8SDK instance;

    /**
     * Fetched once, when U8SDK is created, so every user of the singleton talks to this same
     * proxy.
     */
    private final PoolProxy channel = PoolProxyChannel.getInstance();
    /**
     * The activity last passed to setContext; null until then, and kept until it is replaced.
     */
    private Activity context;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public PoolProxy getChannel() {
        return channel;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onStart() {
        channel.onStart(context);
    }

    public void onPause() {
        channel.onPause(context);
    }

    public void onResume() {
        channel.onResume(context);
    }

    public void onNewIntent(Intent intent) {
        channel.onNewIntent(context, intent);
    }

    public void onStop() {
        channel.onStop(context);
    }

    public void onDestroy() {
        channel.onDestroy(context);
    }

    public void onRestart() {
        channel.onRestart(context);
    }
}
