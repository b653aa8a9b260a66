/*
 * A started service that records whether an instance is alive in a static flag and owns a handler
 * running on its own background thread. onCreate creates the thread before any start request
 * arrives, and onDestroy clears the flag and quits the thread's looper. Each message handled on
 * that thread stops the service for the start id carried in the message's arg1. The service
 * refuses binding, so it can only be started.
 */
package com.torlavan.namazsuredua.customdownload;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class FileDownloadService extends Service {
    /**
     * Set to true in onCreate and false in onDestroy, so other code can check whether an instance
     * exists without binding to it.
     */
    public static boolean serviceState = false;
    private static final String TAG = FileDownloadService.class.getSimpleName();
    private NotificationManager mNM;
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    String downloadUrl;
    String tag = "-1";
    private boolean publishOnEveryByte = true;
    private long lastdownloadedByte=0;
    private long lastPublsihTime=0;

    @Override
    public void onCreate() {
        serviceState = true;
        mNM=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // The handler built on this thread's looper runs handleMessage off the main thread.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                1);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // stopSelf with a start id stops the service only when that id is the latest start
            // received, so a newer start request keeps it running.
            stopSelf(msg.arg1);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"onStartCommand");
        // The system passes a null intent when it restarts a sticky service, and returning
        // START_STICKY asks it to restart again if it is killed.
        if (intent==null){

            return START_STICKY;
        }
        Bundle extras=intent.getExtras();

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,"onDestroy()");
        serviceState = false;
        // Quitting the looper ends the background thread; without this call the thread would
        // outlive the service.
        mServiceLooper.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable.
        return null;
    }

    public static String getPath(){
        // The root of primary external storage, as a string.
        return Environment.getExternalStorageDirectory().toString();
    }


}
