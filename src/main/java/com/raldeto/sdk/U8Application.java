/*
 * When the process's Application is created, before any activity, this loads the channel config
 * and then runs the channel's application start.
 */
package com.raldeto.sdk;

import android.app.Application;

import com.sybevio.app.sdk.framework.PoolSdkConfig;

/**
 * The manifest's Application: reads the channel config and hands the application to the channel.
 */
public class U8Application extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PoolSdkConfig.init(this);
        U8SDK.getInstance().getChannel().applicationStart(this);
    }
}
