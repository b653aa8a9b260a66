/*
 * Stand-in for the store's expansion file downloader service, which is licence-gated and not
 * served from a public registry. Before any download it asks the licence server, and the stand-in
 * for that server always refuses: the state goes to STATE_FAILED_UNLICENSED and the client hears
 * it. Nothing is downloaded.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;

import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_FAILED_UNLICENSED;

public abstract class DownloaderService extends Service {
    private static final int STATE_IDLE = 1;

    private int mState = STATE_IDLE;
    private Messenger mClientMessenger;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                mClientMessenger = msg.replyTo;
                sendState();
            }
        }
    });

    /** The store's public key for the app, which signs the licence server's answers. */
    public abstract String getPublicKey();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int versionCode = intent.getIntExtra(DownloaderClientMarshaller.EXTRA_VERSION_CODE, 0);
        if (!LicenseServer.allows(getPublicKey(), getPackageName(), versionCode)) {
            mState = STATE_FAILED_UNLICENSED;
            sendState();
        }
        return START_NOT_STICKY;
    }

    private void sendState() {
        if (mClientMessenger == null) {
            return;
        }
        Message msg = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED);
        msg.arg1 = mState;
        try {
            mClientMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Stand-in for the store's licence server, which can't be had here: it always refuses. */
    private static final class LicenseServer {
        static boolean allows(String publicKey, String packageName, int versionCode) {
            return false;
        }
    }
}
