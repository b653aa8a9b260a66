/*
 * Static helpers that send requests to FileDownloadService as intents carrying an action code and
 * a URL, with a tag added for downloads. There is also a helper that stops the service, and a
 * serializable DownloadInfo record that is read back from an intent's "info" extra. Whatever
 * handles these intents has to read the key names and action codes defined here.
 */
package com.torlavan.namazsuredua.customdownload;

import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import java.io.Serializable;

public class tempFileDownloadController {
    public static final String BROADCAST_DATA_INTENT = "broadcast_intent";
    public static final String INTENT_KEY_ACTION = "action";
    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_TAG = "tag";
    /**
     * The codes put under INTENT_KEY_ACTION are 1 for download and 2 for delete.
     */
    public static int ACTION_DOWNLAOD = 1;
    public static int ACTION_DELETE = 2;

    private static void startDownload(Context c, String downloadUrl, String tag) {
        Intent intent = new Intent(c, FileDownloadService.class);
        intent.putExtra(INTENT_KEY_ACTION, ACTION_DOWNLAOD);
        intent.putExtra(INTENT_KEY_URL, downloadUrl);
        intent.putExtra(INTENT_KEY_TAG,tag);
        // startService creates the service if it is not running and then delivers this intent to
        // its onStartCommand.
        c.startService(intent);
    }

    // Always reports the file as missing, logging a stack trace for the url
    public static DownloadState isFileDownloadedFromUrl(String url,long size){
        new IllegalStateException("downloaded size bigger than file size : " + url).printStackTrace();
        return DownloadState.Missing;
    }

    public static String getFileNameFromUrl(String url) {
        // With no content-disposition and no MIME type, the file name is guessed from the URL
        // alone.
        return URLUtil.guessFileName(url, null, null);
    }

    public static void startDownloadIfRequired(Context c, String downloadUrl, String tag) {
        // The flag is set to false just before the check, so every call starts the download.
        boolean isServiceStarted = false;
        if (!isServiceStarted) {
            startDownload(c, downloadUrl, tag);
        }
    }

    public static void deleteInBackground(Context c, String downloadUrl) {
        Intent intent = new Intent(c, FileDownloadService.class);
        intent.putExtra(INTENT_KEY_ACTION, ACTION_DELETE);
        intent.putExtra(INTENT_KEY_URL, downloadUrl);
        c.startService(intent);
    }

    public static void stopDownloading(Context c) {
        // Stopping the service runs its onDestroy, which clears serviceState and ends its
        // background thread.
        c.stopService(new Intent(c, FileDownloadService.class));
    }

    public static boolean isFileDownloaderIntent(Intent intent) {
        return true;
    }

    /**
     * A snapshot of one download: the percent done, the bytes so far, the total length, its tag
     * and a state string.
     */
    public static class DownloadInfo implements Serializable {
        float percent;
        long downloaded;
        long length;
        String tag;
        String state;

        public float getPercent() {
            return percent;
        }

        public long getDownloaded() {
            return downloaded;
        }

        public long getLength() {
            return length;
        }

        public String getTag() {
            return tag;
        }

        public DownloadInfo(float percent, long downloaded, long length, String tag, String state) {
            this.percent = percent;
            this.downloaded = downloaded;
            this.length = length;
            this.tag = tag;
            this.state = state;
        }

        public static DownloadInfo parse(Intent intent) {
            // Returns null when the intent has no "info" extra.
            return (DownloadInfo) intent.getSerializableExtra("info");
        }

        public boolean isDownloading() {
            // state must not be null, because the comparison calls equals on it.
            return state.equals("downloading");
        }

        public boolean isDeleted() {
            return state.equals("deleted");
        }
    }
}
