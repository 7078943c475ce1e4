/*
 * Hosts a WebView game and prepares its local resource tree before loading it. onCreate inflates
 * views found by name and loads asset parameters. It then starts a background init that copies
 * bundled resources on first run and restores the stored version and language. Control then passes
 * either to YAPlatform.init or straight to requestGameData, which fetches a channel JSON, stores
 * the CDN URL and versions in CommonUtil, and hands local and remote versions plus the recorded
 * download lists to UpdateUtil.checkUpdate. startDownload, updateProgress, writeDownloadContent,
 * deleteRes and startGame are public entry points that other code calls back into during that
 * check. Fields such as gamePath, nativeVersion, curLang and verMap are shared between the UI
 * thread, worker threads and those callbacks.
 */
package com.raldeto.king;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.sdk.U8SDK;
import com.raldeto.util.CommonUtil;
import com.raldeto.util.DownloadUtil;
import com.raldeto.util.FileUtil;
import com.raldeto.util.HttpUtil;
import com.raldeto.util.UpdateUtil;

import java.io.File;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every lifecycle and result callback is forwarded to the U8SDK singleton after the matching super
 * call, so SDK behaviour follows the activity's own lifecycle.
 */
public class MainActivity extends FragmentActivity {

    private final String TAG = "MainActivity";

    /**
     * Runs the game page with JavaScript enabled, and exposes native code to page script through
     * the AndroidJS bridge.
     */
    private WebView webView = null;

    /** Loading */
    private RelativeLayout rlLoadingParent = null;
    private RelativeLayout rlLoading = null;

    /** Progress */
    private RelativeLayout rlProgressParent = null;
    /**
     * rlProgress gives the full track width, and ivProgress is resized inside it to show the
     * fraction downloaded.
     */
    private RelativeLayout rlProgress = null;
    private TextView tvProgressTips = null;
    private ImageView ivProgress = null;
    /**
     * Shows the same fraction as ivProgress, as a whole percentage.
     */
    private TextView tvProgress = null;

    /**
     * Created in onCreate on the main thread, so handleMessage always runs there and may touch the
     * WebView.
     */
    private Handler handler = null;

     private  String APP_ID = "YOUR_APP_ID";
     private  String APP_KEY = "YOUR_APP_KEY";

    /** View */
    private View mainView = null;

    /** Tips */
    private TextView tvTips = null;

    /** Game Path */
    private String gamePath = "";

    /** config files */
    private final String FILE_DOWNLOAD_NAME = "gk_download.conf";
    /**
     * The names ending in 2 hold the same kinds of lists for the Lang2res tree.
     * writeDownloadContent and requestGameData choose them whenever the output path or the current
     * language selects that tree.
     */
    private final String FILE_DOWNLOAD_NAME2 = "gk_download2.conf";
    private final String FILE_MUSTDOWNLOAD_NAME = "gk_mustDownload.conf";
    private final String FILE_MUSTDOWNLOAD_NAME2 = "gk_mustDownload2.conf";
    /**
     * Holds key=value lines. nativeVersion is the key that init and requestGameData read back.
     */
    private final String FILE_VERSION_NAME = "gk_version.conf";
    /**
     * Holds the single userLang line written by writeLangContent.
     */
    private final String FILE_LANG_NAME = "gk_lang.conf";

    /** Version Map */
    private Map<String, String> verMap = null;
    /** Lang Map */
    private Map<String, String> langMap = null;

    /** Download File Count */
    private int downloadFileCount = 0;

    /** Download File Content */
    private String downloadContent = "";

    /** Loading State */
    private LoadingState currentLoadingState = LoadingState.UNZIP;

    /** loading states */
    private enum LoadingState {
        /**
         * States move in order: UNZIP (first launch only), LOAD_CHANNEL, CHECK_UPDATE, UPDATE_RES
         * (only when a download shows progress), then LOAD_GAME.
         */
        UNZIP,  /* for unzip */
        LOAD_CHANNEL, /* for load channel info */
        CHECK_UPDATE, /* for check update */
        UPDATE_RES, /* for update res */
        LOAD_GAME /* for load game */
    }

    /**
     * A null value means no receiver is registered. regReceiver and unRegReceiver keep that rule,
     * so repeated reloads never register twice.
     */
    NetWorkBroadcastReceiver myReceiver = null;

    /** api url */
    String apiUrl = "";

    /** for native version */
    private int nativeVersion = 0;
    /** Lang Id */
    private int curLang = 0;
    /** index and manifest version */
    private int indexVer, manifestVer = 0;

    /**
     * Views must be found and the handler built before init starts, because init's later callbacks
     * use both. The slow work runs on a worker thread so the splash and loading tips can draw
     * meanwhile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 禁止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Layouts and ids are resolved by name at runtime. getIdentifier returns 0 when no
        // resource of that name exists.
        int layoutId = this.getResources().getIdentifier("activity_main", "layout",
                this.getPackageName());
        this.mainView = LayoutInflater.from(this).inflate(layoutId, null);
        this.setContentView(mainView);

        InputMethodHelper.assistActivity(this);

        // Must follow setContentView, because scaleBg looks up ya_imgBg inside mainView.
        scaleBg();

        /* loading views */
        this.rlLoadingParent = this.mainView
                .findViewById(this.getResources().getIdentifier("ya_rlLoadingParent", "id",
                        this.getPackageName()));
        this.rlLoading = this.mainView
                .findViewById(this.getResources().getIdentifier("ya_rlLoading", "id",
                        this.getPackageName()));
        this.webView = this.mainView.findViewById(
                this.getResources().getIdentifier("ya_webview", "id",
                        this.getPackageName()));
        this.tvTips = this.mainView.findViewById(
                this.getResources().getIdentifier("ya_tvTips", "id",
                        this.getPackageName()));
        /* progress views */
        this.rlProgressParent = this.mainView
                .findViewById(this.getResources().getIdentifier("ya_rlProgressParent", "id",
                        this.getPackageName()));
        this.rlProgress = this.mainView
                .findViewById(this.getResources().getIdentifier("ya_rlProgress", "id",
                        this.getPackageName()));
        this.tvProgressTips = this.mainView
                .findViewById(this.getResources().getIdentifier("ya_tvProgressTips", "id",
                        this.getPackageName()));
        this.ivProgress = this.mainView
                .findViewById(this.getResources().getIdentifier("ya_ivProgress", "id",
                        this.getPackageName()));
        this.tvProgress = this.mainView
                .findViewById(this.getResources().getIdentifier("ya_tvProgress", "id",
                        this.getPackageName()));
        // DOM storage and file access let the page keep state and load its scripts from the files
        // directory under gamePath.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        // 允许读取本地资源，不允许本地页面访问其他来源
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // A fresh YAPlatform instance becomes window.AndroidJS, the path page script uses to call
        // into native code.
        webView.addJavascriptInterface(new YAPlatform(), "AndroidJS");

        // handler
        this.handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Message 0 is the only one handled, and startGame is what sends it. The language
                // is written before loading so a code chosen through changeLang is read back by
                // the next init.
                if (msg.what == 0) {
                    // The URL is derived from gamePath at load time, so a switch to Lang2res made
                    // in requestGameData changes which tree is loaded.
                    String nativeGameUrl = CommonUtil.getNativeGameUrl(gamePath);
                    Log.i(CommonUtil.GAME_TAG, "Handler nativeGameUrl: " + nativeGameUrl);
                    if (curLang != 0)
                        writeLangContent(curLang);
                    webView.loadUrl(nativeGameUrl);
                }
            }
        };

        //加载/assets目录下的param.conf,并转换为参数
        loadAssetsConfig(this, "param.conf");

        // Must run after setContentView, because it looks up the splash views through the
        // activity.
        appendAnimation();

        Log.i(CommonUtil.GAME_TAG, "verMap: " + this.verMap);

        // File copying and reading happen here, off the main thread. init posts initSdk back to
        // the UI thread when it is done.
        Thread thread = new Thread(){
            @Override
            public void run() {
                init();
            }
        };
        thread.start();
    }

    /**
     * The receiver listens only for connectivity changes. It is registered at the start of each
     * data request and dropped once loading reaches LOAD_GAME.
     */
    private void regReceiver() {
        if (myReceiver == null) {
            myReceiver = new NetWorkBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            // 为IntentFilter添加action
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(myReceiver, filter);
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered. The catch keeps that from
     * ending the activity, and the field is cleared only when unregistering succeeds.
     */
    private void unRegReceiver() {
        if (myReceiver != null) {
            try {
                Log.i(CommonUtil.GAME_TAG, "unRegReceiver...");
                unregisterReceiver(myReceiver);
                myReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initialize
     */
    private void init(){
        // set game path
        gamePath = this.getFilesDir() + File.separator + "res";
        // The directory is created up front so that copyAssets and later downloads have a target.
        File file = new File(gamePath);
        if (!file.exists()){
            file.mkdirs();
        }

        // get is called on the result directly, so this relies on readFile returning a map even
        // when the file is missing. A missing nativeVersion key marks the first launch: bundled
        // res is copied, the initial version is taken from CommonUtil.getInitNativeVer, and it is
        // saved.
        verMap = FileUtil.readFile(this, FILE_VERSION_NAME);
        String version = verMap.get("nativeVersion");
        if (version == null){
            setLoadingState(LoadingState.UNZIP);
            long s = System.currentTimeMillis();
            FileUtil.copyAssets(this, "res", gamePath);
            long d = System.currentTimeMillis();
            Log.i(CommonUtil.GAME_TAG, "copy time: " + (d -s));
            nativeVersion = CommonUtil.getInitNativeVer();
            verMap.put("nativeVersion", "" + nativeVersion);
            writeVersionContent();
        } else {
            // A stored value that is not numeric throws NumberFormatException here, on the worker
            // thread.
            nativeVersion = Integer.parseInt(version);
        }

        /* read user language */
        langMap = FileUtil.readFile(this, FILE_LANG_NAME);
        // A stored userLang wins. Otherwise a code is chosen only when CommonUtil.getInitLang is
        // non-null: 13 for a Chinese locale and 7 for any other, and it is saved. With no initial
        // language, curLang stays 0, which later code treats as no language switch.
        String lang = langMap.get("userLang");
        if (lang != null) {
            curLang = Integer.parseInt(lang);
        } else {
            String initLang = CommonUtil.getInitLang();
            if (initLang != null) {
                if (this.isZh()) {
                    curLang = 13;
                    writeLangContent(curLang);
                } else {
                    curLang = 7;
                    writeLangContent(curLang);
                }

            }
        }
        // initSdk is posted to the UI thread, so SDK setup and regReceiver run there even though
        // init itself does not.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSdk();
            }
        });
    }

    /**
     * Initialize sdk
     */
    private void initSdk(){
        // With the SDK present, requestGameData is not called here, and YAPlatform.init takes
        // over. Without it, the static context is set so the bridge can reach this activity before
        // data is requested.
        if (CommonUtil.hasSdk()){
            // initialize sdk
            Log.i(CommonUtil.GAME_TAG, "hasSdk");
            YAPlatform.init(this);
        } else {
            Log.i(CommonUtil.GAME_TAG, "noSdk");
            YAPlatform.context = MainActivity.this;
            // request game data
            this.requestGameData();
        }
    }

    /**
     * Set current loading status
     * @param loadingState loading status
     */
    private void setLoadingState(final LoadingState loadingState){
        // Safe to call from any thread, because the view update is always posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLoadingState(loadingState);
            }
        });
    }

    /**
     * 刷新loading状态
     * @param loadingState
     */
    private void refreshLoadingState(LoadingState loadingState){
        // Only UPDATE_RES swaps the spinner block for the progress bar and writes its text into
        // tvProgressTips. Every other state shows the spinner block and hides progress. LOAD_GAME
        // also unregisters the receiver, so connectivity broadcasts stop once the game loads.
        this.currentLoadingState = loadingState;
        switch (loadingState){
            case UNZIP:
                this.tvTips.setText("Extracting files, please wait...");
                break;
            case LOAD_CHANNEL:
                this.tvTips.setText("Loading config, please wait...");
                break;
            case CHECK_UPDATE:
                this.tvTips.setText("Checking updates, please wait...");
                break;
            case UPDATE_RES:
                this.tvProgressTips.setText("Updating files, please wait...");
                break;
            case LOAD_GAME:
                this.tvTips.setText("Loading,please wait...");
                unRegReceiver();
                break;
        }
        if (loadingState == LoadingState.UPDATE_RES){
            this.rlLoading.setVisibility(View.GONE);
            this.rlProgressParent.setVisibility(View.VISIBLE);
        } else {
            this.rlLoading.setVisibility(View.VISIBLE);
            this.rlProgressParent.setVisibility(View.GONE);
        }
    }

    /**
     * 写入版本号
     */
    private void writeVersionContent(){
        // Serializes verMap as key=value lines in the map's iteration order. For example,
        // {nativeVersion=2012} becomes "nativeVersion=2012\n". It passes MODE_PRIVATE, unlike the
        // MODE_APPEND used for the download lists.
        String versionContent = "";
        Set<String> keys = verMap.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            Object val = verMap.get(key);
            versionContent = versionContent + key + "=" + val + "\n";
        }
        FileUtil.writeFile(this, FILE_VERSION_NAME, versionContent, Context.MODE_PRIVATE);
        Log.i(CommonUtil.GAME_TAG, "versionContent: " + versionContent);
    }

    /**
     * 写入语言
     */
    private void writeLangContent(int lang){
        // Writes exactly one line. For example, lang 7 yields "userLang=7\n", which init parses
        // back into curLang.
        String langContent = "userLang" + "=" + lang + "\n";
        FileUtil.writeFile(this, FILE_LANG_NAME, langContent, Context.MODE_PRIVATE);
        Log.i(CommonUtil.GAME_TAG, "writeLangContent: " + langContent);
    }

    /**
     * Change Lang
     * @param lang
     */
    public void changeLang(final int lang) {
        // The code is only held in memory here. reloadGame reruns requestGameData, which compares
        // curLang with the initial language to choose res or Lang2res, and the handler saves the
        // code just before the page loads.
        this.curLang = lang;
        Log.i(CommonUtil.GAME_TAG, "changLang: " + curLang);
        reloadGame();
    }

    /**
     * Write Download Content
     * @param downloadName
     * @param isRequired  // 是否是强制更新
     */
    public synchronized void writeDownloadContent(final String downloadName, boolean isRequired, String outPath){
        // Synchronized on the activity, so concurrent callers append whole lines and update
        // downloadContent one at a time. An outPath containing Lang2res selects the download2
        // file. Required entries go to mustDownload, or to mustDownload2 for Lang2res.
        String downloadType = FILE_DOWNLOAD_NAME;
        if (outPath.indexOf("Lang2res") >= 0) {
            downloadType = FILE_DOWNLOAD_NAME2;
        }
        if (isRequired) {
            downloadType = FILE_MUSTDOWNLOAD_NAME;
        }
        String data = downloadName;
        if (isRequired) {
            // Required index.html and manifest.json entries are recorded with the version that
            // startDownload parsed. For example, indexVer 2012 is recorded as "2012/index.html"
            // even though the file was fetched from the unversioned CDN path.
            if (downloadName.contains("index.html") && indexVer > 0) {
                data = indexVer + "/index.html";
            } else if (downloadName.contains("manifest.json") && manifestVer > 0) {
                data = manifestVer + "/manifest.json";
            }
            if (outPath.indexOf("Lang2res") >= 0) {
                downloadType = FILE_MUSTDOWNLOAD_NAME2;
            }
        } else {
            // Only non-required names are added to the in-memory list that getDownloadContent
            // returns.
            downloadContent = downloadContent + downloadName + "\n";
        }
        // Each call appends one line, so the file grows across runs. requestGameData reads the
        // whole file back as the already-downloaded list.
        FileUtil.writeFile(this, downloadType, data + "\n", Context.MODE_APPEND);
    }

    /**
     * Check Permission
     */
    private void checkPermission(){
        // As soon as any listed permission is not granted, the whole list is requested with code
        // 200. The result reaches U8SDK through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, /*优先动态申请的权限*/
            };
            for (int i = 0; i < permissions.length; i++) {
                int result = ContextCompat.checkSelfPermission(this, permissions[i]);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions, 200);
                    return;
                }
            }
        }
    }

    /**
     * Request game data
     */
    public void requestGameData(){
        // Called both at startup and on every reload. The receiver is registered first and the
        // state set to LOAD_CHANNEL before the network fetch begins on a new thread.
        regReceiver();
        setLoadingState(LoadingState.LOAD_CHANNEL);
        DownloadUtil.resetCount("stopAllDownload");
        // request cdn url
        Thread thread = new Thread(){
            @Override
            public void run() {
                // Cleared on each run, then set again only in the switched-language branch below.
                YAPlatform.setOtherChannelKey("");
                String cKey = "publish";
                if (CommonUtil.hasSdk()){
                    cKey = YAPlatform.getChannelKey();
                    apiUrl = CommonUtil.getApiUrl();
                } else {
                    apiUrl = "https://api-static.example:8007";
                }
                Log.i(CommonUtil.GAME_TAG, "cKey:" + cKey);
                String initLang = CommonUtil.getInitLang();
                Log.i(CommonUtil.GAME_TAG, "initLang:" + initLang);
                Log.i(CommonUtil.GAME_TAG, "curLang:" + curLang);

                // 默认中文
                if (initLang != null) {
                    YAPlatform.changeSDKLang("cn");
                }

                // 切语言
                if (initLang != null && curLang != 0 && (curLang != Integer.parseInt(initLang))) {
                    // 设置英文
                    YAPlatform.changeSDKLang("en");
                    // A switch happens when initLang is known, curLang is set, and the two differ.
                    // For example, initLang "13" with curLang 7 gives key "publishENG",
                    // nativeVersion 0 so any remote version looks newer, and gamePath Lang2res.
                    cKey += "ENG";
                    YAPlatform.setOtherChannelKey(cKey);
                    nativeVersion = 0;
                    gamePath = getFilesDir() + File.separator +  "Lang2res";
                    File file = new File(gamePath);
                    if (!file.exists()){
                        file.mkdirs();
                    }
                } else {
                    // 需要到native目录读去版本
                    if (nativeVersion == 0) {
                        // 设置中文
                        YAPlatform.changeSDKLang("cn");
                        // Going back to the initial language after a switch finds nativeVersion at
                        // 0. It then rereads the saved version and restores the res tree.
                        verMap = FileUtil.readFile(MainActivity.this, FILE_VERSION_NAME);
                        // Relies on the nativeVersion key that init writes on first launch, since
                        // parseInt fails on a missing value.
                        nativeVersion = Integer.parseInt(verMap.get("nativeVersion"));
                        gamePath = getFilesDir() + File.separator +  "res";
                    }
                }

                // Builds apiUrl + "/server/" + cKey + "/channel.json?" + the current millis. The
                // changing query string keeps each request distinct from cached responses.
                String configUrl = String.format("%s%s/channel.json?%s", apiUrl, "/server/" + cKey, new Date().getTime());
                Log.i(CommonUtil.GAME_TAG, "channelUrl:" + configUrl);
                // Request game configs
                HttpUtil.reqHttp(configUrl, new HttpUtil.HttpListener() {
                    @Override
                    public void onListener(String str) {
                        Log.i(CommonUtil.GAME_TAG, "channelData: " + str);
                                try {
                                    // The JSON must contain cdn_url and version. If either is
                                    // missing, JSONException is only logged, and the flow stops at
                                    // LOAD_CHANNEL.
                                    JSONObject jsonObject = new JSONObject(str);
                                    CommonUtil.setInitDatas(jsonObject);
                                    String newCdnUrl = jsonObject.getString("cdn_url");
                                    // set cdn url
                                    CommonUtil.setCdnUrl(newCdnUrl);
                                    int version = jsonObject.getInt("version");

                                    // set game version
                                    CommonUtil.setVersion(version);
                                    // set native version
                                    CommonUtil.setNativeVersion(nativeVersion);

                                    // obtain download content
                                    downloadContent = FileUtil.readFileContent(MainActivity.this, FILE_DOWNLOAD_NAME);
                                    String mustDownloadContent = FileUtil.readFileContent(MainActivity.this, FILE_MUSTDOWNLOAD_NAME);
                                    String initLang = CommonUtil.getInitLang();

                                    // 切语言
                                    if (initLang != null && curLang != 0 && (curLang != Integer.parseInt(initLang))) {
                                        downloadContent = FileUtil.readFileContent(MainActivity.this, FILE_DOWNLOAD_NAME2);
                                        mustDownloadContent = FileUtil.readFileContent(MainActivity.this, FILE_MUSTDOWNLOAD_NAME2);
                                    }
                                    Log.i(CommonUtil.GAME_TAG, "nativeVersion: " + nativeVersion + " version:" + version);
                                    setLoadingState(LoadingState.CHECK_UPDATE);
                                    // resetCount receives the active resource tree right before
                                    // the update check starts, whereas earlier in this method it
                                    // received the literal "stopAllDownload".
                                    DownloadUtil.resetCount(gamePath);
                                    // check update
                                    UpdateUtil.checkUpdate(nativeVersion, version, downloadContent, mustDownloadContent);
                                } catch (JSONException e) {
                                    Log.i(CommonUtil.GAME_TAG, e.getMessage());
                                }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Start game
     */
    public void startGame(){
        Log.i(CommonUtil.GAME_TAG, "startGame...");
        // Both the state change and message 0 go through the main looper, so the loading text
        // updates before the page URL is loaded.
        setLoadingState(LoadingState.LOAD_GAME);
        handler.sendEmptyMessage(0);
    }

    /**
     * Start download
     * @param pathData download data
     */
    public void startDownload(String pathData, String isShow){
        // Only the exact string "1" turns progress on.
        boolean isShowProgress = "1".equals(isShow);
        if (isShowProgress){
            this.setProgressVisibility(true);
        }
        // 1.2012/index.js, 2.2012/manifest.json,3.1_1_20/ui_localization.js
        Log.i(CommonUtil.GAME_TAG, "startDownload...");
        // Expects a bracketed, comma-separated list such as "[2012/index.html, 1_1_20/ui/a.js]".
        // Brackets are stripped, and entries keep their leading spaces, which are trimmed only for
        // the URL.
        String downloadPathData = pathData.replaceAll("\\[", "").replaceAll("\\]", "");
        Log.i(CommonUtil.GAME_TAG, "pathData..." + downloadPathData);
        String[] dataList = downloadPathData.split(",");
        Map<String, String> downloadMap = new HashMap<String, String>();
        indexVer = 0;
        manifestVer = 0;
        for (int i = 0; i < dataList.length; i++){
            String downloadName = dataList[i];
            String url = CommonUtil.getCdnUrl() + "/" + downloadName.trim();
            // For " 1_1_20/ui/a.js", dirStart is 8 and dirEnd is 10, so storePath is gamePath +
            // "/ui". For "2012/index.html", dirStart 5 is not below dirEnd 4, so the file goes to
            // the tree root. indexVer becomes 2012, and the URL drops the version prefix.
            int dirStart = downloadName.indexOf("/") + 1;
            int dirEnd = downloadName.lastIndexOf("/");
            String storePath = "";
            if (dirStart >= dirEnd){
                storePath = gamePath;
                if (downloadName.contains("index.html")) {
                    indexVer = Integer.parseInt(downloadName.substring(0, dirStart - 1).replaceAll(" ", ""));
                    url = CommonUtil.getCdnUrl() + "/index.html";
                }
                if (downloadName.contains("manifest.json")) {
                    manifestVer = Integer.parseInt(downloadName.substring(0, dirStart - 1).replaceAll(" ", ""));
                    url = CommonUtil.getCdnUrl() + "/manifest.json";
                }
            } else {
                storePath = gamePath + "/" + downloadName.substring(dirStart, dirEnd);
            }
            if (isShowProgress){
                downloadMap.put(url, storePath);
            } else {
                downloadMap.put(url, storePath);
            }
        }
        // The map is keyed by URL, so duplicate URLs collapse. This count is the divisor
        // updateProgress uses.
        downloadFileCount = downloadMap.size();
        Log.i(CommonUtil.GAME_TAG, "downloadMap:" + downloadMap.toString());
        Log.i(CommonUtil.GAME_TAG, "downloadCount: " + downloadMap.size());
        boolean isAllDownloaded = true;
        if (downloadFileCount > 0){
            if (isShowProgress) {
                setLoadingState(LoadingState.UPDATE_RES);
            }
            // batch reports whether every file arrived. With nothing to fetch, the result stays
            // true.
            isAllDownloaded = DownloadUtil.batch(downloadMap, isShowProgress);
        }
        Log.i(CommonUtil.GAME_TAG, "isShowProgress: " + isShowProgress);

        // Only a progress-shown call goes on to save the version and start the game. A hidden call
        // ends after the batch.
        if (isShowProgress) {
            Log.i(CommonUtil.GAME_TAG, "curLang: " + curLang);
            if (curLang != 0) {
                String initLang = CommonUtil.getInitLang();
                // In a switched language, nativeVersion is not saved, so the res tree's recorded
                // version is left unchanged.
                if (initLang != null && curLang != (Integer.parseInt(initLang))) {
                    // 切语言时不写入版本号
                    setProgressVisibility(false);
                    startGame();
                    return;
                }
            }
            // 有文件未下载成功时不写入版本号，下次启动重新下载
            if (isAllDownloaded) {
                // Raises the saved version to the remote one from the channel JSON, for example
                // 2012 to 2013. When a file fails, the old version stays, and the next launch sees
                // the update as pending again.
                verMap.put("nativeVersion", "" + CommonUtil.getVersion());
                writeVersionContent();
            }
            setProgressVisibility(false);
            startGame();
        }
    }

    /**
     * 设置Progress是否可见
     * @param show
     */
    private void setProgressVisibility(final boolean show){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show){
                    rlProgressParent.setVisibility(View.VISIBLE);
                } else {
                    rlProgressParent.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 更新进度条
     * @param downloadCount
     */
    public void updateProgress(final int downloadCount){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int downloadFileCount = getDownloadFileCount();
                ViewGroup.LayoutParams layoutParams = ivProgress.getLayoutParams();
                // The ratio uses downloadFileCount, read through the getter when the update runs.
                // For example, 3 of 12 files on a 600-pixel track gives 150 pixels and 25%.
                int width = (int) (rlProgress.getWidth() * ((float) downloadCount / downloadFileCount));
                layoutParams.width = width;
                ivProgress.setLayoutParams(layoutParams);
                int progress = (int) (((float) downloadCount / downloadFileCount) * 100);
                Log.i(CommonUtil.GAME_TAG, "progress: " + progress);
                String progressPencent = progress + "%";
                tvProgress.setText(progressPencent);
            }
        });
    }

    /**
     * 删除资源文件
     * @param pathData
     */
    public void deleteRes(String pathData){
        Log.i(CommonUtil.GAME_TAG, "startDelete:" + pathData);
        String emptyStr = "";
        // Accepts the same bracketed list as startDownload. Empty entries, such as the one "[]"
        // yields, are skipped.
        String downloadPathData = pathData.replaceAll("\\[", emptyStr).replaceAll("\\]", emptyStr);
        String[] dataList = downloadPathData.split(",");
        for (int i = 0; i < dataList.length; i++){
            if (dataList[i].equals(emptyStr)) {
                continue;
            }
            // Entries are joined to the current gamePath as given, without trimming. Failures and
            // missing paths are only logged.
            String path = gamePath + "/" + dataList[i];
            Log.i(CommonUtil.GAME_TAG, "deleteRes111: " + dataList[i]);
            File file = new File(path);
            if (file.exists()){
                try {
                    if (file.delete()){
                        Log.i(CommonUtil.GAME_TAG, "deleteFile:" + path);
                    }else {
                        Log.i(CommonUtil.GAME_TAG, "deleteFileFailed:" + path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(CommonUtil.GAME_TAG, "deleteFile not exist:" + path);
            }
        }
    }

    /**
     * 获取需要下载的文件数量
     * @return
     */
    public int getDownloadFileCount(){
        // Read by updateProgress as the divisor, so it must be set by startDownload before
        // progress is reported.
        return this.downloadFileCount;
    }

    /**
     * 获取下载文件数据
     * @return
     */
    public String getDownloadContent(){
        // Holds the non-required names read from the download file, plus those appended since by
        // writeDownloadContent, one per line.
        return this.downloadContent;
    }

    /**
     * JS调用
     * @param action
     */
    public void callJS(final String action){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the method name is inserted, and the call has no arguments. The post is
                // required because WebView calls must run on the UI thread.
                String reqUrl = String.format("javascript:game.JSBridge.%s()", action);
                Log.i(CommonUtil.GAME_TAG, reqUrl);
                webView.loadUrl(reqUrl);
            }
        });
    }
    /**
     * JS调用
     * @param action
     * @param data
     */
    public void callJS(final String action, final String data){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // data is inserted as raw JavaScript source, so a string argument must arrive
                // already quoted. For example, data 'en' gives game.JSBridge.x('en').
                String reqUrl = String.format("javascript:game.JSBridge.%s(%s)", action, data);
                Log.i(CommonUtil.GAME_TAG, reqUrl);
                webView.loadUrl(reqUrl);
            }
        });
    }

    /**
     * Reload game
     */
    public void reloadGame(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the loading overlay again, then reruns the whole channel request and
                // update check from the UI thread.
                rlLoadingParent.setVisibility(View.VISIBLE);
                // request game data
                requestGameData();
            }
        });
    }

    /**
     * 移除loading 界面
     */
    public void removeLoadingView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides both the overlay and the tips, which refreshLoadingState never hides on
                // its own.
                rlLoadingParent.setVisibility(View.GONE);
                tvTips.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 读取assets目录下的配置文件，并转换为Map<String,String>的Map
     * @param context
     * @param file
     * @return
     */
    private Map<String, String> loadAssetsConfig(Activity context, String file) {
        // Keys and values are trimmed, and the first trimmed key seen in entrySet order is kept.
        // Any exception is only logged, and whatever was collected, possibly nothing, still goes
        // to CommonUtil.setParams. onCreate ignores the returned map.
        Map<String, String> hash = new HashMap<String, String>();
        try {
            Properties p = new Properties();
            InputStreamReader reader = new InputStreamReader(context.getAssets().open(file), "UTF-8");
            p.load(reader);
            reader.close();
            for (Map.Entry<Object, Object> entry : p.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!hash.containsKey(key))
                    hash.put(key, value);
            }
        } catch (Exception e) {
            Log.e(CommonUtil.GAME_TAG, e.getMessage());
        }
        CommonUtil.setParams(hash);
        Log.e(CommonUtil.GAME_TAG, "loadAssetsConfig: " + hash);
        return hash;
    }

    /**
     * 判断是否为中文系统
     * @return
     */
    private boolean isZh() {
        Locale
                locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Compares only the language code, so any zh locale counts regardless of country or
        // script.
        if (language.equals(new Locale("zh", "", "").getLanguage())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 适配背景
     */
    private void scaleBg(){
        // Scales the background to the screen width while keeping its aspect ratio. For example, a
        // 640x1136 image on a 1080-wide screen becomes round(1136*1080/640) = 1917 pixels tall.
        Point point = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        int gameBgId = this.getResources().getIdentifier("game_bg", "drawable",
                this.getPackageName());
        final Bitmap scaledBitmap = BitmapFactory.decodeResource(getResources(), gameBgId);
        if (scaledBitmap == null){
            Log.i(CommonUtil.GAME_TAG, "gameBg is null");
        } else {
            // 拉伸后的高度
            int height = Math.round(scaledBitmap.getHeight() * point.x * 1.0f / scaledBitmap.getWidth());
            final Bitmap bitmap = Bitmap.createScaledBitmap(scaledBitmap, point.x, height, false);
            final ImageView imgBg = this.mainView
                    .findViewById(this.getResources().getIdentifier("ya_imgBg", "id",
                            this.getPackageName()));
            // The crop waits for a pre-draw pass, when the view's measured height is known.
            imgBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!bitmap.isRecycled()) {
                        int imgBgHeight = imgBg.getMeasuredHeight();
                        if (imgBgHeight == 0){
                            // 默认布局高度1136
                            imgBgHeight = 1136;
                        }
                        // Centres the crop vertically: a 1800-pixel view gives y = 58 and a crop
                        // 1917 - 116 = 1801 tall. A taller view gives a negative y, which is
                        // clamped to 0 so the whole image is kept.
                        int y = (bitmap.getHeight() - imgBgHeight) / 2;
                        if (y < 0){
                            y = 0;
                        }
                        Bitmap finallyBitmap = Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), bitmap.getHeight() - (y * 2));
                        // The scaled copy is recycled only when the crop produced a new object.
                        // After that, isRecycled makes later pre-draw passes skip this work while
                        // the listener stays registered.
                        if (!finallyBitmap.equals(bitmap)) {
                            bitmap.recycle();
                            System.gc();
                        }
                        imgBg.setBackground(new BitmapDrawable(getResources(), finallyBitmap));
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 添加渐入动画
     */
    private void appendAnimation(){
        //实例化AlphaAnimation的对象
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        //设置动画效果
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        //不重复
        alphaAnimation.setRepeatCount(0);
        //时间2秒
        alphaAnimation.setDuration(2000);
        // The fade runs once over 2000 ms from transparent to opaque. The reverse repeat mode has
        // no effect with a repeat count of 0.
        ImageView imageView = findViewById(this.getResources().getIdentifier("ya_splash_img", "id",
                this.getPackageName()));
        imageView.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout rlSplash = findViewById(getResources().getIdentifier("ya_rlSplash", "id",
                        getPackageName()));
                // The whole splash layout is hidden as soon as the single fade ends.
                rlSplash.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void hideNavigationBar(){
        //隐藏虚拟按键
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        // Sticky immersive mode needs KitKat. Older versions only dim the system bars with low
        // profile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // sticky immersive mode
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            uiFlags |= flags;
        } else {
            int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            uiFlags |= flags;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied each time focus returns, because the system can clear them while
        // focus is elsewhere.
        if(hasFocus) {
            hideNavigationBar();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean handled = false;
        // Back is not passed to super.onKeyDown, so the page's exitGame decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 调用JS方法exitGame，由JS判断是否真的退出游戏
            this.callJS("exitGame");
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        U8SDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        U8SDK.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
    }
    @Override
    public void onStart() {
        super.onStart();
        U8SDK.getInstance().onStart();
        Log.i(CommonUtil.GAME_TAG, "onStart...");
    }

    @Override
    public void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
        Log.i(CommonUtil.GAME_TAG, "onPause...");
    }

    @Override
    public void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
        Log.i(CommonUtil.GAME_TAG, "onResume...");
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
        Log.i(CommonUtil.GAME_TAG, "onNewIntent...");
    }

    @Override
    public void onStop() {
        super.onStop();
        U8SDK.getInstance().onStop();
        Log.i(CommonUtil.GAME_TAG, "onStop...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        U8SDK.getInstance().onDestroy();
        // Covers the case where the activity ends before loading reaches LOAD_GAME, the other
        // place the receiver is dropped.
        unRegReceiver();
        Log.i(CommonUtil.GAME_TAG, "onDestroy...");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        U8SDK.getInstance().onRestart();
        Log.i(CommonUtil.GAME_TAG, "onRestart...");
    }
}
