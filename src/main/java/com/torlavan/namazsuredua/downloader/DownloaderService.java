package com.torlavan.namazsuredua.downloader;

/**
 * The app's expansion file download service. The store's licence key is not part of this
 * source, so getPublicKey returns an empty string.
 */
public class DownloaderService extends com.google.android.vending.expansion.downloader.impl.DownloaderService {

    private static final String BASE64_PUBLIC_KEY = "";

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }
}
