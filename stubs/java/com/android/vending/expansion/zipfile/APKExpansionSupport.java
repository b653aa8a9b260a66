/*
 * Stand-in for the store's expansion zip library, which is not served from a public registry:
 * opens the app's expansion files from the folder the downloader saves them in.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    /** The main file of mainVersion, or null when it isn't there; this app has no patch file. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        File main = new File(Helpers.getSaveFilePath(ctx), Helpers.getExpansionAPKFileName(ctx, true, mainVersion));
        if (!main.isFile()) {
            return null;
        }
        return new ZipResourceFile(main.getPath());
    }
}
