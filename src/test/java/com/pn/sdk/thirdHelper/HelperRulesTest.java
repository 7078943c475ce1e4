/*
 * Robolectric checks on the sign-in helpers, run against a fresh activity with PnSDK started
 * before each test. The listener records each answer as success|data|msg, so assertions compare
 * whole strings in call order. The second test sets tap_clientid in PnConfigParameterUtil's
 * private static config through reflection and removes it in finally, so later tests see the
 * unconfigured state.
 */
package com.pn.sdk.thirdHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.pn.sdk.PnSDK;
import com.pn.sdk.utils.PnConfigParameterUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the sign-in jobs rest on: GoogleHelper's answers, and Tap only where it is configured. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {
    private final List<String> answers = new ArrayList<String>();
    private final ILoginListener listener = new ILoginListener() {
        @Override
        public void onLoginResult(boolean success, String data, String msg) {
            answers.add(success + "|" + data + "|" + msg);
        }
    };
    private Activity activity;

    @Before
    public void startTheSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PnSDK is started again before every test, on that test's new activity.
        PnSDK.startWithAppID(activity, "app", "key", "fuid", "cn");
    }

    /**
     * Opens the sign-in, then answers it at once with RESULT_OK and the given request code and
     * data.
     */
    private void pickerAnswers(int requestCode, Intent data) {
        GoogleHelper.signIn(activity, listener);
        GoogleHelper.onActivityResult(activity, requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void googleHelperAnswersTheAccountIdOrWhyItFailed() {
        pickerAnswers(1234, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "7"));
        // Request code 1234 gets no answer, while each 9001 answer appends one entry. An id of "7"
        // succeeds with "7" as data, an empty id fails, and null data fails with "12501: ".
        assertTrue(answers.isEmpty());
        pickerAnswers(9001, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "7"));
        pickerAnswers(9001, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, ""));
        pickerAnswers(9001, null);
        assertEquals("true|7|", answers.get(0));
        assertEquals("false||Google登录获取openid失败！", answers.get(1));
        assertEquals("false||12501: ", answers.get(2));
    }

    @Test
    public void tapSignsInOnlyWhereItsClientIdIsConfigured() throws Exception {
        assertFalse(TapHelper.isLogining());
        Field field = PnConfigParameterUtil.class.getDeclaredField("config");
        field.setAccessible(true);
        Properties config = (Properties) field.get(null);
        config.setProperty("tap_clientid", "tap-client");
        try {
            TapHelper.initTapTap(activity);
            PnSDK.signIn(activity);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(TapHelper.isLogining());
            // With tap configured, signIn starts no account picker, yet a uid exists once the main
            // looper has idled.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            assertNotNull(PnSDK.getAccountInfo().get("uid"));
            PnSDK.signOut(activity);
            assertFalse(TapHelper.isLogining());
        } finally {
            config.remove("tap_clientid");
        }
        // Once the key is removed, signIn falls back to the Google account picker intent.
        PnSDK.signIn(activity);
        assertEquals("com.google.android.gms.auth.api.signin.PICK_ACCOUNT",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
