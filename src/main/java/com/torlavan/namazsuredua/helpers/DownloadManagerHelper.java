/*
 * Wraps the system DownloadManager and tracks downloads by their url. The private "downloadids"
 * preferences map each url to its download id, and the value Long.MIN_VALUE marks a url with no
 * download. download enqueues a request, stores its id and registers one ContentObserver per url,
 * which reports progress to the listener. setOnStatusListener registers a completion receiver that
 * reports the status of every stored url, and removeListener unregisters the observers and the
 * receiver. The query methods all read the stored id first and then ask DownloadManager for that
 * row.
 */
package com.torlavan.namazsuredua.helpers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

public class DownloadManagerHelper {

    private static final String TAG = DownloadManagerHelper.class.getSimpleName();
    DownloadManager manager;
    /**
     * Keys are urls and values are download ids; removal writes Long.MIN_VALUE and keeps the key.
     */
    SharedPreferences prefs;
    private Context context;
    /**
     * Each completion broadcast re-checks every stored url and fires one callback per recognised
     * status. With two stored urls, one successful and one running, a single broadcast gives both
     * onSuccessListener and onRunningListener.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive(" + context + ", " + intent + ")");
            if (listener != null) {
                // Entries reset to Long.MIN_VALUE are still keys here; they give status 99, which
                // matches no case, so they fire nothing.
                Set<String> downloading_urls = prefs.getAll().keySet();
                for (String url : downloading_urls) {
                    int status = getStatus(url);
                    switch (status) {
                        case DownloadManager.STATUS_FAILED:
                            listener.onFailedListener();
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            listener.onPausedListener();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            listener.onPendingListener();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            listener.onRunningListener();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            listener.onSuccessListener();
                            break;
                    }
                }
            }
        }
    };
    private OnDownloadStatusListener listener;
    Handler handler;
    /**
     * At most one observer per url; removeListener is the only place entries are cleared.
     */
    private final HashMap<String, DownloadObserver> observers = new HashMap<String, DownloadObserver>();

    public DownloadManagerHelper(Context context) {
        this.context = context;
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = context.getSharedPreferences("downloadids", Context.MODE_PRIVATE);
        // The Handler binds to the constructing thread's Looper, so this must be built on a thread
        // that has one, such as the main thread; observer callbacks then run on that thread.
        handler = new Handler();
    }

    /**
     * The file goes to the public Downloads folder under a name guessed from the url. A second
     * call for the same url overwrites the stored id, so the earlier download is no longer
     * tracked.
     */
    public void download(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Sure ve Dualar");
        request.setTitle("Gerekli dosyalar indiriliyor");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileNameFromUrl(url));
        long download_id = manager.enqueue(request);
        prefs.edit().putLong(url, download_id).commit();
        registerDownloadObserver(url);
    }

    private void registerDownloadObserver(String url) {
        // Watches the whole downloads provider, including child uris. Any change to any download
        // wakes every registered observer, and each then re-queries only its own url.
        Uri uri = Uri.parse("content://downloads/");
        // One observer per url: it reads the url's current download id, so it serves a new download too.
        if (!observers.containsKey(url)) {
            observers.put(url, new DownloadObserver(handler, url));
            context.getContentResolver().registerContentObserver(uri, true, observers.get(url));
        }
    }

    public void setOnStatusListener(OnDownloadStatusListener l) {
        listener = l;
        // Completion broadcasts only reach the listener from this call onward; downloads that
        // finished earlier fire no callback.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * You must call this method when dowload is complete for both
     * canceled or completed by user. It unregisters the progress observers as well.
     */
    public void removeListener() {
        // The listener is cleared first, so a change delivered during teardown finds no listener
        // and is dropped.
        listener = null;
        for (DownloadObserver observer : observers.values())
            context.getContentResolver().unregisterContentObserver(observer);
        observers.clear();
        if (downloadReceiver != null) {
            try {
                context.unregisterReceiver(downloadReceiver);
            } catch (IllegalArgumentException e) {
                // Probably already unregistered
            }
        }
    }

    /**
     * Returns status of the given url, the returned value is inside of:
     * <table>
     * <tr><th>Status</th><th>Description</th></tr>
     * <tr><td>DownloadManager.STATUS_FAILED</td><td>0x00000010</td></tr>
     * <tr><td>DownloadManager.STATUS_PAUSED</td><td>0x00000004</td></tr>
     * <tr><td>DownloadManager.STATUS_PENDING</td><td>0x00000001</td></tr>
     * <tr><td>DownloadManager.STATUS_RUNNING</td><td>0x00000002</td></tr>
     * <tr><td>DownloadManager.STATUS_SUCCESSFUL</td><td>0x00000008</td></tr>
     * </table>
     * <p/>
     * If the given url cannot be found on downloadmanager, it returns 99
     */
    public int getStatus(String url) {
        // 99 means either no id is stored for the url or DownloadManager has no row for it.
        int status = 99;
        long downloadId = prefs.getLong(url, Long.MIN_VALUE);
        if (downloadId != Long.MIN_VALUE) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = manager.query(query);
            // moveToFirst is false once the download has been removed from DownloadManager, and
            // the status then stays 99.
            if (c.moveToFirst()) {
                int index = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                status = c.getInt(index);
            }
            c.close();
        }
        return status;
    }

    /**
     * Returns the column id of the given url, if row doesnt exist return 0
     */
    public int getColumnID(String url) {
        // COLUMN_ID holds the download id itself, read here as an int; 0 means no stored id or no
        // matching row.
        int columnID = 0;
        DownloadManager.Query query = new DownloadManager.Query();

        long downloadId = prefs.getLong(url, Long.MIN_VALUE);
        if (downloadId != Long.MIN_VALUE) {
            query.setFilterById(downloadId);
            Cursor c = manager.query(query);
            if (c.moveToFirst()) {
                int index = c.getColumnIndex(DownloadManager.COLUMN_ID);
                columnID = c.getInt(index);
            }
            c.close();
        }

        return columnID;
    }

    /**
     * This method must be called for registering the contentobserver
     */
    public void registerForAlreadyStartedDownloadings() {
        // Only RUNNING downloads get an observer. A pending or paused download found here gets
        // none, and so sends no progress updates until download is called again.
        Set<String> downloading_urls = prefs.getAll().keySet();

        for (String url : downloading_urls) {
            int status = getStatus(url);
            if (status == DownloadManager.STATUS_RUNNING) {
                registerDownloadObserver(url);
            }
        }
    }

    /**
     * Returns the progress of the given url
     * <p/>
     * Returns two index array:
     * index[0] = progress 0-100
     * index[1] = downloaded size in bytes
     */
    public float[] getProgress(String url) {
        DownloadManager.Query query = new DownloadManager.Query();
        // An unknown url is queried as id 0 and a reset one as Long.MIN_VALUE; with no matching
        // row the result is {0, 0}.
        query.setFilterById(prefs.getLong(url, 0));
        Cursor cursor = manager.query(query);

        if (cursor.moveToFirst()) {
            int total_index = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int downloaded_index = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            // Both sizes are read with getInt and widened to long.
            long total = cursor.getInt(total_index);
            long downloaded = cursor.getInt(downloaded_index);
            float progress = 0;

            // total is -1 while the size is unknown, and progress then stays 0. The division is on
            // longs before conversion to float, so 1 of 3 bytes gives 33, with the fraction
            // dropped.
            if (total != -1) {
                progress = (downloaded * 100) / total;
            }

            cursor.close();

            return new float[]{progress, downloaded};
        }

        cursor.close();

        return new float[]{0, 0};
    }

    /**
     * Returns the Uri for the given url, it returns an empty uri if given url can't be found
     */
    public Uri getPath(String url) {
        // Without a stored id an empty Uri is returned, not null. getUriForDownloadedFile returns
        // null when that download has not completed successfully.
        long downloadId = prefs.getLong(url, Long.MIN_VALUE);
        if (downloadId != Long.MIN_VALUE) {
            return manager.getUriForDownloadedFile(downloadId);
        } else {
            return new Uri.Builder().build();
        }
    }

    /**
     * Stops the download and removes the file if it exists
     */
    public void stopDownloading(String url) {
        int column_id = getColumnID(url);
        manager.remove(column_id);
    }

    /**
     * getPath is null only when an id is stored but there is no finished file; then nothing is
     * removed and the stored id is kept.
     */
    public void removeFile(String url) {
        Uri uri = getPath(url);
        if (uri != null) {
            stopDownloading(url);
            // After the reset, getStatus reports 99 and getPath an empty Uri for this url, but the
            // key stays in prefs.
            prefs.edit().putLong(url, Long.MIN_VALUE).commit();
        }
    }

    public static String getFileNameFromUrl(String url) {
        return URLUtil.guessFileName(url, null, null);
    }

    /**
     * Returns the downloaded file size in bytes
     */
    public long getDownloadedFileSize(String url) {
        long file_size = 0;
        Uri path = getPath(url);
        if (path != null) {
            try (InputStream in = context.getContentResolver().openInputStream(path)) {
                // available() gives the bytes readable without blocking, used here as the file
                // size; exceptions leave the size at 0.
                file_size = in.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file_size;
    }


    /**
     * DownloadManager removes the file, finished or not, whatever form its Uri takes.
     */
    public void delete(String downloadUrl) {
        // Same as removeFile but with no Uri check, so it also cancels downloads that have not
        // finished.
        stopDownloading(downloadUrl);
        prefs.edit().putLong(downloadUrl, Long.MIN_VALUE).commit();
    }

    public static String getReadableStatus(int status) {
        switch (status) {
            case DownloadManager.STATUS_FAILED:
                return "failed";
            case DownloadManager.STATUS_PAUSED:
                return "paused";
            case DownloadManager.STATUS_PENDING:
                return "pending";
            case DownloadManager.STATUS_RUNNING:
                return "running";
            case DownloadManager.STATUS_SUCCESSFUL:
                return "successful";
            // 99 is the sentinel getStatus returns when a url has no known download.
            case 99:
                return "not started";
            default:
                return "unknown";
        }

    }

    /**
     * Negative input gives an empty string. Example: 1536 bytes with si false gives unit 1024 and
     * exp 1, so the prefix is "Ki" and 1536/1024 prints as "1.5 KiB". 1500 with si true gives "1.5
     * kB". The number is formatted with the default locale, so the decimal separator can differ.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        if (bytes < 0) {
            return "";
        }
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        // Values below unit return earlier, so exp is at least 1. Long.MAX_VALUE gives exp 6 in
        // both bases, so charAt(exp - 1) stays inside the six prefix letters.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = String.valueOf((si ? "kMGTPE" : "KMGTPE").charAt(exp - 1))
                + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }


    /**
     * One observer per url. It runs on every downloads change, re-reads this url's progress
     * through the url's current stored id, and passes it to the listener.
     */
    public class DownloadObserver extends ContentObserver {
        private final String url;

        public DownloadObserver(Handler handler, String url) {
            super(handler);
            this.url = url;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // progress[0] is the percent and progress[1] the bytes so far, which is cast back to
            // long for the callback.
            float[] progress = getProgress(url);
            Log.d(TAG, "Download " + uri + " updated. progress:" + progress[1]);
            if (listener != null) {
                listener.onUpdatedListener(url, progress[0], (long) progress[1]);
            }
        }
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing helper, as in helper.new
     * OnDownloadStatusListener() {...}. Every callback is an empty default, so a subclass
     * overrides only the ones it needs.
     */
    public abstract class OnDownloadStatusListener {
        /**
         * When download completes successfully
         */
        public void onSuccessListener() {
        }

        /**
         * When download cannot be completed
         */
        public void onFailedListener() {
        }

        /**
         * When download is paused for some reason
         */
        public void onPausedListener() {
        }

        /**
         * When download is pending
         */
        public void onPendingListener() {
        }

        /**
         * When download is running
         */
        public void onRunningListener() {
        }

        /**
         * When download progress is updated
         */
        public void onUpdatedListener(final String downloadUrl, final float downloadDonePercent, final long downloadDoneInBytes) {
        }
    }
}
