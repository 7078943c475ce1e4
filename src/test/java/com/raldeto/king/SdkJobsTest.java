/*
 * Robolectric tests of the SDK calls the game makes, each starting from a launched googleplay game
 * at version 100 set up in the @Before. Tests send calls with input and check the intents the app
 * starts, the log lines, the answers sent to the page and the static state of the billing, sign-in
 * and event SDKs. Sign-in takes two inputs: login starts the account picker and a later signin
 * carries the chosen account id, or none for a cancelled picker. Some SDK singletons keep static
 * state, so tests clear fields by reflection where a fresh start is needed.
 */
package com.raldeto.king;

import static com.raldeto.king.GameHarness.CDN;
import static com.raldeto.king.GameHarness.game;
import static com.raldeto.king.GameHarness.input;
import static com.raldeto.king.GameHarness.jsCalls;
import static com.raldeto.king.GameHarness.launch;
import static com.raldeto.king.GameHarness.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.pn.sdk.PnSDK;
import com.pn.sdk.thirdHelper.PnEventHelper;
import com.sybevio.app.sdk.PoolProxyChannel;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** Jobs 10-20: the game's SDK calls through YAPlatform, U8Platform and the channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SdkJobsTest {
    /**
     * String.format fills submitType and playerLevel; e.g. (3, 10) gives submitType 3 and
     * playerLevel "10" for player r1, Hero, on server s7.
     */
    private static final String ROLE = "{\"submitType\":%d,\"playerId\":\"r1\",\"playerName\":\"Hero\",\"playerLevel\":\"%d\",\"serverId\":\"s7\"}";
    private static final String PAY = "pay {\"openId\":\"42\",\"playerId\":\"r1\",\"productId\":\"king.gems.60\",\"amount\":\"0.99\",\"serverId\":\"s7\",\"ext\":\"x\"}";

    private MainActivity activity;

    @Before
    public void launchTheGame() throws Exception {
        game("googleplay", CDN, 100, "{}");
        activity = launch();
    }

    /**
     * Pops the next intent the app started, or null when none is left, so each read consumes one.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Counts every log entry, of any tag, whose message contains text, so repeats show up where
     * logged only answers yes or no.
     */
    private int countLogs(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    private void signIn(String accountId) throws Exception {
        input(activity, "login");
        input(activity, "signin " + accountId);
    }

    @Test
    public void loginAnswersTheGameWithTheCheckedUserAndTheDeviceId() throws Exception {
        input(activity, "login");
        assertEquals("com.google.android.gms.auth.api.signin.PICK_ACCOUNT", nextStarted().getAction());
        input(activity, "signin 42");
        JSONObject result = new JSONObject(jsCalls("loginResult").get(0));
        assertEquals("42", result.getString("userID"));
        // extraData carries the device id beside the account's userID.
        assertEquals(YAPlatform.getDeviceId(), result.getString("extraData"));
        assertEquals("42", PnSDK.getAccountInfo().get("uid"));
    }

    @Test
    public void aFailedSignInLogsGooglesMessageAndAnswersNothing() throws Exception {
        input(activity, "login");
        // signin with no id makes the picker result fail with status 12501; only the failure is
        // logged and loginResult is never sent.
        input(activity, "signin");
        assertTrue(logged("signIn failed: 12501: "));
        assertTrue(jsCalls("loginResult").isEmpty());
    }

    @Test
    public void logoutAndSwitchLoginSignOutAndSignInAgain() throws Exception {
        // After the first sign-in, logout and switchLogin each clear the account and open the
        // picker again, and signin 43 finishes it: 1 + 2 = 3 loginResult calls and 2 onLogout
        // logs.
        signIn("42");
        for (String call : new String[] {"logout", "switchLogin"}) {
            // Discards the intent left by the earlier sign-in, so the next read is the one this
            // call starts.
            nextStarted();
            input(activity, call);
            assertNull(PnSDK.getAccountInfo());
            assertEquals("com.google.android.gms.auth.api.signin.PICK_ACCOUNT", nextStarted().getAction());
            input(activity, "signin 43");
        }
        assertEquals(2, countLogs("onLogout..."));
        assertEquals(3, jsCalls("loginResult").size());
    }

    @Test
    public void payCreatesAnOrderAndBillingAnswersUnpaidUnlessATestPays() throws Exception {
        // Before any sign-in the pay call fails with code 1.
        input(activity, PAY);
        assertTrue(logged("onPayResult...1 "));
        signIn("42");
        // Signed in, an order is created (its query_id is logged), but billing answers unpaid, so
        // the result is code 1 with an empty transaction id.
        input(activity, PAY);
        assertTrue(logged("{\"query_id\":\""));
        assertTrue(logged("onPayResult...1 游戏广播接收，充值失败，transactionid is empty!"));
        // Marks only the next purchase paid, so this pay succeeds with code 0.
        BillingClient.setNextPurchasePaid(true);
        input(activity, PAY);
        assertTrue(logged("onPayResult...0 支付成功"));
    }

    @Test
    public void roleDataOpensTheReviewAtTheConfiguredLevelAndReplenishesAWaitingPurchase() throws Exception {
        // Level 9 starts nothing and level 10 opens the store page, both with submitType 3.
        input(activity, "submitExtraData " + String.format(ROLE, 3, 9));
        assertNull(nextStarted());
        input(activity, "submitExtraData " + String.format(ROLE, 3, 10));
        assertEquals("market://details?id=com.raldeto.king", nextStarted().getDataString());

        // A paid, unfinished king.gems.60 purchase is left in billing before a fresh launch; role
        // data with submitType 1 then completes it and reports success.
        BillingClient.leaveUnfinishedPurchase("king.gems.60");
        activity = launch();
        input(activity, "submitExtraData " + String.format(ROLE, 1, 10));
        assertTrue(logged("游戏内充值=king.gems.60"));
        assertTrue(logged("onPayResult...0 支付成功"));
    }

    @Test
    public void trackEventReachesAppsFlyerOncePerNameAlsoAfterARestart() throws Exception {
        // PnEventHelper keeps a static instance; clearing it by reflection makes the next
        // trackEvent build a new one, as after a restart.
        Field instance = PnEventHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        input(activity, "trackEvent {\"eventName\":\"af_monthcard\"}");
        input(activity, "trackEvent {\"eventName\":\"af_monthcard\"}");
        // Even a new instance does not resend af_monthcard, so the once-per-name record outlives
        // it: three calls, one log.
        instance.set(null, null);
        input(activity, "trackEvent {\"eventName\":\"af_monthcard\"}");
        input(activity, "trackEvent {\"eventName\":\"unknown\"}");
        // af_monthcard is sent as monthly, and an unknown name is never logged under its own name.
        assertEquals(1, countLogs("logEvent: monthly"));
        assertEquals(0, countLogs("logEvent: unknown"));
    }

    @Test
    public void queryProductsAnswersEachKnownProductWithItsPrices() throws Exception {
        // Only known products are answered, so nope is left out; king.gems.60's 990000 micros at
        // USD's two decimals give 0.99.
        input(activity, "queryProducts \"king.gems.60,nope\"");
        JSONObject result = new JSONObject(jsCalls("queryProductsResult").get(0));
        JSONObject gems = result.getJSONObject("king.gems.60");
        assertEquals("US$0.99", gems.getString("displayPrice"));
        assertEquals(990000, gems.getLong("priceAmountMicros"));
        assertEquals("USD", gems.getString("priceCurrencyCode"));
        assertFalse(result.has("nope"));
    }

    @Test
    public void theCentersOpenForTheRoleOnceItIsKnown() throws Exception {
        // Clearing PoolProxyChannel's mRoleInfo makes the user center open with serverId 1 and a
        // fixed default role name.
        Field roleInfo = PoolProxyChannel.class.getDeclaredField("mRoleInfo");
        roleInfo.setAccessible(true);
        roleInfo.set(PoolProxyChannel.getInstance(), null);
        input(activity, "showUserCenter");
        assertTrue(nextStarted().getDataString().contains("serverId=1&roleName=%E6%9C%AA%E7%99%BB%E5%85%A5"));
        // submitType 2 supplies the role; after that the centers carry the ROLE values, server s7
        // and role Hero.
        input(activity, "submitExtraData " + String.format(ROLE, 2, 1));
        input(activity, "showUserCenter");
        assertTrue(nextStarted().getDataString().startsWith("http://127.0.0.1:8765/pn/usercenter?"));
        input(activity, "showCustomerCenter");
        String page = nextStarted().getDataString();
        assertTrue(page, page.startsWith("http://127.0.0.1:8765/pn/bugreport?") && page.contains("serverId=s7&roleName=Hero"));
    }

    @Test
    public void shareAndReviewQueriesAnswerThatTheChannelHasNone() throws Exception {
        // hasShareView answers "null", and neither showShareView nor showGoogleComment starts an
        // activity.
        input(activity, "hasShareView");
        assertEquals("null", jsCalls("checkShareViewResult").get(0));
        input(activity, "showShareView \"x\"");
        input(activity, "showGoogleComment");
        assertNull(nextStarted());
    }

    @Test
    public void theActivitysDestroyReachesTheChannel() throws Exception {
        // Calling onDestroy directly must unregister the channel's MyBroadcastReceiver.
        activity.onDestroy();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof PoolProxyChannel.MyBroadcastReceiver);
        }
        assertNotNull(activity);
    }
}
