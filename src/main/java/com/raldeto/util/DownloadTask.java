/*
 * Runs one MainActivity.startDownload call on an AsyncTask worker thread, passing the first two
 * execute arguments straight through and posting no result back.
 */
package com.raldeto.util;

import android.os.AsyncTask;

import com.raldeto.king.MainActivity;

/**
 * Runs MainActivity.startDownload(pathData, isShow) in the background.
 */
public class DownloadTask extends AsyncTask<String, Void, Void> {
    private MainActivity mainActivity;

    public DownloadTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected Void doInBackground(String... params) {
        mainActivity.startDownload(params[0], params[1]);
        return null;
    }
}
