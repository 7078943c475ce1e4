/*
 * Performs a blocking HTTP GET on the caller's thread and delivers the UTF-8 body to a callback,
 * reusing FileUtil.copy to drain the stream. Only a 200 answer reaches the listener. Any other
 * status or exception is logged under CommonUtil.GAME_TAG and the listener is not called.
 */
package com.raldeto.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    public interface HttpListener {
        void onListener(String str);
    }

    /**
     * GETs the url on the calling thread and hands the body to the listener; on failure only logs.
     */
    public static void reqHttp(String reqUrl, HttpListener listener) {
        String body = null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(reqUrl).openConnection();
            con.setReadTimeout(30 * 1000);
            con.setConnectTimeout(30000);
            con.setRequestMethod("GET");
            int code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FileUtil.copy(con.getInputStream(), out);
                body = out.toString("UTF-8");
            } else {
                Log.i(CommonUtil.GAME_TAG, "reqHttp failed: " + code + " " + reqUrl);
            }
            con.disconnect();
        } catch (Exception e) {
            Log.i(CommonUtil.GAME_TAG, "reqHttp error: " + reqUrl + " " + e);
        }
        // body stays null on every failure path, so this check keeps errors away from the
        // listener; it runs after disconnect, still on the caller's thread.
        if (body != null) {
            listener.onListener(body);
        }
    }
}
