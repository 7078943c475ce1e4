/*
 * Fetches a version manifest from the CDN on a new thread and sorts the resource paths it lists.
 * checkUpdate clears the shared list and passes a listener to requestVersionData, which builds the
 * manifest URL and hands both to HttpUtil. The listener turns the two newline-separated path lists
 * into lookup maps, then prefixes each manifest key with its version. Config, db and sound paths
 * not excluded go into soundAndDbList; other paths newer than nativeVersion and not in the md5
 * list are passed to YAPlatform.updateResList.
 */
package com.raldeto.util;

import android.util.Log;

import com.raldeto.king.YAPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {
    // 声音、数据库和配置资源路径列表
    public static ArrayList<String> soundAndDbList = new ArrayList<String>();

    public static void checkUpdate(final int nativeVersion, final int serverVersion, final String notDownloadContent, final String needMd5Content) {
        Log.i(CommonUtil.GAME_TAG, String.format("checkUpdate: nativeVersion=%s version=%s", nativeVersion + "", serverVersion + ""));
        soundAndDbList.clear();
        final ArrayList<String> resList = new ArrayList<String>();
        final ArrayList<String> needMd5List = new ArrayList<String>();
        requestVersionData(serverVersion, new HttpUtil.HttpListener() {
            @Override
            public void onListener(String data) {
                Log.i(CommonUtil.GAME_TAG, String.format("Latest version %d data:%s", serverVersion, data));

                HashMap<String, Integer> notDownloadMap = new HashMap<String, Integer>();
                // Empty lines are dropped, so "a\n\nb" gives two entries; a null content string
                // would throw here.
                String[] notDownloadLines = notDownloadContent.split("\n");
                for (int i = 0; i < notDownloadLines.length; i++) {
                    String line = notDownloadLines[i];
                    if (!line.equals("")) {
                        notDownloadMap.put(line, 1);
                    }
                }
                HashMap<String, Integer> needMd5Map = new HashMap<String, Integer>();
                String[] needMd5Lines = needMd5Content.split("\n");
                for (int i = 0; i < needMd5Lines.length; i++) {
                    String line = needMd5Lines[i];
                    if (!line.equals("")) {
                        needMd5Map.put(line, 1);
                    }
                }

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        int version = jsonObject.getInt(key);

                        // Substring match anywhere in the key, not only at its start.
                        boolean isSoundAndDb = key.indexOf("resource/config") >= 0 || key.indexOf("resource/db") >= 0 || key.indexOf("resource/sound") >= 0;
                        // 路径格式: 版本号/资源路径
                        String resUrlListDownPath = String.format("%s/%s", version + "", key);

                        resList.add(key);
                        if (isSoundAndDb) {
                            // Lookups use the "version/path" form: version 12 with key
                            // "resource/db/a.db" is checked as "12/resource/db/a.db".
                            if (notDownloadMap.get(resUrlListDownPath) == null) {
                                soundAndDbList.add(resUrlListDownPath);
                            }
                        } else if (needMd5Map.get(resUrlListDownPath) == null) {
                            // Strictly newer only; a path whose version equals nativeVersion is
                            // skipped.
                            if (version > nativeVersion) {
                                needMd5List.add(resUrlListDownPath);
                            }
                        }
                    }
                    // A JSONException, such as a non-integer value, skips this call, and
                    // soundAndDbList may then be only partly filled.
                    YAPlatform.updateResList(needMd5List);
                } catch (JSONException e) {
                    Log.i(CommonUtil.GAME_TAG, e.getMessage());
                }
            }
        });
    }

    private static void requestVersionData(final int version, final HttpUtil.HttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For version 7 this is "<cdn>/7/7.json".
                String versionCdnUrl = String.format("%s/%s/%s.json", CommonUtil.getCdnUrl(), version + "", version + "");
                HttpUtil.reqHttp(versionCdnUrl, listener);
            }
        }).start();
    }
}
