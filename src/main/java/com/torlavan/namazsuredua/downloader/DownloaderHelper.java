/*
 * Checks, cleans up and opens the APK expansion files that the app expects, as listed in the
 * static xAPKS table. expansionFilesDelivered and cleanObbFolder both rebuild each expected file
 * name from the table's main flag and version, and compare it against what is on disk.
 * startServiceIfRequired hands the download service a PendingIntent that reopens the calling
 * activity, built by createPendingIntentForNotificaton. getExpansionFile opens the main file as a
 * zip, using the version of the first table entry.
 */
package com.torlavan.namazsuredua.downloader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class DownloaderHelper {

    private static final String TAG = "DownloaderHelper";

    /**
     * One expected expansion file, given by its main or patch role, the app version it was
     * uploaded against, and its exact byte length.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    // the expansion files expected by this app
    private static final XAPKFile[] xAPKS = {
            new XAPKFile(
                    true, // true signifies a main file
                    11, // the version of the APK that the file was uploaded
                    // against
                    117069442L // the length of the file in bytes
            )
    };

    /**
     * Checks that every expected expansion file exists with its expected size.
     */
    public static boolean expansionFilesDelivered(Context context) {
        // Stays false for an empty table, so with no expected files the method reports that
        // nothing was delivered.
        boolean retValue = false;
        for (XAPKFile xf : xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(context,
                    xf.mIsMain, xf.mFileVersion);
            // A file counts as delivered only if its name and its expected size both match, so a
            // partly downloaded file fails here.
            if (!Helpers.doesFileExist(context, fileName, xf.mFileSize, true)) {
                return false;
            }
            retValue = true;
        }
        return retValue;
    }

    /**
     * Deletes every file in the expansion save folder whose name matches no expected file name, so
     * the current main file is kept and older versions are removed.
     */
    public static void cleanObbFolder(Context context) {
        File dir = new File(Helpers.getSaveFilePath(context));
        File[] files = dir.listFiles();
        // listFiles gives null when the folder does not exist or cannot be read, and the method
        // then returns without deleting anything.
        if (files == null || files.length == 0)
            return;

        for (File file : files) {
            boolean ok = false;

            for (XAPKFile xf : xAPKS) {
                String fileName = Helpers.getExpansionAPKFileName(context,
                        xf.mIsMain, xf.mFileVersion);
                if (file.getName().equals(fileName)) {
                    ok = true;
                }
            }

            if (!ok) {
                // The boolean result of delete is ignored, so the log line is written even when
                // the deletion fails.
                file.delete();
                Log.i(TAG, "deleted expansion file: " + file.getName());
            }
        }
    }

    public static void cleanObbFolderAsync(final Context context) {
        // Runs the cleanup on an AsyncTask background thread so file deletion stays off the
        // caller's thread; the context is held until the task ends.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                cleanObbFolder(context);
                return null;
            }
        }.execute();
    }

    public static void startServiceIfRequired(Activity activity) {
        // If NameNotFoundException is thrown, it is only printed, and no download service is
        // started.
        try {
            PendingIntent pi = createPendingIntentForNotificaton(activity);
            DownloaderClientMarshaller.startDownloadServiceIfRequired(activity, pi, DownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static ZipResourceFile getExpansionFile(Context context) {
        ZipResourceFile zipResourceFile = null;
        try {
            // Main version comes from the first table entry and patch version 0; on IOException
            // the stack trace is printed and null is returned.
            zipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(context, xAPKS[0].mFileVersion, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return zipResourceFile;
    }

    /**
     * Builds an intent that reopens the same activity class with the launch intent's action and
     * categories. NEW_TASK lets it start from a notification, and CLEAR_TOP brings back an
     * existing instance instead of stacking a new one.
     */
    public static PendingIntent createPendingIntentForNotificaton(Activity activity) {
        Intent launchIntent = activity.getIntent();
        Intent intentToLaunchThisActivityFromNotification = new Intent(activity, activity.getClass());
        intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Copying the action and the categories lets the relaunch match the same intent filter as
        // the original launch.
        intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

        if (launchIntent.getCategories() != null) {
            for (String category : launchIntent.getCategories()) {
                intentToLaunchThisActivityFromNotification.addCategory(category);
            }
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, later calls reuse the one PendingIntent and
        // replace its extras rather than create another.
        return PendingIntent.getActivity(activity, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);

    }
}
