/*
 * Downloads files over HTTP into local directories, either one at a time through download or in
 * batches through batch. Batches are split into pages of up to three URLs, each submitted to a
 * shared three-thread pool, and each page waits on a CountDownLatch before the next starts.
 * Workers report each success to YAPlatform, using one of two counters chosen by the static
 * isShowProgress flag. resetCount should be called before batches whose output paths must fall
 * under gamePath, since download refuses paths outside it.
 */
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
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadUtil {
    /**
     * Sets both the page size used by batch and the pool's thread count, so one page never queues
     * behind itself.
     */
    private static final int DOWNLOAD_THREAD_NUM = 3;
    /**
     * Counts successes while progress is shown; resetCount sets it back to zero, so progress
     * restarts for each new output path.
     */
    private static AtomicInteger downloadCount = new AtomicInteger();
    private static String gamePath = null;
    /**
     * Counts successes made without progress display; nothing in this class ever resets it.
     */
    private static AtomicInteger backDownloadCount = new AtomicInteger();
    /**
     * Written by each batch call and read by every worker, so all workers report under the flag of
     * the latest batch.
     */
    private static boolean isShowProgress = false;
    private static ExecutorService downloadExecutorService = ThreadUtil.buildDownloadBatchThreadPool(DOWNLOAD_THREAD_NUM);
    /**
     * Returns true only when a 200 response was fully written and the file closed; any other
     * outcome returns false and removes the partial file.
     */
    public static boolean download(String fileDownloadPath, String fileOutputPath) {
        boolean isDownloadSuccess = false;

        // A non-null gamePath acts as a gate: an output path not containing it returns false
        // without opening a connection.
        if (gamePath == null || fileOutputPath.indexOf(gamePath) >= 0) {
            HttpURLConnection con = null;
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            File outputFile = null;
            try {
                URL url = new URL(fileDownloadPath);

                con = (HttpURLConnection) url.openConnection();
                con.setReadTimeout(30 * 1000);
                con.setConnectTimeout(30000);
                con.setRequestProperty("Charset", "UTF-8");
                con.setRequestMethod("GET");

                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = con.getInputStream();

                    if (is != null) {
                        String fileName = fileDownloadPath.substring(fileDownloadPath.lastIndexOf("/") + 1);
                        File file = new File(fileOutputPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        outputFile = new File(fileOutputPath, fileName);
                        fileOutputStream = new FileOutputStream(outputFile);
                        byte[] buffer = new byte[1024];
                        int len = 0;

                        while((len=is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer,0,len);
                        }
                    }

                    // Success is set only after flush and close both succeed, so a failed close
                    // still counts as a failed download.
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
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    // Closes the stream here only on failure, because the success path already
                    // closed it.
                    if (fileOutputStream != null && !isDownloadSuccess) {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 下载失败时删除不完整的文件
                if (outputFile != null && !isDownloadSuccess) {
                    outputFile.delete();
                }
                if (con != null) {
                    con.disconnect();
                }
            }

        }
        return isDownloadSuccess;
    }

    /**
     * Returns true only if the map is null, empty, or every download succeeded; an exception or
     * interruption makes it false.
     */
    public static boolean batch(Map<String, String> downloadMap, boolean isShowProgress) {
        DownloadUtil.isShowProgress = isShowProgress;
        boolean isAllDownloaded = true;
        if (downloadMap != null && !downloadMap.isEmpty()) {
            try {
                List<String> keys = new ArrayList<>(downloadMap.keySet());
                int size = keys.size();
                int pageNum = getPageNum(size);

                for (int index = 0; index < pageNum; index++) {
                    int start = index * DOWNLOAD_THREAD_NUM;
                    // For 7 URLs there are 3 pages starting at 0, 3 and 6, ending at 3, 6 and 7,
                    // so the latches count 3, 3 and 1.
                    int last = getLastNum(size, start + DOWNLOAD_THREAD_NUM);
                    CountDownLatch latch = new CountDownLatch(last - start);
                    List<String> urlList = keys.subList(start, last);

                    List<DownloadWorker> workers = new ArrayList<>();
                    for (String url : urlList) {
                        DownloadWorker task = new DownloadWorker(latch, url, downloadMap.get(url));
                        workers.add(task);
                        downloadExecutorService.submit(task);
                    }

                    // Blocks until every worker of this page has counted down; reading
                    // isDownloadSuccess afterwards relies on that ordering.
                    latch.await();
                    for (DownloadWorker worker : workers) {
                        // Once one result is false the flag stays false, but later pages are still
                        // downloaded.
                        isAllDownloaded = isAllDownloaded && worker.isDownloadSuccess;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isAllDownloaded = false;
            }
            // Logged after every non-empty batch, even when some downloads failed.
            Log.i(CommonUtil.GAME_TAG, "Download file is all done");
        }

        return isAllDownloaded;
    }

    public static void resetCount(String outPath) {
        Log.i(CommonUtil.GAME_TAG, "resetCount...:" + outPath);
        downloadCount.set(0);
        gamePath = outPath;
    }

    static class DownloadWorker implements Runnable {
        private CountDownLatch latch;
        private String fileDownloadPath;
        private String fileOutputPath;
        private boolean isDownloadSuccess;

        DownloadWorker(CountDownLatch latch, String fileDownloadPath, String fileOutputPath) {
            this.latch = latch;
            this.fileDownloadPath = fileDownloadPath;
            this.fileOutputPath = fileOutputPath;
        }

        @Override
        public void run() {
            isDownloadSuccess = download(fileDownloadPath, fileOutputPath);
            if (isDownloadSuccess) {
                Log.i(CommonUtil.GAME_TAG, String.format("download success:%s into: %s", fileDownloadPath, fileOutputPath));
                if (DownloadUtil.isShowProgress) {
                    YAPlatform.updateProgress(downloadCount.incrementAndGet(), DownloadUtil.isShowProgress);
                    // Passes the URL with the CDN base prefix removed, along with the output
                    // directory.
                    YAPlatform.writeDownloadFile(fileDownloadPath.replace(CommonUtil.getCdnUrl() + "/",""), true, fileOutputPath);
                    latch.countDown();
                } else {
                    YAPlatform.updateProgress(DownloadUtil.backDownloadCount.incrementAndGet(), DownloadUtil.isShowProgress);
                    YAPlatform.writeDownloadFile(fileDownloadPath.replace(CommonUtil.getCdnUrl() + "/",""), false, fileOutputPath);
                }
            } else {
                Log.i(CommonUtil.GAME_TAG, String.format("download failed:%s", fileDownloadPath));
            }

            if (!DownloadUtil.isShowProgress || !isDownloadSuccess) {
                this.latch.countDown();
            }
        }

    }


    /**
     * Clamps the page end to the list size.
     */
    private static int getLastNum(int size, int end) {
        return end <= size ? end : size;
    }

    /**
     * Rounds up, e.g. size 7 gives 2 full pages plus 1.
     */
    private static int getPageNum(int size) {
        int fullPageNum = size / DOWNLOAD_THREAD_NUM;

        return  (size % DOWNLOAD_THREAD_NUM == 0) ? fullPageNum : fullPageNum + 1;
    }
}
