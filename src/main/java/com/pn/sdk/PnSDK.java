/*
 * Bridges the game to sign-in, store purchases, web pages and event tracking through static
 * methods that share one activity, app id, language and signed-in account. startWithAppID must run
 * first: it stores the activity that every result broadcast is sent from, loads preferences and
 * the properties config, and sets the language the page links carry. Sign-in and purchase
 * listeners turn their results into broadcasts that are limited to the app's own package. The game
 * therefore has to register its receivers before those posted or asynchronous results arrive. The
 * account map is filled on sign-in and cleared on sign-out, and openPage reads its uid.
 */
package com.pn.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pn.sdk.billing.ISkuDetailsResponseListener;
import com.pn.sdk.thirdHelper.GoogleHelper;
import com.pn.sdk.thirdHelper.ILoginListener;
import com.pn.sdk.thirdHelper.PnEventHelper;
import com.pn.sdk.thirdHelper.TapHelper;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry points. Results reach the game as broadcasts within the app:
 * PnSDKPassportNotification (signed in), PnSDKPaymentNotification (a purchase ended) and
 * PnSDKRequestPaymentNotification (a store purchase left unfinished).
 */
public class PnSDK {
    private static final String TAG = "PnSDK";

    /**
     * Set by startWithAppID; send calls sendBroadcast on it, so any result broadcast before that
     * init throws a NullPointerException.
     */
    private static Activity mActivity;
    /**
     * Added as the appId query parameter of every page openPage builds.
     */
    private static String mAppId;
    private static String mLanguage;
    /**
     * keepAccount replaces the whole map and signOut sets it to null, so a reader sees either no
     * account or all five entries.
     */
    private static Map<String, Object> mAccountInfo;

    public static void startWithAppID(Activity activity, String appId, String appKey, String fuid, String language) {
        PnLog.d(TAG, "startWithAppID: " + appId);
        mActivity = activity;
        mAppId = appId;
        // Preferences and config are loaded here, before any later call in this class reads a
        // preference or config value.
        PnSP.init(activity.getApplicationContext());
        PnConfigParameterUtil.init(activity.getApplicationContext());
        TapHelper.initTapTap(activity);
        setLanguage(language);

        // Posted, so that it comes after the caller registers its receiver.
        final BillingClient.Purchase purchase = BillingClient.queryUnfinishedPurchase();
        // The unfinished purchase is only reported, once per start and only when the query returns
        // one; nothing here finishes it.
        if (purchase != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    send(new Intent("PnSDKRequestPaymentNotification").putExtra("productid", purchase.getSku()));
                }
            });
        }
    }

    /**
     * Tap sign-in where the config "tap_clientid" is set, else Google sign-in.
     */
    public static void signIn(Activity activity) {
        // Captured so the listener knows which provider's data format it receives.
        final boolean tap = TapHelper.isConfigTap();
        ILoginListener listener = new ILoginListener() {
            @Override
            public void onLoginResult(boolean success, String data, String msg) {
                if (success) {
                    // Tap's data is JSON and only its kid value becomes the uid, while Google's
                    // data is the uid itself. Example: Tap data {"kid":"abc"} gives uid abc, a Tap
                    // answer without kid gives an empty uid, and data that is not a JSON object
                    // makes jsonString throw.
                    keepAccount(tap ? jsonString(data, "kid") : data);
                    send(new Intent("PnSDKPassportNotification"));
                } else if (tap && TextUtils.isEmpty(data)) {
                    PnLog.d(TAG, "signIn cancelled");
                } else {
                    // No broadcast follows a failure or a cancel, so the game hears nothing back.
                    PnLog.e(TAG, "signIn failed: " + msg + data);
                }
            }
        };
        if (tap) {
            TapHelper.login(activity, listener);
        } else {
            GoogleHelper.signIn(activity, listener);
        }
    }

    public static void signOut(Activity activity) {
        GoogleHelper.signOut(activity);
        TapHelper.logout();
        // After this, getAccountInfo returns null and openPage no longer adds a uid.
        mAccountInfo = null;
    }

    /**
     * uid, jwt, age, idmd5 and aa-status of the signed-in account; null when signed out.
     */
    public static Map<String, Object> getAccountInfo() {
        // The live map is returned, not a copy, so a caller that changes it changes what openPage
        // reads.
        return mAccountInfo;
    }

    /**
     * The passport server is not rebuilt: the jwt is an unsigned token made here for the uid, and
     * the age is 0 (unknown).
     */
    private static void keepAccount(String uid) {
        // Example: uid abc at second 1000 gives the payload {"uid":"abc","iat":1000}.
        JsonObject payload = new JsonObject();
        payload.addProperty("uid", uid);
        payload.addProperty("iat", System.currentTimeMillis() / 1000);
        Map<String, Object> accountInfo = new HashMap<>();
        accountInfo.put("uid", uid);
        // Header and payload are base64url without padding, joined by dots, with an empty third
        // part; this is the form of a token that carries no signature.
        accountInfo.put("jwt", base64Url("{\"alg\":\"none\"}") + "." + base64Url(payload.toString()) + ".");
        accountInfo.put("age", 0);
        // idmd5 is the 32-digit lowercase hex MD5 of the uid.
        accountInfo.put("idmd5", md5(uid));
        accountInfo.put("aa-status", "0");
        // The map is filled completely before it is published, so a reader never sees a partly
        // filled account.
        mAccountInfo = accountInfo;
        PnLog.d(TAG, "signed in, uid: " + uid);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stored activity is passed on, not the one that received the result.
        GoogleHelper.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * Sent as the lang parameter of the user center and customer service pages.
     */
    public static void setLanguage(String lang) {
        PnLog.d(TAG, "setLanguage: " + lang);
        // Only stored; it takes effect the next time openPage builds a link.
        mLanguage = lang;
    }

    /**
     * Answers the products the store knows.
     */
    public static void queryWithProducts(Context context, List<String> productIds, ISkuDetailsResponseListener listener) {
        // The context argument is not used; the listener gets whatever list the store query
        // answers.
        BillingClient.querySkuDetails(productIds, listener::onSkuDetailsResponse);
    }

    /**
     * Ends in PnSDKPaymentNotification: productid, nonce (the query_id in extJson), orderid (the
     * store's) and transactionid (empty unless paid).
     *
     * @param reserved callers pass null
     */
    public static void payWithProductID(Context context, final String productId, String serverId, String extJson, String reserved) {
        PnLog.d(TAG, "payWithProductID: " + productId + ", serverId: " + serverId + ", " + extJson);
        // A missing query_id gives an empty nonce, and extJson that is not a JSON object throws
        // before the purchase starts; serverId is only logged.
        final String nonce = jsonString(extJson, "query_id");
        BillingClient.launchBillingFlow(productId, new BillingClient.PurchaseListener() {
            @Override
            public void onPurchaseResult(BillingClient.Purchase purchase) {
                // A null purchase means the flow ended without one; the broadcast is still sent,
                // with an empty orderid and transactionid.
                String orderId = purchase == null ? "" : purchase.getOrderId();
                send(new Intent("PnSDKPaymentNotification")
                        .putExtra("productid", productId)
                        .putExtra("nonce", nonce)
                        .putExtra("orderid", orderId)
                        .putExtra("transactionid", purchase == null ? "" : md5(orderId)));
            }
        });
    }

    public static void storeReview(Activity activity) {
        // Opens the store page through the market scheme; when no app can handle it, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /**
     * Opens the customer service page (config "bug_report_url").
     *
     * @param reserved callers pass null
     */
    public static void bugReport(Context context, String serverId, String roleName, String gameVersion, String reserved) {
        openPage(context, "bug_report_url", serverId, roleName, gameVersion);
    }

    /**
     * Opens the account page (config "user_center_url").
     *
     * @param reserved callers pass null
     */
    public static void userCenter(Activity activity, String serverId, String roleName, String gameVersion, String reserved) {
        openPage(activity, "user_center_url", serverId, roleName, gameVersion);
    }

    private static void openPage(Context context, String urlKey, String serverId, String roleName, String gameVersion) {
        // A missing config key gives an empty base, so the link is only the query string.
        Uri.Builder builder = Uri.parse(PnConfigParameterUtil.getConfig(urlKey)).buildUpon()
                .appendQueryParameter("appId", mAppId);
        // uid is added only while signed in; the other parameters are always added, in this order.
        if (mAccountInfo != null) {
            builder.appendQueryParameter("uid", (String) mAccountInfo.get("uid"));
        }
        builder.appendQueryParameter("serverId", serverId)
                .appendQueryParameter("roleName", roleName)
                .appendQueryParameter("gameVersion", gameVersion)
                .appendQueryParameter("lang", mLanguage);
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        // Starting an activity from a context that is not an activity needs a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reports an event to AppsFlyer the first time only.
     */
    public static void evtTrack(Activity activity, String name) {
        // A true answer from trackedEvent skips the report; the event that is reported carries no
        // values.
        if (PnEventHelper.getInstance(activity).trackedEvent(activity, name)) {
            return;
        }
        AppsFlyerLib.getInstance().logEvent(activity, name, new HashMap<String, Object>());
    }

    private static void send(Intent intent) {
        // Limiting the broadcast to the app's own package keeps it inside this app; this relies on
        // mActivity from startWithAppID.
        mActivity.sendBroadcast(intent.setPackage(mActivity.getPackageName()));
    }

    /**
     * The string value of a key of a JSON object, or "" when missing.
     */
    private static String jsonString(String json, String key) {
        // Throws when json is not a JSON object, and getAsString throws when the value is an
        // object or an array.
        JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
        return value == null ? "" : value.getAsString();
    }

    private static String base64Url(String text) {
        // URL_SAFE uses - and _, NO_PADDING drops the = signs and NO_WRAP keeps the text on one
        // line, as token parts need.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The 16 digest bytes are read as a positive BigInteger and printed as hex padded to
            // 32 digits, so leading zero bytes are kept.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this path is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }
}
