/*
 * Stand-in for the store's expansion file downloader library: the progress of a download in
 * bytes.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
