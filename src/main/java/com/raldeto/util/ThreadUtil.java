/*
 * Creates fixed-size executors for batch downloads; threadNum must be positive, since
 * Executors.newFixedThreadPool rejects zero or less.
 */
package com.raldeto.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    /**
     * @return a fixed pool of threadNum threads for the batch downloads
     */
    public static ExecutorService buildDownloadBatchThreadPool(int threadNum) {
        return Executors.newFixedThreadPool(threadNum);
    }
}
