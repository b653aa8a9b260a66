/*
 * Stand-in for the store's expansion file downloader library: what a client may ask of the
 * downloader service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    /** Registers the client's messenger; the service answers with its current state. */
    void onClientUpdated(Messenger clientMessenger);
}
