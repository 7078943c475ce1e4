/*
 * On each connectivity broadcast it checks the active network and logs its state. When there is no
 * active network, or it isn't connected, the player also sees a short toast. Whoever registers the
 * receiver decides when these broadcasts arrive.
 */
package com.raldeto.king;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.raldeto.util.CommonUtil;

/**
 * Connectivity changes while the game loads: asks the player to check the network when it is gone.
 */
public class NetWorkBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network and is treated as disconnected.
        if (networkInfo != null && networkInfo.isConnected()) {
            Log.i(CommonUtil.GAME_TAG, "network connected: " + networkInfo.getTypeName());
        } else {
            Log.i(CommonUtil.GAME_TAG, "network disconnected");
            Toast.makeText(context, "Network unavailable, please check your network", Toast.LENGTH_SHORT).show();
        }
    }
}
