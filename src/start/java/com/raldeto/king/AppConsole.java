/*
 * Drives the real MainActivity inside Robolectric from a command-line loop. main runs the single
 * @Test through JUnitCore. run launches the app, then for each line calls handle, then settle,
 * then drains the started-activity queue. settle relies on appThreadBusy, which scans every
 * thread's stack for the app's packages, so background work a line starts finishes before the next
 * line. GameHarness reuses the static launch, handle and settle.
 */
package com.raldeto.king;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: a Robolectric phone for the app. It launches MainActivity as the launcher would, then
 * reads standard input line by line: a call that the game's JavaScript makes on AndroidJS
 * ("login", "pay {json}", "changeLang \"7\""), "back" for the back key, or "signin [accountId]"
 * for the Google account picker's answer (no id: the sign-in fails). Each line is handled once
 * the app has settled from the one before. It prints the app's log, each URL the WebView loads
 * and each activity the app starts. The host's part only: no logic of the app is here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = AppConsole.PrintingWebView.class)
public class AppConsole {
    /**
     * A stack frame whose class starts with one of these prefixes marks its thread as busy;
     * AppConsole itself is excluded, as it shares the com.raldeto. prefix.
     */
    private static final String[] APP_PACKAGES = {"com.raldeto.", "com.sybevio.", "com.pn."};

    public static void main(String[] args) {
        // Running through JUnitCore gives the Robolectric runner its sandbox and the @Config
        // qualifiers; each failure is printed as a trace and the exit code becomes 1.
        Result result = new JUnitCore().run(AppConsole.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            System.out.println("[webview] " + url);
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = launch();
        printStartedActivities();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // readLine returns null at end of input, which ends the session; a line that throws is
        // reported and the loop carries on.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("[phone] > " + line);
            try {
                handle(activity, line);
            } catch (Exception e) {
                System.out.println("[phone] " + line + " failed: " + e);
            }
            // Settling before printing means activities started later by background work for this
            // line are also listed.
            settle();
            printStartedActivities();
        }
        System.out.println("[phone] end of input");
    }

    /** Starts the app as the launcher would, with its window in focus, and lets it settle. */
    static MainActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("[phone] launch " + launch);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup()
                .windowFocusChanged(true).get();
        settle();
        return activity;
    }

    /** One line of input, as the phone's user or the game's JavaScript gives it. */
    static void handle(Activity activity, String line) throws Exception {
        // Splits only at the first run of whitespace, so a JSON argument keeps its inner spaces.
        // Example: pay {"a": 1} gives name pay and arg {"a": 1}.
        String[] parts = line.split("\\s+", 2);
        String name = parts[0];
        String arg = parts.length > 1 ? parts[1] : null;
        if (name.equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (name.equals("signin")) {
            // Takes the pending startActivityForResult intent, which is the one the sign-in flow
            // opened; if none is pending there is nothing to answer.
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            if (picker == null) {
                System.out.println("[phone] no account picker is open");
                return;
            }
            // A given id comes back as RESULT_OK with the account id extra; no id comes back as
            // RESULT_CANCELED with no data.
            Intent answer = arg == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, arg);
            shadowOf(activity).receiveResult(picker.intent,
                    arg == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        } else {
            WebView webView = activity.findViewById(
                    activity.getResources().getIdentifier("ya_webview", "id", activity.getPackageName()));
            Object bridge = shadowOf(webView).getJavascriptInterface("AndroidJS");
            // Picks the first public method with the input's name and the @JavascriptInterface
            // mark. It must take one parameter when an argument was given and none otherwise, just
            // as a WebView bridge exposes only marked methods.
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)
                        && method.getParameterCount() == (arg == null ? 0 : 1)) {
                    Object answer = arg == null ? method.invoke(bridge) : method.invoke(bridge, arg);
                    if (answer != null) {
                        System.out.println("[phone] AndroidJS." + name + " answers " + answer);
                    }
                    return;
                }
            }
            System.out.println("[phone] AndroidJS has no " + name + (arg == null ? "()" : "(String)"));
        }
    }

    /** Runs the main looper, with time going on, until it is idle and no app thread is busy. */
    static void settle() throws InterruptedException {
        // Each round idles the main looper for 100 ms of virtual time. Five quiet rounds in a row
        // count as settled, and real time is capped at 60 s. Example: a download thread busy for
        // three rounds resets the count each time, so at least eight rounds pass.
        long deadline = System.currentTimeMillis() + 60000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = appThreadBusy() ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    private static void printStartedActivities() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("[activity] " + intent.getAction() + " " + intent.getDataString()
                    + (intent.getComponent() == null ? "" : " " + intent.getComponent().flattenToShortString()));
        }
    }

    private static boolean appThreadBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // The calling thread is skipped. Its stack holds whoever called settle, such as
            // com.raldeto.king.GameHarness, which matches a prefix without being AppConsole and
            // would otherwise always count as busy.
            if (entry.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
                for (String appPackage : APP_PACKAGES) {
                    if (frame.getClassName().startsWith(appPackage)
                            && !frame.getClassName().startsWith(AppConsole.class.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
