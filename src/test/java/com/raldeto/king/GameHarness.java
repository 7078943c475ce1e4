/*
 * Helpers that serve game files over local HTTP and drive the app through AppConsole's launch,
 * handle and settle. The served folder is created on the first serve and kept for the whole JVM,
 * so files written by earlier tests stay served. jsCalls and logged read ShadowLog, which holds
 * the log lines the app wrote.
 */
package com.raldeto.king;

import com.raldeto.util.CommonUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.GameServer;

/** The tests' phone and server: the server stand-in over a temp folder, the launch, the app's log. */
public class GameHarness {
    /**
     * Base URL on port 8765, the same port GameServer.start is given in serve.
     */
    static final String CDN = "http://127.0.0.1:8765/cdn";
    private static File folder;

    /** Writes a file the server stand-in serves. */
    static void serve(String path, String content) throws Exception {
        if (folder == null) {
            folder = Files.createTempDirectory("server").toFile();
            GameServer.start(folder, 8765);
        }
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** The channel config and version file of the given version; files maps path to version. */
    static void game(String channelKey, String cdn, int version, String files) throws Exception {
        serve("server/" + channelKey + "/channel.json", "{\"cdn_url\":\"" + cdn + "\",\"version\":" + version + "}");
        serve(cdn.substring(CDN.length() - 3) + "/" + version + "/" + version + ".json", files);
    }

    static MainActivity launch() throws Exception {
        return AppConsole.launch();
    }

    /** A line of the start command's input: a JS call on AndroidJS, "back" or "signin [id]". */
    static void input(MainActivity activity, String line) throws Exception {
        // Does the same steps as one console line, but without the echo or the failure catch, so
        // an exception fails the calling test.
        AppConsole.handle(activity, line);
        AppConsole.settle();
    }

    /** The app-private file's text, null when there is none. */
    static String file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    /** The arguments of each callJS(action, ..) so far. */
    static List<String> jsCalls(String action) {
        List<String> calls = new ArrayList<String>();
        String prefix = "javascript:game.JSBridge." + action + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CommonUtil.GAME_TAG)) {
            if (item.msg.startsWith(prefix)) {
                // Strips the prefix and the last character, the closing parenthesis. Example:
                // "javascript:game.JSBridge.login({})" gives "{}" for action login.
                calls.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return calls;
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
