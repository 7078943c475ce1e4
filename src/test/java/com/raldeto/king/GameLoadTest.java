/*
 * Robolectric tests that run MainActivity's launch and the game's loading calls end to end. Each
 * test declares a channel build with game, offers CDN files with serve, starts the activity with
 * launch and sends game calls with input. It then checks files under the app's files directory,
 * the WebView's last loaded URL, views, logs and the calls sent back to the page (jsCalls). The
 * class runs under the zh-rCN qualifier unless a test sets another one. Files, views and logs are
 * the only state read, so each check must follow the launch or input that produces it.
 */
package com.raldeto.king;

import static com.raldeto.king.GameHarness.CDN;
import static com.raldeto.king.GameHarness.file;
import static com.raldeto.king.GameHarness.game;
import static com.raldeto.king.GameHarness.input;
import static com.raldeto.king.GameHarness.jsCalls;
import static com.raldeto.king.GameHarness.launch;
import static com.raldeto.king.GameHarness.logged;
import static com.raldeto.king.GameHarness.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldeto.util.CommonUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-9: launch, loading and updating the game, and the JS calls around it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class GameLoadTest {
    private final String filesDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();

    /**
     * Looks a view up by its resource name, e.g. "ya_webview", in the activity's own package, so
     * the tests need no generated R ids.
     */
    private View view(MainActivity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * The URL the shadowed WebView last recorded as loaded; no page runs, so this is how the tests
     * see which index.html was opened.
     */
    private String loadedUrl(MainActivity activity) {
        return shadowOf((WebView) view(activity, "ya_webview")).getLastLoadedUrl();
    }

    @Test
    public void launchUnpacksTheGameAndLoadsItWhenNothingIsNewer() throws Exception {
        // No file version is above 100, the nativeVersion expected in gk_version.conf below.
        game("googleplay", CDN, 100, "{\"index.html\":100,\"js/main.js\":99}");
        MainActivity activity = launch();
        // The AppsFlyer init logs its key, so this checks which key launch passed to it.
        assertTrue(logged("YOUR_APPS_FLYER_KEY"));
        assertEquals(View.GONE, view(activity, "ya_rlSplash").getVisibility());
        assertEquals("Loading,please wait...", ((TextView) view(activity, "ya_tvTips")).getText().toString());
        assertTrue(new File(filesDir, "res/index.html").exists());
        assertEquals("nativeVersion=100\n", file("gk_version.conf"));
        // The zh-CN system language is stored as userLang=13; under en-US the next test expects 7.
        assertEquals("userLang=13\n", file("gk_lang.conf"));
        assertEquals(CDN, CommonUtil.getCdnUrl());
        assertEquals("file://" + filesDir + "/res/index.html", loadedUrl(activity));
        WebSettings settings = ((WebView) view(activity, "ya_webview")).getSettings();
        // Pages opened from file URLs may read other file URLs but not content from any origin.
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertTrue(settings.getAllowFileAccessFromFileURLs());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A positive height is a fixed pixel size: MATCH_PARENT is -1 and WRAP_CONTENT is -2, so
        // either would fail here.
        assertTrue(content.getChildAt(0).getLayoutParams().height > 0);

        // A second launch at the same version must not unpack again: the deleted index.html stays
        // gone and gk_version.conf is unchanged.
        new File(filesDir, "res/index.html").delete();
        launch();
        assertFalse(new File(filesDir, "res/index.html").exists());
        assertEquals("nativeVersion=100\n", file("gk_version.conf"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void anEnglishSystemStartsInLanguage7() throws Exception {
        // The method-level en-rUS qualifier replaces the class's zh-rCN.
        launch();
        assertEquals("userLang=7\n", file("gk_lang.conf"));
    }

    @Test
    public void newerFilesAreDownloadedRecordedAndThenTheGameLoads() throws Exception {
        // Native version 101: index.html and manifest.json are offered at the CDN root, main.js
        // under cdn/101, and old.js, at version 100, under cdn/100.
        game("googleplay", CDN, 101, "{\"index.html\":101,\"manifest.json\":101,\"js/main.js\":101,\"js/old.js\":100}");
        serve("cdn/index.html", "new index");
        serve("cdn/manifest.json", "{}");
        serve("cdn/101/js/main.js", "new main");
        serve("cdn/100/js/old.js", "old");
        MainActivity activity = launch();
        assertEquals("new index", file("res/index.html"));
        assertEquals("new main", file("res/js/main.js"));
        // old.js is expected to be absent after the update, even though the CDN offers it.
        assertFalse(new File(filesDir, "res/js/old.js").exists());
        assertEquals("100%", ((TextView) view(activity, "ya_tvProgress")).getText().toString());
        // Each 101 file is listed as 101/<path>, index.html and manifest.json too, though they
        // were served without a version folder.
        String must = file("gk_mustDownload.conf");
        assertTrue(must, must.contains("101/index.html\n") && must.contains("101/manifest.json\n")
                && must.contains("101/js/main.js\n"));
        // The version moves to 101 here, where every file arrived; the next test, with one file
        // missing, keeps 100.
        assertEquals("nativeVersion=101\n", file("gk_version.conf"));
        assertEquals("file://" + filesDir + "/res/index.html", loadedUrl(activity));
    }

    @Test
    public void anUpdateFileThatFailsToDownloadStillLetsTheGameLoad() throws Exception {
        // js/gone.js is never served, so its download fails while js/main.js succeeds.
        game("googleplay", CDN, 101, "{\"js/main.js\":101,\"js/gone.js\":101}");
        serve("cdn/101/js/main.js", "new main");
        MainActivity activity = launch();
        assertEquals("new main", file("res/js/main.js"));
        assertEquals("file://" + filesDir + "/res/index.html", loadedUrl(activity));
        // With one failed file the recorded version stays at 100, yet main.js is kept and the page
        // still loads.
        assertEquals("nativeVersion=100\n", file("gk_version.conf"));
    }

    @Test
    public void soundAndDbFilesDownloadInTheBackgroundOnce() throws Exception {
        game("googleplay", CDN, 100, "{\"resource/sound/a.mp3\":100,\"resource/db/b.db\":100}");
        serve("cdn/100/resource/sound/a.mp3", "sound");
        serve("cdn/100/resource/db/b.db", "db");
        // gk_download.conf already lists b.db, so only a.mp3 is fetched and appended: the list
        // ends as b.db then a.mp3, and b.db never reaches res.
        RuntimeEnvironment.getApplication().openFileOutput("gk_download.conf", 0).write("100/resource/db/b.db\n".getBytes());
        MainActivity activity = launch();
        input(activity, "updateSoundAndDbList");
        assertEquals("sound", file("res/resource/sound/a.mp3"));
        assertNull(file("res/resource/db/b.db"));
        assertEquals("100/resource/db/b.db\n100/resource/sound/a.mp3\n", file("gk_download.conf"));
        input(activity, "loadDownloadContent");
        // The whole download list goes back to the page as one quoted string prefixed with
        // downloadContent:.
        assertEquals("\"downloadContent:100/resource/db/b.db\n100/resource/sound/a.mp3\n\"",
                jsCalls("loadDownloadContent").get(0));
    }

    @Test
    public void deleteResListRemovesTheNamedFiles() throws Exception {
        game("googleplay", CDN, 100, "{}");
        MainActivity activity = launch();
        // Names are bracketed and relative to res; a name with no file is only logged, with its
        // full path.
        input(activity, "deleteResList [index.html,missing.js]");
        assertFalse(new File(filesDir, "res/index.html").exists());
        assertTrue(logged("deleteFile not exist:" + filesDir + "/res/missing.js"));
    }

    @Test
    public void changeLangLoadsTheEnglishChannelIntoLang2res() throws Exception {
        game("googleplay", CDN, 100, "{}");
        // A second channel, googleplayENG, whose CDN is CDN + "ENG", holds the English index.html
        // at version 100.
        game("googleplayENG", CDN + "ENG", 100, "{\"index.html\":100}");
        serve("cdnENG/index.html", "english");
        MainActivity activity = launch();
        // changeLang "7" stores userLang=7, fills Lang2res from the English channel instead of res
        // and loads the page from there; the log names language 7 as en.
        input(activity, "changeLang \"7\"");
        assertEquals("userLang=7\n", file("gk_lang.conf"));
        assertEquals("english", file("Lang2res/index.html"));
        assertEquals("file://" + filesDir + "/Lang2res/index.html", loadedUrl(activity));
        assertTrue(logged("游戏设置语言为=en"));
    }

    @Test
    public void theGameCallsAroundLoading() throws Exception {
        game("googleplay", CDN, 100, "{}");
        MainActivity activity = launch();
        input(activity, "initData");
        assertEquals(CDN, new JSONObject(jsCalls("initData").get(0)).getString("cdn_url"));
        input(activity, "removeLoadingView");
        assertEquals(View.GONE, view(activity, "ya_rlLoadingParent").getVisibility());
        // reloadGame shows the loading view again, undoing removeLoadingView, and reloads
        // res/index.html.
        input(activity, "reloadGame");
        assertEquals(View.VISIBLE, view(activity, "ya_rlLoadingParent").getVisibility());
        assertTrue(loadedUrl(activity).endsWith("/res/index.html"));
        input(activity, "printLog \"hello\"");
        assertTrue(logged("printTSLog...\"hello\""));
        // The device id is stable between calls and not empty.
        assertEquals(YAPlatform.getDeviceId(), YAPlatform.getDeviceId());
        assertFalse(YAPlatform.getDeviceId().isEmpty());
    }

    @Test
    public void backAsksTheGameAndExitGameFinishes() throws Exception {
        game("googleplay", CDN, 100, "{}");
        MainActivity activity = launch();
        // back does not close the activity; it asks the page by calling exitGame with an empty
        // argument.
        input(activity, "back");
        assertEquals("", jsCalls("exitGame").get(0));
        // A SecurityManager turns System.exit into an exception so the test JVM survives.
        // checkPermission is emptied so every other check still passes, including restoring the
        // old manager in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exception from checkExit arrives wrapped in InvocationTargetException, its
            // message carrying status 0.
            input(activity, "exitGame");
        } catch (InvocationTargetException e) {
            assertEquals("exit 0", e.getCause().getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLostNetworkWhileLoadingTellsThePlayer() throws Exception {
        // No game is declared yet and channel.json answers with text that is not JSON; launch must
        // leave NetWorkBroadcastReceiver registered.
        serve("server/googleplay/channel.json", "no answer yet");
        MainActivity activity = launch();
        assertTrue(isRegistered(NetWorkBroadcastReceiver.class));
        // A null active network makes the device offline; the CONNECTIVITY_ACTION broadcast then
        // reaches the registered receiver.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppConsole.settle();
        assertEquals("Network unavailable, please check your network", ShadowToast.getTextOfLatestToast());
        // Once the game is declared and reloaded, the receiver must be unregistered.
        game("googleplay", CDN, 100, "{}");
        input(activity, "reloadGame");
        assertFalse(isRegistered(NetWorkBroadcastReceiver.class));
    }

    /**
     * Scans the receivers the shadow application holds; any instance of the type counts, so one or
     * several registrations both give true.
     */
    private boolean isRegistered(Class<? extends BroadcastReceiver> type) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.getBroadcastReceiver())) {
                return true;
            }
        }
        return false;
    }
}
