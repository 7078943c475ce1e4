package com.raldeto.util;

import android.util.Log;

import com.raldeto.king.YAPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class DownloadUtil {
    private static final int DOWNLOAD_THREAD_NUM = 3;
    private static int downloadCount = 0;
    private static String gamePath = null;
    private static int backDownloadCount = 0;
    private static boolean isShowProgress = false;
    private static ExecutorService downloadExecutorService = ThreadUtil.buildDownloadBatchThreadPool(DOWNLOAD_THREAD_NUM);
    public static boolean download(String fileDownloadPath, String fileOutputPath) {
        boolean isDownloadSuccess = false;

        if (gamePath == null || fileOutputPath.indexOf(gamePath) >= 0) {
            try {
                URL url = new URL(fileDownloadPath);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setReadTimeout(30 * 1000);
                con.setConnectTimeout(30000);
                con.setRequestProperty("Charset", "UTF-8");
                con.setRequestMethod("GET");

                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = con.getInputStream();
                    FileOutputStream fileOutputStream = null;

                    if (is != null) {
                        String fileName = fileDownloadPath.substring(fileDownloadPath.lastIndexOf("/") + 1);
                        File file = new File(fileOutputPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        fileOutputStream = new FileOutputStream(new File(fileOutputPath, fileName));
                        byte[] buffer = new byte[1024];
                        int ch = 0;

                        while((ch=is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer,0,ch);
                        }
                    }

                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            isDownloadSuccess = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isDownloadSuccess;
    }

    public static boolean batch(Map<String, String> downloadMap, boolean isShowProgress) {
        DownloadUtil.isShowProgress = isShowProgress;
        if (downloadMap != null && !downloadMap.isEmpty()) {
            try {
                List<String> keys = new ArrayList<>(downloadMap.keySet());
                int size = keys.size();
                int pageNum = getPageNum(size);

                for (int index = 0; index < pageNum; index++) {
                    int start = index * DOWNLOAD_THREAD_NUM;
                    int last = getLastNum(size, start + DOWNLOAD_THREAD_NUM);
                    CountDownLatch latch = new CountDownLatch(last - start);
                    List<String> urlList = keys.subList(start, last);

                    for (String url : urlList) {
                        Runnable task = new DownloadWorker(latch, url, downloadMap.get(url));
                        downloadExecutorService.submit(task);
                    }

                    latch.await();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(CommonUtil.GAME_TAG, "Download file is all done");
        }

        return true;
    }

    public static void resetCount(String outPath) {
        Log.i(CommonUtil.GAME_TAG, "resetCount...:" + outPath);
        downloadCount = 0;
        gamePath = outPath;
    }

    static class DownloadWorker implements Runnable {
        private CountDownLatch latch;
        private String fileDownloadPath;
        private String fileOutputPath;

        DownloadWorker(CountDownLatch latch, String fileDownloadPath, String fileOutputPath) {
            this.latch = latch;
            this.fileDownloadPath = fileDownloadPath;
            this.fileOutputPath = fileOutputPath;
        }

        @Override
        public void run() {
            boolean isDownloadSuccess = download(fileDownloadPath, fileOutputPath);
            if (isDownloadSuccess) {
                Log.i(CommonUtil.GAME_TAG, String.format("download success:%s into: %s", fileDownloadPath, fileOutputPath));
                if (DownloadUtil.isShowProgress) {
                    downloadCount++;
                    YAPlatform.updateProgress(downloadCount, DownloadUtil.isShowProgress);
                    YAPlatform.writeDownloadFile(fileDownloadPath.replace(CommonUtil.getCdnUrl() + "/",""), true, fileOutputPath);
                    latch.countDown();
                } else {
                    DownloadUtil.backDownloadCount++;
                    YAPlatform.updateProgress(DownloadUtil.backDownloadCount, DownloadUtil.isShowProgress);
                    YAPlatform.writeDownloadFile(fileDownloadPath.replace(CommonUtil.getCdnUrl() + "/",""), false, fileOutputPath);
                }
            } else {
                Log.i(CommonUtil.GAME_TAG, String.format("download failed:%s", fileDownloadPath));
            }

            if (!DownloadUtil.isShowProgress) {
                this.latch.countDown();
            }
        }

    }


    private static int getLastNum(int size, int i) {
        return i <= size ? i : size;
    }

    private static int getPageNum(int size) {
        int tmp = size / DOWNLOAD_THREAD_NUM;

        return  (size % DOWNLOAD_THREAD_NUM == 0) ? tmp : tmp + 1;
    }
}
