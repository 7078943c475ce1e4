/*
 * Bridges the game's web page and the platform SDK. JavaScript calls the annotated methods, which
 * turn JSON or comma-separated strings into SDK parameter objects and pass them to the U8Platform
 * singleton. SDK results come back through the listener registered in init and are pushed to the
 * page with MainActivity.callJS under fixed event names. All state is static, so init must run
 * first to set the shared activity that every other method uses. Resource updates run through the
 * same bridge: updateResList either starts a DownloadTask or starts the game directly, and
 * progress and download contents are relayed back through the activity.
 */
package com.raldeto.king;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.raldeto.model.PayModel;
import com.raldeto.model.ReportModel;
import com.raldeto.sdk.PayParams;
import com.raldeto.sdk.ProductQueryResult;
import com.raldeto.sdk.ReportParams;
import com.raldeto.sdk.UserExtraData;
import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.platform.U8Platform;
import com.raldeto.sdk.utils.GUtils;
import com.raldeto.sdk.verify.UToken;
import com.raldeto.util.CommonUtil;
import com.raldeto.util.DownloadTask;
import com.raldeto.util.UpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YAPlatform {
    /**
     * Used by both static and instance methods. It stays null until init runs, so any bridge call
     * made before then throws a NullPointerException.
     */
    public static MainActivity context = null;
    private static Gson gson = new Gson();
    /**
     * Holds only the task started by updateResList, so that a later call to it can cancel the
     * running download.
     */
    private static DownloadTask downloadTask = null;

    /**
     * When non-empty, this value takes priority over every other source in getChannelKey.
     */
    private static String otherChannelKey = null;

    /**
     * The result listener is registered first and initSDK is called only afterwards. Once the init
     * result arrives, the activity is asked for game update data.
     */
    public static void init(MainActivity activity) {
        context = activity;

        U8Platform.getInstance().init(activity, new U8InitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                Log.i(CommonUtil.GAME_TAG,"code:"+code+" onInitResult:" + msg);
                //sdk初始化回调，获取游戏更新数据
                context.requestGameData();
            }

            @Override
            public void onLoginResult(int code, UToken data) {

                //扩展字段
                data.setExtraData(getDeviceId());
                String loginResult = gson.toJson(data);
                context.callJS("loginResult",loginResult);
                Log.i(CommonUtil.GAME_TAG,"onLoginResult: "+ loginResult);
            }

            @Override
            public void onSwitchAccount(UToken data) {

                //扩展字段
                data.setExtraData(getDeviceId());
                String loginResult = gson.toJson(data);
                context.callJS("loginResult",loginResult);
                Log.i(CommonUtil.GAME_TAG,"onSwitchAccount: "+ loginResult);
            }

            @Override
            public void onLogout() {
                // Logout starts a new login at once, so the player cannot stay logged out, and the
                // page gets no event of its own here.
                Log.i(CommonUtil.GAME_TAG,"onLogout...");
                // 强制玩家重新登录
                U8Platform.getInstance().login(context);
            }

            @Override
            public void onForceRelogin(){
                Log.i(CommonUtil.GAME_TAG,"onForceRelogin...");
            }

            @Override
            public void onPayResult(int code, String msg) {
                Log.i(CommonUtil.GAME_TAG,"onPayResult..."+code + " " + msg);
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> result) {
                Log.i(CommonUtil.GAME_TAG,"onProductQueryResult...");
            }

            @Override
            public void onCallFuncResult(int code, String msg) {
                Log.i(CommonUtil.GAME_TAG, "onCallFuncResult: code: " + code);
                Log.i(CommonUtil.GAME_TAG, "onCallFuncResult: " + msg);
                // These codes route callFunc replies: 1000 goes to product query results, 1104 to
                // share results and 1106 to the in-app review result. Any other code is only
                // logged.
                if (code == 1000) {
                    // 商品查询返回
                    context.callJS("queryProductsResult",msg);
                } else if (code == 1104) {
                    context.callJS("shareResult",msg);
                }else if(code == 1106){
                    //谷歌应用内评论结果
                    context.callJS("GoogleCommentResult",msg);
                }
            }
        });

        U8Platform.getInstance().initSDK(activity);
    }

    public static void setOtherChannelKey(String key) {
        otherChannelKey = key;
        Log.i(CommonUtil.GAME_TAG, "setOtherChannelKey: " + otherChannelKey);
    }

    /**
     * Resolution order: a non-empty override wins. Otherwise the configured channelKey is used,
     * and it is replaced by the sub key only when the sub key has an underscore after position 0
     * and splits into exactly two parts. For example "abc_01" replaces it, while "_abc", "abc_",
     * "abc" or "a_b_c" keep the configured value; "abc_" splits to one part because Java drops
     * trailing empty strings.
     */
    public static String getChannelKey() {
        Log.i(CommonUtil.GAME_TAG, "YAPlatform getChannelKey...");
        String channelKey = null;

        if (otherChannelKey != null && !otherChannelKey.isEmpty()){
            channelKey = otherChannelKey;
            Log.i(CommonUtil.GAME_TAG, "otherChannelKey:" + otherChannelKey);
        }else{
            channelKey = CommonUtil.getValueByKey("channelKey");
            String channelId = U8Platform.getInstance().getGameSubKey();
            Log.i(CommonUtil.GAME_TAG, "GameSubKey: " + channelId);
            if (channelId != null && !channelId.isEmpty() && channelId.indexOf("_") > 0) {
                String[] arr = channelId.split("_");
                if (arr.length == 2) {
                    channelKey = channelId;
                }
            }
        }

        return channelKey;
    }

    /**
     * Delegates to the activity, which owns the download bookkeeping.
     */
    public static void writeDownloadFile(String downloadName, boolean isRequired, String outPath) {
        context.writeDownloadContent(downloadName, isRequired, outPath);
    }

    @JavascriptInterface
    public static String getDeviceId(){
        return GUtils.getDeviceID(context);
    }

    /**
     * Returns an empty string when there is no telephony service or the lookup throws, because the
     * exception is discarded.
     */
    public static String getIMEI(){
        String imei = "";
        try{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        }catch (Exception e){

        }
        return imei;
    }

    @JavascriptInterface
    public void initData() {
        Log.i(CommonUtil.GAME_TAG, "initdata.....");
        context.callJS("initData",CommonUtil.getInitDatas());


    }

    @JavascriptInterface
    public void login() {
        Log.i(CommonUtil.GAME_TAG, "login...");
        U8Platform.getInstance().login(this.context);
    }

    @JavascriptInterface
    public void logout() {
        Log.i(CommonUtil.GAME_TAG, "logout...");
        U8Platform.getInstance().logout();
    }

    @JavascriptInterface
    public void switchLogin() {
        Log.i(CommonUtil.GAME_TAG, "switchLogin...");
        U8Platform.getInstance().switchLogin();
    }

    @JavascriptInterface
    public void pay(String data) {
        Log.i(CommonUtil.GAME_TAG, "pay..."+data);
        PayModel payModel = gson.fromJson(data,PayModel.class);
        PayParams payParams = new PayParams();
        payParams.setUserId(payModel.getOpenId());
        payParams.setPlayerId(payModel.getPlayerId());
        payParams.setPlayerName(payModel.getPlayerName());
        payParams.setPlayerLevel(payModel.getPlayerLevel());
        payParams.setServerId(payModel.getServerId());
        payParams.setServerName(payModel.getServerName());
        payParams.setProductId(payModel.getProductId());
        payParams.setProductName(payModel.getProductName());
        payParams.setProductDesc(payModel.getProductDesc());
        payParams.setPostAmount(payModel.getAmount());
        payParams.setTimestamp(payModel.getTimestamp());
        payParams.setCustom(payModel.getExt());
        payParams.setExchange(payModel.getExchange());
        U8Platform.getInstance().pay(this.context, payParams);
    }

    @JavascriptInterface
    public void submitExtraData(String data) {
        Log.i(CommonUtil.GAME_TAG, "submitExtraData..." + data);
        // Same copying pattern as pay. createRoleTime becomes the register time, upgradeTime the
        // change time and money the diamond count.
        ReportModel reportModel = gson.fromJson(data,ReportModel.class);

        UserExtraData extraData = new UserExtraData();

        extraData.setDataType(reportModel.getSubmitType());
        extraData.setRoleID(reportModel.getPlayerId());
        extraData.setRoleName(reportModel.getPlayerName());
        extraData.setRoleLevel(reportModel.getPlayerLevel());
        extraData.setRoleSex(reportModel.getRoleSex());
        extraData.setRoleType(reportModel.getRoleType());
        extraData.setServerID(reportModel.getServerId());
        extraData.setServerName(reportModel.getServerName());
        extraData.setRegistTime(reportModel.getCreateRoleTime());
        extraData.setChangeTime(reportModel.getUpgradeTime());
        extraData.setCustom(reportModel.getExt());
        extraData.setPartyName(reportModel.getPartyName());
        extraData.setVipLevel(reportModel.getVipLevel());
        extraData.setDiamond(reportModel.getMoney());
        extraData.setMoneyType(reportModel.getMoneyType());
        U8Platform.getInstance().submitExtraData(extraData);
    }


    @JavascriptInterface
    public void trackEvent(String data) {
        Log.i(CommonUtil.GAME_TAG, "trackEvent..." + data);
        // The JSON is parsed straight into the SDK's own parameter type with no field mapping.
        ReportParams reportParams = gson.fromJson(data,ReportParams.class);
        U8Platform.getInstance().trackEvent(reportParams);
    }


    /**
     * 商品查询
     * @param data
     */
    @JavascriptInterface
    public void queryProducts(String data) {
        Log.i(CommonUtil.GAME_TAG, "queryProducts..." + data);
        // Quotes are stripped and the rest is split on commas, so "p1,p2" becomes the keys p1 and
        // p2, each mapped to an empty string. The IDs travel as map keys, and duplicate IDs
        // collapse into one entry. Results arrive later through onCallFuncResult code 1000.
        String[] productIds = data.replace("\"","").split(",");
        Map map = new HashMap();
        for (int i = 0; i < productIds.length; i++) {
            map.put(productIds[i], "");
        }
        //通过 callFunc 传递商品id
        U8Platform.getInstance().callFunc("queryWithProducts", map);
    }

    /**
     * 显示用户中心
     */
    @JavascriptInterface
    public void showUserCenter() {
        Log.i(CommonUtil.GAME_TAG, "showUserCenter...");
        U8Platform.getInstance().showAccountCenter();
    }

    /**
     * 显示客户服务中心
     */
    @JavascriptInterface
    public void showCustomerCenter() {
        Log.i(CommonUtil.GAME_TAG, "showCustomerCenter...");
        Map map = new HashMap();
        // Passes an empty map here, while hasShareView and showGoogleComment pass null.
        U8Platform.getInstance().callFunc("openAssistantCenter", map);
    }

    /**
     *检查是否有分享内容
     */
    @JavascriptInterface
    public void hasShareView() {
        Log.i(CommonUtil.GAME_TAG, "hasShareView...");
        // The return value of callFunc is forwarded to the page right away, not through the
        // listener.
        String checkShareViewResult = U8Platform.getInstance().callFunc("hasShareView", null);
        Log.i(CommonUtil.GAME_TAG, "checkShareViewResult:" + checkShareViewResult);
        context.callJS("checkShareViewResult",checkShareViewResult);
    }
    /**
     * 显示分享页面
     */
    @JavascriptInterface
    public void showShareView(String data) {
        // After the quotes are stripped, the whole parameter string becomes the single map key.
        // The share result arrives later through code 1104.
        String params = data.replace("\"","");
        Log.i(CommonUtil.GAME_TAG, "showShareView...:" + params);
        Map map = new HashMap();
        map.put(params, "");
        U8Platform.getInstance().callFunc("showShareView", map);
    }

    @JavascriptInterface
    public void showGoogleComment() {
        Log.i(CommonUtil.GAME_TAG, "showGoogleComment...");
        // The review result comes back asynchronously as callFunc code 1106.
        U8Platform.getInstance().callFunc("showGoogleComment", null);
    }


    @JavascriptInterface
    public static void reloadGame() {
        Log.i(CommonUtil.GAME_TAG, "reloadGame...");
        context.reloadGame();
    }

    @JavascriptInterface
    public static void removeLoadingView(){
        Log.i(CommonUtil.GAME_TAG, "removeLoadingView...");
        context.removeLoadingView();
    }

    @JavascriptInterface
    public static void exitGame(){
        // finish is followed by System.exit, which ends the process at once.
        context.finish();
        System.exit(0);
    }

    @JavascriptInterface
    public static void printLog(String data){
        Log.i(CommonUtil.GAME_TAG, "printTSLog..." + data);
    }

    @JavascriptInterface
    public static void updateResList(ArrayList<String> resList) {
        Log.i(CommonUtil.GAME_TAG, "updateResList:" + resList.toString());
        Log.i(CommonUtil.GAME_TAG, "updateResListCount:" + resList.size());

        // A non-empty list cancels any previous task and starts a new one. That task gets the
        // list's toString form, such as "[a, b]", and the flag "1". An empty list skips
        // downloading and starts the game at once.
        if (resList.size() > 0){
            if (downloadTask != null) {
                Log.i(CommonUtil.GAME_TAG, "downloadTask not null: ");
                downloadTask.cancel(true);
                downloadTask = null;
            }
            downloadTask = new DownloadTask(context);
            downloadTask.execute(resList.toString(),"1");
        }else {
            context.startGame();
        }
    }
    @JavascriptInterface
    public static void loadDownloadContent() {
        Log.i(CommonUtil.GAME_TAG, "loadDownloadContent....."+context.getDownloadContent());
        // The contents are wrapped in quotes with a "downloadContent:" prefix, so the page
        // receives one string literal.
        context.callJS("loadDownloadContent","\"downloadContent:"+context.getDownloadContent()+"\"");
    }

    @JavascriptInterface
    public static void updateSoundAndDbList() {
        Log.i(CommonUtil.GAME_TAG, "updateSoundAndDbList...");
        // Runs only when UpdateUtil has queued entries. The task lives in a local variable, so
        // updateResList's cancel never reaches it, and it is given the flag "0" in place of "1".
        if (UpdateUtil.soundAndDbList.size() > 0) {
            DownloadTask downloadTask = new DownloadTask(context);
            downloadTask.execute(UpdateUtil.soundAndDbList.toString(), "0");
        }
    }

    @JavascriptInterface
    public static void deleteResList(String resList) {
        Log.i(CommonUtil.GAME_TAG, "deleteResList:" + resList);
        // The raw string goes to the activity unparsed.
        context.deleteRes(resList);
    }

    @JavascriptInterface
    public static void updateProgress(int downloadCount,boolean showProgress) {
        Log.i(CommonUtil.GAME_TAG, "downloadCount:"+downloadCount+"/"+context.getDownloadFileCount());
        // The count is always logged against the activity's total, but the display updates only
        // when showProgress is true.
        if (showProgress) {
            context.updateProgress(downloadCount);
        }
    }

    @JavascriptInterface
    public static void changeLang(String data){
        // Quotes are stripped and the rest is parsed as an integer, so a non-numeric value throws
        // NumberFormatException.
        String lang = data.replace("\"", "");
        Log.i(CommonUtil.GAME_TAG, "changeLang...:" + lang);
        context.changeLang(Integer.parseInt(lang));
    }

    /**
     * Has no JavascriptInterface annotation, so only Java code can reach it. The quote-stripped
     * language becomes the single map key for changeLanguage.
     */
    public static void changeSDKLang(String data){
        String lang = data.replace("\"", "");
        Log.i(CommonUtil.GAME_TAG, "changeSDKLang...:" + lang);
        Map map = new HashMap();
        map.put(lang, "");
        U8Platform.getInstance().callFunc("changeLanguage", map);
    }
}
