/*
 * Reads and writes text files in the app's private folder, and copies asset trees onto disk.
 * readFile builds on readFileContent, and both it and copyAssets use the shared copy helper. Every
 * public method catches its own exceptions and logs them under CommonUtil.GAME_TAG. Callers
 * therefore get an empty result or a skipped write, never an error.
 */
package com.raldeto.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Files of the app's private folder and of the assets.
 */
public class FileUtil {

    /**
     * @return the key=value lines of the app-private file, empty when it is missing
     */
    public static Map<String, String> readFile(Context context, String name) {
        Map<String, String> map = new HashMap<String, String>();
        // Splits on \n only, so a \r from CRLF text stays at the end of a value. A line with no =
        // or with = at index 0 is dropped, and on a duplicate key the last line wins; example:
        // "a=b=c" gives key "a" and value "b=c".
        for (String line : readFileContent(context, name).split("\n")) {
            int index = line.indexOf("=");
            if (index > 0) {
                map.put(line.substring(0, index), line.substring(index + 1));
            }
        }
        return map;
    }

    /**
     * @return the text of the app-private file, "" when it is missing
     */
    public static String readFileContent(Context context, String name) {
        try {
            InputStream is = context.openFileInput(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(is, out);
            return out.toString("UTF-8");
        } catch (FileNotFoundException e) {
            // A missing file is the ordinary first-run case, so it returns "" without logging,
            // unlike other read failures.
            return "";
        } catch (Exception e) {
            Log.i(CommonUtil.GAME_TAG, "readFileContent error: " + name + " " + e);
            return "";
        }
    }

    /**
     * Writes the app-private file, mode Context.MODE_PRIVATE or Context.MODE_APPEND.
     */
    public static void writeFile(Context context, String name, String content, int mode) {
        try {
            // MODE_PRIVATE replaces the file's content, and MODE_APPEND adds content at its end.
            OutputStream out = context.openFileOutput(name, mode);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Log.i(CommonUtil.GAME_TAG, "writeFile error: " + name + " " + e);
        }
    }

    /**
     * Copies the asset folder tree to destPath; an asset name with no children is a file.
     */
    public static void copyAssets(Context context, String assetPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            // list gives the children of a folder; an empty or null result is taken as a file, so
            // an empty asset folder is also treated as a file.
            String[] names = assets.list(assetPath);
            if (names != null && names.length > 0) {
                // mkdirs creates destPath and any missing parents before the children are copied
                // into it.
                new File(destPath).mkdirs();
                for (String name : names) {
                    copyAssets(context, assetPath + "/" + name, destPath + "/" + name);
                }
            } else {
                copy(assets.open(assetPath), new FileOutputStream(destPath));
            }
        } catch (Exception e) {
            // Each recursive call has its own catch, so one failing entry ends only its own branch
            // and the parent loop goes on with the next name.
            Log.i(CommonUtil.GAME_TAG, "copyAssets error: " + assetPath + " " + e);
        }
    }

    /** Copies the stream into out and closes both. */
    static void copy(InputStream is, OutputStream out) throws Exception {
        // Copies in 1024-byte chunks until read returns -1, then closes both streams, so callers
        // hand over streams they will not use again.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        is.close();
        out.close();
    }
}
