/*
 * Keeps process-wide values shared by the loading code: the param map, the channel config text,
 * the CDN url, the version and the native version. Each is a volatile static, so a value set on
 * one thread is seen on the others. setParams replaces the map whole rather than merging. Before
 * setParams every lookup gives null, hasSdk gives false and getInitNativeVer throws.
 */
package com.raldeto.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of assets/param.conf and of the channel config, shared by the loading code.
 */
public class CommonUtil {
    public static final String GAME_TAG = "GameKing";

    /**
     * The caller's map is kept as it is, not copied, so later changes to it show up here.
     */
    private static volatile Map<String, String> params = new HashMap<String, String>();
    /** channel config, as the JS initData receives it */
    private static volatile String initDatas = null;
    private static volatile String cdnUrl = null;
    private static volatile int version = 0;
    private static volatile int nativeVersion = 0;

    public static void setParams(Map<String, String> params) {
        CommonUtil.params = params;
    }

    public static String getValueByKey(String key) {
        return params.get(key);
    }

    public static boolean hasSdk() {
        // Only the exact string 1 counts; true, 01 or a missing key all give false.
        return "1".equals(getValueByKey("hasSdk"));
    }

    public static String getApiUrl() {
        return getValueByKey("apiUrl");
    }

    /**
     * @return the initial language id, null when not set
     */
    public static String getInitLang() {
        String initLang = getValueByKey("initLang");
        // An empty value counts as unset, the same as a missing one.
        return initLang == null || initLang.isEmpty() ? null : initLang;
    }

    public static int getInitNativeVer() {
        // Throws NumberFormatException when the key is missing or its value is not an integer.
        return Integer.parseInt(getValueByKey("initNativeVer"));
    }

    /**
     * @return the file url of the game's local index.html
     */
    public static String getNativeGameUrl(String gamePath) {
        return "file://" + gamePath + "/index.html";
    }

    public static void setInitDatas(JSONObject jsonObject) {
        // Stored as JSON text, not as the object, so later changes to the object don't show here.
        initDatas = jsonObject.toString();
    }

    public static String getInitDatas() {
        return initDatas;
    }

    public static void setCdnUrl(String cdnUrl) {
        CommonUtil.cdnUrl = cdnUrl;
    }

    public static String getCdnUrl() {
        return cdnUrl;
    }

    public static void setVersion(int version) {
        CommonUtil.version = version;
    }

    public static int getVersion() {
        return version;
    }

    public static void setNativeVersion(int nativeVersion) {
        CommonUtil.nativeVersion = nativeVersion;
    }
}
