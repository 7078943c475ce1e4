/*
 * Blocking HTTP GET helper shared by the login check and order creation; it returns the answer
 * body parsed as JSON. hasInit is a public static flag declared here.
 */
package com.sybevio.app.sdk.framework;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class PoolSdkHelper {
    public static boolean hasInit = false;

    /**
     * GETs url with the params as its query and reads the answer as JSON. Blocks: call it off
     * the UI thread.
     */
    static JSONObject requestJson(String url, Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first entry gets "?" and the rest "&". Only values are URL-encoded; keys go raw,
            // and a null value is sent empty. Example: {a="x y", b=null} gives ?a=x+y&b=.
            query.append(query.length() == 0 ? "?" : "&").append(entry.getKey()).append("=")
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        PoolSdkLog.logInfo("request: " + url + query);
        HttpURLConnection con = (HttpURLConnection) new URL(url + query).openConnection();
        con.setConnectTimeout(30000);
        con.setReadTimeout(30000);
        // getInputStream throws for a status of 400 or more, so such answers reach the caller as
        // an exception rather than a JSON body.
        InputStream is = con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        is.close();
        return new JSONObject(out.toString("UTF-8"));
    }
}
