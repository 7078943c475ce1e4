/*
 * Connects a game-facing PoolProxy interface to the PnSDK platform SDK and to AppsFlyer
 * attribution. applicationStart starts AppsFlyer. onCreate starts PnSDK and registers a receiver
 * for three PnSDK broadcasts, and most results come back through that receiver rather than as
 * return values. Login runs from signIn to the passport broadcast, then to loginCheck and finally
 * to loginListener. Payment first creates a game-server order, then calls payWithProductID, and
 * the payment broadcast reports the outcome. Recovery of pending store orders needs two inputs,
 * productId from the request-payment broadcast and mBuDanRoleInfo from a callType "1" role
 * submission. Whichever of the two arrives second triggers goBuDan.
 */
package com.sybevio.app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.pn.sdk.PnSDK;
import com.pn.sdk.billing.ISkuDetailsResponseListener;

import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk的接口适配器
 */
public class PoolProxyChannel extends PoolProxy {
    /**
     * Event names that trackEvent matches in its switch and turns into PnSDK event names.
     */
    public static final String POOL_FIRST_RECHARGE_9999 = "af_first_recharge_9999";
    public static final String POOL_VIP_LEVEL_TO_TARGET_LEVEL = "af_vip_level_to_target_level";
    public static final String POOL_BUY_ANNUAL_CARD = "af_annual_card";

    /**
     * Singleton created lazily by getInstance. Every field below is shared state across all
     * callbacks on this one object.
     */
    private static PoolProxyChannel instance = null;
    /**
     * Created and registered in onCreate and unregistered in onDestroy. It stays null if onCreate
     * never ran.
     */
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Role from the most recent submitRoleData call of any type. Customer service and the user
     * center read its server ID and role name, and fall back to "1" and "未登入" while it is null.
     */
    private PoolRoleInfo mRoleInfo;
    /**
     * Role from the latest callType "1" submission. goBuDan uses its role ID and server ID when
     * paying for a pending product.
     */
    private PoolRoleInfo mBuDanRoleInfo;
    /**
     * Activity saved in onCreate and used as the context for PnSDK calls and dialogs. Calls made
     * before onCreate see null here.
     */
    private Activity mContext;
    /**
     * Pending product from PnSDKRequestPaymentNotification. goBuDan sets it back to null after
     * handing it to payWithProductID, or after the user cancels, so the same request is not paid
     * twice.
     */
    private String productId;

    /**
     * The first call creates the instance under the class lock, and every later call returns that
     * same object.
     */
    public static PoolProxyChannel getInstance() {
        if (instance == null) {
            synchronized (PoolProxyChannel.class) {
                if (instance == null) {
                    instance = new PoolProxyChannel();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is package-private, so code outside this package has to go through
     * getInstance.
     */
    PoolProxyChannel() {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // unregisterReceiver throws if the receiver was never registered or is already removed.
        // The empty catch lets onDestroy run even when onCreate did not.
        try {
            activity.unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {

        }

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void getChannelParams() {

    }

    /**
     * Reads APPS_FLYER_KEY from the manifest meta-data, using an empty string when the key is
     * absent. It then initializes AppsFlyer and starts tracking. If the package lookup fails, the
     * error is only printed and startup goes on without attribution.
     */
    @Override
    public void applicationStart(final Application application) {
        System.out.println("dog-applicationstart=" + application);
        String appsFlyerKey;
        try {
            final ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            appsFlyerKey = appInfo.metaData.getString("APPS_FLYER_KEY", "");
            System.out.println("dog-applicationstart=" + appsFlyerKey);
            // These listener callbacks only log conversion and attribution data. Nothing is passed
            // on to the game.
            AppsFlyerLib.getInstance().init(appsFlyerKey, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    System.out.println("dog-onInstallConversionDataLoaded");
                    for (String attrName : map.keySet()) {
                        Log.d("LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
                    }
                }

                @Override
                public void onConversionDataFail(String s) {
                    System.out.println("dog-onInstallConversionFailure" + s);

                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    System.out.println("dog-onAppOpenAttribution");
                    for (String attrName : map.keySet()) {
                        Log.d("LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
                    }
                }

                @Override
                public void onAttributionFailure(String s) {
                    System.out.println("dog-onAttributionFailure" + s);
                }

            }, application.getApplicationContext());
            // start must follow init, because init supplies the key and the listener that tracking
            // uses.
            AppsFlyerLib.getInstance().start(application);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }
    /**
     * Starts PnSDK with the xd_ values from PoolSdkConfig, registers the broadcast receiver and
     * then reports init code 11. The receiver must be registered before any sign-in or payment, or
     * their results are never delivered.
     */
    @Override
    public void onCreate(final Activity activity) {
        mContext = activity;
        // Marks the helper as initialized before PnSDK starts.
        PoolSdkHelper.hasInit = true;
        String appid = PoolSdkConfig.getConfigByKey("xd_appid");
        String appkey = PoolSdkConfig.getConfigByKey("xd_appkey");
        String xd_fuid = PoolSdkConfig.getConfigByKey("xd_fuid");
        String xd_language = PoolSdkConfig.getConfigByKey("xd_language");
        PnSDK.startWithAppID(activity, appid, appkey, xd_fuid, xd_language);
        //注册广播
        myBroadcastReceiver = new MyBroadcastReceiver();
        // MyBroadcastReceiver handles each of these three actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PnSDKPassportNotification");
        filter.addAction("PnSDKRequestPaymentNotification");
        filter.addAction("PnSDKPaymentNotification");

        // From API 33 a context-registered receiver can be given RECEIVER_NOT_EXPORTED. With that
        // flag it only gets broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= 33) {
            // 系统版本 >= 33 时，使用RECEIVER_NOT_EXPORTED
            activity.registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // 否则使用不带flag的版本
            activity.registerReceiver(myBroadcastReceiver, filter);
        }

        // Code 11 goes to the game as soon as the receiver is registered. It does not wait for any
        // PnSDK result.
        callBackListener.poolSdkCallBack(11, "初始化成功");


    }

    /**
     * Uses the first configured locale on API 24 and later. It returns language plus country only
     * for Chinese, so zh_TW gives "zh-TW", and every other language gives "en-US".
     */
    private String getCurrentLocalLanguage(Activity context) {
        Locale sysLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            sysLocale = Locale.getDefault();
        }
        String language = sysLocale.getLanguage();
        if ("zh".equalsIgnoreCase(language)) {
            return language + "-" + sysLocale.getCountry();
        }
        return "en-US";
    }

    @Override
    public void login(Activity activity, String custom) {

        // The custom string is saved for loginCheck. signIn returns nothing, and the account
        // arrives later through PnSDKPassportNotification.
        loginCustomString = custom;
        PnSDK.signIn(activity);
    }

    /**
     * Builds login info with the jwt as the token, the uid as the openId and the current time in
     * milliseconds as the timestamp, and PoolLoginChecker verifies it. On success the result goes
     * to loginListener, and on failure the user is signed out, which also fires logoutListener.
     */
    private void loginCheck(String token, String openid) {
        PoolLoginInfo info = createLoginInfo();
        info.setToken(token);
        info.setTimestamp(System.currentTimeMillis() + "");
        info.setOpenId(openid);
        info.setCustom(loginCustomString);
        info.setUserName("");
        info.setOther("");
        PoolLoginChecker loginChecker = new PoolLoginChecker(info, new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo loginInfo) {
                loginListener.onLoginSuccess(loginInfo);
            }

            @Override
            public void onLoginFailed(String msg) {
                logout(mContext);
            }
        });
        loginChecker.startCheck();
    }

    /**
     * Returning true tells the caller to fetch product details through queryWithProducts.
     */
    public boolean hasQueryWithProducts() {
        return true;
    }

    /**
     * Only the map's keys are used, as product IDs, and the values are ignored. For example,
     * {"gem_60": anything} queries ["gem_60"].
     */
    public void queryWithProducts(Map<Object, Object> objectObjectMap) {
        PoolSdkLog.logError("queryWithProducts");
        Set<Object> keys = objectObjectMap.keySet();
        // Passing a zero-length String array makes toArray allocate a String[] of the right size.
        // This requires every key to be a String.
        String[] keyStrings = new String[0];
        List<String> productIds = Arrays.asList(keys.toArray(keyStrings));
        PoolSdkLog.logError("queryWithProducts--" + productIds.toString());
        PnSDK.queryWithProducts(mContext, productIds, new ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> list) {
                // A null list ends the call with no callback to the game at all.
                if (list==null){
                    return;
                }
                PoolSdkLog.logError("queryWithProducts开始解析");
                // Results are keyed by SKU, so a repeated SKU overwrites the earlier entry.
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < list.size(); i++) {
                    SkuDetails skudetails = list.get(i);
                    PoolSdkLog.logError("queryWithProducts--skudetails--"+skudetails);
                    if (skudetails==null){continue;}

                    JSONObject jsonObjectTmp = new JSONObject();
                    try {
                        String displayPrice = getDisplayPrice(skudetails);
                        String price = skudetails.getPrice();
                        long priceAmountMicros = skudetails.getPriceAmountMicros();
                        String priceCurrencyCode = skudetails.getPriceCurrencyCode();
                        String sku = skudetails.getSku();
                        String title = skudetails.getTitle();
                        jsonObjectTmp.put("displayPrice", displayPrice);
                        jsonObjectTmp.put("price", price);
                        jsonObjectTmp.put("priceAmountMicros", priceAmountMicros);
                        jsonObjectTmp.put("priceCurrencyCode", priceCurrencyCode);
                        jsonObjectTmp.put("sku", sku);
                        jsonObjectTmp.put("title", title);
                        // A JSONException drops only this SKU, and the other SKUs are still
                        // reported.
                        jsonObject.put(sku, jsonObjectTmp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PoolSdkLog.logError("queryWithProducts解析数据失败");
                    }
                }
                PoolSdkLog.logError("queryWithProducts--上传的数据为"+jsonObject.toString());
                // Sends code 1000 with the JSON text, for example
                // {"gem_60":{"displayPrice":"$0.99","priceAmountMicros":990000,"sku":"gem_60",...}}.
                callBackListener.poolSdkCallBack(1000, jsonObject.toString());
            }

        });
    }
    /**
     * Keeps only the digits and '.' from the formatted price and puts the currency symbol for the
     * default locale in front. For example, "US$1,234.99" with USD becomes "1234.99" and then
     * "$1234.99". The comma grouping is lost.
     */
    private String getDisplayPrice(SkuDetails skuDetails) {
        if (skuDetails == null) {
            return "";
        }

        PoolSdkLog.logInfo("formatPrice, SkuDetails: " + skuDetails.toString());

        String price = skuDetails.getPrice();
        String currencyCode = skuDetails.getPriceCurrencyCode();
        // remove currency unit, only format amount
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < price.length(); ++i) {
            char c = price.charAt(i);
            if (('0' <= c && c <= '9') || c == '.') {
                sBuffer.append(c);
            }
        }

        price = sBuffer.toString();

        Currency currency = Currency.getInstance(currencyCode);

        String result = currency.getSymbol() + price;
        PoolSdkLog.logInfo("formatPrice result: " + result);

        return result;
    }
    @Override
    public void pay(Activity activity, PoolPayInfo poolPayInfo) {
        // The order is created on the game server for sdkUserId first. Only a successful order
        // starts the store purchase.
        PoolPayCreateOrder poolPayCreateOrder = new PoolPayCreateOrder(poolPayInfo, sdkUserId, createPayCreateOrderUrl());
        poolPayCreateOrder.createOrder(activity, new PoolPayOrderListener() {
            @Override
            public void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo) {
                JSONObject mJsonOject = new JSONObject();
                try {
                    mJsonOject.put("query_id", poolOrderInfo.getQueryId()); //cp订单号
                    mJsonOject.put("player_id", poolOrderInfo.getRoleID()); //玩家角色ID
                    // The payload carries the server query ID and the role ID, and the purchase
                    // runs on mContext, not on the activity parameter. The purchase result comes
                    // back through PnSDKPaymentNotification, not here.
                    PnSDK.payWithProductID(mContext, poolPayInfo.getProductID(), poolPayInfo.getServerID(), mJsonOject.toString(), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCreateOrderFailed(String msg) {
                // An order-creation failure is reported with the caller's custom value, but only
                // if a pay listener is set.
                if (payListenter != null) {
                    payListenter.onPayFailed(poolPayInfo.getCustom(), msg);
                }
            }
        });
    }

    @Override
    public void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo) {

        // Every call updates mRoleInfo, whatever its callType. callType "2" does nothing else.
        mRoleInfo = poolRoleInfo;
        String type = poolRoleInfo.getCallType();
        if (type.equals("2")) {

        } else if (type.equals("1")) {//补单
            this.mBuDanRoleInfo = poolRoleInfo;
            // If the request broadcast already delivered a product, recovery runs now. Otherwise
            // the receiver runs it when the product arrives.
            if (!TextUtils.isEmpty(productId)) {
                goBuDan();
            }

        } else if (type.equals("3")) {//好评
            String reviewRoleLevel = PoolSdkConfig.getConfigByKey("RoleLevel");
            String roleLevel = poolRoleInfo.getRoleLevel();
            // The store review opens only when the level string equals the configured RoleLevel
            // exactly, so "10" matches "10" but not "010".
            if (roleLevel.equals(reviewRoleLevel)) {
                PnSDK.storeReview(activity);
            }
        }
    }

    /**
     * Pays for a pending productId on behalf of mBuDanRoleInfo with an empty query_id, because no
     * game-server order exists for it. IDs ending in ".raw" come from the store, so the user must
     * confirm the role in a dialog first. All other IDs are paid at once.
     */
    private void goBuDan() {
        if (TextUtils.isEmpty(productId)) {
            Log.e("PoolSDK", "productId is null");
            return;
        }
        if (productId.endsWith(".raw")) {
            PoolSdkLog.logInfo("商店直充=" + productId);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setMessage("商店直充的订单，请确认当前角色是否正确")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            PoolSdkLog.logInfo("商店直充确认去补单");
                            JSONObject mJsonOject = new JSONObject();
                            try {
                                mJsonOject.put("query_id", "");//cp订单号
                                mJsonOject.put("player_id", mBuDanRoleInfo.getRoleID()); //玩家角色ID
                                PnSDK.payWithProductID(mContext, productId, mBuDanRoleInfo.getServerID(), mJsonOject.toString(), null);
                                // The pending product is cleared only after payWithProductID
                                // returns, which keeps it from being paid again on a later
                                // trigger.
                                productId = null;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            PoolSdkLog.logInfo("取消商店直充确认");
                            // Cancelling throws away the pending product, so the request is not
                            // offered again.
                            productId = null;
                        }
                    });
            builder.show();
        } else {
            PoolSdkLog.logInfo("游戏内充值=" + productId);
            JSONObject mJsonOject = new JSONObject();
            try {
                mJsonOject.put("query_id", "");//cp订单号
                mJsonOject.put("player_id", mBuDanRoleInfo.getRoleID()); //玩家角色ID
                PnSDK.payWithProductID(mContext, productId, mBuDanRoleInfo.getServerID(), mJsonOject.toString(), null);
                productId = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens customer service with the last submitted role's server and name, or with "1" and "未登入"
     * before any role exists. The param argument is ignored, so null is accepted.
     */
    public void openAssistantCenter(Map<Object, Object> param) {//客服功能，根据游戏服id和角色名称打开客服页面
        PoolSdkLog.logError("调用openAssistantCenter");
        if (mRoleInfo != null) {
            PnSDK.bugReport(mContext, mRoleInfo.getServerID(), mRoleInfo.getRoleName(), PoolSdkConfig.getConfigByKey("game_version"), null);
        } else {
            PnSDK.bugReport(mContext, "1", "未登入", PoolSdkConfig.getConfigByKey("game_version"), null);
        }
    }

    /**
     * Returning true means the channel's own customer-service page is used instead of the game's.
     */
    public boolean hasAssistantCenter() {//点击客服按钮，是否走渠道自己弹框
        PoolSdkLog.logError("调用hasAssistantCenter");
        return true;
    }

    @Override
    public boolean hasChannelCenter(Activity activity) {
        return true;
    }

    /**
     * Uses the same role fallback as openAssistantCenter, but runs on the given activity.
     */
    @Override
    public void openChannelCenter(Activity activity) {//用户中心
        if (mRoleInfo != null) {
            PnSDK.userCenter(activity, mRoleInfo.getServerID(), mRoleInfo.getRoleName(), PoolSdkConfig.getConfigByKey("game_version"), null);
        } else {
            PnSDK.userCenter(activity, "1", "未登入", PoolSdkConfig.getConfigByKey("game_version"), null);
        }
    }

    /**
     * Returning false leaves the exit dialog to the game, and showExitDialog does nothing.
     */
    @Override
    public boolean hasExitDialog() {
        return false;
    }

    @Override
    public void showExitDialog(Activity activity) {

    }

    /**
     * Tells exitDialogListener 1 when the user confirms and -1 when the user cancels.
     */
    private void exitDialog(Activity mActivity) {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(mActivity);
        exitDialog.setTitle("确定要退出游戏吗？");
        exitDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialogListener.onDialogResult(1, "退出成功");
                    }
                });
        exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialogListener.onDialogResult(-1, "取消退出");

            }
        });

        exitDialog.show();
    }

    @Override
    public boolean hasLogout() {
        return true;
    }

    /**
     * The logout listener is told of success right after signOut is called, without waiting for
     * any PnSDK result.
     */
    @Override
    public void logout(Activity activity) {
        PnSDK.signOut(activity);
        logoutListener.onLogoutSuccess();

    }

    @Override
    public boolean hasSwitchAccount() {
        // Returns false, so the game does not offer its own switch-account entry.
        return false;
    }

    @Override
    public void switchAccount(Activity activity) {
        // Opens customer service. openAssistantCenter ignores its argument, so passing null is
        // fine.
        openAssistantCenter(null);
    }

    public String changeLanguage(Map<Object, Object> map) {
        // Only the first key is read, lowercased, so the map needs at least one key.
        String gameLang = ((String) map.keySet().toArray()[0]).toLowerCase();
        String lang = gameLang;
        PoolSdkLog.logInfo("游戏设置语言为=" + gameLang);
        // "tw", "hk" or "mo" anywhere gives "tw", then "cn" gives "cn", and anything else gives
        // "en". For example, "zh_HK" becomes "tw", "zh_CN" becomes "cn" and "ja" becomes "en".
        if (gameLang.contains("tw") || gameLang.contains("hk") || gameLang.contains("mo")) {
            lang = "tw";
        } else {
            if(gameLang.contains("cn")) {
                lang = "cn";
            } else {
                lang = "en";
            }
        }
        PnSDK.setLanguage(lang);
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results so PnSDK can finish the screens it started.
        PnSDK.onActivityResult(requestCode, resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Dispatches on the intent action. Each branch writes the shared state or calls the listeners
     * of the outer instance.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        final String TAG = "Poolsdk";
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "PnSDKPassportNotification")) {
                Log.v(TAG, "游戏接收到广播：PnSDKPassportNotification");
                Map<String, Object> accountInfoMap = com.pn.sdk.PnSDK.getAccountInfo();
                // A null account map means no user is signed in, so login is not checked.
                if (accountInfoMap == null) {
                    Log.d(TAG, "游戏接收到PnSDKPassportNotification广播，账户没登录不向下执行代码");
                    return;
                }
                String uid = (String) accountInfoMap.get("uid");   //通行证id
                String jwt = (String) accountInfoMap.get("jwt");   //通行证json web token 用于登录验证
                // Only uid and jwt are used for verification. The other fields are read but not
                // passed on.
                int age = (Integer) accountInfoMap.get("age");   //年龄
                String idmd5 = (String) accountInfoMap.get("idmd5");
                String aaStatus_string = (String) accountInfoMap.get("aa-status");
                Log.d(TAG, "PnAccountInfo ,uid: " + uid);
                //登陆验证
                loginCheck(jwt, uid);
            } else if (TextUtils.equals(action, "PnSDKPaymentNotification")) {
                Log.v(TAG, "游戏接收到广播：PnSDKPaymentNotification");
                String productid = intent.getStringExtra("productid");
                String nonce = intent.getStringExtra("nonce");
                String orderid = intent.getStringExtra("orderid");
                String transactionid = intent.getStringExtra("transactionid");   //平台订单号
                // An empty transactionid counts as a failed payment. Both the failure and success
                // paths skip reporting when no pay listener is set.
                if (TextUtils.isEmpty(transactionid)) {
                    Log.d(TAG, "游戏广播接收，充值失败，transactionid is empty!");
                    if (payListenter != null) {
                        payListenter.onPayFailed("支付失败", "游戏广播接收，充值失败，transactionid is empty!");
                    }
                    return;
                }
                Log.d(TAG, "游戏广播接收，充值成功 "+productid);
                if (payListenter != null) {
                    // Success is reported with a fixed message, and productid is only logged.
                    payListenter.onPaySuccess("支付成功");
                }
            } else if (TextUtils.equals(action, "PnSDKRequestPaymentNotification")) {
                Log.v(TAG, "游戏接收到广播：PnSDKRequestPaymentNotification");
                // Stores the requested product and runs recovery now if a callType "1" role is
                // already known. Otherwise it waits for submitRoleData.
                productId = intent.getStringExtra("productid");

                if(mBuDanRoleInfo != null) {
                    goBuDan();
                }
                Log.v(TAG, "游戏接收到广播：productid="+productId);
            }
        }
    }

    @Override
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // The base class sees every event first. Only the names listed below also go to PnSDK, and
        // each casts the context to Activity, so an Activity must be passed for them.
        super.trackEvent(context, eventName, eventValues);
        PoolSdkLog.logError("trackEvent--type="+eventName);
        switch (eventName){
            case "af_monthcard":
                PnSDK.evtTrack((Activity) context,"monthly");
                break;
            case POOL_BUY_ANNUAL_CARD:
                PnSDK.evtTrack((Activity) context,"annual");
                break;
            // Matches only this exact key string as it is written.
            case "af_fisrt_purchase"://首购
                PnSDK.evtTrack((Activity) context,"first");
                break;
            case "af_join_guild":
                PnSDK.evtTrack((Activity) context,"joinfederation");
                break;
            case "af_first_purchase_fund":
                PnSDK.evtTrack((Activity) context,"fund");
                break;
            case POOL_VIP_LEVEL_TO_TARGET_LEVEL:
                PnSDK.evtTrack((Activity) context,"vip5");
                break;
            case POOL_FIRST_RECHARGE_9999:
                PnSDK.evtTrack((Activity) context,"recharge9999");
                break;

        }
    }
}
